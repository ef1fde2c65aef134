/*
 * Maps object ids and collection ids to metamodel class ids through MetamodelDataAccess. The
 * methods raise NoDataFoundException, return a null value, or leave the output untouched when
 * nothing matches. Each numeric instance lookup goes through getInstanceMetaClass, which first
 * writes a "D" log entry carrying the call stack under "C2.WARNING.OBJECTS". The Varchar2 overload
 * of get_class tries a string-id lookup and only falls back to the numeric path when that finds no
 * class.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Col2Obj;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class rtlobj extends ru.fentetec.platform.core.runtime.type.Package {

    private static final long serialVersionUID = 1L;

    private static final ILogger logger = Logger.getLogger(rtlobj.class);

    /**
     * A null id and an unknown id both end in NoDataFoundException, so callers never receive a
     * null class.
     */
    public static Varchar2 get_class(Number p_object_id) {
        if (p_object_id.isNull_booleanValue()) {
            throw new NoDataFoundException();
        }

        MetaClass mc = getInstanceMetaClass(p_object_id.getLongValue());

        if (mc == null) {
            throw new NoDataFoundException();
        } else {
            return new Varchar2(mc.getId());
        }
    }

    public static Varchar2 get_class(Varchar2 p_object_id) {

        if (p_object_id.isNull_booleanValue()) {
            throw new NoDataFoundException();
        }
        MetaClass mc = MetamodelDataAccess.getInstance()
                .getInstanceWithStringIdMetaClass(
                        p_object_id.getValue());
        // Fallback path. For example, "123" with no string-id match is converted to 123 and looked
        // up numerically. If the conversion or the lookup throws, the caller gets
        // NoDataFoundException.
        if (mc == null) {
            try {
                mc = getInstanceMetaClass(p_object_id.toNumber().getLongValue());
                if (mc == null) {
                    throw new NoDataFoundException();
                }
            } catch (Exception e) {
                // The NoDataFoundException thrown just above is caught by this same block. It is
                // skipped for logging and replaced by a fresh one, so only unexpected errors reach
                // the log.
                if (!(e instanceof NoDataFoundException)) {
                    logger.error(e);
                }
                throw new NoDataFoundException();
            }
        }

        return new Varchar2(mc.getId());
    }

    private static MetaClass getInstanceMetaClass(Long instanceId) {
        // The log entry is written before every numeric lookup, even when the lookup then fails.
        rtl.writelog(new Varchar2("D"),
                utils.call_stack(),
                Null.toNumber(),
                new Varchar2("C2.WARNING.OBJECTS"));
        return MetamodelDataAccess.getInstance()
                .getInstanceMetaClass(instanceId);
    }

    /**
     * Returns its results through the two Varchar2 output arguments using assign. A null argument
     * or an unknown collection returns early and leaves both outputs unchanged.
     */
    public static void get_parent(Number p_collect, Varchar2 p_object,
                                  Varchar2 p_class) {

        if ((p_object == null) || (p_class == null) || (p_collect == null)
                || p_collect.isNull_booleanValue()) {
            return;
        }
        Col2Obj cl = MetamodelDataAccess.getInstance().getCol2Obj(p_collect.getLongValue());
        if (cl == null) {
            return;
        }
        p_object.assign(cl.getObjectId());
        p_class.assign(cl.getOwnerClass().getId());
    }

    /**
     * An unknown collection gives a null Varchar2, while any exception during the lookup becomes
     * NoDataFoundException.
     */
    public static Varchar2 coll2class(Number p_collect_id) {
        if (p_collect_id.isNull_booleanValue()) {
            return Null.toVarchar2();
        }
        try {
            MetaClass mc = MetamodelDataAccess.getInstance().getCollectionMetaClass(p_collect_id.getLongValue());
            if (mc != null) {
                return new Varchar2(mc.getId());
            } else {
                return Null.toVarchar2();
            }
        } catch (Exception e) {
            throw new NoDataFoundException();
        }

    }

    @Override
    public void initialize() {

    }

}
