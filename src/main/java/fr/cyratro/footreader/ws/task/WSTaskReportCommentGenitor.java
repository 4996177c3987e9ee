/*
 * Callbacks that receive the status and reply message of a WSTaskReportComment run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskReportCommentGenitor 
{
	public void taskReportCommentPre();
	public void taskReportCommentPost(boolean status, String msg);
}
