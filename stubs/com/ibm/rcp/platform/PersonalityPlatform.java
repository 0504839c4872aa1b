// Stand-in for the chat client's platform; the chat client can't be had here.
package com.ibm.rcp.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat client's platform, which tells its shutdown listeners when it shuts down.
 */
public class PersonalityPlatform {
	private static final List<IShutdownListener> listeners = new ArrayList<IShutdownListener>();

	public static synchronized void addShutdownListener(IShutdownListener listener) {
		listeners.add(listener);
	}

	/** Asks each listener kept, then forgets them; called by the chat client as it shuts down. */
	public static synchronized void shutdown() {
		for (IShutdownListener listener : listeners)
			listener.handleShutdown();
		listeners.clear();
	}
}
