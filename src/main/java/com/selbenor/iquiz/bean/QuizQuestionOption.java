/*
 * A mutable serializable holder for nine string fields, filled through its setters and read back
 * through the matching getters with no validation, conversion or defaults; every field stays null
 * until its setter is called.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

/**
 * 问题选型
 */

public class QuizQuestionOption implements Serializable {

	/**
	 * Fixed so that serialized instances still deserialize after the class is recompiled; changing
	 * it makes streams written with the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -9012691358098782367L;
	
	private String aqqo_next_aqq_id;
	private String aqqo_aqq_id;
	private String aqqo_status;
	private String aqqo_content;
	/**
	 * Kept as text like every other field here, so a caller that needs a number must parse it and
	 * handle null or non-numeric values itself.
	 */
	private String aqqo_score;
	private String aqqo_is_end;
	private String aqqo_img;
	private String aqqo_aqr_id;
	private String aqqo_id;

	public QuizQuestionOption() {

	}
	public String getAqqo_next_aqq_id() {
		return aqqo_next_aqq_id;
	}

	public void setAqqo_next_aqq_id(String aqqo_next_aqq_id) {
		this.aqqo_next_aqq_id = aqqo_next_aqq_id;
	}

	public String getAqqo_aqq_id() {
		return aqqo_aqq_id;
	}

	public void setAqqo_aqq_id(String aqqo_aqq_id) {
		this.aqqo_aqq_id = aqqo_aqq_id;
	}

	public String getAqqo_status() {
		return aqqo_status;
	}

	public void setAqqo_status(String aqqo_status) {
		this.aqqo_status = aqqo_status;
	}

	public String getAqqo_content() {
		return aqqo_content;
	}

	public void setAqqo_content(String aqqo_content) {
		this.aqqo_content = aqqo_content;
	}

	public String getAqqo_score() {
		return aqqo_score;
	}

	public void setAqqo_score(String aqqo_score) {
		this.aqqo_score = aqqo_score;
	}

	public String getAqqo_is_end() {
		return aqqo_is_end;
	}

	public void setAqqo_is_end(String aqqo_is_end) {
		this.aqqo_is_end = aqqo_is_end;
	}

	public String getAqqo_img() {
		return aqqo_img;
	}

	public void setAqqo_img(String aqqo_img) {
		this.aqqo_img = aqqo_img;
	}

	public String getAqqo_aqr_id() {
		return aqqo_aqr_id;
	}

	public void setAqqo_aqr_id(String aqqo_aqr_id) {
		this.aqqo_aqr_id = aqqo_aqr_id;
	}

	public String getAqqo_id() {
		return aqqo_id;
	}

	public void setAqqo_id(String aqqo_id) {
		this.aqqo_id = aqqo_id;
	}

}
