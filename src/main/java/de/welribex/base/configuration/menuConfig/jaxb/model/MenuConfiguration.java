package de.welribex.base.configuration.menuConfig.jaxb.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the menu tree: its entries are the menus of the menu bar.
 */
@XmlRootElement(name = "menuConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class MenuConfiguration {

  @XmlElement(name = "entry")
  private List<Entry> entry = new ArrayList<>();

  /**
   * Returns the live list of menus.
   * 
   * @return The menus
   */
  public List<Entry> getEntry() {
    return entry;
  }

  /**
   * Finds the entry with the id at any depth.
   * 
   * @param id The id
   * @return The entry, or <code>null</code> if there is none
   */
  public Entry getEntryByID(final String id) {
    return find(entry, id);
  }

  private static Entry find(final List<Entry> entries, final String id) {
    for (final Entry candidate : entries) {
      if (id.equals(candidate.getId())) {
        return candidate;
      }
      final Entry found = find(candidate.getEntry(), id);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
