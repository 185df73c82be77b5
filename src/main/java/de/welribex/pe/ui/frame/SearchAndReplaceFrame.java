/*
 * Collects a search string, a replacement and two options, and forwards them to a
 * SearchReplaceHandler. The constructor builds the UI from the initial values and wires the
 * listeners. Search and Search & Replace dispose the window first and then call the handler.
 * Replace All keeps the window open, disables every control and the close action around the
 * handler call, and then reports the number of replacements in a notice dialog. The cut, copy,
 * paste and select-all menu items are enabled at build time and are switched off and on together
 * with the controls.
 */
package de.welribex.pe.ui.frame;

import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.dialog.JExtendedDialog;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.ui.handler.SearchReplaceHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Frame for Search & Replace.
 */
public class SearchAndReplaceFrame extends AbstractApplicationWindow<PADEditApplicationContext>
{
  private JTextField searchStringTextField;

  private JTextField replaceByTextField;

  private JLabel searchStringLabel;

  private JLabel replaceByLabel;

  private JButton searchButton;

  private JButton searchAndReplaceButton;

  private JButton replaceAllButton;

  private JButton cancelButton;

  private JCheckBox onlyInCurrentDatasetCheckbox;

  private JCheckBox ignoreCaseCheckbox;

  /**
   * Receives every search request. The frame itself holds no search state beyond its input
   * components.
   */
  private SearchReplaceHandler handler;

  public SearchAndReplaceFrame(final PADEditApplicationContext applicationContext, final SearchReplaceHandler handler, final String initialSearchString,
      final String initialReplaceString, final boolean initialSearchAllDatasets, final boolean initialIgnoreCase)
  {
    super(applicationContext);

    this.handler = handler;

    // Closing disposes the window. setUIEnabled switches this to DO_NOTHING_ON_CLOSE while Replace
    // All runs and restores it afterwards.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    initUI(initialSearchString, initialReplaceString, initialSearchAllDatasets, initialIgnoreCase);
  }

  @Override
  public void setVisible(final boolean b)
  {
    super.setVisible(b);
    // Applied after every show or hide, so the user cannot resize the fixed layout.
    setResizable(false);
  }

  private void initUI(final String initialSearchString, final String initialReplaceString, final boolean initialSearchAllDatasets, final boolean initialIgnoreCase)
  {
    setLayout(new BorderLayout());

    UIManager manager = getUIManager();

    JPanel mainPanel = new JPanel(new VerticalFlowLayout());
    // All spacing and widths go through getPixelsForDots; here that gives a 10-dot margin on each
    // side of the content.
    mainPanel.setBorder(BorderFactory.createEmptyBorder(manager.getPixelsForDots(10), manager.getPixelsForDots(10), manager.getPixelsForDots(10), manager.getPixelsForDots(10)));

    JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    this.searchStringLabel = new JLabel(getApplication().getLocalizedString("Search"));
    // Labels are forced to 100 dots wide while keeping their own height, so both text fields start
    // at the same horizontal position.
    this.searchStringLabel.setPreferredSize(new Dimension(manager.getPixelsForDots(100), (int)this.searchStringLabel.getPreferredSize().getHeight()));
    this.searchStringTextField = new JTextField();
    this.searchStringTextField.setPreferredSize(new Dimension(manager.getPixelsForDots(350), (int)this.searchStringTextField.getPreferredSize().getHeight()));

    searchPanel.add(this.searchStringLabel);
    searchPanel.add(this.searchStringTextField);

    mainPanel.add(searchPanel);

    JPanel optionsPanel = new JPanel(new VerticalFlowLayout());

    this.onlyInCurrentDatasetCheckbox = new JCheckBox();
    this.onlyInCurrentDatasetCheckbox.setText(getApplication().getLocalizedString("OnlySearchInCurrentDataset"));
    optionsPanel.add(this.onlyInCurrentDatasetCheckbox);
    // Indented by 115 dots, more than the 100-dot label width, so the checkboxes line up to the
    // right of the label column.
    optionsPanel.setBorder(BorderFactory.createEmptyBorder(0, manager.getPixelsForDots(115), 0, 0));

    mainPanel.add(optionsPanel);

    this.ignoreCaseCheckbox = new JCheckBox();
    this.ignoreCaseCheckbox.setText(getApplication().getLocalizedString("IgnoreCase"));
    optionsPanel.add(this.ignoreCaseCheckbox);

    JPanel findButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    this.searchButton = new JButton(getApplication().getLocalizedString("Search"));
    findButtonPanel.add(this.searchButton);

    mainPanel.add(findButtonPanel);

    JPanel replacePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    this.replaceByLabel = new JLabel(getApplication().getLocalizedString("ReplaceBy"));
    this.replaceByLabel.setPreferredSize(new Dimension(manager.getPixelsForDots(100), (int)this.replaceByLabel.getPreferredSize().getHeight()));
    this.replaceByTextField = new JTextField();
    this.replaceByTextField.setPreferredSize(new Dimension(manager.getPixelsForDots(350), (int)this.replaceByTextField.getPreferredSize().getHeight()));

    replacePanel.add(this.replaceByLabel);
    replacePanel.add(this.replaceByTextField);

    mainPanel.add(replacePanel);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    this.cancelButton = new JButton(getApplication().getLocalizedString("common.button.cancel"));

    this.searchAndReplaceButton = new JButton(getApplication().getLocalizedString("SearchAndReplace"));
    this.replaceAllButton = new JButton(getApplication().getLocalizedString("ReplaceAll"));
    buttonPanel.add(this.cancelButton);
    buttonPanel.add(this.searchAndReplaceButton);
    buttonPanel.add(this.replaceAllButton);
    mainPanel.add(buttonPanel);

    // A null initial string leaves its field empty.
    if (initialSearchString != null)
    {
      this.searchStringTextField.setText(initialSearchString);
    }

    if (initialReplaceString != null)
    {
      this.replaceByTextField.setText(initialReplaceString);
    }

    // The checkbox shows the inverse of the flag, and the listeners invert it again when they call
    // the handler. For example, initialSearchAllDatasets true leaves the box unchecked, and the
    // handler then receives true.
    this.onlyInCurrentDatasetCheckbox.setSelected(!initialSearchAllDatasets);
    this.ignoreCaseCheckbox.setSelected(initialIgnoreCase);

    // Pressing Enter in the window triggers Search.
    getRootPane().setDefaultButton(this.searchButton);

    // add everything
    add(mainPanel, BorderLayout.CENTER);

    addActionListeners();

    // These four edit items stay in step with the input controls; setUIEnabled turns them off and
    // on together with the fields.
    manager.setMenuItemEnabled(this, "menu.edit.cut", true);
    manager.setMenuItemEnabled(this, "menu.edit.copy", true);
    manager.setMenuItemEnabled(this, "menu.edit.paste", true);
    manager.setMenuItemEnabled(this, "menu.edit.selectAll", true);
  }

  private void addActionListeners()
  {
    this.searchButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        if (checkFields())
        {
          // Disposing only releases the window, so the text fields and checkboxes can still be
          // read right after it. The handler receives the search text, the all-datasets flag (the
          // inverse of the checkbox) and the ignore-case flag.
          dispose();
          SearchAndReplaceFrame.this.handler.search(SearchAndReplaceFrame.this.searchStringTextField.getText(),
              !SearchAndReplaceFrame.this.onlyInCurrentDatasetCheckbox.isSelected(), SearchAndReplaceFrame.this.ignoreCaseCheckbox.isSelected());
        }
      }

    });

    this.searchAndReplaceButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        if (checkFields())
        {
          dispose();
          SearchAndReplaceFrame.this.handler.searchAndReplace(SearchAndReplaceFrame.this.searchStringTextField.getText(),
              SearchAndReplaceFrame.this.replaceByTextField.getText(), !SearchAndReplaceFrame.this.onlyInCurrentDatasetCheckbox.isSelected(),
              SearchAndReplaceFrame.this.ignoreCaseCheckbox.isSelected());
        }
      }

    });

    this.replaceAllButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        if (checkFields())
        {
          // Controls and window closing stay disabled for the whole replaceAll call, which returns
          // the number of occurrences replaced. They are re-enabled before the notice is shown.
          disableUI();

          int replacedOccurrences = SearchAndReplaceFrame.this.handler.replaceAll(SearchAndReplaceFrame.this.searchStringTextField.getText(),
              SearchAndReplaceFrame.this.replaceByTextField.getText(), !SearchAndReplaceFrame.this.onlyInCurrentDatasetCheckbox.isSelected(),
              SearchAndReplaceFrame.this.ignoreCaseCheckbox.isSelected());

          enableUI();

          // message notice
          String cut = SearchAndReplaceFrame.this.replaceByTextField.getText();
          // A long replacement text is shortened for the notice. One of 25 characters becomes its
          // first 20 characters followed by " ...", while one of exactly 20 characters is shown
          // whole.
          if (cut.length() > 20)
          {
            cut = cut.substring(0, 20) + " ...";
          }

          // The count, the search text and the possibly shortened replacement fill the
          // "ReplacedOccurrences" message. The dialog is shown on top of this still-open window.
          new JExtendedDialog(getLocalizedString("Notice"), getLocalizedString("ReplacedOccurrences", String.valueOf(replacedOccurrences),
              SearchAndReplaceFrame.this.searchStringTextField.getText(), cut), JOptionPane.INFORMATION_MESSAGE).showDialog(SearchAndReplaceFrame.this);
        }
      }

    });

    this.cancelButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e)
      {
        dispose();
      }

    });

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowOpened(final WindowEvent e)
      {
        // Packing when the window opens sizes it to the preferred sizes set in initUI. Focus goes
        // to the search field so typing can start at once.
        pack();
        SearchAndReplaceFrame.this.searchStringTextField.requestFocus();
      }
    });
  }

  /**
   * Checks if the search string is not empty and returns true if it's ok.
   * 
   * @return true if ok
   */
  private boolean checkFields()
  {
    // Only the exact empty string fails, so a search string made of spaces passes. On failure an
    // error dialog is shown, and the calling button action does nothing further.
    if (this.searchStringTextField.getText().equals(""))
    {
      new JExtendedDialog(getLocalizedString("Error"), getLocalizedString("PleaseEnterASearchString"), JOptionPane.ERROR_MESSAGE).showDialog(this);
      return false;
    }
    else
    {
      return true;
    }
  }

  public void disableUI()
  {
    setUIEnabled(false);
  }

  public void enableUI()
  {
    setUIEnabled(true);
  }

  /**
   * When disabled, the close button is ignored, and every field, checkbox, button and the four
   * edit menu items are switched off. Nothing can then change the inputs or close the window until
   * enableUI restores them all.
   */
  private void setUIEnabled(final boolean enabled)
  {
    if (enabled)
    {
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    else
    {
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    this.searchStringTextField.setEnabled(enabled);
    this.replaceByTextField.setEnabled(enabled);
    this.onlyInCurrentDatasetCheckbox.setEnabled(enabled);
    this.ignoreCaseCheckbox.setEnabled(enabled);
    this.searchButton.setEnabled(enabled);
    this.searchAndReplaceButton.setEnabled(enabled);
    this.replaceAllButton.setEnabled(enabled);
    this.cancelButton.setEnabled(enabled);

    UIManager manager = getUIManager();
    manager.setMenuItemEnabled(this, "menu.edit.cut", enabled);
    manager.setMenuItemEnabled(this, "menu.edit.copy", enabled);
    manager.setMenuItemEnabled(this, "menu.edit.paste", enabled);
    manager.setMenuItemEnabled(this, "menu.edit.selectAll", enabled);
  }
}
