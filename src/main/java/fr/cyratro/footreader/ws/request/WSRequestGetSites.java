/*
 * Fetches the news sites for a language tag and turns each entry into a SiteFlux holding its id
 * and name. It returns null when the call fails, when the result is null or when any entry lacks
 * an id or name, and an empty list when there are no sites.
 */
package fr.cyratro.footreader.ws.request;

import android.app.Activity;

import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestGetSites extends EFWSClient {

	private Activity activity = null;
	
	public WSRequestGetSites(Activity activity) {
		this.activity = activity;
	}
	
    public List<SiteFlux> perform(String langTag) {

        // Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lang", langTag));

        // Launch the request
        String flux = request.doGet("getSites", params);
        parse(flux);

        // Handle response
        List<SiteFlux> sites = null;
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();

        	// Handle response result
            if(result != null)
            {
                try {
                	// The sites sit in a nested array at element 0; if that element is not an
                	// array, the exception is only logged and the loop reads the outer result
                	// itself.
                	result = result.getJSONArray(0);
                } catch (JSONException e) {
        			e.printStackTrace();
                }

            	sites = new ArrayList<SiteFlux>();

            	for (int i = 0; i < result.length(); i++) {
            		try {
                		JSONObject entry = result.getJSONObject(i);
                		SiteFlux site = new SiteFlux();
                		site.setID(entry.getInt("site_id"));
                		site.setName(entry.getString("site_name"));
                		sites.add(site);
            		} catch (Exception e) {
            			e.printStackTrace();
                    	// One bad entry discards the whole list instead of being skipped.
                    	return null;
            		}
                }
        	}
        }
        return sites;
    }
}
