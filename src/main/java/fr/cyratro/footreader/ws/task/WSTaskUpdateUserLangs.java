/*
 * Sends an account's language tag to the service in the background and reports the outcome to the
 * genitor. Unlike the other tasks here, the request's perform result is returned directly as the
 * status, and no message is kept.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestUpdateUserLangs;

public class WSTaskUpdateUserLangs extends WSTask 
{
	WSTaskUpdateUserLangsGenitor	genitor		= null;
	
	private int		accountID	= 0;
	private	String	tag			= null;
	
	Account	account	= null;
	
	public WSTaskUpdateUserLangs(WSTaskUpdateUserLangsGenitor genitor, Activity context, int accountID, String tag) 
	{
		super(context);
		this.genitor	= genitor;
		this.accountID	= accountID;
		this.tag		= tag;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskUpdateUserLangsPre();
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskUpdateUserLangsPost(result, account);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestUpdateUserLangs ws = new WSRequestUpdateUserLangs(accountID, tag); 
		
		// Nothing from the request is stored in fields, so this flag is the only thing
		// onPostExecute learns from the request.
		return ws.perform();
	}

}
