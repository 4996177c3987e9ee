/*
 * Loads the list of site feeds for one language tag in the background and reports it to the
 * genitor. onPreExecute fires the pre hook. doInBackground keeps a non-null list, or otherwise
 * copies the response message into the inherited errorMessage. onPostExecute then passes the
 * status and the list, which is null on failure.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetSites;

import java.util.List;

public class WSTaskGetSites extends WSTask
{
	private WSTaskGetSitesGenitor	genitor		= null;
	private Activity				activity	= null;
	private String					langTag;
	
	private List<SiteFlux>			list	= null;
	
	public WSTaskGetSites(WSTaskGetSitesGenitor genitor, Activity context, String langTag) 
	{
		super(context);
		this.genitor	= genitor;
		activity		= context;
		this.langTag	= langTag;
	}
	
	@Override
	protected void onPreExecute() 
	{
		genitor.taskGetSitesPre();
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskGetSitesPost(result, list);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		Boolean	result	= false;
		
		WSRequestGetSites ws = new WSRequestGetSites(activity);
		
		// This local shadows the field, so the field is written only through this.list below, and
		// only when the list is non-null.
		List<SiteFlux>	list = ws.perform(langTag);
		
		if(list!=null)
		{
			this.list	= list;
			
			result = true;
		}
		else
		{
			errorMessage = ws.getResponse().getMessage();
		}
		
		return result;
	}

}
