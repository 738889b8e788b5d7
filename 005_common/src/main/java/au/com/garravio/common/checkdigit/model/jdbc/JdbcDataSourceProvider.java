/*
 * Creates a pooled DBCP data source from four connection settings read from a resource bundle with
 * the default locale. Each getDataSource call reads the settings again and builds a new data
 * source.
 */
package au.com.garravio.common.checkdigit.model.jdbc;

import au.com.garravio.common.checkdigit.model.DataSourceProvider;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.util.Locale;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;

public class JdbcDataSourceProvider implements DataSourceProvider {
    
    private final static Trace logger = Trace.getTrace(JdbcDataSourceProvider.class);

    private static final String resourceBundleName = "au.com.garravio.common.services.checkdigit.JdbcDataSourceConfig";
    private static final String driverClassNameKey = "ds.driver.class.name";
    private static final String urlKey = "ds.url";
    private static final String usernameKey = "ds.username";
    private static final String passwordKey = "ds.password";
    
    /**
     * No instance state is kept, so every call returns a separate pool.
     */
    public DataSource getDataSource() {
        return buildDataSource();
    }

    private DataSource buildDataSource() {
        Properties properties = new Properties();
        // The bundle keys are renamed to the property names BasicDataSourceFactory reads:
        // driverClassName, url, username and password.
        properties.setProperty("driverClassName", getConfigValue(driverClassNameKey));
        properties.setProperty("url", getConfigValue(urlKey));
        properties.setProperty("username", getConfigValue(usernameKey));
        properties.setProperty("password", getConfigValue(passwordKey));
        try {
            // Any failure from the factory, checked or not, is logged and rethrown as a
            // RuntimeException carrying the original cause.
            return BasicDataSourceFactory.createDataSource(properties);
        } catch (Exception e) {
            String msg = "Could not get data source: " + e.getMessage();
            logger.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }

    private String getConfigValue(String aParamKey) {
        return ResourceBundleUtil.getProperty(resourceBundleName, aParamKey, Locale.getDefault(), (Object[]) null);
    }
}
