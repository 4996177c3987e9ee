/*
 * Callbacks that AppContextTask uses to report its start and its final outcome.
 */
package fr.cyratro.footreader.ws.task;

public interface AppContextTaskGenitor {
	void taskAppContextStart(String errorMessage);
	void taskAppContextDone(boolean pResult, String errorMessage);
}
