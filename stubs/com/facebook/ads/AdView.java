// Stand-in for the ad network's SDK, which no registry here serves: a banner view that, with no ad
// network to reach, answers every load with an error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener adListener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		// Always fails without a request, unlike the SDK, which fetches an ad.
		if (adListener != null) {
			adListener.onError(this, new AdError("No ad network here: no ad for placement " + placementId));
		}
	}
}
