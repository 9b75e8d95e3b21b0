/*
 * Creates the installation node contribution and supplies its HTML view and title. getTitle first
 * passes the robot's current localization to the shared LanguagePack instance, from which every
 * class here reads its texts, and then returns the localized title.
 */
package SCHUNK.EndOfArm.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.system.localization.Localization;

import galveDor.LanguagePack;

import java.io.InputStream;

public class GrpInstallationNodeService implements InstallationNodeService {
	/**
	 * Each call makes a new contribution bound to the given API and data model.
	 */
	public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
		return new GrpInstallationNodeContribution(api, model);
	}

	@Override
	public String getTitle() {
		Localization localization = URCapAPIFacade.getURCapAPI().getSystemSettings().getLocalization();

		LanguagePack.getInstance().setLocalization(localization);

		return LanguagePack.getInstance().getTextResource().getTitle();

	}

	@Override
	public InputStream getHTML() {
		return getClass().getResourceAsStream("/Schunk/Gripper/impl/installation.html");
	}
}
