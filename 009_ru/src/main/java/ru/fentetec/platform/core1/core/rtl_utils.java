/*
 * Calls the database procedure rtl_utils.check_option_jgs on the current operation's connection,
 * passing the job id as its only argument and turning any SQL failure into a CoreRuntimeException.
 */
package ru.fentetec.platform.core1.core;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class rtl_utils implements ru.fentetec.platform.business.runtime.core.rtl_utils.Service {
    @Override

    public void check_option_jgs(Varchar2 job_id) {
        // Try-with-resources closes the statement whether or not the call succeeds; the connection
        // comes from the operation context and is not closed here.
        try (PreparedStatement ps = OperationContext.get().getCurrentConnection()
                .prepareStatement(JDBCUtil.replaceOwner("begin $$$.rtl_utils.check_option_jgs(?); end;"))) {
            StatementTools.setVarchar2(ps, 1, job_id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl_utils.check_option_jgs call", e);
        }
    }
}
