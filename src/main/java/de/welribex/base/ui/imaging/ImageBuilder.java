package de.welribex.base.ui.imaging;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Builds images from the class path.
 */
public final class ImageBuilder {

  private ImageBuilder() {
    // do not instantiate
  }

  /**
   * Loads the image at the class path resource.
   * 
   * @param resourcePath The absolute resource path, e.g. "/resources/row_fixed.png"
   * @return The image, or <code>null</code> if there is no such resource
   */
  public static ImageIcon buildFor(final String resourcePath) {
    final URL url = ImageBuilder.class.getResource(resourcePath);
    return url == null ? null : new ImageIcon(url);
  }
}
