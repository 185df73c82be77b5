/*
 * Linux entry point: sets the Linux platform on the application, then starts it with the
 * command-line arguments.
 */
package de.welribex.pe;

import de.welribex.base.Starter;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.system.Platform;

public class LinuxStarter extends Starter
{
	public static void main(String[] args) {
		PADEditApplication app = PADEditApplication.getInstance();
		app.setPlatform(Platform.LINUX);
		startApplication(app, args);
	}
}
