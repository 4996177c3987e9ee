/*
 * Background task that sends email, pseudo, password, photo and social credentials to
 * WSRequestAddAccountFull. It keeps the returned account and the request's message, then hands
 * both to the genitor with a success flag. Success means only that an account came back.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestAddAccountFull;

public class WSTaskAddAccountFull extends WSTask {
	
	WSTaskAddAccountFullGenitor genitor = null;
	private String email = null;
	private String pseudo = null;
	private String password = null;
	private String photo = null;
	private String socialID = null;
	private String socialToken = null;
	Account account = null;
	
	/**
	 * The constructor takes password before pseudo, while the request takes pseudo before
	 * password. Fields are assigned by name, so callers must follow the constructor's order.
	 */
	public WSTaskAddAccountFull(WSTaskAddAccountFullGenitor genitor, Activity activity, String email, String password, String pseudo, String photo, String socialID, String socialToken) {
		super(activity);
		this.genitor = genitor;
		this.email = email;
		this.pseudo = pseudo;
		this.password = password;
		this.photo = photo;
		this.socialID = socialID;
		this.socialToken = socialToken;
	}
	
    protected void onPostExecute(Boolean pResult) {
		super.onPostExecute(pResult);
		genitor.taskAddAccountFullPost(pResult, account, errorMessage);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestAddAccountFull wsAddAccountFull = new WSRequestAddAccountFull(email, pseudo, password, photo, socialID, socialToken);
		account = wsAddAccountFull.perform();
		// The message is copied even when the call succeeds, so the genitor can receive a message
		// together with an account.
		errorMessage = wsAddAccountFull.getMessage();
		return (account != null);
	}

}
