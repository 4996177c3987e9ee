/*
 * Callbacks an owner implements to follow a WSTaskGetNews run; the post call carries the status
 * and the fetched container.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.NewsContainer;

public interface WSTaskGetNewsGenitor 
{
	public void				taskGetNewsPre();
    public void             taskGetNewsBackground();
	public void				taskGetNewsPost(boolean status, NewsContainer nc);
}
