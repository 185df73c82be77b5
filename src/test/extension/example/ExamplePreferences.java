/*
 * Preferences extension that adds a tab named "Example" with the icon name "example". Each
 * getPanel call builds a new tab holding one label, whose save and load do nothing.
 */
package example;

import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.extension.PreferencesExtension;
import de.welribex.pe.ui.frame.PreferencesFrame;

import javax.swing.JLabel;

public class ExamplePreferences implements PreferencesExtension {
  public ExamplePreferences(final PreferencesFrame frame, final PADEditApplicationContext ctx) {}

  public String getLocalizedPreferenceName() {
    return "Example";
  }

  public String getTabIconName() {
    return "example";
  }

  public AbstractPreferencesTabPanel getPanel() {
    final AbstractPreferencesTabPanel panel = new AbstractPreferencesTabPanel() {
      public void savePreferences() {}

      public void loadPreferences() {}
    };
    // The tab sets no layout, so the label goes into the default FlowLayout of JPanel.
    panel.add(new JLabel("Example settings"));
    return panel;
  }
}
