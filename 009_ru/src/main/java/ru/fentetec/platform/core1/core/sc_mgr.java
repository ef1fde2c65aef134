/*
 * Records a file entry in repl_files by running a PL/SQL block. A local procedure inside it is
 * declared as an autonomous transaction: it inserts the row and commits on its own. Because of
 * that, the insert is committed independently of the caller's transaction on the same connection.
 */
package ru.fentetec.platform.core1.core;

import java.sql.PreparedStatement;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class sc_mgr implements ru.fentetec.platform.business.runtime.core.sc_mgr.Service {

    @Override
    public void repl_file(String ses, String name, String tmp, String open_mode) {
        PreparedStatement ps = null;
        try {
            // The row id is taken from rep_id.nextval, and the four bind markers follow in ses,
            // name, tmp, open_mode order.
            String sql = "begin" + " " + "declare procedure a_t is pragma autonomous_transaction;" +
                    "begin insert into $$$.repl_files (id, ses, name, tmp, open_mode)"
                     + " " + "values(rep_id.nextval,?,?,?,?);" + "commit; end;" + " " +
                    "begin a_t;" + " " + "end; end;";
            ps= SystemDAO.get().getCurrentConnection()
                    .prepareStatement(JDBCUtil.replaceOwner(sql));
            // The plain Strings are wrapped in Varchar2 so the shared StatementTools binders can
            // be used.
            StatementTools.setVarchar2(ps, 1, new Varchar2(ses));
            StatementTools.setVarchar2(ps, 2, new Varchar2(name));
            StatementTools.setVarchar2(ps, 3, new Varchar2(tmp));
            StatementTools.setVarchar2(ps, 4, new Varchar2(open_mode));
            ps.executeUpdate();
        } catch(Throwable ignore) {
            ignore.printStackTrace();
            throw new RuntimeException(ignore);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }
}
