/*
 * Status-bar extension whose left text names the shown dataset class, such as "[Dataset200]", and
 * whose right text counts the table's columns, such as "[12 columns]".
 */
package example;

import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.extension.EditorStatusBarExtension;

import javax.swing.JTable;

public class ExampleStatusBar implements EditorStatusBarExtension {
  public ExampleStatusBar(final PADEditApplicationContext ctx) {}

  public String getLeftStatusBarText(final Class<? extends BasicDataset> type, final JTable table) {
    return "[" + type.getSimpleName() + "]";
  }

  public String getRightStatusBarText(final Class<? extends BasicDataset> type, final JTable table) {
    return "[" + table.getColumnCount() + " columns]";
  }
}
