/*
 * Shows the datasets of one invoice number as a stack of read-only tables in a scrolling window.
 * The constructor stores the list, builds the window in initUI and then runs fillTable. fillTable
 * sorts the list, keeps the datasets whose field 2 equals the invoice number, and cuts them into
 * consecutive runs of the same dataset class. Each run becomes one JTable backed by a
 * DatasetTableModel, wrapped in a TablePanel and stacked inside the scrolled tablesPanel.
 */
package de.welribex.pe.ui.frame;

import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.data.DatasetComparator;
import de.welribex.pe.data.DatasetTableModel;
import de.welribex.pe.ui.renderer.DatasetCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Frame which shows a summary per invoice number and file.
 */
public class SummaryFrame extends AbstractApplicationWindow<PADEditApplicationContext>
{
  private JPanel tablesPanel;

  private List<BasicDataset> datasets;

  private String invoiceNumber;

  private String fileName;

  public SummaryFrame(final PADEditApplicationContext applicationContext, final List<BasicDataset> datasets, final String invoiceNumber, final String fileName)
  {
    super(applicationContext);
    this.invoiceNumber = invoiceNumber;
    // The caller's list is kept by reference, so the sort in fillTable reorders the caller's list
    // as well.
    this.datasets = datasets;

    this.fileName = fileName;

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // can be fullscreen button
    setWindowCanFullScreen(true);

    // init ui and fill table
    initUI();
    // Must come after initUI, because addDatasetTable adds to tablesPanel, which initUI creates.
    fillTable();
  }

  private void initUI()
  {
    setTitle(getLocalizedString("SummaryFor", this.fileName, this.invoiceNumber));

    // the dialogs are laid out using a border layout
    setLayout(new BorderLayout());

    // Given in raw pixels, not through getPixelsForDots.
    setMinimumSize(new Dimension(600, 300));

    // create everything
    this.tablesPanel = new JPanel(new VerticalFlowLayout(0));

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBorder(null);
    scrollPane.setOpaque(true);
    // tablesPanel is the scrolled view that holds every table. The space between tables comes from
    // the bottom border of each TablePanel.
    scrollPane.getViewport().add(this.tablesPanel);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    add(scrollPane, BorderLayout.CENTER);

    // add the action listeners
    addListeners();
  }

  private void addListeners()
  {
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowOpened(final WindowEvent e)
      {
        validateButtonsAndMenus();
      }

    });
  }

  private void fillTable()
  {
    // sort the datasets
    Collections.sort(this.datasets, new DatasetComparator(this.datasets));

    // add the datasets of this invoice, one table per run of the same record class (700 and its
    // special variant share field 3 but not their fields)
    BasicDataset lastDataset = null;
    List<BasicDataset> datasetList = null;

    for (BasicDataset dataset : this.datasets)
    {
      // Datasets with other invoice numbers are skipped entirely, so they neither start nor end a
      // run.
      if (!dataset.getFieldData(2).equals(this.invoiceNumber))
      {
        continue;
      }

      // A new run starts at the first match and at each change of class; the finished run is
      // turned into a table first. Because runs are consecutive, a sorted sequence of classes A,
      // A, B, A gives three tables: A with two rows, B with one row and A with one row.
      if (lastDataset == null || dataset.getClass() != lastDataset.getClass())
      {
        if (lastDataset != null)
        {
          addDatasetTable(lastDataset, datasetList);
        }

        lastDataset = dataset;
        datasetList = new ArrayList<BasicDataset>();
      }

      datasetList.add(dataset);
    }

    // do the last one
    if (datasetList != null && !datasetList.isEmpty())
    {
      addDatasetTable(lastDataset, datasetList);
    }
  }

  private void addDatasetTable(final BasicDataset dataset, final List<BasicDataset> datasetList)
  {
    // Columns are taken from the class of the run's first dataset, which every row in the run
    // shares.
    DatasetTableModel model = new DatasetTableModel(datasetList, dataset.getClass(), false);
    JTable table = new JTable(model);
    table.setDefaultRenderer(String.class, new DatasetCellRenderer());
    table.setDefaultRenderer(Integer.class, new DatasetCellRenderer());
    table.setCellSelectionEnabled(false);
    // With auto-resize off, columns keep their preferred widths, and wide tables are reached
    // through the always-visible horizontal scrollbar.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setFillsViewportHeight(false);
    table.getTableHeader().setReorderingAllowed(false);
    table.setColumnSelectionAllowed(false);
    // Assumes the model has at least two columns. The first two are narrowed to 24 pixels, and the
    // first cannot be resized.
    table.getColumnModel().getColumn(0).setPreferredWidth(24);
    table.getColumnModel().getColumn(0).setResizable(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(24);

    this.tablesPanel.add(new TablePanel(table));
  }

  private void validateButtonsAndMenus()
  {

  }

  private static class TablePanel extends JPanel
  {
    public TablePanel(final JTable table)
    {
      super(new BorderLayout());
      // The table is not inside its own JScrollPane, so Swing does not show its header
      // automatically. The header is therefore added to the north, and the 10-pixel bottom border
      // separates stacked tables.
      add(table, BorderLayout.WEST);
      add(table.getTableHeader(), BorderLayout.NORTH);
      setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
    }
  }

}
