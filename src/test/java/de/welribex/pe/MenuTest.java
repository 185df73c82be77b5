/*
 * Starts the program once with fresh preferences and drives the menu bars of its windows. Every
 * menu lookup goes through item(), which follows a path of menu texts and selects and deselects
 * each menu on the way, so menus filled only when they open have their items. All Swing access
 * runs through onEdt. The tests share the one running program, so windows opened by one test, by
 * New or Open Recent, remain for the ones after it; that is why some take the last editor or count
 * windows first.
 */
package de.welribex.pe;

import static de.welribex.pe.GuiTestSupport.editors;
import static de.welribex.pe.GuiTestSupport.onEdt;
import static de.welribex.pe.GuiTestSupport.record;
import static de.welribex.pe.GuiTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.base.Starter;
import de.welribex.base.ui.UIManager;
import de.welribex.pe.ui.frame.EditorFrame;
import de.welribex.pe.ui.frame.SearchAndReplaceFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The menu bar of each window: every choice reaches the window's handler, the application's
 * handler or the fallback for the focused text component.
 */
class MenuTest {

  @BeforeAll
  static void start() throws Exception {
    GuiTestSupport.useFreshPreferences(MenuTest.class);
    // Waits until the first editor is showing.
    GuiTestSupport.startAndAcceptLicence();
  }

  @Test
  void aDatasetItemShowsItsTableAndIsTheOnlyOneChecked() {
    // The editor the start opened.
    final EditorFrame editor = editors().get(0);
    choose(editor, "Record Types", "700 Positions (special)");
    assertEquals("Record type: 700 Positions (special)", shownDataset(editor));
    // Choosing a record type checks only its item.
    assertEquals(List.of("700 Positions (special)"), checkedDatasets(editor));

    // Previous and next wrap around at both ends.
    choose(editor, "Record Types", "990 File trailer");
    // From 990, the last type, Next wraps to 000, the first.
    choose(editor, "Record Types", "Next Record Type");
    assertEquals("Record type: 000 File header", shownDataset(editor));
    choose(editor, "Record Types", "Previous Record Type");
    assertEquals("Record type: 990 File trailer", shownDataset(editor));

    // The window's states outlive a rebuild of the menu bars.
    onEdt(() -> Starter.getApplication().getUIManager().updateAllMenus());
    assertEquals(List.of("990 File trailer"), checkedDatasets(editor));
    assertTrue(onEdt(() -> item(editor, "Record Types", "Next Record Type").isEnabled()));
  }

  @Test
  void recentFilesAreListedNewestFirstReopenWithTheirEncodingAndClear() throws Exception {
    final Charset latin1 = Charset.forName("ISO-8859-1");
    // Ü is one Latin-1 byte, which CP850 would read as another character, so the later check shows
    // which encoding was used.
    final Path umlaut = GuiTestSupport.writePadFile("umlaut.pad", latin1, record("000", "", "MÜLLER"));
    final Path plain = GuiTestSupport.writePadFile("plain.pad", latin1, record("000", "", "PLAIN"));
    final EditorFrame editor = editors().get(0);
    onEdt(() -> editor.openFile(umlaut.toFile(), "ISO-8859-1", false));
    onEdt(() -> editor.openFile(plain.toFile(), "IBM850", false));
    // plain.pad was opened last and so is listed first, then the Clear Menu item.
    assertEquals(List.of("plain.pad", "umlaut.pad", "Clear Menu"), recentItems(editor));

    // Reopened with the encoding it was opened with, not the default CP850.
    choose(editor, "File", "Open Recent", "umlaut.pad");
    // The reopen happens later, so this polls for an editor whose current file is umlaut.pad.
    waitUntil(() -> windowOf(umlaut) != null, "umlaut.pad to open");
    final EditorFrame reopened = windowOf(umlaut);
    assertEquals("MÜLLER", onEdt(() -> reopened.getDatasets().get(0).getFieldData(4)));

    choose(editor, "File", "Open Recent", "Clear Menu");
    // Clearing empties the recent list in every editor, each left with one disabled placeholder.
    for (final EditorFrame each : editors()) {
      assertEquals(List.of("No Recent Files"), recentItems(each));
      assertFalse(onEdt(() -> item(each, "File", "Open Recent", "No Recent Files").isEnabled()));
    }
  }

  @Test
  void cutAndPasteFollowTheCellEditorAndActOnTheFocusedField() {
    final EditorFrame editor = editors().get(0);
    choose(editor, "Record Types", "000 File header");
    choose(editor, "Edit", "Add Row");
    final JTable table = onEdt(() -> find(editor, JTable.class, 0));
    onEdt(() -> table.setRowSelectionInterval(0, 0));
    // With a row selected but no cell being edited only Copy is enabled.
    assertEquals(List.of(false, true, false), cutCopyPasteEnabled(editor));

    // While a cell editor is active all three are enabled.
    onEdt(() -> table.editCellAt(0, 5));
    final JTextComponent cell = onEdt(() -> (JTextComponent) table.getEditorComponent());
    assertEquals(List.of(true, true, true), cutCopyPasteEnabled(editor));
    onEdt(() -> cell.setText("ABC"));
    // The Edit items act on the focused text component, so the focus must have arrived first.
    focus(cell);
    choose(editor, "Edit", "Select All");
    choose(editor, "Edit", "Cut");
    assertEquals("", onEdt(() -> cell.getText()));
    choose(editor, "Edit", "Paste");
    // Two pastes give ABCABC, proving the cut put ABC on the clipboard.
    choose(editor, "Edit", "Paste");
    assertEquals("ABCABC", onEdt(() -> cell.getText()));
    // Ends editing so the table is not left in edit mode for later tests.
    onEdt(editor::stopCellEditing);

    // The search window has no edit handlers; its fields rely on the fallback.
    choose(editor, "Edit", "Search and Replace...");
    final UIManager ui = Starter.getApplication().getUIManager();
    // The window opens later; wait until it is registered.
    waitUntil(() -> onEdt(() -> ui.hasRegisteredApplicationWindow(SearchAndReplaceFrame.class)),
        "the search window");
    final JFrame search = (JFrame) ui.getLastRegisteredApplicationWindow(SearchAndReplaceFrame.class);
    final JTextField searchField = onEdt(() -> find(search, JTextField.class, 0));
    final JTextField replaceField = onEdt(() -> find(search, JTextField.class, 1));
    onEdt(() -> searchField.setText("hello"));
    focus(searchField);
    choose(search, "Edit", "Select All");
    choose(search, "Edit", "Cut");
    assertEquals("", onEdt(() -> searchField.getText()));
    focus(replaceField);
    choose(search, "Edit", "Paste");
    assertEquals("hello", onEdt(() -> replaceField.getText()));
    // Its title is set after it was registered.
    final String title = onEdt(search::getTitle);
    assertTrue(title.startsWith("Search & Replace in "), title);
    // The Window menu shows the title set after registering, so the menu reads titles when it
    // opens.
    assertTrue(windowItems(search).contains(title), windowItems(search).toString());
    onEdt(search::dispose);
  }

  @Test
  void newOpensACascadedWindowThatTheWindowMenuListsAndRaises() {
    // Earlier tests may have opened more editors, so the last one is used.
    final EditorFrame last = editors().get(editors().size() - 1);
    final int before = editors().size();
    choose(last, "File", "New");
    // The new editor is appended, so after the wait it sits at the old count.
    waitUntil(() -> editors().size() == before + 1, "the new window");
    final EditorFrame added = editors().get(before);
    final UIManager ui = Starter.getApplication().getUIManager();
    final Point at = onEdt(() -> last.getLocation());
    // Expected location is the previous window's plus 20 dots on each axis, converted to pixels.
    at.translate(ui.getPixelsForDots(20), ui.getPixelsForDots(20));
    assertEquals(at, onEdt(() -> added.getLocation()));

    final List<String> titles = new ArrayList<>();
    for (final EditorFrame each : editors()) {
      titles.add(onEdt(each::getTitle));
    }
    // The Window menu lists every editor's title in registration order.
    assertEquals(titles, windowItems(added));
    // Windows can share a title; the first item with it stands for the first window.
    final EditorFrame first = editors().get(0);
    // item() takes the first item with the text, which stands for the first window.
    choose(added, "Window", onEdt(first::getTitle));
    waitUntil(() -> onEdt(() -> ui.getFrontmostWindow() == first), "the chosen window in front");
  }

  @Test
  void aClosedWindowStillRegisteredKeepsItsBoundsAsTheQuitSavesThem() {
    choose(editors().get(0), "File", "New");
    final int count = editors().size();
    final EditorFrame closing = editors().get(count - 1);
    final UIManager ui = Starter.getApplication().getUIManager();
    // As closing the last editor does: the quit runs after dispose, before the window leaves.
    onEdt(() -> {
      closing.setLocation(31, 37);
      closing.dispose();
      ui.saveWindowPositions();
    });
    final String stored = Starter.getApplication().getPreferences()
        .get("window_bounds." + EditorFrame.class.getName(), null);
    // Stored bounds begin with x and y, here "31,37,".
    assertTrue(stored.startsWith("31,37,"), stored);
    // Only after the save does the disposed window leave the registered list.
    waitUntil(() -> editors().size() == count - 1, "the closed window to leave");
  }

  /** Clicks the menu item on the path in the frame's menu bar. */
  private static void choose(final JFrame frame, final String... path) {
    final JMenuItem item = onEdt(() -> item(frame, path));
    assertNotNull(item, String.join(" > ", path));
    onEdt(() -> item.doClick(0));
  }

  /**
   * Returns null when the top menu or an item on the path is not found; choose() fails on that.
   */
  private static JMenuItem item(final JFrame frame, final String... path) {
    JMenu menu = null;
    for (int i = 0; i < frame.getJMenuBar().getMenuCount() && menu == null; i++) {
      if (path[0].equals(frame.getJMenuBar().getMenu(i).getText())) {
        menu = frame.getJMenuBar().getMenu(i);
      }
    }
    // A path of one text returns the top menu itself.
    JMenuItem found = menu;
    for (int p = 1; p < path.length && found instanceof JMenu; p++) {
      menu = (JMenu) found;
      // The window menu is filled when it opens.
      menu.setSelected(true);
      menu.setSelected(false);
      found = null;
      for (final Component child : menu.getMenuComponents()) {
        // Keeps the first match when items share a text.
        if (found == null && child instanceof JMenuItem && path[p].equals(((JMenuItem) child).getText())) {
          found = (JMenuItem) child;
        }
      }
    }
    return found;
  }

  /**
   * Lists the texts of the menu's items, after filling it the same way; separators and other
   * components are skipped.
   */
  private static List<String> texts(final JFrame frame, final String... path) {
    return onEdt(() -> {
      final List<String> texts = new ArrayList<>();
      final JMenu menu = (JMenu) item(frame, path);
      menu.setSelected(true);
      menu.setSelected(false);
      for (final Component child : menu.getMenuComponents()) {
        if (child instanceof JMenuItem) {
          texts.add(((JMenuItem) child).getText());
        }
      }
      return texts;
    });
  }

  private static List<String> recentItems(final JFrame frame) {
    return texts(frame, "File", "Open Recent");
  }

  private static List<String> windowItems(final JFrame frame) {
    return texts(frame, "Window");
  }

  /**
   * Record type items whose selected state is set, in menu order.
   */
  private static List<String> checkedDatasets(final JFrame frame) {
    return onEdt(() -> {
      final List<String> checked = new ArrayList<>();
      for (final Component child : ((JMenu) item(frame, "Record Types")).getMenuComponents()) {
        if (child instanceof JMenuItem && ((JMenuItem) child).isSelected()) {
          checked.add(((JMenuItem) child).getText());
        }
      }
      return checked;
    });
  }

  private static List<Boolean> cutCopyPasteEnabled(final JFrame frame) {
    return onEdt(() -> List.of(item(frame, "Edit", "Cut").isEnabled(),
        item(frame, "Edit", "Copy").isEnabled(), item(frame, "Edit", "Paste").isEnabled()));
  }

  /**
   * If no label starts with the prefix, find runs past the end and the exception comes out of
   * onEdt wrapped.
   */
  private static String shownDataset(final EditorFrame editor) {
    return onEdt(() -> {
      for (int i = 0;; i++) {
        final String text = find(editor, JLabel.class, i).getText();
        if (text.startsWith("Record type: ")) {
          return text;
        }
      }
    });
  }

  /**
   * Matches by the editor's current file; null while no editor holds it.
   */
  private static EditorFrame windowOf(final Path file) {
    return onEdt(() -> {
      for (final EditorFrame each : editors()) {
        if (file.toFile().equals(each.getCurrentFile())) {
          return each;
        }
      }
      return null;
    });
  }

  /**
   * requestFocus is asynchronous, so the wait polls the permanent focus owner.
   */
  private static void focus(final Component component) {
    onEdt(() -> component.requestFocus());
    waitUntil(() -> onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .getPermanentFocusOwner() == component), "the focus");
  }

  /** Returns the index-th component of the type, depth first. */
  private static <T> T find(final Container container, final Class<T> type, final int index) {
    // Depth first, as findAll collects them; an index past the end throws.
    return GuiTestSupport.findAll(container, type).get(index);
  }
}
