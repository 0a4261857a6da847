/*
 * Mutable pair of a Lesson and the GameType, WORD or IMAGE, to use for it; the constructor sets
 * both and the setters may replace either.
 */
package com.brinotia.learning.model;

import cn.quavotia.model.data.Lesson;

public class GameDto {

	public enum GameType {
		WORD, IMAGE
	}

	private Lesson lesson;

	private GameType type;

	public GameDto(Lesson lesson, GameType type) {
		this.lesson = lesson;
		this.type = type;
	}

	public Lesson getLesson() {
		return lesson;
	}

	public void setLesson(Lesson lesson) {
		this.lesson = lesson;
	}

	public GameType getType() {
		return type;
	}

	public void setType(GameType type) {
		this.type = type;
	}
}
