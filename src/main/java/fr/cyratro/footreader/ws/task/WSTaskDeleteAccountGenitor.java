/*
 * Callbacks for account deletion: before the request, then result and message.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskDeleteAccountGenitor {
	public void taskDeleteAccountPre();
	public void taskDeleteAccountPost(boolean result, String msg);
}
