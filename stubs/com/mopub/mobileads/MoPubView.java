/*
 * Remplaçant factice de com.mopub.mobileads.MoPubView (SDK MoPub) : la bannière ne sert
 * aucune publicité, loadAd signale NO_FILL à l'écouteur.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	private String mAdUnitId;
	private BannerAdListener mListener;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		Log.d("MoPubView", "loadAd " + mAdUnitId + ": no ad served");
		// Reports NO_FILL synchronously inside loadAd; the MoPub SDK requests an ad and reports
		// back later.
		mListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
	}

	public void destroy() {
		removeAllViews();
	}

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}
}
