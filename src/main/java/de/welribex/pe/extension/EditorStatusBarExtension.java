/*
 * Supplies the left and right status bar strings, given a dataset class and a JTable.
 */
package de.welribex.pe.extension;

import de.welribex.pe.data.BasicDataset;

import javax.swing.JTable;

public interface EditorStatusBarExtension {
  public String getLeftStatusBarText(Class<? extends BasicDataset> dataset, JTable table);

  public String getRightStatusBarText(Class<? extends BasicDataset> dataset, JTable table);
}
