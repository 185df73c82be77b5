package de.welribex.base.configuration.menuConfig.jaxb.model;

/**
 * The kinds of menu entries.
 */
public enum EntryType {
  /** A plain menu item; the default. */
  ITEM,
  /** A menu item with a check mark. */
  CHECK,
  /** A sub-menu; its children are the entries. */
  MENU,
  /** A separator line. */
  SEPARATOR
}
