/*
 * Resets package state for the current session. The packages held in SessionContext are removed
 * first; then, on Oracle only, the database's own package state is reset by an anonymous PL/SQL
 * block on the current connection.
 */
package ru.fentetec.platform.business.runtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.SQLDialect;

public class SessionPackage {

    /**
     * Database-specific reset of the package state of the database session (for Oracle,
     * dbms_session.reset_package).
     */
    public interface Service {
        void reset_package();
    }

    /**
     * Defaults to a forced removal.
     */
    public static void reset_package() {
        reset_package(true);
    }

    public static void reset_package(boolean force) {
        // Any exception from either step is caught here, so this method never throws. If
        // removePackages fails, the database reset is skipped.
        try {
            SessionContext.get().removePackages(force);
            reset_package_state();
        } catch (Exception ex) {
        }
    }

    private static void reset_package_state() {
        if (OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE) {
            Connection connection = OperationContext.get().getCurrentConnection();
            PreparedStatement statement = null;
            try {
                statement = connection.prepareStatement("begin dbms_session.reset_package; end;");
                statement.execute();
            } catch (SQLException e) {
                throw new CoreRuntimeException("dbms_session.reset_package call", e);
            } finally {
                // Runs whether or not execute succeeded.
                Statement.close(statement);
            }
        }
    }
}
