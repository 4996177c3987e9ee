/*
 * Callbacks that receive the outcome and version number of a WSTaskGetNewsVersion run.
 */
package fr.cyratro.footreader.ws.task;

public interface WSTaskGetNewsVersionGenitor 
{
	public void	taskGetNewsVersionPre();
	public void	taskGetNewsVersionPost(boolean status, int version);
}
