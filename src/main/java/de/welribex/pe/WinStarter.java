/*
 * Windows entry point: the application instance gets the Windows platform first, then
 * startApplication runs it with the arguments.
 */
package de.welribex.pe;

import de.welribex.base.Starter;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.system.Platform;

public class WinStarter extends Starter
{
	public static void main(String[] args) {
		PADEditApplication app = PADEditApplication.getInstance();
		app.setPlatform(Platform.WINDOWS);
		startApplication(app, args);
	}
}
