/*
 * Callback contract that receives the opened file, and a dataset plus a field number when a value
 * is edited or stored.
 */
package de.welribex.pe.extension;

import de.welribex.pe.data.BasicDataset;

import java.io.File;

public interface EditorExtension {
  public void fileOpened(File currentOpenFile);

  public void valueEdited(BasicDataset dataset, int fieldNumber);

  public void valueStored(BasicDataset dataset, int fieldNumber);
}
