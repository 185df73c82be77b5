/*
 * Loads the classes of extension jars into one growing list and later creates instances of those
 * that fit a requested type. Each jar is scanned once by loadExtension, which keeps its public
 * concrete classes. Each call to get builds new objects from that list, in load order, through a
 * constructor chosen to match the arguments. Classes must be loaded before get can return them.
 */
package de.welribex.base.extension;

import de.welribex.base.extension.exception.ExtensionLoadException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads extensions from jar files and creates instances of their public concrete classes.
 */
public class DefaultExtensionManager implements ExtensionManager {

  private final Logger logger = Logger.getLogger(DefaultExtensionManager.class.getName());

  /** The public concrete classes of all loaded extensions, in the order loaded. */
  private final List<Class<?>> extensionClasses = new ArrayList<>();

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadExtension(final Path file) throws ExtensionLoadException {
    // Classes are gathered here and added only after the whole jar has loaded, so a jar that fails
    // partway adds none.
    final List<Class<?>> classes = new ArrayList<>();
    try (JarFile jar = new JarFile(file.toFile())) {
      final URLClassLoader classLoader = new URLClassLoader(new URL[] {file.toUri().toURL()},
          DefaultExtensionManager.class.getClassLoader());
      final Enumeration<JarEntry> entries = jar.entries();
      while (entries.hasMoreElements()) {
        final String name = entries.nextElement().getName();
        // Skips resources, nested and anonymous classes (their names contain "$") and the module
        // descriptor.
        if (!name.endsWith(".class") || name.contains("$") || name.endsWith("module-info.class")) {
          continue;
        }
        // Drops the six characters of ".class" and turns path separators into dots, e.g.
        // "a/b/Ext.class" becomes "a.b.Ext".
        final Class<?> type =
            classLoader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
        if (Modifier.isPublic(type.getModifiers()) && !type.isInterface()
            && !Modifier.isAbstract(type.getModifiers())) {
          classes.add(type);
        }
      }
    } catch (IOException | ClassNotFoundException | LinkageError e) {
      // A single class that cannot be found or linked rejects the whole jar.
      throw new ExtensionLoadException("Could not load the extension \"" + file + "\".", e);
    }
    extensionClasses.addAll(classes);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> List<T> get(final Class<T> type, final Object... ctorArgs) {
    final List<T> instances = new ArrayList<>();
    for (final Class<?> extensionClass : extensionClasses) {
      if (!type.isAssignableFrom(extensionClass)) {
        continue;
      }
      try {
        // A class that cannot be created is logged and skipped, so the result can be shorter than
        // the number of matching classes.
        instances.add(type.cast(findConstructor(extensionClass, ctorArgs).newInstance(ctorArgs)));
      } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
        logger.log(Level.WARNING, "Could not create the extension \"" + extensionClass.getName()
            + "\" as " + type.getSimpleName() + ".", e);
      }
    }
    return instances;
  }

  /**
   * Finds the public constructor whose parameters take the arguments.
   */
  private static Constructor<?> findConstructor(final Class<?> type, final Object[] args)
      throws NoSuchMethodException {
    // The first fitting constructor wins, in the order returned by getConstructors, which Java
    // does not specify.
    for (final Constructor<?> constructor : type.getConstructors()) {
      final Class<?>[] parameters = constructor.getParameterTypes();
      if (parameters.length != args.length) {
        continue;
      }
      boolean matches = true;
      for (int i = 0; i < parameters.length && matches; i++) {
        // A null argument fits any reference parameter but no primitive one; a non-null argument
        // must be an instance of the parameter type, e.g. a String fits an Object parameter.
        matches = args[i] == null ? !parameters[i].isPrimitive() : parameters[i].isInstance(args[i]);
      }
      if (matches) {
        return constructor;
      }
    }
    throw new NoSuchMethodException("No public constructor of " + type.getName() + " takes "
        + args.length + " arguments of the given types.");
  }
}
