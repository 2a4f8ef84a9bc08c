/*
 * A mutable serializable record of eleven string fields with plain setters and getters. The
 * getters for aqr_title and aqr_desc substitute an empty string for null, while every other getter
 * returns whatever was last set, including null.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class QuizResult implements Serializable {

	/**
	 * Fixed identifier for the serialized form; altering it breaks deserialization of instances
	 * written with the current value.
	 */
	private static final long serialVersionUID = 359709641807728076L;
	private String aqr_id;
	private String aqr_aq_id;
	private String aqr_title;
	private String aqr_desc;
	/**
	 * Both score bounds are strings, so any range check needs the caller to parse them; nothing
	 * here ensures the min value is not above the max value.
	 */
	private String aqr_min_score;
	private String aqr_max_score;
	private String aqr_sequence;
	private String aqr_status;
	private String aqr_user_count;
	private String aqr_agree_user_count;
	private String aqr_disagree_user_count;
	
	public QuizResult() {

	}

	public String getAqr_id() {
		return aqr_id;
	}

	public void setAqr_id(String aqr_id) {
		this.aqr_id = aqr_id;
	}

	public String getAqr_aq_id() {
		return aqr_aq_id;
	}

	public void setAqr_aq_id(String aqr_aq_id) {
		this.aqr_aq_id = aqr_aq_id;
	}

	public String getAqr_title() {
		// Returns "" instead of null so callers can concatenate or display the title without a
		// null check; the field itself stays null.
		return aqr_title != null ? aqr_title : "";
	}

	public void setAqr_title(String aqr_title) {
		this.aqr_title = aqr_title;
	}

	public String getAqr_desc() {
		return aqr_desc != null ? aqr_desc : "";
	}

	public void setAqr_desc(String aqr_desc) {
		this.aqr_desc = aqr_desc;
	}

	public String getAqr_min_score() {
		return aqr_min_score;
	}

	public void setAqr_min_score(String aqr_min_score) {
		this.aqr_min_score = aqr_min_score;
	}

	public String getAqr_max_score() {
		return aqr_max_score;
	}

	public void setAqr_max_score(String aqr_max_score) {
		this.aqr_max_score = aqr_max_score;
	}

	public String getAqr_sequence() {
		return aqr_sequence;
	}

	public void setAqr_sequence(String aqr_sequence) {
		this.aqr_sequence = aqr_sequence;
	}

	public String getAqr_status() {
		return aqr_status;
	}

	public void setAqr_status(String aqr_status) {
		this.aqr_status = aqr_status;
	}

	public String getAqr_user_count() {
		return aqr_user_count;
	}

	public void setAqr_user_count(String aqr_user_count) {
		this.aqr_user_count = aqr_user_count;
	}

	public String getAqr_agree_user_count() {
		return aqr_agree_user_count;
	}

	public void setAqr_agree_user_count(String aqr_agree_user_count) {
		this.aqr_agree_user_count = aqr_agree_user_count;
	}

	public String getAqr_disagree_user_count() {
		return aqr_disagree_user_count;
	}

	public void setAqr_disagree_user_count(String aqr_disagree_user_count) {
		this.aqr_disagree_user_count = aqr_disagree_user_count;
	}

}
