/*
 * Callbacks that receive the status, returned account and error message of a WSTaskUpdateAccount
 * run.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Account;

public interface WSTaskUpdateAccountGenitor 
{
	public void taskUpdateAccountPre();
	public void	taskUpdateAccountPost(boolean status, Account account, String errorMessage);
}
