/*
 * Supplies three lists of AWT components, for the left, center and right parts of a toolbar.
 */
package de.welribex.pe.extension;

import java.awt.Component;
import java.util.List;

public interface EditorToolBarExtension {
  public List<Component> getLeftToolbarComponents();

  public List<Component> getCenterToolbarComponents();

  public List<Component> getRightToolbarComponents();
}
