/*
 * Callbacks that receive the status, fetched account and error message of a WSTaskGetUser run.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Account;

public interface WSTaskGetUserGenitor 
{
	public void taskGetUserPre();
	public void	taskGetUserPost(boolean status, Account account, String errorMessage);
}
