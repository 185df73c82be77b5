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
 * The class, that represents the accessory view for the save dialog to select settings
 * like line endings and charset to save the pad data file.
 *
 */
public class SavePADFileOptions
        extends JPanel {
    private AbstractApplication application = Starter.getApplication();
    private JComboBox<String>         lineEndingComboBox = null;
    private JComboBox<CharsetWrapper> charsetComboBox    = null;

    /**
     * Creates the panel with the combo boxes that show the line ending policy for the
     * data file and the charset to write the file. Available charsets are CP850, CP437 and
     * the supported charsets.
     *
     * @param initialLineEndingPolicy the initial (current) line ending policy
     * @param initialCharsetIdentifier the initial (current) charset
     */
    public SavePADFileOptions(int initialLineEndingPolicy,
                              String initialCharsetIdentifier) {
        JPanel optionsPanel;
        JPanel contentPanel;

        this.setLayout(new BorderLayout());

        optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(BorderFactory.createTitledBorder(application.getLocalizedString("SaveOptions")));

        contentPanel = new JPanel(new VerticalFlowLayout());

        /*
         * Add charset combo box so save dialog is able to write the file with the desired encoding
         */

        this.charsetComboBox = new JComboBox<CharsetWrapper>();
        // These are looked up by alias and listed first. Charset.forName throws if the runtime
        // lacks either charset.
        Charset cp850 = Charset.forName("CP850");
        Charset cp437 = Charset.forName("CP437");
        // Index 0 and 1 are fixed positions that the selection code below depends on. Because the
        // first added item becomes selected, CP850 is the fallback.
        this.charsetComboBox.addItem(new CharsetWrapper(cp850, true));
        this.charsetComboBox.addItem(new CharsetWrapper(cp437, true));
        for (Charset charset : Charset.availableCharsets().values()) {
            String charsetName = charset.displayName(Locale.GERMANY);
            // Skips the charsets already added at the top so each one is listed once. The match
            // relies on the display name equalling the canonical name.
            if (charsetName != null && (charsetName.equals("IBM850") || charsetName.equals("IBM437"))) {
                continue;
            }
            this.charsetComboBox.addItem(new CharsetWrapper(charset, false));
        }

        contentPanel.add(new JLabel(application.getLocalizedString("FileEncoding")));
        contentPanel.add(this.charsetComboBox);
        // A null or unmatched identifier leaves CP850 selected.
        if (initialCharsetIdentifier != null) {
            if (initialCharsetIdentifier.equals(cp850.name())) {
                this.charsetComboBox.setSelectedIndex(0);
            } else if (initialCharsetIdentifier.equals(cp437.name())) {
                this.charsetComboBox.setSelectedIndex(1);
            } else {
                // Only the canonical name is compared, so an alias passed in never matches.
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

        /*
         * Add combo box to select linebreak style so user can define if a line break is needed after every dataset/pad file line.
         */

        contentPanel.add(new JLabel(application.getLocalizedString("EndOfLine")));

        // The item order defines the policy value: index 0 means no line break and index 1 means
        // CRLF. getSelectedLineEnding returns that index, so reordering the items changes its
        // meaning.
        this.lineEndingComboBox = new JComboBox<String>();
        this.lineEndingComboBox.addItem(application.getLocalizedString("EndOfLine.None"));
        this.lineEndingComboBox.addItem(application.getLocalizedString("EndOfLine.CRLF"));

        contentPanel.add(this.lineEndingComboBox);
        // The policy must be -1, 0 or 1. Any other value makes JComboBox throw
        // IllegalArgumentException.
        this.lineEndingComboBox.setSelectedIndex(initialLineEndingPolicy);

        optionsPanel.add(contentPanel, BorderLayout.WEST);
        this.add(optionsPanel, BorderLayout.CENTER);
    }

    /**
     * Retrieves the currently selected line ending policy.
     *
     * @return the identifier of the current selected line ending policy
     */
    public int getSelectedLineEnding() {
        // The result is 0 or 1, or -1 only when nothing is selected.
        return this.lineEndingComboBox.getSelectedIndex();
    }

    /**
     * Retrieves the currently selected charset.
     *
     * @return the identifier of the current selected charset
     */
    public String getSelectedCharset() {
        // The list always holds at least the two fixed entries with one selected, so the cast
        // target is a CharsetWrapper.
        CharsetWrapper charsetWrapper = (CharsetWrapper) this.charsetComboBox.getSelectedItem();
        return charsetWrapper.getIdentifier();
    }
}
