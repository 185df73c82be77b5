package de.welribex.pe.ui.accessory;

import de.welribex.base.Starter;
import de.welribex.base.application.AbstractApplication;
import de.welribex.base.ui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class, that represents the accessory view for the export dialog to select settings
 * like charset and data to export.
 */
public class ExportCSVFileOptions
        extends JPanel {
    private AbstractApplication application   = Starter.getApplication();
    private                   JComboBox<String>         datasetComboBox = null;
    private                   JComboBox<CharsetWrapper> charsetComboBox = null;
    private                   JCheckBox                 headerCheckBox  = null;

    /**
     * Creates the panel with the charset combo box that shows the list of available
     * charset sets and the already selected charset. Available charsets are CP850,
     * CP437 and the supported charsets.
     *
     * Creates the dataset combo box that is to select what records to export and the existence
     * of a header line for the csv file.
     *
     * @param selectedDataset           the index of the selected dataset
     * @param includeHeader             true if csv file starts with a header, otherwise false
     * @param initialCharset            the initial charset
     */
    public ExportCSVFileOptions(int selectedDataset,
                                boolean includeHeader,
                                String initialCharset) {
        JPanel     optionsPanel = null;
        JPanel     contentPanel = null;

        this.setLayout (new BorderLayout ());

        optionsPanel = new JPanel (new BorderLayout ());
        optionsPanel.setBorder (BorderFactory.createTitledBorder (application.getLocalizedString("ExportOptions")));

        contentPanel = new JPanel (new VerticalFlowLayout ());

        /*
         * Add charset combo box so export dialog is able to save the file in the desired encoding
         */

        this.charsetComboBox = new JComboBox<> ();
        // Both charsets are looked up by alias and listed first. Charset.forName throws if the
        // runtime lacks either one.
        Charset cp850 = Charset.forName ("CP850");
        Charset cp437 = Charset.forName ("CP437");
        // The selection code below relies on CP850 at index 0 and CP437 at index 1, so these two
        // lines must stay in this order. Adding the first item to an empty box also selects it,
        // which makes CP850 the fallback selection.
        this.charsetComboBox.addItem (new CharsetWrapper (cp850, true));
        this.charsetComboBox.addItem (new CharsetWrapper (cp437, true));
        for (Charset charset : Charset.availableCharsets ().values ())
        {
            String charsetName = charset.displayName (Locale.GERMANY);
            // Skips the two charsets already added at the top so they are not listed twice. The
            // match relies on their display name equalling the canonical name.
            if (charsetName != null && (charsetName.equals ("IBM850") || charsetName.equals ("IBM437")))
            {
                continue;
            }
            this.charsetComboBox.addItem (new CharsetWrapper (charset, false));
        }

        contentPanel.add (new JLabel (application.getLocalizedString("FileEncoding")));
        contentPanel.add (this.charsetComboBox);
        // A null or unmatched identifier leaves the first entry (CP850) selected.
        if (initialCharset != null)
        {
            if (initialCharset.equals (cp850.name ()))
            {
                this.charsetComboBox.setSelectedIndex (0);
            }
            else if (initialCharset.equals (cp437.name ()))
            {
                this.charsetComboBox.setSelectedIndex (1);
            }
            else
            {
                // Only the canonical name is compared, so an alias passed in never matches here.
                final int count = this.charsetComboBox.getModel ().getSize ();
                for (int i = 0; i < count; ++i)
                {
                    CharsetWrapper charsetWrapper = this.charsetComboBox.getItemAt (i);
                    if (charsetWrapper.getIdentifier ().equals (initialCharset))
                    {
                        this.charsetComboBox.setSelectedIndex (i);
                        break;
                    }
                }
            }
        }

        /*
         * Add dataset combo box
         */

        contentPanel.add (new JLabel (application.getLocalizedString("ExportDataset")));

        // Item order is the contract, because getSelectedDataset returns the position (0 to 14).
        // Inserting or moving an entry shifts the index of every later one.
        this.datasetComboBox = new JComboBox<> ();
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset000Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset100Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset200Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset300Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset310Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset320Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset400Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset410Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset500Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset600Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset700Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset700SpecialName"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset800Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset900Name"));
        this.datasetComboBox.addItem (application.getLocalizedString("Dataset990Name"));

        contentPanel.add (this.datasetComboBox);
        // The index must be -1 or below the item count (15). Any other value makes JComboBox throw
        // IllegalArgumentException.
        this.datasetComboBox.setSelectedIndex (selectedDataset);

        /*
         * Add check box that allows to generate a header as first line
         */

        this.headerCheckBox = new JCheckBox (application.getLocalizedString("IncludeHeader"));
        contentPanel.add (this.headerCheckBox);
        this.headerCheckBox.setSelected (includeHeader);

        optionsPanel.add (contentPanel, BorderLayout.WEST);
        this.add (optionsPanel, BorderLayout.CENTER);
    }

    /**
     * Returns the selected dataset.
     *
     * @return                          the selected dataset.
     */
    public int getSelectedDataset() {
        // This is the position in the list built in the constructor, or -1 when nothing is
        // selected.
        return this.datasetComboBox.getSelectedIndex ();
    }

    /**
     * Retrieves the currently selected charset.
     *
     * @return                          the current selected charset
     */
    public String getSelectedCharset() {
        // The box always holds at least the two fixed entries and a first item is auto-selected,
        // so the cast target is a CharsetWrapper.
        CharsetWrapper charsetWrapper = (CharsetWrapper) this.charsetComboBox.getSelectedItem ();
        return charsetWrapper.getIdentifier ();
    }

    /**
     * Indicates if generate a header record.
     *
     * @return                          true if generate the header record, otherwise false
     */
    public boolean isIncludeHeader() {
        return this.headerCheckBox.isSelected ();
    }
}
