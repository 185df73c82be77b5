package de.welribex.base.extension;

import de.welribex.base.extension.exception.ExtensionLoadException;

import java.nio.file.Path;
import java.util.List;

/**
 * Loads extensions and creates instances of their classes.
 */
public interface ExtensionManager {

  /**
   * Loads the extension file and records the classes it holds.
   * 
   * @param file The extension file
   * @throws ExtensionLoadException If the file cannot be loaded
   */
  void loadExtension(Path file) throws ExtensionLoadException;

  /**
   * Creates a new instance of every loaded class that implements the type, through its public
   * constructor that takes the arguments.
   * 
   * @param <T> The extension type
   * @param type The extension type
   * @param ctorArgs The constructor arguments
   * @return The new instances; empty, never <code>null</code>, when there are none
   */
  <T> List<T> get(Class<T> type, Object... ctorArgs);
}
