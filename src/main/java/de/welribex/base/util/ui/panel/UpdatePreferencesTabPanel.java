package de.welribex.base.util.ui.panel;

import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.base.util.ui.frame.AbstractPreferencesFrame;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * The tab with the choice whether to check for updates on startup.
 */
@SuppressWarnings("serial")
public class UpdatePreferencesTabPanel extends AbstractPreferencesTabPanel {

  private final transient AbstractPreferencesFrame<?> frame;
  private final String prefKey;
  private final boolean defaultValue;
  private final JCheckBox checkBox;

  /**
   * Creates the tab.
   * 
   * @param frame The preferences window
   * @param prefKey The preference key of the choice
   * @param defaultValue The choice while none is stored
   */
  public UpdatePreferencesTabPanel(final AbstractPreferencesFrame<?> frame, final String prefKey,
      final boolean defaultValue) {
    this.frame = frame;
    this.prefKey = prefKey;
    this.defaultValue = defaultValue;
    setLayout(new VerticalFlowLayout());
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    checkBox = new JCheckBox(frame.getLocalizedString("window.PreferencesFrame.checkForUpdatesOnStartup"));
    checkBox.addActionListener(
        e -> frame.getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE));
    add(checkBox);
  }

  @Override
  public void savePreferences() {
    frame.getPreferences().putBoolean(prefKey, checkBox.isSelected());
  }

  @Override
  public void loadPreferences() {
    checkBox.setSelected(frame.getPreferences().getBoolean(prefKey, defaultValue));
  }
}
