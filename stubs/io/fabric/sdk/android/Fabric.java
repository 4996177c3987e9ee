/*
 * Remplaçant factice de io.fabric.sdk.android.Fabric. Le service n'est pas reconstruit :
 * Fabric.with journalise seulement les modules donnés.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	public static Fabric with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.d("Fabric", "with " + kit.getClass().getName());
		}
		return new Fabric();
	}
}
