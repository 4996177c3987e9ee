/*
 * Sends the club ids of the shared AppContext account for an account id and language. The method
 * returns the server's info message only when the call fails and carries info; otherwise it
 * returns null, so null covers both success and a failure without info.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSRequestUpdateUserClub extends EFWSClient {


	// Request parameters
	private String accountID = null;
	private String lang = null;

   public WSRequestUpdateUserClub(int accountID, String lang) {
	   	this.accountID = String.valueOf(accountID);
		this.lang = lang;
    }

	public String perform() {

		// Prepare request parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", this.accountID));
		params.add(new BasicNameValuePair("lang", this.lang));
		// Reads the clubs of the account held in AppContext, not of the account id given, so that
		// account must already be set.
		params.add(new BasicNameValuePair("club", formatArray(AppContext.getInstance().account.clubs)));
		
		// Launch the request
		String flux = request.doGet("updateUserClub", params);
		parse(flux);

		// Handle response
		String message = null;
		if (!response.isSuccess() && response.getInfo() != null) {
            message = this.response.getInfo().optString("message");
        }
		
		return message;
	}
	
	/**
	 * Each id is prefixed with a comma and then ",0" is removed. Example: ids 0, 5, 12 give
	 * ",0,5,12", which becomes ",5,12" with the leading comma kept; an empty list gives "".
	 */
	public String formatArray(ArrayList<Club> mList)
	{
	 String listId ="";
	 for (Club club : mList)
	 {
		  listId = listId+","+club.getId();
	 }
	 return listId.replace(",0", "");
	}
}
