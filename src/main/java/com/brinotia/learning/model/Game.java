/*
 * Bundles a lesson with the kind of game played on it; both are fixed when the object is built.
 */
package com.brinotia.learning.model;

import cn.quavotia.model.data.Lesson;

/**
 * Pairs a lesson with a game type, WORD or IMAGE.
 */
public class Game {

	public enum GameType {
		WORD, IMAGE
	}

	private Lesson lesson;

	private GameType type;

	public Game(Lesson lesson, GameType type) {
		this.lesson = lesson;
		this.type = type;
	}

	public Lesson getLesson() {
		return lesson;
	}

	public GameType getType() {
		return type;
	}
}
