/*
 * Export extension that offers a single menu entry naming this class and its exampleExport method
 * as the handler, so choosing the entry logs "export".
 */
package example;

import de.welribex.base.configuration.menuConfig.jaxb.model.Entry;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.extension.ExportExtension;

import java.util.List;

/** One export entry whose handler is reached through the menu fallback. */
public class ExampleExport implements ExportExtension {
  public ExampleExport(final PADEditApplicationContext ctx) {}

  public List<Entry> getExportMenuEntries() {
    final Entry entry = new Entry();
    entry.setId("menu.file.export.example");
    entry.setText("Example Export");
    // For this class the canonical name is "example.ExampleExport", in the default package
    // example.
    entry.setHandlerClass(ExampleExport.class.getCanonicalName());
    entry.setHandlerMethod("exampleExport");
    return List.of(entry);
  }

  public void exampleExport() {
    ExampleListener.log("export");
  }
}
