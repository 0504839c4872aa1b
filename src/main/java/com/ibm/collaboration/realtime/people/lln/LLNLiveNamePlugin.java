/*
 * Eclipse plugin activator that defines the preference keys and values used by the name resolver
 * and lookup daemon, and exposes the running instance so they can read its preferences.
 */
package com.ibm.collaboration.realtime.people.lln;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class LLNLiveNamePlugin extends Plugin {
	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.people.lln"; //$NON-NLS-1$
	
	public static final String PREF_DISABLE = "disable"; //$NON-NLS-1$
	
	public static final String PREF_HOST = "enable4Host"; //$NON-NLS-1$
	
	/**
	 * Holds one of the three values below, choosing which directories are searched.
	 */
	public static final String PREF_NAB = "lookup_NAB"; //$NON-NLS-1$
	public static final String PREF_NAB_LOCAL = "local"; //$NON-NLS-1$
	public static final String PREF_NAB_SERVER = "server"; //$NON-NLS-1$
	public static final String PREF_NAB_ALL = "both"; //$NON-NLS-1$
	
	/**
	 * Read as an int number of seconds.
	 */
	public static final String PREF_TIMEOUT = "session_timeout"; //$NON-NLS-1$
	public static final String PREF_CACHE_CLEARED = "cache_cleared"; //$NON-NLS-1$

	// The shared instance.
	private static LLNLiveNamePlugin plugin;
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
    	plugin = null;
		super.stop(context);
	}

	/**
	 * Returns null before start and after stop.
	 */
	public static LLNLiveNamePlugin getDefault() {
		return plugin;
	}
	
}
