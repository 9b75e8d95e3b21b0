// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain.io;

/**
 * One digital output of the robot; the stand-in prints each value it is set to.
 */
public class DigitalIO {
	private final String defaultName;

	public DigitalIO(String defaultName) {
		this.defaultName = defaultName;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setValue(boolean value) {
		System.out.println(defaultName + " = " + value);
	}
}
