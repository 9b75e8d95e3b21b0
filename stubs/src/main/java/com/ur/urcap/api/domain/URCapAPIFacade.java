// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain;

public class URCapAPIFacade {
	private static URCapAPI api;

	// Set by the host before it starts any node.
	public static void setURCapAPI(URCapAPI urCapAPI) {
		api = urCapAPI;
	}

	public static URCapAPI getURCapAPI() {
		return api;
	}
}
