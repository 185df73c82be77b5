/*
 * Bundles the services a PADEditApplication runs with, so code holding the context can reach the
 * application, localization, UI manager, platform and extension manager through one object. The
 * caller passes in the first four. The extension manager is created here, so each context gets its
 * own DefaultExtensionManager.
 */
package de.welribex.pe.application;

import de.welribex.base.application.ApplicationContext;
import de.welribex.base.application.LocalizationProvider;
import de.welribex.base.extension.DefaultExtensionManager;
import de.welribex.base.extension.ExtensionManager;
import de.welribex.base.ui.UIManager;
import de.welribex.system.Platform;

public class PADEditApplicationContext implements
		ApplicationContext<PADEditApplication> {

	private PADEditApplication application;
	private LocalizationProvider localizationProvider;
	private UIManager uiManager;
	private ExtensionManager extensionManager;
	private Platform platform;

	public PADEditApplicationContext(PADEditApplication application,
			LocalizationProvider localizationProvider, UIManager uiManager,
			Platform platform) {
		this.application = application;
		this.localizationProvider = localizationProvider;
		this.uiManager = uiManager;
		this.platform = platform;
		// It is built here rather than passed in, so every context gets its own instance and
		// callers cannot supply a different one.
		this.extensionManager = new DefaultExtensionManager();
	}

	public PADEditApplication getApplication() {
		return application;
	}

	public LocalizationProvider getLocalizationProvider() {
		return localizationProvider;
	}

	public UIManager getUIManager() {
		return uiManager;
	}

	public Platform getPlatform() {
		return platform;
	}

	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}

}
