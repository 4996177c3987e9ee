package fr.cyratro.footreader.push.task;

import android.app.Activity;

import fr.cyratro.footreader.push.request.WSPushRequestAddSubscription;
import fr.cyratro.footreader.ws.WSTask;

/**
 * Enregistrement aux notifications Push
 */
public class WSPushTaskAddSubscription extends WSTask {

	// Attributes
	private WSPushTaskAddSubscriptionGenitor genitor = null;
	private String mobileToken = null;
	private String groupId = null;

	/**
	 * Constructor
	 * @param genitor The WSPushTaskAddSubscriptionGenitor subclass which overrides
	 * the taskAddSubscriptionPost method.
	 * @param activity The current Activity.
	 * @param mobileToken the GCM/APNS token used as the device unique identifier.
	 * @param groupId the concerned club.
	 */
	public WSPushTaskAddSubscription(WSPushTaskAddSubscriptionGenitor genitor,
									 Activity activity, String mobileToken, String groupId){
		super(activity);

		this.genitor = genitor;
		this.mobileToken = mobileToken;
		this.groupId = groupId;
	}

	/**
	 * Runs super first, then hands the request's result to genitor, which must not be null. This
	 * task never calls taskAddSubscriptionPre.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskAddSubscriptionPost(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A fresh request is built on each run, so every execution posts the token and group given
		// at construction.
		WSPushRequestAddSubscription wsAddSubscription = new WSPushRequestAddSubscription(mobileToken, groupId);
		return wsAddSubscription.perform();
	}

}
