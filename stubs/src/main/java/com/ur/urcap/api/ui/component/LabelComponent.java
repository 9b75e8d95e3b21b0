// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.ui.component;

public class LabelComponent {
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
