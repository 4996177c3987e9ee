/*
 * Callbacks for disliking an article: before the request, then result and vote.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.LikeDislike;

public interface WSTaskDislikeArticleGenitor {
	public void taskDislikeArticlePre();
	public void taskDislikeArticlePost(boolean result, LikeDislike vote);
}
