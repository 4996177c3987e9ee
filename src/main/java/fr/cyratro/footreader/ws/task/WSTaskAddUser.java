/*
 * Background task that registers an email and password through WSRequestAddAccount and gives the
 * returned account to the genitor. Success means the account is non-null. No error message is
 * forwarded, so a failure reaches the genitor only as false with a null account.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Account;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestAddAccount;

public class WSTaskAddUser extends WSTask {
	
	WSTaskAddUserGenitor genitor = null;
	private String email = null;
	private String password = null;
	Account account = null;
	
	public WSTaskAddUser(WSTaskAddUserGenitor genitor, Activity activity, String email, String password) {
		super(activity);
		this.genitor = genitor;
		this.email = email;
		this.password = password;
	}
	
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskAddUserPost(result, account);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestAddAccount wsAddUser = new WSRequestAddAccount(email, password);
		account = wsAddUser.perform();
		return (account != null);
	}

}
