/*
 * Callbacks for loading languages: before the request, then result and language list.
 */
package fr.cyratro.footreader.ws.task;

import fr.cyratro.footreader.model.Lang;

import java.util.List;

public interface WSTaskGetLangsGenitor {
	public void taskGetLangsPre();
	public void taskGetLangsPost(boolean result, List<Lang> list);
}
