/*
 * Remplaçant factice de com.smartadserver.android.library.model.SASAdElement (SDK Smart AdServer) :
 * la publicité reçue, réduite à l'URL du pixel de clic que lit l'application.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {

	private final String mClickPixelUrl;

	public SASAdElement(String clickPixelUrl) {
		mClickPixelUrl = clickPixelUrl;
	}

	public String getClickPixelUrl() {
		return mClickPixelUrl;
	}
}
