/*
 * Groups one QuizDesc, one QuizResult and two lists into a single object; it does not implement
 * Serializable.
 */
package com.selbenor.iquiz.bean;

import java.util.ArrayList;
import java.util.List;

public class QuizResultParams {

	private QuizDesc quiz;
	private QuizResult result;
	private List<QuizResultAnalytics> resultanalytics;
	private List<Comment> comments;

	public QuizResultParams() {

	}

	public QuizDesc getQuiz() {
		return quiz;
	}

	public void setQuiz(QuizDesc quiz) {
		this.quiz = quiz;
	}

	public QuizResult getResult() {
		// A null field yields a fresh empty QuizResult that is not stored, so changes made to it
		// are lost and each call returns a new object.
		return result != null ? result : new QuizResult();
	}

	public void setResult(QuizResult result) {
		this.result = result;
	}

	public List<QuizResultAnalytics> getResultanalytics() {
		// Same fallback for the lists: while the field is null, each call gives a new, unstored
		// empty ArrayList.
		return resultanalytics != null ? resultanalytics
				: new ArrayList<QuizResultAnalytics>();
	}

	public void setResultanalytics(List<QuizResultAnalytics> resultanalytics) {
		this.resultanalytics = resultanalytics;
	}

	public List<Comment> getComments() {
		return comments != null ? comments : new ArrayList<Comment>();
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

}
