/*
 * Remembers which channel names are private: only private channels are stored, so the presence of
 * a key is the flag itself.
 */
package com.obmelix.oci.pbx.starface.tracker;

public class PrivateFlagTracker extends EventTracker<String, Boolean> {

	@Override
	public Boolean getData(String channelName) {
		// Unknown channels read as false, never null.
		if (trackerData.containsKey(channelName)) {
			return true;
		}
		
		return false;
	}
	
	public void addChannel(String channelName, boolean isPrivate) {
		// Null names and non-private channels are skipped, keeping the map limited to private
		// ones.
		if (channelName == null || !isPrivate) {
			return;
		}
		
		trackerData.put(channelName, isPrivate);
	}
	
	public void removeChannel(String channelName) {
		if (channelName == null) {
			return;
		}
		
		trackerData.remove(channelName);
	}
}
