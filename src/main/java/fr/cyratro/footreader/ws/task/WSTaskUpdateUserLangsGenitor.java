/*
 * Callbacks that receive the result and an account after a WSTaskUpdateUserLangs run.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Account;

public interface WSTaskUpdateUserLangsGenitor 
{
	public void taskUpdateUserLangsPre();
	public void	taskUpdateUserLangsPost(boolean result, Account account);
}
