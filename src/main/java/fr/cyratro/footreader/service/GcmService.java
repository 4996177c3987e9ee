package fr.cyratro.footreader.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.activity.MainActivity;
import fr.cyratro.footreader.util.C;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet de recevoir des notifications pour les infos du league/clubs
 */
public class GcmService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);
		String message = data.getString("message");
		Log.d("GcmService", "From: " + from);
		Log.d("GcmService", "Message: " + message);

		// Checking whether the sender is the Footreader's official GCM account.
		if(from.equals(C.PUSH_PROJECT_NUMBER)) {
			// Reached only for the expected sender. Messages from any other sender are only
			// logged.
			sendNotification(message); // Creates a notification for the user.
		}
	}

	/**
	 * Create and show a simple notification containing the received GCM message.
	 */
	private void sendNotification(String message) {
		// Extracting the summary.
		String txt = "";
		try {
			// Expected payload is {"aps":{"alert":{"body":...}}}. A missing level throws, which
			// leaves txt empty, so the notification has no title or text.
			JSONObject js = new JSONObject(message);
			JSONObject aps = js.getJSONObject("aps");
			if (aps != null) {
				JSONObject alert = aps.getJSONObject("alert");
				if (alert != null) {
					txt = alert.optString("body", "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(this, MainActivity.class);
		// SINGLE_TOP: the activity is not launched again if it is already at the top of the stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_ONE_SHOT: the pending intent can open MainActivity only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);

		// the notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// Also skips the literal "null" that optString gives for a JSON null. For example,
		// "Title\nDetail\nMore" shows "Title" over "Detail", and later lines are dropped.
		if (txt != null && txt.length() > 0 && !txt.equals("null")) {
			String strArr[] = txt.split("\\n");
			notificationBuilder.setContentTitle(strArr[0]);
			if (strArr.length > 1) {
				notificationBuilder.setContentText(strArr[1]);
			}
		}

		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// notificationId is random so that notifications are unlikely to overwrite each other.
		Random rand = new Random();
		// nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998. Two notifications with the
		// same id replace each other.
		int notificationId = rand.nextInt(8999) + 1000;

		// Shows the notification.
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

}
