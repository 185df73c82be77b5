package de.welribex.pe.ui.accessory;

import de.welribex.base.Starter;
import de.welribex.base.application.AbstractApplication;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * CharsetWrapper is a wrapper class for the Charset to get the display name. That is needed
 * for a meaningful output in the combo-boxes.
 * <p>
 * Default charsets get a localized "default encoding" suffix appended to their display name.
 * </p>
 */
class CharsetWrapper
{
    private Charset      charset     = null;
    private boolean      isDefault   = false;

    /**
     * Looked up once per wrapper when it is created, and used only for the localized suffix of
     * default charsets.
     */
    private AbstractApplication<?> application = Starter.getApplication ();


    /**
     * Constructs the charset wrapper.
     *
     * @param charset       the current charset that is wrapped by the object
     * @param isDefault     defines if charset is default charset or not
     */
    public CharsetWrapper (Charset charset,
                            boolean isDefault)
    {
        this.charset = charset;
        this.isDefault = isDefault;
    }

    /**
     * Gets the charset's display name.
     *
     * @return      charset's display name
     */
    public String getDisplayName ()
    {
        // The name always uses the German locale, whatever the UI locale is. Only wrappers built
        // with isDefault get the localized suffix in parentheses.
        return (charset.displayName (Locale.GERMANY) + (isDefault ? " (" + application.getLocalizedString ("DefaultEncoding") + ")" : ""));
    }

    /**
     * Gets the charset's identifier string.
     *
     * @return      charset identifier
     */
    public String getIdentifier ()
    {
        // This is the canonical name, not the display text. The options panels compare it with the
        // initial identifier and return it to their callers.
        return (charset.name ());
    }

    /**
     * Overrides the standard <code>toString</code> method to return the display name of the charset.
     *
     * @return the display name of the charset
     */
    @Override
    public String toString ()
    {
        // The default combo box renderer shows toString, so this text is what the list displays.
        return (getDisplayName ());
    }
}
