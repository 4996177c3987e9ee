package fr.cyratro.footreader.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Articles déjà lus (ouverts), par id.
 */
public class NewsCachePref {

	private static final String PREFS_NAME = "newscacheprefs";
	private static final String KEY_NEWS = "news_";

	private static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isNewsCached(Context c, int newsId) {
		return getPrefs(c).getBoolean(KEY_NEWS + newsId, false);
	}

	public static void addToCache(Context c, int newsId) {
		getPrefs(c).edit().putBoolean(KEY_NEWS + newsId, true).commit();
	}

	// vide la liste des articles lus (déconnexion, "vider le cache")
	public static void cleanReadCache(Context c) {
		getPrefs(c).edit().clear().commit();
	}
}
