package au.com.garravio.common.util;

/**
 * The name and <code>java.sql.Types</code> type of a table column, as used by {@link SQLUtil}.
 *
 */
public class ColumnDefinition {

    private final String mColumnName;
    private final int mSqlType;

    /**
     * @param aColumnName the column name
     * @param anSqlType the <code>java.sql.Types</code> type of the column
     */
    public ColumnDefinition(String aColumnName, int anSqlType) {
        mColumnName = aColumnName;
        mSqlType = anSqlType;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public int getSqlType() {
        return mSqlType;
    }
}
