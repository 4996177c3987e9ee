/*
 * Saves an account's site selection, given as a single string, in the background and reports the
 * outcome and reply message to the genitor. onPreExecute runs the base step and then the pre hook.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestUpdateUserSites;

public class WSTaskUpdateUserSites extends WSTask 
{
	WSTaskUpdateUserSitesGenitor	genitor		= null;
	
	private int		ID			= 0;
	private	String	sites		= null;
	private String	message		= null;
	
	Account	account	= null;
	
	public WSTaskUpdateUserSites(WSTaskUpdateUserSitesGenitor genitor, Activity context, int ID, String sites) 
	{
		super(context);
		this.genitor	= genitor;
		this.ID			= ID;
		this.sites		= sites;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskUpdateUserSitesPre();
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskUpdateUserSitesPost(result, message);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestUpdateUserSites ws = new WSRequestUpdateUserSites(ID, sites); 
		
		// The reply is kept even when the response reports failure, so a text reply paired with an
		// unsuccessful response still reaches the genitor, but with a false status.
		message	= ws.perform();
		
		// Here a non-null message of a successful reply means success, the opposite of WSTaskUpdateAccountClub.
		return (message==null || !ws.getResponse().isSuccess())? false : true;
	}

}
