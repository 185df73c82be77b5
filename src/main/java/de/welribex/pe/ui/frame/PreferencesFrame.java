/*
 * Builds the tabs of the preferences window. initTabs puts a storage tab, an update tab and an
 * extension tab into the map it is given. It then adds one tab for each PreferencesExtension that
 * the application context's extension manager returns. The storage tab is an anonymous panel with
 * a single checkbox: loadPreferences copies the stored value into the box, savePreferences writes
 * it back, and each click flags the window as modified.
 */
package de.welribex.pe.ui.frame;

import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.base.util.ui.frame.AbstractPreferencesFrame;
import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;
import de.welribex.base.util.ui.panel.ExtensionPreferencesTabPanel;
import de.welribex.base.util.ui.panel.UpdatePreferencesTabPanel;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.constants.PADEditConstants;
import de.welribex.pe.constants.PrefConstants;
import de.welribex.pe.extension.PreferencesExtension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

/**
 * A {@link AbstractPreferencesFrame} for PADEdit.
 */
public class PreferencesFrame extends AbstractPreferencesFrame<PADEditApplicationContext>
{
  public PreferencesFrame(final PADEditApplicationContext applicationContext)
  {
    super(applicationContext);
  }

  @Override
  protected void initTabs(final Map<PreferencesTab, AbstractPreferencesTabPanel> tabMap)
  {
    tabMap.put(Tab.STORAGE, getStorageTab());
    tabMap.put(Tab.UPDATE, new UpdatePreferencesTabPanel(this, PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP, PrefConstants.CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT));
    // Extensions are found in the extensions folder under the storage directory.
    tabMap.put(Tab.EXTENSION, new ExtensionPreferencesTabPanel(getApplication(), ((PADEditApplication)getApplication()).getStorageDirectory().resolve(
        PADEditConstants.EXTENSIONS_DIRECTORY), PADEditConstants.EXTENSIONS_FILE_EXTENSION));

    // Each extension is looked up with this frame and the application context. It gets its own
    // tab, put into the map after the three built-in ones.
    List<PreferencesExtension> extensions = getApplicationContext().getExtensionManager().get(PreferencesExtension.class, this, getApplicationContext());
    for (final PreferencesExtension preferencesExtension : extensions)
    {
      // The tab key is an anonymous object. Its name() returns the extension's tab icon name and
      // its localized name is the extension's preference name. The extension's own panel is the
      // tab content.
      tabMap.put(new LocalizedPreferencesTab() {

        @Override
        public String name()
        {
          return preferencesExtension.getTabIconName();
        }

        @Override
        public String getLocalizedName()
        {
          return preferencesExtension.getLocalizedPreferenceName();
        }
      }, preferencesExtension.getPanel());
    }
  }

  private AbstractPreferencesTabPanel getStorageTab()
  {
    return new AbstractPreferencesTabPanel()
    {
      // Set by initUI and read by both loadPreferences and savePreferences. It holds the only
      // setting on this tab.
      private JCheckBox alwaysAskForFilenameButton;

      {
        // Runs at construction, so the checkbox already exists before loadPreferences or
        // savePreferences can touch it.
        initUI();
      }

      private void initUI()
      {
        setLayout(new VerticalFlowLayout());

        ActionListener listener = new ActionListener()
        {
          @Override
          public void actionPerformed(final ActionEvent e)
          {
            // A click does not save anything. It only sets the root pane's
            // "Window.documentModified" client property, marking the window as having unsaved
            // changes until savePreferences writes the value.
            getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
          }
        };

        alwaysAskForFilenameButton = new JCheckBox(PreferencesFrame.this.getLocalizedString("window.PreferencesFrame.alwaysAskForFilename"));
        alwaysAskForFilenameButton.addActionListener(listener);
        add(alwaysAskForFilenameButton);
      }

      @Override
      public void savePreferences()
      {
        PreferencesFrame.this.getApplication().getPreferences().putBoolean(PrefConstants.ALWAYS_ASK_FOR_FILENAME, this.alwaysAskForFilenameButton.isSelected());
      }

      @Override
      public void loadPreferences()
      {
        // Uses ALWAYS_ASK_FOR_FILENAME_DEFAULT when no value has been stored yet.
        alwaysAskForFilenameButton.setSelected(PreferencesFrame.this.getApplication().getPreferences().getBoolean(PrefConstants.ALWAYS_ASK_FOR_FILENAME, PrefConstants.ALWAYS_ASK_FOR_FILENAME_DEFAULT));
      }
    };
  }

  /**
   * Enum which contains the tabs for the {@link PreferencesFrame}.
   */
  protected static enum Tab implements PreferencesTab
  {
    /**
     * Keys for the three built-in tabs that initTabs adds before any extension tabs.
     */
    STORAGE,

    UPDATE,

    EXTENSION
  }

}
