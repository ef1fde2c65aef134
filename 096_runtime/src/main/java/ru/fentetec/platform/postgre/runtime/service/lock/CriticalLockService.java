package ru.fentetec.platform.postgre.runtime.service.lock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.Supplier;

import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * The critical lock: the RTL_LOCKS row of object id 1, held by one user at a time. Each call runs
 * in a transaction of its own on the connection the supplier gives there, and commits.
 */
final class CriticalLockService {
    private static final int CRITICAL_LOCK_ID = 1;

    private CriticalLockService() {
    }

    /**
     * Takes the critical lock for the user unless another user holds it; lock_active (the
     * LOCK_ACTIVE setting) is kept in the row's INFO.
     */
    static void set_critical_rtl_lock(Number p_user_id, int lock_active, Supplier<Connection> connection) {
        TransactionContext.executeAutonomously(() -> {
            try {
                Connection cn = connection.get();
                Number holder = null;
                boolean exists = false;
                try (PreparedStatement ps = cn.prepareStatement("select USER_ID from RTL_LOCKS where ID = ? for update")) {
                    ps.setInt(1, CRITICAL_LOCK_ID);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            exists = true;
                            holder = new Number(rs.getBigDecimal(1));
                        }
                    }
                }
                if (exists && !holder.isNull_booleanValue() && !holder.eq(p_user_id).booleanValue()) {
                    return;
                }
                String sql = exists
                        ? "update RTL_LOCKS set USER_ID = ?, TIME = current_timestamp, OBJECT = ?, SUBJECT = ?, INFO = ? where ID = ?"
                        : "insert into RTL_LOCKS (USER_ID, TIME, OBJECT, SUBJECT, INFO, ID) values (?, current_timestamp, ?, ?, ?, ?)";
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    Statement.set(ps, 1, p_user_id);
                    ps.setString(2, String.valueOf(CRITICAL_LOCK_ID));
                    ps.setString(3, "CRITICAL");
                    ps.setString(4, String.valueOf(lock_active));
                    ps.setInt(5, CRITICAL_LOCK_ID);
                    ps.executeUpdate();
                }
                TransactionContext.get().commitTransaction();
            } catch (SQLException | TransactionWarningException e) {
                throw new CoreRuntimeException(e);
            }
        });
    }

    /**
     * Releases the critical lock if the user holds it.
     */
    static void del_critical_rtl_lock(Number p_user_id, Supplier<Connection> connection) {
        TransactionContext.executeAutonomously(() -> {
            try (PreparedStatement ps = connection.get().prepareStatement("delete from RTL_LOCKS where ID = ? and USER_ID = ?")) {
                ps.setInt(1, CRITICAL_LOCK_ID);
                Statement.set(ps, 2, p_user_id);
                ps.executeUpdate();
                TransactionContext.get().commitTransaction();
            } catch (SQLException | TransactionWarningException e) {
                throw new CoreRuntimeException(e);
            }
        });
    }
}
