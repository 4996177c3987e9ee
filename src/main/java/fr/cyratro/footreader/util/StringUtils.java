/*
 * Builds comma-separated strings from lists of sites and news items.
 */
package fr.cyratro.footreader.util;

import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.model.SiteFlux;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	public StringUtils() {
	}

	public static String formatArray(ArrayList<SiteFlux> mList) {
		String listId = "";
		int i = 0;
		for (SiteFlux site : mList) {
			
			if (i == 0) {
				listId = "" + mList.get(i).getID();
			} else {
				listId += "," + site.getID();
			}
			i++;
		}
		// Removes every ",0" substring, which drops zero ids after the first position: ids 3,0,7
		// give "3,7", but a leading 0 stays.
		listId = listId.replace(",0","");
		return listId;
	}
	
    public static String concatSourcesToString (String oldString, List<News> lNews) {
        StringBuilder newString = new StringBuilder();
        // "Sources:" with sites A and B gives "Sources: A, B."; an empty list leaves "Sources: "
        // with no period.
        newString.append(oldString).append(" ");

        for (int i = 0; i < lNews.size(); i++) {
            News n = lNews.get(i);
            newString.append(n.getSite());
            if (i < lNews.size()-1)
                newString.append(", ");
            else
                newString.append(".");
        }
        return newString.toString();
    }
}
