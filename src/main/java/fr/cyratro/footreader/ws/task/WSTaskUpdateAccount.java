/*
 * Sends a user's photo, nickname, email and password under an auth value in the background, and
 * returns the Account the request gives back to the genitor. onPreExecute calls only the pre hook.
 * doInBackground stores the account and copies the request's message into the inherited
 * errorMessage. onPostExecute forwards both together with the status.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestUpdateAccount;

public class WSTaskUpdateAccount extends WSTask 
{
	WSTaskUpdateAccountGenitor	genitor		= null;
	
	private String auth			= null;
	private String photo		= null;
	private String nickname		= null;
	private String email		= null;
	private String password		= null;
	
	Account	account	= null;
	
	public WSTaskUpdateAccount(WSTaskUpdateAccountGenitor genitor, Activity context, String auth, String photo, String nickname, String email, String password) 
	{
		super(context);
		this.genitor	= genitor;
		this.auth		= auth;
		this.photo		= photo;
		this.nickname	= nickname;
		this.email		= email;
		this.password	= password;
	}
	
	@Override
	protected void onPreExecute() 
	{
		genitor.taskUpdateAccountPre();
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskUpdateAccountPost(result, account, errorMessage);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestUpdateAccount wsUpdateUser = new WSRequestUpdateAccount(auth, photo, nickname, email, password);
		
		account	 		= wsUpdateUser.perform();
		errorMessage	= wsUpdateUser.getMessage();
		
		// A null account means failure; errorMessage is set even on success, so the genitor may
		// receive text with a true status.
		return (account!=null)? true : false;
	}
}
