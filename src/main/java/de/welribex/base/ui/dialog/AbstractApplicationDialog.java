package de.welribex.base.ui.dialog;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.application.ApplicationContext;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog of the application, bound to the application context.
 * 
 * @param <C> The type of the application context
 */
@SuppressWarnings("serial")
public abstract class AbstractApplicationDialog<C extends ApplicationContext<?>> extends JDialog {

  private static final String CLOSE_ON_ESCAPE = "closeOnEscape";

  private final transient C applicationContext;

  /**
   * Creates the dialog.
   * 
   * @param applicationContext The application context
   * @param parent The owner, or <code>null</code>
   * @param modality The modality
   */
  protected AbstractApplicationDialog(final C applicationContext, final Window parent,
      final Dialog.ModalityType modality) {
    super(parent, modality);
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
   * Sets whether Escape closes the dialog as the window's close button does.
   * 
   * @param allow <code>true</code> to allow
   */
  public void setAllowEscapeToCloseDialog(final boolean allow) {
    final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    if (allow) {
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, CLOSE_ON_ESCAPE);
      getRootPane().getActionMap().put(CLOSE_ON_ESCAPE, new javax.swing.AbstractAction() {
        @Override
        public void actionPerformed(final java.awt.event.ActionEvent e) {
          dispatchEvent(new WindowEvent(AbstractApplicationDialog.this, WindowEvent.WINDOW_CLOSING));
        }
      });
    } else {
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(escape);
    }
  }
}
