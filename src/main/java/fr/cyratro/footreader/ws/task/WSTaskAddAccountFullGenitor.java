/*
 * Callbacks for the full account task: before the work and with its outcome.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Account;

public interface WSTaskAddAccountFullGenitor {
	void taskAddAccountFullPre();
	void taskAddAccountFullPost(boolean result, Account account, String message);
}
