// Stand-in for the chat client's shutdown listener; the chat client can't be had here.
package com.ibm.rcp.platform;

/**
 * Told when the platform shuts down; true lets the shutdown go on.
 */
public interface IShutdownListener {
	boolean handleShutdown();
}
