// Stand-in for the ad network's SDK, which no registry here serves: why an ad did not load.
package com.facebook.ads;

/**
 * Carries only a message, unlike the SDK's AdError, which also holds an error code.
 */
public class AdError {
	private final String errorMessage;

	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
