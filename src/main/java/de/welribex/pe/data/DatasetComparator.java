package de.welribex.pe.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comparator for datasets; datasets are first sorted by fields 1..3 (in that order)
 * and then keep the order in which they appear in the list given to the constructor.
 */
public class DatasetComparator implements Comparator<BasicDataset> {

  private List<BasicDataset> datasets;

  public DatasetComparator(List<BasicDataset> startupDatasets) {
    // The list is copied, so later changes to the caller's list do not alter the tie-break order.
    this.datasets = new ArrayList<BasicDataset>(startupDatasets);
  }

  @Override
  public int compare(BasicDataset o1, BasicDataset o2) {
    // sort by fields 1..3 (in that order)
    for (int i = 1; i < 4; i++) {
      int result = o1.getFieldData(i).compareTo(o2.getFieldData(i));

      if (result != 0) {
        return result;
      }
    }
    // and then retain the order of the startup list
    return Integer.compare(datasets.indexOf(o1), datasets.indexOf(o2));

  }
}
