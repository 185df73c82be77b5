package de.welribex.base.ui.dialog;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message dialog with a title, built as a {@link JOptionPane}.
 */
@SuppressWarnings("serial")
public class JExtendedDialog extends JOptionPane {

  private final String title;

  /**
   * Creates the dialog.
   * 
   * @param title The title
   * @param message The message: a text, a component or an array of both
   * @param messageType The message type, e.g. {@link JOptionPane#WARNING_MESSAGE}
   */
  public JExtendedDialog(final String title, final Object message, final int messageType) {
    super(message, messageType);
    this.title = title;
  }

  /**
   * Shows the dialog centred on the screen and waits for the answer.
   * 
   * @return The option chosen; never <code>null</code>
   */
  public Object showDialog() {
    return showDialog(null);
  }

  /**
   * Shows the dialog over the parent and waits for the answer.
   * 
   * @param parent The parent, or <code>null</code>
   * @return The option chosen, or a value that equals no option when the dialog was closed;
   *         never <code>null</code>
   */
  public Object showDialog(final Component parent) {
    show(parent);
    final Object value = getValue();
    return value == null ? Integer.valueOf(CLOSED_OPTION) : value;
  }

  /**
   * Shows the dialog with an input field, or a choice of the selection values, and waits for the
   * answer.
   * 
   * @param parent The parent, or <code>null</code>
   * @return The value entered or chosen, or <code>null</code> when cancelled
   */
  public Object showInputDialog(final Component parent) {
    setWantsInput(true);
    setOptionType(OK_CANCEL_OPTION);
    show(parent);
    final Object input = getInputValue();
    if (!Integer.valueOf(OK_OPTION).equals(getValue()) || input == UNINITIALIZED_VALUE) {
      return null;
    }
    return input;
  }

  private void show(final Component parent) {
    final JDialog dialog = createDialog(parent, title);
    selectInitialValue();
    dialog.setVisible(true);
    dialog.dispose();
  }
}
