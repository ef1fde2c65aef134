/*
 * Recreates the table of a class flagged as temporary, on PostgreSQL only. The table name comes
 * from the CLASS_TABLES and CLASSES metadata, and a permanent table of that name in
 * information_schema aborts the call. Otherwise one statement drops the table and runs the DDL
 * supplied by DDLManager on the current operation's connection. Any failure reaches the caller as
 * CoreRuntimeException.
 */
package ru.fentetec.platform.business.app.runtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.ScrollableResults;

public class CreateTempTableService {

    /**
     * Created eagerly at class load; get() is package-private, so only code in this package
     * reaches it.
     */
    private static CreateTempTableService INSTANCE = new CreateTempTableService();

    static CreateTempTableService get() {
        return INSTANCE;
    }

    /**
     * Пересоздать временную таблицу указанного класса (только для PostgreSQL).
     *
     * @param P_CLASS_ID идентификатор класса, для которого создается временная таблица.
     */
    public void createTempTable(Varchar2 P_CLASS_ID) {
        try {
            // On any other database the call returns silently, without even looking up the table
            // name.
            if (!isPg()) {
                return;
            }
            String tabName = getTableName(P_CLASS_ID.getValue());

            Connection conn = OperationContext.get().getCurrentConnection();
            // таблица с таким именем не должна быть постоянной
            PreparedStatement st = conn.prepareStatement("select * from information_schema.tables where table_name = ?"
                    + " and table_type='BASE TABLE'");
            try {
                st.setString(1, tabName);
                ResultSet rs = st.executeQuery();
                // A row here means a permanent table already has this name, and the drop below
                // would destroy it.
                if (rs != null && rs.next()) {
                    throw new CoreRuntimeException("Table " + tabName + " is not temp table");
                }
            } finally {
                st.close();
            }
            // The quoted name keeps its exact case; drop and DDL go in one statement string, and
            // "if exists" keeps the first creation from failing.
            String sql = "drop table if exists \"" + tabName + "\";\n\n";
            // May block until DDLManager finishes its background load, and throws if no DDL was
            // generated for this exact name.
            sql += DDLManager.get().getDdl(tabName);

            st = conn.prepareStatement(sql);
            try {
                st.execute();
            } finally {
                st.close();
            }
        } catch (Exception e) {
            // Every exception, including the CoreRuntimeException raised above and no_data_found
            // or too_many_rows from the lookup, is wrapped once more here.
            throw new CoreRuntimeException(e);
        }
    }

    private boolean isPg() {
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
    }

    private String getTableName(String classId) {
        String tabName = "";
        // получим имя временной таблицы
        ScrollableResults selectTableName = null;
        try {
            // Only classes with temp_type D or P match; a fetch size of 2 is enough to tell one
            // row from several.
            selectTableName = QueryHelper
                    .scroll(
                            QueryHelper
                                    .createExtendedSQLQuery(
                                            "select  a1.temp_type, b1.table_name\n"
                                                    + "from CLASS_TABLES b1, CLASSES a1\n"
                                                    + "where a1.ID = :plp$1$1 and a1.ID = b1.CLASS_ID and a1.temp_type in ('D', 'P')",
                                            DataSourceService.getClassDAO("METACLASS"))
                                    .setString("plp$1$1", classId)
                                    .setFetchSize(2));
            if (selectTableName.next()) {
                tabName = (String) selectTableName.get()[1];
                if (selectTableName.next()) {
                    throw new rtl.too_many_rows();
                }
            } else {
                throw new rtl.no_data_found();
            }
        } finally {
            if (selectTableName != null) {
                selectTableName.close();
                selectTableName = null;
            }
        }
        // The table_name column itself may be null in the found row; the message then reads "Table
        // null not found".
        if (tabName == null) {
            throw new CoreRuntimeException("Table " + tabName + " not found");
        }
        return tabName;
    }

}
