/*
 * Exposes the forhash database package to Java callers. Each method runs one anonymous PL/SQL
 * block on the connection that SystemDAO reports as current. It binds its arguments through
 * StatementTools, executes the block, reads back any function result or OUT value, and closes the
 * statement in a finally block. A SQLException from any step is rethrown as a CoreRuntimeException
 * whose message names the routine. The class holds no fields, so nothing carries over between
 * calls on the Java side.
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

public class forhash implements ru.fentetec.platform.business.runtime.core.forhash.Service {

    /**
     * A PreparedStatement is enough here because the block takes no parameters and returns
     * nothing. The connection is left open and only the statement is closed, so later calls can
     * still use the same session.
     */
    public void close() {
        PreparedStatement stmt = null;
        String sql = "begin forhash.close; end;";
        try {
            stmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.close call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

    public void open() {
        PreparedStatement stmt = null;
        String sql = "begin forhash.open; end;";
        try {
            stmt = SystemDAO.get().getCurrentConnection().prepareStatement(sql);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.open call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

    /**
     * Returns the number that init produces. The result starts as the Null number and is filled
     * only by getNumber after a successful execute, so a failed call throws instead of returning a
     * value.
     */
    public Number init(Varchar2 PASSWD, Varchar2 SETFILE) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash.init(?, ?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            // Position 1 is the function's return slot. It must be registered as an OUT parameter
            // before executeUpdate, otherwise it could not be read afterwards.
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, PASSWD);
            StatementTools.setVarchar2(cs, 3, SETFILE);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.init call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Same flow as init, except that PASSWD is bound through setRaw rather than setVarchar2.
     */
    public Number initr(Raw PASSWD, Varchar2 SETFILE) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash.initr(?, ?); end;";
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
            throw new CoreRuntimeException("forhash.initr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The block's only placeholder is the function result, so position 1 is the sole binding.
     */
    public Number uninit() {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash.uninit; end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.uninit call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Returns the number that calc produces. RES is an IN OUT argument: the caller's RES object
     * carries a value in and is then handed to getVarchar2 to receive the value the database wrote
     * back.
     */
    public Number calc(Varchar2 CLIENT, Varchar2 INDATE, Varchar2 BUF, Varchar2 RES) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash.calc(?,?,?,?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, CLIENT);
            StatementTools.setVarchar2(cs, 3, INDATE);
            StatementTools.setVarchar2(cs, 4, BUF);
            // Position 5 is both set and registered, which makes it IN OUT. Dropping the set would
            // make it a pure output, and dropping the registration would make it a pure input.
            StatementTools.setVarchar2(cs, 5, RES);
            StatementTools.registerVarchar2(cs, 5);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // The caller sees this output only through the RES object it passed in, not through
            // the return value.
            StatementTools.getVarchar2(cs, 5, RES);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.calc call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binary counterpart of calc. CLIENT and INDATE stay strings, while BUF and RES go through
     * setRaw, and RES is read back with getRaw into the caller's Raw object.
     */
    public Number calcr(Varchar2 CLIENT, Varchar2 INDATE, Raw BUF, Raw RES) {
        Number result = Null.toNumber();
        String sql = "begin ? := forhash.calcr(?,?,?,?); end;";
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
            throw new CoreRuntimeException("forhash.calcr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * There is no return value. ERRORNO goes in as a number, and ERRORMESS is IN OUT, so the text
     * produced by the database comes back through the ERRORMESS object passed in.
     */
    public void err_msg(Number ERRORNO, Varchar2 ERRORMESS) {
        String sql = "begin forhash.err_msg(?, ?); end;";
        CallableStatement cs = null;
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            cs = DBconnection.prepareCall(sql);
            StatementTools.setNumber(cs, 1, ERRORNO);
            StatementTools.setVarchar2(cs, 2, ERRORMESS);
            StatementTools.registerVarchar2(cs, 2);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 2, ERRORMESS);
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.err_msg call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Binds two strings and runs the procedure. With no OUT values a PreparedStatement suffices,
     * and the count returned by executeUpdate is ignored.
     */
    public void add_port(Varchar2 DB_INST, Varchar2 PORT) {
        PreparedStatement stmt = null;
        String sql = "begin forhash.add_port(?, ?); end;";
        try {
            Connection DBconnection = SystemDAO.get().getCurrentConnection();
            stmt = DBconnection.prepareStatement(sql);
            StatementTools.setVarchar2(stmt, 1, DB_INST);
            StatementTools.setVarchar2(stmt, 2, PORT);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("forhash.add_port call", e);
        } finally {
            StatementTools.closeStatement(stmt);
        }
    }

}
