/*
 * GUI tests that drive one started program and its first editor window through real dialogs. Most
 * tests first rewrite a shared sample file of ten fixed-width records and reopen it. Actions that
 * open a dialog are queued on the event thread; the test then waits for that dialog and answers
 * it. Results are checked in the table models, the saved bytes, the preferences and the window
 * titles. The application, the editor and the preferences are static and shared by all tests.
 */
package de.welribex.pe;

import static de.welribex.pe.GuiTestSupport.answer;
import static de.welribex.pe.GuiTestSupport.click;
import static de.welribex.pe.GuiTestSupport.editors;
import static de.welribex.pe.GuiTestSupport.isDialogShowing;
import static de.welribex.pe.GuiTestSupport.messageOf;
import static de.welribex.pe.GuiTestSupport.onEdt;
import static de.welribex.pe.GuiTestSupport.waitForDialog;
import static de.welribex.pe.GuiTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.data.Dataset000;
import de.welribex.pe.data.Dataset100;
import de.welribex.pe.data.Dataset200;
import de.welribex.pe.data.Dataset300;
import de.welribex.pe.data.Dataset500;
import de.welribex.pe.data.Dataset700;
import de.welribex.pe.data.Dataset700Special;
import de.welribex.pe.data.Dataset990;
import de.welribex.pe.data.DatasetTableModel;
import de.welribex.pe.ui.frame.EditorFrame;
import de.welribex.pe.ui.frame.SearchAndReplaceFrame;
import de.welribex.pe.ui.frame.SummaryFrame;
import de.welribex.pe.util.DatasetUtil;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The editor's jobs through the EditorFrame the started program shows: open, edit, rows, save,
 * revert, export, search and replace, fix, summary, print and close.
 */
class EditorJobsTest {

  /**
   * The sample file is written and read in this charset, and its Java name "IBM437" is also what
   * the open dialog is expected to store.
   */
  private static final Charset CP437 = Charset.forName("IBM437");
  /**
   * This text is too long for the field it replaces into, so replace-all asks what to do with it.
   * The expected result splits it after "explanation" across two 500 records.
   */
  private static final String LONG = "Order forty-two with a rather long explanation attached to it";
  private static PADEditApplication app;
  private static EditorFrame editor;
  private static Path dir;
  /**
   * Holds the ten records joined by CRLF and encoded in CP437. Each record is 128 characters long,
   * so with the separators record i, counted from 0, starts at byte i*130.
   */
  private static byte[] original;

  @BeforeAll
  static void start() throws Exception {
    GuiTestSupport.useFreshPreferences(EditorJobsTest.class);
    app = GuiTestSupport.startAndAcceptLicence();
    editor = editors().get(0);
    // The records mix invoices 000001 and 000002 between a 000 header and a 990 trailer. The two
    // 200 names, one with a comma and one without, the semicolons in a 500 text and "Order 42"
    // give the search and fix tests something to change.
    original = String.join("\r\n",
        rec(new Dataset000(), "", "VOLUME", "FILE.PAD", "010125", "1200", "1", "PC", "EUR", ""),
        rec(new Dataset100(), "", "Sender", "", ""),
        rec(new Dataset200(), "000001", "ABCD", "1", "A", "H", "Müller,Hans", "Street 1", "1234567",
            "123456789012", "1", ""),
        rec(new Dataset300(), "000001", "DE 12345 Town", "Meier Hans", "19800101", "010125", "020125",
            "1", "0", "N", "1", "R", "100", "M", "EUR", "1900", "1", "1", "0", ""),
        rec(new Dataset500(), "000001", "Text; one;", "Order 42", ""),
        rec(new Dataset700(), "000001", "010125", "H", "1234", "1", "2300000", "+", "1234", "+", "0",
            "+", "0", "+", "0", "Consultation", "1200", "", "1900", ""),
        rec(new Dataset700Special(), "000001", "020125", "8", "5", "2", "1000000", "+", "500", ""),
        rec(new Dataset200(), "000002", "ABCD", "1", "A", "H", "Hans Meier", "Street 1", "1234567",
            "123456789012", "1", ""),
        rec(new Dataset500(), "000002", "Text", "Order 42", ""),
        rec(new Dataset990(), "999999", "9", "2", "")).getBytes(CP437);
    // Only the directory is kept here, because load() writes the original bytes over sample.pad
    // before each use.
    dir = GuiTestSupport.writePadFile("sample.pad", CP437, "").getParent();
  }

  @Test
  void openRemembersDirectoryAndEncodingAndSaveAsGivesTheSameBytes() throws Exception {
    // The first open picks combo index 1 in the chooser's accessory, which the assertions tie to
    // IBM437. The second open must come back with that directory and that index already selected.
    final Path file = load();
    // The call is queued instead of run and waited on, because it shows a file chooser that the
    // test has to find and answer first.
    EventQueue.invokeLater(() -> app.openFile(editor));
    final JFileChooser open = chooser("ChooseAFileToOpen");
    onEdt(() -> combos(open.getAccessory()).get(0).setSelectedIndex(1));
    approve(open, file);
    assertEquals("IBM437", app.getPreferences().get("last_open_file_encoding", null));
    assertEquals(dir.toString(), app.getPreferences().get("last_directory", null));
    EventQueue.invokeLater(() -> app.openFile(editor));
    final JFileChooser again = chooser("ChooseAFileToOpen");
    assertEquals(dir.toFile(), onEdt(again::getCurrentDirectory));
    assertEquals(1, (int) onEdt(() -> combos(again.getAccessory()).get(0).getSelectedIndex()));
    onEdt(again::cancelSelection);

    EventQueue.invokeLater(editor::handleSaveFileAs);
    final JFileChooser save = chooser("ChooseAFileToSave");
    final List<JComboBox<?>> options = onEdt(() -> combos(save.getAccessory()));
    // The second combo is the line-ending choice, and index 1 is expected to be preselected
    // because the file was read with CRLF.
    assertEquals(1, (int) onEdt(() -> options.get(1).getSelectedIndex()), "CRLF as read");
    onEdt(() -> options.get(0).setSelectedIndex(1));
    final Path copy = dir.resolve("copy.pad");
    approve(save, copy);
    waitUntil(() -> copy.toFile().equals(onEdt(editor::getCurrentFile)), "the save");
    // Identical bytes show that reading and writing back with the same encoding and line ending
    // loses nothing, including the "ü".
    assertArrayEquals(original, Files.readAllBytes(copy));
  }

  @Test
  void theCellEditorLimitsInputAndAnEditIsSavedInPlaceAtItsFieldPosition() throws Exception {
    final Path file = load();
    final JTable positions = table(10);
    // Column 11 of table 10 accepts a leading minus, so "-4" stays as typed.
    assertEquals("-4", onEdt(() -> edit(positions, 11, "-4", false)), "a signed amount");
    final JTable table = table(2);
    // Column 6 keeps only digits and at most two of them, so "a9x123" becomes "91", and column 9
    // cuts 60 characters down to 50. Both edits are cancelled, so the model keeps its values.
    assertEquals(List.of("91", "x".repeat(50)), onEdt(() -> List.of(edit(table, 6, "a9x123", false),
        edit(table, 9, "x".repeat(60), false))));
    // These edits are committed on row 0, so only that row counts as modified, and the title gains
    // " *".
    onEdt(() -> edit(table, 6, "7", true) + edit(table, 9, "Ann", true));
    final DatasetTableModel model = (DatasetTableModel) table.getModel();
    assertTrue(onEdt(() -> model.isRowModified(0) && !model.isRowModified(1) && editor.isDirty()));
    assertEquals("PADEdit - sample.pad *", onEdt(editor::getTitle));

    // With this preference false, handleSaveFile writes back to the current file without a
    // chooser. The preference is removed afterwards so later tests see the default.
    app.getPreferences().putBoolean("alwaysAskForFilename", false);
    onEdt(editor::handleSaveFile);
    app.getPreferences().remove("alwaysAskForFilename");
    // Record 2, the first 200 record, spans characters 260 to 387, because each 128-character
    // record is followed by CRLF.
    final String record = new String(Files.readAllBytes(file), CP437).substring(2 * 130, 3 * 130 - 2);
    // The membership number (6), invoice (6), type (3) and field 4 (4) place field 5 at 19, where
    // the committed "7" from column 6 is stored zero-padded as "07". Field 8, from column 9,
    // follows at 23 as 50 space-padded characters.
    assertEquals("07", record.substring(19, 21));
    assertEquals(String.format("%-50s", "Ann"), record.substring(23, 73));
    assertEquals("PADEdit - sample.pad", onEdt(editor::getTitle));
  }

  @Test
  void rowsAreDuplicatedAddedAndRemoved() throws Exception {
    load();
    final JTable table = table(2);
    final DatasetTableModel model = (DatasetTableModel) table.getModel();
    // Row 0 is duplicated into row 1, and a blank row is added at the end with the table's record
    // type 200. Only the two new rows count as modified.
    onEdt(() -> {
      table.setRowSelectionInterval(0, 0);
      editor.handleDuplicate();
      editor.handleAddRow();
    });
    assertEquals("[Müller,Hans, Müller,Hans, Hans Meier, ]", names(model).toString());
    assertEquals("200", onEdt(() -> model.getDataset(3).getFieldData(3)));
    assertEquals("[false, true, false, true]", onEdt(() -> List.of(model.isRowModified(0),
        model.isRowModified(1), model.isRowModified(2), model.isRowModified(3))).toString());
    // Rows 1 to 3 are removed first, which leaves the original row. Removing everything after that
    // must leave a row-count label for 0.
    onEdt(() -> {
      table.setRowSelectionInterval(1, 3);
      editor.handleRemoveRows();
    });
    assertEquals("[Müller,Hans]", names(model).toString());
    onEdt(() -> {
      table.selectAll();
      editor.handleRemoveRows();
    });
    // The label is expected to have one space on each side of the localized count text.
    final String rowCount = " " + app.getLocalizedString("window.EditorFrame.rowCount", 0) + " ";
    assertTrue(onEdt(() -> GuiTestSupport.findAll(editor, JLabel.class).stream().anyMatch(l -> rowCount.equals(l.getText()))));
  }

  @Test
  void revertAsksFirstAndReloadsTheFile() throws Exception {
    load();
    onEdt(editor::handleAddRow);
    // The call is queued because revert first asks whether to discard changes. Cancel must keep
    // the added row (11 datasets), while OK reloads the file's 10 records and clears the dirty
    // flag.
    EventQueue.invokeLater(editor::handleRevertFile);
    answer(text("common.title.discardChanges"), "Cancel");
    assertEquals(11, (int) onEdt(() -> editor.getDatasets().size()));
    EventQueue.invokeLater(editor::handleRevertFile);
    answer(text("common.title.discardChanges"), "OK");
    assertEquals(10, (int) onEdt(() -> editor.getDatasets().size()));
    assertFalse(onEdt(editor::isDirty));
  }

  @Test
  void saveWarnsAboutTheSortOrderAndAboutFieldsTooLongForTheEncoding() throws Exception {
    final Path file = load();
    app.getPreferences().putBoolean("alwaysAskForFilename", false);
    // Removing every row of table 14 makes the save warn with DatasetSortError, and choosing
    // Cancel must leave the bytes on disk untouched.
    removeAll(14);
    EventQueue.invokeLater(editor::handleSaveFile);
    assertEquals(text("DatasetSortError"), messageOf(waitForDialog("Warning")));
    answer("Warning", "Cancel");
    assertArrayEquals(original, Files.readAllBytes(file));
    load();
    // With the 000 header removed, OK saves anyway, so the file now begins with the 100 record,
    // whose type sits at characters 12 to 14.
    removeAll(0);
    EventQueue.invokeLater(editor::handleSaveFile);
    assertEquals(text("DatasetSortError"), messageOf(waitForDialog("Warning")));
    answer("Warning", "OK");
    waitUntil(() -> !onEdt(editor::isDirty), "the save");
    assertEquals("100", new String(Files.readAllBytes(file), CP437).substring(12, 15));
    app.getPreferences().remove("alwaysAskForFilename");

    load();
    EventQueue.invokeLater(editor::handleSaveFileAs);
    final JFileChooser save = chooser("ChooseAFileToSave");
    // This picks UTF-8 by its item text and sets the line ending to index 0, which the end of the
    // test shows writes the records with no separator.
    onEdt(() -> {
      final JComboBox<?> encodings = combos(save.getAccessory()).get(0);
      for (int i = 0; i < encodings.getItemCount(); i++) {
        if ("UTF-8".equals(encodings.getItemAt(i).toString())) {
          encodings.setSelectedIndex(i);
        }
      }
      combos(save.getAccessory()).get(1).setSelectedIndex(0);
    });
    final Path utf8 = dir.resolve("utf8.pad");
    approve(save, utf8);
    // The warning is expected for the 200 record holding "Müller,Hans", and the localized next
    // button lets the save go on.
    assertEquals(app.getLocalizedString("DatasetLenghtError", "200", "0", "Müller,Hans"),
        messageOf(waitForDialog("Warning")));
    answer("Warning", text("common.button.next"));
    waitUntil(() -> utf8.toFile().equals(onEdt(editor::getCurrentFile)), "the save");
    final String written = new String(Files.readAllBytes(utf8), StandardCharsets.UTF_8);
    // The file has 1280 characters and no CRLF, meaning ten 128-character records written back to
    // back.
    assertEquals(10 * 128, written.length());
    assertFalse(written.contains("\r\n"));
  }

  @Test
  void exportWritesTheDatasetChosenInTheOptionsNotTheCurrentOne() throws Exception {
    load();
    // Table 0 is made current so the export has to follow its own options and not the shown table.
    table(0);
    final Path csv = dir.resolve("export.csv");
    Files.deleteIfExists(csv);
    EventQueue.invokeLater(editor::handleExportCSV);
    final JFileChooser save = chooser("ChooseAFileToSave");
    // The options combo whose items are Strings is set to index 10. By the expected lines, this
    // exports the single Dataset700 record under a header.
    onEdt(() -> combos(save.getAccessory()).stream().filter(c -> c.getItemAt(0) instanceof String)
        .findFirst().get().setSelectedIndex(10));
    approve(save, csv);
    waitUntil(() -> csv.toFile().length() > 0, "the export");
    final List<String> lines = Files.readAllLines(csv, CP437);
    assertEquals(2, lines.size(), lines.toString());
    assertTrue(lines.get(0).startsWith("\"Membership number\",\"Invoice number\",\"Record type\""));
    // Exported cells keep their fixed-width padding, such as the amount "   1234" and the
    // 40-character text.
    assertTrue(lines.get(1).startsWith("\"123456\",\"000001\",\"700\",\"010125\",\"H\",\"   1234\""));
    assertTrue(lines.get(1).contains("\"Consultation                            \""));
  }

  @Test
  void searchAndReplaceAskPerMatchAndReplaceAllCountsWithTheTooLongChoices() throws Exception {
    load();
    // The empty search must be refused and "zzz" must find nothing, each with its own message.
    search("", "", "Search");
    reply("Error", text("PleaseEnterASearchString"), "OK");
    search("zzz", "", "Search");
    reply("Notice", text("NoMatchesFound"), "OK");
    search("Hans", "Johann", "SearchAndReplace");
    // Per match, Yes replaces in the first 200 record, No skips the second, and Cancel stops
    // before the 300 record, so only one "Hans" changes.
    for (final String button : new String[] {"Yes", "No", "Cancel"}) {
      reply("Notice", text("ReplaceCurrentMatch"), button);
    }
    List<BasicDataset> data = onEdt(editor::getDatasets);
    // getDatasets lists the records grouped by type, as these indices show: 2 and 3 are the two
    // 200 records and 4 is the 300 record.
    assertEquals("Müller,Johann|Hans Meier|Meier Hans", data.get(2).getFieldData(8) + "|"
        + data.get(3).getFieldData(8) + "|" + data.get(4).getFieldData(5));

    search("Street", "Road", "ReplaceAll");
    // Both 200 records hold "Street 1", so two occurrences are counted.
    reply("Notice", app.getLocalizedString("ReplacedOccurrences", "2", "Street", "Road"), "OK");
    search("Order 42", LONG, "ReplaceAll");
    // One warning comes per 500 record, and Break moves the rest of the long text into a following
    // 500 record instead of cutting it.
    answer("Warning", text("Break"));
    answer("Warning", text("Break"));
    // The count message shortens the replacement to its first 20 characters followed by " ...".
    reply("Notice", app.getLocalizedString("ReplacedOccurrences", "2", "Order 42",
        LONG.substring(0, 20) + " ..."), "OK");
    final List<String> texts = new ArrayList<>();
    for (final BasicDataset dataset : onEdt(editor::getDatasets)) {
      if (dataset.getFieldData(3).equals("500")) {
        texts.add(dataset.getFieldData(2) + ":" + dataset.getFieldData(5));
      }
    }
    assertEquals("[000001:Order forty-two with a rather long explanation, 000001:attached to it, "
        + "000002:Order forty-two with a rather long explanation, 000002:attached to it]", texts.toString());

    search("Road 1", "x".repeat(40), "ReplaceAll");
    // Trim cuts the 40 x's to the 30 that the field takes in the first 200 record, and Skip leaves
    // the second record as "Road 1", so one replacement is counted.
    answer("Warning", text("Trim"));
    answer("Warning", text("Skip"));
    reply("Notice", app.getLocalizedString("ReplacedOccurrences", "1", "Road 1", "x".repeat(20) + " ..."),
        "OK");
    data = onEdt(editor::getDatasets);
    assertEquals("x".repeat(30) + "|Road 1", data.get(2).getFieldData(9) + "|" + data.get(3).getFieldData(9));
  }

  @Test
  void fixDataAppliesTheChosenFixesAndRemembersThemPerRecordType() throws Exception {
    load();
    // Each call opens the fix dialog on all rows of one table, ticks the named options and runs
    // them. The expected values show the names flipped at the comma, a comma added to the 300
    // name, the semicolons gone from the 500 text and "Order 42" turned into "Order Order number:
    // 42".
    fix(2, "FlipNames");
    fix(3, "AddCommas");
    fix(8, "ReplaceSemicolonsFromT1", "InsertOrderNumberT2");
    fix(10, "FixPositionAttrMegalab");
    final List<BasicDataset> data = onEdt(editor::getDatasets);
    assertEquals("Hans,Müller|Meier Hans|Meier,Hans|Text  one|Order Order number: 42|",
        data.get(2).getFieldData(8) + "|" + data.get(3).getFieldData(8) + "|" + data.get(4).getFieldData(5)
            + "|" + data.get(5).getFieldData(4) + "|" + data.get(5).getFieldData(5) + "|"
            + data.get(7).getFieldData(5));
    // The ticked choice is stored per option and dataset class. The default of true for Dataset300
    // makes the check pass only if a false was actually stored there.
    assertTrue(app.getPreferences().getBoolean("fix_options.flipNames.Dataset200", false));
    assertFalse(app.getPreferences().getBoolean("fix_options.flipNames.Dataset300", true));
    // Reopening the dialog on table 8 must tick the two options chosen there before, and Cancel
    // closes it without fixing.
    final JDialog again = openFix(8);
    assertEquals(List.of(text("ReplaceSemicolonsFromT1"), text("InsertOrderNumberT2")), onEdt(() -> GuiTestSupport.findAll(again,
        JCheckBox.class).stream().filter(JCheckBox::isSelected).map(JCheckBox::getText).toList()));
    click(again, "Cancel");
  }

  @Test
  void summaryShowsOneTablePerRecordTypeOfTheChosenInvoice() throws Exception {
    load();
    EventQueue.invokeLater(editor::handleSummary);
    final JDialog choose = waitForDialog(text("Select"));
    onEdt(() -> combos(choose).get(0).setSelectedItem("000001"));
    click(choose, "OK");
    // The summary window appears only after the choice dialog closes, so the test polls for it and
    // summary() may still return null.
    waitUntil(() -> onEdt(() -> summary() != null && summary().isShowing()), "the summary");
    assertEquals(text("SummaryFor", "sample.pad", "000001"), onEdt(() -> summary().getTitle()));
    final List<String> tables = onEdt(() -> {
      final List<String> found = new ArrayList<>();
      for (final JTable table : GuiTestSupport.findAll(summary(), JTable.class)) {
        for (int row = 0; row < table.getRowCount(); row++) {
          for (int column = 0; column < table.getColumnCount(); column++) {
            // Every cell is read once, so a failing value lookup anywhere in a summary table fails
            // the test, not only in column 4 of row 0.
            table.getValueAt(row, column);
          }
        }
        found.add(table.getValueAt(0, 4) + ":" + table.getRowCount());
      }
      return found;
    });
    // Invoice 000001 has one record each of types 200, 300 and 500, plus two 700 records (the
    // normal one and the special one), and each of these gets its own table.
    assertEquals("[200:1, 300:1, 500:1, 700:1, 700:1]", tables.toString());

    onEdt(app::handleNewFile);
    final EditorFrame empty = onEdt(() -> editors().get(1));
    EventQueue.invokeLater(empty::handleSummary);
    // A new empty file has no invoices, so the summary only shows a notice. Because the window is
    // unchanged, it then closes without a question.
    reply("Notice", text("NoInvoicesAvailable"), "OK");
    onEdt(() -> empty.dispatchEvent(new WindowEvent(empty, WindowEvent.WINDOW_CLOSING)));
    waitUntil(() -> onEdt(() -> editors().size() == 1), "the empty window to close");
  }

  @Test
  void printReachesThePrintDialog() {
    EventQueue.invokeLater(editor::handlePrint);
    // Without a print service the JDK says so in a message instead of its print dialog.
    waitUntil(() -> isDialogShowing("Print") || isDialogShowing("Message"), "the print dialog");
    if (isDialogShowing("Print")) {
      answer("Print", "Cancel");
    } else {
      answer("Message", "OK");
    }
  }

  @Test
  void closingWithUnsavedChangesAsksAndCancelKeepsTheWindowOpen() {
    // A second, new window is made dirty with an added row, so closing it asks whether to discard
    // the changes.
    onEdt(app::handleNewFile);
    final EditorFrame second = onEdt(() -> editors().get(1));
    onEdt(second::handleAddRow);
    EventQueue.invokeLater(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
    answer(text("common.title.discardChanges"), "Cancel");
    assertTrue(onEdt(() -> second.isShowing() && editors().size() == 2));
    EventQueue.invokeLater(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
    answer(text("common.title.discardChanges"), "OK");
    // After OK the window must be gone from the editor list and no longer displayable, meaning it
    // has been disposed.
    waitUntil(() -> onEdt(() -> editors().size() == 1 && !second.isDisplayable()), "the window to close");
  }

  /** One record: membership number, then fields 2 and on (the type comes from the class). */
  private static String rec(final BasicDataset dataset, final String... values) {
    final StringBuilder record = new StringBuilder("123456");
    for (int field = 2; field <= dataset.getFieldCount(); field++) {
      // Example: for Dataset100 with ("", "Sender", "", ""), field 2 takes values[0], field 3
      // comes from the class, and fields 4 to 6 take values[1] to values[3]. So values holds two
      // items fewer than the field count, and every record starts with membership number 123456.
      final String value = field == 3 ? dataset.getFieldData(3) : values[field < 3 ? 0 : field - 3];
      record.append(DatasetUtil.getFormattedFieldValue(dataset, value, field));
    }
    return record.toString();
  }

  /** Writes the sample file anew and opens it in the editor, dropping any changes. */
  private static Path load() throws IOException {
    // Writing the original bytes over sample.pad each time removes whatever earlier tests saved.
    final Path file = Files.write(dir.resolve("sample.pad"), original);
    onEdt(() -> editor.openFile(file.toFile(), "IBM437", false));
    return file;
  }

  private static String text(final String key, final Object... args) {
    return app.getLocalizedString(key, args);
  }

  /** Shows the dataset's table and returns it. */
  private static JTable table(final int dataset) {
    return onEdt(() -> {
      // The dataset is selected by its index as text, and the first JTable found in the window is
      // taken to be the one now shown.
      editor.handleSelectDataset("", String.valueOf(dataset));
      return GuiTestSupport.findAll(editor, JTable.class).get(0);
    });
  }

  /** Puts the text into the editor of the first row's cell; returns what the editor took. */
  private static String edit(final JTable table, final int column, final String text, final boolean keep) {
    // Opens the cell editor on row 0. After setText, getText returns what the editor's input rules
    // let through; stop commits that text to the model, while cancel discards it.
    table.editCellAt(0, column);
    final JTextField field = (JTextField) table.getEditorComponent();
    field.setText(text);
    final String taken = field.getText();
    if (keep) {
      table.getCellEditor().stopCellEditing();
    } else {
      table.getCellEditor().cancelCellEditing();
    }
    return taken;
  }

  private static List<String> names(final DatasetTableModel model) {
    return onEdt(() -> {
      final List<String> names = new ArrayList<>();
      for (int row = 0; row < model.getRowCount(); row++) {
        // Field 8 of a 200 record holds the name.
        names.add(model.getDataset(row).getFieldData(8));
      }
      return names;
    });
  }

  private static void removeAll(final int dataset) {
    final JTable table = table(dataset);
    onEdt(() -> {
      table.selectAll();
      editor.handleRemoveRows();
    });
  }

  private static JFileChooser chooser(final String titleKey) {
    final JDialog dialog = waitForDialog(text(titleKey));
    return onEdt(() -> GuiTestSupport.findAll(dialog, JFileChooser.class).get(0));
  }

  private static void approve(final JFileChooser chooser, final Path file) {
    onEdt(() -> {
      chooser.setSelectedFile(file.toFile());
      chooser.approveSelection();
    });
    // The method waits until the chooser has closed, so the test doesn't move on while it is still
    // showing.
    waitUntil(() -> !onEdt(chooser::isShowing), "the file chooser to close");
  }

  /** Fills the search window's fields and presses the button. */
  private static void search(final String find, final String replace, final String buttonKey) {
    final SearchAndReplaceFrame frame = onEdt(() -> {
      editor.handleSearchAndReplace();
      // The search window is fetched as the last one registered of its class, which is the one
      // just opened by handleSearchAndReplace.
      return (SearchAndReplaceFrame) app.getUIManager().getLastRegisteredApplicationWindow(
          SearchAndReplaceFrame.class);
    });
    onEdt(() -> {
      GuiTestSupport.findAll(frame, JTextField.class).get(0).setText(find);
      GuiTestSupport.findAll(frame, JTextField.class).get(1).setText(replace);
    });
    click(frame, text(buttonKey));
  }

  private static void reply(final String title, final String message, final String button) {
    // The message is checked before the button is pressed, so a different dialog with the same
    // title fails the test.
    assertEquals(message, messageOf(waitForDialog(title)));
    answer(title, button);
  }

  private static JDialog openFix(final int dataset) {
    final JTable table = table(dataset);
    onEdt(table::selectAll);
    EventQueue.invokeLater(editor::handleFixData);
    return waitForDialog(text("FixData"));
  }

  private static void fix(final int dataset, final String... optionKeys) {
    final JDialog dialog = openFix(dataset);
    for (final String key : optionKeys) {
      click(dialog, text(key));
    }
    click(dialog, text("Fix"));
    // The dialog closing marks the fix as done before the caller reads the datasets.
    waitUntil(() -> !onEdt(dialog::isShowing), "the fix");
  }

  private static SummaryFrame summary() {
    // Returns null until a summary window has been registered, which the summary test checks
    // before calling isShowing.
    return (SummaryFrame) app.getUIManager().getLastRegisteredApplicationWindow(SummaryFrame.class);
  }

  private static List<JComboBox<?>> combos(final Container container) {
    final List<JComboBox<?>> combos = new ArrayList<>();
    // The combo boxes are copied in the order findAll gives them, so callers pick them by index,
    // such as 0 for the encoding and 1 for the line ending in a chooser accessory.
    GuiTestSupport.findAll(container, JComboBox.class).forEach(combos::add);
    return combos;
  }
}
