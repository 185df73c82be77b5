/*
 * Points the update URL at a local file through a system property, then starts the application so
 * its startup check reads that file. With 2.0 in the file, a notice naming both versions must
 * appear. With 1.9 in the file, a manual check must show neither an update notice nor a plain
 * notice. The file is rewritten between the two checks, so they must run in this order.
 */
package de.welribex.pe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.welribex.base.util.ApplicationUtilities;
import de.welribex.pe.application.PADEditApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/**
 * The update check at the start reads the version from the address of the system property: a
 * newer one gives a notice naming it, the running one gives nothing.
 */
class UpdateCheckTest {

  @Test
  void newerVersionGivesANoticeAndTheSameVersionNothing() throws Exception {
    GuiTestSupport.useFreshPreferences(UpdateCheckTest.class);
    final Path version = Paths.get("target", "update", "version.txt").toAbsolutePath();
    Files.createDirectories(version.getParent());
    // The trailing newline shows that the version read is trimmed, since the message names plain
    // 2.0.
    Files.write(version, "2.0\n".getBytes(StandardCharsets.UTF_8));
    // Set before startAndAcceptLicence, so the startup check reads it.
    System.setProperty("application.url.updateUrl", version.toUri().toString());

    final PADEditApplication app = GuiTestSupport.startAndAcceptLicence();

    final JDialog notice = GuiTestSupport.waitForDialog("Update available");
    assertEquals("Version 2.0 of PADEdit is available. You are running version 1.9.",
        GuiTestSupport.messageOf(notice));
    GuiTestSupport.answer("Update available", "OK");

    // The file now holds the running version, 1.9, written without a newline.
    Files.write(version, "1.9".getBytes(StandardCharsets.UTF_8));
    GuiTestSupport.onEdt(() -> ApplicationUtilities.checkForUpdates(app.getApplicationContext(), false));
    // A missing dialog cannot be waited for, so the test sleeps a fixed time to let the check
    // finish.
    Thread.sleep(3000);
    assertFalse(GuiTestSupport.isDialogShowing("Update available"));
    assertFalse(GuiTestSupport.isDialogShowing("Notice"));
  }
}
