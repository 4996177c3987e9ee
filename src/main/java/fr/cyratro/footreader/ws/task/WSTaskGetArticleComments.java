/*
 * Background task that loads the comments of one article through WSRequestGetArticleComments and
 * hands the list to the genitor. The genitor is told when the task starts and then receives the
 * success flag with the list. An empty but non-null list still counts as success; only a null list
 * gives false, and in that case the genitor receives null.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Comment;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetArticleComments;

import java.util.List;

public class WSTaskGetArticleComments extends WSTask {
	
	private WSTaskGetArticleCommentsGenitor genitor = null;
	private int articleID;
	@SuppressWarnings("unused")
	private Activity activity = null;
	/**
	 * Written in doInBackground and read in onPostExecute; stays null when the request fails.
	 */
	private List<Comment> list = null;
	
	
	public WSTaskGetArticleComments(WSTaskGetArticleCommentsGenitor genitor, Activity activity, int articleID) {
		super(activity);
		this.genitor = genitor;
		this.activity = activity;
		this.articleID = articleID;
	}
	
    @Override
    protected void onPreExecute() {
        genitor.taskGetArticleCommentsPre();
    }
	
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskGetArticleCommentsPost(result, list);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestGetArticleComments ws = new WSRequestGetArticleComments(articleID);
		list = ws.perform();
		return (list != null);
	}

}
