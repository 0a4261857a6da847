/*
 * Holds one notebook entry: its text content, a type from the Type constants, and four skill
 * sub-scores that calculateScore averages into the overall score.
 */
package com.brinotia.learning.model;

public class Notebook {

	/**
	 * The values stored in the type field.
	 */
	public interface Type {
		int RECORD = 1;
		int FAVORITE = 2;
	}

	private int id;
	/**
	 * The overall score, either set directly or derived by calculateScore from the four
	 * sub-scores.
	 */
	private int score;
	private int type;
	private String content;
	private int readScore;
	private int wordScore;
	private int imageScore;
	private int spellScore;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReadScore() {
		return readScore;
	}

	public void setReadScore(int readScore) {
		this.readScore = readScore;
	}

	public int getWordScore() {
		return wordScore;
	}

	public void setWordScore(int wordScore) {
		this.wordScore = wordScore;
	}

	public int getImageScore() {
		return imageScore;
	}

	public void setImageScore(int imageScore) {
		this.imageScore = imageScore;
	}

	public int getSpellScore() {
		return spellScore;
	}

	public void setSpellScore(int spellScore) {
		this.spellScore = spellScore;
	}

	/**
	 * Averages only the sub-scores above zero, so a zero or negative sub-score is left out of both
	 * the total and the count, and integer division truncates the result. Example: read 80, word
	 * 0, image 90 and spell 75 give 245 / 3 = 81. If no sub-score is positive, score keeps its
	 * previous value.
	 */
	public void calculateScore() {
		int total = 0;
		int count = 0;
		int tmpScore = 0;
		tmpScore = this.readScore;
		if (tmpScore > 0) {
			count++;
			total += tmpScore;
		}

		tmpScore = this.wordScore;
		if (tmpScore > 0) {
			count++;
			total += tmpScore;
		}

		tmpScore = this.imageScore;
		if (tmpScore > 0) {
			count++;
			total += tmpScore;
		}

		tmpScore = this.spellScore;
		if (tmpScore > 0) {
			count++;
			total += tmpScore;
		}

		if (count > 0) {
			this.score = total / count;
		}
	}
}
