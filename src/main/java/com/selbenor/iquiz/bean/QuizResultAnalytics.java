/*
 * A small serializable holder for the aqr_id, aqr_title and aqr_user_count strings, with unchecked
 * setters and getters that return null when unset.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class QuizResultAnalytics implements Serializable {

	/**
	 * Fixed so stored instances stay readable after recompilation.
	 */
	private static final long serialVersionUID = -2215331728618596536L;
	private String aqr_id;
	private String aqr_title;
	private String aqr_user_count;

	public QuizResultAnalytics() {

	}

	public String getAqr_id() {
		return aqr_id;
	}

	public void setAqr_id(String aqr_id) {
		this.aqr_id = aqr_id;
	}

	public String getAqr_user_count() {
		return aqr_user_count;
	}

	public void setAqr_user_count(String aqr_user_count) {
		this.aqr_user_count = aqr_user_count;
	}

	public String getAqr_title() {
		return aqr_title;
	}

	public void setAqr_title(String aqr_title) {
		this.aqr_title = aqr_title;
	}

	
}
