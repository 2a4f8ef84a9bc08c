/*
 * A mutable serializable holder for ten fb_-prefixed string fields, set and read through plain
 * accessors with no checks; it declares no constructor, so only the implicit no-argument one
 * exists.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class SuggestResult implements Serializable {
	/**
	 * A pinned serialVersionUID keeps streams written by this class readable after recompilation;
	 * a different value makes deserialization throw InvalidClassException.
	 */
	private static final long serialVersionUID = 6377609535478160769L;
	private String fb_content;
	private String fb_email;
	private String fb_device_id;
	/**
	 * Times are kept as strings, so ordering or comparing them depends on whatever format the
	 * setter was given.
	 */
	private String fb_add_time;
	private String fb_id;
	private String fb_reply;
	private String fb_reply_time;
	/**
	 * This is a string rather than a boolean, so the values that mean yes or no are decided by the
	 * callers that set it.
	 */
	private String fb_is_reply;
	private String fb_status;
	private String fb_u_id;

	public String getFb_u_id() {
		return fb_u_id;
	}

	public void setFb_u_id(String fb_u_id) {
		this.fb_u_id = fb_u_id;
	}

	public String getFb_content() {
		return fb_content;
	}

	public void setFb_content(String fb_content) {
		this.fb_content = fb_content;
	}

	public String getFb_email() {
		return fb_email;
	}

	public void setFb_email(String fb_email) {
		this.fb_email = fb_email;
	}

	public String getFb_device_id() {
		return fb_device_id;
	}

	public void setFb_device_id(String fb_device_id) {
		this.fb_device_id = fb_device_id;
	}

	public String getFb_add_time() {
		return fb_add_time;
	}

	public void setFb_add_time(String fb_add_time) {
		this.fb_add_time = fb_add_time;
	}

	public String getFb_id() {
		return fb_id;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public String getFb_reply() {
		return fb_reply;
	}

	public void setFb_reply(String fb_reply) {
		this.fb_reply = fb_reply;
	}

	public String getFb_reply_time() {
		return fb_reply_time;
	}

	public void setFb_reply_time(String fb_reply_time) {
		this.fb_reply_time = fb_reply_time;
	}

	public String getFb_is_reply() {
		return fb_is_reply;
	}

	public void setFb_is_reply(String fb_is_reply) {
		this.fb_is_reply = fb_is_reply;
	}

	public String getFb_status() {
		return fb_status;
	}

	public void setFb_status(String fb_status) {
		this.fb_status = fb_status;
	}

}
