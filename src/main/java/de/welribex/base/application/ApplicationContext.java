package de.welribex.base.application;

import de.welribex.base.extension.ExtensionManager;
import de.welribex.base.ui.UIManager;
import de.welribex.system.Platform;

/**
 * Holds the services handed in at startup; passed to windows, utilities and extensions.
 * 
 * @param <A> The type of the application
 */
public interface ApplicationContext<A extends AbstractApplication<?>> {

  /**
   * Returns the application.
   * 
   * @return The application
   */
  A getApplication();

  /**
   * Returns the provider of localized texts.
   * 
   * @return The localization provider
   */
  LocalizationProvider getLocalizationProvider();

  /**
   * Returns the UI manager.
   * 
   * @return The UI manager
   */
  UIManager getUIManager();

  /**
   * Returns the platform the application runs on.
   * 
   * @return The platform
   */
  Platform getPlatform();

  /**
   * Returns the manager of the loaded extensions.
   * 
   * @return The extension manager
   */
  ExtensionManager getExtensionManager();
}
