/*
 * Asks the getClubVersion call for the club list version and returns it as an int.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestGetClubVersion extends EFWSClient {

    public int perform(){
        String res = request.doGet("getClubVersion", null);
        parse(res);
        if(response.isSuccess()){
            JSONArray result = response.getResult();
            if(result != null) {
                // -1 marks a reply whose first entry has no usable version, while 0 marks a failed
                // call or a non-array result, so the two cases stay distinct.
                int version = -1;
                try {
                    JSONObject entry = result.getJSONObject(0);
                    version = entry.getInt("version");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return version;
            }

        }
        return 0;
    }
}
