/*
 * Editor extension for tests that ignores its constructor arguments and logs each opened file,
 * each edit and each store of field 1 through ExampleListener.log.
 */
package example;

import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.extension.EditorExtension;
import de.welribex.pe.ui.frame.EditorFrame;

import java.io.File;
import java.util.List;

import javax.swing.JTable;

public class ExampleEditor implements EditorExtension {
  public ExampleEditor(final PADEditApplicationContext ctx, final EditorFrame editor,
      final List<JTable> tables) {}

  public void fileOpened(final File file) {
    ExampleListener.log("opened " + file.getName());
  }

  public void valueEdited(final BasicDataset dataset, final int field) {
    // Field 3 holds the record type, so editing field 5 of a 200 record logs "edited 200.5".
    ExampleListener.log("edited " + dataset.getFieldData(3) + "." + field);
  }

  public void valueStored(final BasicDataset dataset, final int field) {
    if (field == 1) {
      ExampleListener.log("stored " + dataset.getFieldData(3));
    }
  }
}
