/*
 * Archive log entry keyed by a String identifier, for objects whose Ref carries a Varchar2 id.
 * Each static overload reads that id, or a null Varchar2 when the Ref is null, and converts it
 * with toNumber before calling ArchiveTable's Number-based methods. The log methods therefore
 * always see a numeric id, even for string-keyed objects.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class ArchiveInstanceWithString extends ArchiveTable {

    private static final long serialVersionUID = 1L;

    /**
     * Overrides the null identifier that the base class returns.
     */
    public java.lang.String identifier;

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setId(String id) {
        this.identifier = id;
    }

    /**
     * Keeps the raw string from getValue, and a null wrapper clears the identifier.
     */
    public void setId(Varchar2  id) {
        if (id == null) {
            this.identifier = null;
        } else {
            this.identifier = id.getValue();
        }
    }

    public static void log_vals$(RefWithStringId obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user,
            ArchiveTableInfo info) {
        Varchar2 obj_;
        // A null Ref yields a Varchar2 holding SQL null, so toNumber below has a non-null object
        // to call on.
        obj_ = obj != null ? obj.getId() : new Varchar2(Null.toVarchar2());
        // Converts to Number because the inherited log_vals$ matches ids against a Number.
        log_vals$(obj_.toNumber(), qual, base, value, time, user, info);
    }

    public static Number get$vals(RefWithStringId obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2,
            ArchiveTableInfo info) {
        Varchar2 obj_;
        obj_ = obj != null ? obj.getId() : new Varchar2(Null.toVarchar2());
        // Uses the same conversion as log_vals$, so reads and writes select the same rows.
        return get$vals(obj_.toNumber(), qual, vals, time1, time2, info);
    }

    public static void del_vals$(RefWithStringId obj, Varchar2 qual, Date time1, Date time2, ArchiveTableInfo info) {
        Varchar2 obj_;
        obj_ = obj != null ? obj.getId() : new Varchar2(Null.toVarchar2());
        del_vals$(obj_.toNumber(), qual, time1, time2, info);
    }

    /**
     * Converts the id the same way as the other overloads before the point-in-time lookup.
     */
    public static constant.archive_rec_t get$arch(RefWithStringId obj, Varchar2 qual, Date time, ArchiveTableInfo info) {
        Varchar2 obj_;
        obj_ = obj != null ? obj.getId() : new Varchar2(Null.toVarchar2());
        return get$arch(obj_.toNumber(), qual, time, info);
    }

    public static Varchar2 get_arch$(RefWithStringId obj, Varchar2 qual, Date time,
            Varchar2 field, ArchiveTableInfo info) {
        Varchar2 obj_;
        obj_ = obj != null ? obj.getId() : new Varchar2(Null.toVarchar2());
        return get_arch$(obj_.toNumber(), qual, time, field, info);
    }

}
