package au.com.garravio.common.checkdigit.model;

import javax.sql.DataSource;

/**
 * A service interface for retrieving a data source.
 *
 */
public interface DataSourceProvider {


    /**
     * Returns a data source.
     * @return A data source.
     */
    DataSource getDataSource();


}
