/*
 * Talks to a database-side attribute_mapping_service package and its column metadata over the
 * current connection that SystemDAO supplies. Every SQL string carries a $$$ owner placeholder,
 * which JDBCUtil.replaceOwner resolves before the statement is prepared. hasMappedColumns parses a
 * "CLASS.columns" string and checks the column text against the mapped column names for that
 * class. Those names are loaded once per class and then served from the storedColumns cache.
 * enable and disable share one helper that calls the matching procedure.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class AttributeMappingService
        implements ru.fentetec.platform.business.runtime.triggers.AttributeMappingService.Service {
    private static final ILogger LOGGER = Logger.getLogger(AttributeMappingService.class);

    /**
     * Holds mapped column names keyed by upper-cased class id; nothing in this class ever removes
     * an entry once it is filled.
     */
    private Map<String, List<String>> storedColumns = new TreeMap<String, List<String>>();

    public String getVersion() {
        final String sql = "begin ? := $$$.attribute_mapping_service.get_version; end;";
        Connection connection = null;
        CallableStatement cs = null;
        try {
            connection = SystemDAO.get().getCurrentConnection();
            cs = connection.prepareCall(JDBCUtil.replaceOwner(sql));
            // Parameter 1 is the function result in the anonymous block, so it is registered as an
            // OUT VARCHAR before execution.
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.executeUpdate();
            return cs.getString(1);
        } catch (SQLException e) {
            // SQL errors yield a null version
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            JDBCUtil.closeQuietly(cs);
            JDBCUtil.closeQuietly(connection);
        }
        // Reached only after a SQLException, because the success path returns inside the try.
        return null;
    }

    public boolean hasMappedColumns(String updatedColumns) {
        if(updatedColumns == null || updatedColumns.length() == 0)
            return false;
        String classId = null;
        String columns = null;
        try {
            // The split limit of 2 means only the first dot separates the class from the columns.
            // For example, "emp.name,salary" gives classId "EMP" and columns "NAME,SALARY". Input
            // with no dot makes splitted[1] throw, and the catch turns that into false.
            String[] splitted = updatedColumns.toUpperCase().split("\\.", 2);
            classId = splitted[0];
            columns = splitted[1];
            if(classId == null || classId.length() == 0 || columns == null || columns.length() == 0)
                return false;
        } catch (Exception e) {
            return false;
        }
        List<String> mappedColumns = getMappedColumns(classId.toUpperCase());
        for (String mappedColumn : mappedColumns) {
            // This is a substring match, so a mapped column "NAME" also matches "FIRST_NAME"
            // inside the column text.
            if(columns.indexOf(mappedColumn) >= 0)
                return true;
        }
        return false;
    }

    private List<String> getMappedColumns(String classId) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // Selects the distinct non-deleted columns mapped from the class, but only where the
        // source class still has a non-deleted column with the same qual and null flags.
        final String sql = "select distinct column_name from $$$.class_tab_columns ctl1\n" +
                "where mapped_from = ? and deleted = '0'\n" +
                "and exists(\n" +
                "select 1 from class_tab_columns ctl2\n" +
                "where ctl2.class_id = ctl1.mapped_from\n" +
                "and ctl2.qual = ctl1.qual\n" +
                "and ctl2.deleted = '0'\n" +
                "and ctl2.flags is null)";
        List<String> list = null;
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("Get mapped columns, classId: [" + classId + "]");
        try {
            // On a cache hit the method returns without querying; the finally block still runs on
            // the null statement and result set.
            list = storedColumns.get(classId);
            if(list != null) {
                return list;
            }

            list =  new ArrayList<String>();

            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.setString(1, classId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                list.add(resultSet.getString("COLUMN_NAME"));
            }
            // The list is cached only after every row has been read. If an error occurs, the
            // partial list is returned uncached and the next call queries again.
            storedColumns.put(classId, list);
        } catch (Exception e) {
            LOGGER.error("Get mapped columns error: " + e.getMessage(), e);
        } finally {
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }
        return list;

    }

    @Override
    public void enable() {
        set(true);
    }

    @Override
    public void disable() {
        set(false);
    }

    private void set(boolean enabled) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        // The flag selects which procedure name is spliced into the block, enable or disable.
        final String sql = "begin $$$.attribute_mapping_service." + (enabled ? "enable" : "disable") + "; end;";
        if(LOGGER.isDebugEnabled())
            LOGGER.debug("attribute mapping service, enabled = " + (enabled ? "1" : "0"));
        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
            statement.executeUpdate();
        } catch (Exception e) {
            // Failures are logged and not rethrown, so enable and disable return normally even
            // when the call failed.
            LOGGER.error("attribute mapping service error: " + e.getMessage(), e);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }

    }

}
