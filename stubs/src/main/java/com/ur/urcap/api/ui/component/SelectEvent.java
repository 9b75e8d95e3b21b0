// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.ui.component;

public class SelectEvent {
	public enum EventType {
		ON_SELECT
	}

	private final EventType event;

	public SelectEvent(EventType event) {
		this.event = event;
	}

	public EventType getEvent() {
		return event;
	}
}
