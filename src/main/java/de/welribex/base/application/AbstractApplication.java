package de.welribex.base.application;

import de.welribex.base.ui.UIManager;
import de.welribex.system.Platform;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.text.JTextComponent;

/**
 * The application singleton: holds the platform, the UI manager, the preferences and the texts.
 * 
 * @param <C> The type of the application context
 */
public abstract class AbstractApplication<C extends ApplicationContext<?>>
    implements LocalizationProvider {

  /** The preference key of the startup counter. */
  public static final String STARTUP_COUNT_KEY = "applicationStartupCount";

  /** The base name of the resource bundle that holds the texts. */
  private static final String BUNDLE_NAME = "resources.Localizable";

  private final Logger logger = Logger.getLogger(AbstractApplication.class.getName());

  private Platform platform;
  private UIManager uiManager;
  private Preferences preferences;
  private ResourceBundle bundle;

  /**
   * The stages of a version.
   */
  public enum VersionType {
    /** An early test version. */
    ALPHA,
    /** A test version. */
    BETA,
    /** A candidate for the release. */
    RELEASE_CANDIDATE,
    /** A released version. */
    FINAL
  }

  /**
   * Starts the application with the command line arguments.
   * 
   * @param args The command line arguments
   */
  public abstract void run(String[] args);

  /**
   * Returns the context handed to windows and extensions.
   * 
   * @return The application context
   */
  public abstract C getApplicationContext();

  /**
   * Returns the name of the application, which also names its preferences.
   * 
   * @return The name
   */
  public abstract String getApplicationName();

  /**
   * Returns the version of the application.
   * 
   * @return The version
   */
  public abstract double getApplicationVersion();

  /**
   * Returns the version type of the application.
   * 
   * @return The version type
   */
  public abstract VersionType getApplicationVersionType();

  /**
   * Returns whether the application runs without windows of its own.
   * 
   * @return <code>true</code> for an agent
   */
  public abstract boolean isAgent();

  /**
   * Prepares quitting: asks about unsaved changes and saves the state.
   * 
   * @return <code>true</code> if quitting may proceed
   */
  public abstract boolean handleQuit();

  /**
   * Opens the address in the desktop's browser, or mail program for "mailto:" addresses.
   * 
   * @param url The address
   * @return <code>true</code> if the desktop handled it
   * @throws IOException If the desktop could not open it
   */
  public abstract boolean openURL(String url) throws IOException;

  /**
   * Called when the user re-opens the running application from the desktop.
   */
  public void handleAppReOpen() {
    logger.fine("Application re-opened.");
  }

  /**
   * Called when the user asks the desktop for the about box.
   */
  public void handleAbout() {
    // Nothing by default.
  }

  /**
   * Called when the user asks the desktop for the preferences.
   */
  public void handlePreferences() {
    // Nothing by default.
  }

  /**
   * Called when the desktop asks the application to open a file.
   * 
   * @param file The path of the file
   */
  public void handleOpenFile(final String file) {
    // Nothing by default.
  }

  /**
   * Carries out operations necessary for application closure; run when the process ends.
   */
  protected void processShutdown() {
    // Nothing by default.
  }

  /**
   * Runs {@link #processShutdown()}; called once when the process ends.
   */
  public final void shutdown() {
    processShutdown();
  }

  /**
   * Handles a menu action that neither the window nor the application has a handler for: cut,
   * copy, paste and select all act on the focused text component.
   * 
   * @param menuID The id of the menu item
   * @param data The data of the menu item
   */
  public void handleFallbackMenuAction(final String menuID, final String data) {
    final Component focusOwner =
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    if (!(focusOwner instanceof JTextComponent)) {
      logger.fine("No handler for menu item \"" + menuID + "\".");
      return;
    }
    final JTextComponent textComponent = (JTextComponent) focusOwner;
    if ("menu.edit.cut".equals(menuID)) {
      textComponent.cut();
    } else if ("menu.edit.copy".equals(menuID)) {
      textComponent.copy();
    } else if ("menu.edit.paste".equals(menuID)) {
      textComponent.paste();
    } else if ("menu.edit.selectAll".equals(menuID)) {
      textComponent.selectAll();
    }
  }

  /**
   * Sets the platform the application runs on.
   * 
   * @param platform The platform
   */
  public void setPlatform(final Platform platform) {
    this.platform = platform;
  }

  /**
   * Returns the platform the application runs on.
   * 
   * @return The platform
   */
  public Platform getPlatform() {
    return platform;
  }

  /**
   * Returns the UI manager; the UI is blocked until the application unblocks it.
   * 
   * @return The UI manager
   */
  public synchronized UIManager getUIManager() {
    if (uiManager == null) {
      uiManager = new UIManager(this);
      uiManager.setUiBlocked(true);
    }
    return uiManager;
  }

  /**
   * Returns the preferences of this application, shared by all its windows.
   * 
   * @return The preferences
   */
  public synchronized Preferences getPreferences() {
    if (preferences == null) {
      preferences = getGlobalPreferences().node(getApplicationName());
    }
    return preferences;
  }

  /**
   * Returns the preferences shared by all applications of this maker.
   * 
   * @return The global preferences
   */
  public Preferences getGlobalPreferences() {
    return Preferences.userRoot().node("de/welribex");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getLocalizedString(final String key, final Object... args) {
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ROOT);
    }
    if (key == null || !bundle.containsKey(key)) {
      return String.valueOf(key);
    }
    return new MessageFormat(bundle.getString(key), Locale.ENGLISH).format(args);
  }

  /**
   * Returns whether the application runs in debug mode, set by the system property
   * "application.debug".
   * 
   * @return <code>true</code> in debug mode
   */
  public boolean isDebug() {
    return Boolean.getBoolean("application.debug");
  }

  /**
   * Returns how often the application has been started, this start included.
   * 
   * @return The number of starts
   */
  public int getApplicationStartupCount() {
    return getPreferences().getInt(STARTUP_COUNT_KEY, 0);
  }

  /**
   * Returns the page format of the default printer.
   * 
   * @return The page format
   */
  public PageFormat getPageFormat() {
    return PrinterJob.getPrinterJob().defaultPage();
  }

  /**
   * Finds and handles installed extensions: makes sure their directory exists.
   * 
   * @param directory The extensions directory
   * @param suffix The file name suffix of extensions
   */
  protected void manageExtensions(final Path directory, final String suffix) {
    try {
      Files.createDirectories(directory);
    } catch (IOException e) {
      logger.log(Level.WARNING, "Could not create the directory for " + suffix + " extensions \""
          + directory.toAbsolutePath() + "\".", e);
    }
  }
}
