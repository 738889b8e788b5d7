/*
 * Builds DAO implementations by reading an implementation class name from properties keyed by the
 * requested class's full name, creating it by reflection and initialising it. Per-instance
 * properties, when supplied, replace the shared defaults that the static block loads once from
 * DAOFactory.properties.
 */
package au.com.garravio.common.dao;

import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public abstract class DAOFactory {

    private static final String PROPERTIES_FILE = "DAOFactory.properties";

    private static Properties defaultProperties;

    private Properties properties = null;

    static {
        try {
            defaultProperties = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE,
                    null, null, Locale.getDefault());

        } catch (IOException e) {
            // A failed load of the defaults aborts class initialisation, so the factory cannot be
            // used at all.
            throw new RuntimeException(e);
        }
    }

    public DAOFactory() {
    }

    public DAOFactory(Properties properties) {
        this.properties = properties;
    }

    //===========================================================================================
    // Protected methods.
    //===========================================================================================

    protected Properties getProperties() {
        // Instance properties replace the defaults wholesale; a key missing from them is not
        // looked up in the defaults.
        if (properties != null) {
            return properties;

        } else {
            return defaultProperties;
        }
    }

    protected String getProperty(String key) {
        if (properties != null) {
            return properties.getProperty(key);

        } else if (defaultProperties != null) {
            return defaultProperties.getProperty(key);

        } else {
            return null;
        }
    }

    protected DAO createDAO(Class clazz) throws DAOException {
        try {
            String implClazz = getProperty(clazz.getName());
            // With no mapping, implClazz is null and Class.forName throws; that and every other
            // failure end up wrapped in DAOException.
            DAO dao = (DAO) Class.forName(implClazz).newInstance();
            // The DAO is initialised with the same property set used to find its class.
            dao.init(getProperties());
            return dao;

        } catch (Exception any) {
            throw new DAOException("Unable to create DAO Impl for " + clazz, any);
        }
    }

}
