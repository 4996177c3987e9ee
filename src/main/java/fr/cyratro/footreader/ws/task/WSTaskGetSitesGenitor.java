/*
 * Callbacks an owner implements to follow a WSTaskGetSites run and receive its list.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.SiteFlux;

import java.util.List;

public interface WSTaskGetSitesGenitor 
{
	public void taskGetSitesPre();
	public void	taskGetSitesPost(boolean status, List<SiteFlux> list);
}
