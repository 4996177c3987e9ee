/*
 * Changes the password for a user id. The password is passed through EncrypterUtil.md5 before it
 * is sent, together with the language. On success the method returns the server's message from the
 * array or the object. On failure it returns the info message, or null when there is no info.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.util.EncrypterUtil;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestUpdatePassword extends EFWSClient {

    // Request parameters
    private String password = null;
    private String lang = null;
    private int id = 0;

    public WSRequestUpdatePassword(int id, String password, String lang) {
        this.id = id;
        this.password = password;
        this.lang = lang;
    }

    public String perform() {

        // Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", String.valueOf(this.id)));
        params.add(new BasicNameValuePair("lang", this.lang));
        // Only the EncrypterUtil.md5 result is put in the parameters, never the password as given.
        params.add(new BasicNameValuePair("password", EncrypterUtil.md5(password)));

        // Launch the Update Password Request
        String flux = request.doGet("updateUserPassword", params);
        parse(flux);

    	// Handle response
        String message = null;
        if(response.isSuccess()) {
        	JSONArray result = response.getResult();
        	JSONObject resultObject = null;
            if(result == null)
            	resultObject = response.getResultObject();

            // Handle response result
            if(result != null)
        		message = response.getResult().optJSONObject(0).optString("message");
        	else {
    				// optString returns "" when the key is missing.
    				message = resultObject.optString("message");
			}
        }
        else {
        	if(response.getInfo() != null)
        		message = response.getInfo().optString("message");
        }
        
        return message;
    }
}
