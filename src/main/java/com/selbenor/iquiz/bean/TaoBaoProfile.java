/*
 * A mutable serializable holder for eleven utp_-prefixed strings, including the access, refresh
 * and mobile tokens and several time fields, with plain accessors that store and return values
 * unchanged. User holds one of these as a nested field, so it is serialized together with its
 * owning User.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

/**
 * 淘宝用户信息
 */

public class TaoBaoProfile implements Serializable {

	/**
	 * Fixed stream identifier; it must stay the same for serialized User objects that contain this
	 * profile to deserialize.
	 */
	private static final long serialVersionUID = -7923621176006366346L;

	/**
	 * The token strings are plain, non-transient fields, so they are written out whenever a
	 * profile is serialized.
	 */
	private String utp_access_token;

	private String utp_add_time;

	private String utp_taobao_user_id;

	/**
	 * Held as a string rather than a number, so any expiry calculation has to parse it and handle
	 * null first.
	 */
	private String utp_re_expires_in;

	private String utp_token_type;

	private String utp_u_id;

	private String utp_taobao_user_nick;

	private String utp_update_time;

	private String utp_refresh_token;

	private String utp_mobile_token;
	
	/**
	 * Kept apart from utp_update_time, so setting one does not change the other.
	 */
	private String utp_refresh_time;

	public TaoBaoProfile() {

	}

	public String getUtp_refresh_time() {
		return utp_refresh_time;
	}

	public void setUtp_refresh_time(String utp_refresh_time) {
		this.utp_refresh_time = utp_refresh_time;
	}

	public String getUtp_mobile_token() {
		return utp_mobile_token;
	}

	public void setUtp_mobile_token(String utp_mobile_token) {
		this.utp_mobile_token = utp_mobile_token;
	}

	public String getUtp_refresh_token() {
		return utp_refresh_token;
	}

	public void setUtp_refresh_token(String utp_refresh_token) {
		this.utp_refresh_token = utp_refresh_token;
	}

	public String getUtp_update_time() {
		return utp_update_time;
	}

	public void setUtp_update_time(String utp_update_time) {
		this.utp_update_time = utp_update_time;
	}

	public String getUtp_taobao_user_nick() {
		return utp_taobao_user_nick;
	}

	public void setUtp_taobao_user_nick(String utp_taobao_user_nick) {
		this.utp_taobao_user_nick = utp_taobao_user_nick;
	}

	public String getUtp_u_id() {
		return utp_u_id;
	}

	public void setUtp_u_id(String utp_u_id) {
		this.utp_u_id = utp_u_id;
	}

	public String getUtp_token_type() {
		return utp_token_type;
	}

	public void setUtp_token_type(String utp_token_type) {
		this.utp_token_type = utp_token_type;
	}

	public String getUtp_re_expires_in() {
		return utp_re_expires_in;
	}

	public void setUtp_re_expires_in(String utp_re_expires_in) {
		this.utp_re_expires_in = utp_re_expires_in;
	}

	public String getUtp_taobao_user_id() {
		return utp_taobao_user_id;
	}

	public void setUtp_taobao_user_id(String utp_taobao_user_id) {
		this.utp_taobao_user_id = utp_taobao_user_id;
	}

	public String getUtp_add_time() {
		return utp_add_time;
	}

	public void setUtp_add_time(String utp_add_time) {
		this.utp_add_time = utp_add_time;
	}

	public String getUtp_access_token() {
		return utp_access_token;
	}

	public void setUtp_access_token(String utp_access_token) {
		this.utp_access_token = utp_access_token;
	}

}
