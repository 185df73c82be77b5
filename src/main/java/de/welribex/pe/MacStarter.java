/*
 * macOS entry point: marks the application instance with the macOS platform before starting it
 * with the arguments.
 */
package de.welribex.pe;

import de.welribex.base.Starter;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.system.Platform;

public class MacStarter extends Starter
{
	public static void main(String[] args) {
		PADEditApplication app = PADEditApplication.getInstance();
		app.setPlatform(Platform.MACOS);
		startApplication(app, args);
	}
}
