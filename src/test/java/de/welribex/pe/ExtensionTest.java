/*
 * Compiles the example extension's sources with the system Java compiler, packs the class files
 * into example.pex in the extensions folder beside a broken.pex that is plain text, then starts
 * the program on a small PAD file. A handler on the root logger collects log messages, so the
 * tests can see the warning for the broken file. The tests share one running program through the
 * static fields set in the setup. They check the extension's toolbar buttons, status text, fix,
 * preferences tab and export entry, partly through the Swing components and partly through the
 * events recorded in the example.log system property.
 */
package de.welribex.pe;

import static de.welribex.pe.GuiTestSupport.editors;
import static de.welribex.pe.GuiTestSupport.onEdt;
import static de.welribex.pe.GuiTestSupport.record;
import static de.welribex.pe.GuiTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.ui.frame.EditorFrame;
import de.welribex.pe.ui.frame.PreferencesFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Builds the example extension of src/test/extension into extensions/example.pex, next to a broken
 * .pex, starts the program and reaches every extension point the way a user does.
 */
class ExtensionTest {

  /**
   * Resolved against the working directory; the removal and add checks look for files here.
   */
  private static final Path EXTENSIONS = Paths.get("extensions").toAbsolutePath();
  /**
   * A copy-on-write list, because the log handler may add messages from other threads while a test
   * reads them.
   */
  private static final List<String> WARNINGS = new CopyOnWriteArrayList<>();
  private static PADEditApplication app;
  private static EditorFrame editor;
  private static Path file;

  @BeforeAll
  static void startWithExtensions() throws Exception {
    // Must come before the start and before anything else reads preferences.
    GuiTestSupport.useFreshPreferences(ExtensionTest.class);
    // The example is not on the class path: only the .pex brings it.
    assertThrows(ClassNotFoundException.class, () -> Class.forName("example.ExampleListener"));
    // Project root from the basedir property, else ../.. from the working directory; its
    // target/classes must hold the compiled program so the example can compile against it.
    final Path base = Paths.get(System.getProperty("basedir", "../..")).toAbsolutePath();
    final Path classes = Files.createTempDirectory("example");
    // The compiler's class path is the program's classes followed by this test's own class path,
    // joined with the platform's separator.
    final List<String> args = new ArrayList<>(List.of("-d", classes.toString(), "-cp",
        base.resolve("target/classes") + java.io.File.pathSeparator + System.getProperty("java.class.path")));
    // Only the files directly in the example folder are passed as sources; the stream is closed by
    // the try block.
    try (Stream<Path> sources = Files.list(base.resolve("src/test/extension/example"))) {
      sources.forEach(source -> args.add(source.toString()));
    }
    // The null arguments make the compiler use the standard streams; a result other than 0 means a
    // compile error and stops the setup before any jar is written.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    Files.createDirectories(EXTENSIONS);
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(EXTENSIONS.resolve("example.pex")));
        Stream<Path> walk = Files.walk(classes)) {
      for (final Path path : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
        // Entry names are relative to the class folder with backslashes turned into slashes, so
        // example\ExampleListener.class becomes example/ExampleListener.class, the form jar
        // entries use.
        jar.putNextEntry(new JarEntry(classes.relativize(path).toString().replace('\\', '/')));
        // Writes into the current entry; the next putNextEntry closes it.
        Files.copy(path, jar);
      }
    }
    // Not a zip at all, so loading it must fail and log the warning the first test looks for.
    Files.writeString(EXTENSIONS.resolve("broken.pex"), "not a jar");
    // Installed before the start so that messages logged while extensions load are caught.
    Logger.getLogger("").addHandler(new Handler() {
      public void publish(final LogRecord record) {
        WARNINGS.add(record.getMessage());
      }

      public void flush() {}

      public void close() {}
    });

    // Header 000, two 200 records holding "a b" and "c d", trailer 990, in CP850.
    file = GuiTestSupport.writePadFile("extension.pad", Charset.forName("CP850"),
        record("000", "", ""), record("200", "000001", "a b"), record("200", "000001", "c d"),
        record("990", "999999", ""));
    app = GuiTestSupport.startAndAcceptLicence(file.toString());
    editor = editors().get(0);
    // The start returns before the extension has seen the file open, so this waits for its event.
    waitUntil(() -> log().contains("opened extension.pad;"), "fileOpened");
  }

  @AfterAll
  static void removeExtensions() throws Exception {
    // deleteIfExists, because a test may already have removed or replaced a file; the temporary
    // class folder stays.
    Files.deleteIfExists(EXTENSIONS.resolve("example.pex"));
    Files.deleteIfExists(EXTENSIONS.resolve("broken.pex"));
  }

  /**
   * Empty string until the extension has recorded anything.
   */
  private static String log() {
    return System.getProperty("example.log", "");
  }

  @Test
  void theGoodExtensionLoadsBesideTheBrokenOneAndShowsInTheEditor() {
    assertTrue(log().startsWith("started;"), log());
    assertTrue(WARNINGS.contains("Failed to load extension \"broken.pex\"."), WARNINGS.toString());

    // Texts of the first toolbar's buttons and labels, in depth-first order.
    final List<String> tools = onEdt(() -> texts(GuiTestSupport.findAll(editor, JToolBar.class).get(0)));
    assertEquals(0, tools.indexOf("ExLeft"), tools.toString());
    assertTrue(tools.indexOf("ExCenter") > 0, tools.toString());
    // ExLeft first, ExCenter somewhere after it, ExRight last.
    assertEquals(tools.size() - 1, tools.indexOf("ExRight"), tools.toString());
    // Matches for example "[Dataset3] anything [12 columns]".
    assertTrue(onEdt(() -> texts(editor)).stream().anyMatch(
        text -> text.matches("\\[Dataset\\d+\\] .* \\[\\d+ columns\\]")), "status bar");
  }

  @Test
  void itsFixRunsOnTheSelectedRowsAndTheEditorReportsEditsAndStores() throws Exception {
    onEdt(() -> editor.handleSelectDataset("200", "2"));
    final JTable table = onEdt(() -> GuiTestSupport.findAll(editor, JTable.class).get(0));
    // Only the second row is selected, so the fix must turn "c d" into "C D" and leave "a b".
    onEdt(() -> table.setRowSelectionInterval(1, 1));
    // invokeLater rather than onEdt, so the test thread is not held while the dialog is open and
    // can wait for it.
    EventQueue.invokeLater(editor::handleFixData);
    final JDialog fix = GuiTestSupport.waitForDialog("Fix Data");
    onEdt(() -> GuiTestSupport.findAll(fix, JCheckBox.class).stream()
        .filter(box -> box.getText().equals("Example Upper Case")).findFirst().get().doClick());
    GuiTestSupport.click(fix, "Fix");
    waitUntil(() -> onEdt(() -> !fix.isShowing()), "the fix");
    assertEquals("[a b, C D]", onEdt(() -> List.of(table.getModel().getValueAt(0, 5),
        table.getModel().getValueAt(1, 5)).toString()));
    assertTrue(log().contains("edited 200.4;"), log());

    // Turned off so the save writes back to the same file, which is read again below.
    app.getPreferences().putBoolean("alwaysAskForFilename", false);
    onEdt(editor::handleSaveFile);
    // One stored event per record, in file order, at the end of the log.
    assertTrue(log().endsWith("stored 000;stored 200;stored 200;stored 990;"), log());
    // Read back in CP850, the charset the file was written in.
    assertTrue(Files.readString(file, Charset.forName("CP850")).contains("C D"));
  }

  @Test
  void itsPreferencesTabShowsAndTheExtensionsTabManagesFiles() throws Exception {
    onEdt(app::handlePreferences);
    final PreferencesFrame prefs =
        onEdt(() -> (PreferencesFrame) app.getUIManager().getLastRegisteredApplicationWindow(PreferencesFrame.class));
    final JTabbedPane tabs = onEdt(() -> GuiTestSupport.findAll(prefs, JTabbedPane.class).get(0));
    // Three tabs of the program, then the extension's tab last.
    assertEquals("[Storage, Update, Extensions, Example]", onEdt(() -> List.of(tabs.getTitleAt(0),
        tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3)).toString()));
    assertTrue(onEdt(() -> texts(prefs)).contains("Example settings"));

    final JList<?> list = onEdt(() -> GuiTestSupport.findAll(prefs, JList.class).get(0));
    assertEquals("[broken.pex, example.pex]", onEdt(() -> List.of(list.getModel().getElementAt(0),
        list.getModel().getElementAt(1)).toString()));
    onEdt(() -> list.setSelectedIndex(0));
    GuiTestSupport.click(prefs, "Remove");
    // Removing acts on the file on disk, not only on the list.
    waitUntil(() -> !Files.exists(EXTENSIONS.resolve("broken.pex")), "the removal");

    // A second file also named broken.pex but holding "x", in a new folder, so the content check
    // tells the added copy apart.
    final Path added = Files.writeString(Files.createTempDirectory("add").resolve("broken.pex"), "x");
    GuiTestSupport.click(prefs, "Add...");
    final JDialog chooser = GuiTestSupport.waitForDialog("Choose an extension to add");
    onEdt(() -> {
      final JFileChooser fileChooser = GuiTestSupport.findAll(chooser, JFileChooser.class).get(0);
      fileChooser.setSelectedFile(added.toFile());
      // Acts as pressing the chooser's approve button.
      fileChooser.approveSelection();
    });
    // Back to two entries after the add.
    waitUntil(() -> onEdt(() -> list.getModel().getSize() == 2), "the added file");
    assertEquals("x", Files.readString(EXTENSIONS.resolve("broken.pex")));
    // Disposed so the window does not linger for tests that follow.
    onEdt(prefs::dispose);
  }

  @Test
  void itsExportEntryRunsItsHandlerThroughTheMenuFallback() {
    final AbstractButton item = onEdt(() -> {
      // Looks for the Export submenu in the menu bar's first menu.
      final JMenu export = (JMenu) Stream.of(editor.getJMenuBar().getMenu(0).getMenuComponents())
          .filter(c -> c instanceof JMenu && ((JMenu) c).getText().equals("Export")).findFirst().get();
      // The extension's entry is the last one in that submenu.
      return (AbstractButton) export.getMenuComponent(export.getMenuComponentCount() - 1);
    });
    assertEquals("Example Export", onEdt(item::getText));
    // The click runs later on the event thread; the wait below sees its effect through the log.
    EventQueue.invokeLater(item::doClick);
    waitUntil(() -> log().contains("export;"), "the export handler");
  }

  /** Returns the texts of the buttons and labels below the container, depth first. */
  private static List<String> texts(final Container container) {
    // Components other than buttons and labels are skipped; a null text is added as null.
    final List<String> texts = new ArrayList<>();
    for (final Component component : GuiTestSupport.findAll(container, Component.class)) {
      if (component instanceof AbstractButton) {
        texts.add(((AbstractButton) component).getText());
      } else if (component instanceof JLabel) {
        texts.add(((JLabel) component).getText());
      }
    }
    return texts;
  }
}
