package de.welribex.base.application;

/**
 * Supplies the texts shown to the user.
 */
public interface LocalizationProvider {

  /**
   * Returns the localized text for the key, with the arguments put into its
   * {@link java.text.MessageFormat} pattern.
   * 
   * @param key The key of the text
   * @param args The arguments of the pattern
   * @return The text, or the key itself if no text exists for it; never <code>null</code>
   */
  String getLocalizedString(String key, Object... args);
}
