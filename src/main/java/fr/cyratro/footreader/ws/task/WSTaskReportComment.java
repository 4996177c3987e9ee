/*
 * Reports a comment by its ID in the background and tells the genitor the outcome. The string
 * returned by the request serves both as the message passed on and as the success flag.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestReportComment;

public class WSTaskReportComment extends WSTask 
{
	WSTaskReportCommentGenitor	genitor	= null;
	
	private int		commentID;
	private String	msg;

	public WSTaskReportComment(WSTaskReportCommentGenitor genitor, Activity activity, int commentID) 
	{
		super(activity);
		this.genitor	= genitor;
		
		this.commentID	= commentID;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		genitor.taskReportCommentPre();
	}

	@Override
	protected void onPostExecute(Boolean status) 
	{
		super.onPostExecute(status);
		
		genitor.taskReportCommentPost(status, msg);
	}

	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestReportComment ws = new WSRequestReportComment(commentID);
		
		msg	= ws.perform();
		
		// Any non-null reply counts as success; a null reply means failure, and the genitor then
		// receives a null message.
		return (msg!=null);
	}
	
	

}
