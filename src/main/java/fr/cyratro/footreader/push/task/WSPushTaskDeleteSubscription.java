package fr.cyratro.footreader.push.task;

import android.app.Activity;

import fr.cyratro.footreader.push.request.WSPushRequestDeleteSubscription;
import fr.cyratro.footreader.ws.WSTask;

/**
 * Desactivation des notifications Push
 */
public class WSPushTaskDeleteSubscription extends WSTask {

	// Attributes
	private WSPushTaskDeleteSubscriptionGenitor genitor = null;
	private String mobileToken = null;
	private String groupId = null;

	/**
	 * Constructor
	 * @param genitor The WSPushTaskDeleteSubscriptionGenitor subclass which overrides
	 * the taskDeleteSubscriptionPost method.
	 * @param activity The current Activity.
	 * @param mobileToken the GCM/APNS token used as the device unique identifier.
	 * @param groupId the concerned club.
	 */
	public WSPushTaskDeleteSubscription(WSPushTaskDeleteSubscriptionGenitor genitor,
									 Activity activity, String mobileToken, String groupId){
		super(activity);

		this.genitor = genitor;
		this.mobileToken = mobileToken;
		this.groupId = groupId;
	}

	/**
	 * Runs super first, then passes the outcome to genitor, which must not be null. This task
	 * never calls taskDeleteSubscriptionPre.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		genitor.taskDeleteSubscriptionPost(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A fresh request per run, using the same token and group as the matching subscription.
		WSPushRequestDeleteSubscription wsDeleteSubscription =
				new WSPushRequestDeleteSubscription(mobileToken, groupId);
		return wsDeleteSubscription.perform();
	}

}
