package fr.cyratro.footreader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import fr.cyratro.footreader.util.C;

import java.io.IOException;

/**
 * Enregistre l'appareil aux notifications push : le token obtenu est gardé dans les préférences
 * ("pushToken") pour l'abonnement aux alertes des clubs.
 */
public class RegistrationService extends IntentService {

	public RegistrationService() {
		super("RegistrationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Le token est demandé pour le projet qui envoie les notifications.
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(C.PUSH_PROJECT_NUMBER, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			Log.d("RegistrationService", "token = " + token);

			SharedPreferences preferences = getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("pushToken", token);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
