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
	
    public List<SiteFlux> perform(String langID) {

        // Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("lang", langID));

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
                	result = result.getJSONArray(0);
                } catch (JSONException e) {
        			e.printStackTrace();
                }

            	sites = new ArrayList<SiteFlux>();

            	for (int i = 0; i < result.length(); i++) {
            		try {
                		JSONObject ll = result.getJSONObject(i);
                		SiteFlux l = new SiteFlux();
                		l.setID(ll.getInt("site_id"));
                		l.setName(ll.getString("site_name"));
                		sites.add(l);
            		} catch (Exception e) {
            			e.printStackTrace();
                    	return null;
            		}
                }
        	}
        }
        return sites;
    }
}
