// Stand-in for the chat client's community helpers; the chat client can't be had here.
package com.ibm.collaboration.realtime.im.community;

/**
 * Community helpers of the chat client.
 */
public class CommunityUtil {
	/** True for the chat client's default community, the one whose id is "default". */
	public static boolean isDefaultCommunity(String id) {
		return "default".equals(id); //$NON-NLS-1$
	}
}
