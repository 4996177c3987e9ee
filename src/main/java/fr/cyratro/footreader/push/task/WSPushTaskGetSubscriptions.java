package fr.cyratro.footreader.push.task;

import android.app.Activity;

import fr.cyratro.footreader.model.AlertGroup;
import fr.cyratro.footreader.push.request.WSPushRequestGetSubscriptions;
import fr.cyratro.footreader.ws.WSTask;

import java.util.ArrayList;

/**
 * Get subscriptions
 */
public class WSPushTaskGetSubscriptions extends WSTask {

	// Attributes
	private WSPushTaskGetSubscriptionsGenitor genitor = null;
	private String mobileToken = null;
	private ArrayList<AlertGroup> subscriptions;

	/**
	 * Constructor
	 * @param genitor The WSPushTaskGetSubscriptionsGenitor subclass which overrides
	 * the taskGetSubscriptionsPost method.
	 * @param activity The current Activity.
	 * @param mobileToken the GCM/APNS token used as the device unique identifier.
	 */
	public WSPushTaskGetSubscriptions(WSPushTaskGetSubscriptionsGenitor genitor,
									  Activity activity, String mobileToken) {
		super(activity);

		this.genitor = genitor;
		this.mobileToken = mobileToken;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

		// subscriptions and errorMessage were written in doInBackground and are read here, after
		// it returns.
		genitor.taskGetSubscriptionsPost(result, subscriptions, errorMessage);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		WSPushRequestGetSubscriptions wsGetSubscriptions = new WSPushRequestGetSubscriptions(mobileToken);
		subscriptions = wsGetSubscriptions.perform();
		// Copied on every run, but the request fills message only on a non-200 reply.
		errorMessage = wsGetSubscriptions.getMessage();
		// Success mirrors the list: a 200 reply with no groups still succeeds, with an empty list.
		return subscriptions != null;
	}

}
