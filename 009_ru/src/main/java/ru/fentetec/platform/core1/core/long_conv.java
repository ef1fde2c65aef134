/*
 * Drives the long_conv database package through three separate calls. One passes table, source
 * column, target column and owner names. One passes a single row identifier, and one takes no
 * arguments. The class keeps no Java state, so each call stands alone on the current connection
 * and closes its own statement.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class long_conv implements ru.fentetec.platform.business.runtime.core.long_conv.Service {
    public void init_conversion(Varchar2 p_table, Varchar2 p_from_column, Varchar2 p_to_column, Varchar2 p_owner) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection()
                    .prepareCall("begin long_conv.init_conversion(?,?,?,?); end;");
            StatementTools.setVarchar2(cs, 1, p_table);
            StatementTools.setVarchar2(cs, 2, p_from_column);
            StatementTools.setVarchar2(cs, 3, p_to_column);
            StatementTools.setVarchar2(cs, 4, p_owner);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("long_conv.init_conversion call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * The RowId travels as text, and chartorowid converts it back inside the block. A null p_rowid
     * throws NullPointerException at toVarchar2 after the statement is prepared. That exception
     * passes the SQLException catch unwrapped, while finally still closes the statement.
     */
    public void add_rowid(RowId p_rowid) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection()
                    .prepareCall("begin long_conv.add_rowid(chartorowid(?)); end;");
            StatementTools.setVarchar2(cs, 1, p_rowid.toVarchar2());
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("long_conv.add_rowid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    public void convert_rows() {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection()
                    .prepareCall("begin long_conv.convert_rows(); end;");
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("long_conv.convert_rows call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

}
