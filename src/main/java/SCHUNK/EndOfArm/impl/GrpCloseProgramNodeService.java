/*
 * Describes the close-gripper program node to the platform: a fixed id, a localized title, the
 * HTML view loaded from the bundle's resources, and that it is not deprecated and may not hold
 * child nodes. Each createNode call returns a new contribution bound to the given API and data
 * model.
 */
package SCHUNK.EndOfArm.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import galveDor.LanguagePack;

import java.io.InputStream;

public class GrpCloseProgramNodeService implements ProgramNodeService {
	
	@Override
	public String getId() {
		return "GrpCloseProgNode";
	}
	
	@Override
	public String getTitle() {
		return LanguagePack.getInstance().getTextResource().get_Title_Grp_Close();
	}
	
	@Override
	public InputStream getHTML() {
		return getClass().getResourceAsStream("/Schunk/Gripper/impl/GrpCloseProgramNode.html");
	}
	
	@Override
	public boolean isDeprecated() {
		return false;
	}
	
	@Override
	public boolean isChildrenAllowed() {
		return false;
	}
	
	@Override
	public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
		return new GrpCloseProgramNodeContribution(api, model);
	}
}
