/*
 * Implements the nav service as thin JDBC wrappers around database routines and one view, with
 * each call text passed through JDBCUtil.replaceOwner before it is prepared. Each method gets a
 * connection, binds wrapper values by position through StatementTools, executes, and copies OUT
 * values into a return value or back into caller-supplied wrappers. It then closes its statement
 * and any result set in finally, and rethrows a SQLException as a CoreRuntimeException. Some
 * methods use the SystemDAO connection and others the OperationContext one, and the latter call
 * OperationContext.get() unconditionally. The OLE methods share a numeric handle: open_ole returns
 * it, and the data and close methods take it as their first argument.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.jdbc.OracleTypes;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public final class nav implements ru.fentetec.platform.business.runtime.core.nav.Service {

    /**
     * Maps each row of vw_edoc_certificates to a Certificate built from its ID, SUBJECT and ISSUER
     * columns. An empty view yields an empty list, and the list is returned before finally closes
     * the result set and statement.
     */
    @Override
    public List<Certificate> getEdocCertificates() {
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<Certificate> lst = new ArrayList<Certificate>();
        try {
            statement = connection
                    .prepareStatement(JDBCUtil.replaceOwner(("select * from $$$.vw_edoc_certificates")));
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                lst.add(new Certificate(resultSet.getString("ID"), resultSet.getString("SUBJECT"), resultSet
                        .getString("ISSUER")));

            }
            return lst;
        } catch (SQLException se) {
            throw new CoreRuntimeException(se);
        } finally {
            JDBCUtil.closeQuietly(resultSet);
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public Varchar2 check_error_message(Varchar2 error_text) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        CallableStatement statement = null;
        try {
            statement = connection.prepareCall(JDBCUtil
                    .replaceOwner("BEGIN ? := $$$.nav.Check_Error_Message(?); END;"));
            // Position 2 is IN OUT: error_text is sent to the routine and then overwritten in
            // place with the text it hands back. The function result from position 1 is returned
            // as a new Varchar2.
            StatementTools.setVarchar2(statement, 2, error_text);
            StatementTools.registerVarchar2(statement, 1);
            StatementTools.registerVarchar2(statement, 2);
            statement.execute();
            Varchar2 error_number = Null.toVarchar2();
            StatementTools.getVarchar2(statement, 1, error_number);
            StatementTools.getVarchar2(statement, 2, error_text);
            return error_number;
        } catch (SQLException se) {
            throw new CoreRuntimeException(se);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public Collection<ValueHistoryItem> select_history(String p_obj_id, String p_qual, String p_like_qual,
            String p_log_table, String p_class_id) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        CallableStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareCall(JDBCUtil
                    .replaceOwner(("BEGIN $$$.NAV.SELECT_HISTORY(?,?,?,?,?); end;")));
            // The bind order differs from the Java parameter order: obj_id, class_id, qual and
            // like_qual go to positions 1 to 4.
            statement.setString(1, p_obj_id);
            statement.setString(2, p_class_id);
            statement.setString(3, p_qual);
            statement.setString(4, p_like_qual);
            // Position 5 is an OUT ref cursor. After execute it is fetched with getObject and read
            // as a ResultSet, which finally closes together with the statement.
            statement.registerOutParameter(5, OracleTypes.CURSOR);
            statement.execute();
            rs = (ResultSet) statement.getObject(5);
            Collection<ValueHistoryItem> result = new ArrayList<ValueHistoryItem>();
            while (rs.next()) {
                ValueHistoryItem item = new ValueHistoryItem();
                // Each cursor row becomes one ValueHistoryItem built from its TIME, VALUE, USER_ID
                // and NAME columns, all read as strings; no rows gives an empty collection.
                item.setTimestamp(rs.getString("TIME"));
                item.setValue(rs.getString("VALUE"));
                item.setUserID(rs.getString("USER_ID"));
                item.setUserName(rs.getString("NAME"));
                result.add(item);
            }
            return result;
        } catch (SQLException se) {
            throw new CoreRuntimeException(se);
        } finally {
            JDBCUtil.closeQuietly(rs);
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public void find_sul(Varchar2 p_list) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        CallableStatement statement = null;
        try {
            statement = connection.prepareCall(JDBCUtil
                    .replaceOwner(("BEGIN opt_mgr.find_data(?,null,'L','VALID'); END;")));
            // p_list is IN OUT: its current value is sent as the first argument of
            // opt_mgr.find_data and is then replaced with what the routine returns. The other
            // three arguments are fixed in the call text.
            StatementTools.setVarchar2(statement, 1, p_list);
            StatementTools.registerVarchar2(statement, 1);
            statement.execute();
            StatementTools.getVarchar2(statement, 1, p_list);
        } catch (SQLException se) {
            throw new CoreRuntimeException(se);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    @Override
    public void setmodule(Varchar2 p_module, Varchar2 p_action) {
        // Takes the operation's DAO connection when an OperationContext is established and the
        // SystemDAO one otherwise, so this method also works outside an operation.
        Connection connection = (OperationContext.isEstablished() ? OperationContext.get().getDAO()
                .getCurrentConnection() : SystemDAO.get().getCurrentConnection());

        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(JDBCUtil
                    .replaceOwner(("begin dbms_application_info.set_module(?,?); dbms_session.clear_identifier; end;")));
            StatementTools.setVarchar2(statement, 1, p_module);
            StatementTools.setVarchar2(statement, 2, p_action);
            statement.executeUpdate();
        } catch (SQLException se) {
            throw new CoreRuntimeException(se);
        } finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**
     * Returns the handle produced by NAV.open_ole. Position 5 is registered but never bound, so
     * obj_type is OUT only and its incoming value is overwritten with what the routine reports.
     * will_write goes to position 6.
     */
    @Override
    public Number open_ole(Varchar2 obj_id, Varchar2 class_id, Varchar2 qual, Varchar2 obj_type, Number will_write) {
        CallableStatement cs = null;
        Number handle = new Number();
        try {
            Connection c = OperationContext.get().getCurrentConnection();
            cs = c.prepareCall(JDBCUtil.replaceOwner(("BEGIN ?:=$$$.NAV.open_ole(?, ?, ?, ?, ?); END;")));
            StatementTools.setVarchar2(cs, 2, obj_id);
            StatementTools.setVarchar2(cs, 3, class_id);
            StatementTools.setVarchar2(cs, 4, qual);
            StatementTools.setNumber(cs, 6, will_write);
            StatementTools.registerNumber(cs, 1);
            StatementTools.registerVarchar2(cs, 5);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, handle);
            StatementTools.getVarchar2(cs, 5, obj_type);
            return handle;
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.open_ole call", se);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Passes a handle from open_ole to nav.close_ole on the operation connection.
     */
    @Override
    public void close_ole(Number handle) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(("begin $$$.nav.close_ole(?); end;")));
            StatementTools.setNumber(statement, 1, handle);
            statement.execute();
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.close_ole call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    /**
     * Sends the handle, Raw buffer, offset and amount in that order to nav.set_ole_datab;
     * set_ole_datac below does the same with a Varchar2 buffer.
     */
    @Override
    public void set_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(JDBCUtil
                    .replaceOwner(("begin $$$.nav.set_ole_datab(?, ?, ?, ?); end;")));
            StatementTools.setNumber(statement, 1, ahandle);
            StatementTools.setRaw(statement, 2, abuffer);
            StatementTools.setNumber(statement, 3, aoffset);
            StatementTools.setNumber(statement, 4, aamount);
            statement.execute();
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.set_ole_datab call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    @Override
    public void set_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(JDBCUtil
                    .replaceOwner(("begin $$$.nav.set_ole_datac(?, ?, ?, ?); end;")));
            StatementTools.setNumber(statement, 1, ahandle);
            StatementTools.setVarchar2(statement, 2, abuffer);
            StatementTools.setNumber(statement, 3, aoffset);
            StatementTools.setNumber(statement, 4, aamount);
            statement.execute();
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.set_ole_datac call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    @Override
    public Number get_ole_datab(Number ahandle, Raw abuffer, Number aoffset, Number aamount) {
        CallableStatement cs = null;
        try {
            Connection c = OperationContext.get().getCurrentConnection();
            cs = c.prepareCall(JDBCUtil.replaceOwner(("BEGIN ?:=$$$.NAV.get_ole_datab(?, ?, ?, ?); END;")));
            StatementTools.registerNumber(cs, 1);
            StatementTools.setNumber(cs, 2, ahandle);
            // Position 3 is registered as OUT only, so abuffer's incoming content is not sent.
            // After the call, abuffer receives the returned raw data, and the function result from
            // position 1 is returned as a new Number.
            StatementTools.registerRaw(cs, 3);
            StatementTools.setNumber(cs, 4, aoffset);
            StatementTools.setNumber(cs, 5, aamount);
            cs.executeUpdate();
            Number amount = new Number();
            StatementTools.getNumber(cs, 1, amount);
            StatementTools.getRaw(cs, 3, abuffer);
            return amount;
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.get_ole_datab call", se);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    @Override
    public Number get_ole_datac(Number ahandle, Varchar2 abuffer, Number aoffset, Number aamount) {
        CallableStatement cs = null;
        try {
            Connection c = OperationContext.get().getCurrentConnection();
            cs = c.prepareCall(JDBCUtil.replaceOwner(("BEGIN ?:=$$$.NAV.get_ole_datac(?, ?, ?, ?); END;")));
            StatementTools.setNumber(cs, 2, ahandle);
            // Unlike get_ole_datab, the buffer is both bound and registered at position 3, so it
            // travels IN OUT: the caller's text is sent and then replaced with what the routine
            // returns.
            StatementTools.setVarchar2(cs, 3, abuffer);
            StatementTools.setNumber(cs, 4, aoffset);
            StatementTools.setNumber(cs, 5, aamount);
            StatementTools.registerNumber(cs, 1);
            StatementTools.registerVarchar2(cs, 3);
            cs.executeUpdate();
            Number amount = new Number();
            StatementTools.getNumber(cs, 1, amount);
            StatementTools.getVarchar2(cs, 3, abuffer);
            return amount;
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.get_ole_datac call", se);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    @Override
    public void cancel_report(Varchar2 p_username, Number p_job, Number p_pos) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            // User name, job and position are bound to positions 1 to 3 on the operation
            // connection; rerun_report below differs only in the routine called.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(("begin $$$.nav.cancel_report(?, ?, ?); end;")));
            StatementTools.setVarchar2(statement, 1, p_username);
            StatementTools.setNumber(statement, 2, p_job);
            StatementTools.setNumber(statement, 3, p_pos);
            statement.executeUpdate();
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.cancel_report call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    @Override
    public void rerun_report(Varchar2 p_username, Number p_job, Number p_pos) {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner(("begin $$$.nav.rerun_report(?, ?, ?); end;")));
            StatementTools.setVarchar2(statement, 1, p_username);
            StatementTools.setNumber(statement, 2, p_job);
            StatementTools.setNumber(statement, 3, p_pos);
            statement.executeUpdate();
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.rerun_report call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    @Override
    public Varchar2 get_method_id(Varchar2 p_class, Varchar2 p_short_name) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        CallableStatement statement = null;
        try {
            // Runs on the SystemDAO connection; the function result for p_class and p_short_name
            // comes back at OUT position 1 and is returned as a new Varchar2.
            statement = connection.prepareCall(JDBCUtil.replaceOwner(("BEGIN ? := $$$.nav.get_method_id(?, ?); END;")));
            StatementTools.setVarchar2(statement, 2, p_class);
            StatementTools.setVarchar2(statement, 3, p_short_name);
            StatementTools.registerVarchar2(statement, 1);
            statement.execute();
            Varchar2 error_number = Null.toVarchar2();
            StatementTools.getVarchar2(statement, 1, error_number);
            return error_number;
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.get_method_id call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }

    @Override
    public NClob get_nclocator(Number ahandle) {
        Connection connection = SystemDAO.get().getCurrentConnection();
        CallableStatement statement = null;
        try {
            NClob nclob = new NClob();
            // Unlike the OLE data methods, this call uses the SystemDAO connection, not the
            // operation one. The NClob result is registered at position 1 and copied into a fresh
            // NClob after execution.
            statement = connection
                    .prepareCall(JDBCUtil.replaceOwner("begin ?:=$$$.nav.get_nclocator(?); end;"));
            StatementTools.registerNClob(statement, 1);
            StatementTools.setNumber(statement, 2, ahandle);
            statement.execute();
            StatementTools.getNClob(statement, 1, nclob);
            return nclob;
        } catch (SQLException se) {
            throw new CoreRuntimeException("nav.get_nclocator call", se);
        } finally {
            StatementTools.closeStatement(statement);
        }
    }
}
