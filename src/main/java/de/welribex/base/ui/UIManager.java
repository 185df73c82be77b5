package de.welribex.base.ui;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.configuration.menuConfig.jaxb.model.Entry;
import de.welribex.base.configuration.menuConfig.jaxb.model.EntryType;
import de.welribex.base.configuration.menuConfig.jaxb.model.MenuConfiguration;
import de.welribex.base.ui.frame.AbstractApplicationWindow;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Manages the application windows: their registry, menu bars, positions, fonts and scaling.
 */
public class UIManager {

  /** The class path resource that holds the menu tree. */
  private static final String MENU_CONFIGURATION = "/resources/menu.xml";
  /** The id of the menu that lists the windows. */
  private static final String WINDOW_MENU_ID = "menu.window";
  /** The prefix of the preference keys of window bounds. */
  private static final String WINDOW_BOUNDS_PREFIX = "window_bounds.";

  private final Logger logger = Logger.getLogger(UIManager.class.getName());

  /**
   * The sizes of fonts.
   */
  public enum FontSize {
    /** Small text such as the status bar. */
    SMALL(11),
    /** Normal text. */
    MEDIUM(13),
    /** Headings. */
    LARGE(16);

    private final int dots;

    FontSize(final int dots) {
      this.dots = dots;
    }
  }

  private final AbstractApplication<?> application;
  private final MenuConfiguration menuConfiguration;
  private final double dpiMultiplier;
  private boolean uiBlocked;

  /** The registered windows in the order of registration. */
  private final List<AbstractApplicationWindow<?>> windows = new ArrayList<>();
  private AbstractApplicationWindow<?> lastActivatedWindow;

  /** Enabled and checked states per window and menu id. */
  private final Map<Window, Map<String, Boolean>> enabledStates = new WeakHashMap<>();
  private final Map<Window, Map<String, Boolean>> checkedStates = new WeakHashMap<>();
  /** The menu items of each window's menu bar by id. */
  private final Map<Window, Map<String, JMenuItem>> menuItems = new WeakHashMap<>();

  /**
   * Creates the UI manager of the application and reads the menu tree.
   * 
   * @param application The application
   */
  public UIManager(final AbstractApplication<?> application) {
    this.application = application;
    this.menuConfiguration = readMenuConfiguration();
    double multiplier = 1;
    if (!GraphicsEnvironment.isHeadless()) {
      // 96 dots per inch is the normal resolution; higher ones scale in steps of one half.
      multiplier = Math.max(1, Math.round(Toolkit.getDefaultToolkit().getScreenResolution() / 48.0) / 2.0);
    }
    this.dpiMultiplier = multiplier;
  }

  private static MenuConfiguration readMenuConfiguration() {
    try (InputStream in = UIManager.class.getResourceAsStream(MENU_CONFIGURATION)) {
      return (MenuConfiguration) JAXBContext.newInstance(MenuConfiguration.class)
          .createUnmarshaller().unmarshal(in);
    } catch (JAXBException | java.io.IOException e) {
      throw new IllegalStateException("Could not read the menu configuration.", e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // UI blocking

  /**
   * Blocks or unblocks the UI; it is blocked until the startup has ended.
   * 
   * @param uiBlocked <code>true</code> to block
   */
  public void setUiBlocked(final boolean uiBlocked) {
    this.uiBlocked = uiBlocked;
  }

  /**
   * Returns whether the UI is blocked.
   * 
   * @return <code>true</code> while blocked
   */
  public boolean isUiBlocked() {
    return uiBlocked;
  }

  // ---------------------------------------------------------------------------------------------
  // Window registry

  /**
   * Registers the window: it gets its menu bar and stays registered until it is closed.
   * 
   * @param window The window
   */
  public void registerApplicationWindow(final AbstractApplicationWindow<?> window) {
    if (windows.contains(window)) {
      return;
    }
    windows.add(window);
    window.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(final WindowEvent e) {
        lastActivatedWindow = window;
      }

      @Override
      public void windowClosed(final WindowEvent e) {
        // Added after the window's own listeners, so they still see the window registered.
        window.removeWindowListener(this);
        windows.remove(window);
        // Its menu items hold the window, which would keep it in the weak map for good.
        menuItems.remove(window);
        if (lastActivatedWindow == window) {
          lastActivatedWindow = null;
        }
        updateWindowMenus();
      }
    });
    // A window packed to its contents stays packed with its menu bar.
    final boolean packed = !window.isVisible() && window.getSize().equals(window.getPreferredSize());
    window.setJMenuBar(buildMenuBar(window));
    if (packed) {
      window.pack();
    }
    updateWindowMenus();
  }

  /**
   * Returns whether a window of the class is registered.
   * 
   * @param windowClass The class
   * @return <code>true</code> if one is registered
   */
  public boolean hasRegisteredApplicationWindow(final Class<?> windowClass) {
    return getLastRegisteredApplicationWindow(windowClass) != null;
  }

  /**
   * Returns all registered windows in the order of registration.
   * 
   * @return The windows
   */
  public Collection<AbstractApplicationWindow<?>> getRegisteredApplicationWindows() {
    return Collections.unmodifiableList(new ArrayList<>(windows));
  }

  /**
   * Returns the registered windows of the class in the order of registration.
   * 
   * @param <T> The window type
   * @param windowClass The class
   * @return The windows
   */
  public <T> List<T> getRegisteredApplicationWindows(final Class<T> windowClass) {
    final List<T> result = new ArrayList<>();
    for (final AbstractApplicationWindow<?> window : windows) {
      if (windowClass.isInstance(window)) {
        result.add(windowClass.cast(window));
      }
    }
    return result;
  }

  /**
   * Returns the newest registered window of the class.
   * 
   * @param windowClass The class
   * @return The window, or <code>null</code> if none is registered
   */
  public AbstractApplicationWindow<?> getLastRegisteredApplicationWindow(final Class<?> windowClass) {
    for (int i = windows.size() - 1; i >= 0; i--) {
      if (windowClass.isInstance(windows.get(i))) {
        return windows.get(i);
      }
    }
    return null;
  }

  /**
   * Returns the active registered window, else the one activated or shown last.
   * 
   * @return The window, or <code>null</code>
   */
  public AbstractApplicationWindow<?> getFrontmostWindow() {
    for (final AbstractApplicationWindow<?> window : windows) {
      if (window.isActive()) {
        return window;
      }
    }
    return lastActivatedWindow;
  }

  /**
   * Shows the window at the bounds saved for its class, else centred, and brings it to the front.
   * 
   * @param window The window
   */
  public void showWindow(final AbstractApplicationWindow<?> window) {
    showWindow(window, true);
  }

  /**
   * Shows the window and brings it to the front.
   * 
   * @param window The window
   * @param restorePosition <code>false</code> to keep the bounds the window has
   */
  public void showWindow(final AbstractApplicationWindow<?> window, final boolean restorePosition) {
    if (restorePosition && !window.isVisible()) {
      final Rectangle bounds = readBounds(window);
      if (bounds != null) {
        window.setBounds(bounds);
      } else {
        window.setLocationRelativeTo(null);
      }
    }
    if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
      window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
    }
    window.setVisible(true);
    window.toFront();
    window.requestFocus();
    // Frontmost from now on, even before the window system reports the activation.
    if (windows.contains(window)) {
      lastActivatedWindow = window;
    }
  }

  /**
   * Saves the bounds of the registered windows that are showing or being closed, one per class,
   * for {@link #showWindow}.
   */
  public void saveWindowPositions() {
    for (final AbstractApplicationWindow<?> window : windows) {
      // A disposed window is still registered while its own closing listeners run.
      if (window.isVisible() || !window.isDisplayable()) {
        final Rectangle b = window.getBounds();
        application.getPreferences().put(WINDOW_BOUNDS_PREFIX + window.getClass().getName(),
            b.x + "," + b.y + "," + b.width + "," + b.height);
      }
    }
  }

  private Rectangle readBounds(final Window window) {
    final String stored =
        application.getPreferences().get(WINDOW_BOUNDS_PREFIX + window.getClass().getName(), null);
    if (stored == null) {
      return null;
    }
    final String[] parts = stored.split(",");
    final Rectangle bounds = new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
        Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    // Bounds off every screen, e.g. after a screen was removed, are not restored.
    for (final java.awt.GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getScreenDevices()) {
      if (device.getDefaultConfiguration().getBounds().intersects(bounds)) {
        return bounds;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------------------------------------
  // Scaling and fonts

  /**
   * Converts dots to pixels for the screen resolution.
   * 
   * @param dots The dots
   * @return The pixels
   */
  public int getPixelsForDots(final int dots) {
    return (int) Math.round(dots * dpiMultiplier);
  }

  /**
   * Returns the factor of pixels per dot: 1 at normal resolution, 1.5 or 2 on denser screens.
   * 
   * @return The multiplier
   */
  public double getDPIMultiplier() {
    return dpiMultiplier;
  }

  /**
   * Returns the plain font of the size.
   * 
   * @param size The size
   * @return The font
   */
  public Font getFont(final FontSize size) {
    return getFont(size, Font.PLAIN);
  }

  /**
   * Returns the font of the size and style.
   * 
   * @param size The size
   * @param style The style, e.g. {@link Font#BOLD}
   * @return The font
   */
  public Font getFont(final FontSize size, final int style) {
    Font base = javax.swing.UIManager.getFont("Label.font");
    if (base == null) {
      base = new Font(Font.SANS_SERIF, Font.PLAIN, size.dots);
    }
    return base.deriveFont(style, (float) getPixelsForDots(size.dots));
  }

  // ---------------------------------------------------------------------------------------------
  // Menus

  /**
   * Returns the menu tree shared by all windows.
   * 
   * @return The menu configuration
   */
  public MenuConfiguration getMenuConfiguration() {
    return menuConfiguration;
  }

  /**
   * Rebuilds the menu bars of all registered windows from the menu tree.
   */
  public void updateAllMenus() {
    for (final AbstractApplicationWindow<?> window : windows) {
      window.setJMenuBar(buildMenuBar(window));
      window.getRootPane().revalidate();
    }
    updateWindowMenus();
  }

  /**
   * Fills the window menu of every registered window with the titles of the registered windows.
   */
  public void updateWindowMenus() {
    for (final AbstractApplicationWindow<?> window : windows) {
      final JMenuItem windowMenu = itemsOf(window).get(WINDOW_MENU_ID);
      if (windowMenu instanceof JMenu) {
        windowMenu.removeAll();
        for (final AbstractApplicationWindow<?> listed : windows) {
          final JCheckBoxMenuItem item = new JCheckBoxMenuItem(listed.getTitle(), listed == window);
          item.addActionListener(e -> showWindow(listed, false));
          windowMenu.add(item);
        }
      }
    }
  }

  /**
   * Enables or disables the menu item of the window.
   * 
   * @param window The window
   * @param id The id of the menu item
   * @param enabled The state
   */
  public void setMenuItemEnabled(final Window window, final String id, final boolean enabled) {
    enabledStates.computeIfAbsent(window, w -> new HashMap<>()).put(id, enabled);
    final JMenuItem item = itemsOf(window).get(id);
    if (item != null) {
      item.setEnabled(enabled);
    }
  }

  /**
   * Enables the menu item of the window.
   * 
   * @param window The window
   * @param id The id of the menu item
   */
  public void enableMenuItem(final Window window, final String id) {
    setMenuItemEnabled(window, id, true);
  }

  /**
   * Checks or unchecks the menu item of the window.
   * 
   * @param window The window
   * @param id The id of the menu item
   * @param checked The state
   */
  public void setMenuItemChecked(final Window window, final String id, final boolean checked) {
    checkedStates.computeIfAbsent(window, w -> new HashMap<>()).put(id, checked);
    final JMenuItem item = itemsOf(window).get(id);
    if (item != null) {
      item.setSelected(checked);
    }
  }

  /**
   * Returns the handler class of the menu item.
   * 
   * @param id The id of the menu item
   * @return The canonical class name, or <code>null</code>
   */
  public String getHandlerClassForMenuByID(final String id) {
    final Entry entry = menuConfiguration.getEntryByID(id);
    return entry == null ? null : entry.getHandlerClass();
  }

  /**
   * Returns the handler method of the menu item.
   * 
   * @param id The id of the menu item
   * @return The method name, or <code>null</code>
   */
  public String getHandlerMethodForMenuByID(final String id) {
    final Entry entry = menuConfiguration.getEntryByID(id);
    return entry == null ? null : entry.getHandlerMethod();
  }

  private Map<String, JMenuItem> itemsOf(final Window window) {
    return menuItems.getOrDefault(window, Collections.emptyMap());
  }

  private JMenuBar buildMenuBar(final Window window) {
    final Map<String, JMenuItem> items = new HashMap<>();
    menuItems.put(window, items);
    final JMenuBar menuBar = new JMenuBar();
    for (final Entry entry : menuConfiguration.getEntry()) {
      menuBar.add(buildItem(window, entry, items));
    }
    return menuBar;
  }

  private JMenuItem buildItem(final Window window, final Entry entry,
      final Map<String, JMenuItem> items) {
    final String caption =
        entry.getText() != null ? entry.getText() : application.getLocalizedString(entry.getLabel());
    final JMenuItem item;
    if (entry.getType() == EntryType.MENU || !entry.getEntry().isEmpty()) {
      final JMenu menu = new JMenu(caption);
      for (final Entry child : entry.getEntry()) {
        if (child.getType() == EntryType.SEPARATOR) {
          menu.addSeparator();
        } else {
          menu.add(buildItem(window, child, items));
        }
      }
      if (WINDOW_MENU_ID.equals(entry.getId())) {
        // Titles can change after registration (the search window's does): renew the list on opening.
        menu.addMenuListener(new MenuListener() {
          @Override
          public void menuSelected(final MenuEvent e) {
            updateWindowMenus();
          }

          @Override
          public void menuDeselected(final MenuEvent e) {}

          @Override
          public void menuCanceled(final MenuEvent e) {}
        });
      }
      item = menu;
    } else {
      item = entry.getType() == EntryType.CHECK ? new JCheckBoxMenuItem(caption) : new JMenuItem(caption);
      item.addActionListener(e -> dispatch(window, entry));
      final Boolean checked = checkedStates.getOrDefault(window, Collections.emptyMap()).get(entry.getId());
      item.setSelected(checked != null && checked);
    }
    final Boolean enabled = enabledStates.getOrDefault(window, Collections.emptyMap()).get(entry.getId());
    item.setEnabled(enabled != null ? enabled : entry.isEnabled());
    if (entry.getId() != null) {
      items.put(entry.getId(), item);
    }
    return item;
  }

  /**
   * Calls the handler method of the entry on the window if it has it, else on the application,
   * with (id, data), (id) or () as the method takes them; otherwise the application's fallback.
   */
  private void dispatch(final Window window, final Entry entry) {
    // A check item only shows the state its window sets.
    final Boolean checked = checkedStates.getOrDefault(window, Collections.emptyMap()).get(entry.getId());
    final JMenuItem item = itemsOf(window).get(entry.getId());
    if (item instanceof JCheckBoxMenuItem) {
      item.setSelected(checked != null && checked);
    }
    if (entry.getHandlerMethod() != null) {
      for (final Object target : new Object[] {window, application}) {
        if (invokeHandler(target, entry)) {
          return;
        }
      }
    }
    application.handleFallbackMenuAction(entry.getId(), entry.getData());
  }

  private boolean invokeHandler(final Object target, final Entry entry) {
    final Class<?>[][] signatures = {{String.class, String.class}, {String.class}, {}};
    final Object[][] arguments = {{entry.getId(), entry.getData()}, {entry.getId()}, {}};
    for (int i = 0; i < signatures.length; i++) {
      final Method method;
      try {
        method = target.getClass().getMethod(entry.getHandlerMethod(), signatures[i]);
      } catch (NoSuchMethodException e) {
        continue;
      }
      try {
        method.invoke(target, arguments[i]);
      } catch (IllegalAccessException | InvocationTargetException e) {
        logger.log(Level.SEVERE, "Menu handler \"" + entry.getHandlerMethod() + "\" failed.", e);
      }
      return true;
    }
    return false;
  }
}
