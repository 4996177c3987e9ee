/*
 * Callbacks that receive the status, returned LikeDislike and message of a WSTaskLikeArticle run.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.LikeDislike;

public interface WSTaskLikeArticleGenitor 
{
	public void	taskLikeArticlePre();
	public void	taskLikeArticlePost(boolean status, LikeDislike vote, String msg);
}
