/*
 * Archive log entry keyed by a Long identifier. Its static overloads take a Ref, turn it into a
 * Number id and call the Number-based archive methods inherited from ArchiveTable. A null Ref
 * becomes a null Number, and those methods treat it as nothing to do or as an empty result.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class ArchiveInstance extends ArchiveTable {

    private static final long serialVersionUID = 1L;

    /**
     * Overrides the null identifier that the base class returns.
     */
    public java.lang.Long identifier;

    @Override
    public Long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Long identifier) {
        this.identifier = identifier;
    }

    /**
     * Same as setIdentifier, under the name the id property uses.
     */
    public void setId(Long id) {
        this.identifier = id;
    }

    /**
     * Unwraps the platform Number with getLongValue, and a null wrapper clears the identifier.
     */
    public void setId(Number id) {
        if (id == null) {
            this.identifier = null;
        } else {
            this.identifier = id.getLongValue();
        }
    }

    /**
     * Resolves to ArchiveTable.log_vals$ because obj_ is a Number, and a null obj reaches it as a
     * null Number, so nothing is logged.
     */
    public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user,
                                 ArchiveTableInfo info) {
        Number obj_;
        // Builds a Number holding SQL null, not a Java null, so the callee's isNull_booleanValue
        // check still works.
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        log_vals$(obj_, qual, base, value, time, user, info);
    }

    /**
     * With a null Ref, the base method returns an empty Number and leaves vals untouched.
     */
    public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2,
                                  ArchiveTableInfo info) {
        Number obj_;
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        return get$vals(obj_, qual, vals, time1, time2, info);
    }

    public static void del_vals$(Ref obj, Varchar2 qual, Date time1, Date time2, ArchiveTableInfo info) {
        Number obj_;
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        del_vals$(obj_, qual, time1, time2, info);
    }

    /**
     * Delegates to the four-argument Number lookup in ArchiveTable.
     */
    public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date time, Varchar2 field,
                                                  ArchiveTableInfo info) {
        Number obj_;
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        return get$arch(obj_, qual, time, info);
    }

    public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time, Varchar2 field, ArchiveTableInfo info) {
        Number obj_;
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        return get_arch$(obj_, qual, time, field, info);
    }

    public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date time, ArchiveTableInfo info) {
        Number obj_;
        obj_ = obj != null ? obj.getId() : new Number(Null.toNumber());
        return get$arch(obj_, qual, time, info);
    }

}
