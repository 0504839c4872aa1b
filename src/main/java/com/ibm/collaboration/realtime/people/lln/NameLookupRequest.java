package com.ibm.collaboration.realtime.people.lln;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands a single name from the requesting thread over to the lookup daemon
 * and waits for its answer, using wait/notify on this object.
 */

class NameLookupRequest {
	private String _name;
	private String _results;
	private static final Logger logger = Logger.getLogger(Resolver.class.getPackage().getName());

	/**
	 * Timeout is in seconds; 0 means wait until notified. Returns the pending name, or null if
	 * none was set. A name set before the call is taken without waiting, and each name is taken
	 * once.
	 */
	synchronized String getRequest(long timeout) {
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.getRequest: waiting"); //$NON-NLS-1$ 
			if (_name == null)
				wait (timeout*1000);
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.getRequest: " + _name); //$NON-NLS-1$ 
		} catch (InterruptedException e) {
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.getRequest: interrupt"); //$NON-NLS-1$ 
		}
		String name = _name;
		_name = null;
		return(name);
	}
	
	synchronized String requestLookup(String name) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("NameLookupRequest.requestLookup: "+name); //$NON-NLS-1$ 
		String answer = null;
		// Setting the name before notify is what the daemon reads as a request; requests are
		// serialised by Resolver.filter being synchronized.
		_name = name;
		notify();
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.requestLookup: waiting"); //$NON-NLS-1$ 
			// Released by returnResults, which is always called after the daemon takes a request.
			wait();
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.requestLookup: running"); //$NON-NLS-1$ 
			answer = _results;
			// Cleared so the daemon's next wakeup does not see this name again as a new request.
			_results = null;
			_name = null;
		} catch (InterruptedException e) {
			if (logger.isLoggable(Level.FINER))
				logger.finer("NameLookupRequest.requestLookup: interrupt"); //$NON-NLS-1$ 
		}
		return answer;
	}
	
	synchronized void returnResults(String results) {
		_results = results;
		if (logger.isLoggable(Level.FINER))
			logger.finer("NameLookupRequest.returnResults: "+results); //$NON-NLS-1$ 
		notify();
	}
}
