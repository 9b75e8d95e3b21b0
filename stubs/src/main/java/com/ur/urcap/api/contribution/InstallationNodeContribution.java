// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface InstallationNodeContribution {
	void openView();

	void closeView();

	boolean isDefined();

	void generateScript(ScriptWriter writer);
}
