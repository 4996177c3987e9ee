/*
 * Remplaçant factice de com.mopub.mobileads.MoPubInterstitial (SDK MoPub) : l'interstitiel ne sert
 * aucune publicité, load signale NO_FILL à l'écouteur et isReady reste faux.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {

	private final String mAdUnitId;
	private InterstitialAdListener mListener;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		Log.d("MoPubInterstitial", "load " + mAdUnitId + ": no ad served");
		// Fails synchronously, inside load, with NO_FILL; the MoPub SDK fetches an ad and calls
		// the listener later.
		mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
	}

	public boolean isReady() {
		return false;
	}

	public boolean show() {
		return false;
	}

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
}
