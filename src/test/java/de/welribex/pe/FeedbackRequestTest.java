package de.welribex.pe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.base.util.ApplicationUtilities;
import de.welribex.pe.application.PADEditApplication;

import java.awt.EventQueue;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * The 15th start asks for feedback; No leaves "feedbackSent" unset, Yes to the automatic request
 * stores it.
 */
class FeedbackRequestTest {

  @Test
  void fifteenthStartAsksAndOnlyYesIsRemembered() throws Exception {
    GuiTestSupport.useFreshPreferences(FeedbackRequestTest.class);
    // Fourteen earlier starts; the setup still has to be accepted.
    Preferences.userRoot().node("de/welribex/PADEdit").putInt("applicationStartupCount", 14);

    final PADEditApplication app = GuiTestSupport.startAndAcceptLicence();

    assertTrue(GuiTestSupport.messageOf(GuiTestSupport.waitForDialog("Feedback"))
        .startsWith("You have used PADEdit for a while now."));
    GuiTestSupport.answer("Feedback", "No");
    assertFalse(app.getPreferences().getBoolean("feedbackSent", false));

    // Without a browser openURL fails after the answer is stored; that is expected here.
    EventQueue.invokeLater(
        () -> ApplicationUtilities.sendFeedback(app.getApplicationContext(), 119, true));
    GuiTestSupport.answer("Feedback", "Yes");
    GuiTestSupport.waitUntil(() -> app.getPreferences().getBoolean("feedbackSent", false),
        "feedbackSent");
  }
}
