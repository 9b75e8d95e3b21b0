// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain.system.localization;

import java.util.Locale;

public class Localization {
	private final Locale locale;

	public Localization(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
