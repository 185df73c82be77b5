package de.welribex.system;

/**
 * The operating systems the application runs on. The main class of each system sets it on the
 * application before starting it.
 */
public enum Platform {
  /** Microsoft Windows. */
  WINDOWS,
  /** Apple macOS. */
  MACOS,
  /** Linux and other Unix-like systems. */
  LINUX
}
