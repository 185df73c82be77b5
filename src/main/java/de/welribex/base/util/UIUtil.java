package de.welribex.base.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * Helpers for building windows.
 */
public final class UIUtil {

  private UIUtil() {
    // do not instantiate
  }

  /**
   * Adds a tool bar with the components at the top of the window.
   * 
   * @param window The window; its content pane has a {@link BorderLayout}
   * @param components The components from left to right; <code>null</code> stands for a separator
   */
  public static void addToolBar(final JFrame window, final Component... components) {
    final JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    for (final Component component : components) {
      if (component == null) {
        toolBar.addSeparator();
      } else {
        toolBar.add(component);
      }
    }
    window.add(toolBar, BorderLayout.NORTH);
  }
}
