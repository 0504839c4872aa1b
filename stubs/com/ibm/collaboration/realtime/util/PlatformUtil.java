// Stand-in for the chat client's platform helpers; the chat client can't be had here.
package com.ibm.collaboration.realtime.util;

/**
 * Tells on which platform the chat client runs.
 */
public class PlatformUtil {
	/** Whether the chat client runs embedded in the mail client: unless client.embedded is false. */
	public static boolean isNotes() {
		return !"false".equals(System.getProperty("client.embedded")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
