/*
 * Sends account changes as a multipart POST and builds an Account from the user the server
 * returns. The auth token is always sent; email, nickname (as "pseudo"), password and photo file
 * are added only when non-null. The user is read from array element 0 or from the result object.
 * Sites become SiteFlux objects carrying only an id, and clubs are matched against the shared club
 * list in AppContext. The method returns null when the response is not a success.
 */
package fr.cyratro.footreader.ws.request;

import android.util.Log;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.ws.EFWSClient;

import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class WSRequestUpdateAccount extends EFWSClient {

	// Request parameters
	private String auth = null;
	private String photo = null;
	private String nickname = null;
	private String email = null;
	private String password = null;

	public WSRequestUpdateAccount(String auth, String photo, String nickname, String email, String password) {
		this.auth = auth;
		this.photo = photo;
		this.nickname = nickname;
		this.email = email;
		this.password = password;
	}

	public Account perform() {

		// Prepare the parameters entity
		  MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	       builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// Add other parameters
		builder.addTextBody("auth", this.auth);

		if(this.email != null) builder.addTextBody("email", this.email);
		if(this.nickname != null) builder.addTextBody("pseudo", this.nickname);
		if(this.password != null) builder.addTextBody("password", this.password);
		// photo is a local file path, and that file is attached as the "photo" part.
		if(this.photo != null) {
	        Log.d("UpdateAccount", "photo : "+photo);
			File f = new File(photo);
	        FileBody fb = new FileBody(f);
			builder.addPart("photo", fb);
		}
		
		// Launch the request
		String flux = request.doPost("updateAccount", builder);
		parse(flux);

        // Handle response
        Account account = null;
        if (response.isSuccess()) {
        	JSONArray result = response.getResult();
        	JSONObject resultObject = null;
            if(result == null)
            	resultObject = response.getResultObject();

            // Handle response result
            if(result != null) {

        		JSONObject juser = response.getResult().optJSONObject(0);
    			account = new Account();
    			account.ID = juser.optInt("id");
    			account.langID = juser.optInt("lang_id");
    			account.langTag = juser.optString("lang");
    			account.langName = juser.optString("lang_name");
    			account.email = juser.optString("email");
    			String photoResult = juser.optString("photo");
    			// A JSON null or missing photo reads as "null" or "" here, and in those cases
    			// photoUrl is left untouched.
    			if(!photoResult.equals("null") && !photoResult.equals(""))
    				account.photoUrl = juser.optString("photo");
    			account.authKey = juser.optString("authkey");
    			account.authExp = juser.optInt("authexp");
    			account.pseudo = juser.optString("pseudo");
    			// Example: "3,0,7" gives sites with ids 3 and 7, because empty pieces, "null" and
    			// 0 are skipped. Any other non-numeric piece makes Integer.valueOf throw
    			// NumberFormatException out of perform.
    			String[] strsites = juser.optString("sites").split(",");
    			account.sites.clear();
    			if(strsites.length > 0)
    			{
    				for(int j=0;j<strsites.length;j++)
    				{
    					if(!strsites[j].equals("") && !strsites[j].equals("null") && Integer.valueOf(strsites[j]) != 0){
    					SiteFlux msite = new SiteFlux();
    					msite.setID(Integer.valueOf(strsites[j]));
    					account.sites.add(msite);}
    				}
    			}
	
    			String[] strclub = juser.optString("club").split(",");
    			account.clubs.clear();
    			// In this branch the club list starts with a default Club before the matches are
    			// added; the result-object branch below does not add it.
    			account.clubs.add(new Club());
    			if(strclub.length > 0)
    			{
    				for(int j=0;j<strclub.length;j++)
    				{
    					for(Club mClub : AppContext.getInstance().clubs)
    					{
    						// The empty and "null" tests come before Integer.valueOf, so those
    						// pieces are skipped without throwing. Example: "5,12" adds the shared
    						// clubs with ids 5 and 12, and ids that are not in AppContext.clubs
    						// are dropped.
    						if(!strclub[j].equals("") && !strclub[j].equals("null") && mClub.getId() == Integer.valueOf(strclub[j]) && Integer.valueOf(strclub[j]) != 0){
    						account.clubs.add(mClub);}
    					}
    				}
    			}
        		
        	}
        	else {

    			// Builds the account from the single result object with the same field, site and
    			// club rules as the array branch, without the default Club.
    			JSONObject juser = resultObject;
    			account = new Account();
    			account.ID = juser.optInt("id");
    			account.langID = juser.optInt("lang_id");
    			account.langTag = juser.optString("lang");
    			account.langName = juser.optString("lang_name");
    			account.email = juser.optString("email");
    			String photoResult = juser.optString("photo");
    			if(!photoResult.equals("null") && !photoResult.equals(""))
    				account.photoUrl = juser.optString("photo");
    			account.pseudo = juser.optString("pseudo");
    			account.authKey = juser.optString("authkey");
    			account.authExp = juser.optInt("authexp");
    			String[] strsites = juser.optString("sites").split(",");
    			account.sites.clear();
    			if(strsites.length > 0)
    			{
    				for(int j=0;j<strsites.length;j++)
    				{
    					if(!strsites[j].equals("") && !strsites[j].equals("null") && Integer.valueOf(strsites[j]) != 0){
    					SiteFlux msite = new SiteFlux();
    					msite.setID(Integer.valueOf(strsites[j]));
    					account.sites.add(msite);}
    				}
    			}
	
    			String[] strclub = juser.optString("club").split(",");
    			account.clubs.clear();
    			if(strclub.length > 0)
    			{
    				for(int j=0;j<strclub.length;j++)
    				{
    					for(Club mClub : AppContext.getInstance().clubs)
    					{
    						if(!strclub[j].equals("") && !strclub[j].equals("null") && mClub.getId() == Integer.valueOf(strclub[j]) && Integer.valueOf(strclub[j]) != 0){
    						account.clubs.add(mClub);}
    					}
    				}
    			}
	
			}
		}
		else {
        	if(response.getInfo() != null)
        		message = response.getInfo().optString("message");
        	else
        		message = "Veuillez vérifier votre connection internet.";
        }

		return account;
	}
}
