/*
 * Background task that sends an auth value to WSRequestDeleteAccount and reports the outcome to
 * the genitor before and after the request. Unlike the other tasks here, success is a null reply;
 * any returned message means failure and is forwarded.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestDeleteAccount;

public class WSTaskDeleteAccount extends WSTask {
	
	WSTaskDeleteAccountGenitor genitor = null;
	private String auth;
	private String msg;
	
	public WSTaskDeleteAccount(WSTaskDeleteAccountGenitor genitor, Activity activity, String auth) {
		super(activity);
		this.genitor = genitor;
		this.auth = auth;
	}
	
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		genitor.taskDeleteAccountPre();
	}
	
    protected void onPostExecute(Boolean pResult) {
		super.onPostExecute(pResult);
		genitor.taskDeleteAccountPost(pResult, msg);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestDeleteAccount ws = new WSRequestDeleteAccount(auth);
		msg = ws.perform();
		// A null message counts as success, so a non-null message passed to the genitor always
		// comes with false.
		return (msg == null);
	}

}
