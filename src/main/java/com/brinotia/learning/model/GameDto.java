package com.brinotia.learning.model;

/**
 * Pairs a lesson with a game type, WORD or IMAGE.
 */
public class GameDto {

	public enum GameType {
		WORD, IMAGE
	}

	private LessonDto lesson;

	private GameType type;

	public GameDto(LessonDto lesson, GameType type) {
		this.lesson = lesson;
		this.type = type;
	}

	public LessonDto getLesson() {
		return lesson;
	}

	public void setLesson(LessonDto lesson) {
		this.lesson = lesson;
	}

	public GameType getType() {
		return type;
	}

	public void setType(GameType type) {
		this.type = type;
	}
}
