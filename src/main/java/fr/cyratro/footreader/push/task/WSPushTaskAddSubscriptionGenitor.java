package fr.cyratro.footreader.push.task;

/**
 * Genitor interface for the WSPushTaskAddSubscription
 */
public interface WSPushTaskAddSubscriptionGenitor {

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * @param success true on success, false otherwise.
	 */
	public void taskAddSubscriptionPost(boolean success);

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * No parameters as the method is intended to be called before launching the updting process.
	 */
	public void taskAddSubscriptionPre();

}
