/*
 * Serializable flat holder that joins several groups of fields, marked by the prefixes a_, aq_,
 * aqr_ and uq_, into one object, plus a joined flag. Apart from joined, every field is a String,
 * counts and times included, and each has a plain getter and setter. Only getA_add_time maps null
 * to an empty string; every other getter returns null for a missing value.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class QuizDesc implements Serializable {

	/**
	 * Fixed so serialized instances keep loading after compatible field changes.
	 */
	private static final long serialVersionUID = -5230307511338524817L;
	
	/**
	 * aq_a_id is a separate value from a_id, and nothing in this class keeps the two equal.
	 */
	private String a_id;
	private String a_c_id;
	private String a_title;
	private String a_desc;
	private String a_thumb;  
	private String a_type;   
	private String a_status;
	private String a_tag;  
	private String a_add_time; 
	private String a_publish_time;
	private String a_sa_id;
	private String aq_id;
	private String aq_a_id;
	/**
	 * Counts are strings, so a caller needing arithmetic must parse them and handle null or
	 * non-numeric values.
	 */
	private String aq_question_count; 
	private String aq_result_count;
	private String aq_join_user_count;
	private String aq_type;
	private String aq_status;
	private String aq_last_join_time;
	private String aq_hot_level;
	/**
	 * Agree and disagree counts are separate strings, with no total derived here.
	 */
	private String aqr_agree_user_count;
	private String aqr_disagree_user_count;
	/**
	 * The only primitive field, so it reads false rather than null when never set.
	 */
	private boolean joined;
	/**
	 * The uq_ fields are set independently of the rest, and nothing ties uq_aq_id to aq_id.
	 */
	private String uq_id;
	private String uq_u_id;
	private String uq_aq_id;
	private String uq_aqr_id;
	private String uq_time;
	
	public String getUq_id() {
		return uq_id;
	}
	public void setUq_id(String uq_id) {
		this.uq_id = uq_id;
	}
	public String getUq_u_id() {
		return uq_u_id;
	}
	public void setUq_u_id(String uq_u_id) {
		this.uq_u_id = uq_u_id;
	}
	public String getUq_aq_id() {
		return uq_aq_id;
	}
	public void setUq_aq_id(String uq_aq_id) {
		this.uq_aq_id = uq_aq_id;
	}
	public String getUq_aqr_id() {
		return uq_aqr_id;
	}
	public void setUq_aqr_id(String uq_aqr_id) {
		this.uq_aqr_id = uq_aqr_id;
	}
	public String getUq_time() {
		return uq_time;
	}
	public void setUq_time(String uq_time) {
		this.uq_time = uq_time;
	}
	public String getA_id() {
		return a_id;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public String getA_c_id() {
		return a_c_id;
	}
	public void setA_c_id(String a_c_id) {
		this.a_c_id = a_c_id;
	}
	public String getA_title() {
		return a_title;
	}
	public void setA_title(String a_title) {
		this.a_title = a_title;
	}
	public String getA_desc() {
		return a_desc;
	}
	public void setA_desc(String a_desc) {
		this.a_desc = a_desc;
	}
	public String getA_thumb() {
		return a_thumb;
	}
	public void setA_thumb(String a_thumb) {
		this.a_thumb = a_thumb;
	}
	public String getA_type() {
		return a_type;
	}
	public void setA_type(String a_type) {
		this.a_type = a_type;
	}
	public String getA_status() {
		return a_status;
	}
	public void setA_status(String a_status) {
		this.a_status = a_status;
	}
	public String getA_tag() {
		return a_tag;
	}
	public void setA_tag(String a_tag) {
		this.a_tag = a_tag;
	}
	public String getA_add_time() {
		// Returns an empty string for null so the add time can be shown without a check;
		// getA_publish_time has no such guard.
		return a_add_time == null ? "" : a_add_time;
	}
	public void setA_add_time(String a_add_time) {
		this.a_add_time = a_add_time;
	}
	public String getA_publish_time() {
		return a_publish_time;
	}
	public void setA_publish_time(String a_publish_time) {
		this.a_publish_time = a_publish_time;
	}
	public String getA_sa_id() {
		return a_sa_id;
	}
	public void setA_sa_id(String a_sa_id) {
		this.a_sa_id = a_sa_id;
	}
	public String getAq_id() {
		return aq_id;
	}
	public void setAq_id(String aq_id) {
		this.aq_id = aq_id;
	}
	public String getAq_a_id() {
		return aq_a_id;
	}
	public void setAq_a_id(String aq_a_id) {
		this.aq_a_id = aq_a_id;
	}
	public String getAq_question_count() {
		return aq_question_count;
	}
	public void setAq_question_count(String aq_question_count) {
		this.aq_question_count = aq_question_count;
	}
	public String getAq_result_count() {
		return aq_result_count;
	}
	public void setAq_result_count(String aq_result_count) {
		this.aq_result_count = aq_result_count;
	}
	public String getAq_join_user_count() {
		return aq_join_user_count;
	}
	public void setAq_join_user_count(String aq_join_user_count) {
		this.aq_join_user_count = aq_join_user_count;
	}
	public String getAq_type() {
		return aq_type;
	}
	public void setAq_type(String aq_type) {
		this.aq_type = aq_type;
	}
	public String getAq_status() {
		return aq_status;
	}
	public void setAq_status(String aq_status) {
		this.aq_status = aq_status;
	}
	public String getAq_last_join_time() {
		return aq_last_join_time;
	}
	public void setAq_last_join_time(String aq_last_join_time) {
		this.aq_last_join_time = aq_last_join_time;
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
	/**
	 * This boolean getter uses the is- form, unlike the String getters.
	 */
	public boolean isJoined() {
		return joined;
	}
	public void setJoined(boolean joined) {
		this.joined = joined;
	}
    public String getAq_hot_level() {
        return aq_hot_level;
    }
    public void setAq_hot_level(String aq_hot_level) {
        this.aq_hot_level = aq_hot_level;
    }
	
}
