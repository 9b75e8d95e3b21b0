// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.ui.component;

public class InputEvent {
	public enum EventType {
		ON_CHANGE, ON_PRESSED
	}

	private final EventType eventType;

	public InputEvent(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}
}
