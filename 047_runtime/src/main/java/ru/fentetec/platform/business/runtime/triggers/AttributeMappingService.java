/*
 * Decides whether an update to some columns of a class involves mapped attributes, and switches a
 * database-side mapping routine on. get parses a "CLASS.COLUMNS" string when the global setting
 * allows it, then takes the class DAO's current connection and unwraps an instance of this class
 * from it. The instance looks up which columns are mapped from the class, and the service is
 * returned when any of them occurs in the updated columns. Mapped-column lists are cached across
 * all instances per class id, and enable runs a PL/SQL call on the instance's connection.
 */
package ru.fentetec.platform.business.runtime.triggers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class AttributeMappingService {

    private static final ILogger LOGGER = Logger.getLogger(AttributeMappingService.class);

    /**
     * Keyed by upper-cased class id and filled once per class; a failed query yields null, which
     * computeIfAbsent does not store, so that class is queried again next time.
     */
    private static final Map<String, List<String>> STORED_COLUMNS = Collections.synchronizedMap(new TreeMap<String, List<String>>());

    private Connection connection;

    public static Optional<AttributeMappingService> get(String updatedColumns) {

        // When the setting is off no parsing or database lookup happens at all.
        if (GlobalSettings.get().getEnableAttributeMappingService()) {
            return Optional.ofNullable(getService(updatedColumns));
        } else {
            return Optional.empty();
        }

    }

    public AttributeMappingService(final Connection connection) {
        this.connection = connection;
    }

    private static AttributeMappingService getService(String updatedColumns) {

        if (updatedColumns == null || updatedColumns.isEmpty()) return null;

        String classId = null;
        String columns = null;
        try {
            // The limit of 2 keeps later dots in the column part: "acct.name,sum" gives class
            // "ACCT" and columns "NAME,SUM". Input without a dot yields one element, so reading
            // index 1 throws and the catch returns null.
            String[] splitted = updatedColumns.toUpperCase().split("\\.", 2);
            classId = splitted[0];
            columns = splitted[1];
            if (classId == null || classId.isEmpty()
                    || columns == null || columns.isEmpty()) {
                return null;
            } else {
                classId = classId.toUpperCase();
            }
        } catch (Exception e) {
            return null;
        }

        // A service is found only if this class's current connection wraps one.
        Connection cn = DataSourceService.getClassDAO(classId).getCurrentConnection();

        try {
            if (cn.isWrapperFor(AttributeMappingService.class)) {

                AttributeMappingService ams = cn.unwrap(AttributeMappingService.class);

                List<String> mappedColumns = ams.getMappedColumns(classId);
                if (mappedColumns != null) {
                    for (String mappedColumn : mappedColumns) {
                        // This is a substring test on the raw column text, so a mapped column
                        // "NAME" also matches "FULL_NAME".
                        if (columns.indexOf(mappedColumn) >= 0) {
                            return ams;
                        }
                    }
                }

            }

        } catch (SQLException e) {
            LOGGER.error("Get AttributeMappingService error: " + e.getMessage(), e);
        }

        return null;

    }

    private List<String> getMappedColumns(String classId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Get mapped columns, classId: [" + classId + "]");
        }
        return STORED_COLUMNS.computeIfAbsent(classId, key -> {
            // Selects the non-deleted columns mapped from the class whose source column with the
            // same qual exists in that class, is not deleted and has no flags; $$$ is filled in by
            // JDBCUtil.replaceOwner.
            String sql = "select distinct column_name from $$$.class_tab_columns ctl1\n" +
                    "where mapped_from = ? and deleted = '0'\n" +
                    "and exists(\n" +
                    "select 1 from class_tab_columns ctl2\n" +
                    "where ctl2.class_id = ctl1.mapped_from\n" +
                    "and ctl2.qual = ctl1.qual\n" +
                    "and ctl2.deleted = '0'\n" +
                    "and ctl2.flags is null)";
            try (PreparedStatement ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql))) {
                ps.setString(1, key);
                ResultSet rs = ps.executeQuery();

                List<String> list = new ArrayList<>();

                while (rs.next()) {
                    list.add(rs.getString("COLUMN_NAME"));
                }

                return list;

            } catch (Exception e) {
                LOGGER.error("Get mapped columns error: " + e.getMessage(), e);
                return null;
            }
        });

    }

    public void enable() {
        set(true);
    }

    /**
     * Errors are only logged, so a caller of enable cannot tell whether the routine ran.
     */
    private void set(boolean enabled) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("attribute mapping service, enabled = " + (enabled ? "1" : "0"));
        }

        String sql = "begin $$$.attribute_mapping_service." + (enabled ? "enable" : "disable") + "; end;";

        try (PreparedStatement ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql))) {
            ps.executeUpdate();
        } catch (Exception e) {
            LOGGER.error("attribute mapping service error: " + e.getMessage(), e);
        }

    }

}
