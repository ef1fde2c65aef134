/*
 * Runs the routines of the database package rc$inter from Java, with one anonymous PL/SQL block
 * per method on the connection that SystemDAO.get().getCurrentConnection() returns. Methods that
 * return a value use a CallableStatement: the function result is registered at placeholder 1 and
 * the inputs are bound from 2. Methods that return void bind their inputs from 1, execute, and
 * read nothing back. Typed wrapper values go in and out through StatementTools, and Boolean values
 * pass through valmgr conversion functions inside the block. No method commits or rolls back, so
 * every effect belongs to whatever transaction the current connection holds. Every SQLException is
 * rethrown as a CoreRuntimeException that names the rc$inter routine involved.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Declares no fields. The only state it touches is the connection that SystemDAO.get() reports as
 * current, and each statement it opens lives only for the one call that opened it.
 */
public class rc$inter implements ru.fentetec.platform.business.runtime.core.rc$inter.Service {
    /**
     * Every value-returning method below follows this pattern. The result starts as a typed Null
     * and is passed into the StatementTools getter, and that same object is returned. The value
     * therefore arrives through the object and not by reassignment.
     */
    @Override
    public Number dictdelrow(Varchar2 p_dictid, Varchar2 p_extid) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            // The "begin ? := f(...); end;" form puts the function result at placeholder 1, which
            // moves the two inputs to positions 2 and 3. Adding an argument means shifting every
            // later index by one.
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.dictdelrow(?, ?); end;");
            // The out slot must be registered before executeUpdate, because JDBC only fills
            // registered out parameters during execution.
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dictid);
            StatementTools.setVarchar2(cs, 3, p_extid);
            // executeUpdate runs the anonymous block. Its update count is ignored because the
            // answer comes back through the registered out parameter.
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictdelrow call", e);
        } finally {
            // Runs on success and on failure, so the statement is released even when a bind or the
            // execution throws. If prepareCall itself failed, cs is still null when it reaches
            // this point.
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Has the same shape as dictdelrow, except that the row id is bound as a Number at 2, the name
     * as a Varchar2 at 3, and the result is read as a Varchar2 from slot 1.
     */
    @Override
    public Varchar2 getdictval(Number p_row_id, Varchar2 p_name) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdictval(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setNumber(cs, 2, p_row_id);
            StatementTools.setVarchar2(cs, 3, p_name);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdictval call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * A single-input function: the document id goes to position 2 and the Varchar2 result comes
     * back through slot 1.
     */
    @Override
    public Varchar2 getdoctype(Varchar2 pdocid) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdoctype(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdoctype call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Uses registerDate and getDate for slot 1. The registered out type and the getter must stay
     * paired with the Date return type; changing one without the other reads the slot as a
     * different type than the one registered.
     */
    @Override
    public Date getsenddate(Varchar2 pdocid) {
        Date result = Null.toDate();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getsenddate(?); end;");
            StatementTools.registerDate(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getDate(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getsenddate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The four getattr methods share one argument layout: document id at 2, name at 3, field name
     * at 4, and the Number array index at 5. Besides that, only the result type and its
     * register/get pair differ, plus the bool2char wrapper in the Boolean variant.
     */
    @Override
    public Varchar2 getattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattrstr(?, ?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattrstr call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The Number variant of getattrstr. Slot 1 is registered with registerNumber and read with
     * getNumber, and the four inputs occupy positions 2 to 5 as in the string variant.
     */
    @Override
    public Number getattrnum(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattrnum(?, ?, ?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattrnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The Boolean variant keeps the same inputs at 2 to 5. Its result, however, goes through a
     * conversion inside the block before it reaches slot 1.
     */
    @Override
    public Boolean getattrbool(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {
        Boolean result = Null.toBoolean();
        CallableStatement cs = null;
        try {
            // The value from rc$inter.getattrbool is first passed to valmgr.bool2char, so
            // placeholder 1 receives what bool2char yields. registerBoolean and getBoolean then
            // turn that slot into the Boolean wrapper, so the three must stay in step.
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := valmgr.bool2char(rc$inter.getattrbool(?, ?, ?, ?)); end;");
            StatementTools.registerBoolean(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getBoolean(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattrbool call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The Date variant of the getattr methods. registerDate and getDate must stay paired, as in
     * getsenddate.
     */
    @Override
    public Date getattrdate(Varchar2 pdocid, Varchar2 pname, Varchar2 pfieldname, Number parrindex) {
        Date result = Null.toDate();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattrdate(?, ?, ?, ?); end;");
            StatementTools.registerDate(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            StatementTools.setVarchar2(cs, 4, pfieldname);
            StatementTools.setNumber(cs, 5, parrindex);
            cs.executeUpdate();
            StatementTools.getDate(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattrdate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds three Varchar2 inputs at 2 to 4. It returns the Varchar2 from slot 1, which has the
     * same type as the pdocid arguments the other methods accept.
     */
    @Override
    public Varchar2 newdoc(Varchar2 p_dt, Varchar2 p_ref, Varchar2 p_cid) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.newdoc(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dt);
            StatementTools.setVarchar2(cs, 3, p_ref);
            StatementTools.setVarchar2(cs, 4, p_cid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.newdoc call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * This is the pattern for the void methods. A PreparedStatement suffices because the block has
     * no out parameter, so the inputs start at position 1 and nothing is read back after
     * executeUpdate.
     */
    @Override
    public void setattrstate(Varchar2 p_docid, Varchar2 p_val) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setattrstate(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_docid);
            StatementTools.setVarchar2(ps, 2, p_val);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setattrstate call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Four overloads share this name and argument order. The value sits at position 3, between the
     * name and the field name, so the binds run: document id 1, name 2, value 3, field name 4,
     * array index 5.
     */
    @Override
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Varchar2 pvalue, Varchar2 pfieldname, Number parrindex) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setattrstr(?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setVarchar2(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * The Number overload uses SQL text identical to the Varchar2 overload. Only position 3
     * changes, bound with setNumber instead of setVarchar2.
     */
    @Override
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Number pvalue, Varchar2 pfieldname, Number parrindex) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setattrstr(?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setNumber(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * The Boolean overload keeps the same positions as the other setattrstr overloads. It differs
     * only in how the value at position 3 reaches the database.
     */
    @Override
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Boolean pvalue, Varchar2 pfieldname, Number parrindex) {
        PreparedStatement ps = null;
        try {
            // Placeholder 3 is wrapped in valmgr.char2bool, so the value bound by setBoolean is
            // converted inside the block before rc$inter.setattrstr receives it. The form
            // setBoolean binds and the form char2bool accepts must stay in step.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setattrstr(?, ?, valmgr.char2bool(?), ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setBoolean(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * The Date overload uses the same SQL text, with position 3 bound through setDate. Its other
     * four binds match the Varchar2 overload.
     */
    @Override
    public void setattrstr(Varchar2 pdocid, Varchar2 pname, Date pvalue, Varchar2 pfieldname, Number parrindex) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setattrstr(?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, pname);
            StatementTools.setDate(ps, 3, pvalue);
            StatementTools.setVarchar2(ps, 4, pfieldname);
            StatementTools.setNumber(ps, 5, parrindex);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setattrstr call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Binds three Varchar2 inputs at 1 to 3 and returns nothing. A failure in the routine
     * therefore reaches the caller only as a CoreRuntimeException.
     */
    @Override
    public void senddoc(Varchar2 pdocid, Varchar2 p_to, Varchar2 p_sign) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.senddoc(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setVarchar2(ps, 2, p_to);
            StatementTools.setVarchar2(ps, 3, p_sign);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.senddoc call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Takes the same document id and name as the getattr methods but no field name or index. The
     * count comes back as a Number from slot 1.
     */
    @Override
    public Number getarrcount(Varchar2 pdocid, Varchar2 pname) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getarrcount(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setVarchar2(cs, 3, pname);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getarrcount call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds two Varchar2 inputs at 2 and 3 and reads a Varchar2 result from slot 1.
     */
    @Override
    public Varchar2 getdict(Varchar2 p_oid, Varchar2 p_name) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdict(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            StatementTools.setVarchar2(cs, 3, p_name);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdict call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * One of two overloads told apart by argument count. This form binds three Varchar2 inputs at
     * 2 to 4 and calls rc$inter.getdictid with three arguments.
     */
    @Override
    public Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_name, Varchar2 p_val) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdictid(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dict);
            StatementTools.setVarchar2(cs, 3, p_name);
            StatementTools.setVarchar2(cs, 4, p_val);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdictid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * The two-argument form binds only p_dict and p_extid, at 2 and 3, and calls
     * rc$inter.getdictid with two arguments.
     */
    @Override
    public Varchar2 getdictid(Varchar2 p_dict, Varchar2 p_extid) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdictid(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dict);
            StatementTools.setVarchar2(cs, 3, p_extid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdictid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds a single input, p_oid, at 2 and reads the Varchar2 result from slot 1.
     */
    @Override
    public Varchar2 getdictextid(Varchar2 p_oid) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getdictextid(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getdictextid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Here the row id is bound as a Varchar2, whereas getdictval and dictrow2client take a row id
     * as a Number. A caller moving a row id between these methods must supply it in the type each
     * one declares.
     */
    @Override
    public Number dictrowsubscript(Varchar2 p_oid, Varchar2 p_row_id) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.dictrowsubscript(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_oid);
            StatementTools.setVarchar2(cs, 3, p_row_id);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictrowsubscript call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the Number row id at 2 between the Varchar2 at 1 and the Boolean at 3.
     */
    @Override
    public void dictrow2client(Varchar2 p_rcl_id, Number p_row_id, Boolean inc) {
        PreparedStatement ps = null;
        try {
            // The third placeholder goes through valmgr.char2bool, as in the Boolean setattrstr
            // overload. setBoolean and char2bool must therefore stay in step here too.
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.dictrow2client(?, ?, valmgr.char2bool(?)); end;");
            StatementTools.setVarchar2(ps, 1, p_rcl_id);
            StatementTools.setNumber(ps, 2, p_row_id);
            StatementTools.setBoolean(ps, 3, inc);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictrow2client call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Uses the same layout as dictdelrow: dictionary id at 2, external id at 3, and a Number
     * result from slot 1.
     */
    @Override
    public Number dictinsrow(Varchar2 p_dictid, Varchar2 p_extid) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.dictinsrow(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_dictid);
            StatementTools.setVarchar2(cs, 3, p_extid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictinsrow call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds four Varchar2 inputs at 1 to 4 in declaration order, so the Java argument order is the
     * SQL argument order.
     */
    @Override
    public void dictsetval(Varchar2 p_d, Varchar2 p_e, Varchar2 p_c, Varchar2 p_v) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.dictsetval(?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_d);
            StatementTools.setVarchar2(ps, 2, p_e);
            StatementTools.setVarchar2(ps, 3, p_c);
            StatementTools.setVarchar2(ps, 4, p_v);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictsetval call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Binds the row id as a Number at 2, between two Varchar2 inputs at 1 and 3.
     */
    @Override
    public void dictsendrow(Varchar2 cdict, Number nrowid, Varchar2 p_to) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.dictsendrow(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, cdict);
            StatementTools.setNumber(ps, 2, nrowid);
            StatementTools.setVarchar2(ps, 3, p_to);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dictsendrow call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * A single-input procedure: the dictionary id is bound at 1 and nothing is read back.
     */
    @Override
    public void repldicts(Varchar2 pdictid) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.repldicts(?); end;");
            StatementTools.setVarchar2(ps, 1, pdictid);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.repldicts call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Returns a Number from slot 1. The methods getfilename, addfilechunk, getfilechunk,
     * getfilechunksnum and attach all take a file id of this same Number type.
     */
    @Override
    public Number newfile(Varchar2 p_file_name) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.newfile(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_file_name);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.newfile call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the Number file id at 2 and reads the Varchar2 name from slot 1.
     */
    @Override
    public Varchar2 getfilename(Number p_file_id) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getfilename(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getfilename call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the binary chunk with setRaw at 2. Each call passes one chunk, so storing several
     * chunks takes several calls, each a separate statement on the same current connection.
     */
    @Override
    public void addfilechunk(Number p_file_id, Raw p_chunk_data) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.addfilechunk(?, ?); end;");
            StatementTools.setNumber(ps, 1, p_file_id);
            StatementTools.setRaw(ps, 2, p_chunk_data);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.addfilechunk call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Unlike the other value-returning methods, the result starts as a new Raw rather than a
     * Null-typed value. getRaw then fills that object from slot 1 after execution.
     */
    @Override
    public Raw getfilechunk(Number p_file_id, Number p_chunk_num) {
        Raw result = new Raw();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getfilechunk(?, ?); end;");
            StatementTools.registerRaw(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            StatementTools.setNumber(cs, 3, p_chunk_num);
            cs.executeUpdate();
            StatementTools.getRaw(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getfilechunk call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Returns the chunk count as a Number. Reading a file means calling this and then getfilechunk
     * once per chunk number; whether the numbers start at 0 or 1 is decided in the database, not
     * here.
     */
    @Override
    public Number getfilechunksnum(Number p_file_id) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getfilechunksnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setNumber(cs, 2, p_file_id);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getfilechunksnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the document id at 1 and the Number file id at 2, the same type that newfile returns.
     */
    @Override
    public void attach(Varchar2 pdocid, Number pfileid) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.attach(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, pdocid);
            StatementTools.setNumber(ps, 2, pfileid);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.attach call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Returns a count for the document. getattachfileid takes an index n alongside the same
     * document id, and the valid range of n is decided in the database.
     */
    @Override
    public Number getattachnum(Varchar2 pdocid) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattachnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattachnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the document id at 2 and the Number index n at 3, and reads the Number result from
     * slot 1.
     */
    @Override
    public Number getattachfileid(Varchar2 pdocid, Number n) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattachfileid(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattachfileid call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Follows the same pattern as getattachnum. getsignstat and getsignwho take the same (pdocid,
     * n) pair.
     */
    @Override
    public Number getsignnum(Varchar2 pdocid) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getsignnum(?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getsignnum call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds the document id at 2 and n at 3, and reads a Number result from slot 1.
     */
    @Override
    public Number getsignstat(Varchar2 pdocid, Number n) {
        Number result = Null.toNumber();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getsignstat(?, ?); end;");
            StatementTools.registerNumber(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getNumber(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getsignstat call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Uses the same inputs as getsignstat, but slot 1 is registered and read as a Varchar2.
     */
    @Override
    public Varchar2 getsignwho(Varchar2 pdocid, Number n) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getsignwho(?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, pdocid);
            StatementTools.setNumber(cs, 3, n);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getsignwho call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Binds six Varchar2 inputs at 1 to 6 in declaration order. Dropping or adding a placeholder
     * would shift every later value into the wrong argument.
     */
    @Override
    public void newclient(Varchar2 oid, Varchar2 dname, Varchar2 printname, Varchar2 gn, Varchar2 edis, Varchar2 p_regingns) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.newclient(?, ?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, oid);
            StatementTools.setVarchar2(ps, 2, dname);
            StatementTools.setVarchar2(ps, 3, printname);
            StatementTools.setVarchar2(ps, 4, gn);
            StatementTools.setVarchar2(ps, 5, edis);
            StatementTools.setVarchar2(ps, 6, p_regingns);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.newclient call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * A single-input procedure: oid is bound at 1.
     */
    @Override
    public void dropclient(Varchar2 oid) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.dropclient(?); end;");
            StatementTools.setVarchar2(ps, 1, oid);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dropclient call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Binds two Varchar2 inputs at 1 and 2 and reads nothing back.
     */
    @Override
    public void setremoteprintname(Varchar2 p_oid, Varchar2 p_printname) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.setremoteprintname(?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_oid);
            StatementTools.setVarchar2(ps, 2, p_printname);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.setremoteprintname call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Binds three Varchar2 inputs at 2 to 4 and reads the Varchar2 result from slot 1.
     */
    @Override
    public Varchar2 gnsname2name(Varchar2 p_from_name, Varchar2 p_from_space, Varchar2 p_to_space) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.gnsname2name(?, ?, ?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_from_name);
            StatementTools.setVarchar2(cs, 3, p_from_space);
            StatementTools.setVarchar2(cs, 4, p_to_space);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.gnsname2name call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * Places a Date, bound with setDate, at position 4 among five Varchar2 inputs, so the bind
     * method for that index must stay setDate.
     */
    @Override
    public void sendevent(Varchar2 p_to, Varchar2 p_cid, Varchar2 p_evt, Date p_fired, Varchar2 p_text, Varchar2 p_code) {
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection().prepareStatement("begin rc$inter.sendevent(?, ?, ?, ?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, p_to);
            StatementTools.setVarchar2(ps, 2, p_cid);
            StatementTools.setVarchar2(ps, 3, p_evt);
            StatementTools.setDate(ps, 4, p_fired);
            StatementTools.setVarchar2(ps, 5, p_text);
            StatementTools.setVarchar2(ps, 6, p_code);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.sendevent call", e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    /**
     * Takes the same document-id argument as setattrstate: the id is bound at 2 and the Varchar2
     * result is read from slot 1.
     */
    @Override
    public Varchar2 getattrstate(Varchar2 p_docid) {
        Varchar2 result = Null.toVarchar2();
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin ? := rc$inter.getattrstate(?); end;");
            StatementTools.registerVarchar2(cs, 1);
            StatementTools.setVarchar2(cs, 2, p_docid);
            cs.executeUpdate();
            StatementTools.getVarchar2(cs, 1, result);
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.getattrstate call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
        return result;
    }

    /**
     * This void method and the four after it use prepareCall instead of prepareStatement. With no
     * registered out parameter, the CallableStatement behaves like the PreparedStatement in the
     * earlier procedures, and inputs still start at 1.
     */
    @Override
    public void activclient(Varchar2 p_obj, Date p_time) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin rc$inter.activclient(?,?); end;");
            StatementTools.setVarchar2(cs, 1, p_obj);
            StatementTools.setDate(cs, 2, p_time);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.activclient call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Binds the object id at 1 and the Boolean at 2.
     */
    @Override
    public void deactivclient(Varchar2 p_obj, Boolean new_client) {
        CallableStatement cs = null;
        try {
            // The second placeholder is wrapped in valmgr.char2bool, so the value from setBoolean
            // is converted inside the block before rc$inter.deactivclient receives it.
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin rc$inter.deactivclient(?,valmgr.char2bool(?)); end;");
            StatementTools.setVarchar2(cs, 1, p_obj);
            StatementTools.setBoolean(cs, 2, new_client);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.deactivclient call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * A single-input procedure run through a CallableStatement: oid is bound at 1.
     */
    @Override
    public void arcclient(Varchar2 oid) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin rc$inter.arcclient(?); end;");
            StatementTools.setVarchar2(cs, 1, oid);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.arcclient call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * send_flg is a Varchar2 bound as it is, not a Boolean passed through char2bool. Whatever
     * value the procedure expects must come from the caller.
     */
    @Override
    public void addclientingroup(Varchar2 p_group, Varchar2 obj_id, Varchar2 send_flg) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin rc$inter.addclientingroup(?,?,?); end;");
            StatementTools.setVarchar2(cs, 1, p_group);
            StatementTools.setVarchar2(cs, 2, obj_id);
            StatementTools.setVarchar2(cs, 3, send_flg);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.addclientingroup call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }

    /**
     * Binds the group and object id at 1 and 2. No value is read back, so failures surface only as
     * a CoreRuntimeException.
     */
    @Override
    public void dropclientfromgroup(Varchar2 p_group, Varchar2 obj_id) {
        CallableStatement cs = null;
        try {
            cs = SystemDAO.get().getCurrentConnection().prepareCall("begin rc$inter.dropclientfromgroup(?,?); end;");
            StatementTools.setVarchar2(cs, 1, p_group);
            StatementTools.setVarchar2(cs, 2, obj_id);
            cs.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rc$inter.dropclientfromgroup call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }
}
