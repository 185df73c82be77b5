package de.welribex.base.ui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A file chooser for opening a file, with an accessory for options.
 */
public class JExtendedOpenDialog {

  private final String title;

  /**
   * Creates the dialog.
   * 
   * @param title The title
   */
  public JExtendedOpenDialog(final String title) {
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
  public File showOpenDialog(final Component parent, final JComponent accessory,
      final String initialDir) {
    final JFileChooser chooser = createChooser(title, accessory, initialDir);
    return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile()
        : null;
  }

  /**
   * Creates a file chooser with the title and accessory, showing the directory.
   */
  static JFileChooser createChooser(final String title, final JComponent accessory,
      final String initialDir) {
    final JFileChooser chooser = new JFileChooser(initialDir);
    chooser.setDialogTitle(title);
    chooser.setAccessory(accessory);
    return chooser;
  }
}
