// Stand-in for the chat client's community configuration; the chat client can't be had here.
package com.ibm.collaboration.realtime.im.community.config;

/**
 * The configuration of one community the chat client is connected to.
 */
public class CommunityConfig {
	private final String id;
	private final String host;
	private final boolean cloud;

	public CommunityConfig(String id, String host, boolean cloud) {
		this.id = id;
		this.host = host;
		this.cloud = cloud;
	}

	public String getId() {
		return id;
	}

	public String getHost() {
		return host;
	}

	public boolean isCloud() {
		return cloud;
	}
}
