package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * General SQL helper utilities.
 *
 */
public class SQLUtil {

    private static final Trace trace = Trace.getTrace(SQLUtil.class);

    // --------------------------------------------------------------
    // Builds a select SQL statement AND SELECT FOR UPDATE  if necessary
    // --------------------------------------------------------------

    public static String createSelectSQL(String table, Collection columnDefinitions, List whereColumnDefinitions, List whereColumnOperators) {

        return  createSelectSQL(table,columnDefinitions,whereColumnDefinitions,whereColumnOperators,false);

    }

    // --------------------------------------------------------------
    // Builds a select SQL statement AND SELECT FOR UPDATE  if necessary
    // --------------------------------------------------------------

    public static String createSelectSQL(String table, Collection columnDefinitions, List whereColumnDefinitions,
                                         List whereColumnOperators, boolean forUpdate) {

        // getColumnNames returns null for null input. A null where list means no WHERE clause, but
        // the select columns must not be null because they are iterated below.
        List columns = getColumnNames(columnDefinitions);
        List whereColumns = getColumnNames(whereColumnDefinitions);
        StringBuffer buff = new StringBuffer();
        // SELECT columns
        buff.append(" SELECT ");
        // Example: table T, columns A and B, where column C with no operators gives " SELECT A, B
        // FROM T WHERE C = ? ".
        StringUtil.convertToSeperatedList(buff, columns, ", ");
        // FROM table
        buff.append(" FROM ");
        buff.append(table);

        // When operators are given, they are paired with the where columns by index and appended
        // straight after each name, so each one must carry its own spacing and "?". For example,
        // [" > ?"] gives "C > ?".
        appendWhereClause(buff, whereColumns, whereColumnOperators);

        // FOR UPDATE is appended after the WHERE clause, as the SQL syntax requires.
        if (forUpdate) {
            buff.append(" FOR UPDATE ");
        }

        String result = buff.toString();
        if (trace.isDebugEnabled()) {
            trace.debug("createSelectSQL: result=" + result);
        }

        return result;
    }

    // --------------------------------------------------------------
    // Builds a select SQL statement
    // --------------------------------------------------------------

    public static String createSelectSQL(String table, Collection columnDefinitions, List whereColumnDefinitions) {
        return createSelectSQL(table, columnDefinitions, whereColumnDefinitions, false);
    }

    // --------------------------------------------------------------
    // Builds a select SQL statement
    // --------------------------------------------------------------

    public static String createSelectSQL(String table, Collection columnDefinitions, List whereColumnDefinitions, boolean forUpdate) {

        // Passing null operators makes every where column compare with " = ? ".
        return(createSelectSQL(table,columnDefinitions,whereColumnDefinitions,null,forUpdate));
    }

    // --------------------------------------------------------------
    // Builds a delete SQL statement
    // --------------------------------------------------------------

    public static String createDeleteSQL(String table, List whereColumnDefinitions) {
        // A null or empty where list produces no WHERE clause, so the statement applies to every
        // row of the table.
        List whereColumns = getColumnNames(whereColumnDefinitions);
        StringBuffer buff = new StringBuffer();
        // DELETE
        buff.append("DELETE FROM ");
        buff.append(table);
        appendWhereClause(buff, whereColumns, null);
        if (trace.isDebugEnabled()) {
            trace.debug("createDeleteSQL: result=" + buff.toString());
        }
        return buff.toString();
    }

    // --------------------------------------------------------------
    // Builds an INSERT statement
    // --------------------------------------------------------------

    public static String createInsertSQL(String table, List columnDefinitions) {
        List columns = getColumnNames(columnDefinitions);
        StringBuffer buff = new StringBuffer();
        // INSERT INTO table
        buff.append(" INSERT INTO ");
        buff.append(table);
        buff.append("(");
        StringUtil.convertToSeperatedList(buff, columns, ", ");
        buff.append(")");
        // VALUES
        buff.append(" VALUES (");
        // There is one value slot per column, in column order. BLOB and CLOB columns are
        // initialised in the SQL itself and take no "?". Example: A VARCHAR, B BLOB, C INTEGER
        // gives "VALUES (?, EMPTY_BLOB(), ?)".
        for (int i = 0; i < columns.size(); i++) {
            ColumnDefinition columnDefinition = (ColumnDefinition) columnDefinitions.get(i);
            // BLOB
            if (columnDefinition.getSqlType() == Types.BLOB) {
                buff.append("EMPTY_BLOB()");

            // CLOB
            } else if (columnDefinition.getSqlType() == Types.CLOB) {
                buff.append("EMPTY_CLOB()");
            // ANYTHING ELSE
            } else {
                buff.append("?");
            }
            if ((i + 1) < columns.size()) {
                buff.append(", ");
            }
        }
        buff.append(")");
        if (trace.isDebugEnabled()) {
            trace.debug("createInsertSQL: result=" + buff);
        }
        return buff.toString();
    }

    // --------------------------------------------------------------
    // Builds an INSERT ... SELECT statement
    // --------------------------------------------------------------

    public static String createInsertSelectSQL(String destTable, String sourceTable, List destColumnDefinitions, List sourceColumnDefinitions,
                                               List whereColumnDefinitions, Map overrideSourceColumnValues) {

        // Destination and source columns are paired by position, so both lists need the same
        // length for the statement to be valid.
        List destColumns = getColumnNames(destColumnDefinitions);
        List whereColumns = getColumnNames(whereColumnDefinitions);

        List sourceColumns = null;
        if (sourceColumnDefinitions != null) {
            sourceColumns = new ArrayList(sourceColumnDefinitions.size());
            Iterator it = sourceColumnDefinitions.iterator();
            while (it.hasNext()) {
                ColumnDefinition colDef = (ColumnDefinition) it.next();
                // The lookup is keyed by the ColumnDefinition itself, so the map must not be null
                // when source columns are given. An entry replaces the column name with its text,
                // e.g. source A, B with B mapped to "0" gives "SELECT A, 0".
                String colValue = (String) overrideSourceColumnValues.get(colDef);
                if (colValue == null) {
                    sourceColumns.add(colDef.getColumnName());
                } else {
                    sourceColumns.add(colValue);
                }
            }
        }

        StringBuffer buff = new StringBuffer();
        // INSERT INTO table
        buff.append(" INSERT INTO ");
        buff.append(destTable);
        buff.append(" (");
        // Dest Columns
        StringUtil.convertToSeperatedList(buff, destColumns, ", ");
        buff.append(")");
        // SELECT
        buff.append(" SELECT ");
        // Source Columns
        StringUtil.convertToSeperatedList(buff, sourceColumns, ", ");
        buff.append(" FROM ");
        buff.append(sourceTable);
        appendWhereClause(buff, whereColumns, null);
        if (trace.isDebugEnabled()) {
            trace.debug("createInsertSQL: result=" + buff);
        }
        return buff.toString();
    }


    /**
     * Get a list of column names from a list of column definitions
     *
     * @param  columnDefinitions the column definitions from which to get the column names
     * @return the column names
     */
    public static List getColumnNames(Collection columnDefinitions) {
        // Null input gives null, which the builders treat as "no WHERE clause". Empty input gives
        // an empty list. Order is preserved.
        List result;

        if (columnDefinitions != null) {
            result = new ArrayList(columnDefinitions.size());

            Iterator it = columnDefinitions.iterator();
            while (it.hasNext()) {
                ColumnDefinition colDef = (ColumnDefinition) it.next();
                result.add(colDef.getColumnName());
            }
        } else {
            result = null;
        }

        return result;
    }

    // --------------------------------------------------------------
    // Builds an UPDATE statement
    // --------------------------------------------------------------

    public static String createUpdateSQL(String table, List updateColumnDefinitions, List whereColumnDefinitions) {
        List updateColumns = getColumnNames(updateColumnDefinitions);
        List whereColumns = getColumnNames(whereColumnDefinitions);
        StringBuffer buff = new StringBuffer();
        buff.append(" UPDATE ");
        buff.append(table);
        buff.append(" SET ");
        // Every column becomes "name = ?". Example: set A, B and where C gives " UPDATE T SET A =
        // ?, B = ? WHERE C = ? ", so values are bound as set values first, then where values.
        appendEntries(buff, updateColumns, " = ?", ", ");
        appendWhereClause(buff, whereColumns, null);
        if (trace.isDebugEnabled()) {
            trace.debug("createUpdateSQL: result=" + buff);
        }
        return buff.toString();
    }

    // --------------------------------------------------------------
    // Populate a statement to execute
    // --------------------------------------------------------------

    public static void populatePreparedStatement(PreparedStatement ps, List columnDefinitions, List values) throws SQLException {
        if (trace.isDebugEnabled()) {
            trace.debug("populatePreparedStatement: ps=" + ps + ", values=" + values);
        }
        // The loop follows values.size(). When definitions are given, the list must have at least
        // as many entries, matched by index. Parameters are numbered from 1 by the '?' that the
        // statement holds, so a skipped LOB column takes no number.
        int parameterIndex = 1;
        for (int i = 0; i < values.size(); i++) {
            ColumnDefinition def = columnDefinitions != null ? (ColumnDefinition) columnDefinitions.get(i) : null;
            // WITH DEFINITION
            if (def != null) {
                // SKIP LOB (MUST HAVE BEEN CREATED ON INSERT)
                if (def.getSqlType() == Types.BLOB || def.getSqlType() == Types.CLOB) {
                    continue;
                }
                if (values.get(i) != null) {
                    ps.setObject(parameterIndex, values.get(i), def.getSqlType());
                } else {
                    // With a definition, a null value is bound via setNull using the column's SQL
                    // type rather than through setObject.
                    ps.setNull(parameterIndex, def.getSqlType());
                }
            // WITHOUT DEFINITION
            } else {
                ps.setObject(parameterIndex, values.get(i));
            }
            parameterIndex++;
        }
    }

    // --------------------------------------------------------------
    // Populate a statement to execute
    // --------------------------------------------------------------

    public static void populatePreparedStatement(PreparedStatement ps, List values) throws SQLException {
       populatePreparedStatement(ps, null, values);
    }

    // --------------------------------------------------------------
    // Validate Batch Execution Results
    // --------------------------------------------------------------

    public static void validateBatchResults(int[] aBatchResults) throws SQLException {
        // enumerate through the results
        for (int i = 0; i < aBatchResults.length; i++) {
            // Only EXECUTE_FAILED is rejected. Zero counts and SUCCESS_NO_INFO pass. The reported
            // index is 0-based and refers to the first failing statement.
            int current = aBatchResults[i];
            // EXECUTE_FAILED
            if (Statement.EXECUTE_FAILED == current) {
               	throw new SQLException("Statement index "+i+" returned status \"+EXECUTE_FAILED\"");
            }
        }
    }

    // --------------------------------------------------------------
    // Normalise the Timestamp field to remove milliseconds
    // --------------------------------------------------------------

    public static Timestamp getNormalisedTimestamp(Date timestamp) {
        Timestamp result;

        // A null date gives null rather than an exception.
        if (timestamp != null) {
            Date normalisedTimestamp = DateUtil.removeMilliseconds(timestamp);
            result = new Timestamp(normalisedTimestamp.getTime());
        } else {
            result = null;
        }

        return result;
    }

    // -------------------------------------------------------------------------------
    // Normalise the date field to remove any time or milliseconds resolution required
    // -------------------------------------------------------------------------------

    public static java.sql.Date getNormalisedDate(Date date) {
        java.sql.Date result;

        if (date != null) {
            Date withoutTime = DateUtil.removeTime(date);
            result = new java.sql.Date(withoutTime.getTime());
        } else {
            result = null;
        }

        return result;
    }

    public static Float getFloat(ResultSet rs, String columnName) throws SQLException {
        // getFloat returns 0 for SQL NULL, so wasNull must be checked right after this read,
        // before any other column is read. This is what distinguishes NULL from 0.0.
        float f = rs.getFloat(columnName);
        Float result;
        if (!rs.wasNull()) {
            result = new Float(f);
        } else {
            result = null;
        }

        return result;
    }

    // --------------------------------------------------------------
    // Builds an order By Clause
    // --------------------------------------------------------------

    public static String createOrderByClause(SortPreference aSort, EnumeratedType.Format fieldToColumnNameBinding) {
        StringBuffer buff = new StringBuffer();
        trace.debug("appendOrderBy: start");
        // A null or empty preference gives an empty string, so the result can always be appended.
        if (aSort != null && !aSort.getSortEntries().isEmpty()) {
            List sortEntries = aSort.getSortEntries();
            buff.append(" ORDER BY ");
            Iterator it = sortEntries.iterator();
            while (it.hasNext()) {
                // Entries are newest first, so the most recently added field becomes the primary
                // sort key. Example: [B desc, A asc] gives " ORDER BY B DESC ,A ASC ".
                SortPreference.SortEntry entry = (SortPreference.SortEntry) it.next();
                // Lookup the column def for this entry
                ColumnDefinition colDef = (ColumnDefinition) fieldToColumnNameBinding.format(entry.getField());
                buff.append(colDef.getColumnName());
                buff.append(entry.isAscending() ? " ASC " : " DESC ");
                buff.append(it.hasNext() ? "," : "");
            }
        }
        trace.debug("appendOrderBy: end");
        return buff.toString();
    }


    /**
     * Get version information about the Database and JDBC driver.
     *
     * @param conn a Connection to the Database. Must not be null.
     *
     * @return a human readable String containing version information about the Database and JDBC driver.
     *
     * @throws SQLException on error
     * @throws NullPointerException  if the supplied Connection was null.
     */
    public static String getVersionInformation(Connection conn) throws SQLException {
        StringBuffer buff = new StringBuffer();

        DatabaseMetaData dmd = conn.getMetaData();
        buff.append("databaseProductName=");
        buff.append(dmd.getDatabaseProductName());
        buff.append(", databaseProductVersion=");
        buff.append(dmd.getDatabaseProductVersion());
        buff.append(", driverName=");
        buff.append(dmd.getDriverName());
        buff.append(", driverVersion=");
        buff.append(dmd.getDriverVersion());

        return buff.toString();
    }

    /**
     * Adds WHERE clause if there are columns present
     *
     * @param  buff StringBuffer to add WHERE clause to
     * @param  whereColumns the names of the columns to use
     * @param  operators Operators to be used when matching against specified columns
     */
    private static void appendWhereClause(StringBuffer buff, List whereColumns, List operators) {

        // WHERE CLAUSE
        if (whereColumns != null && !whereColumns.isEmpty()) {
            buff.append(" WHERE ");

            // Operators are paired with the where columns by index and must be at least as many.
            if (operators != null) {
                appendEntries(buff, whereColumns, operators, " AND ");
            } else {
                appendEntries(buff, whereColumns, " = ? ", " AND ");
            }
        }

    }

    /**
     * Append details on to a number of entries in a Collection
     *
     * @param buff The buffer to write into
     * @param entries the entries to be appended
     * @param textToAppend the text to be appended to each entry
     * @param seperator the text to be inserted between each input entry
     */
    private static void appendEntries(StringBuffer buff, Collection entries, String textToAppend, String seperator) {
        // Null entries append nothing, which leaves the clause empty.
        if (entries != null) {
            Collection appendedEntries = new ArrayList(entries.size());
            StringUtil.appendToEntriesInCollection(appendedEntries, entries, textToAppend);
            StringUtil.convertToSeperatedList(buff, appendedEntries, seperator);
        }
    }

    /**
     * Append details on to a number of entries in a Collection
     *
     * @param buff The buffer to write into
     * @param entries the entries to be appended
     * @param textToAppend the text to be appended to each entry
     * @param seperator the text to be inserted between each input entry
     */
    private static void appendEntries(StringBuffer buff, List entries, List textToAppend, String seperator) {
        if (entries != null) {
            Collection appendedEntries = new ArrayList(entries.size());
            StringUtil.appendToEntriesInCollection(appendedEntries, entries, textToAppend);
            StringUtil.convertToSeperatedList(buff, appendedEntries, seperator);
        }
    }

    /**
     * Create a select SQL string with a join condition
     *
     * @param  tables the names of the tables to join
     * @param  columnDefinitions a list of column definition lists, one per table
       * @param  whereColumnDefinitions a list of column definitions for the where clause
     *
     * @return a select SQL statement
     */

    public static String createSelectSQLWithJoin(List tables, List columnDefinitions, List whereColumnDefinitions) {
        List whereColumns = getColumnNames(whereColumnDefinitions);

        StringBuffer buff = new StringBuffer();
        // SELECT columns
        buff.append(" SELECT ");

        // tables must be an ArrayList because of the cast. columnDefinitions holds one list of
        // definitions per table, at the same index.
        for (int i = 0; i < tables.size(); i++) {
        StringUtil.convertToSeperatedListWithTableName(((ArrayList) tables).get(i).toString(), buff, (List)columnDefinitions.get(i), ", ");
        if (i < (tables.size() -1)) buff.append(",");
        }
        // FROM table
        buff.append(" FROM ");
        StringUtil.convertToSeperatedList(buff, tables, ", ");

        appendWhereClause(buff, whereColumns, null);

        String result = buff.toString();
        if (trace.isDebugEnabled()) {
            trace.debug("createSelectSQLWithJoin: result=" + result);
        }

        return result;
    }

    /**
     * Adds WHERE clause if there are columns present
     *
     * @param  buff StringBuffer to add WHERE clause to
     * @param  whereColumns the names of the columns to use
     * @param  tableName the name of the table that qualifies each column
     * @param  operators Operators to be used when matching against specified columns
     */
    public static void appendWhereClauseWithTableName(StringBuffer buff, List whereColumns, String tableName, List operators) {

        // WHERE CLAUSE
        if (whereColumns != null && !whereColumns.isEmpty()) {
            // Each column becomes tableName.column, e.g. "PET.NAME".
            List qualifiedColumns = new ArrayList(whereColumns.size());
            StringUtil.prependToEntriesInCollection(qualifiedColumns, whereColumns, tableName + ".");
            appendWhereClause(buff, qualifiedColumns, operators);
        }

    }

}
