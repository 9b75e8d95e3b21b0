// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IOModel {
	private final List<?> ios;

	public IOModel(List<?> ios) {
		this.ios = ios;
	}

	public <T> Collection<T> getIOs(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Object io : ios) {
			if (type.isInstance(io)) {
				found.add(type.cast(io));
			}
		}
		return found;
	}
}
