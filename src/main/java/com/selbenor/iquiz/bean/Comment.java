/*
 * Serializable holder for one comment: its time, its text, and the author's id, nickname and
 * avatar. The time, text and nickname getters return an empty string for null so they can be shown
 * directly, while getU_id and getU_avatar may return null.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class Comment implements Serializable
{

	private static final long serialVersionUID = -4069654760617167982L;

	private String aco_time;
	private String aco_text;
	private String u_nickname;
	private String u_id;
	private String u_avatar;
	
	public String getAco_time() {
		return aco_time == null ? "" : aco_time;
	}
	public void setAco_time(String aco_time) {
		this.aco_time = aco_time;
	}
	public String getAco_text() {
		return aco_text == null ? "" : aco_text;
	}
	public void setAco_text(String aco_text) {
		this.aco_text = aco_text;
	}
	public String getU_nickname() {
		return u_nickname == null ? "" : u_nickname;
	}
	public void setU_nickname(String u_nickname) {
		this.u_nickname = u_nickname;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getU_avatar() {
		return u_avatar;
	}
	public void setU_avatar(String u_avatar) {
		this.u_avatar = u_avatar;
	}
	
}
