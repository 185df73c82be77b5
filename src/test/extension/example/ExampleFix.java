/*
 * Fix extension that offers the same one fix for every record type; the Runnable reads the table's
 * selection when it runs, not when the map is built.
 */
package example;

import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.extension.FixOptionsExtension;

import java.util.Map;

import javax.swing.JTable;

/** Upper-cases the text of the selected rows. */
public class ExampleFix implements FixOptionsExtension {
  public ExampleFix(final PADEditApplicationContext ctx) {}

  public Map<String, Runnable> getFixesForDataset(final Class<? extends BasicDataset> type,
      final JTable table) {
    return Map.of("Example Upper Case", () -> {
      for (final int row : table.getSelectedRows()) {
        // Columns 0 and 1 are left alone, and every later cell must hold a String because the
        // value is cast before it is upper-cased.
        for (int column = 2; column < table.getColumnCount(); column++) {
          final int r = table.convertRowIndexToModel(row);
          table.getModel().setValueAt(((String) table.getModel().getValueAt(r, column))
              .toUpperCase(), r, column);
        }
      }
    });
  }
}
