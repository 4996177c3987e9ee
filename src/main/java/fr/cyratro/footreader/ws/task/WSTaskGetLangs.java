/*
 * Background task that fetches the available languages through WSRequestGetLangs, using the
 * activity as its context. On success the list is stored for onPostExecute. On failure the
 * response message becomes errorMessage and the genitor receives false with a null list.
 */
package fr.cyratro.footreader.ws.task;

import android.app.Activity;

import fr.cyratro.footreader.model.Lang;
import fr.cyratro.footreader.ws.WSTask;
import fr.cyratro.footreader.ws.request.WSRequestGetLangs;

import java.util.List;

public class WSTaskGetLangs extends WSTask {
	
	private WSTaskGetLangsGenitor genitor = null;
	private Activity activity = null;
	private List<Lang> list = null;
	
	
	public WSTaskGetLangs(WSTaskGetLangsGenitor genitor, Activity activity) {
		super(activity);
		this.genitor = genitor;
		this.activity = activity;
	}
	
    @Override
    protected void onPreExecute() {
        genitor.taskGetLangsPre();
    }
	
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskGetLangsPost(result, list);
    }

	@Override
	protected Boolean doInBackground(Void... arg0) {
		Boolean result;
		WSRequestGetLangs ws = new WSRequestGetLangs(activity);
		// This local list shadows the field, which is assigned only on success, so a failed call
		// leaves the field null.
		List<Lang> list = ws.perform();
		
		if(list != null)
		{
			this.list = list;
			result = true;
		} else {
			// Assumes the request has a response object whenever it returns a null list.
			errorMessage = ws.getResponse().getMessage();
			result = false;
		}
		return result;
	}

}
