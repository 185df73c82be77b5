/*
 * Supplies a list of menu configuration entries for an export menu.
 */
package de.welribex.pe.extension;

import de.welribex.base.configuration.menuConfig.jaxb.model.Entry;

import java.util.List;

public interface ExportExtension {
  public List<Entry> getExportMenuEntries();
}
