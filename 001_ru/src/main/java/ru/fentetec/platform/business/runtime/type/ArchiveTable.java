/*
 * Reads and writes a per-class field-change log table named by ArchiveTableInfo. log_vals$ appends
 * one row (id, qual, time, username, base_id, value). get$vals lists the rows for an id and qual
 * within a time window, and del_vals$ removes rows by id with optional qual and time filters.
 * get$arch rebuilds the record in force at a given moment, and get_arch$ builds on it to return
 * one field of that record, falling back to the object's current value through rtl when no later
 * change was logged. Writes use JDBC on the DAO's current connection, and reads use Hibernate SQL
 * queries.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * Also serves as the base entity for ArchiveInstance and ArchiveInstanceWithString. The fields
 * below map one log row, and the SpecialEntity and Clonable methods are mostly inert here.
 */
@SuppressWarnings("deprecation")
public class ArchiveTable implements java.io.Serializable, Clonable<BaseObject>, SpecialEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The instance copy is used only through getInfo and setInfo, since every static method takes
     * its own info argument.
     */
    protected ArchiveTableInfo info;

    private java.lang.String qual;
    private java.lang.String username;
    private java.lang.String baseId;
    private java.lang.String value;
    private java.sql.Timestamp time;

    /*
     * =========================================================<br>
     * Метод записи значения поля в архив<br>
     * =========================================================<br>
     * @param   qual  полное имя поля для которого ведется архивация<br>
     * @param   base  базовый тип поля<br>
     * @param   value предыдущее значение поля<br>
     * @param   time  время смены значения<br>
     * @param   user  пользователь менявший значение<br>
     * =========================================================<br>
     */
    public static void log_vals$(Number objId, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user, ArchiveTableInfo info) {
        PreparedStatement ps = null;
        // Returns silently when either key is SQL null, so callers can pass empty refs.
        if (objId.isNull_booleanValue() || qual.isNull_booleanValue()) {
            return;
        }
        Date time_ = new Date(time);
        Varchar2 value_ = new Varchar2(value);
        Varchar2 user_ = new Varchar2(user);
        Varchar2 base_ = new Varchar2(base);
        // Fills in defaults on local wrappers built from the arguments: the current rtl user when
        // user is null, and systimestamp when time is null.
        if (user_.isNull_booleanValue()) {
            user_.assign(Packages.rtl().usr());
        }
        if (time_.isNull_booleanValue()) {
            time_.assign(standard.systimestamp());
        }
        try {
            // The statement is wrapped in an anonymous begin/end block, and JDBCUtil.replaceOwner
            // rewrites the $$$ placeholder before it is prepared.
            ps = BusinessDAO.get().getCurrentConnection().
                    prepareStatement(JDBCUtil.replaceOwner(
                            "begin insert into $$$." + info.getLogTableName()
                                    + "(id,qual,time,username,base_id,value) values(?,?,?,?,?,?); end;"));
            StatementTools.setNumber(ps, 1, objId);
            StatementTools.setVarchar2(ps, 2, qual);
            StatementTools.setDate(ps, 3, time_);
            StatementTools.setVarchar2(ps, 4, user_);
            StatementTools.setVarchar2(ps, 5, base_);
            StatementTools.setVarchar2(ps, 6, value_);
            // A SQLException is rethrown as CoreRuntimeException, and the finally block closes the
            // statement on both paths.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(ps);
        }
    }


    /*
     * =========================================================<br>
     * Метод чтения истории изменения полей в диапазоне дат<br>
     * =========================================================<br>
     * @param   qual  полное имя поля для которого ведется архивация<br>
     * @param   vals  массив значений<br>
     * @param   time1 дата начала интервала<br>
     * @param   time2 дата конца интервала<br>
     * @return  Number количество считанных записей<br>
     * =========================================================<br>
     */
    public static Number get$vals(Number objId, Varchar2 qual, constant.archive_rec_tbl_t vals_, Date time1, Date time2, ArchiveTableInfo info) {
        // Returns an empty Number without clearing vals_, so the caller's collection keeps its old
        // contents in this case.
        if (objId.isNull_booleanValue() || qual.isNull_booleanValue()) {
            return new Number();
        }
        try {
            ScrollableResults scrollResults = null;
            try {
                // A null time1 or time2 leaves that side open. Otherwise time1 is exclusive and
                // time2 inclusive, so time1=10:00 and time2=12:00 match rows after 10:00 up to and
                // including 12:00, oldest first.
                String q =
                        "select  a1.ID v$1, a1.QUAL v$2, "
                                + "a1.TIME v$3, a1.USERNAME v$4, a1.BASE_ID v$5, a1.VALUE v$6\n"
                                + "from $$$." + info.getLogTableName() + " a1\n"
                                + "where TO_NUMBER(a1.ID) = :plp$2$1 and a1.QUAL = :plp$2$2 "
                                + "and (:plp$2$3 is NULL or a1.TIME > :plp$2$3) and (:plp$2$4 is NULL or a1.TIME <= :plp$2$4)\n"
                                + "order by a1.TIME";
                // Scrolls in fetches of 100 rows instead of loading the whole history at once.
                scrollResults = QueryHelper
                        .scroll(Context.getCurrentSession().createSQLQuery(JDBCUtil.replaceOwner(q)).setBigDecimal("plp$2$1",
                                objId.getValue()).setString("plp$2$2", qual.getValue())
                                .setTimestamp("plp$2$3", time1.getValue()).setTimestamp("plp$2$4", time2.getValue()).setFetchSize(100));
                // The collection is filled from index 1 upward, one slot per row, in time order.
                Number index = new Number(1L);
                constant.archive_rec_t rec = new constant.archive_rec_t();
                // Cleared first so the result holds only rows from this query.
                vals_.delete();
                while (scrollResults.next()) {
                    Object[] row = scrollResults.get();
                    // The ID column is assigned as the raw object, while the other columns are
                    // cast to String or Timestamp.
                    rec.ID.assign(row[0]);
                    rec.QUAL.assign((java.lang.String) row[1]);
                    rec.TIME.assign((java.sql.Timestamp) row[2]);
                    rec.USERNAME.assign((java.lang.String) row[3]);
                    rec.BASE_ID.assign((java.lang.String) row[4]);
                    rec.VALUE.assign((java.lang.String) row[5]);
                    vals_.set(index, rec);
                    index.inc();
                }
            } finally {
                // Closes the cursor even when reading fails, before any exception is wrapped
                // below.
                if (scrollResults != null) {
                    scrollResults.close();
                    scrollResults = null;
                }
            }
            // The count of vals_ after filling equals the number of rows read.
            return vals_.count();
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }


    /*
     * =========================================================<br>
     * Метод удаления значений поля из архива<br>
     * =========================================================<br>
     * @param   qual  полное имя поля (если пусто - все поля)<br>
     * @param   time1 значения с временем не позднее time1 (если задано)<br>
     * @param   time2 значения с временем позднее time2 (если задано)<br>
     * =========================================================<br>
     */
    public static void del_vals$(Number objId, Varchar2 qual, Date time1, Date time2, ArchiveTableInfo info) {
        // Only the id is required here, and a null qual deletes rows for all fields of the object.
        if (objId.isNull_booleanValue()) {
            return;
        }
        Varchar2 qual_ = new Varchar2(qual);
        Date time1_ = new Date(time1);
        Date time2_ = new Date(time2);
        PreparedStatement ps = null;
        try {
            // Each filter value is bound twice, once for the "? is null" test and once for the
            // comparison. With time1 and time2 both set, the rows removed satisfy time2 < time <=
            // time1.
            ps = BusinessDAO.get().getCurrentConnection().prepareStatement(
                    JDBCUtil.replaceOwner("begin\ndelete from $$$." + info.getLogTableName() + " a1 where \na1.id = ? and (? is null or a1.qual = ?)\n"
                            + "and (? is null or a1.time <= ?)\n" + "and (? is null or a1.time > ?);\nend;"));
            StatementTools.setNumber(ps, 1, objId);
            StatementTools.setVarchar2(ps, 2, qual_);
            StatementTools.setVarchar2(ps, 3, qual_);
            StatementTools.setDate(ps, 4, time1_);
            StatementTools.setDate(ps, 5, time1_);
            StatementTools.setDate(ps, 6, time2_);
            StatementTools.setDate(ps, 7, time2_);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            StatementTools.closeStatement(ps);
        }

    }


    /*
     * =========================================================<br>
     * Метод чтения записи архива на момент времени<br>
     * =========================================================<br>
     * @param  objId идентификатор объекта<br>
     * @return archive_rec_t<br>
     * =========================================================<br>
     */
    public static constant.archive_rec_t get$arch(Number objId, Varchar2 qual, Date time, ArchiveTableInfo info) {
        // Unlike the other methods, this one does not check for a null objId or qual before
        // querying.
        constant.archive_rec_t rec = new constant.archive_rec_t();
        Varchar2 qual_ = new Varchar2(qual);
        Number objId_ = new Number(objId);
        boolean b = false;
        try {
            // Rows come back oldest first, which the scan below relies on.
            String q =
                    "select t.id, t.base_id, t.value, t.username, t.time from "
                            + " $$$." + info.getLogTableName() + " t\nwhere t.id = :pObjId and t.qual = :pQual order by t.time";
            SQLQuery query = QueryHelper.createSQLQuery(JDBCUtil.replaceOwner(q));
            // The id is bound as its string form.
            query.setString("pObjId", objId_.toString());
            query.setString("pQual", qual_.getValue());
            ScrollableResults results = query.scroll();
            try {
                // Scans up to the first entry later than time. Entries at or before time only
                // update USERNAME and TIME, so the last of them wins. The first later entry
                // supplies BASE_ID and VALUE and stops the scan. Example: entries at 10:00 with
                // "A" and 12:00 with "B", queried at 11:00, give the user and time of 10:00 with
                // value "B".
                while (results.next()) {
                    Date logDate = new Date((java.sql.Timestamp) results.get(4));
                    if (logDate.gt(time).booleanValue()) {
                        rec.BASE_ID.assign(results.get(1));
                        rec.VALUE.assign(results.get(2));
                        b = true;
                        break;
                    } else {
                        rec.USERNAME.assign(results.get(3));
                        rec.TIME.assign(logDate);
                    }
                }
            } finally {
                if (results != null) {
                    results.close();
                    results = null;
                }
            }
            // ID and QUAL are set only when a later entry was found, and get_arch$ treats a null
            // ID as "no change after time".
            if (b) {
                rec.ID.assign(objId_);
                rec.QUAL.assign(qual_);
            }
            return rec;
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }


    /*
     * =========================================================<br>
     * Метод чтения значения поля на момент времени<br>
     * =========================================================<br>
     * Parameters:<br>
     * @param  objId идентификатор объекта<br>
     * @param  qual  имя поля<br>
     * @param  time  момент времени<br>
     * @param  field имя возвращаемого поля записи архива<br>
     * @return  Varchar2 значение поля<br>
     * =========================================================<br>
     */
    public static Varchar2 get_arch$(Number objId, Varchar2 qual, Date time, Varchar2 field, ArchiveTableInfo info) {
        // Returns an empty Varchar2 for a null id or qual, without querying.
        if (objId.isNull_booleanValue() || qual.isNull_booleanValue()) {
            return new Varchar2();
        }
        Number index = new Number();
        Varchar2 fieldName = new Varchar2();
        // The qual is upper-cased before the lookup, so the lookup matches log rows whose qual is
        // stored in upper case.
        constant.archive_rec_t rec = get$arch(objId, qual.upper(), time, info);
        // With no logged change after time, the current value is read through rtl.get_value, and
        // BASE_ID comes from lib().qual_base for the owner class.
        if (rec != null && rec.ID.isNull_booleanValue()) {
            rec.ID.assign(objId);
            rec.QUAL.assign(qual.upper());
            Varchar2 strObjId = new Varchar2(objId);
            try {
                rec.VALUE.assign(rtl.get_value(strObjId, qual, new Varchar2(info.getOwnerClassId())));
            } catch (CoreRuntimeException e) {
                // Error code -20100 from get_value is reported as OBJECT_NOT_FOUND with code
                // -20999, and any other error is rethrown unchanged.
                if (e.getErrorCode() == -20100) {
                    Packages.message().err(-20999, ru.fentetec.platform.business.runtime.core.constant.class_error.getValue(), "OBJECT_NOT_FOUND", strObjId.getValue(), info.getOwnerClassId());
                } else {
                    throw e;
                }
            }
            rec.BASE_ID.assign(Packages.lib().qual_base(new Varchar2(info.getOwnerClassId()), rec.QUAL));
        } else {
            // index=1 marks that the record came from the archive, which enables the REFERENCE
            // handling below, while the current-value path leaves index at zero.
            index.assign(1);
        }
        Varchar2 field_ = new Varchar2(field);
        // The field name is matched after upper-casing and trimming, so " time " selects TIME.
        // Unknown names, like VALUE, fall through to the value.
        fieldName.assign(field_.upper().trim());
        if (fieldName.ne("VALUE").booleanValue()) {
            if (fieldName.eq("TIME").booleanValue()) {
                // TIME is returned as text in the platform timestamp_format.
                return standard.to_char(rec.TIME, ru.fentetec.platform.business.runtime.core.constant.timestamp_format);
            } else if (fieldName.eq("ID").booleanValue()) {
                return new Varchar2(rec.ID);
            } else if (fieldName.eq("QUAL").booleanValue()) {
                return new Varchar2(rec.QUAL);
            } else if (fieldName.eq("BASE_ID").booleanValue()) {
                return new Varchar2(rec.BASE_ID);
            } else if (fieldName.eq("USERNAME").booleanValue()) {
                return new Varchar2(rec.USERNAME);
            }
        }
        // For an archived REFERENCE value, only the part before the first dot is returned, so
        // "42.X" gives "42". A value without a dot is returned whole.
        if (index.gt(0).booleanValue() && rec.BASE_ID.eq("REFERENCE").booleanValue()) {
            index.assign(standard.instr(rec.VALUE, new Varchar2(".")));
            if (index.gt(0).booleanValue()) {
                return standard.substr(rec.VALUE, new Number(1), index.subtract(1));
            }
        }
        return new Varchar2(rec.VALUE);
    }

    public ArchiveTableInfo getInfo() {
        return info;
    }

    public void setInfo(ArchiveTableInfo info) {
        this.info = info;
    }

    /**
     * Returns null here.
     */
    @Override
    public BaseObject copy() {
        return null;
    }

    /**
     * Returns null here, and the subclasses override this to expose their typed identifier.
     */
    @Override
    public Serializable getIdentifier() {
        return null;
    }

    @Override
    public boolean isNeedRefresh$() {
        return false;
    }

    /**
     * Intentionally empty, as is setSu below.
     */
    @Override
    public void setNeedRefresh$(boolean needRefresh$) {
    }

    public void setTime(java.sql.Timestamp time) {
        this.time = time;
    }

    /**
     * Unwraps the platform Date to its Timestamp, and a null wrapper clears the time.
     */
    public void setTime(Date time) {
        if (time == null) {
            this.time = null;
        } else {
            this.time = time.getValue();
        }
    }

    public java.sql.Timestamp getTime() {
        return time;
    }

    @Override
    public void setSu(Long su) {
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setBaseId(java.lang.String baseId) {
        this.baseId = baseId;
    }

    public java.lang.String getBaseId() {
        return baseId;
    }

    public void setUsername(java.lang.String username) {
        this.username = username;
    }

    public java.lang.String getUsername() {
        return username;
    }

    public void setQual(java.lang.String qual) {
        this.qual = qual;
    }

    public java.lang.String getQual() {
        return qual;
    }
}
