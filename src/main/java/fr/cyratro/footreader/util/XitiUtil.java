/*
 * Sends analytics hits through ATParams, either a page view with an optional level2 or an action
 * click. Each call builds a fresh ATParams and sends it at once.
 */
package fr.cyratro.footreader.util;

import android.util.Log;

import com.atinternet.tag.ATParams;

public class XitiUtil {
	
	public static void sendTag(String pageName, String level2) {
		Log.d("XitiUtil", "sendTag - pageName = "+pageName);
		ATParams atp = new ATParams();
		atp.setPage(pageName);
		if(level2!=null) atp.setLevel2(level2);
		atp.xt_sendTag();
	}
	
	public static void sendClick(String clickName, String level2) {
		Log.d("XitiUtil", "sendClick - clickName = "+clickName);
		ATParams atp = new ATParams();
		// level2 is the first argument and the click name the second.
		atp.xt_click(level2,clickName,ATParams.clicType.action);
		atp.xt_sendTag();
	}
	
}
