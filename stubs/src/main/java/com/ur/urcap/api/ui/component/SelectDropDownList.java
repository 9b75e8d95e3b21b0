// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.ui.component;

import java.util.ArrayList;
import java.util.List;

public class SelectDropDownList {
	private final List<Object> items = new ArrayList<Object>();
	private Object selected;

	public void removeAllItems() {
		items.clear();
		selected = null;
	}

	public void addItem(Object item) {
		items.add(item);
	}

	// An item that is not in the list leaves the selection as it is.
	public void selectItem(Object item) {
		if (items.contains(item)) {
			selected = item;
		}
	}

	public Object getSelectedItem() {
		return selected;
	}

	@Override
	public String toString() {
		return items + " selected: " + selected;
	}
}
