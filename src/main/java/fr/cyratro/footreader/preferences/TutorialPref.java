package fr.cyratro.footreader.preferences;

import android.content.Context;

/**
 * Indique si le tuto du premier lancement doit être montré (vrai par défaut).
 */
public class TutorialPref {

	private static final String PREFS_NAME = "tutorialprefs";
	private static final String KEY_SHOW_TUTO = "showTuto";

	public static boolean shouldShowTutorial(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_TUTO, true);
	}

	public static void setTuto(Context c, boolean show) {
		c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_TUTO, show).commit();
	}
}
