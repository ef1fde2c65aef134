package ru.fentetec.platform.view.favorites.service;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.view.favorites.utils.FavoriteNvarchar2Utils;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuItem;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItem;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumn;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilter;

/**
 *
 * Класс для отработки запросов в базу для избранного
 */
public class Queries2DBFavorite {

    /**
     * The block returns the new item's identifier through the first, VARCHAR out parameter; inputs
     * sit at positions 2 to 6 as name, class, view, collection, properties.
     */
    public static String addMenuItem(Connection c, String name, String classID, String viewID, String collectionID, String properties) throws SQLException {
        ResultSet rs = null;
        CallableStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql += " begin ?:=$$$.fvr.create_item(?,?,?,?,?); commit; end; begin a_t; end; end;";

            // prepareCall is needed because of the out parameter; the other writes have none and
            // use prepareStatement.
            st = c.prepareCall(JDBCUtil.replaceOwner(sql));
            st.registerOutParameter(1, Types.VARCHAR);
            st.setString(2, name);
            st.setString(3, classID);
            st.setString(4, viewID);
            st.setString(5, collectionID);
            st.setString(6, properties);
            st.executeUpdate();
            return st.getString(1);
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Because the commit is autonomous, the deletion remains even if the caller later rolls back
     * its own transaction.
     */
    public static void deleteMenuItem(Connection c, String itemID) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql += " begin $$$.fvr.delete_item(?); commit; end; begin a_t; end; end;";

            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, itemID);
            st.executeUpdate();
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
    }

    public static void updateMenuItem(Connection c, String itemID, String name, String properties) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql += " begin $$$.fvr.rename_item(?, ?, ?); commit; end; begin a_t; end; end;";

            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            st.setString(1, itemID);
            st.setString(2, name);
            st.setString(3, properties);
            st.executeUpdate();
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Добавляет набор настроек о колонках из таблицы
     *
     * @param c        - объект подключения
     * @param itemID   - идентификатор настройки
     * @param items    - список колонок для добавления
     */
    public static void addUserMenuViewColumns(Connection c, String itemID, List<UserMenuViewColumn> items) throws SQLException {
        // Null or empty lists return before any SQL is built, so an empty begin/commit block is
        // never sent.
        if (items == null || items.size() == 0) return;

        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            int i = items.size();
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql += " begin ";
            // One create_filter call with three placeholders is appended per column, so two
            // columns give six placeholders.
            while (i-- > 0) {
                // The five literal nulls occupy the positions where the filter variant binds its
                // minimum and maximum values and conditions and its text condition.
                sql += "$$$.fvr.create_filter(?, ?, null, null, null, null, null, ?);";
            }
            sql += "commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            i = 0;
            // Binding follows the order the calls were appended: for two columns, parameters 1 to
            // 3 take the first column's item, index and properties, and 4 to 6 the second's.
            for (UserMenuViewColumn vc : items) {
                st.setString(++i, itemID);
                st.setInt(++i, vc.getIndex());
                st.setString(++i, vc.getProperties());
            }
            st.executeUpdate();
        } finally {
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
    }

    public static void addUserMenuViewFilter(Connection c, String itemID, List<UserMenuViewFilter> items, String textFilter) throws SQLException {
        // Only a null list returns early; an empty list still runs a block holding just the
        // trailing text-filter call.
        if (items == null) return;

        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            int i = items.size();
            String sql = "begin declare procedure a_t is pragma autonomous_transaction;";
            sql += " begin ";
            while (i-- > 0) {
                // Eight placeholders per filter: item, index, minimum value, maximum value,
                // minimum condition, maximum condition, text condition, then alias after two
                // literal nulls.
                sql += "$$$.fvr.create_filter(?, ?, ?, ?, ?, ?, ?, null, null, ?);";
            }
            // Stores the text filter under index -1 with placeholders for the item and the text
            // only; two filters give 2×8+2 = 18 placeholders in all.
            sql += "$$$.fvr.create_filter(?, -1, null, null, null, null, ?);";
            sql += "commit; end; begin a_t; end; end;";
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            i = 0;
            for (UserMenuViewFilter vf : items) {
                // Decided per filter from the item and alias; when true, a non-null minimum value
                // and text condition go through Nvarchar2Utils.encodeNationalString, while null
                // values are bound as they are.
                boolean nVarchar2 = FavoriteNvarchar2Utils.isNvarchar2(itemID, vf.getAlias());
                st.setString(++i, itemID);
                st.setInt(++i, vf.getIndex());
                if (nVarchar2 && vf.getMinConditionValue() != null) {
                    st.setString(++i, Nvarchar2Utils.encodeNationalString(vf.getMinConditionValue()));
                } else {
                    st.setString(++i, vf.getMinConditionValue());
                }
                st.setString(++i, vf.getMaxConditionValue());
                st.setString(++i, vf.getMinCondition());
                st.setString(++i, vf.getMaxCondition());
                if (nVarchar2 && vf.getTextCondition() != null) {
                    st.setString(++i, Nvarchar2Utils.encodeNationalString(vf.getTextCondition()));
                } else {
                    st.setString(++i, vf.getTextCondition());
                }
                st.setString(++i, vf.getAlias());
            }
            // The running counter places these two after the last filter's alias, e.g. at 17 and
            // 18 for two filters, or at 1 and 2 for an empty list.
            st.setString(++i, itemID);
            st.setString(++i, textFilter);
            st.executeUpdate();
        } finally {
            if (st != null) st.close();
            if (rs != null) rs.close();
        }
    }

    public static List<SystemMenuItem> getSystemMenuItems(Connection c) throws SQLException {
        List<SystemMenuItem> result = new ArrayList<>();
        // Keeps rows with a method or criterion, rows without a class, and bare class rows only
        // when $$$.NAV.IN_MENU(CLASS_ID, NULL) returns '1'; results come ordered by ID, then
        // PARENT_ID, then POSITION.
        String sql = "SELECT ID, NAME, PARENT_ID, CLASS_ID, CRITERION_ID, METHOD_ID FROM $$$.\"VW_FAVORITES_SYS\" " +
                "WHERE (METHOD_ID IS NOT NULL) OR (CRITERION_ID IS NOT NULL) OR (CLASS_ID IS NULL) OR (METHOD_ID IS NULL AND CRITERION_ID IS NULL AND " +
                "CLASS_ID IS NOT NULL AND $$$.NAV.IN_MENU(CLASS_ID, NULL) = '1') ORDER BY ID, PARENT_ID, POSITION";
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();

            while (rs != null && rs.next()) {
                result.add(new SystemMenuItem(rs));
            }
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
        return result;
    }

    public static List<UserMenuItem> getUserMenuItems(Connection c) throws SQLException {
        List<UserMenuItem> result = new ArrayList<>();
        // Reads every row of VW_FAVORITES sorted by name; this SQL applies no filter of its own.
        String sql = "SELECT f.id, f.name, f.class_id, f.criterion_id, f.collection_id, f.properties, f.method_id, f.parent_id, f.position FROM $$$.\"VW_FAVORITES\" f order by name";
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            st = c.prepareStatement(JDBCUtil.replaceOwner(sql));
            rs = st.executeQuery();

            while (rs != null && rs.next()) {
                result.add(new UserMenuItem(rs));
            }
        } finally {
            if (st != null) {
                st.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
        return result;
    }
}
