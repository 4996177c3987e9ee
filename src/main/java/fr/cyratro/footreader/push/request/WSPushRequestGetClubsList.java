package fr.cyratro.footreader.push.request;

import fr.cyratro.footreader.push.EFWSPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * La liste des clubs suivi par le systeme de notifications push.
 */
public class WSPushRequestGetClubsList extends EFWSPushClient {

	/**
	 * Any non-null return, even "", is read as success by the task. Null comes from list being
	 * false, a code other than 200, no reply, or a reply that lacks a key or does not parse.
	 */
	public String perform() {
		String result = null;

		// Calling the push service
		String method = "V1/MER/AND/fr.cyratro.footreader/lists";
		String flux = request.doGet(method, null);

		// Parsing the result
		try {
			JSONObject json = new JSONObject(flux);
			int code = json.getInt("code");
			if (code == 200) {
				boolean list = json.getBoolean("list");
				if(list) {
					result = ""; // vide n'est pas null
				}
			} else {
				// a server error is a failure
				result = null;
			}
		} catch (JSONException | NullPointerException e) {
			// NullPointerException: no reply (null flux) from the push service
			e.printStackTrace();
		}

		return result;
	}

}
