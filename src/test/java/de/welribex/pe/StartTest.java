/*
 * Starts the application against fresh preferences, accepts the licence, then checks the values
 * that acceptance stores. It also checks that the first editor window is open and usable: title,
 * menu bar, no UI block, an Add Row button and a 13-column table.
 */
package de.welribex.pe;

import static de.welribex.pe.GuiTestSupport.editors;
import static de.welribex.pe.GuiTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.ui.frame.EditorFrame;

import java.util.prefs.Preferences;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The first start: the setup dialog is accepted, then the editor window opens.
 */
class StartTest {

  @BeforeAll
  static void freshPreferences() throws Exception {
    GuiTestSupport.useFreshPreferences(StartTest.class);
  }

  @Test
  void acceptingTheSetupStoresItAndOpensTheEditor() {
    final PADEditApplication app = GuiTestSupport.startAndAcceptLicence();

    final Preferences prefs = app.getPreferences();
    // A default of 0 makes a missing timestamp fail the check.
    assertNotEquals(0, prefs.getLong("licenceAcceptedDate", 0));
    assertEquals(1, prefs.getInt("acceptedLicenceVersion", 0));
    assertEquals(2, prefs.getInt("setupAssistantLastRun", 0));
    // The default here is false, so a pass means true was actually stored.
    assertTrue(prefs.getBoolean("checkForUpdatesOnStartup", false));

    final EditorFrame editor = editors().get(0);
    assertEquals("PADEdit - Untitled", onEdt(editor::getTitle));
    assertNotNull(onEdt(editor::getJMenuBar));
    // The editor must not still be blocked by the setup dialog.
    assertTrue(onEdt(() -> !app.getUIManager().isUiBlocked()));
    assertTrue(onEdt(() -> GuiTestSupport.findButton(editor, "Add Row") != null));
    // The first table found in the editor is taken as the row table.
    assertTrue(onEdt(() -> GuiTestSupport.findAll(editor, JTable.class).get(0).getColumnCount() == 13));
  }
}
