package fr.cyratro.footreader.push.task;

import fr.cyratro.footreader.model.AlertGroup;

import java.util.ArrayList;

/**
 * Genitor interface for the WSPushTaskGetSubscriptions
 */
public interface WSPushTaskGetSubscriptionsGenitor {

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * @param success true on success, false otherwise.
	 * @param subscriptions the list
	 * @param message the message about the web service call.
	 */
	public void taskGetSubscriptionsPost(boolean success,
										 ArrayList<AlertGroup> subscriptions, String message);

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * No parameters as the method is intended to be called before launching the updting process.
	 */
	public void taskGetSubscriptionsPre();

}
