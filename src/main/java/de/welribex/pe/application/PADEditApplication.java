package de.welribex.pe.application;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.configuration.menuConfig.jaxb.model.Entry;
import de.welribex.base.configuration.menuConfig.jaxb.model.EntryType;
import de.welribex.base.extension.exception.ExtensionLoadException;
import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.dialog.JExtendedDialog;
import de.welribex.base.ui.dialog.JExtendedOpenDialog;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.util.ApplicationUtilities;
import de.welribex.base.util.ui.frame.AboutBoxFrame;
import de.welribex.pe.constants.PADEditConstants;
import de.welribex.pe.constants.PrefConstants;
import de.welribex.pe.extension.ApplicationListenerExtension;
import de.welribex.pe.extension.ExportExtension;
import de.welribex.pe.ui.accessory.OpenPADFileOptions;
import de.welribex.pe.ui.dialog.SetupDialog;
import de.welribex.pe.ui.frame.EditorFrame;
import de.welribex.pe.ui.frame.PreferencesFrame;
import de.welribex.system.Platform;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

/**
 * The central backend class of the application.
 */
public class PADEditApplication extends AbstractApplication<PADEditApplicationContext> {

  private final Logger logger = Logger.getLogger(PADEditApplication.class.getName());

  /** The version of the application. */
  private static final double APPLICATION_VERSION = 1.9;
  /** The version type of the application. */
  private static final VersionType VERSION_TYPE = VersionType.FINAL;
  /** The name of the application. */
  private static final String APPLICATION_NAME = "PADEdit";

  /**
   * Counts down the two startup steps; reaches zero once startup has completed.
   */
  private final CountDownLatch startupLatch = new CountDownLatch(2);

  /** The maximum size of the recent files list. */
  private static final int MAX_RECENT_FILES = 10;

  /** The list of recent files. */
  private List<String> recentFiles = new ArrayList<>(MAX_RECENT_FILES + 1);
  /** The list of recent file encodings. */
  private List<String> recentFileEncodings = new ArrayList<>(MAX_RECENT_FILES + 1);

  /** The application context made available to extensions. */
  private PADEditApplicationContext applicationContext;

  /** Holds the different extension types as keys and their instances as values. */
  private final Map<Class<?>, List<?>> extensionInstances = new HashMap<>();

  /**
   * The singleton instance.
   * 
   * @return The singleton instance
   */
  public static PADEditApplication getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Caches the instances of each extension type.
   */
  private void initExtensions() {
    // Fills the per-type lists that updateExportMenu, processShutdown, handleFallbackMenuAction
    // and the startup listener loop read, so it has to run after loadExtensions.
    extensionInstances.put(ApplicationListenerExtension.class,
        getApplicationContext().getExtensionManager()
            .get(ApplicationListenerExtension.class, new Object[] {getApplicationContext()}));
    extensionInstances.put(ExportExtension.class,
        getApplicationContext().getExtensionManager()
            .get(ExportExtension.class, new Object[] {getApplicationContext()}));
  }

  /**
   * Initializes a new instance.
   */
  private PADEditApplication() {}

  /**
   * {@inheritDoc}
   */
  public void run(final String[] args) {
    logger.info("Application " + getApplicationName() + " " + getApplicationVersion() + " started!");
    applicationContext =
        new PADEditApplicationContext(this, this, getUIManager(), getPlatform());

    // The licence counts as accepted only with a non-zero acceptance date and licence version 1;
    // the setup is complete only when its stored value is exactly 2.
    final boolean licenceAccepted =
        getPreferences().getLong("licenceAcceptedDate", 0) != 0
            && getPreferences().getInt("acceptedLicenceVersion", 0) == 1;
    final boolean firstTimeSetupComplete =
        getPreferences().getInt("setupAssistantLastRun", 0) == 2;
    if (licenceAccepted && firstTimeSetupComplete) {
      continueStartup(args);
    } else {
      // The setup dialog is application modal, so setVisible blocks this EDT task until it closes;
      // continueStartup then runs on the EDT.
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          final List<SetupDialog.Step> includeSteps = new ArrayList<>();
          if (!licenceAccepted) {
            includeSteps.add(SetupDialog.Step.ACCEPT_LICENCE);
          }
          // The update check step is always shown, even when only the licence is missing.
          includeSteps.add(SetupDialog.Step.ENABLE_UPDATECHECK);

          final SetupDialog setupDialog =
              new SetupDialog(applicationContext, null, Dialog.ModalityType.APPLICATION_MODAL,
                  includeSteps);

          setupDialog.setLocationRelativeTo(null);
          setupDialog.setVisible(true);

          if (setupDialog.isLicenceAccepted()) {
            continueStartup(args);
          } else {
            // Declining the licence ends the process before any extension is loaded.
            System.exit(0);
          }
        }
      });
    }
  }

  /**
   * Continues the application startup sequence and after that invokes the UI related tasks on the
   * UI thread.
   * 
   * @param args Command line arguments
   */
  private void continueStartup(final String[] args) {
    // Indicate that the first startup step is finished.
    startupLatch.countDown();

    /*
     * Check for required charsets.
     */
    try {
      // Charset.forName throws if either code page is unsupported; CP850 is the fallback encoding
      // everywhere in this class.
      Charset.forName("CP850");
      Charset.forName("CP437");
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to handle required charsets: CP437 and CP850", e);
      try {
        EventQueue.invokeAndWait(() -> {
          new JExtendedDialog(getLocalizedString("Error"),
              getLocalizedString("CharsetsNotFound"), JOptionPane.ERROR_MESSAGE)
                  .showDialog();
        });
      } catch (InvocationTargetException e2) {
        // Ignored
      } catch (InterruptedException e2) {
        // Restores the interrupt flag that InterruptedException cleared.
        Thread.currentThread().interrupt();
      } finally {
        // Exits with status 1 whether the error dialog was shown, failed or was interrupted.
        System.exit(1);
      }
    }

    // Find and handle installed extensions.
    manageExtensions(getStorageDirectory().resolve(PADEditConstants.EXTENSIONS_DIRECTORY),
        PADEditConstants.EXTENSIONS_FILE_EXTENSION);

    // Load all extensions.
    loadExtensions();
    // Initialize the instance cache for extensions.
    initExtensions();

    /*
     * Invoke the UI related tasks on the UI thread.
     */
    EventQueue.invokeLater(() -> {
      // Appends to the in-memory lists, so it assumes they are still empty; a second call would
      // list every file twice.
      loadRecentFiles();
      updateRecentFilesMenu();
      updateExportMenu();

      // Second startup step; from here on handleQuit saves window state and asks about unsaved
      // changes.
      startupLatch.countDown();

      getUIManager().setUiBlocked(false);

      for (final Object extension : extensionInstances.get(ApplicationListenerExtension.class)) {
        ((ApplicationListenerExtension) extension).applicationStarted();
      }

      if (args.length > 0) {
        // Queued behind the current task, so the empty editor from showEditorWindow below already
        // exists; openFile then loads the first file into that empty, clean window instead of
        // creating another.
        EventQueue.invokeLater(() -> {
          for (final String fileName : args) {
            handleOpenFile(fileName);
          }
        });
      }

      if (!getUIManager().hasRegisteredApplicationWindow(EditorFrame.class)) {
        showEditorWindow();
      }

      handleStartupUserInteraction();

      // Checks for updates when the preference has never been set.
      if (getPreferences().getBoolean(PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP,
          PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT)) {
        ApplicationUtilities.checkForUpdates(applicationContext, false);
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleAppReOpen() {
    super.handleAppReOpen();
    if (getUIManager().getRegisteredApplicationWindows().isEmpty()) {
      showEditorWindow();
    }
  }

  /**
   * Manages program usage and initiates user interaction where appropriate.
   */
  private void handleStartupUserInteraction() {
    final int applicationStartupCount = getApplicationStartupCount();

    if (applicationStartupCount > 0) {
      // Asks for feedback on the 15th start and on every 50th (50, 100, 150, ...) until feedback
      // has been sent; the outer check keeps a count of 0 from matching the modulo test.
      if ((applicationStartupCount == 15 || applicationStartupCount % 50 == 0)
          && !getPreferences().getBoolean("feedbackSent", false)) {
        ApplicationUtilities.sendFeedback(applicationContext, PADEditConstants.FEEDBACK_ARTICLE_ID, true);
      }
    }
  }

  /**
   * Loads all extensions via {@link #loadExtension(Path)}.
   */
  private void loadExtensions() {
    final Path extensionsDir = getStorageDirectory().resolve(PADEditConstants.EXTENSIONS_DIRECTORY);
    // A missing extensions directory simply means no extensions are loaded.
    if (!extensionsDir.toFile().exists() || !extensionsDir.toFile().isDirectory()) {
      // Ignore if no extensions directory exists
      return;
    }
    // Load all extension files
    try (final Stream<Path> stream = Files.list(extensionsDir)) {
      // Takes only regular files whose name ends in the extension suffix, matched
      // case-sensitively; Files.list gives no fixed order, so load order is unspecified.
      final List<Path> extensions = stream
          .filter(
              extension -> extension.toFile().isFile() && extension.getFileName().toString()
                  .endsWith(PADEditConstants.EXTENSIONS_FILE_EXTENSION))
          .collect(Collectors.toList());

      for (final Path extension : extensions) {
        loadExtension(extension);
      }
    } catch (IOException e) {
      logger.log(Level.WARNING, "Failed to read extensions.", e);
    }
  }

  /**
   * Loads an extension.
   * 
   * @param extension File path of the extension
   */
  private void loadExtension(final Path extension) {
    // A failing extension is logged and skipped so the others still load.
    try {
      applicationContext.getExtensionManager().loadExtension(extension);
    } catch (ExtensionLoadException e) {
      logger.log(Level.WARNING, "Failed to load extension \"" + extension.getFileName() + "\".", e);
    }
  }

  /**
   * Adds the specified file and encoding to the front of the recent files list or, if the file is
   * already listed, updates its encoding.
   * 
   * @param file Recently opened file
   * @param encoding Encoding used to open the file or <code>null</code> if not required
   */
  public void addRecentFile(final File file, final String encoding) {
    // Duplicates are detected by path string, so the same file reached through a different path
    // gets its own entry.
    if (!recentFiles.contains(file.getPath())) {
      recentFiles.add(0, file.getPath());
      recentFileEncodings.add(0, encoding);
      // Keeps at most 10 entries: when an 11th file is added at the front, the one at index 10,
      // the oldest, is dropped from both lists.
      if (recentFiles.size() > MAX_RECENT_FILES) {
        recentFiles.remove(MAX_RECENT_FILES);
        recentFileEncodings.remove(MAX_RECENT_FILES);
      }
    } else {
      // A file already in the list keeps its position; only its encoding is replaced.
      final int index = recentFiles.indexOf(file.getPath());
      if (index < recentFileEncodings.size()) {
        recentFileEncodings.set(index, encoding);
      }
    }
    storeRecentFiles();
    updateRecentFilesMenu();
  }

  /**
   * Stores the current recent files list using the preferences.
   * 
   * @see #loadRecentFiles()
   */
  private void storeRecentFiles() {
    // Writes all 10 slots: with 3 files, keys 0 to 2 are written and keys 3 to 9 removed, so a
    // shorter list leaves no stale entries.
    for (int i = 0; i < MAX_RECENT_FILES; i++) {
      String storeString = null;
      String storeEncoding = null;
      if (i < recentFiles.size()) {
        storeString = recentFiles.get(i);
        if (i < recentFileEncodings.size()) {
          storeEncoding = recentFileEncodings.get(i);
        }
      }
      // If no encoding was provided we'll assume CP850
      if (storeEncoding == null) {
        storeEncoding = PADEditConstants.DEFAULT_FILE_ENCODING;
      }
      if (storeString != null) {
        getPreferences().put(PADEditConstants.APPLICATION_RECENT_FILES + i, storeString);
        getPreferences().put(PADEditConstants.APPLICATION_RECENT_FILE_ENCODINGS + i, storeEncoding);
      } else {
        // Remove the recent files that are no longer set
        getPreferences().remove(PADEditConstants.APPLICATION_RECENT_FILES + i);
        getPreferences().remove(PADEditConstants.APPLICATION_RECENT_FILE_ENCODINGS + i);
      }
    }
  }

  /**
   * Retrieves the recent file list using the preferences.
   * 
   * @see #storeRecentFiles()
   */
  private void loadRecentFiles() {
    // Load the file list from the preferences.
    for (int i = 0; i < MAX_RECENT_FILES; i++) {
      final String recentFile = getPreferences().get(PADEditConstants.APPLICATION_RECENT_FILES + i, null);
      final String recentFileEncoding = getPreferences().get(
          PADEditConstants.APPLICATION_RECENT_FILE_ENCODINGS + i, PADEditConstants.DEFAULT_FILE_ENCODING);
      // Stops at the first missing slot, which relies on storeRecentFiles writing slots without
      // gaps.
      if (recentFile == null) {
        break;
      }
      recentFiles.add(recentFile);
      recentFileEncodings.add(recentFileEncoding);
    }
  }

  /**
   * Updates the export menu and adds extension content as well.
   */
  private void updateExportMenu() {
    final UIManager uiManager = getUIManager();
    // Get the export menu entry.
    final List<Entry> exportMenuEntry =
        uiManager.getMenuConfiguration().getEntryByID("menu.file.export").getEntry();
    // Appends to the configured export menu, so calling this more than once would repeat the
    // extension entries.
    for (final Object extension : extensionInstances.get(ExportExtension.class)) {
      exportMenuEntry.addAll(((ExportExtension) extension).getExportMenuEntries());
    }
    logger.log(Level.FINE, "Updating export menu...");
    uiManager.updateAllMenus();
    logger.log(Level.FINE, "Done updating export menu.");
  }

  /**
   * Updates the recent files menu with the current list of recently opened files.
   */
  private void updateRecentFilesMenu() {
    final UIManager uiManager = getUIManager();
    // Get the recent file menu entry.
    final List<Entry> entry =
        uiManager.getMenuConfiguration().getEntryByID("menu.file.openRecentFiles").getEntry();
    // The recent files menu is rebuilt from scratch on every update.
    entry.clear();
    for (int i = 0, size = recentFiles.size(); i < size; i++) {
      final String recentFile = recentFiles.get(i);
      String recentFileEncoding = null;
      if (i < recentFileEncodings.size()) {
        recentFileEncoding = recentFileEncodings.get(i);
      }
      if (recentFileEncoding == null) {
        recentFileEncoding = PADEditConstants.DEFAULT_FILE_ENCODING;
      }
      final Entry e = new Entry();
      e.setId("menu.file.openRecentFiles." + recentFile);
      e.setText(new File(recentFile).getName());
      e.setEnabled(true);
      e.setHandlerMethod("handleOpenRecentFile");
      // Data is "path;encoding"; handleOpenRecentFile splits at the last ';', so
      // "C:\a;b\x.pad;CP850" gives the file "C:\a;b\x.pad" and the encoding "CP850".
      e.setData(recentFile + ";" + recentFileEncoding);

      entry.add(e);
    }
    // A non-empty list gets a separator and a clear entry; an empty list shows only a disabled
    // placeholder.
    if (!recentFiles.isEmpty()) {
      // Add a separator.
      final Entry separator = new Entry();
      separator.setType(EntryType.SEPARATOR);
      entry.add(separator);

      final Entry clearRecentFiles = new Entry();
      clearRecentFiles.setId("menu.file.clearRecentFiles");
      clearRecentFiles.setLabel("menu.file.clearRecentFiles");
      clearRecentFiles.setEnabled(true);
      clearRecentFiles.setHandlerMethod("handleClearRecentFiles");
      entry.add(clearRecentFiles);
    } else {
      final Entry noRecentFiles = new Entry();
      noRecentFiles.setId("menu.file.noRecentFiles");
      noRecentFiles.setLabel("menu.file.noRecentFiles");
      noRecentFiles.setEnabled(false);
      entry.add(noRecentFiles);
    }
    logger.log(Level.FINE, "Updating recent files menu...");
    uiManager.updateAllMenus();
    logger.log(Level.FINE, "Done updating recent files menu.");
  }

  /**
   * Clears the recent files menu and stores the cleared list.
   */
  public void handleClearRecentFiles() {
    recentFiles.clear();
    recentFileEncodings.clear();
    storeRecentFiles();
    updateRecentFilesMenu();
  }

  /**
   * Opens an editor window if necessary.
   */
  public void showEditorWindow() {
    if (!getUIManager().hasRegisteredApplicationWindow(EditorFrame.class)) {
      final EditorFrame editorFrame = new EditorFrame(applicationContext);
      getUIManager().registerApplicationWindow(editorFrame);
      getUIManager().showWindow(editorFrame);
    } else {
      final EditorFrame editorFrame =
          (EditorFrame) getUIManager().getLastRegisteredApplicationWindow(EditorFrame.class);
      getUIManager().showWindow(editorFrame);
    }
  }

  /**
   * Lets the user send feedback.
   */
  public void handleFeedback() {
    ApplicationUtilities.sendFeedback(applicationContext, PADEditConstants.FEEDBACK_ARTICLE_ID, false);
  }

  /**
   * Shows a windows for the first file matching the specified {@link File}.
   * 
   * @param file The file to search for
   * @return The window shown, or <code>null</code> if no window was shown
   */
  private EditorFrame showWindowForFile(final File file) {
    for (final EditorFrame editorFrame : getUIManager().getRegisteredApplicationWindows(
        EditorFrame.class)) {
      // File.equals compares the paths as given, not canonical paths.
      if (editorFrame.getCurrentFile() != null && editorFrame.getCurrentFile().equals(file)) {
        getUIManager().showWindow(editorFrame);
        return editorFrame;
      }
    }
    return null;
  }

  /**
   * Opens a file from the recent files menu.
   * 
   * @param id The id of the menu item
   * @param dataString The name of the file to open and the encoding with which to open it
   */
  public void handleOpenRecentFile(final String id, final String dataString) {
    File fileToOpen;
    String encoding;
    if (dataString.indexOf(';') != -1) {
      fileToOpen = new File(dataString.substring(0, dataString.lastIndexOf(';')));
      encoding = dataString.substring(dataString.lastIndexOf(';') + 1);
    } else {
      // No encoding stored.
      fileToOpen = new File(dataString);
      // Fall back to CP850
      encoding = PADEditConstants.DEFAULT_FILE_ENCODING;
    }

    openFile(fileToOpen, encoding);
  }

  /**
   * Opens a file. This method should ONLY be called on the EDT when having a specifc file to open
   * in mind.
   * 
   * @param fileToOpen The name of the file to open
   */
  public void handleOpenFile(final String fileToOpen) {
    // Only logs; the file is still opened, always as CP850.
    if (logger.isLoggable(Level.WARNING) && !EventQueue.isDispatchThread()) {
      logger.log(Level.WARNING, "handleOpenFile(file) called outside of the EDT!");
    }
    openFile(new File(fileToOpen), PADEditConstants.DEFAULT_FILE_ENCODING);
  }

  /**
   * Opens a file using a {@link File} dialog. On platforms other than macOS, if an
   * {@link EditorFrame} is frontmost, the file is opened in that window.
   */
  public void handleOpenFileUsingMenu() {
    // Outside macOS, a frontmost editor window receives the chosen file.
    if (getPlatform() != Platform.MACOS) {
      final AbstractApplicationWindow frontmostWindow = getUIManager().getFrontmostWindow();
      if (frontmostWindow instanceof EditorFrame) {
        openFile((EditorFrame) frontmostWindow);
      } else {
        openFile();
      }
    } else {
      openFile();
    }
  }

  /**
   * Opens a file using a {@link File} dialog.
   */
  private void openFile() {
    openFile(null);
  }

  /**
   * Opens a file using a {@link File} dialog.
   * 
   * @param toOpenFileIn Editor frame to use for the file to be displayed in.
   */
  public void openFile(final EditorFrame toOpenFileIn) {
    String lastDirectory = getPreferences().get(PrefConstants.APPLICATION_LAST_DIRECTORY, null);
    // A remembered directory that no longer exists is dropped so the dialog does not start there.
    if (lastDirectory != null && !new File(lastDirectory).exists()) {
      lastDirectory = null;
    }
    final String lastEncoding = getPreferences().get(PrefConstants.APPLICATION_LAST_OPEN_FILE_ENCODING, null);
    final OpenPADFileOptions acc = new OpenPADFileOptions(lastEncoding);
    final JExtendedOpenDialog openDialog =
        new JExtendedOpenDialog(getLocalizedString("ChooseAFileToOpen"));
    final File toOpen = openDialog.showOpenDialog(toOpenFileIn, acc, lastDirectory);
    // A cancelled dialog, a missing file or a directory does nothing.
    if (toOpen != null && toOpen.exists() && toOpen.isFile()) {
      final String encoding = acc.getSelectedCharset();
      // Without an encoding nothing is opened and neither the directory nor the encoding
      // preference is updated.
      if (encoding == null) {
        final JExtendedDialog errorDialog =
            new JExtendedDialog(getLocalizedString("Warning"),
                getLocalizedString("UnableToDetermineEncoding"),
                JOptionPane.ERROR_MESSAGE);
        final Object[] options = new Object[] {getLocalizedString("common.button.ok")};
        errorDialog.setOptions(options);
        errorDialog.setInitialValue(options[0]);

        errorDialog.showDialog(toOpenFileIn);
        return;
      }
      // getParent is null for a bare file name; the last directory is then kept.
      if (toOpen.getParent() != null) {
        getPreferences().put(PrefConstants.APPLICATION_LAST_DIRECTORY, toOpen.getParent());
      }
      getPreferences().put(PrefConstants.APPLICATION_LAST_OPEN_FILE_ENCODING, encoding);
      openFile(toOpen, encoding, toOpenFileIn);
    }
  }

  /**
   * Opens the specified file with the specified encoding.
   * 
   * @param file File to open
   * @param encoding Encoding to use for opening
   */
  private void openFile(final File file, final String encoding) {
    openFile(file, encoding, null);
  }

  /**
   * Opens the specified file with the specified encoding.
   * 
   * @param file File to open
   * @param encoding Encoding to use for opening
   * @param toOpenFileIn Editor frame to use for the file to be displayed in.
   */
  private void openFile(final File file, final String encoding, EditorFrame toOpenFileIn) {
    EditorFrame editorFrame;
    // Use an already available window
    if ((editorFrame = showWindowForFile(file)) != null) {
      toOpenFileIn = editorFrame;
    }
    if (toOpenFileIn == null) {
      // If necesscary, open a new window
      if (getUIManager().getFrontmostWindow() instanceof EditorFrame) {
        final EditorFrame frontmostWindow = (EditorFrame) getUIManager().getFrontmostWindow();
        // Reuses the frontmost editor only when it has no file, no unsaved changes and is not
        // read-only.
        if (frontmostWindow.getCurrentFile() == null && !frontmostWindow.isDirty()
            && !frontmostWindow.isReadOnly()) {
          frontmostWindow.openFile(file, encoding, true);
          return;
        }
      }
      toOpenFileIn = openNewEditorFrame();
    }
    toOpenFileIn.openFile(file, encoding, true);
  }

  /**
   * Creates a new {@link EditorFrame} the user can open a file into.
   */
  public void handleNewFile() {
    openNewEditorFrame();
  }

  /**
   * Opens a new {@link EditorFrame} and returns the reference.
   * 
   * @return The new frame
   */
  private EditorFrame openNewEditorFrame() {
    // Read before registering the new frame so it refers to the previous window, not the new one.
    final AbstractApplicationWindow appWindow =
        getUIManager().getLastRegisteredApplicationWindow(EditorFrame.class);
    final EditorFrame newEditorFrame = new EditorFrame(applicationContext);
    getUIManager().registerApplicationWindow(newEditorFrame);
    if (appWindow != null) {
      final int x = appWindow.getX();
      final int y = appWindow.getY();
      final int width = appWindow.getWidth();
      final int height = appWindow.getHeight();

      // Cascades the new window 20 dots right and down; the size is divided by the DPI multiplier,
      // e.g. 1600 pixels at multiplier 2 gives 800.
      newEditorFrame.setLocation(x + getUIManager().getPixelsForDots(20),
          y + getUIManager().getPixelsForDots(20));
      newEditorFrame.setSize((int) (width / getUIManager().getDPIMultiplier()),
          (int) (height / getUIManager().getDPIMultiplier()));
      getUIManager().showWindow(newEditorFrame, false);
    } else {
      getUIManager().showWindow(newEditorFrame);
    }
    return newEditorFrame;
  }

  /**
   * Opens a {@link PreferencesFrame} (if not already active).
   */
  public void handlePreferences() {
    // While the UI is blocked the request only beeps.
    if (!getUIManager().isUiBlocked()) {
      if (!getUIManager().hasRegisteredApplicationWindow(PreferencesFrame.class)) {
        final PreferencesFrame prefFrame = new PreferencesFrame(applicationContext);
        getUIManager().registerApplicationWindow(prefFrame);
        getUIManager().showWindow(prefFrame);
      } else {
        final PreferencesFrame prefFrame =
            (PreferencesFrame) getUIManager().getLastRegisteredApplicationWindow(
                PreferencesFrame.class);
        getUIManager().showWindow(prefFrame);
      }
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Opens an {@link AboutBoxFrame} (if not already active).
   */
  public void handleAbout() {
    if (!getUIManager().isUiBlocked()) {
      if (!getUIManager().hasRegisteredApplicationWindow(AboutBoxFrame.class)) {
        AboutBoxFrame aboutBox =
            new AboutBoxFrame(applicationContext, PADEditConstants.FEEDBACK_ARTICLE_ID);
        getUIManager().registerApplicationWindow(aboutBox);
        getUIManager().showWindow(aboutBox);
      } else {
        AboutBoxFrame aboutBox =
            (AboutBoxFrame) getUIManager().getLastRegisteredApplicationWindow(AboutBoxFrame.class);
        getUIManager().showWindow(aboutBox);
      }
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Opens the website link for donations in an external default browser.
   */
  public void handleDonation() {
    try {
      openURL(getLocalizedString("application.url.donateUrl"));
    } catch (IOException e) {
      // Ignored
    }
  }

  /**
   * Opens a {@link URL} in the external default browser, or in the default mail client for
   * "mailto:" URLs.
   * 
   * @param urlToOpen The URL to open
   * @return <code>true</code> if and only if the URL was handled successfully by the system,
   *         <code>false</code> otherwise
   * @throws IOException If an I/O error occurs
   */
  public boolean openURL(final String urlToOpen) throws IOException {
    if (Desktop.isDesktopSupported()) {
      try {
        // "mailto:" URLs go to the mail client, all others to the browser; a malformed URL and
        // Desktop failures propagate as IOException.
        if (urlToOpen.startsWith("mailto:")) {
          Desktop.getDesktop().mail(new URL(urlToOpen).toURI());
        } else {
          Desktop.getDesktop().browse(new URL(urlToOpen).toURI());
        }
        return true;
      } catch (URISyntaxException e) {
        logger.log(Level.WARNING, "Could not open url \"" + urlToOpen + "\"!", e);
        // Only a URL that cannot become a URI is logged and reported as false.
        return false;
      }
    }
    return false;
  }

  /**
   * Returns the {@link #APPLICATION_VERSION}.
   * 
   * @return The version of the application
   */
  public double getApplicationVersion() {
    return APPLICATION_VERSION;
  }

  /**
   * Returns the {@link #VERSION_TYPE}.
   * 
   * @return The version type of the application
   */
  public VersionType getApplicationVersionType() {
    return VERSION_TYPE;
  }

  /**
   * Returns the identifier of this application which is used in internal preferences, for instance.
   * 
   * @return The identifier of this application.
   */
  @Override
  public String getApplicationName() {
    // The debug suffix also changes the storage directory, which is built from this name.
    if (isDebug()) {
      return APPLICATION_NAME + ".debug";
    } else {
      return APPLICATION_NAME;
    }
  }

  /**
   * Carries out operations necessary for application closure.
   */
  protected void processShutdown() {
    logger.info("Application shutting down.");
    for (final Object extension : extensionInstances.getOrDefault(
        ApplicationListenerExtension.class, List.of())) {
      ((ApplicationListenerExtension) extension).shutdownInitiated();
    }
    logger.info("Shutdown complete.");
  }

  /**
   * Returns the platform specific directory used to store application data.
   * 
   * @return The storage directory
   */
  public Path getStorageDirectory() {
    // On platforms other than macOS and Windows the path stays empty, so Paths.get("") resolves
    // against the working directory; without APPDATA, Windows uses a relative directory named
    // after the application.
    String applicationDir = "";
    if (getPlatform() == Platform.MACOS) {
      applicationDir =
          System.getProperty("user.home") + File.separator + "Library" + File.separator
              + "Application Support" + File.separator + getApplicationName();
    } else if (getPlatform() == Platform.WINDOWS) {
      String appData = System.getenv("APPDATA");
      if (appData != null) {
        applicationDir = appData + File.separator + getApplicationName();
      } else {
        applicationDir = getApplicationName();
      }
    }
    return Paths.get(applicationDir);
  }

  public boolean handleQuit(final String id) {
    logger
        .fine("Application shutdown initiated by user using application menu or application quit event.");
    final boolean success = handleQuit();
    if (success) {
      // The process is ended here only outside macOS; on macOS the result is just returned.
      if (getPlatform() != Platform.MACOS) {
        System.exit(0);
      }
    }
    return success;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleFallbackMenuAction(final String menuID, final String data) {
    boolean handled = false;
    final String handlerClass = getUIManager().getHandlerClassForMenuByID(menuID);
    for (final List<?> extensionInstance : extensionInstances.values()) {
      for (Object instance : extensionInstance) {
        // Every extension instance whose class matches the menu's handler class gets the handler
        // method called without arguments; the data is not passed on.
        if (instance.getClass().getCanonicalName().equals(handlerClass)) {
          // Handle this
          try {
            instance.getClass().getMethod(getUIManager().getHandlerMethodForMenuByID(menuID))
                .invoke(instance);
            handled = true;
          } catch (NoSuchMethodException | SecurityException | IllegalAccessException
              | IllegalArgumentException | InvocationTargetException e) {
            logger.log(Level.WARNING,
                "Failed to invoke method \"" + getUIManager().getHandlerMethodForMenuByID(menuID)
                    + "\" on instance of class \"" + handlerClass + "\"!",
                e);
          }
        }
      }
    }
    // The normal fallback runs only when no extension method was invoked without an exception.
    if (!handled) {
      // Perform the normal fallback
      super.handleFallbackMenuAction(menuID, data);
    }
  }

  @Override
  public boolean handleQuit() {
    boolean toReturn = true;

    // Only save the application state once startup has completed.
    if (startupLatch.getCount() == 0) {
      logger.fine("Saving application state.");
      final List<EditorFrame> editorFrames =
          getUIManager().getRegisteredApplicationWindows(EditorFrame.class);
      // Stops at the first window whose discard dialog returns false; column sizes are stored only
      // for windows that passed.
      for (int i = 0, size = editorFrames.size(); i < size && toReturn; i++) {
        toReturn = editorFrames.get(i).showDiscardChangesDialog();
        if (toReturn) {
          editorFrames.get(i).storeColumnSizes();
        }
      }
      if (getPlatform() == Platform.MACOS) {
        PreferencesFrame preferencesFrame =
            (PreferencesFrame) getUIManager().getLastRegisteredApplicationWindow(
                PreferencesFrame.class);
        if (preferencesFrame != null) {
          preferencesFrame.saveChanges();
        }
      }
      // Window positions are saved even when the quit was cancelled.
      getUIManager().saveWindowPositions();
    }
    flushPreferences();
    return toReturn;
  }

  /**
   * Flushes the changes to the preferences to disk. Should be called after creating or removing
   * preferences.
   */
  public void flushPreferences() {
    try {
      getPreferences().flush();
      // Not reached when the first flush throws, so global preferences can stay unflushed.
      getGlobalPreferences().flush();
    } catch (BackingStoreException e) {
      logger.log(Level.WARNING, "Could not save preferences!", e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAgent() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PADEditApplicationContext getApplicationContext() {
    return applicationContext;
  }

  /**
   * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
   * initialisation makes that creation thread-safe.
   */
  private static class SingletonHolder {
    private static final PADEditApplication INSTANCE = new PADEditApplication();
  }

}
