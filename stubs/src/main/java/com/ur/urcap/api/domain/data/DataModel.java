// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a node's saved values by key; a key that was never set gives the default.
 */
public class DataModel {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void set(String key, double value) {
		values.put(key, value);
	}

	public String get(String key, String defaultValue) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public double get(String key, double defaultValue) {
		Object value = values.get(key);
		return value instanceof Double ? (Double) value : defaultValue;
	}
}
