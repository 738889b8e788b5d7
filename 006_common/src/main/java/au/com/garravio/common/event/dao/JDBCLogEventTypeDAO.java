/*
 * Reads the event type table in one query and turns each row into a LogEventType. findAll owns the
 * connection, statement and result set for the call and hands them to close before returning;
 * toLogEventType maps a single row by column name.
 */
package au.com.garravio.common.event.dao;

import au.com.garravio.common.dao.DAOException;
import au.com.garravio.common.dao.jdbc.JDBCDataSourceDAO;
import au.com.garravio.common.event.LogEventType;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC implementation of the log event type DAO.
 */
public class JDBCLogEventTypeDAO extends JDBCDataSourceDAO implements LogEventTypeDAO {

    private static final Trace trace = Trace.getTrace(JDBCLogEventTypeDAO.class);

    public List findAll() throws DAOException {
        trace.debug("findAll: start");
        // The column list comes from COL_GROUP_ALL, so every column toLogEventType reads is in the
        // select.
        String sql = SQLUtil.createSelectSQL(
            LogEventTypeTableDef.TABLE_NAME,
            LogEventTypeTableDef.COL_GROUP_ALL,
            null
        );

        // Kept null until assigned so the finally block passes whatever was opened to close, even
        // when an earlier step fails.
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List result;
        try {
            conn = getConnection();
            if (trace.isDebugEnabled()) {
                trace.debug("findAll: sql=" + sql);
            }
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            // An empty result set yields an empty list, not null.
            result = new ArrayList();

            while (rs.next()) {
                result.add(toLogEventType(rs));
            }
        } catch (SQLException e) {
            trace.warn("findAll: " + e.getMessage(), e);
            // SQL failures reach callers only as DAOException, with the SQLException kept as its
            // cause.
            throw new DAOException(e.getMessage(), e);
        } finally {
            close(rs, ps, conn);
        }

        trace.debug("findAll: end");

        return result;
    }

    private LogEventType toLogEventType(ResultSet rs) throws SQLException {
        // EVENT_TYPE_KEY is a NUMERIC column read with getString, so the id is its string form;
        // SQL NULL in any column becomes a null field.
        String uniqueId = rs.getString(LogEventTypeTableDef.COL_EVENT_TYPE_KEY.getColumnName());
        String code = rs.getString(LogEventTypeTableDef.COL_CODE.getColumnName());
        String detailType = rs.getString(LogEventTypeTableDef.COL_DETAIL_TYPE.getColumnName());
        String messageFormat = rs.getString(LogEventTypeTableDef.COL_MESSAGE_FORMAT.getColumnName());
        LogEventType result = new LogEventType(uniqueId, code, detailType, messageFormat);

        // Populate the remaining fields.
        result.setEventDataValueType(rs.getString(LogEventTypeTableDef.COL_EVENT_DATA_VALUE_TYPE.getColumnName()));
        result.setAffectedEntityType(rs.getString(LogEventTypeTableDef.COL_AFFECTED_ENTITY_TYPE.getColumnName()));
        result.setDescription(rs.getString(LogEventTypeTableDef.COL_DESCRIPTION.getColumnName()));

        return result;
    }

}
