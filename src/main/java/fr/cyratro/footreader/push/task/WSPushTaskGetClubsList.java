package fr.cyratro.footreader.push.task;

import android.app.Activity;

import fr.cyratro.footreader.push.request.WSPushRequestGetClubsList;
import fr.cyratro.footreader.ws.WSTask;

/**
 * List of clubs
 */
public class WSPushTaskGetClubsList extends WSTask {

	// Attributes
	WSPushTaskGetClubsListGenitor genitor = null;

	/**
	 * Constructor
	 * @param genitor The WSPushTaskGetClubsListGenitor subclass which overrides
	 * the taskGetClubsListPost method.
	 * @param activity The current Activity.
	 */
	public WSPushTaskGetClubsList(WSPushTaskGetClubsListGenitor genitor, Activity activity){
		super(activity);

		this.genitor = genitor;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

		// The genitor gets only the flag, not the string.
		genitor.taskGetClubsListPost(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		WSPushRequestGetClubsList wsGetClubsList = new WSPushRequestGetClubsList();
		// The request returns "" or null. Only null counts as failure here, so an empty string
		// means success.
		errorMessage = wsGetClubsList.perform();
		return errorMessage != null;
	}

}
