/*
 * Remplaçant factice de com.google.android.gms.gcm.GoogleCloudMessaging : seule la portée
 * des jetons d'enregistrement est utilisée.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

	public static final String INSTANCE_ID_SCOPE = "GCM";
}
