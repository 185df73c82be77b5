package de.welribex.base.util.ui.panel;

import javax.swing.JPanel;

/**
 * A tab of the preferences window. Its constructor calls neither method; the window loads the
 * preferences when it opens and saves them when its changes are saved.
 */
@SuppressWarnings("serial")
public abstract class AbstractPreferencesTabPanel extends JPanel {

  /**
   * Stores the values shown in the preferences.
   */
  public abstract void savePreferences();

  /**
   * Shows the values stored in the preferences.
   */
  public abstract void loadPreferences();
}
