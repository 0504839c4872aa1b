/*
 * Resolves live names in a Notes client by passing a name with a slash and no at sign to the
 * lookup daemon and returning its directory answer. The constructor reads the disable and host
 * preferences once. isEnabled allows only the default community on a cloud or matching host, and
 * on its first success creates the request object and the daemon. filter relies on isEnabled
 * running first, since lookupRequest is null until then.
 */
package com.ibm.collaboration.realtime.people.lln;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;
import com.ibm.collaboration.realtime.livenames.ResolveFilter;
import com.ibm.collaboration.realtime.people.internal.PeoplePlugin;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class Resolver implements ResolveFilter {
	private static final Logger logger = Logger.getLogger(Resolver.class.getPackage().getName());
	private NameLookupDaemon lookupThread = null;
	private NameLookupRequest lookupRequest;
    private String[] hosts;
    private boolean enabled=true;

	public Resolver() {
		if (PlatformUtil.isNotes()) {
			logger.fine("LLN.Resolver: Started"); //$NON-NLS-1$
			Preferences prefs = LLNLiveNamePlugin.getDefault().getPluginPreferences();
			if (!prefs.contains(LLNLiveNamePlugin.PREF_CACHE_CLEARED)) {
	        	//
	        	// Clear the persistent cache once, when no cleared indicator has been stored yet
	        	//
	        	PeoplePlugin.getDefault().getPersistentCacheMgr().resetCache();
	        	prefs.setValue(LLNLiveNamePlugin.PREF_CACHE_CLEARED, true);
	        	LLNLiveNamePlugin.getDefault().savePluginPreferences();
			}
            // Without a stored disable value, enabled stays true.
            if (prefs.contains(LLNLiveNamePlugin.PREF_DISABLE))
            	enabled = !prefs.getBoolean(LLNLiveNamePlugin.PREF_DISABLE);
            if (enabled) {
                    String hostList = prefs.getString(LLNLiveNamePlugin.PREF_HOST);
            // An empty host preference falls back to a single suffix; a list is split on commas
            // with no trimming, so any spaces stay part of each suffix.
            if (hostList == null || hostList.length()==0) {
            	hosts = new String[1];
            	hosts[0] = ".lotuslive.com"; //$NON-NLS-1$
            } else
                	hosts = hostList.split(","); //$NON-NLS-1$
            }
		}
	}
	
	public void configSaved(CommunityConfig config) {
	}

	public Control createControls(Composite parent, CommunityConfig config) {
		return null;
	}

	/**
	 * Synchronized so that only one name at a time goes through the single NameLookupRequest, and
	 * the caller blocks until the daemon answers. For example, a/b is looked up but a@b/c is not,
	 * and null is returned.
	 */
	public synchronized String filter(String name, CommunityConfig config) {
		String answer = null;
		if (this.isEnabled(config)) {
			if (logger.isLoggable(Level.FINER))
				logger.finer ("LLN.Resolve resolveName: " + name); //$NON-NLS-1$
			if (name.indexOf("@") == -1 && name.indexOf("/") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
				answer = lookupRequest.requestLookup(name);
			}
			if (logger.isLoggable(Level.FINER))
				logger.finer ("LLN.Resolve resolveName: " + name + " => " + answer); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return answer;
	}

	public void formSubmitted(CommunityConfig config) {
	}

	public void initForm(CommunityConfig config) {
	}

	public boolean isEnabled(CommunityConfig config) {
		boolean enabled = this.enabled && PlatformUtil.isNotes();
		if (enabled) {
			enabled = CommunityUtil.isDefaultCommunity(config.getId());
			if (enabled) {
				boolean hostFilter = false;
				if (!config.isCloud()) { //	non-cloud communities must match one of the configured hosts
					// hosts is set whenever this.enabled is true, which is checked above, so the
					// loop never sees a null array. Matching is by suffix, so chat.lotuslive.com
					// matches .lotuslive.com.
					for (int i=0; i<hosts.length; i++) {
						if(config.getHost().endsWith(hosts[i])) {
							hostFilter = true;
							// The daemon is created once, and its constructor blocks until the
							// lookup thread has started.
							if (lookupThread == null) {
								lookupRequest = new NameLookupRequest();
								lookupThread = new NameLookupDaemon(lookupRequest);
							}
							break;
						}
					}
				} else {
					hostFilter = true;
					if (lookupThread == null) {
						lookupRequest = new NameLookupRequest();
						lookupThread = new NameLookupDaemon(lookupRequest);
					}
				}
				enabled = hostFilter;
			}
		}
		return enabled;
	}

	public boolean isVisible(CommunityConfig config) {
		return false;
	}
	
	public void setEnabled(boolean enabled) {
	}
	
}
