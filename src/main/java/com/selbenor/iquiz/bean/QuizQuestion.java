/*
 * Serializable holder for one question's id, owning id, content, sequence and status, all kept as
 * Strings with plain getters and setters.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class QuizQuestion implements Serializable
{
	private static final long serialVersionUID = 1546896758940565298L;
	
	private String aqq_id;
	private String aqq_aq_id;
	private String aqq_content;
	/**
	 * The sequence is a string, so ordering by it needs a parse first; as text, "10" sorts before
	 * "9".
	 */
	private String aqq_sequence;
	private String aqq_status;
	
	public String getAqq_sequence() {
		return aqq_sequence;
	}
	public void setAqq_sequence(String aqq_sequence) {
		this.aqq_sequence = aqq_sequence;
	}
	public String getAqq_content() {
		return aqq_content;
	}
	public void setAqq_content(String aqq_content) {
		this.aqq_content = aqq_content;
	}
	public String getAqq_id() {
		return aqq_id;
	}
	public void setAqq_id(String aqq_id) {
		this.aqq_id = aqq_id;
	}
	public String getAqq_status() {
		return aqq_status;
	}
	public void setAqq_status(String aqq_status) {
		this.aqq_status = aqq_status;
	}
	public String getAqq_aq_id() {
		return aqq_aq_id;
	}
	public void setAqq_aq_id(String aqq_aq_id) {
		this.aqq_aq_id = aqq_aq_id;
	}
	
}
