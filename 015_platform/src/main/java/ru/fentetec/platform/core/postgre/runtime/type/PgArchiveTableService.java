/*
 * Reads and writes rows of a per-object history log table in PostgreSQL, whose name comes from the
 * ArchiveTableInfo passed to each method. Rows are keyed by an object id and a qualifier, and
 * carry a time, a user name, a base id and a value. log_vals$ inserts one row, get$vals loads a
 * time range into a collection, del_vals$ deletes by id with optional filters, and get$arch picks
 * values on either side of a given moment in the time-ordered history. SQL failures are rethrown
 * wrapped in CoreRuntimeException.
 */
package ru.fentetec.platform.core.postgre.runtime.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.type.ArchiveTable;
import ru.fentetec.platform.business.runtime.type.ArchiveTableInfo;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;

public class PgArchiveTableService implements ArchiveTable.SpecificDBService {

    /**
     * Selected only when the current session's SQL dialect reports PostgreSQL.
     */
    public boolean isSuitableFor() {
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
    }

    public void log_vals$(Number objId, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user, ArchiveTableInfo info) {
        // A null id or qualifier makes the call a no-op, so no row is written without its key.
        if (objId.isNull_booleanValue() || qual.isNull_booleanValue()) {
            return;
        }

        // New wrappers are built so the defaults assigned below act on these locals, not on the
        // argument objects; a null user becomes Packages.rtl().usr() and a null time becomes
        // standard.systimestamp().
        Date time_ = new Date(time);
        Varchar2 value_ = new Varchar2(value);
        Varchar2 user_ = new Varchar2(user);
        Varchar2 base_ = new Varchar2(base);

        if (user_.isNull_booleanValue()) {
            user_.assign(Packages.rtl().usr());
        }

        if (time_.isNull_booleanValue()) {
            time_.assign(standard.systimestamp());
        }

        PreparedStatement ps = null;

        try {
            // JDBCUtil.replaceOwner resolves the owner in the statement text; the six parameters
            // bound below follow the column order id, qual, time, username, base_id, value.
            ps = BusinessDAO.get().getCurrentConnection().prepareStatement(
                    JDBCUtil.replaceOwner("insert into " + info.getLogTableName() +
                            "(id, qual, time, username, base_id, value) values(?,?,?,?,?,?);"));

            Statement.set(ps, 1, objId);
            Statement.set(ps, 2, qual);
            Statement.set(ps, 3, time_);
            Statement.set(ps, 4, user_);
            Statement.set(ps, 5, base_);
            Statement.set(ps, 6, value_);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            Statement.close(ps);
        }

    }

    /**
     * Fills vals_ with every log row for the id and qualifier whose time is after time1 and at or
     * before time2, ordered by time, and returns vals_.count(). A null bound drops that side of
     * the filter: with time1 = 10:00 and time2 = 12:00, a row at 10:00 is skipped and a row at
     * 12:00 is kept. A null id or qualifier skips the query, leaves vals_ untouched and returns a
     * new Number built with no value.
     */
    public Number get$vals(Number objId, Varchar2 qual, constant.archive_rec_tbl_t vals_, Date time1, Date time2, ArchiveTableInfo info) {
        if (!objId.isNull_booleanValue() && !qual.isNull_booleanValue()) {
            try {
                ScrollableResults plp$select_2 = null;

                try {
                    // The id column is compared through TO_NUMBER, and rows are fetched 100 at a
                    // time.
                    String q = "select  a1." + "id" + " v$1, a1." + "qual" + " v$2, a1." + "time" + " v$3, a1." + "username" + " v$4, a1." + "base_id" + " v$5, a1." + "value" + " v$6\nfrom " + info.getLogTableName() + " a1\nwhere TO_NUMBER(a1." + "id" + ") = :plp$2$1 and a1." + "qual" + " = :plp$2$2 and (:plp$2$3 is NULL or a1." + "time" + " > :plp$2$3) and (:plp$2$4 is NULL or a1." + "time" + " <= :plp$2$4)\norder by a1." + "time";
                    plp$select_2 = QueryHelper.scroll(QueryHelper.createSQLQuery(q).setBigDecimal("plp$2$1", objId.getValue()).setString("plp$2$2", qual.getValue()).setTimestamp("plp$2$3", time1.getValue()).setTimestamp("plp$2$4", time2.getValue()).setFetchSize(100));
                    // Indexes start at 1. vals_ is cleared only after the query has been opened,
                    // so a failure while opening it leaves the old contents in place.
                    Number idx$plp$select_2 = new Number(1L);
                    // The same record object is refilled for each row and handed to vals_.set with
                    // the current index.
                    constant.archive_rec_t rec$plp$select_2 = new constant.archive_rec_t();
                    vals_.delete();

                    while (plp$select_2.next()) {
                        Object[] row$plp$select_2 = plp$select_2.get();
                        rec$plp$select_2.ID.assign(row$plp$select_2[0]);
                        rec$plp$select_2.QUAL.assign((String) row$plp$select_2[1]);
                        rec$plp$select_2.TIME.assign((Timestamp) row$plp$select_2[2]);
                        rec$plp$select_2.USERNAME.assign((String) row$plp$select_2[3]);
                        rec$plp$select_2.BASE_ID.assign((String) row$plp$select_2[4]);
                        rec$plp$select_2.VALUE.assign((String) row$plp$select_2[5]);
                        vals_.set(idx$plp$select_2, rec$plp$select_2);
                        idx$plp$select_2.inc();
                    }
                } finally {
                    // The cursor is closed even when reading a row fails.
                    if (plp$select_2 != null) {
                        plp$select_2.close();
                        plp$select_2 = null;
                    }

                }

                return vals_.count();
            } catch (Exception e) {
                throw new CoreRuntimeException(e);
            }
        } else {
            return new Number();
        }
    }

    /**
     * Deletes log rows for the id. A null qualifier matches every qualifier, a set time1 keeps
     * only rows at or before it, and a set time2 keeps only rows after it, so time1 = 12:00 and
     * time2 = 10:00 delete the rows in (10:00, 12:00]. A null id deletes nothing.
     */
    public void del_vals$(Number objId, Varchar2 qual, Date time1, Date time2, ArchiveTableInfo info) {
        if (objId.isNull_booleanValue()) {
            return;
        }

        Varchar2 qual_ = new Varchar2(qual);
        Date time1_ = new Date(time1);
        Date time2_ = new Date(time2);

        PreparedStatement ps = null;

        try {
            // Each optional value is bound under two names, one for the is-null test and one for
            // the comparison, because every placeholder carries its own name.
            String q = "delete from " + info.getLogTableName() + " a1 where \na1.id = :plp$2$1 and (:plp$2$2 is null or a1.qual = :plp$2$3)\nand (:plp$2$4 is null or a1.time <= :plp$2$5)\nand (:plp$2$6 is null or a1.time > :plp$2$7);\n";
            ru.fentetec.platform.core.container.util.QueryHelper.executeUpdate(ru.fentetec.platform.core.container.util.QueryHelper.createExtendedSQLQuery(q).setBigDecimal("plp$2$1", objId.getValue()).setString("plp$2$2", qual_.getValue()).setString("plp$2$3", qual_.getValue()).setTimestamp("plp$2$4", time1_.getValue()).setTimestamp("plp$2$5", time1_.getValue()).setTimestamp("plp$2$6", time2_.getValue()).setTimestamp("plp$2$7", time2_.getValue()));
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        } finally {
            Statement.close(ps);
        }

    }

    /**
     * Walks the object's history for the qualifier in time order. Each row at or before time
     * overwrites USERNAME and TIME, so both come from the last such row; the first row later than
     * time supplies BASE_ID and VALUE and ends the walk. Example: rows at 09:00, 11:00 and 13:00
     * with time = 12:00 give USERNAME and TIME from 11:00 and BASE_ID and VALUE from 13:00. ID and
     * QUAL are filled only when a later row exists.
     */
    public constant.archive_rec_t get$arch(Number objId, Varchar2 qual, Date time, ArchiveTableInfo info) {
        ScrollableResults results;
        String q;
        constant.archive_rec_t rec = new constant.archive_rec_t();
        Varchar2 qual_ = new Varchar2(qual);
        Number objId_ = new Number(objId);
        boolean laterRowFound = false;
        try {
            q = "select t.id, t.base_id, t.value, t.username, t.time from " + info.getLogTableName()
                    + " t\nwhere t.id = :pObjId and t.qual = :pQual order by t.time";
            SQLQuery query = QueryHelper.createSQLQuery(JDBCUtil.replaceOwner(q));
            query.setBigDecimal("pObjId", objId.getValue());
            query.setString("pQual", qual_.getValue());
            results = query.scroll();
            try {
                while (results.next()) {
                    // Index 4 is t.time in the select list; index 1 is base_id, 2 is value and 3
                    // is username.
                    Date logDate = new Date((Timestamp)results.get(4));
                    if (logDate.gt(time).booleanValue()) {
                        rec.BASE_ID.assign(results.get(1));
                        rec.VALUE.assign(results.get(2));
                        laterRowFound = true;
                        break;
                    }
                    rec.USERNAME.assign(results.get(3));
                    rec.TIME.assign(logDate);
                }
            } finally {
                if (results != null) {
                    results.close();
                    results = null;
                }
            }
            if (laterRowFound) {
                rec.ID.assign(objId_);
                rec.QUAL.assign(qual_);
            }
            return rec;
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }
}
