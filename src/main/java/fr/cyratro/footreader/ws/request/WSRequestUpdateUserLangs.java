/*
 * Sets the account language by tag. On success it writes the returned id, lang_id and site list
 * straight into the shared AppContext account instead of returning a copy. It returns true only
 * when a success response was read, and the AppContext account must be set before the call.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestUpdateUserLangs extends EFWSClient {

    // Request parameters
    private String accountID = null;
    /**
     * Sent as the "lang" parameter.
     */
    private String tag = null;

	public WSRequestUpdateUserLangs(int accountID, String tag) {
		this.accountID = String.valueOf(accountID);
		this.tag = tag;
	}
	
    public Boolean perform() {

        // Prepare request parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", this.accountID));
        params.add(new BasicNameValuePair("lang", this.tag));

        // Launch the request
        String flux = request.doGet("updateUserLang", params);
        parse(flux);

        // Handle response
        Boolean updateSuccess = false;
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();
        	JSONObject resultObject = null;
            if(result == null)
            	resultObject = response.getResultObject();

            // Handle response result
            if(result != null) {

        		JSONObject juser = response.getResult().optJSONObject(0);
        		// Changes the shared account in place, so every other reader of AppContext sees
        		// the new values at once.
        		AppContext.getInstance().account.ID = juser.optInt("id");
        		AppContext.getInstance().account.langID = juser.optInt("lang_id");
    			// Old sites are cleared first, so the list is replaced, not merged. Example:
    			// "4,,9" gives sites 4 and 9, because empty pieces, "null" and 0 are skipped; a
    			// non-numeric piece throws NumberFormatException.
    			String[] strsites = juser.optString("sites").split(",");
    			AppContext.getInstance().account.sites.clear();
    			if(strsites.length > 0)
    			{
    				for(int j=0;j<strsites.length;j++)
    				{
    					if(!strsites[j].equals("") && !strsites[j].equals("null") && Integer.valueOf(strsites[j]) != 0){
    					SiteFlux msite = new SiteFlux();
    					msite.setID(Integer.valueOf(strsites[j]));
    					AppContext.getInstance().account.sites.add(msite);}
    				}
    			}
        		
        		updateSuccess = true;
        	}
        	else {

    			// Applies the same updates from the single result object when no array was
    			// returned.
    			JSONObject juser = resultObject;
        		AppContext.getInstance().account.ID = juser.optInt("id");
        		AppContext.getInstance().account.langID = juser.optInt("lang_id");
    			String[] strsites = juser.optString("sites").split(",");
    			AppContext.getInstance().account.sites.clear();
    			if(strsites.length > 0)
    			{
    				for(int j=0;j<strsites.length;j++)
    				{
    					if(!strsites[j].equals("") && !strsites[j].equals("null") && Integer.valueOf(strsites[j]) != 0){
    					SiteFlux msite = new SiteFlux();
    					msite.setID(Integer.valueOf(strsites[j]));
    					AppContext.getInstance().account.sites.add(msite);}
    				}
    			}
        		
    			updateSuccess = true;
			}
        }
        
        return updateSuccess;
    }
}
