/*
 * Callbacks that receive the outcome and reply message of a WSTaskResetPassword run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskResetPasswordGenitor 
{
	public void taskResetPasswordPre();
	public void	taskResetPasswordPost(boolean result, String msg);
}
