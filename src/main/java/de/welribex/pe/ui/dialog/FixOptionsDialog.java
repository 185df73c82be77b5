/*
 * Presents a dialog of checkboxes, each registering a text conversion for one column of the
 * selected rows of a dataset table, and applies the checked conversions when fixButton is pressed.
 * The constructor loads extensions before building the UI, so built-in options chosen by the exact
 * datasetClass and extension-supplied options share one checkbox list. Each checkbox listener adds
 * or removes a Runnable in the shared converters map. The fixButton handler runs every stored
 * Runnable, repaints the table, saves each checkbox state to the application preferences and
 * disposes the dialog. Saved states are restored through doClick, so restored options also get
 * their converters registered.
 */
package de.welribex.pe.ui.dialog;

import de.welribex.base.ui.dialog.AbstractApplicationDialog;
import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.constants.PADEditConstants;
import de.welribex.pe.data.BasicDataset;
import de.welribex.pe.data.Dataset200;
import de.welribex.pe.data.Dataset300;
import de.welribex.pe.data.Dataset500;
import de.welribex.pe.data.Dataset700;
import de.welribex.pe.data.DatasetTableModel;
import de.welribex.pe.extension.FixOptionsExtension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * Cancel, Escape and closing the window all dispose the dialog without running any converter or
 * saving checkbox states.
 */
public class FixOptionsDialog extends AbstractApplicationDialog<PADEditApplicationContext> {
    /**
     * Exact dataset type; it decides which built-in options appear, the target column of the name
     * options, and the suffix of every preference key.
     */
    private Class<? extends BasicDataset> datasetClass;
    private JTable datasetTable;
    /**
     * Maps an option key to its conversion for each currently checked option. Only checkbox
     * listeners write it, and only the fixButton handler reads it. Options sharing a key share one
     * entry, so a later put replaces the earlier Runnable.
     */
    private Map<String, Runnable> converters;
    /**
     * Every checkbox in display order, kept so the fixButton handler can persist each one's state
     * under its name.
     */
    private JCheckBox[] options;
    private JButton fixButton;
    private JButton cancelButton;

    /**
     * Filled once by initExtensions, before getPossibleOptions iterates it.
     */
    private final List<FixOptionsExtension> fixOptionsExtensions = new ArrayList<>();

    /**
     * Every conversion casts datasetTable.getModel() to DatasetTableModel, so the table must use
     * that model. Cells are edited in place.
     */
    public FixOptionsDialog(
            final PADEditApplicationContext applicationContext,
            final Window parent,
            final Dialog.ModalityType modality,
            final JTable datasetTable,
            final Class<? extends BasicDataset> datasetClass) {
        super(applicationContext, parent, modality);

        setAllowEscapeToCloseDialog(true);

        this.datasetClass = datasetClass;
        this.datasetTable = datasetTable;

        // Must exist before initUI runs, because restoring a saved selection clicks checkboxes
        // whose listeners put into this map.
        this.converters = new HashMap<>();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // initExtensions has to come first: initUI calls getPossibleOptions, which reads
        // fixOptionsExtensions, so swapping the calls would drop all extension options.
        initExtensions();
        initUI();
    }

    private void initExtensions() {
        fixOptionsExtensions.addAll(getApplicationContext().getExtensionManager().get(FixOptionsExtension.class, getApplicationContext()));
    }

    private void initUI() {
        setTitle(getApplication().getLocalizedString("FixData"));
        setResizable(false);

        setLayout(new BorderLayout());

        final JPanel contentPanel = new JPanel(new VerticalFlowLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JTextPane descriptionText = new JTextPane();
        descriptionText.setEditable(false);
        descriptionText.setText(getApplication().getLocalizedString("SelectFixDataOptions"));
        descriptionText.setOpaque(false);
        descriptionText.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        contentPanel.add(descriptionText);

        final JPanel optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

        final JScrollPane jScrollPane = new JScrollPane();
        optionsPanel.add(jScrollPane, BorderLayout.CENTER);

        contentPanel.add(optionsPanel);

        final JPanel optionsCheckBoxPanel = new JPanel(new VerticalFlowLayout());
        optionsCheckBoxPanel.setBackground(Color.WHITE);
        options = getPossibleOptions();
        for (final JCheckBox checkBox : options) {
            optionsCheckBoxPanel.add(checkBox);

            // The key is the prefix, the checkbox name, a dot and the dataset's simple class name,
            // e.g. prefix + "flipNames.Dataset200". Each dataset type therefore remembers its own
            // choices, and a missing key means unchecked.
            if (getApplication().getPreferences().getBoolean(PADEditConstants.APPLICATION_FIX_OPTIONS_PREFIX + checkBox.getName() + "." + datasetClass.getSimpleName(), false)) {
                // doClick is used instead of setSelected because only the action event makes the
                // listener put the converter into the map. A box that is merely set selected would
                // look checked but run nothing.
                checkBox.doClick();
            }
        }

        jScrollPane.getViewport().add(optionsCheckBoxPanel);

        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cancelButton = new JButton(getApplication().getLocalizedString("common.button.cancel"));
        fixButton = new JButton(getApplication().getLocalizedString("Fix"));
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(fixButton);
        contentPanel.add(buttonsPanel);

        // Pressing Enter in the dialog triggers fixButton.
        getRootPane().setDefaultButton(fixButton);

        add(contentPanel, BorderLayout.CENTER);

        // Packed only after all components are added, so the non-resizable dialog takes their
        // preferred size.
        pack();

        // Listeners are attached after options is assigned, since the fixButton handler iterates
        // options.
        addActionListeners();
    }

    // ---------------------------------------------------------------------------------------------

    public static boolean isFixAvailableForDataset(final Class<? extends BasicDataset> datasetClass) {
        // Classes are compared with ==, so only these exact four types qualify. A subclass of one
        // of them returns false.
        return datasetClass == Dataset200.class || datasetClass == Dataset300.class ||
                datasetClass == Dataset500.class || datasetClass == Dataset700.class;
    }

    /**
     * Builds new checkboxes on every call; each listener keeps converters in step with its box's
     * selected state. Built-in boxes depend on the exact datasetClass, and extension boxes are
     * appended after them for any class. Converters call getSelectedRows() when they run, not when
     * the box is clicked, so they act on the selection current when fixButton is pressed.
     */
    public JCheckBox[] getPossibleOptions() {
        final List<JCheckBox> checkBoxes = new ArrayList<>();

        if (datasetClass == Dataset200.class || datasetClass == Dataset300.class) {
            final JCheckBox flipNames = new JCheckBox(getApplication().getLocalizedString("FlipNames"));
            // The name feeds the preference key, while the converter key is the differently cased
            // "FlipNames"; renaming either changes saved state or map entries.
            flipNames.setName("flipNames");
            checkBoxes.add(flipNames);
            flipNames.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    if (flipNames.isSelected()) {
                        converters.put("FlipNames", new Runnable() {
                            @Override
                            public void run() {
                                // The name column is index 9 for Dataset200 and 6 for Dataset300;
                                // AddCommas below uses the same choice.
                                int column = 9;
                                if (datasetClass == Dataset300.class) {
                                    column = 6;
                                }
                                flipNames(datasetTable, datasetTable.getSelectedRows(), column);
                            }
                        });
                    } else {
                        converters.remove("FlipNames");
                    }
                }
            });

            final JCheckBox addCommas = new JCheckBox(getApplication().getLocalizedString("AddCommas"));
            addCommas.setName("addCommas");
            checkBoxes.add(addCommas);
            addCommas.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    if (addCommas.isSelected()) {
                        converters.put("AddCommas", new Runnable() {
                            @Override
                            public void run() {
                                int column = 9;
                                if (datasetClass == Dataset300.class) {
                                    column = 6;
                                }
                                fixSeparator(datasetTable, datasetTable.getSelectedRows(), column);
                            }
                        });
                    } else {
                        converters.remove("AddCommas");
                    }
                }
            });
        } else if (datasetClass == Dataset500.class) {
            // Adds three options for each index 1 and 2, six boxes in total. Each label, box name
            // and converter key is the same string with the index appended. index is a final copy
            // so the listeners capture 1 or 2, and every target column is 4 + index, i.e. 5 or 6.
            for (int i = 1; i <= 2; i++) {
                final int index = i;
                final JCheckBox removeSemicolons = new JCheckBox(getApplication().getLocalizedString("ReplaceSemicolonsFromT" + index));
                removeSemicolons.setName("ReplaceSemicolonsFromT" + index);
                checkBoxes.add(removeSemicolons);
                removeSemicolons.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent event) {
                        if (removeSemicolons.isSelected()) {
                            converters.put("ReplaceSemicolonsFromT" + index, new Runnable() {
                                @Override
                                public void run() {
                                    replaceSemicolons(datasetTable, datasetTable.getSelectedRows(), 4 + index);
                                }
                            });
                        } else {
                            converters.remove("ReplaceSemicolonsFromT" + index);
                        }
                    }
                });

                final JCheckBox addLeadingOrderNumber = new JCheckBox(getApplication().getLocalizedString("InsertOrderNumberT" + index));
                addLeadingOrderNumber.setName("InsertOrderNumberT" + index);
                checkBoxes.add(addLeadingOrderNumber);
                addLeadingOrderNumber.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent event) {
                        if (addLeadingOrderNumber.isSelected()) {
                            converters.put("InsertOrderNumberT" + index, new Runnable() {
                                @Override
                                public void run() {
                                    insertOrderNumber(datasetTable, datasetTable.getSelectedRows(), 4 + index);
                                }
                            });
                        } else {
                            converters.remove("InsertOrderNumberT" + index);
                        }
                    }
                });

                final JCheckBox removeSenderNumber = new JCheckBox(getApplication().getLocalizedString("RemoveSenderNumberFromT" + index));
                removeSenderNumber.setName("RemoveSenderNumberFromT" + index);
                checkBoxes.add(removeSenderNumber);
                removeSenderNumber.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent event) {
                        if (removeSenderNumber.isSelected()) {
                            converters.put("RemoveSenderNumberFromT" + index, new Runnable() {
                                @Override
                                public void run() {
                                    removeSenderNumber(datasetTable, datasetTable.getSelectedRows(), 4 + index);
                                }
                            });
                        } else {
                            converters.remove("RemoveSenderNumberFromT" + index);
                        }
                    }
                });
            }
        } else if (datasetClass == Dataset700.class) {
            // FixPositionAttr
            final JCheckBox fixPositionAttr = new JCheckBox(getApplication().getLocalizedString("FixPositionAttr"));
            fixPositionAttr.setName("fixPositionAttr");
            checkBoxes.add(fixPositionAttr);
            fixPositionAttr.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    if (fixPositionAttr.isSelected()) {
                        converters.put("FixPositionAttr", new Runnable() {
                            @Override
                            public void run() {
                                // Both Dataset700 options work on column 6.
                                fixPositionAttr(datasetTable, datasetTable.getSelectedRows(), 6);
                            }
                        });
                    } else {
                        converters.remove("FixPositionAttr");
                    }
                }
            });

            // fixPositionAttrMegalab
            final JCheckBox fixPositionAttrMegalab = new JCheckBox(getApplication().getLocalizedString("FixPositionAttrMegalab"));
            fixPositionAttrMegalab.setName("fixPositionAttrMegalab");
            checkBoxes.add(fixPositionAttrMegalab);
            fixPositionAttrMegalab.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent event) {
                    if (fixPositionAttrMegalab.isSelected()) {
                        converters.put("fixPositionAttrMegalab", new Runnable() {
                            @Override
                            public void run() {
                                fixPositionAttrMegalab(datasetTable, datasetTable.getSelectedRows(), 6);
                            }
                        });
                    } else {
                        converters.remove("fixPositionAttrMegalab");
                    }
                }
            });
        }

        for (final FixOptionsExtension fixOptionsExtension : fixOptionsExtensions) {
            // Each extension returns a label-to-Runnable map for this dataset. The label is both
            // the checkbox text and the converter key, so equal labels from two extensions share
            // one map slot, and the last box checked wins.
            for (final Map.Entry<String, Runnable> fix : fixOptionsExtension.getFixesForDataset(datasetClass, datasetTable).entrySet()) {
                final JCheckBox checkBox = new JCheckBox(fix.getKey());
                // Whitespace is stripped because the name becomes part of the preference key, e.g.
                // a label "Trim Names" is stored as "TrimNames".
                checkBox.setName(getNameFromKey(fix.getKey()));
                checkBoxes.add(checkBox);

                checkBox.addActionListener(event -> {
                    if (checkBox.isSelected()) {
                        converters.put(fix.getKey(), fix.getValue());
                    } else {
                        converters.remove(fix.getKey());
                    }
                });
            }
        }

        return checkBoxes.toArray(new JCheckBox[0]);
    }

    private String getNameFromKey(final String key) {
        // \s matches any whitespace character, so tabs and line breaks are removed as well as
        // spaces.
        return key.replaceAll("\\s", "");
    }

    private void addActionListeners() {
        fixButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // HashMap iteration order is unspecified, so converters run in no guaranteed
                // order. For Dataset200 both FlipNames and AddCommas write column 9, and the
                // result can depend on which runs first.
                for (final Runnable runnable : converters.values()) {
                    runnable.run();
                }
                datasetTable.repaint();

                // States are saved only here, so unchecking boxes and then cancelling leaves the
                // previously saved choices intact.
                for (final JCheckBox option : options) {
                    getApplication().getPreferences().putBoolean(PADEditConstants.APPLICATION_FIX_OPTIONS_PREFIX + option.getName() + "." + datasetClass.getSimpleName(), option.isSelected());
                }

                dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                dispose();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    private void removeSenderNumber(final JTable datasetTable, final int[] rows, final int t) {
        // Strips leading digits from the column cell of each selected row, then trims. View row
        // indices are converted to model indices before every access, which keeps sorted or
        // filtered tables correct.
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();
        for (int i = 0; i < rows.length; i++) {
            final String content = ((String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t)).trim();

            for (int j = 0; j < content.length(); j++) {
                // Example: "123 Smith" hits its first non-digit at j=3, the space, so the cell
                // becomes "Smith". Empty or all-digit content never enters this branch and is left
                // unchanged. Content starting with a non-digit is only trimmed, at j=0.
                if ("0123456789".indexOf(content.charAt(j)) == -1) {
                    final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
                    model.setValueAt(content.substring(j).trim(), datasetTable.convertRowIndexToModel(rows[i]), t);

                    // The trimmed result is compared with the untrimmed stored value, so a change
                    // that only removes surrounding whitespace still flags the row.
                    if (!content.substring(j).trim().equals(oldContent)) {
                        model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Rewrites "name<sep>number" into "name " + localized label + number, using ";" as separator
     * when present and otherwise a space. Rows whose last part is not an int are left untouched.
     */
    private void insertOrderNumber(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();
        final String orderNumberLabel = getApplication().getLocalizedString("OrderNumber") + ": ";

        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            // Cells already containing the label are skipped, so applying the option twice does
            // not insert the label twice.
            if (content.indexOf(orderNumberLabel) != -1) {
                continue;
            }

            final String sep;
            if (content.indexOf(";") != -1) {
                sep = ";";
            } else {
                sep = " ";
            }

            String temp = content;
            // Trailing separators are stripped so the last part is the number: "Miller;4711;;"
            // becomes "Miller;4711". A cell of only separators becomes empty and is then skipped.
            while (temp.endsWith(sep)) {
                temp = temp.substring(0, temp.lastIndexOf(sep));
            }

            final String fn;
            final String orderNumber;
            if (temp.indexOf(sep) == -1) {
                try {
                    // Used only as validation. Empty text or values outside int range, e.g.
                    // "12345678901", throw and the row is skipped.
                    Integer.valueOf(temp);

                    fn = "";
                    orderNumber = temp;
                } catch (final Exception e) {
                    // Keine Zahl?!
                    continue;
                }
            } else {
                // Splits at the last separator: "Miller;4711" gives fn "Miller" and orderNumber
                // "4711", producing "Miller " + label + "4711". "Miller Smith" gives orderNumber
                // "Smith", which fails the check below.
                fn = temp.substring(0, temp.lastIndexOf(sep)).trim();
                orderNumber = temp.substring(temp.lastIndexOf(sep) + 1).trim();

                try {
                    Integer.valueOf(orderNumber);
                } catch (final Exception e) {
                    // Keine Zahl?!
                    continue;
                }
            }

            final StringBuilder sb = new StringBuilder(fn.length() + orderNumber.length() + orderNumberLabel.length() + 1);
            // No space is inserted when fn is empty or is exactly the separator. For example
            // ";;4711" yields fn ";" and the result ";" + label + "4711".
            sb.append(fn)
                    .append((fn.length() > 0 && !fn.equals(sep) ? " " : ""))
                    .append(orderNumberLabel)
                    .append(orderNumber);

            final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
            model.setValueAt(sb.toString(), datasetTable.convertRowIndexToModel(rows[i]), t);

            if (!sb.toString().equals(oldContent)) {
                model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
            }
        }
    }

    /**
     * Replaces every semicolon in the column cell with a space and trims, e.g. "A;B;" becomes "A
     * B". The row is flagged modified whenever a semicolon was present, even if the text then
     * compares equal.
     */
    private void replaceSemicolons(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();
        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            if (content.indexOf(";") != -1) {
                model.setValueAt(content.replaceAll("\\;", " ").trim(), datasetTable.convertRowIndexToModel(rows[i]), t);
                model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
            }
        }
    }

    /**
     * Reverses the order of the cell's parts, split on commas or, when there is no comma, on
     * spaces: "Smith,John" becomes "John,Smith" and "John Smith" becomes "Smith John". Cells with
     * neither character stay unchanged.
     */
    private void flipNames(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();
        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            String sep = ",";
            if (content.indexOf(sep) == -1) {
                sep = " ";
            }

            if (content.indexOf(sep) != -1) {
                // split drops trailing empty strings, so "Smith," becomes "Smith". Inner empty
                // parts are kept, so "A  B" becomes "B  A".
                final String[] names = content.split("\\" + sep);

                final StringBuilder sb = new StringBuilder();
                for (int j = names.length - 1; j >= 0; j--) {
                    sb.append(names[j])
                            .append((j > 0 ? sep : ""));
                }

                final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
                model.setValueAt(sb.toString(), datasetTable.convertRowIndexToModel(rows[i]), t);

                if (!sb.toString().equals(oldContent)) {
                    model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
                }
            }
        }
    }

    /**
     * Joins the space-separated parts of the cell with commas and drops empty parts, e.g. "John
     * Smith" becomes "John,Smith". Only cells containing a space are touched.
     */
    private void fixSeparator(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();
        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            if (content.indexOf(" ") != -1) {
                final String[] nameParts = content.split("\\ ");
                final StringBuilder sb = new StringBuilder();

                for (int j = 0; j < nameParts.length; j++) {
                    if (!nameParts[j].equals("")) {
                        sb.append(nameParts[j])
                                .append((j != nameParts.length - 1 ? "," : ""));
                    }
                }

                final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
                model.setValueAt(sb.toString(), datasetTable.convertRowIndexToModel(rows[i]), t);

                if (!sb.toString().equals(oldContent)) {
                    model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
                }
            }
        }
    }

    /**
     * Keeps column 6 when it is empty or occurs inside " MHLGTBPEK", and replaces anything else
     * with a single space, e.g. "X" becomes " ". indexOf tests the whole value as a substring, so
     * a multi-letter value such as "MH" is also kept.
     */
    private void fixPositionAttr(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();

        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            if (content.equals("") || " MHLGTBPEK".indexOf(content) != -1) {
                continue;
            }

            final String newContent = " ";

            final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
            model.setValueAt(newContent, datasetTable.convertRowIndexToModel(rows[i]), t);

            if (!newContent.equals(oldContent)) {
                model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
            }
        }
    }

    private void fixPositionAttrMegalab(final JTable datasetTable, final int[] rows, final int t) {
        final DatasetTableModel model = (DatasetTableModel) datasetTable.getModel();

        for (int i = 0; i < rows.length; i++) {
            final String content = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);

            // Only the exact values "H" and "8" are cleared to an empty string; every other value,
            // including empty, is left alone.
            if (!content.equals("H") && !content.equals("8")) {
                continue;
            }

            final String newContent = "";

            final String oldContent = (String) model.getValueAt(datasetTable.convertRowIndexToModel(rows[i]), t);
            model.setValueAt(newContent, datasetTable.convertRowIndexToModel(rows[i]), t);

            if (!newContent.equals(oldContent)) {
                model.setRowModified(datasetTable.convertRowIndexToModel(rows[i]), true);
            }
        }
    }
}
