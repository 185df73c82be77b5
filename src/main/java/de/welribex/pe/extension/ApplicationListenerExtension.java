/*
 * Callback contract with two no-argument hooks, one for application start and one for the start of
 * shutdown.
 */
package de.welribex.pe.extension;

public interface ApplicationListenerExtension {
  public void applicationStarted();

  public void shutdownInitiated();
}
