/*
 * Fetches the account matching an email and password in the background, then reports the account
 * and the request's message to the genitor.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetAccount;

public class WSTaskGetUser extends WSTask 
{
	WSTaskGetUserGenitor	genitor		= null;
	
	private	String	email		= null;
	private	String	password	= null;

	Account	account	= null;

	public WSTaskGetUser(WSTaskGetUserGenitor genitor, Activity context, String email,
			String password) 
	{
		super(context);
		this.genitor	= genitor;
		this.email		= email;
		this.password	= password;
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskGetUserPost(result, account, errorMessage);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestGetAccount wsGetUser = new WSRequestGetAccount(email, password);
		
		// A null account is what marks failure; the request's message is copied into errorMessage
		// either way and is handed to the genitor along with the status.
		account = wsGetUser.performWithMD5();
		
		errorMessage	= wsGetUser.getMessage();
		
		return (account!=null)? true : false;
	}
}
