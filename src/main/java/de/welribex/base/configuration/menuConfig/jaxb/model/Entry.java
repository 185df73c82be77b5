package de.welribex.base.configuration.menuConfig.jaxb.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the menu tree: a menu, an item or a separator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Entry {

  @XmlAttribute
  private String id;
  @XmlAttribute
  private String label;
  @XmlAttribute
  private String text;
  @XmlAttribute
  private String handlerClass;
  @XmlAttribute
  private String handlerMethod;
  @XmlAttribute
  private String data;
  @XmlAttribute
  private EntryType type;
  @XmlAttribute
  private Boolean enabled;
  @XmlElement(name = "entry")
  private List<Entry> entry = new ArrayList<>();

  /**
   * Returns the id of the entry.
   * 
   * @return The id
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the id of the entry.
   * 
   * @param id The id
   */
  public void setId(final String id) {
    this.id = id;
  }

  /**
   * Returns the localization key of the caption.
   * 
   * @return The key, or <code>null</code>
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the localization key of the caption.
   * 
   * @param label The key
   */
  public void setLabel(final String label) {
    this.label = label;
  }

  /**
   * Returns the caption shown as it is, which takes precedence over the label.
   * 
   * @return The caption, or <code>null</code>
   */
  public String getText() {
    return text;
  }

  /**
   * Sets the caption shown as it is.
   * 
   * @param text The caption
   */
  public void setText(final String text) {
    this.text = text;
  }

  /**
   * Returns the canonical name of the class that handles the entry.
   * 
   * @return The class name, or <code>null</code>
   */
  public String getHandlerClass() {
    return handlerClass;
  }

  /**
   * Sets the canonical name of the class that handles the entry.
   * 
   * @param handlerClass The class name
   */
  public void setHandlerClass(final String handlerClass) {
    this.handlerClass = handlerClass;
  }

  /**
   * Returns the name of the method invoked when the entry is chosen.
   * 
   * @return The method name, or <code>null</code>
   */
  public String getHandlerMethod() {
    return handlerMethod;
  }

  /**
   * Sets the name of the method invoked when the entry is chosen.
   * 
   * @param handlerMethod The method name
   */
  public void setHandlerMethod(final String handlerMethod) {
    this.handlerMethod = handlerMethod;
  }

  /**
   * Returns the data handed to the handler as its second argument.
   * 
   * @return The data, or <code>null</code>
   */
  public String getData() {
    return data;
  }

  /**
   * Sets the data handed to the handler as its second argument.
   * 
   * @param data The data
   */
  public void setData(final String data) {
    this.data = data;
  }

  /**
   * Returns the kind of the entry.
   * 
   * @return The kind; {@link EntryType#ITEM} when none is set
   */
  public EntryType getType() {
    return type == null ? EntryType.ITEM : type;
  }

  /**
   * Sets the kind of the entry.
   * 
   * @param type The kind
   */
  public void setType(final EntryType type) {
    this.type = type;
  }

  /**
   * Returns whether the entry is enabled before a window sets its state.
   * 
   * @return <code>true</code> unless disabled
   */
  public boolean isEnabled() {
    return enabled == null || enabled;
  }

  /**
   * Sets whether the entry is enabled before a window sets its state.
   * 
   * @param enabled The state
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Returns the live list of child entries.
   * 
   * @return The children
   */
  public List<Entry> getEntry() {
    return entry;
  }
}
