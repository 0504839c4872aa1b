package com.ibm.collaboration.realtime.people.lln;

import com.ibm.rcp.platform.IShutdownListener;
import com.ibm.rcp.platform.PersonalityPlatform;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Directory;
import lotus.domino.DirectoryNavigator;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

/**
 * Daemon thread that does the actual Notes directory lookups.
 * 
 * If there are no requests for a period of sessionTimeout seconds, the Notes
 * session is recycled and recreated on the next request.
 */
class NameLookupDaemon implements Runnable, IShutdownListener {
	private static final Logger logger = Logger.getLogger(NameLookupDaemon.class.getPackage().getName());
	private volatile boolean running = false;
	/**
	 * Shared hand-off object with the requesting thread; all waits and notifies go through it.
	 */
	private NameLookupRequest queue;
	private Thread thread;
	private Vector locationProps;
	private Session session = null;
	private int sessionTimeout = 60;
	private String NABs=LLNLiveNamePlugin.PREF_NAB_ALL;
	
	NameLookupDaemon(NameLookupRequest queue) {
		this.queue = queue;
		locationProps = new Vector();
		locationProps.add("Name"); //$NON-NLS-1$
		locationProps.add("DirectoryServer"); //$NON-NLS-1$
		locationProps.add("MailServer"); //$NON-NLS-1$
		
		// Preferences are read once here, so changes take effect only when a new daemon is built.
		if (LLNLiveNamePlugin.getDefault().getPluginPreferences().contains(LLNLiveNamePlugin.PREF_NAB))
			NABs = LLNLiveNamePlugin.getDefault().getPluginPreferences().getString(LLNLiveNamePlugin.PREF_NAB);
		if (LLNLiveNamePlugin.getDefault().getPluginPreferences().contains(LLNLiveNamePlugin.PREF_TIMEOUT))
			sessionTimeout = LLNLiveNamePlugin.getDefault().getPluginPreferences().getInt(LLNLiveNamePlugin.PREF_TIMEOUT);
		
		PersonalityPlatform.addShutdownListener(this);
		
		thread = new Thread(this, "LLN NameLookup Thread"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();

		
		// Blocks the constructor until run has initialised the Notes thread; a first request made
		// before the daemon waits is taken by getRequest without waiting.
		while (!running) {
			try {
				if (logger.isLoggable(Level.FINE)) 
					logger.fine("NameLookupDaemon: Waiting for thead to start"); //$NON-NLS-1$
				Thread.sleep(100);
			} catch (Exception e) {}
		}
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("NameLookupDaemon: Thread started"); //$NON-NLS-1$
	}

	public void run() {
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("NameLookupDaemon: running"); //$NON-NLS-1$
		// Zero means wait without limit while no session is open; once a session exists it becomes
		// sessionTimeout seconds.
		long timeout = 0;
		String request;
		
		// Notes calls must come from a thread registered with Notes, so this runs before any
		// session is created.
		NotesThread.sinitThread();
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("NameLookupDaemon: Notes Thread inited"); //$NON-NLS-1$
		running = true;
		
		while (running) {
			String answer = null;
			request = this.queue.getRequest(timeout);
			// A null request also arrives after an interrupt or a spurious wakeup, and is treated
			// like a timeout.
			if (request == null) {	// timed out
				try {
					if (session != null) {
						session.recycle();
						// With the session gone, the daemon goes back to waiting without a timeout
						// until the next request.
						timeout = 0;
						session = null;
						if (logger.isLoggable(Level.FINE)) 
							logger.fine("NameLookupDaemon: Session endded"); //$NON-NLS-1$
					}
				} catch(NotesException e) {
					logger.log(Level.SEVERE, "Failed to recycle session", e); //$NON-NLS-1$
				}
			} else {
				if (logger.isLoggable(Level.FINE)) 
					logger.fine("NameLookupDaemon: processing request:<<<<<"); //$NON-NLS-1$
				try {
				if (logger.isLoggable(Level.FINE)) 
					logger.fine("NameLookupDaemon: lookup thread = " + Thread.currentThread()); //$NON-NLS-1$
				if (session == null) {
					session = NotesFactory.createSession();
					timeout = sessionTimeout;
					if (logger.isLoggable(Level.FINE)) 
						logger.fine("NameLookupDaemon: Session created"); //$NON-NLS-1$
				}
				if (logger.isLoggable(Level.FINE)) 
					logger.fine("NameLookupDaemon: Lookup Local: " + request); //$NON-NLS-1$
				// Local directory is tried first unless only the server is configured; the server
				// is asked only if that gives no answer.
				if (!this.NABs.equals(LLNLiveNamePlugin.PREF_NAB_SERVER)) // try to do a local lookup first
					answer = lookupIn(null, request);
				
				if (answer == null && !this.NABs.equals(LLNLiveNamePlugin.PREF_NAB_LOCAL)) {
					String serverToUse = this.getServerToUse();
					if (serverToUse != null) {
						if (logger.isLoggable(Level.FINE)) 
							logger.fine("NameLookupDaemon: Lookup Local: " + request + " on " +serverToUse); //$NON-NLS-1$ //$NON-NLS-2$
						answer = lookupIn(serverToUse, request);
					}
				}
				
				} catch(NotesException e) {
					logger.log(Level.SEVERE, "failed to open Notes Session", e); //$NON-NLS-1$
				} finally {
					if (logger.isLoggable(Level.FINE)) 
						logger.fine("NameLookupDaemon: processed request:>>>>"); //$NON-NLS-1$
					// Runs even when the lookup throws, so the waiting caller is always released,
					// with null on failure.
					this.queue.returnResults(answer);
				}
			}
		}
		// Balances sinitThread; reached only after stopDaemon clears running.
		NotesThread.stermThread();
	} 
	
	public void stopDaemon() {
		running = false;
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("Stop Lookup Deamon"); //$NON-NLS-1$
		// Wakes the daemon from its wait so the loop sees running cleared.
		thread.interrupt();
	}
	
	/**
	 * Finds the directory server for the current location; null if the location name is empty or
	 * no matching location document is found.
	 */
	private String getServerToUse() throws NotesException {
		String answer = null;
		String envString = session.getEnvironmentString("Location", true); //$NON-NLS-1$
		// The location environment string starts with the location name followed by a comma; a
		// string without a comma is the name alone, and a null string gives no location.
		int comma = envString == null ? -1 : envString.indexOf(","); //$NON-NLS-1$
		String location = comma == -1 ? envString : envString.substring(0, comma);
		if (location != null && location.length() != 0) {
			Directory dir = session.getDirectory();
			DirectoryNavigator dn = dir.lookupAllNames("($Locations)", locationProps); //$NON-NLS-1$
			//
			// Walk through the location list to find the correct one to use
			//
			dn.findFirstMatch();
			while (dn.isMatchLocated() && answer == null) {
				String value = (String)dn.getFirstItemValue().firstElement();
				if (value.equals(location)) {
					// Item values come in the order of locationProps: Name, DirectoryServer,
					// MailServer, so an empty directory server falls back to the mail server.
					answer = (String)dn.getNextItemValue().firstElement();
					if (answer.length() == 0)
						answer = (String)dn.getNextItemValue().firstElement();
					if (logger.isLoggable(Level.FINE))
						logger.fine("name=" + value + " server=" + answer); //$NON-NLS-1$ //$NON-NLS-2$
				}
				dn.findNextMatch();
			}
			dn.recycle();
			dir.recycle();
		}
		return answer;
	}
	
	private String lookupIn(String server, String name) throws NotesException {
		String answer = null;
		Directory dir;
		if (server == null) {
			dir = session.getDirectory();
		} else {
			dir = session.getDirectory(server);
		}
		// Only the first directory found is searched.
		dir.setSearchAllDirectories(false);
		DirectoryNavigator dn = dir.lookupNames("($Users)", name, "InternetAddress");  //$NON-NLS-1$//$NON-NLS-2$
		if (dn.isNameLocated()) {
			Vector v = dn.getFirstItemValue();
			// An answer is given only for exactly one non-empty string address; several values or
			// an empty one give null.
			if (v != null && v.size() == 1) {
				Object obj = v.firstElement();
				if (obj instanceof String) {
					if (((String)obj).length() != 0) {
						answer = (String)obj;
						if (logger.isLoggable(Level.FINE))
							logger.fine("NameLookupDaemon.lookupIn: " + name + " => " + answer); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		dn.recycle();
		// Lookup buffer and Notes objects are freed on each call, since the session is kept open
		// across requests.
		dir.freeLookupBuffer();
		dir.recycle();
		return answer;
	}

	/**
	 * Returning true lets platform shutdown go on after the daemon is told to stop.
	 */
	public boolean handleShutdown() {
		this.stopDaemon();
		return true;
	}
}
