// Stand-in for the robot's URCap API: only what the plug-in calls.
package com.ur.urcap.api.domain.script;

/**
 * Collects the lines of a URScript program.
 */
public class ScriptWriter {
	private final StringBuilder script = new StringBuilder();

	public void appendLine(String line) {
		script.append(line).append('\n');
	}

	public void sleep(double seconds) {
		appendLine("sleep(" + seconds + ")");
	}

	@Override
	public String toString() {
		return script.toString();
	}
}
