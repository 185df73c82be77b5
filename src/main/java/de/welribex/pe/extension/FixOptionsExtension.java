/*
 * Maps String keys to Runnable actions for a given dataset class and JTable.
 */
package de.welribex.pe.extension;

import de.welribex.pe.data.BasicDataset;

import java.util.Map;

import javax.swing.JTable;

public interface FixOptionsExtension {
  public Map<String, Runnable> getFixesForDataset(Class<? extends BasicDataset> basicDatasetClass, JTable table);
}
