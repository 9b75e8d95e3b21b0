// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.system.SystemSettings;

import java.util.ArrayList;
import java.util.List;

public class URCapAPI {
	private final IOModel ios;
	private final SystemSettings systemSettings;
	private final List<Object> installationNodes = new ArrayList<Object>();

	public URCapAPI(IOModel ios, SystemSettings systemSettings) {
		this.ios = ios;
		this.systemSettings = systemSettings;
	}

	public IOModel getIOs() {
		return ios;
	}

	public SystemSettings getSystemSettings() {
		return systemSettings;
	}

	// The host adds each installation node it creates.
	public void addInstallationNode(Object node) {
		installationNodes.add(node);
	}

	public <T> T getInstallationNode(Class<T> type) {
		for (Object node : installationNodes) {
			if (type.isInstance(node)) {
				return type.cast(node);
			}
		}
		return null;
	}
}
