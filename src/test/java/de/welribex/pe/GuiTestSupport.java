package de.welribex.pe;

import static org.junit.jupiter.api.Assertions.fail;

import de.welribex.base.Starter;
import de.welribex.pe.application.PADEditApplication;
import de.welribex.pe.ui.frame.EditorFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the program as LinuxStarter does, with preferences of its own for each test class, and
 * drives its windows.
 */
public final class GuiTestSupport {

  private GuiTestSupport() {}

  /**
   * Gives the test class a new, empty preferences folder; call before anything reads preferences.
   */
  public static void useFreshPreferences(final Class<?> testClass) throws IOException {
    final Path root = Paths.get("target", "prefs", testClass.getSimpleName()).toAbsolutePath();
    deleteRecursively(root);
    Files.createDirectories(root);
    System.setProperty("java.util.prefs.userRoot", root.toString());
  }

  /**
   * Starts the program from LinuxStarter, accepts the setup dialog and waits for the editor.
   */
  public static PADEditApplication startAndAcceptLicence(final String... args) {
    LinuxStarter.main(args);
    final JDialog setup = waitForDialog("PADEdit Setup");
    click(setup, "Accept");
    waitUntil(() -> onEdt(() -> !editors().isEmpty() && editors().get(0).isShowing()),
        "the editor window");
    return (PADEditApplication) Starter.getApplication();
  }

  /** Returns the registered editor windows. */
  public static List<EditorFrame> editors() {
    return Starter.getApplication().getUIManager().getRegisteredApplicationWindows(EditorFrame.class);
  }

  /** Waits until a dialog with the title is showing. */
  public static JDialog waitForDialog(final String title) {
    final AtomicReference<JDialog> found = new AtomicReference<>();
    waitUntil(() -> onEdt(() -> {
      for (final Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()
            && title.equals(((JDialog) window).getTitle())) {
          found.set((JDialog) window);
          return true;
        }
      }
      return false;
    }), "the dialog \"" + title + "\"");
    return found.get();
  }

  /** Returns whether a dialog with the title is showing. */
  public static boolean isDialogShowing(final String title) {
    return onEdt(() -> {
      for (final Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()
            && title.equals(((JDialog) window).getTitle())) {
          return true;
        }
      }
      return false;
    });
  }

  /** Clicks the button with the text in the container, later on the event thread. */
  public static void click(final Container container, final String text) {
    final AbstractButton button = onEdt(() -> findButton(container, text));
    if (button == null) {
      fail("No button \"" + text + "\"");
    }
    EventQueue.invokeLater(button::doClick);
  }

  /** Returns the message of the option pane in the dialog. */
  public static String messageOf(final JDialog dialog) {
    return onEdt(() -> String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage()));
  }

  /** Answers the dialog with the title by clicking the button with the text. */
  public static void answer(final String title, final String buttonText) {
    final JDialog dialog = waitForDialog(title);
    click(dialog, buttonText);
    waitUntil(() -> onEdt(() -> !dialog.isShowing()), "the dialog to close");
  }

  /** Finds the button with the text. */
  public static AbstractButton findButton(final Container container, final String text) {
    for (final Component component : container.getComponents()) {
      if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
        return (AbstractButton) component;
      }
      if (component instanceof Container) {
        final AbstractButton found = findButton((Container) component, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Returns the components of the type below the container, depth first. */
  public static <T> List<T> findAll(final Container container, final Class<T> type) {
    final List<T> found = new ArrayList<>();
    for (final Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(findAll((Container) component, type));
      }
    }
    return found;
  }

  /** Runs the task on the event thread and waits for it. */
  public static <T> T onEdt(final Callable<T> task) {
    final AtomicReference<T> result = new AtomicReference<>();
    final AtomicReference<Exception> error = new AtomicReference<>();
    try {
      EventQueue.invokeAndWait(() -> {
        try {
          result.set(task.call());
        } catch (Exception e) {
          error.set(e);
        }
      });
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    if (error.get() != null) {
      throw new IllegalStateException(error.get());
    }
    return result.get();
  }

  /** Runs the task on the event thread and waits for it. */
  public static void onEdt(final Runnable task) {
    onEdt(() -> {
      task.run();
      return null;
    });
  }

  /** Waits up to 20 seconds for the condition. */
  public static void waitUntil(final BooleanSupplier condition, final String what) {
    final long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("Timed out waiting for " + what);
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        fail("Interrupted");
      }
    }
  }

  /** Builds one 128-character record: membership, invoice, type, then the rest padded. */
  public static String record(final String type, final String invoice, final String rest) {
    return String.format("%-6s%-6s%3s%-113s", "123456", invoice, type, rest);
  }

  /** Writes the records, separated by CRLF, to a new file in target/. */
  public static Path writePadFile(final String name, final Charset charset, final String... records)
      throws IOException {
    final Path file = Paths.get("target", "pad", name).toAbsolutePath();
    Files.createDirectories(file.getParent());
    Files.write(file, String.join("\r\n", records).getBytes(charset));
    return file;
  }

  private static void deleteRecursively(final Path root) throws IOException {
    if (!Files.exists(root)) {
      return;
    }
    final List<Path> paths = new ArrayList<>();
    try (Stream<Path> walk = Files.walk(root)) {
      walk.forEach(paths::add);
    }
    paths.sort(Comparator.reverseOrder());
    for (final Path path : paths) {
      Files.delete(path);
    }
  }
}
