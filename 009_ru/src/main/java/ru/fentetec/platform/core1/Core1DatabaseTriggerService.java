/*
 * Sets the valmgr.trigger_flag package variable on the connection that serves a class. The boolean
 * is sent in the character form from TypeUtils.bool2char and turned back by valmgr.char2bool.
 */
package ru.fentetec.platform.core1;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.util.TypeUtils;

public class Core1DatabaseTriggerService implements valmgr.DatabaseTriggerService {
    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

    public void setFlag(String classId, boolean value) {
        if(value){
            // Turning the flag on first flushes the cache through cache_mgr; turning it off does
            // not.
            cache_mgr.cache_flush();
        }
        PreparedStatement ps = null;
        try {
            ps = DataSourceService.getClassDAO(classId).getCurrentConnection()
                .prepareStatement("begin valmgr.trigger_flag := valmgr.char2bool(?); end;");
            StatementTools.setVarchar2(ps, 1, TypeUtils.bool2char(value));
            ps.executeUpdate();
        } catch (SQLException e) {
            // SQL errors surface as unchecked exceptions, and the statement is closed in every
            // case.
            throw new RuntimeException(e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }
}
