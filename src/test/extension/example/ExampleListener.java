package example;

import de.welribex.pe.application.PADEditApplicationContext;
import de.welribex.pe.extension.ApplicationListenerExtension;

/** Records start and shutdown; log() appends what every example class saw to the system property "example.log". */
public class ExampleListener implements ApplicationListenerExtension {
  public ExampleListener(final PADEditApplicationContext ctx) {}

  public static synchronized void log(final String event) {
    System.setProperty("example.log", System.getProperty("example.log", "") + event + ";");
    System.err.println("example: " + event);
  }

  public void applicationStarted() {
    log("started");
  }

  public void shutdownInitiated() {
    log("shutdown");
  }
}
