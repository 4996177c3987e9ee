/*
 * Remplaçant de com.google.android.gms.iid.InstanceID (Google Play services). Le jeton
 * d'enregistrement est fait sur l'appareil (UUID aléatoire) et gardé dans les préférences
 * "gms_iid", un par expéditeur autorisé, pour que l'appareil garde le même jeton.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences mPrefs;

	private InstanceID(Context context) {
		mPrefs = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		String token = mPrefs.getString(authorizedEntity, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			mPrefs.edit().putString(authorizedEntity, token).commit();
		}
		return token;
	}
}
