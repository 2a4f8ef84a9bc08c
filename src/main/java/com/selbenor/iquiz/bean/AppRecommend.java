/*
 * Serializable holder for one recommended app entry, with a getter and setter for each field and
 * no other logic. Every field is a String, including the download counts, prices, score and
 * per-platform support values, so callers parse any number themselves. Only getRa_apk_url turns
 * null into an empty string; the other getters return null when a field is unset.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

public class AppRecommend implements Serializable{
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible; changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 482020398929646239L;
	
	private String ra_id;
	private String ra_name;
	private String ra_icon;
	private String ra_desc;
	/**
	 * Support values for each device type are stored as raw strings; nothing here checks what they
	 * hold.
	 */
	private String ra_support_iphone;
	private String ra_support_ipad;
	private String ra_support_android;
	private String ra_apple_app;
	/**
	 * The store link and the APK link are separate fields, and only the APK one is null-guarded
	 * below.
	 */
	private String ra_itunes_url;
	private String ra_apk_url;
	/**
	 * Counts, prices, sequence and score stay strings, so comparing or sorting them needs a parse
	 * first.
	 */
	private String ra_ios_download_count;
	private String ra_android_download_count;
	private String ra_status;
	private String ra_remark;
	private String ra_seq;	
	private String ra_ios_price;
	private String ra_android_price;
	private String ra_score;
	
	public String getRa_id() {
		return ra_id;
	}
	public void setRa_id(String ra_id) {
		this.ra_id = ra_id;
	}
	public String getRa_name() {
		return ra_name;
	}
	public void setRa_name(String ra_name) {
		this.ra_name = ra_name;
	}
	public String getRa_icon() {
		return ra_icon;
	}
	public void setRa_icon(String ra_icon) {
		this.ra_icon = ra_icon;
	}
	public String getRa_desc() {
		return ra_desc;
	}
	public void setRa_desc(String ra_desc) {
		this.ra_desc = ra_desc;
	}
	public String getRa_support_iphone() {
		return ra_support_iphone;
	}
	public void setRa_support_iphone(String ra_support_iphone) {
		this.ra_support_iphone = ra_support_iphone;
	}
	public String getRa_support_ipad() {
		return ra_support_ipad;
	}
	public void setRa_support_ipad(String ra_support_ipad) {
		this.ra_support_ipad = ra_support_ipad;
	}
	public String getRa_support_android() {
		return ra_support_android;
	}
	public void setRa_support_android(String ra_support_android) {
		this.ra_support_android = ra_support_android;
	}
	public String getRa_apple_app() {
		return ra_apple_app;
	}
	public void setRa_apple_app(String ra_apple_app) {
		this.ra_apple_app = ra_apple_app;
	}
	public String getRa_itunes_url() {
		return ra_itunes_url;
	}
	public void setRa_itunes_url(String ra_itunes_url) {
		this.ra_itunes_url = ra_itunes_url;
	}
	public String getRa_apk_url() {
		// Returns "" for null so callers can test or use the link without a null check.
		return ra_apk_url == null ? "" : ra_apk_url;
	}
	public void setRa_apk_url(String ra_apk_url) {
		this.ra_apk_url = ra_apk_url;
	}
	public String getRa_ios_download_count() {
		return ra_ios_download_count;
	}
	public void setRa_ios_download_count(String ra_ios_download_count) {
		this.ra_ios_download_count = ra_ios_download_count;
	}
	public String getRa_android_download_count() {
		return ra_android_download_count;
	}
	public void setRa_android_download_count(String ra_android_download_count) {
		this.ra_android_download_count = ra_android_download_count;
	}
	public String getRa_status() {
		return ra_status;
	}
	public void setRa_status(String ra_status) {
		this.ra_status = ra_status;
	}
	public String getRa_remark() {
		return ra_remark;
	}
	public void setRa_remark(String ra_remark) {
		this.ra_remark = ra_remark;
	}
	public String getRa_seq() {
		return ra_seq;
	}
	public void setRa_seq(String ra_seq) {
		this.ra_seq = ra_seq;
	}
	public String getRa_ios_price() {
		return ra_ios_price;
	}
	public void setRa_ios_price(String ra_ios_price) {
		this.ra_ios_price = ra_ios_price;
	}
	public String getRa_android_price() {
		return ra_android_price;
	}
	public void setRa_android_price(String ra_android_price) {
		this.ra_android_price = ra_android_price;
	}
	public String getRa_score() {
		return ra_score;
	}
	public void setRa_score(String ra_score) {
		this.ra_score = ra_score;
	}
	
	
}
