/*
 * Remplaçant factice de com.atinternet.tag.ATTag (ancien SDK AT Internet / Xiti).
 * La mesure d'audience n'est pas reconstruite : l'initialisation est seulement journalisée.
 */
package com.atinternet.tag;

import android.content.Context;
import android.util.Log;

public class ATTag {

	public static ATTag init(Context context, String subdomain, String siteId, String subsite) {
		Log.d("ATTag", "init subdomain=" + subdomain + " siteId=" + siteId + " subsite=" + subsite);
		return new ATTag();
	}
}
