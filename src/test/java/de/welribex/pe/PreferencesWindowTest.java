/*
 * Drives the preferences window through the real editor menu and checks four things: one window
 * per request, checkbox values stored on close, the same values shown on reopen, and an in-place
 * Save once the file-name prompt is off. The application is started once for the class and shared
 * by every step. The order matters: the checkboxes are turned off, then the window is closed, then
 * reopened, then a file is saved. Helpers read the window registry and Swing components on the
 * event thread through onEdt.
 */
package de.welribex.pe;

import static de.welribex.pe.GuiTestSupport.editors;
import static de.welribex.pe.GuiTestSupport.findButton;
import static de.welribex.pe.GuiTestSupport.onEdt;
import static de.welribex.pe.GuiTestSupport.record;
import static de.welribex.pe.GuiTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.ui.frame.EditorFrame;
import de.welribex.pe.ui.frame.PreferencesFrame;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Edit > Preferences opens one window; its checkboxes are stored when it closes and shown again
 * when it reopens; with "always ask for a file name" off, Save writes in place.
 */
class PreferencesWindowTest {

  /**
   * Set once in start and read by the helpers, so they need no application argument.
   */
  private static PADEditApplication app;

  @BeforeAll
  static void start() throws Exception {
    // Called before the application starts, so the start reads the preferences this call prepares.
    GuiTestSupport.useFreshPreferences(PreferencesWindowTest.class);
    app = GuiTestSupport.startAndAcceptLicence();
  }

  @Test
  void changesAreStoredOnCloseShownOnReopenAndSaveWritesInPlace() throws Exception {
    final EditorFrame editor = editors().get(0);
    final PreferencesFrame prefs = openPreferences(editor);
    // tabTitles reads tabs 0 to 2 by index, so this checks both the tab names and their order.
    assertEquals(List.of("Storage", "Update", "Extensions"), onEdt(() -> tabTitles(prefs)));

    // A second request raises the same window.
    final PreferencesFrame again = openPreferences(editor);
    assertSame(prefs, again);
    // The registry still holds one preferences window, so the second menu click raised the old
    // window and did not add another.
    assertEquals(1, onEdt(() -> registeredPreferences().size()));

    // Each doClick flips its box; the later assertions expect false, so both boxes must start
    // selected.
    onEdt(() -> {
      findButton(prefs, "Always ask for a file name when saving").doClick();
      findButton(prefs, "Check for updates on startup").doClick();
    });
    // A WINDOW_CLOSING event takes the same close path as the title-bar button, which is where the
    // values are stored.
    onEdt(() -> prefs.dispatchEvent(new WindowEvent(prefs, WindowEvent.WINDOW_CLOSING)));
    // The close may finish after this event has been handled, so the test polls until the registry
    // is empty before it reads the stored values.
    waitUntil(() -> onEdt(() -> registeredPreferences().isEmpty()), "the window to close");
    // The default is true, so a missing key fails just as a stored true would.
    assertFalse(app.getPreferences().getBoolean("alwaysAskForFilename", true));
    assertFalse(app.getPreferences().getBoolean("checkForUpdatesOnStartup", true));

    final PreferencesFrame reopened = openPreferences(editor);
    assertNotEquals(prefs, reopened);
    assertFalse(onEdt(() -> checkBox(reopened, "Always ask for a file name when saving")));
    assertFalse(onEdt(() -> checkBox(reopened, "Check for updates on startup")));

    // Save writes the open file without asking for a name.
    final Path file = GuiTestSupport.writePadFile("inplace.pad", Charset.forName("CP850"),
        record("000", "", "VOLUME"), record("990", "", ""));
    // A fixed old time, set after opening, so that only a write after this point changes the
    // timestamp.
    final FileTime old = FileTime.fromMillis(946684800000L);
    onEdt(() -> app.handleOpenFile(file.toString()));
    Files.setLastModifiedTime(file, old);
    // The file opens in a new editor, taken here as the last one in the list.
    final EditorFrame withFile = onEdt(() -> editors().get(editors().size() - 1));
    assertEquals(file.toFile(), onEdt(withFile::getCurrentFile));
    GuiTestSupport.click(withFile, "Save");
    // A changed timestamp shows that Save wrote the file while the test answered no name prompt.
    waitUntil(() -> !old.equals(lastModified(file)), "the file to be written");
  }

  /** Chooses Edit > Preferences... in the editor's menu bar and returns the window shown. */
  private static PreferencesFrame openPreferences(final EditorFrame editor) {
    // Searches every menu, because the test does not know which menu holds the item; getItem gives
    // null for separators, hence the null check.
    final AbstractButton item = onEdt(() -> {
      final JMenuBar bar = editor.getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++) {
        final JMenu menu = bar.getMenu(i);
        for (int j = 0; j < menu.getItemCount(); j++) {
          if (menu.getItem(j) != null && "Preferences...".equals(menu.getItem(j).getText())) {
            return menu.getItem(j);
          }
        }
      }
      return null;
    });
    // The click is queued and not awaited, so the test thread can poll for the window instead of
    // waiting on the click's handling.
    EventQueue.invokeLater(item::doClick);
    // The window must be both registered and showing, so the returned frame is on screen.
    waitUntil(() -> onEdt(() -> registeredPreferences().size() == 1
        && registeredPreferences().get(0).isShowing()), "the preferences window");
    return onEdt(() -> registeredPreferences().get(0));
  }

  private static List<PreferencesFrame> registeredPreferences() {
    return app.getUIManager().getRegisteredApplicationWindows(PreferencesFrame.class);
  }

  private static List<String> tabTitles(final PreferencesFrame frame) {
    // Assumes the content pane's first child is the tabbed pane and that it holds at least three
    // tabs.
    final JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
    return List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2));
  }

  private static boolean checkBox(final PreferencesFrame frame, final String text) {
    return findButton(frame, text).isSelected();
  }

  private static FileTime lastModified(final Path file) {
    try {
      return Files.getLastModifiedTime(file);
    } catch (java.io.IOException e) {
      // Wraps the checked exception so this method can be called inside the waitUntil lambda.
      throw new IllegalStateException(e);
    }
  }
}
