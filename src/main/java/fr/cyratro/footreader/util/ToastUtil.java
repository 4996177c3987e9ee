/*
 * Shows long-duration toasts, either with a given message or with a French no-connection notice
 * written inline rather than taken from resources.
 */
package fr.cyratro.footreader.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context c, String message){
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
	}

	public static void showNoConnectionMessage(Context c) {
        Toast.makeText(c,"Veuillez v\u00e9rifier votre connexion internet", Toast.LENGTH_LONG).show();
	}
}
