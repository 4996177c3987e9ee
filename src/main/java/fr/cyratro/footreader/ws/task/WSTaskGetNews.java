/*
 * Fetches one page of news in the background by building a WSRequestGetNews from the filter values
 * given to the constructor, then reports to the genitor. onPreExecute calls the genitor's pre
 * hook. doInBackground either stores the returned NewsContainer or copies the response message
 * into the inherited errorMessage. onPostExecute must run after it, because it forwards the status
 * together with newsContainer, which stays null on failure.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.NewsContainer;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetNews;

public class WSTaskGetNews extends WSTask
{
	private WSTaskGetNewsGenitor	genitor		= null;
	private Activity				activity	= null;
	private String					lang		= null;
	private String					section		= null;
	private String					name		= null;
	private int						page		= 1;
	private String					sites		= null;
	private String					top			= null;
	
	/**
	 * Written only when the request returns a non-null container, and read later in onPostExecute.
	 */
	private NewsContainer			newsContainer	= null;
	
	public WSTaskGetNews(WSTaskGetNewsGenitor genitor, Activity context, String lang, String section, String name, int page, String sites, String top) 
	{
		super(context);
		this.genitor	= genitor;
		activity		= context;
		this.lang		= lang;
		this.section	= section;
		this.name		= name;
		this.page		= page;
		this.sites		= sites;
		this.top		= top;
	}
	
	@Override
	protected void onPreExecute() 
	{
		genitor.taskGetNewsPre();
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskGetNewsPost(result, newsContainer);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		Boolean	result	= false;
		
		WSRequestGetNews	wsGetNews = new WSRequestGetNews(activity, lang, section, name, page, sites, top);
		NewsContainer nc = wsGetNews.perform();

		if(nc!=null)
		{
			newsContainer = nc;
			
			result = true;
		}
		else
		{
			// On failure the text comes from the request's response, not from the request itself.
			errorMessage = wsGetNews.getResponse().getMessage();
		}
		
		return result;
	}
}
