/*
 * Callbacks that receive the status and message of a WSTaskUpdateAccountClub run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskUpdateAccountClubGenitor 
{
	public void taskUpdateAccountClubPre();
	public void taskUpdateAccountClubPost(boolean status, String msg);
}
