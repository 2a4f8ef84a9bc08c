/*
 * Serializable holder for one question step: the question, its options, one selected option, a
 * progress value and two counters.
 */
package com.selbenor.iquiz.bean;

import java.io.Serializable;
import java.util.List;

public class QuizDetailParams implements Serializable
{
	private static final long serialVersionUID = -1771542046573228879L;

	private QuizQuestion quizquestion;
	
	private List<QuizQuestionOption> quizquestionoptions;
	
	/**
	 * Read and written through two accessor pairs, getSelectedOptions and getSelectedoptions with
	 * matching setters, all of which act on this one field.
	 */
	private QuizQuestionOption selectedoptions;
	
	/**
	 * progress is a double, and totalcount and currentseq are ints, so all three read 0 until set.
	 */
	private double progress;
	
	private int totalcount;
	
	private int currentseq;

	public QuizQuestion getQuizquestion() {
		return quizquestion;
	}

	public void setQuizquestion(QuizQuestion quizquestion) {
		this.quizquestion = quizquestion;
	}

	public List<QuizQuestionOption> getQuizquestionoptions() {
		return quizquestionoptions;
	}

	public void setQuizquestionoptions(List<QuizQuestionOption> quizquestionoptions) {
		this.quizquestionoptions = quizquestionoptions;
	}

	public QuizQuestionOption getSelectedOptions() {
		return selectedoptions;
	}

	public void setSelectedOptions(QuizQuestionOption selectedOptions) {
		this.selectedoptions = selectedOptions;
	}
	
	public QuizQuestionOption getSelectedoptions() {
		return selectedoptions;
	}

	public void setSelectedoptions(QuizQuestionOption selectedoptions) {
		this.selectedoptions = selectedoptions;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getCurrentseq() {
		return currentseq;
	}

	public void setCurrentseq(int currentseq) {
		this.currentseq = currentseq;
	}
	
	
	
}
