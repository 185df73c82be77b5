/*
 * Implements a document window that edits a fixed-width record file as one JTable per dataset
 * class, with one table shown at a time in the center panel. loadFile reads the file in a chosen
 * charset, readDataFile splits it into records, parseData cuts each record into typed BasicDataset
 * objects, and fillTables routes each one to the table of its class; saveFileTo runs the reverse
 * path through sorting, order and byte-length checks into saveDataToFile. A single
 * TableModelListener, detached during bulk loads and saves, turns edits into per-row modification
 * flags and the window's dirty flag, which lives in a root-pane client property. Extensions looked
 * up at construction add toolbar components and status text, and they are told about opened files,
 * edits and stored values. validateButtonsAndMenus recomputes toolbar and menu state after each
 * change, and the search-and-replace window calls back into a handler defined here.
 */
package de.welribex.pe.ui.frame;

import de.welribex.base.Starter;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.dialog.JExtendedDialog;
import de.welribex.base.ui.dialog.JExtendedSaveDialog;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.imaging.ImageBuilder;
import de.welribex.base.util.UIUtil;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.constants.PADEditConstants;
import de.welribex.pe.constants.PrefConstants;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.data.Dataset100;
import de.welribex.pe.data.Dataset400;
import de.welribex.pe.data.Dataset410;
import de.welribex.pe.data.Dataset500;
import de.welribex.pe.data.Dataset600;
import de.welribex.pe.data.Dataset700;
import de.welribex.pe.data.Dataset700Special;
import de.welribex.pe.data.Dataset800;
import de.welribex.pe.data.DatasetComparator;
import de.welribex.pe.data.DatasetTableModel;
import de.welribex.pe.extension.EditorExtension;
import de.welribex.pe.extension.EditorStatusBarExtension;
import de.welribex.pe.extension.EditorToolBarExtension;
import de.welribex.pe.ui.accessory.ExportCSVFileOptions;
import de.welribex.pe.ui.accessory.SavePADFileOptions;
import de.welribex.pe.ui.dialog.FixOptionsDialog;
import de.welribex.pe.ui.handler.SearchReplaceHandler;
import de.welribex.pe.ui.renderer.DatasetCellRenderer;
import de.welribex.pe.ui.table.StripedTableUI;
import de.welribex.pe.util.DatasetUtil;
import de.welribex.system.Platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.PlainDocument;

/**
 * Every handler works on Swing components and table models directly, so calls belong on the event
 * dispatch thread.
 */
@SuppressWarnings("serial")
public class EditorFrame extends AbstractApplicationWindow<PADEditApplicationContext> {

	/**
	 * One table per dataset class, created by initTables in index order, so list index i,
	 * DatasetUtil.getDatasetClass(i), the column-width preference keys and currentSelectedDataset
	 * all refer to the same class. initExtensions hands this same list object to extensions before
	 * it is filled.
	 */
	private final List<JTable> datasetTables = new ArrayList<>();
	private JButton openButton;
	private JButton saveButton;
	private JButton addButton;
	private JButton duplicateButton;
	private JButton removeButton;
	private JButton fixButton;
	private JButton summaryButton;
	private JButton donateButton;
	private JButton searchAndReplaceButton;
	private JPanel tablePanel;
	/**
	 * The scroll pane now in the CENTER slot of tablePanel; showSelectedTable removes it before
	 * adding a fresh one, so only one table is on screen.
	 */
	private JComponent currentCenterComponent = null;
	private JLabel currentDatasetLabel;
	private JLabel statusLabel;
	/**
	 * Index into datasetTables of the visible table; starts at 0, wraps in handleSelectNextDataset
	 * and handleSelectPrevDataset, and the search handler may move it to the table that holds a
	 * match.
	 */
	private int currentSelectedDataset;
	private File currentFile = null;
	/**
	 * True when readDataFile split the loaded file into more than one entry, or when the last Save
	 * As chose line ending 1; saveFileTo then writes CRLF between records.
	 */
	private boolean documentHasLineBreaks = false;
	/**
	 * Charset name the current file was read or last saved with; Charset.forName resolves it again
	 * on revert and on plain save.
	 */
	private String currentFileEncoding = null;
	/**
	 * Shared by all table models; loadFile, saveFileTo and handleRemoveRows detach it around bulk
	 * changes so those changes do not flag rows as modified or mark the document dirty.
	 */
	private TableModelListener modificationListener;
	/**
	 * While true, the tables are disabled, openFile ignores requests and the editing actions are
	 * turned off.
	 */
	private boolean readOnly;
	/**
	 * Last search text and replacement entered; a newly built search window starts with them. The
	 * two flags below start from preferences and are written back on every search.
	 */
	private String searchFrameSearchString = "";
	private String searchFrameReplaceBy = "";
	private boolean searchFrameSearchEverywhere = getApplication().getPreferences().getBoolean(
			PrefConstants.SEARCH_FRAME_SEARCH_EVERYWHERE, PrefConstants.SEARCH_FRAME_SEARCH_EVERYWHERE_DEFAULT);
	private boolean searchFrameIgnoreCase = getApplication().getPreferences().getBoolean(
			PrefConstants.SEARCH_FRAME_IGNORE_CASE, PrefConstants.SEARCH_FRAME_IGNORE_CASE_DEFAULT);
	/**
	 * Created on demand by handleSearchAndReplace, reused while it is displayable, and disposed
	 * when this window closes.
	 */
	private SearchAndReplaceFrame searchAndReplaceFrame = null;

	// Extension instances by extension type
	private final Map<Class<?>, List<?>> extensionInstances = new HashMap<>();

	/**
	 * Closing is set to do nothing so windowClosing can ask about unsaved changes and dispose only
	 * on confirmation. Extensions load before initUI because the toolbar and status bar read
	 * extensionInstances.
	 */
	public EditorFrame(final PADEditApplicationContext applicationContext) {
		super(applicationContext);

		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setWindowCanFullScreen(true);

		// Init extensions
		this.initExtensions();

		// Init UI
		this.initUI();
	}

	/**
	 * Builds the window in a fixed order: tables first, since addActionListeners and
	 * showSelectedTable iterate datasetTables; then the buttons, the toolbar built from extension
	 * and built-in components, the status bar, the dataset header label and the table panel, the
	 * listeners, and finally the table at index 0. The title is set before any dirty flag exists,
	 * and isDirty treats that as clean.
	 */
	private void initUI() {
		// Basic configuration
		this.setMinimumSize(new Dimension(780, 250));
		this.setPreferredSize(new Dimension(800, 550));
		this.setSize(new Dimension(800, 550));

		// Initialize window title
		this.updateWindowTitle();

		// Layout manager
		this.setLayout(new BorderLayout());

		// Tables
		this.initTables();

		// Toolbar
		this.initToolbarButtons();

		// Raw List because extensionInstances stores List<?>; each element is cast to
		// EditorToolBarExtension. The map entry may be null, so each of the three loops checks for
		// it first.
		final List toolbarExtensionList = extensionInstances.get(EditorToolBarExtension.class);
		List<Component> toolbarComponentList = new ArrayList<Component>();

		if (toolbarExtensionList != null) {
			for (final Object toolbarExtensionObj : toolbarExtensionList) {
				final EditorToolBarExtension toolbarExtension = (EditorToolBarExtension) toolbarExtensionObj;
				toolbarComponentList.addAll(toolbarExtension.getLeftToolbarComponents());
			}
		}

		// Toolbar order: every extension's left components, open and save, a null entry, add,
		// duplicate, fix and summary, every extension's center components, another null, remove,
		// horizontal glue, donate and search, then every extension's right components. The array
		// goes to UIUtil.addToolBar as built, null entries included.
		toolbarComponentList.add(openButton);
		toolbarComponentList.add(saveButton);
		toolbarComponentList.add(null);
		toolbarComponentList.add(addButton);
		toolbarComponentList.add(duplicateButton);
		toolbarComponentList.add(fixButton);
		toolbarComponentList.add(summaryButton);

		if (toolbarExtensionList != null) {
			for (final Object toolbarExtensionObj : toolbarExtensionList) {
				final EditorToolBarExtension toolbarExtension = (EditorToolBarExtension) toolbarExtensionObj;

				toolbarComponentList.addAll(toolbarExtension.getCenterToolbarComponents());
			}
		}

		toolbarComponentList.add(null);
		toolbarComponentList.add(removeButton);
		toolbarComponentList.add(Box.createHorizontalGlue());
		toolbarComponentList.add(donateButton);
		toolbarComponentList.add(searchAndReplaceButton);

		if (toolbarExtensionList != null) {
			for (final Object toolbarExtensionObj : toolbarExtensionList) {
				final EditorToolBarExtension toolbarExtension = (EditorToolBarExtension) toolbarExtensionObj;
				toolbarComponentList.addAll(toolbarExtension.getRightToolbarComponents());
			}
		}

		UIUtil.addToolBar(this, toolbarComponentList.toArray(new Component[0]));

		// Bottom bar
		statusLabel = new JLabel(" ");
		// Transparent so the status bar panel shows through; updateBottomBar replaces the
		// placeholder text.
		statusLabel.setOpaque(false);
		statusLabel.setFont(getUIManager().getFont(UIManager.FontSize.SMALL));

		JPanel statusBarPanel = new JPanel();
		enableMouseDragging(statusBarPanel);
		// A top border one dot thick, converted to pixels, separates the status bar from the table
		// above.
		statusBarPanel.setBorder(BorderFactory.createMatteBorder(getUIManager().getPixelsForDots(1), 0, 0, 0,
				Color.LIGHT_GRAY));
		statusBarPanel.add(statusLabel);

		this.add(statusBarPanel, BorderLayout.SOUTH);

		// Info about currently showed dataset
		currentDatasetLabel = new JLabel();
		// Five dots of padding on each side, converted to pixels like the other sizes in this
		// window.
		currentDatasetLabel.setBorder(BorderFactory.createEmptyBorder(getUIManager().getPixelsForDots(5), getUIManager()
				.getPixelsForDots(5), getUIManager().getPixelsForDots(5), getUIManager().getPixelsForDots(5)));
		currentDatasetLabel.setFont(getUIManager().getFont(UIManager.FontSize.MEDIUM, Font.BOLD));

		JPanel currentDatasetPanel = new JPanel(new BorderLayout());
		currentDatasetPanel.add(currentDatasetLabel, BorderLayout.CENTER);
		currentDatasetPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		currentDatasetPanel.setBackground(AppConstants.DEFAULT_WINDOW_BACKGROUND_COLOR);
		currentDatasetPanel.setOpaque(true);

		// tablePanel keeps the dataset label in NORTH for the window's whole life; only its CENTER
		// slot changes when showSelectedTable swaps scroll panes.
		tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		this.add(tablePanel, BorderLayout.CENTER);
		tablePanel.add(currentDatasetPanel, BorderLayout.NORTH);

		// Add window and button listeners
		this.addActionListeners();

		// Display default table
		this.showSelectedTable();
	}

	/**
	 * Asks the extension manager for instances of each extension type and keeps the returned lists
	 * by type. Editor and toolbar extensions receive the context, this frame and the datasetTables
	 * list itself, which is still empty here and gets filled later by initTables. Status bar
	 * extensions receive only the context.
	 */
	private void initExtensions() {
		extensionInstances.put(
				EditorExtension.class,
				getApplicationContext().getExtensionManager().get(
						EditorExtension.class,
						new Object[] { getApplicationContext(), this, datasetTables }));

		extensionInstances.put(
				EditorToolBarExtension.class,
				getApplicationContext().getExtensionManager().get(
						EditorToolBarExtension.class,
						new Object[] { getApplicationContext(), this, datasetTables }));

		extensionInstances.put(
				EditorStatusBarExtension.class,
				getApplicationContext().getExtensionManager().get(
						EditorStatusBarExtension.class,
						new Object[] { getApplicationContext() }));
	}

	/**
	 * On macOS the title is the file name alone, and the file is exposed through the root pane's
	 * "Window.documentFile" property. Elsewhere the title is the application name, a dash and the
	 * file name, plus " *" when dirty, for example "AppName - a.txt *". Window menus are
	 * refreshed, and so is the title of a visible search window.
	 */
	public void updateWindowTitle() {
		String displayFileName = getLocalizedString("UntitledDocument");

		if (currentFile != null) {
			displayFileName = currentFile.getName();
		}

		if (getApplication().getPlatform() == Platform.MACOS) {
			this.setTitle(displayFileName);
			this.getRootPane().putClientProperty("Window.documentFile", currentFile);
		} else {
			this.setTitle(getApplication().getApplicationName() + " - " + displayFileName);

			if (this.isDirty()) {
				this.setTitle(this.getTitle() + " *");
			}
		}

		getUIManager().updateWindowMenus();

		if (searchAndReplaceFrame != null && searchAndReplaceFrame.isVisible()) {
			searchAndReplaceFrame.setTitle(getApplication().getLocalizedString(
					"SearchAndReplaceIn",
					new Object[] { displayFileName }));
		}
	}

	/**
	 * True for a dirty untitled document and for any window with a file, so a fresh, untouched
	 * window reports false.
	 */
	public boolean hasOpenFile() {
		return this.isDirty() || (currentFile != null);
	}

	/**
	 * Each button gets normal, pressed and disabled icons from the classpath; tooltips are added
	 * only on platforms other than macOS.
	 */
	private void initToolbarButtons() {
		// Open
		openButton = new JButton(getLocalizedString("OpenFile"));
		openButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_open.png"));
		openButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_open_pressed.png"));
		openButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_open_disabled.png"));

		// Save
		saveButton = new JButton(getLocalizedString("SaveFile"));
		saveButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_save.png"));
		saveButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_save_pressed.png"));
		saveButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_save_disabled.png"));

		// Summary
		summaryButton = new JButton(getLocalizedString("Summary"));
		summaryButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_summary.png"));
		summaryButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_summary_pressed.png"));
		summaryButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_summary_disabled.png"));

		// Add
		addButton = new JButton(getLocalizedString("AddRow"));
		addButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_add.png"));
		addButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_add_pressed.png"));
		addButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_add_disabled.png"));

		// Duplicate
		duplicateButton = new JButton(getLocalizedString("DuplicateRow"));
		duplicateButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_duplicate.png"));
		duplicateButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_duplicate_pressed.png"));
		duplicateButton
				.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_duplicate_disabled.png"));

		// Remove
		removeButton = new JButton(getLocalizedString("RemoveRow"));
		removeButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_remove.png"));
		removeButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_remove_pressed.png"));
		removeButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_remove_disabled.png"));

		// Fix
		fixButton = new JButton(getLocalizedString("Fix"));
		fixButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_fix.png"));
		fixButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_fix_pressed.png"));
		fixButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_fix_disabled.png"));

		// Donate
		donateButton = new JButton(getLocalizedString("Donate"));
		donateButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_donate.png"));
		donateButton.setPressedIcon(ImageBuilder.buildFor("/resources/images/buttons/action_donate_pressed.png"));
		donateButton.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_donate_disabled.png"));

		// Search and replace
		searchAndReplaceButton = new JButton(getLocalizedString("SearchAndReplace"));
		searchAndReplaceButton.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_search.png"));
		searchAndReplaceButton.setPressedIcon(ImageBuilder
				.buildFor("/resources/images/buttons/action_search_pressed.png"));
		searchAndReplaceButton
				.setDisabledIcon(ImageBuilder.buildFor("/resources/images/buttons/action_search_disabled.png"));

		if (getPlatform() != Platform.MACOS) {
			// Set tooltips
			openButton.setToolTipText(getLocalizedString("OpenFileInCurrentWindow"));
			saveButton.setToolTipText(getLocalizedString("SaveFileOfCurrentWindow"));
			summaryButton.setToolTipText(getLocalizedString("SummaryOfCurrentWindow"));
			addButton.setToolTipText(getLocalizedString("AddRowToCurrentDataset"));
			duplicateButton.setToolTipText(getLocalizedString("DuplicateSelectedRow"));
			removeButton.setToolTipText(getLocalizedString("RemoveRowsOfCurrentDataset"));
			fixButton.setToolTipText(getLocalizedString("FixDataOfCurrentDataset"));
			donateButton.setToolTipText(getLocalizedString("SendDonation"));
			searchAndReplaceButton.setToolTipText(getLocalizedString("SearchAndReplaceText"));
		}
	}

	/**
	 * Creates DATASET_COUNT tables, one for each class from DatasetUtil.getDatasetClass(i), each
	 * with a row sorter, multi-row selection, striped rendering and a custom renderer for String
	 * and Integer cells. Model column j, from 2 upward, edits field j - 1, so columns 0 and 1 get
	 * no field editor.
	 */
	private void initTables() {
		for (int i = 0; i < PADEditConstants.DATASET_COUNT; i++) {
			// Create model
			DatasetTableModel tableModel = new DatasetTableModel(
					null,
					DatasetUtil.getDatasetClass(i));

			// Create table
			JTable dataTable = new JTable(tableModel);
			// AUTO_RESIZE_OFF keeps the stored column widths instead of squeezing columns into the
			// viewport, and fillsViewportHeight stretches the table over the whole scroll pane
			// height.
			dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			dataTable.setFillsViewportHeight(true);
			dataTable.getTableHeader().setReorderingAllowed(false);
			// With an auto-created row sorter, view and model row indices can differ, which is why
			// later code converts with convertRowIndexToView and convertRowIndexToModel.
			dataTable.setAutoCreateRowSorter(true);
			dataTable.setShowGrid(true);
			// Row height is the font size plus six dots of padding.
			dataTable.setRowHeight(dataTable.getFont().getSize() + getUIManager().getPixelsForDots(6));
			dataTable.setRowSelectionAllowed(true);
			dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			// Set striped UI
			dataTable.setUI(new StripedTableUI());

			// Set custom renderer
			dataTable.setDefaultRenderer(String.class, new DatasetCellRenderer());
			dataTable.setDefaultRenderer(Integer.class, new DatasetCellRenderer());

			// Fixed width for the first column
			dataTable.getColumnModel().getColumn(0).setPreferredWidth(getUIManager().getPixelsForDots(24));
			// Column 0 is fixed at 24 dots and cannot be resized; column 1 starts at 24 dots and
			// showSelectedTable widens it to fit the number of digits in the row count.
			dataTable.getColumnModel().getColumn(0).setWidth(getUIManager().getPixelsForDots(24));
			dataTable.getColumnModel().getColumn(0).setResizable(false);

			// Initial width of the second column
			dataTable.getColumnModel().getColumn(1).setPreferredWidth(getUIManager().getPixelsForDots(24));

			// Add table to the list
			datasetTables.add(dataTable);

			// A separate instance of the table's class, used only to read field formats and
			// lengths for the cell editors; Class.newInstance requires an accessible no-argument
			// constructor.
			BasicDataset currentDataset = null;

			try {
				currentDataset = DatasetUtil.getDatasetClass(i).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Widths are stored in dots per table index and field number under
			// APPLICATION_PREFERENCES_COLWIDTH_PREFIX + i + "." + field, with 100 dots as the
			// default. For example, table 3, column 4 (field 3) uses suffix "3.3".
			// storeColumnSizes writes the same keys.
			for (int j = 2; j < dataTable.getColumnModel().getColumnCount(); j++) {
				final TableColumn currentColumn = dataTable.getColumnModel().getColumn(j);

				// Set preferred size for this column (dataset, field)
				int preferredWidth = getUIManager().getPixelsForDots(
						Starter.getApplication().getPreferences().getInt(
								PADEditConstants.APPLICATION_PREFERENCES_COLWIDTH_PREFIX + i + "." + (j - 1), 100));

				currentColumn.setPreferredWidth(preferredWidth);
				currentColumn.setWidth(preferredWidth);

				// Set text field as editor and limit (datatype, length)

				LimitedLengthEditor editor = new LimitedLengthEditor(
						dataTable,
						currentDataset.getFieldFormat(j - 1),
						DatasetUtil.getCalculatedFieldLen(currentDataset.getFieldLength(j - 1)));

				// Each editor limits input to the field's calculated length and, for
				// non-alphanumeric formats, to digits; see LimitedLengthEditor.
				currentColumn.setCellEditor(editor);
			}
		}
	}

	/**
	 * Reverses the width setup in initTables: pixel widths are divided by the DPI multiplier so
	 * they are stored as dots. For example, a 300 px column at multiplier 2.0 is stored as 150 and
	 * restored through getPixelsForDots(150). Both windowClosing and windowClosed call it.
	 */
	public void storeColumnSizes() {
		for (int i = 0; i < datasetTables.size(); i++) {
			JTable pTable = datasetTables.get(i);

			for (int j = 2; j < pTable.getColumnModel().getColumnCount(); j++) {
				Starter.getApplication().getPreferences()
						.putInt(PADEditConstants.APPLICATION_PREFERENCES_COLWIDTH_PREFIX + i + "." + (j - 1),
								(int) (pTable.getColumnModel().getColumn(j).getWidth() / getUIManager()
										.getDPIMultiplier()));
			}
		}
	}

	/**
	 * Wires window events, toolbar buttons and one set of table listeners shared by every table.
	 * It must run after initTables and initToolbarButtons, because it iterates datasetTables and
	 * dereferences the buttons.
	 */
	private void addActionListeners() {
		// Window
		this.addWindowListener(new WindowAdapter() {

			// Buttons and menus get their first computed state once the window is shown.
			@Override
			public void windowOpened(final WindowEvent e) {
				validateButtonsAndMenus();
			}

			// Runs after dispose. Off macOS, when the registry still counts this frame as the only
			// EditorFrame, the dirty flag is cleared so the quit handler does not ask about
			// changes a second time, and the process exits only if handleQuit agrees.
			@Override
			public void windowClosed(final WindowEvent e) {
				// Save column sizes
				storeColumnSizes();

				if (getPlatform() != Platform.MACOS) {
					// If this is the last editor window, quit the application
					if (getUIManager().getRegisteredApplicationWindows(EditorFrame.class).size() == 1) {
						// Don't prompt for change again
						setDirty(false);

						if (getApplication().handleQuit()) {
							System.exit(0);
						}
					}
				}
			}

			// Column widths are saved even if the user cancels. On confirmation the search window
			// is disposed first and then this window, which leads to windowClosed above.
			@Override
			public void windowClosing(final WindowEvent e) {
				// Save column sizes
				storeColumnSizes();

				if (showDiscardChangesDialog()) {
					if (searchAndReplaceFrame != null && searchAndReplaceFrame.isDisplayable()) {
						searchAndReplaceFrame.dispose();
					}

					dispose();
				}
			}

		});

		// Open and donate go through the application object, with the cast to PADEditApplication;
		// the other buttons call handlers in this class.
		openButton.addActionListener((event) -> ((PADEditApplication) getApplication()).openFile(this));

		saveButton.addActionListener((event) -> handleSaveFile());

		summaryButton.addActionListener((event) -> handleSummary());

		addButton.addActionListener((event) -> handleAddRow());

		duplicateButton.addActionListener((event) -> handleDuplicate());

		removeButton.addActionListener((event) -> handleRemoveRows());

		fixButton.addActionListener((event) -> handleFixData());

		donateButton.addActionListener((event) -> ((PADEditApplication) getApplication()).handleDonation());

		searchAndReplaceButton.addActionListener((event) -> handleSearchAndReplace());

		// Table listener
		ListSelectionListener mListSelectionListener = (event) -> validateButtonsAndMenus();

		// Resolves the event's row against the table at currentSelectedDataset. A row index at or
		// past that table's row count skips the row flag and the extension callbacks, yet the
		// document is still marked dirty. Extensions receive the dataset and the field number,
		// which is the column minus one, matching the column-to-field mapping from initTables.
		modificationListener = new TableModelListener() {
			public void tableChanged(final TableModelEvent event) {
				// Mark row as modified
				if (event.getFirstRow() < datasetTables.get(currentSelectedDataset).getRowCount()) {
					((DatasetTableModel) datasetTables.get(currentSelectedDataset).getModel()).setRowModified(
							event.getFirstRow(), true);

					// Fire value edited
					for (final EditorExtension editorExtension : (List<EditorExtension>) extensionInstances
							.get(EditorExtension.class)) {
						if (event.getFirstRow() < datasetTables.get(currentSelectedDataset).getModel().getRowCount()) {
							editorExtension.valueEdited(
									((DatasetTableModel) datasetTables.get(currentSelectedDataset).getModel())
											.getDataset(event.getFirstRow()),
									event.getColumn() - 1);
						}
					}
				}

				// Mark document as dirty
				setDirty(true);

				validateButtonsAndMenus();
			}
		};

		// JTable fires the "tableCellEditor" property when editing starts and stops; cut, paste
		// and select-all depend on that state, so menus and the status bar are refreshed.
		PropertyChangeListener mCellEditorListener = new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent e) {
				if ("tableCellEditor".equals(e.getPropertyName())) {
					validateButtonsAndMenus();
					updateBottomBar();
				}
			}
		};

		// Add listeners to tables
		for (JTable currentDataTable : datasetTables) {
			// Both row and column selection changes trigger revalidation, because the row actions
			// depend on how many rows are selected.
			currentDataTable.getSelectionModel().addListSelectionListener(mListSelectionListener);
			currentDataTable.getColumnModel().getSelectionModel().addListSelectionListener(mListSelectionListener);
			currentDataTable.getModel().addTableModelListener(modificationListener);
			currentDataTable.addPropertyChangeListener(mCellEditorListener);
		}
	}

	/**
	 * Reads the flag from the root pane's "Window.documentModified" client property, which
	 * setDirty writes; an unset property counts as clean.
	 */
	public boolean isDirty() {
		boolean isDirty = false;

		if (this.getRootPane().getClientProperty("Window.documentModified") != null) {
			isDirty = (boolean) this.getRootPane().getClientProperty("Window.documentModified");
		}

		return isDirty;
	}

	/**
	 * Clearing the flag also resets every model's per-row modification flags, so after a load or
	 * save no row shows as modified; setting it to true leaves row flags alone. The title is
	 * refreshed to add or drop the dirty marker.
	 */
	public void setDirty(final boolean pIsDirty) {
		if (pIsDirty == false) {
			// Clear all model flags
			for (JTable pTable : datasetTables) {
				((DatasetTableModel) pTable.getModel()).clearModificationStatus();
			}
		}

		this.getRootPane().putClientProperty("Window.documentModified", pIsDirty);
		this.updateWindowTitle();
	}

	/**
	 * Stops editing first so a pending cell edit is committed and can make the document dirty
	 * before the check. A clean document returns true without a dialog, because clickedButton
	 * starts as the OK label. The dialog preselects Cancel, and only the OK label leads to true.
	 */
	public boolean showDiscardChangesDialog() {
		this.stopCellEditing();

		Object clickedButton = getLocalizedString("common.button.ok");

		if (this.isDirty()) {
			JExtendedDialog discardChangesDialog = new JExtendedDialog(
					getLocalizedString("common.title.discardChanges"),
					getLocalizedString("ReallyDiscardChanges"),
					JOptionPane.WARNING_MESSAGE);

			Object[] options = new Object[] {
					getLocalizedString("common.button.ok"),
					getLocalizedString("common.button.cancel") };

			discardChangesDialog.setOptions(options);
			discardChangesDialog.setInitialValue(options[1]);

			clickedButton = discardChangesDialog.showDialog(this);
		}

		return clickedButton.equals(getLocalizedString("common.button.ok"));
	}

	/**
	 * Does nothing for untitled documents. After confirmation the file is reloaded with the
	 * encoding it was opened or saved with, and editor extensions are notified when loadFile
	 * returns true.
	 */
	public void handleRevertFile() {
		if (currentFile == null) {
			return;
		}

		File currentFile = this.currentFile;

		if (showDiscardChangesDialog()) {
			if (this.loadFile(currentFile, currentFileEncoding)) {
				fireFileOpened(currentFile);
			}

		}

		this.updateBottomBar();
	}

	/**
	 * While a cell is being edited, DefaultEditorKit.CopyAction acts on the focused text
	 * component, which is the editor's field. Otherwise the selected view rows are copied as text,
	 * with cells joined by tabs and rows by the platform line separator, all columns included. For
	 * example, two selected rows of three columns give "a\tb\tc", a line separator, then
	 * "d\te\tf".
	 */
	public void handleCopy() {
		JTable dataTable = datasetTables.get(currentSelectedDataset);

		if (dataTable.isEditing()) {
			DefaultEditorKit.CopyAction copyCellTextAction = new DefaultEditorKit.CopyAction();
			copyCellTextAction.actionPerformed(null);
		} else {
			if (dataTable.getSelectedRow() != -1) {
				StringBuilder sb = new StringBuilder();
				int numcols = dataTable.getColumnCount();

				for (int i : dataTable.getSelectedRows()) {
					if (sb.length() > 0) {
						sb.append(System.lineSeparator());
					}

					for (int j = 0; j < numcols; j++) {
						sb.append(dataTable.getValueAt(i, j));

						if (j < numcols - 1) {
							sb.append("\t");
						}
					}
				}

				StringSelection stsel = new StringSelection(sb.toString());

				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
			}
		}
	}

	/**
	 * Ignored entirely while read-only. With showDiscardDialog false the prompt is skipped;
	 * otherwise the user must confirm before the load replaces the tables.
	 */
	public void openFile(final File file, final String fileEncoding, final boolean showDiscardDialog) {
		if (!this.readOnly) {
			if (!showDiscardDialog || (this.showDiscardChangesDialog())) {
				if (this.loadFile(file, fileEncoding)) {
					fireFileOpened(file);
				}
			}
		}
	}

	/**
	 * Notifies each editor extension in the order the extension manager returned them.
	 */
	private void fireFileOpened(final File file) {
		for (final EditorExtension editorExtension : (List<EditorExtension>) this.extensionInstances
				.get(EditorExtension.class)) {
			editorExtension.fileOpened(file);
		}
	}

	/**
	 * Acts only when the flag actually changes. Going read-only disables every table and commits
	 * any running edit; the search window's UI follows the same state, and buttons and menus are
	 * recomputed.
	 */
	public void setReadOnly(final boolean readOnly) {
		if (this.readOnly != readOnly) {
			this.readOnly = readOnly;

			if (readOnly) {
				// Disable tables
				for (JTable currentTable : datasetTables) {
					currentTable.setEnabled(false);

					if (currentTable.isEditing()) {
						currentTable.getCellEditor().stopCellEditing();
					}
				}

				if (searchAndReplaceFrame != null && searchAndReplaceFrame.isDisplayable()) {
					searchAndReplaceFrame.disableUI();
				}
			} else {
				// Enable tables
				for (JTable currentTable : datasetTables) {
					currentTable.setEnabled(true);
				}

				if (searchAndReplaceFrame != null && searchAndReplaceFrame.isDisplayable()) {
					searchAndReplaceFrame.enableUI();
				}
			}

			this.validateButtonsAndMenus();
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public File getCurrentFile() {
		return this.currentFile;
	}

	/**
	 * The listener is detached for the whole load so filling the tables does not flag rows or mark
	 * the document modified, and finally re-attaches it even after a failure. The dirty flag,
	 * line-break flag, current file and encoding, recent files and table contents change only
	 * after reading and parsing succeed, so a read or parse error leaves the old tables in place.
	 * The return value is whether any current file is set afterwards.
	 */
	private boolean loadFile(final File file, final String enc) {
		List<BasicDataset> datasetList = new ArrayList<>();

		// Remove table listeners
		for (JTable currentTable : datasetTables) {
			currentTable.getModel().removeTableModelListener(modificationListener);
		}

		try {
			List<String> dataList = readDataFile(file, enc);
			parseData(dataList, datasetList);

			// Sort list by type
			Collections.sort(datasetList, new DatasetComparator(datasetList));

			// Document isn't dirty
			setDirty(false);

			// Set flag for line breaks
			documentHasLineBreaks = (dataList.size() > 1);

			// Store current file
			currentFileEncoding = enc;
			currentFile = file;

			// Add file to recent files
			getApplicationContext().getApplication().addRecentFile(
					file,
					enc);

			// Then fill the table again...
			fillTables(datasetList);
		} catch (Exception ex) {
			// Show error message
			JExtendedDialog fileErrorMessageDialog = null;

			// The message depends on whether the file exists: a missing file gets FileNotFound,
			// and any other exception is shown with its toString text.
			if (file.exists()) {
				fileErrorMessageDialog = new JExtendedDialog(
						getLocalizedString("Warning"),
						getLocalizedString("CouldNotImportFile", new Object[] { ex.toString() }),
						JOptionPane.ERROR_MESSAGE);
			} else {
				fileErrorMessageDialog = new JExtendedDialog(
						getLocalizedString("Warning"),
						getLocalizedString("FileNotFound"),
						JOptionPane.ERROR_MESSAGE);
			}

			Object[] options = new Object[] { getLocalizedString("common.button.ok") };
			fileErrorMessageDialog.setOptions(options);
			fileErrorMessageDialog.setInitialValue(options[0]);

			fileErrorMessageDialog.showDialog(this);
		} finally {
			// Add table listeners
			for (JTable currentTable : datasetTables) {
				currentTable.getModel().addTableModelListener(modificationListener);
			}
		}

		// Update title, menu and buttons
		updateWindowTitle();
		// Title, buttons and status bar are refreshed whether or not the load worked.
		validateButtonsAndMenus();
		updateBottomBar();

		return (currentFile != null);
	}

	/**
	 * Commits any open cell edit in every table, not only the visible one; most handlers call this
	 * first so they work on committed values.
	 */
	public void stopCellEditing() {
		for (JTable currentTable : datasetTables) {
			if (currentTable.isEditing()) {
				currentTable.getCellEditor().stopCellEditing();
			}
		}
	}

	public boolean hasDocumentLineBreaks() {
		return this.documentHasLineBreaks;
	}

	/**
	 * datasetIndex must parse as an int in 0..DATASET_COUNT - 1; it selects the visible table.
	 * Editing is stopped first so a pending edit lands in the table being left.
	 */
	public void handleSelectDataset(final String datasetName, final String datasetIndex) {
		this.stopCellEditing();

		// Get current selected dataset
		this.currentSelectedDataset = Integer.parseInt(datasetIndex);

		// Show this table
		this.showSelectedTable();
		this.validateButtonsAndMenus();
	}

	/**
	 * Opens an application-modal dialog for the visible table and its dataset class, centered on
	 * the screen by setLocationRelativeTo(null); setVisible returns only after the modal dialog
	 * closes.
	 */
	public void handleFixData() {
		this.stopCellEditing();

		FixOptionsDialog fixOptionsDialog = new FixOptionsDialog(
				getApplicationContext(),
				this,
				Dialog.ModalityType.APPLICATION_MODAL,
				datasetTables.get(currentSelectedDataset),
				DatasetUtil.getDatasetClass(currentSelectedDataset));

		fixOptionsDialog.setLocationRelativeTo(null);
		fixOptionsDialog.setVisible(true);
	}

	/**
	 * Brings an existing, still displayable search window to the front; otherwise builds one whose
	 * handler runs every search over this frame's tables, seeded with the last search text,
	 * replacement and flags. The title refresh at the end also retitles the search window.
	 */
	public void handleSearchAndReplace() {
		this.stopCellEditing();

		if (searchAndReplaceFrame != null && searchAndReplaceFrame.isDisplayable()) {
			getApplication().getUIManager().showWindow(searchAndReplaceFrame);
		} else {
			// Create and show new window
			searchAndReplaceFrame = new SearchAndReplaceFrame(
					getApplicationContext(),
					new SearchReplaceHandler() {
						// search, searchAndReplace and replaceAll all delegate to
						// doSearchAndReplace: a null replacement means search only, and
						// replaceImmediately is true only for replaceAll.
						@Override
						public void searchAndReplace(
								final String searchFor,
								final String replaceWith,
								final boolean useEverywhere,
								final boolean ignoreCase) {
							doSearchAndReplace(searchFor, replaceWith, useEverywhere, ignoreCase, false);
						}

						@Override
						public void search(
								final String searchFor,
								final boolean useEverywhere,
								final boolean ignoreCase) {
							doSearchAndReplace(searchFor, null, useEverywhere, ignoreCase, false);
						}

						@Override
						public int replaceAll(
								final String searchFor,
								final String replaceWith,
								final boolean useEverywhere,
								final boolean ignoreCase) {
							return doSearchAndReplace(searchFor, replaceWith, useEverywhere, ignoreCase, true);
						}

						// Walks tables in index order, rows in model order and fields 1 to
						// fieldCount, testing each field with indexOf. Interactive modes select
						// and center each hit and ask before moving on or replacing, while
						// replaceAll does neither. The returned count is of fields changed, not of
						// single occurrences, because replaceString rewrites every occurrence in a
						// field. Cancel at any prompt returns the count so far.
						private int doSearchAndReplace(
								final String searchFor,
								String replaceWith,
								final boolean useEverywhere,
								final boolean ignoreCase,
								final boolean replaceImmediately) {
							int occurrencesReplaced = 0;

							boolean replaceIsNumber = false;
							List<Integer> newlyAddedRows = null;
							// Per table, the fields, keyed by model row, that a break has already
							// written, so the scan does not search or replace them again when it
							// reaches those rows.
							Map<Integer, List<Integer>> alreadyReplacedFields = null;
							// Remembered answers from the too-long dialog when its checkbox was
							// ticked, kept apart by whether a break was offered; they last for
							// this one call only.
							Object tmpRemBreak = null;
							Object tmpRemTrim = null;

							// The inputs are stored on the frame so a later search window starts
							// with them.
							searchFrameSearchString = searchFor;
							searchFrameSearchEverywhere = useEverywhere;
							searchFrameIgnoreCase = ignoreCase;

							// Valid replacement?
							if (replaceWith != null) {
								searchFrameReplaceBy = replaceWith;

								// A replacement that parses as a BigInteger after trimming counts
								// as numeric and is used trimmed, so it may go into numeric
								// fields. Otherwise, if the search text is numeric, a notice says
								// numeric replacement is impossible; the scan still runs and only
								// alphanumeric fields can be replaced. For example, searching "12"
								// with "ab" shows the notice, while searching "ab" with "cd" does
								// not.
								try {
									new BigInteger(replaceWith.trim());
									replaceIsNumber = true;
									replaceWith = replaceWith.trim();
								} catch (NumberFormatException e) {
									try {
										// If old one is a number, new one must be
										new BigInteger(searchFor);

										getApplication().getUIManager().showWindow(EditorFrame.this, false);

										JExtendedDialog invalidReplacementDialog = new JExtendedDialog(
												getLocalizedString("Notice"),
												getLocalizedString("NumericReplaceNotPossible"),
												JOptionPane.INFORMATION_MESSAGE);

										invalidReplacementDialog.showDialog(EditorFrame.this);
									} catch (NumberFormatException ignored) {
										// Nothing...
									}
								}
							}

							// Store flags
							getApplication().getPreferences().putBoolean(PrefConstants.SEARCH_FRAME_SEARCH_EVERYWHERE, useEverywhere);
							getApplication().getPreferences().putBoolean(PrefConstants.SEARCH_FRAME_IGNORE_CASE, ignoreCase);

							// Whether at least one match has been found
							boolean resultsAvailable = false;

							// alreadyReplacedFields is recreated for each table, because its keys
							// are row indices of that table's model.
							for (int i = 0; i < datasetTables.size(); i++) {
								final JTable currentDatasetTable = datasetTables.get(i);
								final DatasetTableModel currentDatasetTableModel = ((DatasetTableModel) currentDatasetTable
										.getModel());

								// For storing combinations that have already been replaced
								alreadyReplacedFields = new HashMap<>();

								// Search only the current dataset unless everywhere is requested
								if (useEverywhere || i == currentSelectedDataset) {
									// Rows inserted by a break are counted, so later rows are still searched.
									for (int k = 0; k < currentDatasetTableModel.getRowCount(); k++) {
										// Get current dataset
										BasicDataset pDataset = currentDatasetTableModel.getDataset(k);

										// New row index, needed if string has to
										// be split up
										newlyAddedRows = new ArrayList<>();

										// For all fields of that dataset
										for (int l = 1; l <= pDataset.getFieldCount(); l++) {
											// Only editable fields can be replaced
											if (replaceWith == null || pDataset.isFieldEditable(l)) {
												// Checks: was value already
												// replaced?
												if (alreadyReplacedFields.get(k) == null
														|| !alreadyReplacedFields.get(k).contains(l)) {
													// Numeric fields only take
													// numeric replacements
													if (replaceWith == null
															|| pDataset.getFieldFormat(l) == BasicDataset.FieldFormat.Alphanumeric
															|| replaceIsNumber == true) {
														boolean contained = false;

														// Case-insensitive matching lower-cases both the
														// field and the search text with the default locale;
														// replaceString uses the same rule.
														if (ignoreCase) {
															String lowerString = pDataset
																	.getFieldData(l)
																	.toLowerCase();
															String lowerSearch = searchFor
																	.toLowerCase();

															contained = (lowerString
																	.indexOf(lowerSearch) != -1);
														} else {
															contained = (pDataset
																	.getFieldData(l)
																	.indexOf(
																			searchFor) != -1);
														}

														// In a plain search the first hit is selected
														// directly, and each later hit first asks Next or
														// Cancel, so the user steps through matches one
														// dialog at a time; Cancel returns at once.
														if (contained) {
															// Ask to continue?
															if (replaceWith == null
																	&& resultsAvailable) {
																getApplication().getUIManager().showWindow(
																		EditorFrame.this,
																		false);

																JExtendedDialog moreAvailableDialog = new JExtendedDialog(
																		getLocalizedString("Notice"),
																		getLocalizedString("MoreMatchesAvailable"),
																		JOptionPane.INFORMATION_MESSAGE);

																Object[] options = new Object[] {
																		getLocalizedString("common.button.next"),
																		getLocalizedString("common.button.cancel") };

																moreAvailableDialog.setOptions(options);
																moreAvailableDialog.setInitialValue(options[0]);

																Object clickedButton = moreAvailableDialog
																		.showDialog(EditorFrame.this);

																if (clickedButton == options[1]) {
																	return occurrencesReplaced;
																}
															}

															// At least match has
															// been found!
															resultsAvailable = true;

															// Interactive modes bring the hit's table to the
															// front, switching currentSelectedDataset if needed,
															// and select view row convertRowIndexToView(k) at
															// column l + 1, since field l sits in column l + 1.
															if (!replaceImmediately) {
																// Select correct
																// table
																if (i != currentSelectedDataset) {
																	currentSelectedDataset = i;
																	showSelectedTable();
																	validateButtonsAndMenus();
																}

																// Select and scroll
																// table to row and
																// cell...
																currentDatasetTable.changeSelection(
																		currentDatasetTable.convertRowIndexToView(k),
																		l + 1,
																		false,
																		false);

																// The cast holds because showSelectedTable puts the
																// table into a scroll pane's viewport, and the table
																// was just shown if it was not already.
																JViewport viewport = (JViewport) currentDatasetTable.getParent();
																Rectangle rect = currentDatasetTable.getCellRect(
																		currentDatasetTable.convertRowIndexToView(k),
																		l + 1,
																		true);

																// The location of
																// the view relative
																// to the table
																Rectangle viewRect = viewport.getViewRect();

																// Translate the
																// cell location so
																// that it is
																// relative to the
																// view, assuming
																// the northwest
																// corner of the
																// view is (0,0)
																rect.setLocation(
																		rect.x - viewRect.x,
																		rect.y - viewRect.y);

																// Calculate
																// location of
																// rectangle if
																// it were at the
																// center of view
																int centerX = (viewRect.width - rect.width)
																		/ 2;
																int centerY = (viewRect.height - rect.height)
																		/ 2;

																// Fake the
																// location of the
																// cell so that
																// scrollRectToVisible
																// will move the
																// cell to the
																// center. If the
																// cell contents are
																// bigger than the
																// view, in either
																// dimension, then
																// the appropriate
																// boundary will be
																// shown instead.
																if (rect.x <= centerX) {
																	// Example: a 400x200 view at the origin and an 80x20
																	// cell at (500,300). centerX is 160 and centerY is
																	// 90; the cell lies beyond both, so the rect moves
																	// to (660,390), and scrolling that into view leaves
																	// the real cell at (160,90), the middle of the view.
																	// A cell already left of or above the center is
																	// shifted back by the offset instead.
																	centerX = -centerX;
																}

																if (rect.y <= centerY) {
																	centerY = -centerY;
																}

																rect.translate(centerX, centerY);
																viewport.scrollRectToVisible(rect);
															}

															// Replace current
															// match?
															if (replaceWith != null
																	&& !replaceImmediately) {
																// Interactive replace asks Yes, No or Cancel for
																// each hit: No moves on to the next field of the
																// same row, and Cancel returns the count so far.
																getUIManager().showWindow(EditorFrame.this, false);

																JExtendedDialog replaceCurrentDialog = new JExtendedDialog(
																		getLocalizedString("Notice"),
																		getLocalizedString("ReplaceCurrentMatch"),
																		JOptionPane.QUESTION_MESSAGE);

																Object[] options = new Object[] {
																		getLocalizedString("common.button.yes"),
																		getLocalizedString("common.button.no"),
																		getLocalizedString("common.button.cancel") };

																replaceCurrentDialog.setOptions(options);
																replaceCurrentDialog.setInitialValue(options[0]);

																Object clickedButton = replaceCurrentDialog
																		.showDialog(EditorFrame.this);

																if (clickedButton == options[2]) {
																	return occurrencesReplaced;
																} else if (clickedButton == options[1]) {
																	continue;
																}
															}

															// Replacement
															if (replaceWith != null) {
																// If string is
																// larger than the
																// field length,
																// split up
																// string/create
																// new element!
																String oldFieldData = pDataset
																		.getFieldData(l);
																// newFieldData has every occurrence in this field
																// replaced in one step.
																String newFieldData = replaceString(
																		searchFor,
																		oldFieldData,
																		replaceWith,
																		ignoreCase);

																// cfl is the field's calculated length; a longer
																// result cannot be stored as it is.
																int cfl = DatasetUtil
																		.getCalculatedFieldLen(pDataset.getFieldLength(l));

																if (newFieldData.length() > cfl) {
																	// Value too long:
																	// ask how to proceed
																	getUIManager().showWindow(EditorFrame.this, false);

																	// The message shows a preview cut to 20 characters
																	// plus " ...".
																	String prev = newFieldData;

																	if (prev.length() > 20) {
																		prev = prev.substring(0, 20) + " ...";
																	}

																	List<Object> elements = new ArrayList<>();

																	JCheckBox doNotAskAgainCheckBox = new JCheckBox(
																			getLocalizedString("dialog.ReplaceOptionsDialog.button.doNotAskAgain"));

																	Object[] options;

																	// Break is offered only for the dataset classes and
																	// field numbers listed here; everywhere else the
																	// choice is Trim, Skip or Cancel.
																	boolean canBreak = (pDataset instanceof Dataset100
																			&& (l > 3 && l < 6))
																			|| (pDataset instanceof Dataset400
																					&& (l > 3 && l < 6))
																			|| (pDataset instanceof Dataset410 && (l == 5))
																			|| (pDataset instanceof Dataset500
																					&& (l > 3 && l < 6))
																			|| (pDataset instanceof Dataset600
																					&& (l > 3 && l < 6))
																			|| (pDataset instanceof Dataset700 
																			&& (l == 17))
																			|| (pDataset instanceof Dataset800
																					&& (l > 3 && l < 6));

																	// With a break possible the dialog offers Break,
																	// Trim, Skip and Cancel with Break preselected;
																	// otherwise Trim, Skip and Cancel with Trim
																	// preselected.
																	if (canBreak) {
																		elements.add(getLocalizedString(
																				"ReplaceValueTooLongBreakPossible",
																				new Object[] {
																						oldFieldData,
																						prev }));

																		elements.add(doNotAskAgainCheckBox);

																		options = new Object[] {
																				getLocalizedString("Break"),
																				getLocalizedString("Trim"),
																				getLocalizedString("Skip"),
																				getLocalizedString("common.button.cancel") };
																	} else {
																		elements.add(getLocalizedString(
																				"ReplaceValueTooLong",
																				new Object[] {
																						oldFieldData,
																						prev }));

																		elements.add(doNotAskAgainCheckBox);

																		options = new Object[] {
																				getLocalizedString("Trim"),
																				getLocalizedString("Skip"),
																				getLocalizedString("common.button.cancel") };
																	}

																	JExtendedDialog actionChooserDialog = new JExtendedDialog(
																			getLocalizedString("Warning"),
																			elements.toArray(),
																			JOptionPane.WARNING_MESSAGE);

																	actionChooserDialog.setOptions(options);
																	actionChooserDialog.setInitialValue(options[0]);

																	// A remembered answer is reused only for the same
																	// kind of dialog: tmpRemBreak when a break is
																	// offered, tmpRemTrim when not. When one applies,
																	// the dialog is not shown, so the new checkbox stays
																	// unticked and the stored answer is kept.
																	Object choosenOption = (tmpRemBreak != null && canBreak) ? tmpRemBreak
																			: (tmpRemTrim != null && !canBreak)
																					? tmpRemTrim
																					: actionChooserDialog
																							.showDialog(EditorFrame.this);

																	// Ticking the box stores the chosen label for the
																	// rest of this call.
																	if (doNotAskAgainCheckBox.isSelected()) {
																		if (canBreak) {
																			tmpRemBreak = choosenOption;
																		} else {
																			tmpRemTrim = choosenOption;
																		}
																	}

																	// Options are compared by their localized labels, so
																	// Break, Trim and Skip must resolve to distinct
																	// strings.
																	if (choosenOption
																			.equals(getLocalizedString("Break"))) {
																		// Aktuelles
																		// Dataset
																		// mit
																		// Replace
																		if (pDataset instanceof Dataset700) {
																			// Get
																			// all
																			// datasets
																			// with
																			// same
																			// order
																			// and
																			// following
																			// admo
																			// text
																			for (int m = k
																					+ 1; m < currentDatasetTableModel
																							.getRowCount(); m++) {
																				// For Dataset700 rows, the following rows with the
																				// same fields 1 and 2, and with field 6 blank or
																				// field 5 filled, are treated as continuations:
																				// their field 17 text, also replaced, is appended to
																				// newFieldData, and their indices go into
																				// newlyAddedRows so the split text flows back into
																				// them. The first row that fails the test ends the
																				// scan.
																				BasicDataset candidate = currentDatasetTableModel
																						.getDataset(m);

																				// Entsprechender
																				// AdmoText
																				// gefunden
																				if (pDataset.getFieldData(1).equals(candidate.getFieldData(1))
																						&& pDataset.getFieldData(2).equals(candidate.getFieldData(2))
																						&& ("".equals(candidate.getFieldData(6).trim())
																								|| !"".equals(candidate.getFieldData(5).trim()))) {
																					// Merke
																					// den
																					// Index
																					newlyAddedRows.add(m);

																					// Nachfolgenden Text an den neuen Text anhängen
																					newFieldData += replaceString(
																							searchFor,
																							candidate.getFieldData(
																									17),
																							replaceWith,
																							ignoreCase);

																					// Jedenfalls
																					// diese
																					// Zeile
																					// als
																					// ersetzt
																					// vermerken!
																					if (alreadyReplacedFields.get(m) != null) {
																						alreadyReplacedFields
																								.get(m)
																								.add(l);
																					} else {
																						List<Integer> sub = new ArrayList<>();

																						sub.add(l);

																						alreadyReplacedFields.put(
																								m,
																								sub);
																					}
																				} else {
																					// Nicht
																					// mehr
																					// zum
																					// aktuellen
																					// Text
																					// gehörend,
																					// also
																					// aus
																					// Schleife
																					// raus!
																					break;
																				}
																			}
																		}

																		// Divide
																		// string
																		List<String> str = splitString(
																				newFieldData,
																				cfl);

																		// The first chunk replaces the field in row k, and
																		// each later chunk goes into the next row in
																		// newlyAddedRows. Once those run out, a new row is
																		// cloned and inserted right after the last row
																		// written. For example, with cfl 10, no continuation
																		// rows and three chunks, row k gets chunk one and
																		// new rows k+1 and k+2 get the rest.
																		boolean first = true;

																		// Set
																		// replaced
																		// value
																		int j = 0;

																		for (String sp : str) {
																			if (first) {
																				currentDatasetTableModel.setValueAt(
																						sp,
																						k,
																						l + 1);

																				// A row is flagged modified only when its text
																				// actually changed.
																				if (!sp.equals(oldFieldData)) {
																					currentDatasetTableModel.setRowModified(
																							k,
																							true);
																				}

																				first = false;
																			} else {
																				// weitere
																				// dataset suchen wenn verfügbar:
																				try {
																					// Wurde
																					// der
																					// Dataset-
																					// Typ
																					// gefunden?
																					if (j < newlyAddedRows.size()) {
																						// Continuation rows are recorded in
																						// alreadyReplacedFields so the outer scan will not
																						// search or replace field l in them again.
																						currentDatasetTableModel
																								.setValueAt(
																										sp,
																										newlyAddedRows.get(
																												j),
																										l + 1);

																						// Merke
																						// als
																						// ersetzt
																						if (alreadyReplacedFields.get(
																								newlyAddedRows.get(
																										j)) != null) {
																							alreadyReplacedFields.get(
																									newlyAddedRows.get(
																											j))
																									.add(l);
																						} else {
																							List<Integer> sub = new ArrayList<>();
																							sub.add(l);

																							alreadyReplacedFields.put(
																									newlyAddedRows.get(
																											j),
																									sub);
																						}
																					} else {
																						// existiert
																						// nicht,
																						// also
																						// fügen
																						// wir
																						// es
																						// nachfolgend
																						// ein
																						// und
																						// kopieren
																						// k,
																						// l

																						BasicDataset clone = pDataset
																								.getClass()
																								.newInstance();
																						// The clone copies fields 1 and 2 from the source
																						// row and takes the chunk in field l; its other
																						// fields keep the new instance's defaults.
																						clone.setFieldData(
																								1,
																								pDataset.getFieldData(
																										1));
																						clone.setFieldData(
																								2,
																								pDataset.getFieldData(
																										2));

																						clone.setFieldData(
																								l,
																								sp);

																						// bei
																						// admotext
																						// noch
																						// nicht
																						// kopieren
																						if (clone instanceof Dataset700) {
																							// Dataset700 clones also copy field 4, set field 5
																							// to "T" and set fields 7 and 8 to "0".
																							clone.setFieldData(
																									4,
																									pDataset.getFieldData(
																											4));

																							// Neuen
																							// text
																							// ende
																							// setzen
																							clone.setFieldData(
																									5,
																									"T");

																							// leere
																							// daten
																							clone.setFieldData(
																									7,
																									"0");
																							clone.setFieldData(
																									8,
																									"0");
																						}

																						// j is incremented before inserting, so the clone
																						// lands at k + j, right after the previous chunk's
																						// row; insertDataset shifts later rows down, and the
																						// outer row loop's getRowCount bound grows with it.
																						j++;
																						currentDatasetTableModel.insertDataset(
																								clone,
																								k + j);
																						currentDatasetTableModel.setRowModified(
																								k + j,
																								true);

																						// Merke
																						// den
																						// gerade
																						// hinzugefügten
																						// Dataset
																						// Index
																						newlyAddedRows.add(
																								k + j);

																						// Merke
																						// als
																						// ersetzt
																						if (alreadyReplacedFields.get(
																								k + j) != null) {
																							alreadyReplacedFields.get(
																									k + j)
																									.add(l);
																						} else {
																							List<Integer> sub = new ArrayList<>();

																							sub.add(l);

																							alreadyReplacedFields.put(
																									k + j,
																									sub);
																						}

																						// allerdings
																						// keine
																						// Suche
																						// durchführen
																						continue;
																					}

																					j++;
																				} catch (InstantiationException
																						| IllegalAccessException e) {
																					e.printStackTrace();
																				}
																			}
																		}

																		// Increment
																		// counter!
																		occurrencesReplaced++;
																	} else {
																		if (choosenOption
																				.equals(getLocalizedString("Trim"))) {
																			// Trim keeps the first cfl characters; for example,
																			// with cfl 5, "abcdefg" is stored as "abcde".
																			newFieldData = newFieldData
																					.substring(0, cfl);

																			// Set
																			// replaced
																			// value
																			currentDatasetTableModel.setValueAt(
																					newFieldData,
																					k,
																					l + 1);

																			if (!newFieldData.equals(oldFieldData)) {
																				currentDatasetTableModel.setRowModified(
																						k,
																						true);
																			}

																			// Increment
																			// counter!
																			occurrencesReplaced++;
																		} else if (choosenOption
																				.equals(getLocalizedString("Skip"))) {
																			// Leave this field unchanged and go on
																			continue;
																		} else {
																			// Cancel, or any answer other than Break, Trim or
																			// Skip, ends the whole call with the count so far.
																			return occurrencesReplaced;
																		}
																	}
																} else {
																	// Set replaced
																	// value
																	currentDatasetTableModel.setValueAt(
																			newFieldData,
																			k,
																			l + 1);

																	// A replacement that fits is written straight into
																	// column l + 1.
																	if (!newFieldData.equals(oldFieldData)) {
																		currentDatasetTableModel.setRowModified(
																				k,
																				true);
																	}

																	// Increment
																	// counter!
																	occurrencesReplaced++;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}

							// The no-matches notice is left out for replaceAll, whose caller gets
							// the count instead.
							if (!resultsAvailable && !replaceImmediately) {
								getApplication().getUIManager().showWindow(EditorFrame.this, false);

								JExtendedDialog noMatchesFound = new JExtendedDialog(
										getLocalizedString("Notice"),
										getLocalizedString("NoMatchesFound"),
										JOptionPane.INFORMATION_MESSAGE);

								noMatchesFound.showDialog(EditorFrame.this);
							}

							// Done!
							return occurrencesReplaced;
						}
					},
					searchFrameSearchString,
					searchFrameReplaceBy,
					searchFrameSearchEverywhere,
					searchFrameIgnoreCase);

			// The last registered search window is looked up before this one is registered, so the
			// new window is placed 20 pixels right and down from the previous one and copies its
			// size; the first one is shown with default placement.
			AbstractApplicationWindow<?> existingSearchAndReplaceFrame = getApplication().getUIManager()
					.getLastRegisteredApplicationWindow(SearchAndReplaceFrame.class);
			getApplication().getUIManager().registerApplicationWindow(searchAndReplaceFrame);

			// Position new window
			if (existingSearchAndReplaceFrame != null) {
				int x = existingSearchAndReplaceFrame.getX();
				int y = existingSearchAndReplaceFrame.getY();
				int width = existingSearchAndReplaceFrame.getWidth();
				int height = existingSearchAndReplaceFrame.getHeight();

				searchAndReplaceFrame.setLocation(x + 20, y + 20);
				searchAndReplaceFrame.setSize(new Dimension(width, height));

				getApplication().getUIManager().showWindow(searchAndReplaceFrame, false);
			} else {
				getApplication().getUIManager().showWindow(searchAndReplaceFrame);
			}
		}

		this.updateWindowTitle();
	}

	/**
	 * Replaces every occurrence of what with whatToReplace. When ignoring case, matches are found
	 * in a lower-cased copy that receives the same replacements, which keeps the indices of the
	 * copy and the result aligned. The search resumes after the inserted text, so a replacement
	 * that contains the pattern is not matched again. Example, ignoring case: what "ab", text
	 * "xAbyab", replacement "Q" give "xQyab" and then "xQyQ".
	 */
	private String replaceString(String what, String containingString, String whatToReplace, boolean ignoreCase) {
		StringBuilder result = new StringBuilder(containingString);
		String what2 = null;
		StringBuilder containingString2 = null;

		if (ignoreCase) {
			what2 = what.toLowerCase();
			containingString2 = new StringBuilder(containingString.toLowerCase());
		} else {
			what2 = what;
			containingString2 = new StringBuilder(containingString);
		}

		// We always only replace all! Replace all occurrences...
		int i = 0;

		while ((i = containingString2.indexOf(what2, i)) != -1) {
			result.replace(i, i + what2.length(), whatToReplace);
			containingString2.replace(i, i + what2.length(), whatToReplace);
			i += whatToReplace.length();
		}

		return result.toString();
	}

	/**
	 * Splits into pieces of at most maxLen characters, preferring to break at the last space
	 * within the first maxLen characters and dropping that space. A space at or before maxLen / 3,
	 * or no space at all, forces a hard cut at maxLen. With maxLen 10, "hello world foo" gives
	 * "hello" and "world foo", and "abcdefghijklmno" gives "abcdefghij" and "klmno". Empty input
	 * yields an empty list.
	 */
	private List<String> splitString(String containingString, int maxLen) {
		List<String> result = new ArrayList<>();

		while (containingString.length() > maxLen) {
			// Search for the last space past the first third
			int cindex = containingString.substring(0, maxLen).lastIndexOf(' ');

			if (cindex == -1 || cindex <= (maxLen / 3)) {
				cindex = maxLen;
				result.add(containingString.substring(0, cindex));

				containingString = containingString.substring(cindex);
			} else {
				result.add(containingString.substring(0, cindex));

				// Drop the space at the break
				containingString = containingString.substring(cindex + 1);
			}
		}

		// Add rest, if available
		if (containingString.length() > 0) {
			result.add(containingString);
		}

		return result;
	}

	/**
	 * The options accessory preselects the visible table and the last header and charset choices.
	 * Once a file is chosen, those choices go to preferences, and the rows of the table selected
	 * in the options are sorted with DatasetComparator and written; an IOException is shown in a
	 * dialog.
	 */
	public void handleExportCSV() {
		this.stopCellEditing();

		String initialSaveDirectory = this.getPreferences().get(PrefConstants.APPLICATION_LAST_DIRECTORY, null);

		// A remembered directory that no longer exists is dropped, so the save dialog falls back
		// to its own default.
		if (initialSaveDirectory != null && !new File(initialSaveDirectory).exists()) {
			initialSaveDirectory = null;
		}

		boolean includeHeader = this.getPreferences().getBoolean(PrefConstants.EXPORT_INCLUDE_HEADER, true);
		String lastCharset = getPreferences().get(PrefConstants.APPLICATION_LAST_EXPORT_FILE_ENCODING, null);

		// The current dataset is preselected; the table chosen in the options is exported, sorted.
		ExportCSVFileOptions exportOptions = new ExportCSVFileOptions(currentSelectedDataset, includeHeader,
				lastCharset);

		JExtendedSaveDialog exportSaveFileChooser = new JExtendedSaveDialog(getLocalizedString("ChooseAFileToSave"));
		File file = exportSaveFileChooser.showSaveDialog(this, exportOptions, initialSaveDirectory);

		if (file != null) {
			if (file.getParent() != null) {
				getPreferences().put(PrefConstants.APPLICATION_LAST_DIRECTORY, file.getParent());
			}

			this.getPreferences().put(PrefConstants.APPLICATION_LAST_EXPORT_FILE_ENCODING, exportOptions.getSelectedCharset());
			this.getPreferences().putBoolean(PrefConstants.EXPORT_INCLUDE_HEADER, exportOptions.isIncludeHeader());

			// Export to csv file
			DatasetTableModel exportTableModel = (DatasetTableModel) datasetTables.get(
					exportOptions.getSelectedDataset()).getModel();

			List<BasicDataset> datasetList = new ArrayList<>();

			for (int i = 0; i < exportTableModel.getRowCount(); i++) {
				datasetList.add(exportTableModel.getDataset(i));
			}

			// Sort pDataset list
			Collections.sort(datasetList, new DatasetComparator(datasetList));

			try {
				this.exportDatasetAsCSV(
						file,
						datasetList,
						exportOptions.isIncludeHeader(),
						exportOptions.getSelectedCharset());
			} catch (IOException e) {
				JExtendedDialog errorExportDialog = new JExtendedDialog(
						getLocalizedString("Warning"),
						getLocalizedString("CouldNotSaveFile", new Object[] { e.toString() }),
						JOptionPane.ERROR_MESSAGE);

				Object[] options = new Object[] { getLocalizedString("common.button.ok") };
				errorExportDialog.setOptions(options);
				errorExportDialog.setInitialValue(options[0]);

				errorExportDialog.showDialog(this);
			}
		}
	}

	/**
	 * Writes one CSV row per dataset, with every value quoted, embedded quotes doubled and each
	 * row ended by CRLF. The optional header uses the first dataset's localized field labels, so
	 * an empty list writes an empty file even when a header is requested. For example, He said
	 * "hi" is written as "He said ""hi""". Values come from DatasetUtil.getFormattedFieldValue,
	 * the same formatting saveDataToFile uses.
	 */
	private void exportDatasetAsCSV(final File file,
			final List<BasicDataset> datasetList,
			final boolean exportIncludeHeader,
			final String enc) throws IOException {
		OutputStreamWriter writer = null;
		FileOutputStream fileOutputStream = null;

		try {
			// Prepare converter to required character set
			Charset cs = Charset.forName(enc);

			// enc must name a charset that Charset.forName knows; the lookup above happens before
			// the file is created.
			fileOutputStream = new FileOutputStream(file);

			writer = new OutputStreamWriter(fileOutputStream, cs);

			boolean firstDataset = true;
			boolean firstField = true;

			// Write file content
			for (BasicDataset pDataset : datasetList) {
				// Export header
				if (firstDataset) {
					if (exportIncludeHeader) {
						firstField = true;

						for (int j = 0; j < pDataset.getFieldCount(); j++) {
							if (firstField) {
								firstField = false;
							} else {
								writer.write(',');
							}

							String fieldLabel = getLocalizedString(pDataset.getFieldLabel(j + 1));

							writer.write("\"" + fieldLabel.replaceAll("\"", "\"\"") + "\"");
						}

						writer.write("\r\n");
					}
				}

				if (firstDataset) {
					firstDataset = false;
				}

				firstField = true;

				for (int j = 0; j < pDataset.getFieldCount(); j++) {
					if (firstField) {
						firstField = false;
					} else {
						writer.write(',');
					}

					String formattedFieldValue = DatasetUtil.getFormattedFieldValue(
							pDataset,
							pDataset.getFieldData(j + 1),
							j + 1);

					writer.write("\"" + formattedFieldValue.replaceAll("\"", "\"\"") + "\"");
				}

				writer.write("\r\n");
			}
		} finally {
			// Closing the writer flushes buffered text and closes the stream beneath it; close
			// failures are only printed.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Moves to the next table, wrapping from the last index back to 0.
	 */
	public void handleSelectNextDataset() {
		this.stopCellEditing();

		// Select next one
		currentSelectedDataset++;

		if (currentSelectedDataset > datasetTables.size() - 1) {
			currentSelectedDataset = 0;
		}

		this.showSelectedTable();
		this.validateButtonsAndMenus();
	}

	/**
	 * Moves to the previous table, wrapping from 0 to the last index.
	 */
	public void handleSelectPrevDataset() {
		this.stopCellEditing();

		// Select previous one
		currentSelectedDataset--;

		if (currentSelectedDataset < 0) {
			currentSelectedDataset = datasetTables.size() - 1;
		}

		this.showSelectedTable();
		this.validateButtonsAndMenus();
	}

	/**
	 * Collects the distinct, trimmed, non-blank values of field 2 across all datasets of every
	 * table, in first-seen order. If there are none, a notice is shown; otherwise the user picks
	 * one, and a SummaryFrame opens with all datasets, the chosen value and the file name or the
	 * untitled label. A cancelled or empty choice opens nothing.
	 */
	public void handleSummary() {
		// Find invoices
		List<String> invoiceList = new ArrayList<>();

		// Collect dataset
		List<BasicDataset> currentDatasetList = getDatasets();

		String curInvoice;

		for (BasicDataset curDataset : currentDatasetList) {
			curInvoice = curDataset.getFieldData(2).trim();

			if (!curInvoice.equals("") && !invoiceList.contains(curInvoice)) {
				invoiceList.add(curInvoice);
			}
		}

		if (invoiceList.isEmpty()) {
			// Show a small error dialog
			JExtendedDialog noInvoicesAvailableDialog = new JExtendedDialog(
					getLocalizedString("Notice"),
					getLocalizedString("NoInvoicesAvailable"),
					JOptionPane.INFORMATION_MESSAGE);

			Object[] options = new Object[] { getLocalizedString("common.button.ok") };

			noInvoicesAvailableDialog.setOptions(options);
			noInvoicesAvailableDialog.setInitialValue(options[0]);

			noInvoicesAvailableDialog.showDialog(this);
		} else {
			// Let user choose which invoice to use
			JExtendedDialog choseInvoiceDialog = new JExtendedDialog(
					getLocalizedString("Select"),
					getLocalizedString("PleaseSelectInvoice"),
					JOptionPane.PLAIN_MESSAGE);

			choseInvoiceDialog.setSelectionValues(invoiceList.toArray());
			choseInvoiceDialog.setIcon(ImageBuilder.buildFor("/resources/images/buttons/action_summary.png"));

			String selectedValue = (String) choseInvoiceDialog.showInputDialog(this);

			if (selectedValue != null && selectedValue.length() > 0) {
				openNewSummaryFrame(
						currentDatasetList,
						selectedValue,
						(currentFile != null) ? currentFile.getName()
								: getLocalizedString("UntitledDocument"));
			}
		}
	}

	/**
	 * Prints the visible table scaled to the page width, using the application's page format; the
	 * job name is the application name plus the window title. Nothing prints unless the print
	 * dialog is confirmed, a PrinterException is shown in an error dialog, and the window is
	 * brought back to the front afterwards.
	 */
	public void handlePrint() {
		JTable currentTable = datasetTables.get(currentSelectedDataset);

		if (currentTable != null) {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			Printable printable = currentTable.getPrintable(
					JTable.PrintMode.FIT_WIDTH,
					null,
					null);

			printJob.setPrintable(printable, getApplication().getPageFormat());
			printJob.setJobName(getApplication().getApplicationName() + " - " + getTitle());

			if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (final PrinterException e) {
					new JExtendedDialog(
							getLocalizedString("common.title.error"),
							getLocalizedString(
									"dialog.PrintJobFailedDialog.message",
									new Object[] { e.getLocalizedMessage() }),
							JOptionPane.ERROR_MESSAGE).showDialog(this);
				}
			}

			getUIManager().showWindow(this);
		}
	}

	/**
	 * Places the new window 20 pixels from the last registered summary window, like the search
	 * window, but passes that window's width and height divided by the DPI multiplier to setSize.
	 */
	private SummaryFrame openNewSummaryFrame(final List<BasicDataset> pBasicDatasetList,
			final String invoice,
			final String fileName) {
			AbstractApplicationWindow<?> existingSummaryFrame = getApplication().getUIManager()
					.getLastRegisteredApplicationWindow(SummaryFrame.class);
			SummaryFrame summaryFrame = new SummaryFrame(
					getApplicationContext(),
					pBasicDatasetList,
					invoice,
					fileName);
			getApplication().getUIManager().registerApplicationWindow(summaryFrame);

			// Position new window
			if (existingSummaryFrame != null) {
				int x = existingSummaryFrame.getX();
				int y = existingSummaryFrame.getY();
				int width = existingSummaryFrame.getWidth();
				int height = existingSummaryFrame.getHeight();

				summaryFrame.setLocation(x + 20, y + 20);
				summaryFrame.setSize(
						(int) (width / getUIManager().getDPIMultiplier()),
						(int) (height / getUIManager().getDPIMultiplier()));

				getApplication().getUIManager().showWindow(summaryFrame, false);
			} else {
				getApplication().getUIManager().showWindow(summaryFrame);
			}
			
			return summaryFrame;
	}

	/**
	 * Copies every field of the selected row into a new instance of the same class and places it
	 * right after the source row in model order, or appends it when the source is the last row,
	 * then scrolls to it. validateButtonsAndMenus enables this action only when exactly one row is
	 * selected.
	 */
	public void handleDuplicate() {
		this.stopCellEditing();

		try {
			// Get selected rows from selected dataset table
			JTable currentDataTable = datasetTables.get(currentSelectedDataset);

			// Model index of the selected row
			int row = currentDataTable.convertRowIndexToModel(currentDataTable.getSelectedRow());

			// Get the selected dataset
			BasicDataset currentDataset = ((DatasetTableModel) currentDataTable.getModel()).getDataset(row);

			// Copy all field values into a new dataset
			BasicDataset tempDataset = currentDataset.getClass().newInstance();
			int fieldCount = currentDataset.getFieldCount();

			// Fields are numbered from 1, so the loop runs from 1 to fieldCount inclusive.
			for (int i = 1; i < fieldCount + 1; i++) {
				tempDataset.setFieldData(i, currentDataset.getFieldData(i));
			}

			// If pDataset not last, use insert
			if (row + 1 < currentDataTable.getRowCount()) {
				((DatasetTableModel) currentDataTable.getModel()).insertDataset(tempDataset, row + 1);
				// The model index is converted to a view row, because the sorter may show the copy
				// at another position.
				currentDataTable.scrollRectToVisible(currentDataTable.getCellRect(
						currentDataTable.convertRowIndexToView(row + 1),
						0,
						true));
			} else {
				((DatasetTableModel) currentDataTable.getModel()).addDataset(tempDataset);
				currentDataTable.scrollRectToVisible(currentDataTable.getCellRect(
						currentDataTable.convertRowIndexToView(currentDataTable.getRowCount() - 1),
						0,
						true));
			}
		} catch (IllegalAccessException | InstantiationException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Update bottom bar
		this.updateBottomBar();
		this.validateButtonsAndMenus();
	}

	/**
	 * Appends a fresh, default instance of the visible table's class and scrolls to the last view
	 * row; instantiation failures are ignored.
	 */
	public void handleAddRow() {
		this.stopCellEditing();

		try {
			// Get model class
			BasicDataset newDataset = DatasetUtil.getDatasetClass(currentSelectedDataset).newInstance();

			// Get table model and add it
			JTable currentDatasetTable = datasetTables.get(currentSelectedDataset);
			((DatasetTableModel) currentDatasetTable.getModel()).addDataset(newDataset);

			// Adjust scroll
			currentDatasetTable.scrollRectToVisible(currentDatasetTable.getCellRect(
					currentDatasetTable.convertRowIndexToView(currentDatasetTable.getRowCount() - 1),
					0,
					true));
		} catch (InstantiationException | IllegalAccessException e) {
			// Nothing...
		}

		// Update bottom bar
		this.updateBottomBar();
		this.validateButtonsAndMenus();
	}

	/**
	 * Rebuilds the model without the selected rows. Rows, taken in model order, whose view row is
	 * unselected or that the sorter hides (view index -1) are buffered together with their
	 * modified flags; the model is then cleared, and the remaining rows are added back in the same
	 * order. For example, five rows with view rows 1 and 3 selected leave three rows.
	 */
	public void handleRemoveRows() {
		this.stopCellEditing();

		JTable currentDataTable = datasetTables.get(currentSelectedDataset);

		DatasetTableModel tableModel = ((DatasetTableModel) currentDataTable.getModel());

		List<BasicDataset> tmpDatasetList = new ArrayList<>(tableModel.getRowCount() - currentDataTable
				.getSelectedRowCount());

		List<Boolean> tmpStatusList = new ArrayList<>(tableModel.getRowCount()
				- currentDataTable.getSelectedRowCount());

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			int viewRow = currentDataTable.convertRowIndexToView(i);

			// Keep this row if it is not visible or not selected
			if (viewRow == -1 || !currentDataTable.isRowSelected(viewRow)) {
				tmpDatasetList.add(tableModel.getDataset(i));
				tmpStatusList.add(tableModel.isRowModified(i));
			}
		}

		// Clear dataset in given table
		((DatasetTableModel) currentDataTable.getModel()).clear();

		// Append rows that haven't been deleted and refresh pTable!
		int listSize = tmpDatasetList.size();

		if (listSize > 0) {
			// Remove model listener
			tableModel.removeTableModelListener(modificationListener);

			// Re-add buffered positions and status
			for (int i = 0; i < listSize; i++) {
				// The listener is off while the remaining rows are added back and on again for the
				// last one, so that final add reaches it. The setRowModified after each add then
				// restores the buffered flag, overriding any marking by the listener.
				if (i == listSize - 1) {
					// Renable model listener
					tableModel.addTableModelListener(modificationListener);
				}

				tableModel.addDataset(tmpDatasetList.get(i));
				tableModel.setRowModified(i, tmpStatusList.get(i));
			}
		}

		// Update status row, also when no row is left
		this.updateBottomBar();
		this.validateButtonsAndMenus();
	}

	/**
	 * When a selected row is being edited, the DefaultEditorKit select-all action runs on the
	 * focused editor text; otherwise every row of the visible table is selected.
	 */
	public void handleSelectAll() {
		if (datasetTables.get(currentSelectedDataset).getSelectedRowCount() > 0
				&& datasetTables.get(currentSelectedDataset).isEditing()) {
			// Inside the cell editor
			Action[] actions = new DefaultEditorKit().getActions();

			for (final Action currentAction : actions) {
				if (DefaultEditorKit.selectAllAction.equals(currentAction.getValue(Action.NAME))) {
					currentAction.actionPerformed(null);
					break;
				}
			}
		} else {
			// Outside of any cell
			datasetTables.get(currentSelectedDataset).selectAll();
		}
	}

	/**
	 * Saves in place with the stored line-break style and encoding unless the
	 * ALWAYS_ASK_FOR_FILENAME preference is set or no file exists yet; both of those cases go
	 * through handleSaveFileAs.
	 */
	public void handleSaveFile() {
		this.stopCellEditing();

		if (getApplication().getPreferences().getBoolean(PrefConstants.ALWAYS_ASK_FOR_FILENAME,
				PrefConstants.ALWAYS_ASK_FOR_FILENAME_DEFAULT) == false
				&& currentFile != null) {
			// Save to the currently loaded file
			saveFileTo(currentFile, documentHasLineBreaks, currentFileEncoding);
		} else {
			this.handleSaveFileAs();
		}
	}

	/**
	 * Line ending option 1 means CRLF between records; it is preselected when the document has
	 * line breaks, and the last save charset is preselected too. The chosen line ending becomes
	 * documentHasLineBreaks before saveFileTo runs.
	 */
	public void handleSaveFileAs() {
		this.stopCellEditing();

		String initialSaveDirectory = this.getPreferences().get(PrefConstants.APPLICATION_LAST_DIRECTORY, null);

		if (initialSaveDirectory != null && !new File(initialSaveDirectory).exists()) {
			initialSaveDirectory = null;
		}

		// 1: line breaks between datasets
		int lineEnding = 0;

		if (documentHasLineBreaks) {
			lineEnding = 1;
		}

		String lastCharset = getPreferences().get(PrefConstants.APPLICATION_LAST_SAVE_FILE_ENCODING, null);

		SavePADFileOptions saveOptions = new SavePADFileOptions(lineEnding, lastCharset);

		JExtendedSaveDialog saveFileChooser = new JExtendedSaveDialog(getLocalizedString("ChooseAFileToSave"));
		File file = saveFileChooser.showSaveDialog(this, saveOptions, initialSaveDirectory);

		if (file != null) {
			if (file.getParent() != null) {
				getPreferences().put(PrefConstants.APPLICATION_LAST_DIRECTORY, file.getParent());
			}

			this.getPreferences().put(PrefConstants.APPLICATION_LAST_SAVE_FILE_ENCODING, saveOptions.getSelectedCharset());

			// Store line breaks
			documentHasLineBreaks = (saveOptions.getSelectedLineEnding() == 1);

			// Save
			this.saveFileTo(file, documentHasLineBreaks, saveOptions.getSelectedCharset());
		}
	}

	/**
	 * Detaches the listener, sorts all datasets, checks record order, then measures each formatted
	 * field in bytes of the target charset against its calculated length. Each problem shows a
	 * dialog with Cancel preselected; cancelling returns early, and the finally block still
	 * re-attaches the listener. The current file, encoding, dirty flag and recent files change
	 * only after saveDataToFile succeeds.
	 */
	private void saveFileTo(final File file, final boolean useLineBreaks, final String enc) {
		// Remove model listener
		for (JTable currentTable : datasetTables) {
			currentTable.getModel().removeTableModelListener(modificationListener);
		}

		try {
			// Collect all datasets
			List<BasicDataset> datasetList = getDatasets();

			// Sort datasets
			Collections.sort(datasetList, new DatasetComparator(datasetList));

			// An empty document skips the order check. Otherwise the first sorted record must have
			// "000" in field 3 and the last one "990", and each failure asks whether to save
			// anyway.
			if (!datasetList.isEmpty()) {
				if (!datasetList.get(0).getFieldData(3).equals("000")) {
					if (!showDatasetSortErrorMessage()) {
						return;
					}
				} else {
					if (!datasetList.get(datasetList.size() - 1).getFieldData(3).equals("990")) {
						if (!showDatasetSortErrorMessage()) {
							return;
						}
					}
				}
			}

			// File length check
			Charset cs = Charset.forName(enc);
			String errRecType = null;
			// errCount counts the faulty fields after the first one, whose record type and value
			// are reported; for example, three fields that are too long report the first field's
			// values with a count of 2.
			int errCount = 0;
			String errDataset = null;

			for (BasicDataset pDataset : datasetList) {
				for (int i = 0; i < pDataset.getFieldCount(); i++) {
					final String prepareOutput = DatasetUtil.getFormattedFieldValue(
							pDataset,
							pDataset.getFieldData(i + 1),
							i + 1);

					int cfl = DatasetUtil.getCalculatedFieldLen(pDataset.getFieldLength(i + 1));

					// Number of bytes the value takes in the chosen encoding
					Counter realLength = new Counter();

					// The value is encoded into a stream that only counts bytes, and close flushes
					// the encoder so the count is complete. For example, "ä" counts 2 bytes in
					// UTF-8 and 1 in ISO-8859-1, so a field can pass in one charset and fail in
					// another.
					OutputStreamWriter writer = new OutputStreamWriter(new OutputStream() {
						public void write(int b) throws IOException {
							realLength.increment();
						}
					}, cs);

					writer.write(prepareOutput);
					writer.close();

					if (cfl < realLength.getValue()) {
						// Count occurring errors
						if (errRecType != null) {
							errCount++;
						}

						if (errRecType == null) {
							// Rec type of invalid field
							errRecType = pDataset.getFieldData(3);
							errDataset = pDataset.getFieldData(i + 1);
						}
					}
				}
			}

			if (errRecType != null) {
				JExtendedDialog fileDatasetLengthErrorFoundDialog = new JExtendedDialog(
						getLocalizedString("Warning"),
						getLocalizedString(
								"DatasetLenghtError",
								new Object[] { errRecType, String.valueOf(errCount), errDataset }),
						JOptionPane.ERROR_MESSAGE);

				Object[] options = new Object[] { getLocalizedString("common.button.next"),
					getLocalizedString("common.button.cancel") };

				fileDatasetLengthErrorFoundDialog.setOptions(options);
				fileDatasetLengthErrorFoundDialog.setInitialValue(options[1]);

				// Next saves despite the problem; Cancel, which is preselected, abandons the save.
				if (fileDatasetLengthErrorFoundDialog.showDialog(this) == options[1]) {
					return;
				}
			}

			saveDataToFile(file, datasetList, useLineBreaks, enc);

			// Store current file
			currentFile = file;
			currentFileEncoding = enc;

			// Update title and set document as unchanged
			this.updateWindowTitle();
			this.setDirty(false);

			// Add file to recent files
			getApplicationContext().getApplication().addRecentFile(
					file,
					enc);
		} catch (IOException e) {
			JExtendedDialog fileSaveErrorDialog = new JExtendedDialog(
					getLocalizedString("Warning"),
					getLocalizedString("CouldNotSaveFile", new Object[] { e.toString() }),
					JOptionPane.ERROR_MESSAGE);

			Object[] options = new Object[] { getLocalizedString("common.button.ok") };
			fileSaveErrorDialog.setOptions(options);
			fileSaveErrorDialog.setInitialValue(options[0]);

			fileSaveErrorDialog.showDialog(this);
		} finally {
			// Renable model listener
			for (JTable currentTable : datasetTables) {
				currentTable.getModel().addTableModelListener(modificationListener);
			}
		}

		this.validateButtonsAndMenus();
	}

	/**
	 * Collects the datasets of all tables, table by table in index order and rows in model order,
	 * regardless of how the view is sorted.
	 */
	public List<BasicDataset> getDatasets() {
		List<BasicDataset> result = new ArrayList<>();

		// Collect dataset
		for (JTable pTable : datasetTables) {
			DatasetTableModel tableModel = ((DatasetTableModel) pTable.getModel());

			for (int j = 0; j < tableModel.getRowCount(); j++) {
				result.add(tableModel.getDataset(j));
			}
		}

		return result;
	}

	/**
	 * Returns true only when OK is chosen; Cancel is preselected, and the result is compared by
	 * identity with the options array entry.
	 */
	private boolean showDatasetSortErrorMessage() {
		JExtendedDialog dataSortErrorDetectedDialog = new JExtendedDialog(
				getLocalizedString("Warning"),
				getLocalizedString("DatasetSortError"),
				JOptionPane.ERROR_MESSAGE);

		Object[] options = new Object[] { getLocalizedString("common.button.ok"),
			getLocalizedString("common.button.cancel") };

		dataSortErrorDetectedDialog.setOptions(options);
		dataSortErrorDetectedDialog.setInitialValue(options[1]);

		return dataSortErrorDetectedDialog.showDialog(this) == options[0];
	}

	/**
	 * Writes records as runs of fixed-width fields, with each formatted value cut to its
	 * calculated length. Every editor extension gets valueStored for each field just before that
	 * field is written. try-with-resources closes both streams, even on failure.
	 */
	private void saveDataToFile(final File file,
			final List<BasicDataset> datasetList,
			final boolean useLineBreaks,
			final String enc) throws IOException {
		try (FileOutputStream fileOutputStream = new FileOutputStream(file);
				OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, Charset.forName(enc))) {
			// Write file content
			List<EditorExtension> pEditorExtensionList = (List<EditorExtension>) extensionInstances
					.get(EditorExtension.class);

			boolean firstDataset = true;

			for (BasicDataset pDataset : datasetList) {
				// Write linebreaks if option is enabled
				if (!useLineBreaks || firstDataset) {
					// With useLineBreaks the CRLF goes before each record except the first, so the
					// file never starts or ends with a break; without it, records follow each
					// other directly.
					firstDataset = false; // First one must not be \r\n
				} else {
					writer.write("\r\n");
				}

				for (int j = 0; j < pDataset.getFieldCount(); j++) {
					final int cfl = DatasetUtil.getCalculatedFieldLen(pDataset.getFieldLength(j + 1));

					// substring(0, cfl) below requires the formatted value to have at least cfl
					// characters; it cuts the value to exactly that width, and longer text is
					// dropped.
					String prepareOutput = DatasetUtil.getFormattedFieldValue(
							pDataset,
							pDataset.getFieldData(j + 1),
							j + 1);

					for (EditorExtension pEditorExtension : pEditorExtensionList) {
						pEditorExtension.valueStored(pDataset, j + 1);
					}

					// Write this field to the output file
					writer.write(prepareOutput.substring(0, cfl));
				}
			}
		}
	}

	/**
	 * Wraps the selected table in a new scroll pane and swaps it into the center of tablePanel.
	 * The header label uses the class's simple name plus "Name" as a resource key, and column 1
	 * gets 11 dots per digit of the row count, with a 24-dot minimum. At multiplier 1, 1234 rows
	 * give 44 px and 99 rows give 24 px.
	 */
	private void showSelectedTable() {
		// Get current selected dataset table
		JTable currentDatasetTable = datasetTables.get(currentSelectedDataset);

		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setOpaque(true);
		scrollPane.getViewport().add(currentDatasetTable);

		String tableNameKey = DatasetUtil.getDatasetClass(currentSelectedDataset).getSimpleName() + "Name";

		currentDatasetLabel.setText(getLocalizedString("SelectedDataset") + ": " + getLocalizedString(tableNameKey));

		int rowCountColumnWidth = getUIManager().getPixelsForDots(11)
				* ("" + currentDatasetTable.getModel().getRowCount()).length();

		// Employ minimum size set in initTables
		if (rowCountColumnWidth < getUIManager().getPixelsForDots(24)) {
			rowCountColumnWidth = getUIManager().getPixelsForDots(24);
		}

		currentDatasetTable.getColumnModel().getColumn(1).setPreferredWidth(rowCountColumnWidth);

		// BorderLayout would otherwise keep the old scroll pane as a child of tablePanel.
		if (currentCenterComponent != null) {
			tablePanel.remove(currentCenterComponent);
		}

		currentCenterComponent = scrollPane;
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		this.updateBottomBar();
	}

	/**
	 * Clears every table, then adds each dataset to the table whose index maps to exactly its
	 * class in DatasetUtil.getDatasetClass. Classes are compared with !=, so the dataset's class
	 * must be one of those classes itself; a subclass does not match its parent.
	 */
	private void fillTables(List<BasicDataset> pBasicDatasetList) {
		for (int j = 0; j < datasetTables.size(); j++) {
			((DatasetTableModel) datasetTables.get(j).getModel()).clear();
		}

		for (BasicDataset pDataset : pBasicDatasetList) {
			int i = 0;

			// Find correct dataset
			while (DatasetUtil.getDatasetClass(i) != pDataset.getClass()) {
				i++;
			}

			// Add dataset
			((DatasetTableModel) datasetTables.get(i).getModel()).addDataset(pDataset);
		}
	}

	/**
	 * Splits the decoded text into records. CR or LF counts as a separator only when the buffer is
	 * empty or holds exactly 128 characters; anywhere else it is kept as data. For example, 128
	 * characters, CRLF and more text give two entries, and breaks at the very start are skipped. A
	 * break after a last full record adds an empty entry, so even a one-record file then counts as
	 * having line breaks.
	 */
	private List<String> readDataFile(final File file, final String enc) throws IOException {
		List<String> dataList = new ArrayList<>();

		StringBuilder sb = new StringBuilder();
		int nextChar;

		try (FileInputStream fileInputStream = new FileInputStream(file);
				InputStreamReader reader = new InputStreamReader(fileInputStream, Charset.forName(enc));
				Reader in = new BufferedReader(reader)) {
			// Read file into memory
			boolean nextCharIsLineBreak = false;

			while ((nextChar = in.read()) > -1) {
				// Line breaks, but only at 128 or 0 char length!
				if ((sb.length() == 0 || sb.length() == 128) && (nextChar == '\r' || nextChar == '\n')) {
					// The flag is set only for a break after a full 128-character buffer. The
					// record is emitted when the next non-break character arrives, so CR, LF or
					// CRLF all count as one break.
					nextCharIsLineBreak = sb.length() == 128;
				} else {
					if (nextCharIsLineBreak) {
						// If a line break is found, break and save current
						// string value
						dataList.add(sb.toString());
						sb.setLength(0);
						nextCharIsLineBreak = false;
					}

					// Just fill the current string
					sb.append((char) nextChar);
				}
			}

			// Append 'rest' if another dataset is available
			if (sb.length() > 0) {
				dataList.add(sb.toString());

				if (nextCharIsLineBreak) {
					dataList.add("");
				}
			}
		}

		return dataList;
	}

	/**
	 * Each entry is parsed on its own, appending to the same list.
	 */
	private void parseData(List<String> dataList, List<BasicDataset> datasetList) throws Exception {
		for (String data : dataList) {
			parseData(data, datasetList);
		}
	}

	/**
	 * Reads records one after another from a single line. The three characters at offset 12 of
	 * each record give the type number for DatasetUtil.createNewDatasetObject, and an unknown or
	 * non-numeric type aborts with the position in the message, since NumberFormatException is an
	 * IllegalArgumentException. Fields are then cut at their calculated lengths and trimmed, so
	 * readOffset ends at the next record. The loop stops once fewer than 15 characters remain.
	 */
	private void parseData(String data, List<BasicDataset> datasetList) throws Exception {
		int startChar = 0;
		int readOffset = 0;
		BasicDataset pDataset = null;
		int totalLength = data.length();

		while (readOffset + 12 < totalLength && readOffset + 15 <= totalLength) {
			String typeStr = data.substring(readOffset + 12, readOffset + 15);
			boolean isEndOfAdmo = false;

			try {
				// startChar remembers where this record begins so it can be read again below.
				pDataset = DatasetUtil.createNewDatasetObject(Integer.parseInt(typeStr));

				// Start new
				startChar = readOffset;
			} catch (IllegalArgumentException e) {
				throw new Exception("Unknown dataset type \"" + typeStr + "\"!\r\nPosition in file: "
						+ (readOffset + 12));
			}

			do {
				// Do the dataset interpretation from string...
				for (int i = 1; i <= pDataset.getFieldCount(); i++) {
					// cfl is the width of field i in characters of the decoded line.
					int cfl = DatasetUtil.getCalculatedFieldLen(pDataset.getFieldLength(i));
					int actualOffsetValue = readOffset + cfl;

					// End of line/string reached
					if (actualOffsetValue > totalLength) {
						// A record cut short by the end of the line takes what is left; its later
						// fields stay unset, because readOffset is already past the end.
						actualOffsetValue = totalLength;
					}

					if (readOffset < totalLength) {
						String readValue = data.substring(readOffset, actualOffsetValue).trim();

						readOffset += cfl;

						// Numeric fields that may be trimmed lose their
						// leading zeros
						if (pDataset.getFieldFormat(i) == BasicDataset.FieldFormat.Alphanumeric
								|| !pDataset.canBeTrimmed(i)) {
							pDataset.setFieldData(i, readValue);
						} else {
							// Trimmable numeric fields lose leading zeros by prefixing "0" and
							// parsing as BigInteger: "0042" becomes "42", and an empty value
							// becomes "0". Text that is not a number is stored as read.
							try {
								BigInteger n = new BigInteger("0" + readValue);

								pDataset.setFieldData(i, n.toString());
							} catch (NumberFormatException ex) {
								pDataset.setFieldData(i, readValue);
							}
						}
					}
				}

				// A Dataset700Special with data in field 11 is read again as
				// Dataset700
				if (pDataset instanceof Dataset700Special && !pDataset.getFieldData(11).trim().equals("")) {
					// A Dataset700Special whose field 11 is filled is discarded: readOffset goes
					// back to startChar, and the same characters are parsed again as a Dataset700.
					isEndOfAdmo = true;
					pDataset = new Dataset700();
					readOffset = startChar;
				} else {
					isEndOfAdmo = false;
				}
			} while (isEndOfAdmo);

			// Add dataset to model
			datasetList.add(pDataset);
		}
	}

	/**
	 * The status text is each status bar extension's left text for the visible table, then the
	 * localized row count padded with spaces, then each extension's right text.
	 */
	private void updateBottomBar() {
		StringBuilder columnText = new StringBuilder();

		List<EditorStatusBarExtension> statusBarExtensions = (List<EditorStatusBarExtension>) extensionInstances
				.get(EditorStatusBarExtension.class);

		if (statusBarExtensions != null) {
			for (EditorStatusBarExtension statusBarExtension : statusBarExtensions) {
				columnText.append(statusBarExtension.getLeftStatusBarText(
						DatasetUtil.getDatasetClass(currentSelectedDataset),
						datasetTables.get(currentSelectedDataset)));
			}
		}

		// Default: Row count
		columnText.append(" ")
				.append(getLocalizedString(
						"window.EditorFrame.rowCount",
						new Object[] { datasetTables.get(currentSelectedDataset).getRowCount() }))
				.append(" ");

		if (statusBarExtensions != null) {
			for (EditorStatusBarExtension statusBarExtension : statusBarExtensions) {
				columnText.append(statusBarExtension.getRightStatusBarText(
						DatasetUtil.getDatasetClass(currentSelectedDataset),
						datasetTables.get(currentSelectedDataset)));
			}
		}

		statusLabel.setText(columnText.toString());
	}

	/**
	 * Derives each action's enabled state from read-only mode, the visible table's row count,
	 * selection and editing state, and whether a file and unsaved changes exist. Row actions need
	 * a selection, duplicate needs exactly one row, fixButton also needs FixOptionsDialog to
	 * support the class, cut and paste need an active edit, and revert needs a file and a dirty
	 * document. Save, print, summary, export and dataset navigation stay enabled even when
	 * read-only.
	 */
	private void validateButtonsAndMenus() {
		UIManager uiManager = getApplication().getUIManager();

		boolean addDatasets = !this.readOnly;

		boolean duplicateDatasets = false;
		boolean fixData = false;
		boolean removeDatasets = false;
		boolean revertFile = (currentFile != null) && this.isDirty() && !this.readOnly;
		boolean search = !readOnly;
		boolean toolbarEnabled = !readOnly;

		boolean cut = false;
		boolean copy = false;
		boolean paste = false;
		boolean selectAll = false;

		if (datasetTables.get(currentSelectedDataset).getRowCount() > 0) {
			selectAll = true;
		}

		if (datasetTables.get(currentSelectedDataset).getSelectedRowCount() > 0) {
			if (FixOptionsDialog.isFixAvailableForDataset(DatasetUtil.getDatasetClass(currentSelectedDataset))) {
				fixData = !this.readOnly;
			}

			// Only allow duplicate if a single row is selected
			if (datasetTables.get(currentSelectedDataset).getSelectedRowCount() == 1) {
				duplicateDatasets = !this.readOnly;
			}

			removeDatasets = !this.readOnly;

			copy = true;

			// Other actions
			if (datasetTables.get(currentSelectedDataset).isEditing()) {
				cut = !this.readOnly;
				paste = !this.readOnly;
				selectAll = true;
			}
		}

		// Toolbar
		this.addButton.setEnabled(addDatasets);
		this.saveButton.setEnabled(true);
		this.duplicateButton.setEnabled(duplicateDatasets);
		this.fixButton.setEnabled(fixData);
		this.removeButton.setEnabled(removeDatasets);
		this.searchAndReplaceButton.setEnabled(search);

		final List<EditorToolBarExtension> toolbarExtensionList = (List<EditorToolBarExtension>) extensionInstances
				.get(EditorToolBarExtension.class);

		if (toolbarExtensionList != null) {
			for (final EditorToolBarExtension toolbarExtension : toolbarExtensionList) {
				// Extension toolbar components follow read-only mode only; null entries are
				// skipped.
				toolbarExtension.getLeftToolbarComponents().forEach(component -> {
					if (component != null) {
						component.setEnabled(toolbarEnabled);
					}
				});

				toolbarExtension.getCenterToolbarComponents().forEach(component -> {
					if (component != null) {
						component.setEnabled(toolbarEnabled);
					}
				});

				toolbarExtension.getRightToolbarComponents().forEach(component -> {
					if (component != null) {
						component.setEnabled(toolbarEnabled);
					}
				});
			}
		}

		// Menubar
		uiManager.setMenuItemEnabled(this, "menu.datasets.nextDataset", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.prevDataset", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset000", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset100", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset200", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset300", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset310", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset320", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset400", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset410", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset500", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset600", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset700", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset700special", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset800", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset900", true);
		uiManager.setMenuItemEnabled(this, "menu.datasets.dataset990", true);

		uiManager.setMenuItemEnabled(this, "menu.file.summary", true);

		uiManager.getMenuConfiguration().getEntryByID("menu.file.export").getEntry().forEach((entry) -> {
			uiManager.enableMenuItem(this, entry.getId());
		});

		// Edit menu
		uiManager.setMenuItemEnabled(this, "menu.edit.cut", cut);
		uiManager.setMenuItemEnabled(this, "menu.edit.copy", copy);
		uiManager.setMenuItemEnabled(this, "menu.edit.paste", paste);
		uiManager.setMenuItemEnabled(this, "menu.edit.selectAll", selectAll);
		uiManager.setMenuItemEnabled(this, "menu.edit.searchAndReplace", search);
		uiManager.setMenuItemEnabled(this, "menu.edit.addRow", addDatasets);
		uiManager.setMenuItemEnabled(this, "menu.edit.duplicateRow", duplicateDatasets);
		uiManager.setMenuItemEnabled(this, "menu.edit.fixData", fixData);
		uiManager.setMenuItemEnabled(this, "menu.edit.removeRows", removeDatasets);

		// File menu
		uiManager.setMenuItemEnabled(this, "menu.file.saveAs", true);
		uiManager.setMenuItemEnabled(this, "menu.file.save", true);
		uiManager.setMenuItemEnabled(this, "menu.file.revert", revertFile);
		uiManager.setMenuItemEnabled(this, "menu.file.print", true);

		// The dataset menu item whose id is "menu.datasets." plus the lower-cased class name is
		// checked for the visible table and unchecked for all others.
		for (int i = 0; i < PADEditConstants.DATASET_COUNT; i++) {
			uiManager.setMenuItemChecked(
					this,
					"menu.datasets." + DatasetUtil.getDatasetClass(i).getSimpleName().toLowerCase(),
					(i == currentSelectedDataset));
		}
	}

	/**
	 * A text-field cell editor whose document filters every insertion, whether typed or pasted.
	 * For non-alphanumeric formats, an insertion that BigInteger rejects has all non-digits
	 * removed; the text is then cut so the total stays within length characters, and either change
	 * beeps. For example, with length 10 and 8 characters present, pasting "12a345" into a numeric
	 * field strips it to "12345" and keeps "12".
	 */
	private static class LimitedLengthEditor extends DefaultCellEditor {

		public LimitedLengthEditor(final JTable table, final BasicDataset.FieldFormat eFieldFormat, final int length) {
			super(new JTextField());

			// Get text field
			JTextField cellEditorTextField = (JTextField) super.getComponent();
			cellEditorTextField.setMargin(new Insets(0, 0, 0, 0));
			cellEditorTextField.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
			cellEditorTextField.setFont(table.getFont());

			cellEditorTextField.setDocument(new PlainDocument() {
				@Override
				public void insertString(final int offset, String str, final AttributeSet attr)
						throws BadLocationException {
					// If Numbered String and invalid insert, purge it
					boolean doBeep = false;

					if (eFieldFormat != BasicDataset.FieldFormat.Alphanumeric) {
						try {
							new BigInteger(str);
						} catch (NumberFormatException e) {
							str = str.replaceAll("[^0-9]", "");
							doBeep = true;
						}
					}

					final int currentLength = getLength();

					if ((currentLength + str.length()) > length) {
						str = str.substring(0, length - currentLength);
						doBeep = true;
					}

					if (doBeep) {
						Toolkit.getDefaultToolkit().beep();
					}

					super.insertString(offset, str, attr);
				}
			});
		}

	}

	/**
	 * A mutable int holder, so the anonymous OutputStream in saveFileTo can count bytes; a
	 * captured local variable would have to be effectively final.
	 */
	private static class Counter {
		int value = 0;

		public void increment() {
			value++;
		}

		public int getValue() {
			return value;
		}
	}

}
