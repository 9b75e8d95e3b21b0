/*
 * Backs the program node that closes the gripper. In a program it emits only a call to
 * EoaGrpClose(), a function written by the installation node's script. In its view, two buttons
 * switch the gripper outputs by hand. Each press asks the installation node for the output names
 * again and searches the robot's digital IOs for them, so a changed setting takes effect on the
 * next press.
 */
package SCHUNK.EndOfArm.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.io.DigitalIO;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Img;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.ImgComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.LabelComponent;

import galveDor.LanguagePack;
import galveDor.TextResource;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class GrpCloseProgramNodeContribution implements ProgramNodeContribution {
	private final DataModel model;
	private final URCapAPI api;

	private static final String btnClose_KEY = "buttonClose_KEY";
	private static final String btnOpen_KEY = "buttonOpen_KEY";
	private static final String LogoImg = "LogoImg";
	private static final String lbl_Open_Close = "lbl_Open_Close";
	private static final String lbl_DM = "lbl_DM";

	/**
	 * Texts come from the shared language pack, whose localization the installation service sets
	 * when it builds its title.
	 */
	private TextResource getTextResource() {
		return LanguagePack.getInstance().getTextResource();
	}

	/**
	 * Each annotated field is bound to the element with the same id in the node's HTML view; the
	 * ids are the constants above.
	 */
	@Label(id = lbl_Open_Close)
	private LabelComponent lbl_OpenClose;

	@Label(id = lbl_DM)
	private LabelComponent lbl_DirectMovement;

	@Input(id = btnClose_KEY)
	private InputButton btnClose;

	@Input(id = btnOpen_KEY)
	private InputButton btnOpen;

	@Img(id = LogoImg)
	public ImgComponent ImgLogo;

	public GrpCloseProgramNodeContribution(URCapAPI api, DataModel model) {
		this.api = api;
		this.model = model;
	}

	/**
	 * Both outputs go low, and after 15 ms only the close output goes high, so the two are never
	 * high together. The pause matches the 0.015 s script sleep. On interrupt the rest of the
	 * pause is skipped and the outputs are still set. Nothing is switched while either output is
	 * not among the robot's IOs.
	 */
	@Input(id = btnClose_KEY)
	private void onClosePress(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED && get_DOOpen() != null
				&& get_DOClose() != null) {
			get_DOOpen().setValue(false);
			get_DOClose().setValue(false);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			get_DOOpen().setValue(false);
			get_DOClose().setValue(true);
		}
	}

	/**
	 * Follows the same sequence as the close handler with the roles swapped: both outputs go low,
	 * there is a 15 ms pause, and the handler ends with the open output high and the close output
	 * low.
	 */
	@Input(id = btnOpen_KEY)
	private void onOpenPress(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED && get_DOOpen() != null
				&& get_DOClose() != null) {
			get_DOOpen().setValue(false);
			get_DOClose().setValue(false);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			get_DOClose().setValue(false);
			get_DOOpen().setValue(true);
		}
	}

	@Override
	public void openView() {
		lbl_OpenClose.setText(getTextResource().get_OpenClose());
		lbl_DirectMovement.setText(getTextResource().get_DirectMovement());
		btnOpen.setText(getTextResource().get_btn_Open());
		btnClose.setText(getTextResource().get_btn_Close());
		try {
			ImgLogo.setImage(ImageIO
					.read(getClass().getResource(getInstallation().getTextResource().get_Path_To_Logo_Image())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeView() {
	}

	@Override
	public String getTitle() {
		return getTextResource().get_Title_Grp_Close();
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		// The installation node's script defines this function; this node only calls it.
		writer.appendLine("EoaGrpClose()");
	}

	/**
	 * Scans every digital IO and returns the first whose default name equals the given one, for
	 * example "tool_out[1]". Returns null when nothing matches or the robot reports no digital
	 * IOs. Each name it scans is printed.
	 */
	private DigitalIO getDigitalIO(String defaultName) {
		Collection<DigitalIO> IOcollection = api.getIOs().getIOs(DigitalIO.class);
		if (IOcollection.size() > 0) {
			Iterator<DigitalIO> IO_itr = IOcollection.iterator();

			while (IO_itr.hasNext()) {
				DigitalIO thisIO = IO_itr.next();
				String thisDefaultName = thisIO.getDefaultName();
				System.out.println("Found an IO named " + thisDefaultName);
				if (thisDefaultName.equals(defaultName)) {
					return thisIO;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the name from the installation settings on each call and looks it up. For example,
	 * the Controller system with close number 3 gives "digital_out[3]".
	 */
	public DigitalIO get_DOClose() {
		String DO_Close = getInstallation().get_DO_Close();
		System.out.println(DO_Close);
		return getDigitalIO(DO_Close);
	}

	public DigitalIO get_DOOpen() {
		String DO_Open = getInstallation().get_DO_Open();
		System.out.println(DO_Open);
		return getDigitalIO(DO_Open);
	}

	private GrpInstallationNodeContribution getInstallation() {
		return api.getInstallationNode(GrpInstallationNodeContribution.class);
	}
}
