/*
 * Presents a list of BasicDataset rows as a Swing table, with a prototype instance of the row
 * class supplying the column count, labels and editability. Column 0 shows a per-row modified
 * flag, column 1 a 1-based row number, and each column c from 2 on shows field c - 1 of that row.
 * Edits go through setValueAt, which writes back into the shared dataset objects and fires a cell
 * update. Modification flags are kept separately in a map keyed by row index, which insertDataset
 * shifts and clear empties.
 */
package de.welribex.pe.data;

import de.welribex.base.Starter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DatasetTableModel extends AbstractTableModel {
  private List<BasicDataset> datasets;
  /**
   * This instance is created only for field metadata; it is never shown as a row.
   */
  private BasicDataset dataset;
  private Class<? extends BasicDataset> basicDatasetClass;

  /**
   * Sparse flags keyed by row index; a missing key counts as unmodified.
   */
  private Map<Integer, Boolean> modifiedRows;

  private boolean editable;

  public DatasetTableModel(List<BasicDataset> datasets, Class<? extends BasicDataset> basicDatasetClass) {
    this(datasets, basicDatasetClass, true);
  }

  public DatasetTableModel(List<BasicDataset> datasets, Class<? extends BasicDataset> basicDatasetClass, boolean editable) {
    this.editable = editable;

    try {
      dataset = basicDatasetClass.newInstance();
      this.basicDatasetClass = basicDatasetClass;

    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    modifiedRows = new HashMap<Integer, Boolean>();

    // The list is copied, so add and insert never change the caller's list, but the row objects
    // themselves are shared. A null list gives an empty table.
    this.datasets = new ArrayList<BasicDataset>();
    if (datasets != null) {
      for (BasicDataset b : datasets) {
        this.datasets.add(b);
      }
    }
  }

  public Class<? extends BasicDataset> getBasicDatasetClass() {
    return basicDatasetClass;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == 1) {
      return Integer.class;
    }
    return String.class;
  }

  @Override
  public int getColumnCount() {
    // Two extra columns come before the fields, e.g. six fields give eight columns.
    return dataset.getFieldCount() + 2;
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex == 0) {
      return " ";
    } else if (columnIndex == 1) {
      return Starter.getApplication().getLocalizedString("RowCount");
    } else {
      return Starter.getApplication().getLocalizedString(dataset.getFieldLabel(columnIndex - 1));
    }
  }

  @Override
  public int getRowCount() {
    return datasets.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return String
          .valueOf(modifiedRows.get(rowIndex) != null ? modifiedRows.get(rowIndex) : Boolean.FALSE);
    } else if (columnIndex == 1) {
      return rowIndex + 1;
    } else {
      return datasets.get(rowIndex).getFieldData(columnIndex - 1);
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (!editable) {
      return false;
    }

    if (columnIndex < 2) {
      return false;
    } else if (rowIndex > datasets.size() - 1) {
      return false;
    } else {
      return dataset.isFieldEditable(columnIndex - 1);
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (columnIndex < 2) {
      throw new RuntimeException("Cannot set  value for column " + columnIndex + "!");
    } else if (rowIndex > datasets.size() - 1) {
      return;
    }

    // An unchanged value returns early, so no update event fires for it; a non-String value fails
    // on the cast below.
    if (datasets.get(rowIndex).getFieldData(columnIndex - 1).equals(aValue)) {
      return;
    }

    datasets.get(rowIndex).setFieldData(columnIndex - 1, (String) aValue);

    fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex, TableModelEvent.UPDATE));
  }

  public void addDataset(BasicDataset dataset) {
    datasets.add(dataset);

    fireTableRowsInserted(datasets.size() - 1, datasets.size() - 1);
  }

  public void insertDataset(BasicDataset dataset, int rowIndex) {
    datasets.add(rowIndex, dataset);

    // shift the modification flags of all rows behind the inserted one
    Map<Integer, Boolean> newModifiedRows = new HashMap<Integer, Boolean>();
    for (Map.Entry<Integer, Boolean> entry : modifiedRows.entrySet()) {
      // Example: flags on rows 2 and 5 with an insert at 3 become flags on rows 2 and 6, and the
      // new row 3 starts unflagged.
      if (entry.getKey() >= rowIndex) {
        newModifiedRows.put(entry.getKey() + 1, entry.getValue());
      } else {
        newModifiedRows.put(entry.getKey(), entry.getValue());
      }
    }
    modifiedRows = newModifiedRows;

    fireTableRowsInserted(rowIndex, rowIndex);
  }

  public BasicDataset getDataset(int rowIndex) {
    return datasets.get(rowIndex);
  }

  public void clear() {
    datasets.clear();
    modifiedRows.clear();

    fireTableDataChanged();
  }

  public void clearModificationStatus() {
    modifiedRows.clear();

    fireTableDataChanged();
  }

  /**
   * Fires no table event, so listeners learn of the change only with a later event.
   */
  public void setRowModified(int row, boolean modified) {
    modifiedRows.put(row, modified);
  }

  public boolean isRowModified(int row) {
    if (modifiedRows.get(row) == null) {
      return false;
    } else {
      return modifiedRows.get(row);
    }
  }
}
