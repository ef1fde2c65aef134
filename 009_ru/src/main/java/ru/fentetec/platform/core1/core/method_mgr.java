/*
 * Implements the method_mgr service by calling the same-named routines of the database package
 * method_mgr over the current SystemDAO connection, plus one recursive attribute lookup and one
 * count query. Each routine call prepares an anonymous PL/SQL block and binds the platform
 * Varchar2 and Number wrappers by position through StatementTools. It then executes the block,
 * copies any function result into a fresh Varchar2 and closes the statement it created in a
 * finally block. A SQLException is wrapped in a CoreRuntimeException labelled with the routine
 * name. get_def_qual and check_bnd instead run queries through platform cursor objects and close
 * them in finally.
 */
package ru.fentetec.platform.core1.core;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;

public class method_mgr implements ru.fentetec.platform.business.runtime.core.method_mgr.Service {

    @Override
    public void delete_collection(Number collection_id, Varchar2 class_id) {
        // Pending changes are flushed before the null check, so even a call with a null
        // collection_id pushes queued writes to the database.
        OperationContext oc = OperationContext.get();
        oc.flushInAutoMode();
        // A null id ends the call here, before any statement is prepared, so the procedure is
        // never invoked for it.
        if (collection_id.isNull_booleanValue()) {
            return;
        }
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection()
                    .prepareStatement("begin method_mgr.delete_collection(?, ?); end;");
            StatementTools.setNumber(ps, 1, collection_id);
            StatementTools.setVarchar2(ps, 2, class_id);
            ps.executeUpdate();
            // The procedure has removed rows behind the session's back, so the current session is
            // cleared and objects it had already loaded are discarded.
            oc.getCurrentSession().clear();
        } catch (SQLException se) {
            throw new CoreRuntimeException("method_mgr.delete_collection call", se);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    @Override
    public void clear_object_refcing(Varchar2 obj_id, Varchar2 class_id, Varchar2 new_id) {
        // Unlike delete_collection, there is no flush before and no session clear after; the three
        // ids go to the procedure in the order obj_id, class_id, new_id.
        PreparedStatement ps = null;
        try {
            ps = SystemDAO.get().getCurrentConnection()
                    .prepareStatement("begin method_mgr.clear_object_refcing(?, ?, ?); end;");
            StatementTools.setVarchar2(ps, 1, obj_id);
            StatementTools.setVarchar2(ps, 2, class_id);
            StatementTools.setVarchar2(ps, 3, new_id);
            ps.executeUpdate();
        } catch (SQLException se) {
            throw new CoreRuntimeException("method_mgr.clear_object_refcing call", se);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }

    @Override
    public Varchar2 create_method(Varchar2 class_id, Varchar2 method_type, Varchar2 meth_sn, Varchar2 meth_nm,
                                  Varchar2 use_new) {
        Varchar2 result = new Varchar2();
        CallableStatement ps = null;
        try {
            ps = SystemDAO.get()
                    .getCurrentConnection()
                    .prepareCall("begin ? := method_mgr.create_method(?, ?, ?, ?, ?); end;");
            // Placeholder 1 is the function result and is registered as OUT before execution, so
            // the five inputs occupy indexes 2 to 6.
            StatementTools.registerVarchar2(ps, 1);
            StatementTools.setVarchar2(ps, 2, class_id);
            StatementTools.setVarchar2(ps, 3, method_type);
            StatementTools.setVarchar2(ps, 4, meth_sn);
            StatementTools.setVarchar2(ps, 5, meth_nm);
            StatementTools.setVarchar2(ps, 6, use_new);
            ps.executeUpdate();
            // The result is read only after a successful executeUpdate; on a SQLException the
            // wrapper exception propagates and nothing is returned.
            StatementTools.getVarchar2(ps, 1, result);
        } catch (SQLException se) {
            throw new CoreRuntimeException("method_mgr.create_method call", se);
        } finally {
            StatementTools.closeStatement(ps);
        }

        return result;
    }

    @Override
    public Varchar2 copy_method(Varchar2 method_id, Varchar2 class_id, Varchar2 short_name, Varchar2 name,
                                Varchar2 compile, Varchar2 copy_form, Varchar2 copy_bindings, Varchar2 id) {
        Varchar2 result = new Varchar2();
        CallableStatement ps = null;
        try {
            ps = SystemDAO
                    .get()
                    .getCurrentConnection()
                    .prepareCall("begin ? := method_mgr.copy_method(?, ?, ?, ?, ?, ?, ?, ?); end;");
            // Same layout as create_method: index 1 receives the function result, and the eight
            // arguments fill indexes 2 to 9 in declaration order.
            StatementTools.registerVarchar2(ps, 1);
            StatementTools.setVarchar2(ps, 2, method_id);
            StatementTools.setVarchar2(ps, 3, class_id);
            StatementTools.setVarchar2(ps, 4, short_name);
            StatementTools.setVarchar2(ps, 5, name);
            StatementTools.setVarchar2(ps, 6, compile);
            StatementTools.setVarchar2(ps, 7, copy_form);
            StatementTools.setVarchar2(ps, 8, copy_bindings);
            StatementTools.setVarchar2(ps, 9, id);
            ps.executeUpdate();
            StatementTools.getVarchar2(ps, 1, result);
        } catch (SQLException se) {
            throw new CoreRuntimeException("method_mgr.copy_method call", se);
        } finally {
            StatementTools.closeStatement(ps);
        }
        return result;
    }

    @Override
    public void get_def_qual(Varchar2 p_class, Varchar2 p_qual, Varchar2 p_self, Varchar2 p_base, Varchar2 p_targ,
                             Varchar2 p_kern, Varchar2 p_owner) {
        // v_qual is a fresh local that only the recursive call fills. p_owner is nulled at the
        // start of every call, recursive ones included, so after a descent it holds the class_id
        // found at the deepest level.
        Varchar2 v_qual = Null.toVarchar2();
        p_owner.assign(Null.toVarchar2());

        Cursor _sql = new Cursor();
        // The decode ranks attribute kinds: MEMO 1, REFERENCE 2, COLLECTION 3, DATE 4, STRUCTURE
        // 5, and STRING, NSTRING, NUMBER and NMEMO 0. Ordering by code and then position makes a
        // plain attribute win, and a STRUCTURE row comes first only when no other kind exists
        // among the classes linked to p_class through class_relations.
        _sql.prepare("select decode(cl.base_class_id,'MEMO',1,'REFERENCE',2,'COLLECTION',3,'DATE',4,'STRUCTURE',5,0) code,\n"
                + "ca.position,ca.attr_id, ca.self_class_id, ca.class_id,\n"
                + "cl.base_class_id, cl.target_class_id, cl.kernel\n"
                + "from class_relations cr, class_attributes ca, classes cl\n"
                + "where cl.id=ca.self_class_id\n"
                + "and cl.base_class_id in ('STRING','NSTRING','NUMBER','MEMO','NMEMO','DATE','REFERENCE','COLLECTION','STRUCTURE')\n"
                + "and ca.class_id=cr.parent_id and cr.child_id=?\n" + "order by 1,2");
        _sql.setVarchar2(1, p_class);
        _sql.open(true);

        class s_rowtype {
            public final ru.fentetec.platform.core.runtime.type.Number code = new ru.fentetec.platform.core.runtime.type.Number();
            public final ru.fentetec.platform.core.runtime.type.Number position = new ru.fentetec.platform.core.runtime.type.Number();
            public final Varchar2 attr_id = new Varchar2();
            public final Varchar2 self_class_id = new Varchar2();
            public final Varchar2 class_id = new Varchar2();
            public final Varchar2 base_class_id = new Varchar2();
            public final Varchar2 target_class_id = new Varchar2();
            public final Varchar2 kernel = new Varchar2();
        }

        s_rowtype s = new s_rowtype();
        try {
            // Only the first row is read. If there is none, p_owner stays null, while p_qual,
            // p_self, p_base, p_targ and p_kern keep whatever values the caller passed in.
            if (_sql.fetch()) {
                _sql.getNumber(1, s.code);
                _sql.getNumber(2, s.position);
                _sql.getVarchar2(3, s.attr_id);
                _sql.getVarchar2(4, s.self_class_id);
                _sql.getVarchar2(5, s.class_id);
                _sql.getVarchar2(6, s.base_class_id);
                _sql.getVarchar2(7, s.target_class_id);
                _sql.getVarchar2(8, s.kernel);

                if (p_owner.isNull_booleanValue())
                    p_owner.assign(s.class_id);
                // A STRUCTURE attribute is descended into by repeating the lookup for that
                // attribute's own class. For example, structure attribute ADDR whose class yields
                // attribute CITY gives p_qual ADDR.CITY, and a nested lookup that finds nothing
                // clears all outputs.
                if (s.code.eq(5).booleanValue()) {
                    get_def_qual(s.self_class_id, v_qual, p_self, p_base, p_targ, p_kern, p_owner);
                    if (v_qual.isNull_booleanValue()) {
                        p_qual.assign(Null.toVarchar2());
                        p_self.assign(Null.toVarchar2());
                        p_base.assign(Null.toVarchar2());
                        p_targ.assign(Null.toVarchar2());
                        p_kern.assign(Null.toVarchar2());
                        p_owner.assign(Null.toVarchar2());
                    } else {
                        p_qual.assign(s.attr_id.concat(".").concat(v_qual));
                    }
                } else {
                    p_qual.assign(s.attr_id);
                    p_self.assign(s.self_class_id);
                    p_base.assign(s.base_class_id);
                    p_targ.assign(s.target_class_id);
                    // A null kernel flag is reported as "0".
                    p_kern.assign(standard.nvl(s.kernel, "0"));
                }
            }
        } finally {
            _sql.close();
        }
    }

    /**
     * Counts at most one matching row, so the result is 0 or 1. The query text is built from
     * p_table and p_prf, so p_prf must open the where clause: table X with p_prf "where ID" gives
     * select count(1) from X where ID = ? and COLLECTION_ID = ? and rownum = 1, bound with p_left
     * and p_right.
     */
    public Number check_bnd(Varchar2 p_table, Varchar2 p_prf, Varchar2 p_left, Varchar2 p_right) {
        Number n = Null.toNumber();
        SqlCursor _sql = Context.SQL();
        _sql.prepare("select count(1) from " + p_table.getValue() + "\n" + p_prf.getValue()
                + " = ?\nand COLLECTION_ID = ?\nand rownum = 1");
        _sql.setVarchar2(1, p_left);
        _sql.setVarchar2(2, p_right);
        _sql.open(true);
        try {
            // count(1) always produces exactly one row, which fetchExactlyOne expects.
            _sql.fetchExactlyOne();
            _sql.getNumber(1, n);
        } finally {
            _sql.close();
        }
        return n;
    }
}
