package de.welribex.base.util.ui.frame;

import de.welribex.base.application.ApplicationContext;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.base.util.ui.panel.AbstractPreferencesTabPanel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The preferences window: one tab per entry of the map that {@link #initTabs(Map)} fills, in the
 * map's order. Changes marked with the root pane property "Window.documentModified" are saved
 * when the window closes.
 * 
 * @param <C> The type of the application context
 */
@SuppressWarnings("serial")
public abstract class AbstractPreferencesFrame<C extends ApplicationContext<?>>
    extends AbstractApplicationWindow<C> {

  private static final String DOCUMENT_MODIFIED = "Window.documentModified";

  private final transient Logger logger = Logger.getLogger(AbstractPreferencesFrame.class.getName());

  private final Map<PreferencesTab, AbstractPreferencesTabPanel> tabMap = new LinkedHashMap<>();

  /**
   * A tab of the preferences window; its name gives the label key and the icon name.
   */
  public interface PreferencesTab {
    /**
     * Returns the name of the tab.
     * 
     * @return The name
     */
    String name();
  }

  /**
   * A tab that brings its own label.
   */
  public interface LocalizedPreferencesTab extends PreferencesTab {
    /**
     * Returns the label of the tab.
     * 
     * @return The label
     */
    String getLocalizedName();
  }

  /**
   * Creates the window with its tabs and shows the stored preferences.
   * 
   * @param applicationContext The application context
   */
  protected AbstractPreferencesFrame(final C applicationContext) {
    super(applicationContext);
    setTitle(getLocalizedString("window.PreferencesFrame.title"));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    initTabs(tabMap);
    final JTabbedPane tabbedPane = new JTabbedPane();
    for (final Map.Entry<PreferencesTab, AbstractPreferencesTabPanel> tab : tabMap.entrySet()) {
      final String label = tab.getKey() instanceof LocalizedPreferencesTab
          ? ((LocalizedPreferencesTab) tab.getKey()).getLocalizedName()
          : getLocalizedString("window.PreferencesFrame.tab." + tab.getKey().name());
      tabbedPane.addTab(label,
          ImageBuilder.buildFor("/resources/images/preferences/" + tab.getKey().name() + ".png"),
          tab.getValue());
      tab.getValue().loadPreferences();
    }
    add(tabbedPane);
    pack();

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        if (Boolean.TRUE.equals(getRootPane().getClientProperty(DOCUMENT_MODIFIED))) {
          saveChanges();
        }
      }
    });
  }

  /**
   * Fills the map with the tabs of the window, in the order shown.
   * 
   * @param tabMap The map to fill
   */
  protected abstract void initTabs(Map<PreferencesTab, AbstractPreferencesTabPanel> tabMap);

  /**
   * Saves the preferences of every tab.
   */
  public void saveChanges() {
    for (final AbstractPreferencesTabPanel panel : tabMap.values()) {
      panel.savePreferences();
    }
    try {
      getPreferences().flush();
    } catch (BackingStoreException e) {
      logger.log(Level.WARNING, "Could not save the preferences.", e);
    }
    getRootPane().putClientProperty(DOCUMENT_MODIFIED, Boolean.FALSE);
  }
}
