// Stand-in for the ad network's SDK, which no registry here serves: the banner's size.
package com.facebook.ads;

/**
 * Only the 50-high banner is here; the SDK also offers other sizes.
 */
public enum AdSize {
	BANNER_HEIGHT_50
}
