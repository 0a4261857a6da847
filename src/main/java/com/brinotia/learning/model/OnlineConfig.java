/*
 * Adds ad ids, a channel and two flags to the inherited server addresses. None of these fields has
 * a setter, so they are filled from the parsed config.
 */
package com.brinotia.learning.model;

import cn.quavotia.model.QuavotiaServer;

/**
 * The older splash's online config: the ad ids and, like QuavotiaServer, the server addresses;
 * each part applies only when its flag is set.
 */
public class OnlineConfig extends QuavotiaServer {
	private boolean adConfig;
	private String appid;
	private String adspace;
	private String channel;
	private boolean serverConfig;

	public boolean isAdConfig() {
		return adConfig;
	}

	public String getAppid() {
		return appid;
	}

	public String getAdspace() {
		return adspace;
	}

	public String getChannel() {
		return channel;
	}

	public boolean isServerConfig() {
		return serverConfig;
	}
}
