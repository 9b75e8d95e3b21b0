// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.ui.component;

public class InputTextField {
	private String text = "";
	private boolean enabled = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "[" + text + "]" + (enabled ? "" : " locked");
	}
}
