/*
 * Looks up StaticObject records for a class and writes obj_static rows directly over JDBC. The
 * writes run on the metamodel DAO's current connection, so they take part in whatever transaction
 * that connection has. put_static adds one class/id pair, del_static removes every row for a
 * class, and each SQLException is rethrown wrapped in CoreRuntimeException.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.dao.StaticObjectAccess;
import ru.fentetec.platform.core.container.orm.StaticObject;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.Query;

public class StaticObjectAccessImpl implements StaticObjectAccess {

    @Override
    public StaticObject getStaticObject(String classId) {
        // A null class id returns null without running the query.
        if (classId == null) {
            return null;
        }
        Query query = MetaModelDAO.get().createQuery("select so from ru.fentetec.platform.core.container.orm.StaticObject so"
                + " where so.staticMetaClass = :CLS_ID");
        query.setCacheable(true);
        query.setString("CLS_ID", classId);

        // Only the first StaticObject for the class is returned; the query is cacheable.
        return (StaticObject) query.setMaxResults(1).uniqueResult();
    }

    @Override
    public void put_static(String p_class, String p_id) {
        PreparedStatement ps = null;
        try {
            // The statement is prepared on the DAO's current connection, not opened separately.
            // Nothing here commits.
            ps = MetaModelDAO.get().getCurrentConnection().prepareStatement("insert into obj_static(class_id, id) values (?, ?)");
            ps.setString(1, p_class);
            ps.setString(2, p_id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);

        } finally {
            // Closing in finally releases the statement whether the insert succeeded or threw.
            JDBCUtil.closeQuietly(ps);
        }

    }

    @Override
    public void del_static(String p_class) {
        PreparedStatement ps = null;

        try {
            // Deletes all obj_static rows for the class; a class with no rows is not an error.
            ps = MetaModelDAO.get().getCurrentConnection().prepareStatement("delete from obj_static where class_id = ?");
            ps.setString(1, p_class);
            ps.executeUpdate();

        } catch (SQLException e) {
            throw new CoreRuntimeException(e);

        } finally {
            JDBCUtil.closeQuietly(ps);
        }
    }
}
