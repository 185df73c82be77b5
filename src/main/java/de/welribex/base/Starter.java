package de.welribex.base;

import de.welribex.base.application.AbstractApplication;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.desktop.AppReopenedListener;
import java.io.File;
import java.util.prefs.Preferences;

/**
 * Starts an application; the main classes of the platforms extend it.
 */
public class Starter {

  /** The running application. */
  private static AbstractApplication<?> application;

  /**
   * Keeps the application for {@link #getApplication()}, counts the start, runs the application's
   * shutdown operations when the process ends, hands the desktop events to the application and
   * runs it.
   * 
   * @param app The application
   * @param args The command line arguments
   */
  protected static void startApplication(final AbstractApplication<?> app, final String[] args) {
    application = app;
    app.getUIManager();

    final Preferences preferences = app.getPreferences();
    preferences.putInt(AbstractApplication.STARTUP_COUNT_KEY,
        preferences.getInt(AbstractApplication.STARTUP_COUNT_KEY, 0) + 1);

    Runtime.getRuntime().addShutdownHook(new Thread(app::shutdown, "shutdown"));
    registerDesktopHandlers(app);

    app.run(args);
  }

  /**
   * Returns the running application.
   * 
   * @return The application, or <code>null</code> before the start
   */
  public static AbstractApplication<?> getApplication() {
    return application;
  }

  /**
   * Hands the desktop events that the platform supports to the application.
   */
  private static void registerDesktopHandlers(final AbstractApplication<?> app) {
    if (!Desktop.isDesktopSupported()) {
      return;
    }
    final Desktop desktop = Desktop.getDesktop();
    if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
      desktop.setAboutHandler(event -> EventQueue.invokeLater(app::handleAbout));
    }
    if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
      desktop.setPreferencesHandler(event -> EventQueue.invokeLater(app::handlePreferences));
    }
    if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
      desktop.setQuitHandler((event, response) -> EventQueue.invokeLater(() -> {
        if (app.handleQuit()) {
          response.performQuit();
        } else {
          response.cancelQuit();
        }
      }));
    }
    if (desktop.isSupported(Desktop.Action.APP_EVENT_REOPENED)) {
      desktop.addAppEventListener(
          (AppReopenedListener) event -> EventQueue.invokeLater(app::handleAppReOpen));
    }
    if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
      desktop.setOpenFileHandler(event -> EventQueue.invokeLater(() -> {
        for (final File file : event.getFiles()) {
          app.handleOpenFile(file.getPath());
        }
      }));
    }
  }
}
