/*
 * Asks the server for the current news version with no parameters and returns the "version" field
 * of the first result element. The result is zero when the call fails, when the result is null or
 * when the field cannot be read, so a real version 0 looks the same as a failure.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestGetNewsVersion extends EFWSClient {

	public int perform() {

		// Launch the request
        String flux = request.doGet("getNewsVersion", null);
        parse(flux);

        // Handle response
        int version = 0;
        if (response.isSuccess()) {
            JSONArray result = response.getResult();

            // Handle response result
            if(result != null)
            {
                try {

                	JSONObject info = result.getJSONObject(0);
                	version = info.getInt("version");
                	
                } catch (JSONException e) {
        			e.printStackTrace();
        		}
            }
        }

        return version;
	}
}
