/*
 * Callbacks for account registration: before the work and with the resulting account.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Account;

public interface WSTaskAddUserGenitor {
	void taskAddUserPre();
	void taskAddUserPost(boolean result, Account pAccount);
}
