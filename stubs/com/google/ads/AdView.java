// Stand-in for the ad SDK's banner: a plain empty view. No ad service is contacted.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * The size and ad unit id are ignored, unlike the SDK's AdView, which uses them for the
	 * banner's size and its requests.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/** Does nothing: this stand-in shows no ads. */
	public void loadAd(AdRequest request) {
	}
}
