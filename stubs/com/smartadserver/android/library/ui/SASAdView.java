/*
 * Remplaçant factice de com.smartadserver.android.library.ui.SASAdView (SDK Smart AdServer).
 * La régie n'est pas reconstruite : aucune publicité n'est servie, loadAd signale un échec
 * au gestionnaire. Seuls les membres appelés par l'application.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SASAdView(Context context) {
		super(context);
	}

	public static void setBaseUrl(String baseUrl) {
		Log.d("SASAdView", "setBaseUrl " + baseUrl);
	}

	public void setLoaderView(View loaderView) {
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, final AdResponseHandler handler) {
		Log.d("SASAdView", "loadAd site " + siteId + " page " + pageId + " format " + formatId);
		// comme le SDK, la réponse arrive plus tard
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.adLoadingFailed(new Exception("No ad served (Smart AdServer stand-in)"));
			}
		});
	}

	public void executeOnUIThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	public void reset() {
		removeAllViews();
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception e);
	}
}
