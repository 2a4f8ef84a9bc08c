/*
 * A mutable serializable user record of twenty string fields plus one nested TaoBaoProfile, with
 * plain accessors that store and return values unchanged. Serializing a User also writes its
 * profile, since that field is not transient and TaoBaoProfile is Serializable. It declares no
 * constructor, so the implicit no-argument one leaves every field null.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

/**
 * 用户bean
 */

public class User implements Serializable {

	/**
	 * Fixed stream identifier; because the profile is nested, the identifiers of both classes must
	 * match for a stored User to load.
	 */
	private static final long serialVersionUID = -7958329287180639235L;

	private String u_id;
	private String u_nickname;;
	private String u_name;
	/**
	 * Held as a plain, non-transient string, so whatever value is set here is included when the
	 * object is serialized.
	 */
	private String u_pwd;
	private String u_email;
	/**
	 * u_regtime, u_lastlogintime, u_regip and u_lastloginip are free text with no format enforced
	 * here, so parsing them is left to the reader.
	 */
	private String u_regtime;
	private String u_lastlogintime;
	private String u_regip;
	private String u_lastloginip;
	private String u_status;
	private String u_type;
	/**
	 * The binding fields are strings rather than booleans, so what they mean depends entirely on
	 * the values callers set.
	 */
	private String u_bindedsinauser;
	private String u_bindedtaobaouser;
	private String u_sinauser_nickname;
	private String u_avatar;
	private String u_taobaouser_nickname;
	private String u_qquser_nickname;
	private String u_gender;
	/**
	 * May be null; getTaobao_profile returns it with no fallback, so callers must check it before
	 * reading its fields.
	 */
	private TaoBaoProfile taobao_profile;
	private String u_bindedqquser;
	/**
	 * Stored apart from taobao_profile; setting one does not update the other, so the two can
	 * disagree.
	 */
	private String u_taobao_sid;

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_nickname() {
		return u_nickname;
	}

	public void setU_nickname(String u_nickname) {
		this.u_nickname = u_nickname;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_pwd() {
		return u_pwd;
	}

	public void setU_pwd(String u_pwd) {
		this.u_pwd = u_pwd;
	}

	public String getU_avatar() {
		return u_avatar;
	}

	public void setU_avatar(String u_avatar) {
		this.u_avatar = u_avatar;
	}

	public String getU_email() {
		return u_email;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public String getU_regtime() {
		return u_regtime;
	}

	public void setU_regtime(String u_regtime) {
		this.u_regtime = u_regtime;
	}

	public String getU_lastlogintime() {
		return u_lastlogintime;
	}

	public void setU_lastlogintime(String u_lastlogintime) {
		this.u_lastlogintime = u_lastlogintime;
	}

	public String getU_regip() {
		return u_regip;
	}

	public void setU_regip(String u_regip) {
		this.u_regip = u_regip;
	}

	public String getU_lastloginip() {
		return u_lastloginip;
	}

	public void setU_lastloginip(String u_lastloginip) {
		this.u_lastloginip = u_lastloginip;
	}

	public String getU_status() {
		return u_status;
	}

	public void setU_status(String u_status) {
		this.u_status = u_status;
	}

	public String getU_type() {
		return u_type;
	}

	public void setU_type(String u_type) {
		this.u_type = u_type;
	}

	public String getU_bindedsinauser() {
		return u_bindedsinauser;
	}

	public void setU_bindedsinauser(String u_bindedsinauser) {
		this.u_bindedsinauser = u_bindedsinauser;
	}

	public String getU_bindedtaobaouser() {
		return u_bindedtaobaouser;
	}

	public void setU_bindedtaobaouser(String u_bindedtaobaouser) {
		this.u_bindedtaobaouser = u_bindedtaobaouser;
	}

	public String getU_bindedqquser() {
		return u_bindedqquser;
	}

	public void setU_bindedqquser(String u_bindedqquser) {
		this.u_bindedqquser = u_bindedqquser;
	}

	public String getU_sinauser_nickname() {
		return u_sinauser_nickname;
	}

	public void setU_sinauser_nickname(String u_sinauser_nickname) {
		this.u_sinauser_nickname = u_sinauser_nickname;
	}

	public String getU_taobaouser_nickname() {
		return u_taobaouser_nickname;
	}

	public void setU_taobaouser_nickname(String u_taobaouser_nickname) {
		this.u_taobaouser_nickname = u_taobaouser_nickname;
	}

	public String getU_qquser_nickname() {
		return u_qquser_nickname;
	}

	public void setU_qquser_nickname(String u_qquser_nickname) {
		this.u_qquser_nickname = u_qquser_nickname;
	}

	public String getU_gender() {
		return u_gender;
	}

	public void setU_gender(String u_gender) {
		this.u_gender = u_gender;
	}

	public TaoBaoProfile getTaobao_profile() {
		return taobao_profile;
	}

	public void setTaobao_profile(TaoBaoProfile taobao_profile) {
		this.taobao_profile = taobao_profile;
	}

	public String getU_taobao_sid() {
		return u_taobao_sid;
	}

	public void setU_taobao_sid(String u_taobao_sid) {
		this.u_taobao_sid = u_taobao_sid;
	}

}
