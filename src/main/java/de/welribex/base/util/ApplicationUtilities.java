package de.welribex.base.util;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.ui.dialog.JExtendedDialog;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The update check and the feedback request.
 */
public final class ApplicationUtilities {

  /** The key of the update address, in the texts and as system property. */
  public static final String UPDATE_URL_KEY = "application.url.updateUrl";

  private static final Logger LOGGER = Logger.getLogger(ApplicationUtilities.class.getName());

  private ApplicationUtilities() {
    // do not instantiate
  }

  /**
   * Reads the newest version number from the update address in the background and tells the user
   * when it is newer than the running version.
   * 
   * @param applicationContext The application context
   * @param reportUpToDate <code>true</code> to tell the user also when no newer version exists
   */
  public static void checkForUpdates(final ApplicationContext<?> applicationContext,
      final boolean reportUpToDate) {
    final AbstractApplication<?> application = applicationContext.getApplication();
    final String address =
        System.getProperty(UPDATE_URL_KEY, application.getLocalizedString(UPDATE_URL_KEY));
    final Thread checker = new Thread(() -> {
      final double newestVersion;
      try {
        newestVersion = readVersion(address);
      } catch (IOException | NumberFormatException e) {
        LOGGER.info("Could not check for updates at \"" + address + "\": " + e);
        return;
      }
      if (newestVersion > application.getApplicationVersion()) {
        EventQueue.invokeLater(() -> new JExtendedDialog(
            application.getLocalizedString("dialog.Update.title"),
            application.getLocalizedString("dialog.Update.newVersionAvailable",
                application.getApplicationName(), String.valueOf(newestVersion),
                String.valueOf(application.getApplicationVersion())),
            JOptionPane.INFORMATION_MESSAGE).showDialog());
      } else if (reportUpToDate) {
        EventQueue.invokeLater(() -> new JExtendedDialog(
            application.getLocalizedString("Notice"),
            application.getLocalizedString("dialog.Update.upToDate",
                application.getApplicationName()),
            JOptionPane.INFORMATION_MESSAGE).showDialog());
      }
    }, "update-check");
    checker.setDaemon(true);
    checker.start();
  }

  private static double readVersion(final String address) throws IOException {
    final URLConnection connection = new URL(address).openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
      final String line = reader.readLine();
      if (line == null) {
        throw new IOException("The update address holds no version.");
      }
      return Double.parseDouble(line.trim());
    }
  }

  /**
   * Opens the feedback address of the article in the browser; when automatic, asks first. Stores
   * "feedbackSent" once the user agreed.
   * 
   * @param applicationContext The application context
   * @param articleId The article the feedback refers to
   * @param automatic <code>true</code> when the application asks on its own
   */
  public static void sendFeedback(final ApplicationContext<?> applicationContext,
      final int articleId, final boolean automatic) {
    final AbstractApplication<?> application = applicationContext.getApplication();
    if (automatic) {
      final Object[] options = {application.getLocalizedString("common.button.yes"),
          application.getLocalizedString("common.button.no")};
      final JExtendedDialog question =
          new JExtendedDialog(application.getLocalizedString("dialog.Feedback.title"),
              application.getLocalizedString("dialog.Feedback.question",
                  application.getApplicationName()),
              JOptionPane.QUESTION_MESSAGE);
      question.setOptions(options);
      question.setInitialValue(options[0]);
      if (question.showDialog() != options[0]) {
        return;
      }
    }
    application.getPreferences().putBoolean("feedbackSent", true);
    try {
      application.openURL(application.getLocalizedString("application.url.feedbackUrl",
          String.valueOf(articleId)));
    } catch (IOException e) {
      LOGGER.log(Level.WARNING, "Could not open the feedback address.", e);
    }
  }
}
