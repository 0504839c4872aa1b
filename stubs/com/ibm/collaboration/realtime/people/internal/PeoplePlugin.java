// Stand-in for the chat client's people plug-in; the chat client can't be had here.
package com.ibm.collaboration.realtime.people.internal;

/**
 * The chat client's people plug-in, which owns the persistent people cache.
 */
public class PeoplePlugin {
	private static final PeoplePlugin plugin = new PeoplePlugin();
	private final PersistentCacheMgr cacheMgr = new PersistentCacheMgr();

	public static PeoplePlugin getDefault() {
		return plugin;
	}

	public PersistentCacheMgr getPersistentCacheMgr() {
		return cacheMgr;
	}
}
