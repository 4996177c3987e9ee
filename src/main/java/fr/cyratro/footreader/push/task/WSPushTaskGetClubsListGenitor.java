package fr.cyratro.footreader.push.task;

/**
 * Genitor interface for the WSPushTaskGetClubsList
 */
public interface WSPushTaskGetClubsListGenitor {

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * @param success true on success, false otherwise.
	 */
	public void taskGetClubsListPost(boolean success);

	/**
	 * The method that should be overridden by the genitor's subclass.
	 * No parameters as the method is intended to be called before launching the updting process.
	 */
	public void taskGetClubsListPre();

}
