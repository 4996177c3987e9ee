/*
 * Asks the server to reset the password for an email address in a given language and returns the
 * server's "message". The message is read from the first array element or from the result object,
 * whichever the response carries, and the method returns null when the response is not a success.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestResetUserPassword extends EFWSClient {
	
	
	// Request parameters
    private String email = null;
    private String lang = null;
    
    public WSRequestResetUserPassword(String email, String lang) {
        this.email = email;
        this.lang = lang;
    }

    public String perform() {

        // Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", this.email));
        params.add(new BasicNameValuePair("lang", this.lang));

        // Launch the request
        String flux = request.doGet("resetUserPassword", params);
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
    				// optString returns an empty string, not null, when the key is missing, so a
    				// success without a message returns "".
    				message = resultObject.optString("message");
			}
        }
        
        return message;
    } 
}
