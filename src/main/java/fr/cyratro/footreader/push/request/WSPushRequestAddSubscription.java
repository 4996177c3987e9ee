package fr.cyratro.footreader.push.request;

import fr.cyratro.footreader.push.EFWSPushClient;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enregistrement aux notifications Push
 */
public class WSPushRequestAddSubscription extends EFWSPushClient {

	// Attributes
	private String mobileToken = null;
	private String group = null;
	private static final String EVENT = "INFO";

	/**
	 * Constructor
	 * @param mobileToken the GCM/APNS token provided by the notification system.
	 * @param group the concerned club.
	 */
	public WSPushRequestAddSubscription(String mobileToken, String group){
		this.mobileToken = mobileToken;
		this.group = group;
	}

	/**
	 * Returns true only when the reply parses and its code is 200. The server's "msg" goes into
	 * message on any parsed reply, success or not.
	 */
	public boolean perform() {
		boolean success = false;

		// Calling the push service
		String method = "V1/MER/AND/fr.cyratro.footreader/subscriptions";
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.addTextBody("token",mobileToken);
		builder.addTextBody("event",EVENT);
		builder.addTextBody("group",group);
		String flux = request.doPost(method, builder);

		// Parsing the result
		try {
			JSONObject json = new JSONObject(flux);
			// optInt yields 0 for a missing or non-numeric code, which counts as failure.
			int code = json.optInt("code");
			if (code == 200) {
				message = json.optString("msg");
				success = true;
			} else {
				message = json.optString("msg");
			}
		} catch (JSONException | NullPointerException e) {
			// NullPointerException: no reply (null flux) from the push service
			// An unparsable reply leaves message unchanged and returns false.
			e.printStackTrace();
		}

		return success;
	}

}
