/*
 * Remplaçant factice de com.smartadserver.android.library.SASInterstitialView (SDK Smart AdServer) :
 * l'interstitiel, qui comme toute SASAdView ne sert aucune publicité.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}
}
