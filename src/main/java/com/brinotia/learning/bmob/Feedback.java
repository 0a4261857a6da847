/*
 * Carries one feedback message with the sender's contact, the app channel and version, the
 * installation id, the device name and the screen width and height. Only description can be read
 * back; the other fields are set before saving.
 */
package com.brinotia.learning.bmob;

import cn.bmob.v3.BmobObject;

/**
 * A feedback message sent from this installation, stored in the Bmob table Feedback.
 */
public class Feedback extends BmobObject {

	private String description;

	private String contact;

	private String channel;

	private String version;

	private String installationId;

	private String deviceName;

	private int width;

	private int height;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
