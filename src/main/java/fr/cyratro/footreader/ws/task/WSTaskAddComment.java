/*
 * Background task that posts comment text for an article, with an auth value and a parent id,
 * through WSRequestAddComment. The genitor is told before the request starts and then receives the
 * success flag and the reply message. Success means only that the request returned a non-null
 * message.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestAddComment;

public class WSTaskAddComment extends WSTask {
	
	WSTaskAddCommentGenitor genitor = null;
	private int articleID;
	private String text = null;
	private String auth = null;
	private int parentID;
	/**
	 * Holds the request's reply so that onPostExecute can pass it to the genitor on the UI thread.
	 */
	private String msg;
	
	public WSTaskAddComment(WSTaskAddCommentGenitor genitor, Activity activity, int articleID, String text, String auth, int parentID) {
		super(activity);
		this.genitor = genitor;
		this.articleID = articleID;
		this.text = text;
		this.auth = auth;
		this.parentID = parentID;
	}
	
    @Override
	protected void onPreExecute() {
		// The base class's pre-execute step runs before the genitor is notified.
		super.onPreExecute();
		genitor.taskAddCommentPre();
	}
	
    protected void onPostExecute(Boolean pResult) {
		super.onPostExecute(pResult);
		genitor.taskAddCommentPost(pResult, msg);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestAddComment ws = new WSRequestAddComment(articleID, text, auth, parentID);
		msg = ws.perform();
		return (msg != null);
	}

}
