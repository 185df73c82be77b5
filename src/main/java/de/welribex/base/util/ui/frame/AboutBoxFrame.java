/*
 * Builds a fixed-size about window in its constructor: a panel stacked by VerticalFlowLayout with
 * 10-pixel gaps holds the application name in a large bold font, a line with the version number
 * and the localized version type, and a feedback button. Closing the window disposes it.
 */
package de.welribex.base.util.ui.frame;

import de.welribex.base.application.AbstractApplication;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.ui.UIManager;
import de.welribex.base.ui.frame.AbstractApplicationWindow;
import de.welribex.base.ui.layout.VerticalFlowLayout;
import de.welribex.base.util.ApplicationUtilities;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The about box: name, version and version type of the application, and a button to send
 * feedback.
 */
@SuppressWarnings("serial")
public class AboutBoxFrame extends AbstractApplicationWindow<ApplicationContext<?>> {

  /**
   * Creates the about box.
   * 
   * @param applicationContext The application context
   * @param feedbackArticleId The article the feedback refers to
   */
  public AboutBoxFrame(final ApplicationContext<?> applicationContext, final int feedbackArticleId) {
    super(applicationContext);
    final AbstractApplication<?> application = getApplication();
    setTitle(getLocalizedString("window.AboutBoxFrame.title", application.getApplicationName()));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(false);

    final JPanel panel = new JPanel(new VerticalFlowLayout(10));
    panel.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
    final JLabel nameLabel = new JLabel(application.getApplicationName(), SwingConstants.CENTER);
    nameLabel.setFont(getUIManager().getFont(UIManager.FontSize.LARGE, Font.BOLD));
    panel.add(nameLabel);
    // The version type's enum name picks the text key; a type named BETA, for example, is looked
    // up as "VersionType.BETA".
    panel.add(new JLabel(getLocalizedString("window.AboutBoxFrame.version",
        String.valueOf(application.getApplicationVersion()),
        getLocalizedString("VersionType." + application.getApplicationVersionType().name())),
        SwingConstants.CENTER));
    final JButton feedbackButton =
        new JButton(getLocalizedString("window.AboutBoxFrame.button.feedback"));
    // Passing false skips the yes/no question in sendFeedback, so a click at once stores
    // "feedbackSent" and opens the feedback address for feedbackArticleId.
    feedbackButton.addActionListener(
        e -> ApplicationUtilities.sendFeedback(applicationContext, feedbackArticleId, false));
    panel.add(feedbackButton);
    add(panel);
    // The frame takes the panel's preferred size: the widest label or button plus 80 pixels of
    // border across, and the three heights plus two 10-pixel gaps plus 40 pixels of border down.
    pack();
  }
}
