/*
 * Remplaçant factice de com.smartadserver.android.library.SASBannerView (SDK Smart AdServer) :
 * la bannière, qui comme toute SASAdView ne sert aucune publicité.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

	public SASBannerView(Context context) {
		super(context);
	}
}
