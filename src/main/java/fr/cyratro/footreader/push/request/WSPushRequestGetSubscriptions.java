package fr.cyratro.footreader.push.request;

import fr.cyratro.footreader.model.AlertGroup;
import fr.cyratro.footreader.push.EFWSPushClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetSubscriptions feeds
 */
public class WSPushRequestGetSubscriptions extends EFWSPushClient {

	// Attributes
	private String mobileToken = null;

	/**
	 * Constructor
	 * @param mobileToken the GCM/APNS token of the device.
	 */
	public WSPushRequestGetSubscriptions(String mobileToken){
		this.mobileToken = mobileToken;
	}

	/**
	 * perform the request
	 * @return the subscriptions list, or null on failure
	 */
	public ArrayList<AlertGroup> perform() {
		// Null signals failure. An empty list means the service answered 200 with no groups.
		ArrayList<AlertGroup> list = null;

		// Calling the push service
		String method = "V1/MER/AND/fr.cyratro.footreader/subscriptions/" + mobileToken;
		String flux = request.doGet(method, null);

		// Parsing the result
		try {
			JSONObject json = new JSONObject(flux);
			int code = json.getInt("code");
			if (code == 200) {
				list = new ArrayList<AlertGroup>();
				// getJSONObject and getJSONArray throw when the key is missing, which lands in the
				// catch and yields null.
				JSONObject subscriptions = json.getJSONObject("subscriptions");
				if(subscriptions != null) {
					JSONArray groups = subscriptions.getJSONArray("groups");
					for (int i = 0; i < groups.length(); i++) {
						AlertGroup alertGroup = new AlertGroup();
						JSONObject group = groups.getJSONObject(i);
						alertGroup.setIdGroup(group.optInt("id_group"));
						alertGroup.setIdObject(group.optInt("id_object"));
						alertGroup.setIdSport(group.optInt("id_sport"));
						alertGroup.setCaption(group.optString("caption"));
						alertGroup.setUrl(group.optString("media_url"));
						alertGroup.setType(group.optString("type"));
						alertGroup.setIsInfog(group.optBoolean("id_infog"));
						list.add(alertGroup);
					}
				}
			} else {
				// Only a non-200 reply sets message, and list stays null.
				this.message = json.optString("msg");
			}
		} catch (JSONException | NullPointerException e) {
			// NullPointerException: no reply (null flux) from the push service
			e.printStackTrace();
			// Drops any list partly filled before the error, so callers never see a truncated
			// list.
			list = null;
		}

		return list;
	}

}
