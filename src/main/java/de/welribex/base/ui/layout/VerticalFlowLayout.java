package de.welribex.base.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components from top to bottom at their preferred heights, each as wide as
 * the container.
 */
public class VerticalFlowLayout implements LayoutManager {

  /** The gap between two components, in pixels. */
  private final int gap;

  /**
   * Creates the layout with a gap of 5 pixels.
   */
  public VerticalFlowLayout() {
    this(5);
  }

  /**
   * Creates the layout.
   * 
   * @param gap The gap between two components, in pixels
   */
  public VerticalFlowLayout(final int gap) {
    this.gap = gap;
  }

  @Override
  public void addLayoutComponent(final String name, final Component comp) {
    // Nothing to remember.
  }

  @Override
  public void removeLayoutComponent(final Component comp) {
    // Nothing to forget.
  }

  @Override
  public Dimension preferredLayoutSize(final Container parent) {
    return layoutSize(parent, false);
  }

  @Override
  public Dimension minimumLayoutSize(final Container parent) {
    return layoutSize(parent, true);
  }

  private Dimension layoutSize(final Container parent, final boolean minimum) {
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = 0;
      int count = 0;
      for (final Component component : parent.getComponents()) {
        if (component.isVisible()) {
          final Dimension size = minimum ? component.getMinimumSize() : component.getPreferredSize();
          width = Math.max(width, size.width);
          height += size.height;
          count++;
        }
      }
      final Insets insets = parent.getInsets();
      return new Dimension(width + insets.left + insets.right,
          height + Math.max(0, count - 1) * gap + insets.top + insets.bottom);
    }
  }

  @Override
  public void layoutContainer(final Container parent) {
    synchronized (parent.getTreeLock()) {
      final Insets insets = parent.getInsets();
      final int width = parent.getWidth() - insets.left - insets.right;
      int y = insets.top;
      for (final Component component : parent.getComponents()) {
        if (component.isVisible()) {
          final int height = component.getPreferredSize().height;
          component.setBounds(insets.left, y, width, height);
          y += height + gap;
        }
      }
    }
  }
}
