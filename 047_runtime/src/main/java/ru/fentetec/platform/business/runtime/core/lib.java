package ru.fentetec.platform.business.runtime.core;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Kernel library at run time: text buffers are joined here, the class dictionary questions go to
 * the lib package of the database on Oracle and to the metamodel elsewhere.
 */
public class lib extends ru.fentetec.platform.core.packages.lib {

    private static final long serialVersionUID = 1L;

    public lib() {
        super(new CorePackageProviderImpl());
    }

    /**
     * Joins the lines of p_buf to p_text: with p_end TRUE from p_idx (or the first line) forwards,
     * appending; otherwise from p_idx (or the last line) backwards, prepending. With p_del the
     * buffer is emptied. Returns null when every line was taken; if a line fails, its index is
     * returned and, with p_del, only the lines already taken are deleted.
     */
    public static Number get_buf(Varchar2 p_text, constant.StringTable p_buf, Boolean p_end, Boolean p_del, Number p_idx) {
        return join(p_text, p_buf, p_end, p_del, p_idx);
    }

    @Override
    public Number get_buf(Varchar2 p_text, ru.fentetec.platform.core.packages.constant.DefstringTable p_buf, Boolean p_end, Boolean p_del,
            Number p_idx) {
        return join(p_text, p_buf, p_end, p_del, p_idx);
    }

    private static Number join(Varchar2 p_text, IndexByTable<Number, Varchar2> p_buf, Boolean p_end, Boolean p_del, Number p_idx) {
        Number i = new Number(p_idx);
        try {
            if (p_end.booleanValue()) {
                i.assign(i.isNull_booleanValue() ? p_buf.first() : p_idx);
                while (!i.isNull_booleanValue()) {
                    p_text.assign(p_text.concat(p_buf.get(i)));
                    i.assign(p_buf.next(i));
                }
            } else {
                i.assign(i.isNull_booleanValue() ? p_buf.last() : p_idx);
                while (!i.isNull_booleanValue()) {
                    p_text.assign(p_buf.get(i).concat(p_text));
                    i.assign(p_buf.prior(i));
                }
            }
            if (p_del.booleanValue()) {
                p_buf.delete();
            }
            return i;
        } catch (RuntimeException e) {
            if (p_del.booleanValue() && !i.isNull_booleanValue()) {
                if (p_end.booleanValue()) {
                    p_buf.delete(p_buf.first(), i.subtract(1));
                } else {
                    p_buf.delete(i.add(1), p_buf.last());
                }
            }
            return i;
        }
    }

    /**
     * Counts the elements of collection p_collect of class p_class_id into p_count; on entry
     * p_count is the most the caller needs to know about (e.g. 1 for "is it empty").
     */
    public static void counter(Number p_collect, Varchar2 p_class_id, Number p_count) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin lib.counter(?, ?, ?); end;", p_collect, p_class_id, DbPackageCall.inOut(p_count));
            return;
        }
        // elsewhere the rows of the class's table in the collection, counted up to p_count
        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(p_class_id.getValue());
        MetaClassTable table = cls == null ? null : cls.getTable();
        if (table == null) {
            p_count.assign(Number.ZERO());
            return;
        }
        try (PreparedStatement ps = OperationContext.get().getCurrentConnection().prepareStatement(
                "select count(*) from (select 1 from \"" + table.getTableName() + "\" where collection_id = ? limit ?) c")) {
            Statement.set(ps, 1, p_collect);
            Statement.set(ps, 2, p_count);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                p_count.assign(new Number(rs.getLong(1)));
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException("lib.counter", e);
        }
    }

    /**
     * The base class of the attribute at qualifier p_qual of class p_class_id.
     */
    public Varchar2 qual_base(Varchar2 p_class_id, Varchar2 p_qual) {
        return DbPackageCall.call("begin ? := lib.qual_base(?, ?); end;", new Varchar2(), p_class_id, p_qual);
    }

    @Override
    public Varchar2 class_base(Varchar2 p_class_id, Varchar2 p_sql) {
        return DbPackageCall.call("begin ? := lib.class_base(?, ?); end;", new Varchar2(), p_class_id, p_sql);
    }

    /**
     * Whether objects of class p_class carry a collection id, by the class's collection flag: with
     * p_self TRUE flag 1, with FALSE 1 or 2, with null 1 or 3; FALSE for an unknown class.
     */
    @Override
    public Boolean has_collection_id(Varchar2 p_class, Boolean p_self) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.bool2char(lib.has_collection_id(?, valmgr.char2bool(?))); end;", new Boolean(),
                    p_class, p_self);
        }
        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(p_class.getValue());
        if (cls == null) {
            return Boolean.FALSE;
        }
        Varchar2 flag = new Varchar2(cls.getCollectionFlag());
        if (p_self == null || p_self.isNull_booleanValue()) {
            return flag.in("1", "3");
        }
        return p_self.booleanValue() ? flag.eq("1") : flag.in("1", "2");
    }

    @Override
    public Boolean pk_is_rowid(Varchar2 p_class) {
        return DbPackageCall.call("begin ? := valmgr.bool2char(lib.pk_is_rowid(?)); end;", new Boolean(), p_class);
    }
}
