/*
 * Holds the table name and seven column names with their JDBC type codes, and groups all seven
 * into one list that the JDBC DAO selects.
 */
package au.com.garravio.common.event.dao;

import au.com.garravio.common.util.ColumnDefinition;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Table definition for SYSTEM_EVENT_TYPE table.
 */
public class LogEventTypeTableDef {

    public static final String TABLE_NAME = "SYSTEM_EVENT_TYPE";

    /**
     * Each definition pairs a column name, which the DAO uses to read result columns, with its
     * java.sql.Types code.
     */
    public static final ColumnDefinition COL_EVENT_TYPE_KEY
        = new ColumnDefinition("EVENT_TYPE_KEY", Types.NUMERIC);
    public static final ColumnDefinition COL_CODE
        = new ColumnDefinition("CODE", Types.VARCHAR);
    public static final ColumnDefinition COL_DESCRIPTION
        = new ColumnDefinition("DESCRIPTION", Types.VARCHAR);
    public static final ColumnDefinition COL_DETAIL_TYPE
        = new ColumnDefinition("DETAIL_TYPE", Types.VARCHAR);
    public static final ColumnDefinition COL_MESSAGE_FORMAT
        = new ColumnDefinition("MESSAGE_FORMAT", Types.VARCHAR);
    public static final ColumnDefinition COL_AFFECTED_ENTITY_TYPE
        = new ColumnDefinition("AFFECTED_ENTITY_TYPE", Types.VARCHAR);
    public static final ColumnDefinition COL_EVENT_DATA_VALUE_TYPE
        = new ColumnDefinition("EVENT_DATA_VALUE_TYPE", Types.VARCHAR);

    /**
     * This must stay after the column constants: static fields initialize in declaration order, so
     * moving it up would fill it with nulls. Callers cannot change the list.
     */
    public static final List COL_GROUP_ALL = Collections.unmodifiableList(Arrays.asList(
        new Object[]{
            COL_EVENT_TYPE_KEY,
            COL_CODE,
            COL_DESCRIPTION,
            COL_DETAIL_TYPE,
            COL_MESSAGE_FORMAT,
            COL_AFFECTED_ENTITY_TYPE,
            COL_EVENT_DATA_VALUE_TYPE,
        }
    ));

}
