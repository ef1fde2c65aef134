/*
 * Wraps the database package rc$$inter as the Java Service interface, with one method per package
 * routine and Java overloads that match the PL/SQL ones by argument type or count. Every public
 * method first calls init_current_rc_server, which copies the CURRENT_RC_SERVER field of the
 * RC_SERVERS LIB package object into z$rc_servers_lib.current_rc_server. That assignment runs on
 * the same current connection that the routine call then uses. Functions bind their result as out
 * parameter 1 and their inputs from 2 onward, while procedures bind inputs from 1. Booleans cross
 * the JDBC boundary through valmgr.bool2char and valmgr.char2bool, and Date values of setattrstr
 * and setattrstrnew pass through a local DATE variable.
 */
package ru.fentetec.platform.core1.core;

import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Declares no fields, so nothing is kept in Java between calls. The only shared state is the
 * package variable that init_current_rc_server writes in the database session of the current
 * connection.
 */
public class rc$$inter implements ru.fentetec.platform.business.runtime.core.rc$$inter.Service {

    /**
     * Reads the runtime value of CURRENT_RC_SERVER by reflection and assigns it to the PL/SQL
     * package variable with a one-statement anonymous block. Every public method calls it first,
     * so the variable is refreshed before each rc$$inter routine runs.
     */
    private void init_current_rc_server() {
        Class<? extends Package> javaClass = null;
        try {
            // Resolves the Java class registered for package RC_SERVERS and kind LIB.
            // Context.getPackage then supplies the instance whose field is read, so the value
            // comes from the live package object and not from a fresh copy.
            javaClass = MethodUtils.getMethodClass("RC_SERVERS", "LIB");
            Object javaClassObject = Context.getPackage(javaClass);
            // Class.getField finds only public fields, inherited ones included. An absent or
            // non-public field throws NoSuchFieldException, which lands in the outer catch and
            // skips the database assignment for this call.
            Field field = javaClass.getField("CURRENT_RC_SERVER");
            // If CURRENT_RC_SERVER is static, the instance argument is ignored by Field.get. If it
            // is an instance field, the object from Context.getPackage is the one read.
            Object value = field.get(javaClassObject);
            PreparedStatement ps = null;
            try {
                ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin z$rc_servers_lib.current_rc_server := ?; end;");
                // The value is first turned into a Varchar2 and then into a Number before binding.
                // For example, a field whose text form is "7" binds the number 7. Any exception
                // from either conversion is taken by the outer catch.
                StatementTools.setNumber(ps, 1, MethodAdapter.getVarchar2ValueFromObject(value).toNumber());
                ps.executeUpdate();
            } catch (SQLException e) {
                // The CoreRuntimeException raised here is itself an Exception, so the outer catch
                // below also takes it. Either way the caller's routine call still goes ahead
                // afterwards.
                throw new CoreRuntimeException("z$rc_servers_lib.current_rc_server set value error", e);
            } finally {
                // Runs before the outer catch, so the statement is released whether the assignment
                // succeeded or failed.
                StatementTools.closeStatement(ps);
            }
        } catch (Exception e) {
            // ошибки установки текущего сервера не пробрасываются
            new CoreRuntimeException(e);
        }
    }

    /**
     * Calls rc$$inter.dictdelrow with p_dictid at placeholder 2 and p_extid at 3, and returns the
     * number it yields.
     */
    public Number dictdelrow(Varchar2 p_dictid, Varchar2 p_extid) {

        // Must come before prepareCall, so that the session package variable is set before
        // rc$$inter.dictdelrow executes on the same connection.
        init_current_rc_server();

        // Passed to getNumber below instead of being reassigned, so the value read from out
        // parameter 1 reaches the caller through this same object.
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.dictdelrow(?, ?); end;");
            // The result slot is placeholder 1 because it is the first question mark in the block
            // text. This is why the inputs are numbered from 2.
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dictid);
            StatementTools.setVarchar2(cs, 3, p_extid);
            // Runs the anonymous block. The update count is not used, and the out parameter can be
            // read only after this returns.
            cs.executeUpdate();
            // Reads out parameter 1 into result. An SQLException here is handled like one from the
            // call itself.
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictdelrow call", e);
        } finally {
            // Runs on success and on failure, so each call releases its statement before returning
            // or throwing.
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getdictval with the numeric p_row_id at 2 and p_name at 3, returning the
     * Varchar2 from out slot 1.
     */
    public Varchar2 getdictval(Number p_row_id, Varchar2 p_name) {

        init_current_rc_server();

        // Starts as the null Varchar2 and is filled from out parameter 1 by getVarchar2. The same
        // object is returned.
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdictval(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setNumber(cs, 2, p_row_id);
            StatementTools.setVarchar2(cs, 3, p_name);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdictval call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getdoctype with a single input at placeholder 2 and returns the Varchar2
     * read from slot 1.
     */
    public Varchar2 getdoctype(Varchar2 pdocid) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdoctype(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdoctype call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getsenddate with pdocid at 2. The out slot is registered as a date, and the
     * value is read into a Date object that starts as the null Date.
     */
    public Date getsenddate(Varchar2 pdocid) {

        init_current_rc_server();

        Date result = Null.toDate();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getsenddate(?); end;");
            StatementTools.registerDate(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getDate(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getsenddate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getattrstate with p_docid at 2 and returns its Varchar2 result from slot 1.
     */
    public Varchar2 getattrstate(Varchar2 p_docid) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattrstate(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_docid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattrstate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getattrstr with four inputs in Java argument order at placeholders 2 to 5.
     * The numeric parrindex is the only one bound with setNumber.
     */
    public Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattrstr(?, ?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattrstr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Same binding layout as getattrstr: inputs at 2 to 5 and parrindex as a number. Only the out
     * slot differs, since it is registered and read as a Number.
     */
    public Number getattrnum(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattrnum(?, ?, ?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattrnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getattrbool with the same four inputs as the other getattr methods and
     * returns a Boolean that starts as the null Boolean.
     */
    public Boolean getattrbool(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        Boolean result = Null.toBoolean();
        CallableStatement cs = null;
        try {
            // PL/SQL BOOLEAN cannot be returned through a JDBC bind. So the function result is
            // wrapped in valmgr.bool2char inside the block, and only the converted value leaves
            // the database.
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := valmgr.bool2char(rc$$inter.getattrbool(?, ?, ?, ?)); end;");
            // Registered with registerBoolean to match the value produced by valmgr.bool2char.
            // getBoolean then reads it back into result.
            StatementTools.registerBoolean(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getBoolean(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattrbool call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getattrdate with inputs at 2 to 5. The out slot is registered with
     * registerDate and read into a Date that starts as the null Date.
     */
    public Date getattrdate(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        Date result = Null.toDate();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattrdate(?, ?, ?, ?); end;");
            StatementTools.registerDate(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getDate(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattrdate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.newdoc with p_dt, p_ref and p_cid at 2, 3 and 4, and returns the Varchar2
     * result from slot 1.
     */
    public Varchar2 newdoc(Varchar2 p_dt, Varchar2 p_ref, Varchar2 p_cid) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.newdoc(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dt);
            StatementTools.setVarchar2(cs, 3, p_ref);
            StatementTools.setVarchar2(cs, 4, p_cid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.newdoc call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.setattrstate. There is no out value, so a PreparedStatement is
     * enough and the binds start at 1.
     */
    public void setattrstate(Varchar2 p_docid, Varchar2 p_val) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstate(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_docid);
            StatementTools.setVarchar2(ps, 2, p_val);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstate call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.setattrstr with a text value. The Java argument order pdocid, pname, pvalue,
     * pfieldname, parrindex is the placeholder order 1 to 5.
     */
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstr(?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setVarchar2(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Same block text as the Varchar2 overload. Only placeholder 3 differs, since it is bound with
     * setNumber, so any choice between PL/SQL overloads rests on that bind's type.
     */
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Number pvalue, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstr(?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setNumber(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Boolean overload of setattrstr. The value at placeholder 3 goes through valmgr.char2bool
     * inside the block, because a PL/SQL BOOLEAN cannot be bound directly.
     */
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Boolean pvalue, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            // Only the third argument is wrapped. The other four placeholders reach the procedure
            // as bound.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstr(?, ?, valmgr.char2bool(?), ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setBoolean(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Date overload of setattrstr. The value is bound first into a local DATE variable, and that
     * variable is passed as the third argument.
     */
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue, Varchar2 pfieldname, Number parrindex) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            // Assigning the bind to d gives the procedure an argument whose declared type is DATE.
            // The date therefore takes placeholder 1, and pdocid, pname, pfieldname and parrindex
            // shift to 2 to 5.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("declare\n d date := ?;\nbegin rc$$inter.setattrstr(?, ?, d, ?, ?); end;");
            // Must stay at index 1, since the declare section holds the first question mark in the
            // text.
            StatementTools.setDate(ps, 1, pvalue);
            StatementTools.setVarchar2(ps, 2, pdocid);
            StatementTools.setVarchar2(ps, 3, pname);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.senddoc with pdocid, p_to and p_sign at placeholders 1 to 3.
     */
    public void senddoc(Varchar2 pdocid, Varchar2 p_to, Varchar2 p_sign) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.senddoc(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, p_to);
            StatementTools.setVarchar2(ps, 3, p_sign);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.senddoc call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.getarrcount with pdocid and pname at 2 and 3, and returns the Number read
     * from slot 1.
     */
    public Number getarrcount(Varchar2 pdocid, Varchar2 pname) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getarrcount(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getarrcount call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getdict with p_oid and p_name and returns the Varchar2 result.
     */
    public Varchar2 getdict(Varchar2 p_oid, Varchar2 p_name) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdict(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            StatementTools.setVarchar2(cs, 3, p_name);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdict call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Three-argument form: p_dict, p_name and p_val at 2 to 4. The same routine name is called
     * with two arguments by the overload below, so the PL/SQL side tells them apart by count.
     */
    public Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_name, Varchar2 p_val) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdictid(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dict);
            StatementTools.setVarchar2(cs, 3, p_name);
            StatementTools.setVarchar2(cs, 4, p_val);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdictid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Two-argument form of getdictid, binding p_dict and p_extid at 2 and 3. The exception message
     * is the same as in the three-argument form, so only the stack trace tells them apart.
     */
    public Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_extid) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdictid(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dict);
            StatementTools.setVarchar2(cs, 3, p_extid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdictid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getdictextid with p_oid at 2 and returns the Varchar2 from slot 1.
     */
    public Varchar2 getdictextid(Varchar2 p_oid) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getdictextid(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getdictextid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.dictrowsubscript. Here the row id is a Varchar2 bound with setVarchar2,
     * unlike the Number row ids of getdictval and dictrow2client.
     */
    public Number dictrowsubscript(Varchar2 p_oid, Varchar2 p_row_id) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.dictrowsubscript(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            StatementTools.setVarchar2(cs, 3, p_row_id);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictrowsubscript call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.dictrow2client with p_rcl_id at 1, the numeric p_row_id at 2 and
     * the flag inc at 3.
     */
    public void dictrow2client(Varchar2 p_rcl_id, Number p_row_id, Boolean inc) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            // inc is converted with valmgr.char2bool in the block, because the PL/SQL BOOLEAN
            // parameter cannot take a JDBC bind directly.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.dictrow2client(?, ?, valmgr.char2bool(?)); end;");
            StatementTools.setVarchar2(ps, 1, p_rcl_id);
            StatementTools.setNumber(ps, 2, p_row_id);
            StatementTools.setBoolean(ps, 3, inc);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictrow2client call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.dictinsrow with p_dictid and p_extid and returns the Number result. Its
     * layout is the same as dictdelrow.
     */
    public Number dictinsrow(Varchar2 p_dictid, Varchar2 p_extid) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.dictinsrow(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dictid);
            StatementTools.setVarchar2(cs, 3, p_extid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictinsrow call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.dictsetval with four text inputs bound in Java argument order at
     * placeholders 1 to 4.
     */
    public void dictsetval(Varchar2 p_d, Varchar2 p_e, Varchar2 p_c, Varchar2 p_v) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.dictsetval(?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_d);
            StatementTools.setVarchar2(ps, 2, p_e);
            StatementTools.setVarchar2(ps, 3, p_c);
            StatementTools.setVarchar2(ps, 4, p_v);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictsetval call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.dictsendrow with cdict at 1, the numeric nrowid at 2 and p_to at
     * 3.
     */
    public void dictsendrow(Varchar2 cdict, Number nrowid, Varchar2 p_to) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.dictsendrow(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, cdict);
            StatementTools.setNumber(ps, 2, nrowid);
            StatementTools.setVarchar2(ps, 3, p_to);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dictsendrow call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.repldicts with a single text input at placeholder 1.
     */
    public void repldicts(Varchar2 pdictid) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.repldicts(?); end;");
            StatementTools.setVarchar2(ps, 1, pdictid);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.repldicts call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.newfile with p_file_name at 2 and returns the Number from slot 1.
     */
    public Number newfile(Varchar2 p_file_name) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.newfile(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_file_name);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.newfile call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getfilename with the numeric p_file_id at 2 and returns the Varchar2 result.
     */
    public Varchar2 getfilename(Number p_file_id) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getfilename(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getfilename call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.addfilechunk with the numeric p_file_id at 1 and the binary
     * p_chunk_data at 2, set with setRaw.
     */
    public void addfilechunk(Number p_file_id, Raw p_chunk_data) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.addfilechunk(?, ?); end;");
            StatementTools.setNumber(ps, 1, p_file_id);
            StatementTools.setRaw(ps, 2, p_chunk_data);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.addfilechunk call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.getfilechunk with p_file_id and p_chunk_num at 2 and 3, and returns the
     * binary value read from slot 1.
     */
    public Raw getfilechunk(Number p_file_id, Number p_chunk_num) {

        init_current_rc_server();

        // Unlike the other result holders, this starts as a new empty Raw and not as a value from
        // Null. getRaw fills it, and the same object is returned.
        Raw result = new Raw();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getfilechunk(?, ?); end;");
            StatementTools.registerRaw(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            StatementTools.setNumber(cs, 3, p_chunk_num);
            cs.executeUpdate();
            StatementTools.getRaw(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getfilechunk call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getfilechunksnum with p_file_id at 2 and returns the Number from slot 1.
     */
    public Number getfilechunksnum(Number p_file_id) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getfilechunksnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getfilechunksnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.attach with pdocid at 1 and the numeric pfileid at 2.
     */
    public void attach(Varchar2 pdocid, Number pfileid) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.attach(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setNumber(ps, 2, pfileid);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.attach call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.getattachnum with pdocid at 2 and returns the Number result.
     */
    public Number getattachnum(Varchar2 pdocid) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattachnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattachnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getattachfileid with pdocid at 2 and the numeric n at 3, and returns the
     * Number from slot 1.
     */
    public Number getattachfileid(Varchar2 pdocid, Number n) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getattachfileid(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getattachfileid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getsignnum with pdocid at 2 and returns the Number result.
     */
    public Number getsignnum(Varchar2 pdocid) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getsignnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getsignnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls rc$$inter.getsignstat with pdocid and the numeric n at 2 and 3, and returns a Number.
     * Its layout matches getattachfileid.
     */
    public Number getsignstat(Varchar2 pdocid, Number n) {

        init_current_rc_server();

        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getsignstat(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getsignstat call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Same inputs as getsignstat, but the out slot is registered and read as a Varchar2.
     */
    public Varchar2 getsignwho(Varchar2 pdocid, Number n) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.getsignwho(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.getsignwho call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.newclient with six text inputs in Java argument order at
     * placeholders 1 to 6.
     */
    public void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn, Varchar2 edis, Varchar2 p_regingns) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.newclient(?, ?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, oid);
            StatementTools.setVarchar2(ps, 2, dname);
            StatementTools.setVarchar2(ps, 3, printname);
            StatementTools.setVarchar2(ps, 4, gn);
            StatementTools.setVarchar2(ps, 5, edis);
            StatementTools.setVarchar2(ps, 6, p_regingns);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.newclient call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.dropclient with oid as its only bind.
     */
    public void dropclient(Varchar2 oid) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.dropclient(?); end;");
            StatementTools.setVarchar2(ps, 1, oid);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.dropclient call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.setremoteprintname with p_oid at 1 and p_printname at 2.
     */
    public void setremoteprintname(Varchar2 p_oid, Varchar2 p_printname) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setremoteprintname(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_oid);
            StatementTools.setVarchar2(ps, 2, p_printname);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setremoteprintname call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls rc$$inter.gnsname2name with three text inputs at 2 to 4 and returns the Varchar2 from
     * slot 1.
     */
    public Varchar2 gnsname2name(Varchar2 p_from_name, Varchar2 p_from_space, Varchar2 p_to_space) {

        init_current_rc_server();

        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$$inter.gnsname2name(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_from_name);
            StatementTools.setVarchar2(cs, 3, p_from_space);
            StatementTools.setVarchar2(cs, 4, p_to_space);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.gnsname2name call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Calls procedure rc$$inter.sendevent with six inputs. p_fired is bound directly at
     * placeholder 4 with setDate, without the local DATE variable used by the setattrstr Date
     * overload.
     */
    public void sendevent(Varchar2 p_to, Varchar2 p_cid, Varchar2 p_evt, Date p_fired, Varchar2 p_text, Varchar2 p_code) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.sendevent(?, ?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_to);
            StatementTools.setVarchar2(ps, 2, p_cid);
            StatementTools.setVarchar2(ps, 3, p_evt);
            StatementTools.setDate(ps, 4, p_fired);
            StatementTools.setVarchar2(ps, 5, p_text);
            StatementTools.setVarchar2(ps, 6, p_code);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.sendevent call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls the parameterless procedure rc$$inter.init. The package variable is still set first,
     * as in every other method.
     */
    public void init() {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            // The block has no placeholders, so nothing is bound before executeUpdate.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.init; end;");
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.init call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.setattrstrnew with a text value. It takes three arguments, without
     * the field name and array index of setattrstr.
     */
    public void setattrstrnew(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstrnew(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setVarchar2(ps, 3, pvalue);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstrnew call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Same block text as the Varchar2 overload. Only placeholder 3 differs, since it is bound as a
     * number.
     */
    public void setattrstrnew(Varchar2 pdocid, Varchar2 pname, Number pvalue) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstrnew(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setNumber(ps, 3, pvalue);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstrnew call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Boolean overload of setattrstrnew. The third bind goes through valmgr.char2bool inside the
     * block, as in the Boolean setattrstr.
     */
    public void setattrstrnew(Varchar2 pdocid, Varchar2 pname, Boolean pvalue) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.setattrstrnew(?, ?, valmgr.char2bool(?)); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setBoolean(ps, 3, pvalue);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstrnew call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Date overload of setattrstrnew. As in setattrstr, the date is first assigned to a local DATE
     * variable, which is then passed on.
     */
    public void setattrstrnew(Varchar2 pdocid, Varchar2 pname, Date pvalue) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            // The declare section holds the first question mark, so the date binds at 1 and pdocid
            // and pname move to 2 and 3.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("declare\n d date := ?;\nbegin rc$$inter.setattrstrnew(?, ?, d); end;");
            StatementTools.setDate(ps, 1, pvalue);
            StatementTools.setVarchar2(ps, 2, pdocid);
            StatementTools.setVarchar2(ps, 3, pname);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.setattrstrnew call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

    /**
     * Calls procedure rc$$inter.senddocnew with the same three binds, in the same order, as
     * senddoc.
     */
    public void senddocnew(Varchar2 pdocid, Varchar2 p_to, Varchar2 p_sign) {

        init_current_rc_server();

        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$$inter.senddocnew(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, p_to);
            StatementTools.setVarchar2(ps, 3, p_sign);
            ps.executeUpdate();
            // если ошибка то делаем её видимой
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$$inter.senddocnew call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }

}
