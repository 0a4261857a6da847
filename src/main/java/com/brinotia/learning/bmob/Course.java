/*
 * Maps a Bmob Course row and carries the local download progress beside it.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * An online course of the Bmob table Course; process and state are the local download's
 * (percent; 0 not downloaded, 1 downloading, 2 downloaded).
 */
public class Course extends BmobObject {
	private int id;
	private String name;
	private BmobFile image;
	/**
	 * transient makes Gson's default serialization and Java serialization skip process and state,
	 * so they stay local values.
	 */
	private transient int process;
	private transient int state;

	/** This course as the library's course lists show it. */
	public cn.quavotia.model.data.Course toCourse() {
		// Copies only id and name; the image is not carried over.
		cn.quavotia.model.data.Course course = new cn.quavotia.model.data.Course();
		course.setId(id);
		course.setName(name);
		return course;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public BmobFile getImage() {
		return image;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
