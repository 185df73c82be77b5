package de.welribex.base.ui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A file chooser for saving a file, with an accessory for options.
 */
public class JExtendedSaveDialog {

  private final String title;

  /**
   * Creates the dialog.
   * 
   * @param title The title
   */
  public JExtendedSaveDialog(final String title) {
    this.title = title;
  }

  /**
   * Shows the dialog and waits for the choice.
   * 
   * @param parent The parent, or <code>null</code>
   * @param accessory The options shown beside the files, or <code>null</code>
   * @param initialDir The directory shown first, or <code>null</code> for the user's home
   * @return The file chosen, or <code>null</code> when cancelled
   */
  public File showSaveDialog(final Component parent, final JComponent accessory,
      final String initialDir) {
    final JFileChooser chooser = JExtendedOpenDialog.createChooser(title, accessory, initialDir);
    return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile()
        : null;
  }
}
