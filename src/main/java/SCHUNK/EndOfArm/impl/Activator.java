/*
 * Registers the plug-in's services when the OSGi bundle starts. These are two program node
 * services, one for opening and one for closing the gripper, and one installation node service
 * that holds the shared output settings. Stopping only logs a message.
 */
package SCHUNK.EndOfArm.impl;

import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	public void start(BundleContext context) throws Exception {
		System.out.println("Activator says Hello World!");

		context.registerService(ProgramNodeService.class, new GrpOpenProgramNodeService(), null);
		context.registerService(ProgramNodeService.class, new GrpCloseProgramNodeService(), null);
		context.registerService(InstallationNodeService.class, new GrpInstallationNodeService(), null);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		System.out.println("Activator says Goodbye World!");

	}

}
