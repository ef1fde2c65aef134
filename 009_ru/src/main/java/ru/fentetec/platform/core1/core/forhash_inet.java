/*
 * Wraps the forhash_inet database package, matching the preceding class method for method with the
 * same bindings and positions. The two classes are separate copies, so a change to a binding order
 * in one does not reach the other. Each method takes the current connection from SystemDAO, binds
 * through StatementTools, executes, reads any OUT values, and closes its statement in finally. A
 * SQLException is rethrown as a CoreRuntimeException carrying the routine name.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class forhash_inet implements ru.fentetec.platform.business.runtime.core.forhash_inet.Service {

    /**
     * Nothing is bound or read here. A failure in prepare or execute is rethrown, and the
     * statement is still closed by finally.
     */
    public void close() {
        PreparedStatement stmt = null;
        String sql = "begin forhash_inet.close; end;";
        try {
            stmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.close call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

    public void open() {
        PreparedStatement stmt = null;
        String sql = "begin forhash_inet.open; end;";
        try {
            stmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.open call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

    /**
     * Returns the Null number only until execution succeeds, at which point getNumber fills the
     * result with the function's value. PASSWD and SETFILE fill positions 2 and 3 in that order.
     */
    public Number init(Varchar2 PASSWD, Varchar2 SETFILE) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash_inet.init(?, ?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, PASSWD);
            StatementTools.setVarchar2(cs, 3, SETFILE);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.init call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Differs from init only in binding PASSWD through setRaw.
     */
    public Number initr(Raw PASSWD, Varchar2 SETFILE) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash_inet.initr(?, ?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            StatementTools.setRaw(cs, 2, PASSWD);
            StatementTools.setVarchar2(cs, 3, SETFILE);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.initr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    public Number uninit() {
        Number result = Null.toNumber();
        // The function is called without parentheses, as PL/SQL allows for a routine that takes no
        // arguments.
        String sql = "begin ? := forhash_inet.uninit; end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.uninit call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Returns the function value and also overwrites the caller's RES with the OUT value at
     * position 5. The four inputs map to positions 2 through 5 in argument order.
     */
    public Number calc(Varchar2 CLIENT, Varchar2 INDATE, Varchar2 BUF, Varchar2 RES) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash_inet.calc(?,?,?,?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, CLIENT);
            StatementTools.setVarchar2(cs, 3, INDATE);
            StatementTools.setVarchar2(cs, 4, BUF);
            StatementTools.setVarchar2(cs, 5, RES);
            // Registering the same index that was just set passes RES in both directions. The
            // value sent in is the caller's current RES.
            StatementTools.registerVarchar2(cs, 5);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            StatementTools.getVarchar2(cs, 5, RES);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.calc call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Like calc, but BUF and RES are Raw. RES is set, registered and read back with the Raw
     * variants, so its output lands in the caller's Raw object.
     */
    public Number calcr(Varchar2 CLIENT, Varchar2 INDATE, Raw BUF, Raw RES) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash_inet.calcr(?,?,?,?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, CLIENT);
            StatementTools.setVarchar2(cs, 3, INDATE);
            StatementTools.setRaw(cs, 4, BUF);
            StatementTools.setRaw(cs, 5, RES);
            StatementTools.registerRaw(cs, 5);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            StatementTools.getRaw(cs, 5, RES);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.calcr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Returns nothing directly. The message text comes back only by way of ERRORMESS, which is
     * bound as IN OUT at position 2.
     */
    public void err_msg(Number ERRORNO, Varchar2 ERRORMESS) {
        String sql = "begin forhash_inet.err_msg(?, ?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.setNumber(cs, 1, ERRORNO);
            StatementTools.setVarchar2(cs, 2, ERRORMESS);
            // Without this registration, the getVarchar2 call below could not read position 2.
            StatementTools.registerVarchar2(cs, 2);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 2, ERRORMESS);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.err_msg call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Two string inputs and no outputs, so a plain PreparedStatement is used and the executeUpdate
     * count is discarded.
     */
    public void add_port(Varchar2 DB_INST, Varchar2 PORT) {
        PreparedStatement stmt = null;
        String sql = "begin forhash_inet.add_port(?, ?); end;";
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            stmt = DBconnection.prepareStatement(sql);
            StatementTools.setVarchar2(stmt, 1, DB_INST);
            StatementTools.setVarchar2(stmt, 2, PORT);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash_inet.add_port call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

}
