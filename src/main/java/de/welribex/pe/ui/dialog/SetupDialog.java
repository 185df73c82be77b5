package de.welribex.pe.ui.dialog;

import de.welribex.base.ui.dialog.AbstractApplicationDialog;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.constants.PADEditConstants;
import de.welribex.pe.constants.PrefConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The dialog of the first start: the licence to accept and whether to check for updates on
 * startup. Accepting stores the answers; declining or closing leaves the licence unaccepted.
 */
@SuppressWarnings("serial")
public class SetupDialog extends AbstractApplicationDialog<PADEditApplicationContext> {

  private final Logger logger = Logger.getLogger(SetupDialog.class.getName());

  /**
   * The steps the dialog can include.
   */
  public enum Step {
    /** The licence to accept. */
    ACCEPT_LICENCE,
    /** Whether to check for updates on startup. */
    ENABLE_UPDATECHECK
  }

  private final List<Step> steps;
  private boolean licenceAccepted;
  private JCheckBox updateCheckBox;

  /**
   * Creates the dialog.
   * 
   * @param applicationContext The application context
   * @param owner The owner, or <code>null</code>
   * @param modality The modality
   * @param steps The steps to include
   */
  public SetupDialog(final PADEditApplicationContext applicationContext, final Window owner,
      final Dialog.ModalityType modality, final List<Step> steps) {
    super(applicationContext, owner, modality);
    this.steps = steps;
    // A licence accepted at an earlier start stays accepted.
    this.licenceAccepted = !steps.contains(Step.ACCEPT_LICENCE);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    initUI();
  }

  private void initUI() {
    setTitle(getApplication().getLocalizedString("dialog.SetupDialog.title"));
    final JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    if (steps.contains(Step.ACCEPT_LICENCE)) {
      contentPanel.add(new JLabel(getApplication().getLocalizedString("dialog.SetupDialog.licenceIntro")),
          BorderLayout.NORTH);
      final JTextArea licenceText = new JTextArea(readLicence());
      licenceText.setEditable(false);
      licenceText.setLineWrap(true);
      licenceText.setWrapStyleWord(true);
      licenceText.setCaretPosition(0);
      final JScrollPane scrollPane = new JScrollPane(licenceText);
      scrollPane.setPreferredSize(new Dimension(500, 300));
      contentPanel.add(scrollPane, BorderLayout.CENTER);
    }

    final JPanel southPanel = new JPanel(new BorderLayout());
    if (steps.contains(Step.ENABLE_UPDATECHECK)) {
      updateCheckBox = new JCheckBox(getApplication().getLocalizedString("dialog.SetupDialog.checkForUpdates"),
          getApplication().getPreferences().getBoolean(PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP,
              PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT));
      southPanel.add(updateCheckBox, BorderLayout.NORTH);
    }

    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    final JButton acceptButton;
    if (steps.contains(Step.ACCEPT_LICENCE)) {
      final JButton declineButton =
          new JButton(getApplication().getLocalizedString("dialog.SetupDialog.button.decline"));
      declineButton.addActionListener(e -> dispose());
      buttonPanel.add(declineButton);
      acceptButton = new JButton(getApplication().getLocalizedString("dialog.SetupDialog.button.accept"));
    } else {
      acceptButton = new JButton(getApplication().getLocalizedString("common.button.ok"));
    }
    acceptButton.addActionListener(e -> accept());
    buttonPanel.add(acceptButton);
    southPanel.add(buttonPanel, BorderLayout.SOUTH);
    contentPanel.add(southPanel, BorderLayout.SOUTH);

    add(contentPanel);
    getRootPane().setDefaultButton(acceptButton);
    pack();
  }

  /**
   * Stores the answers of the included steps and closes the dialog.
   */
  private void accept() {
    final Preferences preferences = getApplication().getPreferences();
    if (steps.contains(Step.ACCEPT_LICENCE)) {
      preferences.putLong(PrefConstants.LICENCE_ACCEPTED_DATE, System.currentTimeMillis());
      preferences.putInt(PrefConstants.ACCEPTED_LICENCE_VERSION,
          PADEditConstants.CURRENT_LICENCE_VERSION);
    }
    if (updateCheckBox != null) {
      preferences.putBoolean(PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP, updateCheckBox.isSelected());
    }
    preferences.putInt(PrefConstants.SETUP_ASSISTANT_LAST_VERSION,
        PADEditConstants.CURRENT_SETUP_VERSION);
    try {
      preferences.flush();
    } catch (BackingStoreException e) {
      logger.log(Level.WARNING, "Could not save the setup.", e);
    }
    licenceAccepted = true;
    dispose();
  }

  private String readLicence() {
    try (InputStream in = SetupDialog.class.getResourceAsStream("/resources/licence.txt")) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Returns whether the licence is accepted, now or at an earlier start.
   * 
   * @return <code>true</code> if accepted
   */
  public boolean isLicenceAccepted() {
    return licenceAccepted;
  }
}
