package de.welribex.pe.ui.accessory;

import de.welribex.base.Starter;
import de.welribex.base.application.AbstractApplication;
import de.welribex.base.ui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class, that represents the accessory view for the open dialog to select settings
 * like charset.
 */
public class OpenPADFileOptions
        extends JPanel {
    private AbstractApplication application = Starter.getApplication();
    private JComboBox<CharsetWrapper> charsetComboBox = null;

    /**
     * Creates the panel with the charset combo box that shows the list of available
     * charset sets and the already selected charset. Available charsets are CP850,
     * CP437 and the supported charsets.
     *
     * @param initialCharsetIdentifier the initial (current) charset
     */
    public OpenPADFileOptions(String initialCharsetIdentifier) {
        JPanel optionsPanel;
        JPanel contentPanel;

        this.setLayout(new BorderLayout());

        optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(application.getLocalizedString("OpenOptions")));

        contentPanel = new JPanel(new VerticalFlowLayout());

        /*
         * Add charset combo box so load dialog is able to read the file with correct encoding
         */

        contentPanel.add(new JLabel(application.getLocalizedString("FileEncoding")));

        this.charsetComboBox = new JComboBox<>();
        // These are looked up by alias and listed first. Charset.forName throws if the runtime
        // lacks either charset.
        Charset cp850 = Charset.forName("CP850");
        Charset cp437 = Charset.forName("CP437");
        // The selection code below expects CP850 at index 0 and CP437 at index 1. CP850 is also
        // the fallback, since the first added item becomes selected.
        this.charsetComboBox.addItem(new CharsetWrapper(cp850, true));
        this.charsetComboBox.addItem(new CharsetWrapper(cp437, true));
        for (Charset charset : Charset.availableCharsets().values()) {
            String charsetName = charset.displayName(Locale.GERMANY);
            // Skips the two charsets already listed at the top so they do not appear twice.
            if (charsetName != null && (charsetName.equals("IBM850") || charsetName.equals("IBM437"))) {
                continue;
            }
            this.charsetComboBox.addItem(new CharsetWrapper(charset, false));
        }

        contentPanel.add(this.charsetComboBox);
        // A null or unmatched identifier keeps CP850 selected.
        if (initialCharsetIdentifier != null) {
            if (initialCharsetIdentifier.equals(cp850.name())) {
                this.charsetComboBox.setSelectedIndex(0);
            } else if (initialCharsetIdentifier.equals(cp437.name())) {
                this.charsetComboBox.setSelectedIndex(1);
            } else {
                // Only canonical names match, so an alias finds nothing and the selection stays
                // unchanged.
                final int count = this.charsetComboBox.getModel().getSize();
                for (int i = 0; i < count; ++i) {
                    CharsetWrapper charsetWrapper = this.charsetComboBox.getItemAt(i);
                    if (charsetWrapper.getIdentifier().equals(initialCharsetIdentifier)) {
                        this.charsetComboBox.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }

        optionsPanel.add(contentPanel, BorderLayout.WEST);
        this.add(optionsPanel, BorderLayout.CENTER);
    }

    /**
     * Retrieves the currently selected charset.
     *
     * @return the identifier of the current selected charset
     */
    public String getSelectedCharset() {
        // The list is never empty and a first item is auto-selected, so the selection is a
        // CharsetWrapper.
        CharsetWrapper charsetWrapper = (CharsetWrapper) this.charsetComboBox.getSelectedItem();
        return charsetWrapper.getIdentifier();
    }
}
