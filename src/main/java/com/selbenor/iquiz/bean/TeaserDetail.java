/*
 * A flat serializable bean that carries two groups of string fields, one with the a_ prefix and
 * one with the at_ prefix, so one instance can be filled from both groups at once. Every accessor
 * stores or returns its value unchanged, and fields left unset read as null.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;

/**
 * 擂台详情bean
 * 
 */
public class TeaserDetail implements Serializable {

	/**
	 * Fixed stream identifier; while it matches, Java serialization can still load earlier
	 * instances after compatible changes such as added or removed fields.
	 */
	private static final long serialVersionUID = -6562380295857780294L;
	
	private String a_id;  //擂台ID
	private String a_c_id; //擂台分类ID
	private String a_title; //擂台标题
	private String a_desc;  //擂台描述
	private String a_thumb; //擂台缩略图
	private String a_type;  //擂台类型
	private String a_status; //擂台状态
	private String a_tag;  //擂台标签
	private String a_add_time; //擂台添加时间
	private String a_sa_id; //擂台所属商家ID
	private String a_publish_time;  //擂台发布时间

	/**
	 * The at_ group starts here; the class never compares at_a_id with a_id, so any link between
	 * the two groups is only what the setters were given.
	 */
	private String at_id;	//图文擂台ID
	private String at_a_id; //图文擂台的擂台ID
	private String at_answer;  //图文擂台的标准答案
	private String at_img;   //图文擂台的图片
	private String at_img_tag;   //图文擂台的图片标签
	/**
	 * The count is a string; incrementing it means parsing it first, and the caller must handle
	 * null or non-numeric text.
	 */
	private String at_join_user_count; //图文擂台的参与用户数量
	private String at_status;    //图文擂台的状态
	/**
	 * Like the other time fields, this is text in whatever format the setter received, so
	 * comparing strings orders times correctly only if that format sorts lexically.
	 */
	private String at_last_join_time;   //上次图文擂台的用户参与时间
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
		return a_add_time;
	}
	public void setA_add_time(String a_add_time) {
		this.a_add_time = a_add_time;
	}
	public String getA_sa_id() {
		return a_sa_id;
	}
	public void setA_sa_id(String a_sa_id) {
		this.a_sa_id = a_sa_id;
	}
	public String getA_publish_time() {
		return a_publish_time;
	}
	public void setA_publish_time(String a_publish_time) {
		this.a_publish_time = a_publish_time;
	}
	public String getAt_id() {
		return at_id;
	}
	public void setAt_id(String at_id) {
		this.at_id = at_id;
	}
	public String getAt_a_id() {
		return at_a_id;
	}
	public void setAt_a_id(String at_a_id) {
		this.at_a_id = at_a_id;
	}
	public String getAt_answer() {
		return at_answer;
	}
	public void setAt_answer(String at_answer) {
		this.at_answer = at_answer;
	}
	public String getAt_img() {
		return at_img;
	}
	public void setAt_img(String at_img) {
		this.at_img = at_img;
	}
	public String getAt_join_user_count() {
		return at_join_user_count;
	}
	public void setAt_join_user_count(String at_join_user_count) {
		this.at_join_user_count = at_join_user_count;
	}
	public String getAt_status() {
		return at_status;
	}
	public void setAt_status(String at_status) {
		this.at_status = at_status;
	}
	public String getAt_last_join_time() {
		return at_last_join_time;
	}
	public void setAt_last_join_time(String at_last_join_time) {
		this.at_last_join_time = at_last_join_time;
	}
	public String getAt_img_tag() {
		return at_img_tag;
	}
	public void setAt_img_tag(String at_img_tag) {
		this.at_img_tag = at_img_tag;
	}
	

	
}
