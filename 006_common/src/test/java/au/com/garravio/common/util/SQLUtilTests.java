/*
 * Runs the SQL text builders and binding helpers of SQLUtil against an in-memory H2 database. Each
 * test gets new PERSON and PET tables on a fresh connection. Statements built from
 * ColumnDefinition lists are prepared, bound with populatePreparedStatement, executed, and the
 * resulting rows compared as nested lists. The tests also cover batch result checking, ORDER BY
 * building from a SortPreference, nullable float reads and timestamp normalisation.
 */
package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class SQLUtilTests {

    /**
     * Each definition pairs a column name with a java.sql.Types code used when binding values by
     * column.
     */
    private static final ColumnDefinition ID = new ColumnDefinition("ID", Types.INTEGER);
    private static final ColumnDefinition NAME = new ColumnDefinition("NAME", Types.VARCHAR);
    private static final ColumnDefinition SCORE = new ColumnDefinition("SCORE", Types.REAL);
    private static final ColumnDefinition OWNER_ID = new ColumnDefinition("OWNER_ID", Types.INTEGER);

    /**
     * Enumerated codes that serve as sort keys for SortPreference.
     */
    static final class Field extends EnumeratedType {
        static final Field ID_FIELD = new Field("id");
        static final Field NAME_FIELD = new Field("name");

        Field(String aCode) {
            super(aCode);
        }
    }

    /**
     * Maps each sort field to a column by position in the two lists; createOrderByClause reads
     * this mapping.
     */
    static final class Columns extends EnumeratedType.Format {
        Columns() {
            init(Arrays.asList(Field.ID_FIELD, Field.NAME_FIELD), Arrays.asList(ID, NAME));
        }
    }

    private Connection mConnection;

    @BeforeMethod
    public void openDatabase() throws SQLException {
        // Closing the only connection drops an H2 in-memory database, so every method starts with
        // empty tables.
        mConnection = DriverManager.getConnection("jdbc:h2:mem:sqlutil");
        Statement st = mConnection.createStatement();
        st.execute("CREATE TABLE PERSON (ID INTEGER, NAME VARCHAR(20), SCORE REAL)");
        st.execute("CREATE TABLE PET (OWNER_ID INTEGER, NAME VARCHAR(20))");
    }

    @AfterMethod(alwaysRun = true)
    public void closeDatabase() throws SQLException {
        mConnection.close();
    }

    /**
     * Binds the values in order without column types, then copies every column of every row, so
     * results compare as plain lists.
     */
    private List<List<Object>> query(String aSql, List aValues) throws SQLException {
        PreparedStatement ps = mConnection.prepareStatement(aSql);
        SQLUtil.populatePreparedStatement(ps, aValues);
        ResultSet rs = ps.executeQuery();
        List<List<Object>> rows = new ArrayList<List<Object>>();
        while (rs.next()) {
            List<Object> row = new ArrayList<Object>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getObject(i));
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void buildsAndRunsInsertUpdateSelectAndDelete() throws SQLException {
        List<ColumnDefinition> columns = Arrays.asList(ID, NAME, SCORE);
        PreparedStatement insert = mConnection.prepareStatement(SQLUtil.createInsertSQL("PERSON", columns));
        // A null score and a zero score are inserted so the later getFloat checks can tell them
        // apart.
        for (Object[] row : new Object[][] {{1, "Ann", 2.5f}, {2, "Bob", null}, {3, "Cy", 0f}}) {
            SQLUtil.populatePreparedStatement(insert, columns, Arrays.asList(row));
            insert.addBatch();
        }
        // Throws if any statement in the batch reports failure.
        SQLUtil.validateBatchResults(insert.executeBatch());

        PreparedStatement update = mConnection.prepareStatement(
            SQLUtil.createUpdateSQL("PERSON", Arrays.asList(NAME), Arrays.asList(ID)));
        // Values follow the placeholder order of the UPDATE: the SET columns first, then the WHERE
        // columns.
        SQLUtil.populatePreparedStatement(update, Arrays.asList(NAME, ID), Arrays.asList("Cyd", 3));
        assertEquals(update.executeUpdate(), 1);

        // The expected rows, 3 then 2, show that the entry created with true sorts ID in
        // descending order.
        SortPreference sort = new SortPreference(new SortPreference.SortEntry(Field.ID_FIELD, true));
        sort.addSortEntry(new SortPreference.SortEntry(Field.NAME_FIELD, false));
        // The operator list supplies " > ?" for the ID condition, so binding 1 selects IDs 2 and
        // 3.
        String select = SQLUtil.createSelectSQL("PERSON", Arrays.asList(ID, NAME), Arrays.asList(ID),
            Arrays.asList(" > ?")) + SQLUtil.createOrderByClause(sort, new Columns());
        assertEquals(query(select, Arrays.asList(1)),
            Arrays.asList(Arrays.asList(3, "Cyd"), Arrays.asList(2, "Bob")));

        ResultSet rs = mConnection.createStatement().executeQuery("SELECT SCORE FROM PERSON ORDER BY ID");
        rs.next();
        // getFloat returns null for SQL NULL, not 0, and a stored zero stays 0.
        assertEquals(SQLUtil.getFloat(rs, "SCORE"), 2.5f);
        rs.next();
        assertNull(SQLUtil.getFloat(rs, "SCORE"));
        rs.next();
        assertEquals(SQLUtil.getFloat(rs, "SCORE"), 0f);

        PreparedStatement delete = mConnection.prepareStatement(SQLUtil.createDeleteSQL("PERSON", Arrays.asList(ID)));
        SQLUtil.populatePreparedStatement(delete, Arrays.asList(2));
        assertEquals(delete.executeUpdate(), 1);
        // Deleting ID 2 leaves 1 and 3. No WHERE columns are given, so no values are bound.
        assertEquals(query(SQLUtil.createSelectSQL("PERSON", Arrays.asList(ID), null, true), Collections.EMPTY_LIST),
            Arrays.asList(Arrays.asList(1), Arrays.asList(3)));
    }

    @Test
    public void insertBindsTheColumnsAfterALob() throws SQLException {
        Statement st = mConnection.createStatement();
        st.execute("CREATE TABLE DOC (ID INTEGER, BODY CLOB, NAME VARCHAR(20))");
        // H2 has no EMPTY_CLOB(), which createInsertSQL writes for a CLOB: an alias gives empty text.
        st.execute("CREATE ALIAS EMPTY_CLOB AS 'String emptyClob() { return \"\"; }'");
        List<ColumnDefinition> columns = Arrays.asList(ID, new ColumnDefinition("BODY", Types.CLOB), NAME);
        PreparedStatement insert = mConnection.prepareStatement(SQLUtil.createInsertSQL("DOC", columns));
        // The value list still holds one entry per column. The test passes only if "Notes" lands
        // in NAME even though BODY gets EMPTY_CLOB() in the SQL.
        SQLUtil.populatePreparedStatement(insert, columns, Arrays.asList(1, null, "Notes"));
        assertEquals(insert.executeUpdate(), 1);
        assertEquals(query("SELECT ID, NAME FROM DOC", Collections.EMPTY_LIST),
            Arrays.asList(Arrays.asList(1, "Notes")));
    }

    @Test
    public void normalisedTimestampDropsOnlyTheMillisecondsBefore1970() {
        Calendar cal = Calendar.getInstance();
        // A date before 1970 with 750 ms must come back with the same seconds and 0 ms.
        cal.set(1965, Calendar.MAY, 1, 12, 0, 0);
        cal.set(Calendar.MILLISECOND, 750);
        Timestamp timestamp = SQLUtil.getNormalisedTimestamp(cal.getTime());
        cal.set(Calendar.MILLISECOND, 0);
        assertEquals(timestamp.getTime(), cal.getTimeInMillis());
    }

    @Test
    public void joinSelectAndTableWhereClauseKeepTheirColumns() throws SQLException {
        // Two people and two pets. Pet Tom belongs to person 2.
        mConnection.createStatement().execute(
            "INSERT INTO PERSON VALUES (1, 'Ann', 1), (2, 'Bob', 1); INSERT INTO PET VALUES (1, 'Rex'), (2, 'Tom')");
        String sql = SQLUtil.createSelectSQLWithJoin(new ArrayList(Arrays.asList("PERSON", "PET")),
            Arrays.asList(Arrays.asList(NAME), Arrays.asList(NAME)),
            Arrays.asList(new ColumnDefinition("PERSON.ID", Types.INTEGER), new ColumnDefinition("PET.OWNER_ID", Types.INTEGER)));
        // The two 2s bind to the PERSON.ID and PET.OWNER_ID conditions in order, giving Bob with
        // Tom.
        assertEquals(query(sql, Arrays.asList(2, 2)), Arrays.asList(Arrays.asList("Bob", "Tom")));

        StringBuffer count = new StringBuffer("SELECT COUNT(*) FROM PERSON, PET");
        SQLUtil.appendWhereClauseWithTableName(count, Arrays.asList("NAME"), "PET", null);
        // The condition is qualified as PET.NAME. Two people cross-joined with the single pet Tom
        // give a COUNT of 2, which H2 returns as a long.
        assertEquals(query(count.toString(), Arrays.asList("Tom")), Arrays.asList(Arrays.asList(2L)));
    }

    @Test
    public void insertSelectTakesOverrideValuesForSourceColumns() throws SQLException {
        mConnection.createStatement().execute("INSERT INTO PERSON VALUES (7, 'Ann', 1)");
        // OWNER_ID is filled from ID and NAME from NAME, filtered by ID. The map replaces the
        // source NAME with the quoted SQL literal 'Rex', so the new pet row is (7, 'Rex').
        PreparedStatement ps = mConnection.prepareStatement(SQLUtil.createInsertSelectSQL("PET", "PERSON",
            Arrays.asList(OWNER_ID, NAME), Arrays.asList(ID, NAME), Arrays.asList(ID),
            Collections.singletonMap(NAME, "'Rex'")));
        SQLUtil.populatePreparedStatement(ps, Arrays.asList(7));
        assertEquals(ps.executeUpdate(), 1);
        assertEquals(query("SELECT * FROM PET", Collections.EMPTY_LIST), Arrays.asList(Arrays.asList(7, "Rex")));
    }

    @Test
    public void batchResultsFailOnlyOnExecuteFailed() throws SQLException {
        // Row counts, including 0, and SUCCESS_NO_INFO pass. Only EXECUTE_FAILED throws, and the
        // message names its index.
        SQLUtil.validateBatchResults(new int[] {1, 0, Statement.SUCCESS_NO_INFO});
        SQLException e = expectThrows(SQLException.class,
            () -> SQLUtil.validateBatchResults(new int[] {1, Statement.EXECUTE_FAILED}));
        assertTrue(e.getMessage().startsWith("Statement index 1 "), e.getMessage());
        // An empty sort preference yields no ORDER BY text at all.
        assertEquals(SQLUtil.createOrderByClause(new SortPreference(), new Columns()), "");
    }
}
