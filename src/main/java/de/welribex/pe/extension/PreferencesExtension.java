/*
 * Supplies a localized name, an icon name and a preferences tab panel for one preferences tab.
 */
package de.welribex.pe.extension;

import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;

public interface PreferencesExtension {
  public String getLocalizedPreferenceName();

  public String getTabIconName();

  public AbstractPreferencesTabPanel getPanel();
}
