/*
 * Callbacks that receive the result and reply message of a WSTaskUpdateUserSites run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskUpdateUserSitesGenitor 
{
	public void taskUpdateUserSitesPre();
	public void	taskUpdateUserSitesPost(boolean result, String message);
}
