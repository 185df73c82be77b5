package de.welribex.base.constant;

import java.awt.Color;

/**
 * Constants shared by the application windows.
 */
public final class AppConstants {

  private AppConstants() {
    // do not instantiate
  }

  /** The background colour of window areas such as headers. */
  public static final Color DEFAULT_WINDOW_BACKGROUND_COLOR = new Color(238, 238, 238);
}
