/*
 * Opens a plain-text share intent for an article, replacing links from three listed hosts with the
 * app's own article page.
 */
package fr.cyratro.footreader.util;

import android.content.Context;
import android.content.Intent;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.context.AppContext;

public class ShareUtil {

	private static final String LEQUIPE_URL = "lequipe.fr";
	private static final String LEPARISIEN_URL = "leparisien.fr";
	private static final String FRANCEFOOTBALL_URL = "francefootball.fr";

	public static void shareDetailApp(Context c, String url, String source, int idArticle) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		if (url.contains(LEQUIPE_URL) || url.contains(LEPARISIEN_URL) || url.contains(FRANCEFOOTBALL_URL)) {
			// For those hosts the text is SITE_HOST + "fr/article/" + id + source, and source has
			// no separator: id 42 with source " via X" gives ".../fr/article/42 via X".
			sendIntent.putExtra(Intent.EXTRA_TEXT, AppContext.getInstance().SITE_HOST + "fr/article/" + idArticle + source + "\n" + c.getString(R.string.app_share));
		} else {
			sendIntent.putExtra(Intent.EXTRA_TEXT, url + source + "\n" + c.getString(R.string.app_share));
		}
		sendIntent.setType("text/plain");
		c.startActivity(sendIntent);
	}
}
