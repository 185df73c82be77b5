package de.welribex.base.util.ui.panel;

import de.welribex.base.application.AbstractApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The tab that lists the installed extension files, adds a chosen file by copying it into the
 * extensions directory and removes the selected one. Changes apply at the next start.
 */
@SuppressWarnings("serial")
public class ExtensionPreferencesTabPanel extends AbstractPreferencesTabPanel {

  private final transient Logger logger =
      Logger.getLogger(ExtensionPreferencesTabPanel.class.getName());

  private final transient AbstractApplication<?> application;
  private final transient Path extensionsDirectory;
  private final String suffix;
  private final DefaultListModel<String> listModel = new DefaultListModel<>();
  private final JList<String> list = new JList<>(listModel);

  /**
   * Creates the tab.
   * 
   * @param application The application
   * @param extensionsDirectory The directory of the installed extensions
   * @param suffix The file name suffix of extensions, e.g. ".pex"
   */
  public ExtensionPreferencesTabPanel(final AbstractApplication<?> application,
      final Path extensionsDirectory, final String suffix) {
    this.application = application;
    this.extensionsDirectory = extensionsDirectory;
    this.suffix = suffix;

    setLayout(new BorderLayout(5, 5));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(new JScrollPane(list), BorderLayout.CENTER);

    final JButton addButton =
        new JButton(application.getLocalizedString("window.PreferencesFrame.extensions.add"));
    addButton.addActionListener(e -> chooseAndAddExtension());
    final JButton removeButton =
        new JButton(application.getLocalizedString("window.PreferencesFrame.extensions.remove"));
    removeButton.addActionListener(e -> removeSelectedExtension());
    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);

    final JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.add(new JLabel(
        application.getLocalizedString("window.PreferencesFrame.extensions.restartNotice")),
        BorderLayout.CENTER);
    southPanel.add(buttonPanel, BorderLayout.SOUTH);
    add(southPanel, BorderLayout.SOUTH);
  }

  private void chooseAndAddExtension() {
    final JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(
        application.getLocalizedString("window.PreferencesFrame.extensions.chooseFile"));
    chooser.setFileFilter(new FileNameExtensionFilter(suffix, suffix.substring(1)));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      addExtension(chooser.getSelectedFile());
    }
  }

  /**
   * Copies the extension file into the extensions directory.
   * 
   * @param file The extension file
   */
  void addExtension(final File file) {
    try {
      Files.createDirectories(extensionsDirectory);
      Files.copy(file.toPath(), extensionsDirectory.resolve(file.getName()),
          StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      logger.log(Level.WARNING, "Could not add the extension \"" + file + "\".", e);
    }
    loadPreferences();
  }

  /**
   * Deletes the selected extension file from the extensions directory.
   */
  void removeSelectedExtension() {
    final String selected = list.getSelectedValue();
    if (selected == null) {
      return;
    }
    try {
      Files.deleteIfExists(extensionsDirectory.resolve(selected));
    } catch (IOException e) {
      logger.log(Level.WARNING, "Could not remove the extension \"" + selected + "\".", e);
    }
    loadPreferences();
  }

  /**
   * Nothing to store: adding and removing act on the directory at once.
   */
  @Override
  public void savePreferences() {
    // Nothing to store.
  }

  /**
   * Lists the extension files of the directory.
   */
  @Override
  public void loadPreferences() {
    listModel.clear();
    if (!Files.isDirectory(extensionsDirectory)) {
      return;
    }
    try (Stream<Path> files = Files.list(extensionsDirectory)) {
      files.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(suffix))
          .sorted().forEach(listModel::addElement);
    } catch (IOException e) {
      logger.log(Level.WARNING, "Could not list the extensions.", e);
    }
  }
}
