/*
 * Counts launches in preferences and, from the fifth launch, shows a rate dialog on every launch
 * until the user chooses. "Plus tard" resets the count, so the dialog returns five launches later.
 * "Noter" and "Non merci" stop it for good. Closing the dialog without a button leaves the count
 * at 5 or more, so it appears again on the next launch.
 */
package fr.cyratro.footreader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Propose de noter l'application après quelques lancements.
 */
public class RateUtil {

	private static final String PREFS_NAME = "rateprefs";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context c) {
		final SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
		// The new count is saved before the dialog opens, so the launch counts even if the user
		// never answers.
		prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(c, prefs);
		}
	}

	private static void showRateDialog(final Context c, final SharedPreferences prefs) {
		new AlertDialog.Builder(c)
				.setTitle("Noter " + C.APP_TITLE)
				.setMessage("Vous aimez " + C.APP_TITLE + " ? Prenez un moment pour noter l'application. Merci pour votre soutien !")
				.setPositiveButton("Noter", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						// Opens the app's store page with a view intent.
						c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(C.APP_URL)));
						dialog.dismiss();
					}
				})
				.setNeutralButton("Plus tard", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// on redemandera après de nouveaux lancements
						prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).commit();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Non merci", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						dialog.dismiss();
					}
				})
				.show();
	}
}
