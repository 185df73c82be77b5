/*
 * Toolbar extension that gives one label on the left and one button each in the center and on the
 * right, and ignores its editor and table arguments.
 */
package example;

import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.extension.EditorToolBarExtension;
import de.welribex.pe.ui.frame.EditorFrame;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ExampleToolBar implements EditorToolBarExtension {
  /**
   * The components are built once per instance, so every getter call returns the same unmodifiable
   * list holding the same component.
   */
  private final List<Component> left = List.of(new JLabel("ExLeft"));
  private final List<Component> center = List.of(new JButton("ExCenter"));
  private final List<Component> right = List.of(new JButton("ExRight"));

  public ExampleToolBar(final PADEditApplicationContext ctx, final EditorFrame editor,
      final List<JTable> tables) {}

  public List<Component> getLeftToolbarComponents() {
    return left;
  }

  public List<Component> getCenterToolbarComponents() {
    return center;
  }

  public List<Component> getRightToolbarComponents() {
    return right;
  }
}
