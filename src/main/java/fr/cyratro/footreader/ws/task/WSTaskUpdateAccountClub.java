/*
 * Sends an account's club update for a given language in the background and reports the outcome
 * and any message to the genitor.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestUpdateUserClub;

public class WSTaskUpdateAccountClub extends WSTask
{
	WSTaskUpdateAccountClubGenitor	genitor	= null;
	
	private String	lang		= null;
	private String	message;
	private int		accountID;

	public WSTaskUpdateAccountClub(WSTaskUpdateAccountClubGenitor genitor, Activity activity, int accountID, String lang) 
	{
		super(activity);
		this.genitor	= genitor;
		
		this.accountID	= accountID;
		this.lang		= lang;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskUpdateAccountClubPre();
	}

	@Override
	protected void onPostExecute(Boolean status) 
	{
		super.onPostExecute(status);
		
		genitor.taskUpdateAccountClubPost(status, message);
	}

	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestUpdateUserClub ws = new WSRequestUpdateUserClub(accountID, lang);
		
		message	= ws.perform();
		
		// Here success means a null reply, and any string perform returns is treated as a failure
		// message; for example, a null reply leads to taskUpdateAccountClubPost(true, null).
		return ((message==null)? true : false);
	}
	
	

}
