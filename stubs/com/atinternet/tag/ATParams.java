/*
 * Remplaçant factice de com.atinternet.tag.ATParams (ancien SDK AT Internet / Xiti).
 * Les marqueurs ne sont pas envoyés : xt_sendTag journalise ce qu'il a reçu (tag "ATTag").
 */
package com.atinternet.tag;

import android.util.Log;

public class ATParams {

	public enum clicType {
		action
	}

	private String page;
	private String level2;
	private String click;
	private clicType type;

	public void setPage(String page) {
		this.page = page;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public void xt_click(String level2, String clickName, clicType type) {
		this.level2 = level2;
		this.click = clickName;
		this.type = type;
	}

	public void xt_sendTag() {
		Log.d("ATTag", "xt_sendTag page=" + page + " level2=" + level2 + " click=" + click + " type=" + type);
	}
}
