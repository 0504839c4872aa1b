// Stand-in for the chat client's persistent people cache; the chat client can't be had here.
package com.ibm.collaboration.realtime.people.internal;

import java.util.logging.Logger;

/**
 * The chat client's persistent cache of people and their resolved names.
 */
public class PersistentCacheMgr {
	private static final Logger logger = Logger.getLogger(PersistentCacheMgr.class.getName());

	public void resetCache() {
		logger.info("Persistent people cache reset"); //$NON-NLS-1$
	}
}
