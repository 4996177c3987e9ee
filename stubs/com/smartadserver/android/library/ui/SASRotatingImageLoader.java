/*
 * Remplaçant factice de com.smartadserver.android.library.ui.SASRotatingImageLoader
 * (SDK Smart AdServer) : une simple vue, aucune publicité n'étant chargée.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;

public class SASRotatingImageLoader extends View {

	public SASRotatingImageLoader(Context context) {
		super(context);
	}
}
