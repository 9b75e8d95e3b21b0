/*
 * Holds the gripper's installation settings: the output system (Tool or Controller), the digital
 * output numbers for opening and closing, and a wait time after each movement. The view checks
 * number fields as they change and saves the output settings when it closes, while the wait time
 * is saved on each valid edit. generateScript turns the saved values into the EoaGrpOpen() and
 * EoaGrpClose() functions that the program nodes call. get_DO_Open and get_DO_Close give those
 * nodes the IO names to switch by hand.
 */
package SCHUNK.EndOfArm.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Img;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.ImgComponent;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import galveDor.LanguagePack;
import galveDor.TextResource;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.imageio.ImageIO;

public class GrpInstallationNodeContribution implements InstallationNodeContribution {
	private static final String nfTWait = "sTWait_KEY";
	private static final String DO_System_KEY = "DO_System_KEY";
	private static final String DO_Close_No = "DO_Close_No";
	private static final String DO_Open_No = "DO_Open_No";
	private static final String LogoImg = "LogoImg";
	private static final String GrpImg = "GrpImg";
	private static final String lbl_Title = "lbl_Title";
	private static final String lbl_TWait = "lbl_TWait_KEY";
	private static final String lbl_DO_Open = "lbl_DO_Open_KEY";
	private static final String lbl_DO_Close = "lbl_DO_Close_KEY";

	TextResource getTextResource() {
		return LanguagePack.getInstance().getTextResource();
	}

	/**
	 * These strings are both the drop-down items and the stored system value; every check compares
	 * against tool, so any other stored value is handled as Controller.
	 */
	private String controller = "Controller";
	private String tool = "Tool";

	private DataModel model;
	private URCapAPI api;

	@Input(id = nfTWait)
	public InputTextField sTWaitField;

	@Label(id = lbl_TWait)
	public LabelComponent lb_TWait;

	@Label(id = lbl_DO_Open)
	public LabelComponent lb_DO_Open;

	@Label(id = lbl_DO_Close)
	public LabelComponent lb_DO_Close;

	@Label(id = lbl_Title)
	public LabelComponent lb_Title;

	@Select(id = DO_System_KEY)
	public SelectDropDownList DO_System;

	@Input(id = DO_Close_No)
	public InputTextField DONo_Close;

	@Input(id = DO_Open_No)
	public InputTextField DONo_Open;

	@Img(id = LogoImg)
	public ImgComponent ImgLogo;

	@Img(id = GrpImg)
	public ImgComponent ImgGrp;

	public GrpInstallationNodeContribution(URCapAPI api, DataModel model) {
		this.model = model;
		this.api = api;
	}

	// #########################################################
	// In the following section all UI Actions are handled:
	@Input(id = nfTWait)
	private void on_TWait_Change(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			// A decimal comma is accepted, so "0,5" is stored as 0.5 seconds. Text that is still
			// not a number is replaced by the saved wait time.
			try {
				set_fTWait(Float.valueOf(sTWaitField.getText().replace(",", ".")));
			} catch (NumberFormatException e) {
				sTWaitField.setText(String.valueOf(get_fTWait()));
			}
		}
	}

	@Input(id = DO_Open_No)
	private void on_DO_No_Open_Change(InputEvent event) {
		// With Tool selected, only 0 and 1 pass: "2" is reset to "0" and a popup is shown. With
		// Controller, any integer passes. Text that is not an integer is replaced by the saved
		// number. Nothing is written to the model here; closeView saves the field.
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			try {
				if (Integer.valueOf(DONo_Open.getText()) > 1) {
					if (DO_System.getSelectedItem().equals(tool)) { // Tool
						DONo_Open.setText("0");
						Create_Popup(getTextResource().get_Error_IO_Config());
					}
				}
			} catch (NumberFormatException e) {
				DONo_Open.setText(get_DONo_Open());
			}
		}
	}

	@Input(id = DO_Close_No)
	private void on_DO_No_Close_Change(InputEvent event) {
		// Makes the same check as for the open output, but a number above 1 on Tool resets to "1".
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			try {
				if (Integer.valueOf(DONo_Close.getText()) > 1) {
					if (DO_System.getSelectedItem().equals(tool)) { // Tool
						DONo_Close.setText("1");
						Create_Popup(getTextResource().get_Error_IO_Config());
					}
				}
			} catch (NumberFormatException e) {
				DONo_Close.setText(get_DONo_Close());
			}
		}
	}

	@Select(id = DO_System_KEY)
	private void on_DO_System_Change(SelectEvent event) {
		if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {
			setTool();
		}
	}

	/**
	 * Tool fixes the numbers to close 1 and open 0 and locks the fields; Controller unlocks them
	 * and keeps what they show.
	 */
	private void setTool() {
		if (DO_System.getSelectedItem().equals(tool)) {
			DONo_Close.setText("1");
			DONo_Close.setEnabled(false);
			DONo_Open.setText("0");
			DONo_Open.setEnabled(false);
		} else {
			DONo_Close.setEnabled(true);
			DONo_Open.setEnabled(true);
		}
	}

	// #########################################################
	@Override
	public void openView() {
		lb_TWait.setText(getTextResource().get_TWait());
		lb_DO_Close.setText(getTextResource().get_DO_Close());
		lb_DO_Open.setText(getTextResource().get_DO_Open());
		lb_Title.setText(getTextResource().getTitle());
		sTWaitField.setText(String.valueOf(get_fTWait()));
		// The list is filled before the saved system is selected. setTool runs before the saved
		// numbers are written, so the fields end up showing the saved numbers rather than the Tool
		// defaults.
		addItems_DIO(DO_System);
		DO_System.selectItem(get_DO_Sys());
		setTool();
		DONo_Close.setText(get_DONo_Close());
		DONo_Open.setText(get_DONo_Open());
		try {
			ImgLogo.setImage(ImageIO
					.read(getClass().getResource(getTextResource().get_Path_To_Logo_Image())));
			ImgGrp.setImage(ImageIO.read(
					getClass().getResource(getTextResource().get_Path_To_Gripper_Image())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeView() {
		// Equal numbers only raise a popup; both values are still saved below.
		if (DONo_Close.getText().equals(DONo_Open.getText())) {
			Create_Popup(getTextResource().get_Error_IO_Config());
		}
		set_DONo_Close(DONo_Close.getText());
		set_DONo_Open(DONo_Open.getText());
		set_DO_Sys(String.valueOf(DO_System.getSelectedItem()));
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	// Write variables to the script file
	@Override
	public void generateScript(ScriptWriter writer) {
		// The four lines differ only in output number and value. For example, Tool with open
		// number 0 gives "set_tool_digital_out(0, True)".
		String set_Open_True = ln_DO(get_DO_Sys(), get_DONo_Open(), "True");
		String set_Open_False = ln_DO(get_DO_Sys(), get_DONo_Open(), "False");
		String set_Close_True = ln_DO(get_DO_Sys(), get_DONo_Close(), "True");
		String set_Close_False = ln_DO(get_DO_Sys(), get_DONo_Close(), "False");

		// Identical lines mean open and close share one output. The script then shows the error
		// and halts before the functions are defined.
		if (set_Open_True.equals(set_Close_True)) {
			writer.appendLine("popup(\"" + getTextResource().get_Error_IO_Config() + "\")");
			writer.appendLine("halt");
		}

		if (get_DO_Sys().equals(tool)) {
			writer.appendLine("set_tool_voltage(24)");
		}

		// Each function clears the other output, waits 0.015 s so both are never high together,
		// sets its own output, and then waits the configured time.
		writer.appendLine("def EoaGrpOpen():");
		writer.appendLine(set_Close_False);
		writer.sleep(0.015);
		writer.appendLine(set_Open_True);
		writer.sleep(get_fTWait());
		writer.appendLine("end");
		writer.appendLine("def EoaGrpClose():");
		writer.appendLine(set_Open_False);
		writer.sleep(0.015);
		writer.appendLine(set_Close_True);
		writer.sleep(get_fTWait());
		writer.appendLine("end");
	}

	private void addItems_DIO(SelectDropDownList DIO) {
		DIO.removeAllItems();
		DIO.addItem(tool);
		DIO.addItem(controller);
	}

	private String ln_DO(String Sys, String No, String value) {
		if (Sys.equals(tool)) {
			return "set_tool_digital_out(" + No + ", " + value + ")";
		}
		return "set_digital_out(" + No + ", " + value + ")";
	}

	// ##############################################################
	// Set variables
	private void set_fTWait(float fValue) {
		model.set("fTWait", fValue);
	}

	public void set_DONo_Open(String value) {
		model.set("DO_No_Open", value);
	}

	public void set_DONo_Close(String value) {
		model.set("DO_No_Close", value);
	}

	public void set_DO_Sys(String value) {
		model.set("DO_System", value);
	}

	// ##############################################################
	// Get variables
	private float get_fTWait() {
		// Defaults to 0.5 s when nothing has been saved.
		return (float) model.get("fTWait", 0.5);
	}

	/**
	 * The defaults are open on output 0, close on output 1 and the Tool system, which match what
	 * setTool enforces.
	 */
	public String get_DONo_Open() {
		return model.get("DO_No_Open", "0");
	}

	public String get_DONo_Close() {
		return model.get("DO_No_Close", "1");
	}

	public String get_DO_Sys() {
		return model.get("DO_System", tool);
	}

	/**
	 * Gives the IO default name in the form the IO list reports it, such as "tool_out[1]" or
	 * "digital_out[1]"; the program nodes search for exactly this string.
	 */
	public String get_DO_Close() {
		if (get_DO_Sys().equals(tool)) {
			return "tool_out[" + get_DONo_Close() + "]";
		}
		return "digital_out[" + get_DONo_Close() + "]";
	}

	public String get_DO_Open() {
		if (get_DO_Sys().equals(tool)) {
			return "tool_out[" + get_DONo_Open() + "]";
		}
		return "digital_out[" + get_DONo_Open() + "]";
	}

	// Sends a popup script command to the robot's primary interface
	private void Create_Popup(String message) {
		// The text is wrapped in a popup() script call and sent to port 30001 on the local host.
		// The connect waits at most 2000 ms, and any I/O error is only printed.
		message = "popup(\"" + message + "\")";
		SocketAddress primaryInterface = new InetSocketAddress("127.0.0.1", 30001);
		try (Socket socket = new Socket()) {
			socket.connect(primaryInterface, 2000);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.println(message);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
