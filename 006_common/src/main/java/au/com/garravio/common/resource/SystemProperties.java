package au.com.garravio.common.resource;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A <code>Properties</code> table that can be filled from a <code>ResourceBundle</code>.
 *
 * @see SystemPropertiesManager
 */
public class SystemProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty table.
     */
    public SystemProperties() {
        super();
    }

    /**
     * Creates a table holding every key of the bundle with its string value.
     *
     * @param aBundle the bundle to copy
     */
    public SystemProperties(ResourceBundle aBundle) {
        super();
        for (Enumeration<String> keys = aBundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            setProperty(key, aBundle.getString(key));
        }
    }
}
