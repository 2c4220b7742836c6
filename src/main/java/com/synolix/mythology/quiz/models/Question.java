/*
 * Holds one quiz item as QuestionParser builds it: prompt text or drawable name, the right answer,
 * the wrong answers and the level, all read through getters.
 */
package com.synolix.mythology.quiz.models;

import java.util.ArrayList;

/**
 * A question is either a text or, when the text is empty, the name of a drawable.
 */
public class Question {
	String text;
	String imageName;
	String correctAnswer;
	ArrayList<String> wrongAnswers;
	/**
	 * The index of QuestionParser's per-level list holding this question.
	 */
	int level;

	public Question(String text, String imageName, String correctAnswer, ArrayList<String> wrongAnswers, int level) {
		this.text = text;
		this.imageName = imageName;
		this.correctAnswer = correctAnswer;
		this.wrongAnswers = wrongAnswers;
		this.level = level;
	}

	public String getText() { return text; }
	public String getImageName() { return imageName; }
	public String getCorrectAnswer() { return correctAnswer; }
	/**
	 * Returns the list itself, so a caller's changes show in this question.
	 */
	public ArrayList<String> getWrongAnswers() { return wrongAnswers; }
	public int getLevel() { return level; }
}
