/*
 * Callbacks that receive the status and reply message of a WSTaskUpdatePassword run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskUpdatePasswordGenitor
{
	public void taskUpdatePasswordPre();
	public void taskUpdatePasswordPost(boolean status, String msg);
}
