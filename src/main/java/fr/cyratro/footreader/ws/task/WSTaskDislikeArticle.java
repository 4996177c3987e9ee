/*
 * Background task that records a dislike for an article, sending the article id with an auth value
 * and an ip string through WSRequestDislikeArticle. The genitor is notified before the request and
 * then receives the success flag and the returned LikeDislike. Success means a non-null vote came
 * back; on failure the genitor gets a null vote.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.LikeDislike;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestDislikeArticle;

public class WSTaskDislikeArticle extends WSTask {
	
	WSTaskDislikeArticleGenitor genitor = null;
	private int articleID;
	private String auth = null;
	private String ip = null;
	LikeDislike vote = null;
	
	public WSTaskDislikeArticle(WSTaskDislikeArticleGenitor genitor, Activity activity, int articleID, String auth, String ip) {
		super(activity);
		this.genitor = genitor;
		this.articleID = articleID;
		this.auth = auth;
		this.ip = ip;
	}
	
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		genitor.taskDislikeArticlePre();
	}
	
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskDislikeArticlePost(result, vote);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		WSRequestDislikeArticle ws = new WSRequestDislikeArticle(articleID, auth, ip);
		vote = ws.perform();
		return (vote != null);
	}

}
