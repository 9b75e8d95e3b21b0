/*
 * Runs the gripper plug-in end to end without a robot. Its Activator registers services in an
 * embedded Felix framework, and each test types commands into a new TeachPendant. Each test then
 * checks what reached System.out, where screens, popups, scripts and every output that DigitalIO
 * sets are printed. Felix and the services last for the whole class, but each pendant builds fresh
 * nodes with empty data models, so no test sees another's settings.
 */
package SCHUNK.EndOfArm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import galveDor.LanguagePack;

import org.apache.felix.framework.Felix;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import pendant.TeachPendant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each job as a user runs it: commands typed into the stand-in teach pendant, which reads the
 * services that Activator registers in Felix.
 */
public class GripperTest {
	/**
	 * JUnit creates this folder before startPlugin runs and deletes it after the class, so Felix
	 * always starts from empty storage.
	 */
	@ClassRule
	public static TemporaryFolder cache = new TemporaryFolder();

	private static Framework framework;

	@BeforeClass
	public static void startPlugin() throws Exception {
		// No bundle is installed, since the Activator and plug-in classes come from the test class
		// path; only the storage location needs configuring.
		framework = new Felix(Collections.singletonMap(Constants.FRAMEWORK_STORAGE, cache.getRoot().getPath()));
		framework.start();
		new Activator().start(framework.getBundleContext());
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		framework.stop();
		framework.waitForStop(0);
	}

	// Runs the commands in a new pendant, as at a fresh start, and returns all that it printed.
	private static String pendant(String... commands) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Swapped in before the pendant is built, because its constructor already prints the
		// menus; autoflush sends each println straight to the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// Each pendant binds port 30001 anew, so the previous one must have reached the end of
			// its input, where run closes that socket.
			new TeachPendant(framework.getBundleContext())
					.run(new BufferedReader(new StringReader(String.join("\n", commands))));
		} finally {
			System.setOut(console);
		}
		return printed.toString("UTF-8");
	}

	// The values written to the outputs, in order.
	private static List<String> outputs(String printed) {
		List<String> outputs = new ArrayList<String>();
		for (String line : printed.split("\n")) {
			// Keeps lines in the form DigitalIO prints them, such as tool_out[1] = true; the index
			// may have only one digit.
			if (line.matches("\\w+\\[\\d\\] = (true|false)")) {
				outputs.add(line);
			}
		}
		return outputs;
	}

	// What the last command that starts so printed, up to the next command.
	private static String after(String printed, String command) {
		// Takes the last prompt that starts with the command, so "type DO_Open_No" finds "> type
		// DO_Open_No 5"; a command never typed makes lastIndexOf give -1 and substring throw.
		String rest = printed.substring(printed.lastIndexOf("> " + command));
		int next = rest.indexOf("\n> ");
		return next < 0 ? rest : rest.substring(0, next + 1);
	}

	@Test
	public void pluginRegistersItsNodes() throws Exception {
		String printed = pendant();
		assertTrue(printed.contains("Installation: Gripper\n"));
		assertTrue(printed.contains("Program node GrpOpenProgNode: Gripper open\n"));
		assertTrue(printed.contains("Program node GrpCloseProgNode: Gripper close\n"));
	}

	@Test
	public void installationScreenShowsDefaults() throws Exception {
		// Elements appear in the order of the view's HTML; " locked" marks a text field turned off
		// with setEnabled(false).
		String screen = pendant("installation");
		assertTrue(screen.contains("== Gripper ==\n  lbl_Title: Gripper\n  lbl_TWait_KEY: Wait after switching (s)\n"
				+ "  sTWait_KEY: [0.5]\n  DO_System_KEY: [Tool, Controller] selected: Tool\n"
				+ "  lbl_DO_Open_KEY: Output that opens\n  DO_Open_No: [0] locked\n"
				+ "  lbl_DO_Close_KEY: Output that closes\n  DO_Close_No: [1] locked\n"
				+ "  LogoImg: image 120x40\n  GrpImg: image 160x160\n"));
	}

	@Test
	public void configurationIsSavedAndComesBack() throws Exception {
		// Adding a program node closes the installation screen and the last command reopens it, so
		// the final screen shows what survived closeView; "0,8" must be read as 0.8, while "abc"
		// and "x" keep the earlier values.
		String printed = pendant("installation", "select DO_System_KEY Controller", "type sTWait_KEY 0,8",
				"type sTWait_KEY abc", "type DO_Open_No x", "type DO_Open_No 3", "type DO_Close_No 4",
				"add GrpOpenProgNode", "installation");
		assertTrue(after(printed, "select").contains("DO_Open_No: [0]\n"));
		assertTrue(after(printed, "type sTWait_KEY abc").contains("sTWait_KEY: [0.8]\n"));
		assertTrue(after(printed, "type DO_Open_No x").contains("DO_Open_No: [0]\n"));
		assertFalse(printed.contains("error:"));
		String reopened = after(printed, "installation");
		assertTrue(reopened.contains("sTWait_KEY: [0.8]\n"));
		assertTrue(reopened.contains("selected: Controller\n"));
		assertTrue(reopened.contains("DO_Open_No: [3]\n"));
		assertTrue(reopened.contains("DO_Close_No: [4]\n"));
		assertFalse(printed.contains("popup:"));
	}

	@Test
	public void toolNumberAboveOneIsResetWithPopup() throws Exception {
		// Tool mode is the default; each popup directly follows its command because run reads the
		// port before show prints the screen.
		String printed = pendant("installation", "type DO_Open_No 5", "type DO_Close_No 7", "script");
		String popup = "popup: popup(\"Output error: open and close need two different outputs, 0 or 1 on the tool\")\n";
		assertTrue(after(printed, "type DO_Open_No").startsWith("> type DO_Open_No 5\n" + popup));
		assertTrue(after(printed, "type DO_Open_No").contains("DO_Open_No: [0] locked\n"));
		assertTrue(after(printed, "type DO_Close_No").startsWith("> type DO_Close_No 7\n" + popup));
		assertTrue(after(printed, "type DO_Close_No").contains("DO_Close_No: [1] locked\n"));
		assertFalse(after(printed, "script").contains("popup"));
	}

	@Test
	public void equalNumbersWarnOnCloseAndHaltTheScript() throws Exception {
		// On the controller, equal numbers raise no popup while typing; the script itself starts
		// with the popup and halt lines, and a popup also reaches the pendant's port.
		String printed = pendant("installation", "select DO_System_KEY Controller", "type DO_Open_No 2",
				"type DO_Close_No 2", "script");
		assertFalse(after(printed, "type DO_Close_No").contains("popup"));
		assertTrue(after(printed, "script").startsWith("> script\n"
				+ "popup(\"Output error: open and close need two different outputs, 0 or 1 on the tool\")\n"
				+ "halt\ndef EoaGrpOpen():\nset_digital_out(2, False)\n"));
		assertTrue(after(printed, "script").contains("popup: popup(\"Output error"));
	}

	@Test
	public void programScriptCallsTheInstallationFunctions() throws Exception {
		// With default settings the installation writes the voltage line and both functions once,
		// then each node adds only its call, in the order the nodes were added.
		String printed = pendant("add GrpOpenProgNode", "add GrpCloseProgNode", "script");
		assertTrue(printed.endsWith("> script\nset_tool_voltage(24)\n"
				+ "def EoaGrpOpen():\nset_tool_digital_out(1, False)\nsleep(0.015)\nset_tool_digital_out(0, True)\nsleep(0.5)\nend\n"
				+ "def EoaGrpClose():\nset_tool_digital_out(0, False)\nsleep(0.015)\nset_tool_digital_out(1, True)\nsleep(0.5)\nend\n"
				+ "EoaGrpOpen()\nEoaGrpClose()\n"));
	}

	@Test
	public void openNodeButtonsSwitchTheConfiguredOutputs() throws Exception {
		// With outputs 3 and 4, Open gives 4 off then 3 on, and Close gives 3 off then 4 on.
		String printed = pendant("installation", "select DO_System_KEY Controller", "type DO_Open_No 3",
				"type DO_Close_No 4", "add GrpOpenProgNode", "press buttonOpen_KEY", "press buttonClose_KEY");
		assertTrue(after(printed, "add").contains("== Gripper open ==\n  lbl_Open_Close: Open or close the gripper\n"
				+ "  lbl_DM: Caution: the buttons move the gripper at once\n"
				+ "  buttonOpen_KEY: <Open>\n  buttonClose_KEY: <Close>\n  LogoImg: image 120x40\n"));
		assertEquals("[digital_out[4] = false, digital_out[3] = true, digital_out[3] = false, digital_out[4] = true]",
				outputs(printed).toString());
	}

	@Test
	public void closeNodeButtonsClearBothOutputsFirst() throws Exception {
		// Each press first clears tool outputs 0 and 1, then switches like the open node: Close
		// adds 0 off, 1 on; Open adds 1 off, 0 on.
		String printed = pendant("add GrpCloseProgNode", "press buttonClose_KEY", "press buttonOpen_KEY");
		assertTrue(after(printed, "add").contains("== Gripper close ==\n  lbl_Open_Close: Open or close the gripper\n"));
		assertEquals("[tool_out[0] = false, tool_out[1] = false, tool_out[0] = false, tool_out[1] = true, "
				+ "tool_out[0] = false, tool_out[1] = false, tool_out[1] = false, tool_out[0] = true]",
				outputs(printed).toString());
	}

	@Test
	public void buttonsSwitchNothingWhileAnOutputIsMissing() throws Exception {
		// The pendant offers only digital_out[0] to digital_out[7], so output 9 is missing;
		// neither button may switch anything or throw.
		String printed = pendant("installation", "select DO_System_KEY Controller", "type DO_Close_No 9",
				"add GrpOpenProgNode", "press buttonOpen_KEY", "add GrpCloseProgNode", "press buttonClose_KEY");
		assertTrue(outputs(printed).isEmpty());
		assertFalse(printed.contains("error:"));
	}

	@Test
	public void textsFollowTheSystemLanguage() throws Exception {
		Locale system = Locale.getDefault();
		// Set before the pendant exists, since its constructor reads the default locale once for
		// the localization it gives the plug-in.
		Locale.setDefault(Locale.GERMANY);
		try {
			String printed = pendant("installation", "add GrpOpenProgNode", "add GrpCloseProgNode");
			assertEquals(Locale.GERMANY, LanguagePack.getInstance().getLocalization().getLocale());
			assertFalse(printed.contains(" !"));
			assertFalse(printed.contains(": \n"));
		} finally {
			Locale.setDefault(system);
		}
	}
}
