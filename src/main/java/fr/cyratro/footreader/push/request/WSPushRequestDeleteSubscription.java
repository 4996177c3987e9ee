package fr.cyratro.footreader.push.request;

import fr.cyratro.footreader.push.EFWSPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desactivation des notifications Push
 */
public class WSPushRequestDeleteSubscription extends EFWSPushClient {

	// Attributes
	private String mobileToken = null;
	private String group = null;
	private static final String EVENT = "INFO";

	/**
	 * Constructor
	 * @param mobileToken the GCM/APNS token of the device.
	 * @param group the concerned club.
	 */
	public WSPushRequestDeleteSubscription(String mobileToken, String group){
		this.mobileToken = mobileToken;
		this.group = group;
	}

	public boolean perform() {
		boolean success = false;

		// Calling the push service
		String method = "V1/MER/AND/fr.cyratro.footreader/subscriptions/" + mobileToken + "/groups/"
				+ group + "/events/" + EVENT;
		// The subscription is addressed by token, group and event in the path, so these must match
		// the values sent when subscribing, including the "INFO" event.
		String flux = request.doDelete(method);

		// Parsing the result
		try {
			JSONObject json = new JSONObject(flux);
			int code = json.optInt("code");
			// Same rule as adding: only code 200 succeeds.
			if (code == 200) {
				message = json.optString("msg");
				success = true;
			} else {
				message = json.optString("msg");
			}
		} catch (JSONException | NullPointerException e) {
			// NullPointerException: no reply (null flux) from the push service
			e.printStackTrace();
		}

		return success;
	}

}
