package de.welribex.base.ui.frame;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.ui.UIManager;
import de.welribex.system.Platform;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/**
 * A window of the application, bound to the application context.
 * 
 * @param <C> The type of the application context
 */
@SuppressWarnings("serial")
public abstract class AbstractApplicationWindow<C extends ApplicationContext<?>> extends JFrame {

  private final transient C applicationContext;

  /**
   * Creates the window; the application is available from here on.
   * 
   * @param applicationContext The application context
   */
  protected AbstractApplicationWindow(final C applicationContext) {
    this.applicationContext = applicationContext;
  }

  /**
   * Returns the application context.
   * 
   * @return The application context
   */
  public C getApplicationContext() {
    return applicationContext;
  }

  /**
   * Returns the application.
   * 
   * @return The application
   */
  public AbstractApplication<?> getApplication() {
    return applicationContext.getApplication();
  }

  /**
   * Returns the UI manager of the application.
   * 
   * @return The UI manager
   */
  public UIManager getUIManager() {
    return getApplication().getUIManager();
  }

  /**
   * Returns the platform the application runs on.
   * 
   * @return The platform
   */
  public Platform getPlatform() {
    return getApplication().getPlatform();
  }

  /**
   * Returns the preferences of the application.
   * 
   * @return The preferences
   */
  public Preferences getPreferences() {
    return getApplication().getPreferences();
  }

  /**
   * Returns the localized text for the key.
   * 
   * @param key The key
   * @param args The arguments of the text's pattern
   * @return The text
   */
  public String getLocalizedString(final String key, final Object... args) {
    return getApplication().getLocalizedString(key, args);
  }

  /**
   * Sets whether the window offers the full-screen button of macOS.
   * 
   * @param canFullScreen <code>true</code> to offer it
   */
  public void setWindowCanFullScreen(final boolean canFullScreen) {
    getRootPane().putClientProperty("apple.awt.fullscreenable", canFullScreen);
  }

  /**
   * Lets the user drag the window by the component.
   * 
   * @param component The component, e.g. a status bar
   */
  public void enableMouseDragging(final Component component) {
    final MouseAdapter dragger = new MouseAdapter() {
      private Point start;

      @Override
      public void mousePressed(final MouseEvent e) {
        start = e.getLocationOnScreen();
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
        final Point now = e.getLocationOnScreen();
        setLocation(getX() + now.x - start.x, getY() + now.y - start.y);
        start = now;
      }
    };
    component.addMouseListener(dragger);
    component.addMouseMotionListener(dragger);
  }
}
