/*
 * Callbacks for loading an article's comments: before the request, then result and comment list.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Comment;

import java.util.List;

public interface WSTaskGetArticleCommentsGenitor {
	public void taskGetArticleCommentsPre();
	public void taskGetArticleCommentsPost(boolean result, List<Comment> list);
}
