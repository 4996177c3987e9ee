/*
 * Requests a password reset for an email, along with a language value, in the background and
 * passes the reply message to the genitor.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestResetUserPassword;

public class WSTaskResetPassword extends WSTask 
{
	WSTaskResetPasswordGenitor	genitor		= null;
	
	private String email	= null;
	private String lang		= null;
	
	String	msg	= null;
	
	public WSTaskResetPassword(WSTaskResetPasswordGenitor genitor, Activity context, String email, String lang) 
	{
		super(context);
		this.genitor	= genitor;
		this.email		= email;
		this.lang		= lang;
	}
	
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskResetPasswordPost(result, msg);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestResetUserPassword wsResetPassword = new WSRequestResetUserPassword(email, lang);
		
		msg		= wsResetPassword.perform();
		
		// A non-null message from perform is the only success signal, and the same string reaches
		// taskResetPasswordPost.
		return (msg!=null)? true : false;
	}

}
