/*
 * Loads the system menu once, at construction, by querying the VW_FAVORITES_SYS view through the
 * given connection and turning each row into a SystemMenuItem in query order; the list is then
 * read through an iterator or directly.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import ru.fentetec.platform.core.container.util.JDBCUtil;

public class SystemMenu {
    private ArrayList<SystemMenuItem> items_ = new ArrayList<SystemMenuItem>();

    public SystemMenu(Connection c) throws SQLException {
        // Keeps rows that carry a method or criterion, rows with no class, and class-only rows for
        // which NAV.IN_MENU(CLASS_ID, NULL) returns '1'; other class-only rows are dropped. Rows
        // come sorted by ID, then PARENT_ID, then POSITION.
        final String  sql =
                "SELECT ID, NAME, PARENT_ID, CLASS_ID, CRITERION_ID, METHOD_ID " +
                "  FROM $$$.\"VW_FAVORITES_SYS\" WHERE (METHOD_ID IS NOT NULL) " +
                "                                   OR (CRITERION_ID IS NOT NULL) " +
                "                                   OR (CLASS_ID IS NULL) " +
                "                                   OR (METHOD_ID IS NULL AND CRITERION_ID IS NULL AND CLASS_ID IS NOT NULL AND $$$.NAV.IN_MENU(CLASS_ID, NULL) = '1')" +
                "  ORDER BY ID, PARENT_ID, POSITION";
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            while (rs != null && rs.next()) {
                items_.add(new SystemMenuItem(rs));
            }
        }
        finally {
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
    }

    public Iterator<SystemMenuItem> getMenuItemsIterator() {
        return items_.iterator();
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this menu.
     */
    public ArrayList<SystemMenuItem> getMenuItems() {
        return items_;
    }
}
