/*
 * Asks the service for the current news version in the background and hands that number to the
 * genitor, treating any value above zero as success.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetNewsVersion;

public class WSTaskGetNewsVersion extends WSTask 
{
	WSTaskGetNewsVersionGenitor	genitor		= null;
	
	int	version	= 0;
	
	public WSTaskGetNewsVersion(WSTaskGetNewsVersionGenitor genitor, Activity context)
	{
		super(context);
		this.genitor = genitor;
		
		version	= 0;
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		
		genitor.taskGetNewsVersionPost(result, version);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		WSRequestGetNewsVersion ws = new WSRequestGetNewsVersion();
		
		version = ws.perform();

		// A result of 0 or below counts as failure; for example, 0 leads to
		// taskGetNewsVersionPost(false, 0), so the number is passed on either way.
		return (version>0);
	}

}
