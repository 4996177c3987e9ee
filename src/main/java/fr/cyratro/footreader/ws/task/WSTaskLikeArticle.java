/*
 * Runs a like request for one article, identified by its ID plus auth and ip values, in the
 * background and reports the resulting vote to the genitor. onPreExecute runs the base step and
 * then the pre hook. onPostExecute passes on the status, the vote and the request's message.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.LikeDislike;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestLikeArticle;

public class WSTaskLikeArticle extends WSTask 
{
	WSTaskLikeArticleGenitor	genitor	= null;
	
	LikeDislike	vote	= null;
	private String message;

	private int articleID;
	private String auth;
	private String ip;
	
	public WSTaskLikeArticle(WSTaskLikeArticleGenitor genitor, Activity activity, int articleID, String auth, String ip) 
	{
		super(activity);
		this.genitor	= genitor;
		
		this.articleID	= articleID;
		this.auth		= auth;
		this.ip			= ip;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskLikeArticlePre();
	}

	@Override
	protected void onPostExecute(Boolean status) 
	{
		super.onPostExecute(status);
		
		genitor.taskLikeArticlePost(status, vote, message);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestLikeArticle ws = new WSRequestLikeArticle(articleID, auth, ip);
		
		vote	= ws.perform();
		message	= ws.getMessage();
		
		// Success depends only on the vote being non-null; the message is forwarded whatever the
		// outcome.
		return (vote!=null);
	}

}
