/*
 * Loads the favorites menu once, at construction, from the VW_FAVORITES view, building one
 * UserMenuItem per row in name order; the list is then read through an iterator or directly.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import ru.fentetec.platform.core.container.util.JDBCUtil;

public class UserMenu {
    private ArrayList<UserMenuItem> items_ = new ArrayList<UserMenuItem>();

    public UserMenu(Connection c) throws SQLException {
        // No rows are filtered out and sorting is by name only, so parent_id and position are read
        // but do not affect the order of items.
        final String sql =
                "SELECT f.id, f.name, f.class_id, f.criterion_id, f.collection_id, f.properties, " +
                "       f.method_id, f.parent_id, f.position " +
                "FROM $$$.\"VW_FAVORITES\" f " +
                "order by name";
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();
            while (rs != null && rs.next()) {
                items_.add(new UserMenuItem(rs));
            }
        }
        finally {
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
    }

    public Iterator<UserMenuItem> getMenuItemsIterator() {
        return items_.iterator();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<UserMenuItem> getMenuItems() {
        return items_;
    }
}
