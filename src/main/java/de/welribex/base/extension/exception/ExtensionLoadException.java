package de.welribex.base.extension.exception;

/**
 * Thrown when an extension file cannot be loaded.
 */
public class ExtensionLoadException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a new exception.
   * 
   * @param message The reason
   * @param cause The underlying error
   */
  public ExtensionLoadException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
