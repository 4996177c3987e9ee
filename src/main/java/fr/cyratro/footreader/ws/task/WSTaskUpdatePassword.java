/*
 * Changes the password of the account with the given ID, along with a language value, in the
 * background and passes the reply to the genitor. onPreExecute runs the base step and then the pre
 * hook, and onPostExecute sends the status together with the reply.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestUpdatePassword;

public class WSTaskUpdatePassword extends WSTask
{
	WSTaskUpdatePasswordGenitor	genitor	= null;
	
	String			msg;
	private int		accountID;
	private String	password;
	private String	lang		= null;
	
	public WSTaskUpdatePassword(WSTaskUpdatePasswordGenitor genitor, Activity context, int accountID, String password, String lang) 
	{
		super(context);
		this.genitor	= genitor;
		
		this.accountID	= accountID;
		this.password	= password;
		this.lang		= lang;
	}
	
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskUpdatePasswordPre();
	}
	
	protected void onPostExecute(Boolean status) 
	{
		super.onPostExecute(status);
		
		genitor.taskUpdatePasswordPost(status, msg);
	}
	
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestUpdatePassword ws = new WSRequestUpdatePassword(accountID, password, lang);
		
		msg = ws.perform();
		
		// A non-null reply counts as success, which is the opposite of the rule in
		// WSTaskUpdateAccountClub.
		return (msg!=null);
	}

}
