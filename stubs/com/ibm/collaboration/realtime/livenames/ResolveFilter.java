// Stand-in for the chat client's live-name filter interface; the chat client can't be had here.
package com.ibm.collaboration.realtime.livenames;

import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A filter that the chat client asks for the address of each name it shows; null leaves the name
 * as it is.
 */
public interface ResolveFilter {
	String filter(String name, CommunityConfig config);

	boolean isEnabled(CommunityConfig config);

	boolean isVisible(CommunityConfig config);

	void setEnabled(boolean enabled);

	Control createControls(Composite parent, CommunityConfig config);

	void initForm(CommunityConfig config);

	void formSubmitted(CommunityConfig config);

	void configSaved(CommunityConfig config);
}
