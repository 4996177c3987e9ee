/*
 * Sends a user id and a site list to the web service's "updateUserSites" action and returns the
 * message the service sends back. The constructor turns the numeric id into text once, so perform
 * only has to build the GET parameters, call the inherited request client, parse the reply and
 * read the inherited response.
 */
package fr.cyratro.footreader.ws.request;

import fr.cyratro.footreader.ws.EFWSClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WSRequestUpdateUserSites extends EFWSClient {
	
	private String ID = null;
	private String sites = null;

	public WSRequestUpdateUserSites(int ID, String sites) {
		this.ID = String.valueOf(ID);
		this.sites = sites;
	}
	
	public String perform() {
		String flux = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("id", this.ID));
		parameters.add(new BasicNameValuePair("sites", this.sites));
		flux = request.doGet("updateUserSites", parameters);
		parse(flux);
		// Gives null when the parsed response carries no info object; with org.json, optString
		// returns an empty string when "message" is missing.
		return (response.getInfo() != null) ? response.getInfo().optString("message") : null;
	}
}
