/*
 * Callbacks for comment posting: before the request, then result and message.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskAddCommentGenitor {
	public void taskAddCommentPre();
	public void taskAddCommentPost(boolean result, String msg);
}
