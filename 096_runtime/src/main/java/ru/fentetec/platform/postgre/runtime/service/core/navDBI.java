/*
 * Opens, reads and writes a stored object's large-object column through numbered handles kept in a
 * map the caller passes in. openOle checks access and the column's class, builds the SQL that
 * reads, updates and deletes the row's column, stores it in a lob_t and returns a handle.
 * getOleData and setOleData take that handle, check its mode, offset and amount, and run those
 * queries. The map is the shared state: each handle's lob_t also holds the fetched blob or text
 * between calls, so write calls on one handle build on each other's results. Database errors with
 * code 100 are turned into an object-not-found message.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import static ru.fentetec.platform.core.runtime.standard.hextoraw;
import static ru.fentetec.platform.core.runtime.standard.instr;
import static ru.fentetec.platform.core.runtime.standard.length;
import static ru.fentetec.platform.core.runtime.standard.mod;
import static ru.fentetec.platform.core.runtime.standard.nvl;
import static ru.fentetec.platform.core.runtime.standard.substr;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;

import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.lib;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.security;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.oracle.utl_raw;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.InvalidHexValueException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * A holder of static routines only; all per-handle state lives in the lobs map and its lob_t
 * entries.
 */
public final class navDBI {

    /**
     * Needs access to class_id and a column for qual. On success it fills obj_type with the
     * column's class id and returns a new handle; it returns null when that class is not a kernel
     * class. A null will_write counts as read mode (0), and any non-zero value opens for writing.
     */
    public static Number openOle(Map<Number, nav.lob_t> lobs,
                                 final Varchar2 obj_id,
                                 final Varchar2 class_id,
                                 final Varchar2 qual,
                                 final Varchar2 obj_type,
                                 final Number will_write) {
        checkClassAccess(class_id);
        Varchar2 tableName = new Varchar2();
        Varchar2 columnName = new Varchar2();
        Varchar2 features = new Varchar2();
        Varchar2 updSn = new Varchar2();

        // Fills tableName, columnName and features through their out parameters; features carries
        // the column's class id as a dot-separated field, cut out below.
        Context.getPackage(lib.class).qual_column_f(class_id, qual, tableName, columnName, features, Varchar2.NULL);

        if (tableName.isNull().or(columnName.isNull()).booleanValue()) {
            Context.getPackage(message.class).error(constant.plp_error, new Varchar2("NO_TABLE_COLUMN"), qual, class_id);
        }

        // Worked example of the cut below: for features "a.b.c.BLOB.d" the 3rd dot is at 6 and the
        // 4th at 11, so substr starts at 7 with length 11-6-1=4, giving "BLOB".
        Varchar2 selfClassId = new Varchar2();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T classInfo = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        // the class id is the part of features between the 3rd and the 4th dot
        selfClassId.assign(substr(features,
                instr(features, new Varchar2("."), new Number(1), new Number(3)).add(1),
                instr(features, new Varchar2("."), new Number(1), new Number(4)).subtract(instr(features, new Varchar2("."), new Number(1), new Number(3))).subtract(new Number(1)))
        );
        // class_exist fills classInfo; the checks that follow need the class found and its BASE_ID
        // equal to the ole constant.
        if (not(Context.getPackage(lib.class).class_exist(selfClassId, classInfo)).booleanValue()) {
            Context.getPackage(message.class).error(Number.minus(20999).toVarchar2(), new Varchar2("KRNL"), new Varchar2("CLASS_NOT_FOUND"), selfClassId, new Varchar2("OPEN_OLE"));
        }

        if (classInfo.BASE_ID.ne(constant.ole).booleanValue()) {
            Context.getPackage(message.class).error(constant.kernel_error, new Varchar2("BAD_BASE_ID"), classInfo.CLASS_ID);
        }

        // Only kernel classes get a handle. The SQL text and the mode fixed here are reused by
        // every later read or write on that handle.
        if (classInfo.KERNEL.booleanValue()) {
            obj_type.assign(classInfo.CLASS_ID);
            nav.lob_t lob = new nav.lob_t();
            lob.obj_id.assign(obj_id);
            lob.obj_class.assign(class_id);
            lob.obj_type.assign(classInfo.CLASS_ID);
            lob.write_mode.assign(nvl(will_write, new Number(0)));
            // Appended to every update so each write raises the row's sn counter (from 1 when
            // null) and puts the current server process id in su.
            updSn.assign(new Varchar2(", sn=coalesce(sn,1)+1, su=pg_backend_pid()"));

            // Column names that contain # are wrapped in double quotes, so A#B becomes "A#B"; the
            // table name is always quoted in the statements below.
            String correctColumnName = checkNeedQuote(columnName.getValue()) ? "\"" + columnName.getValue() + "\"" : columnName.getValue();
            // BLOB and CLOB build the same statements. In read mode only query_get is assigned, so
            // query_set and query_del are not set for such handles.
            if (classInfo.CLASS_ID.eq("BLOB").booleanValue()) {
                if (lob.write_mode.ne(0).booleanValue()) {
                    lob.query_get.assign("select " + correctColumnName + " from \"" + tableName + "\" where id = ?");
                    // Parameter 1 is the new column value and parameter 2 the object id, the order
                    // in which setOleDataClob and setOleDataBlob bind them.
                    lob.query_set.assign("update \"" + tableName + "\" set " + correctColumnName + " = ?" + updSn + " where id = ?");
                    lob.query_del.assign("delete from \"" + tableName + "\" where id = ?");
                } else {
                    lob.query_get.assign("select " + correctColumnName + " from \"" + tableName + "\" where id = ?");
                }
            } else if (classInfo.CLASS_ID.eq("CLOB").booleanValue()) {
                if (lob.write_mode.ne(0).booleanValue()) {
                    lob.query_get.assign("select " + correctColumnName + " from \"" + tableName + "\" where id = ?");
                    lob.query_set.assign("update \"" + tableName + "\" set " + correctColumnName + " = ?" + updSn + " where id = ?");
                    lob.query_del.assign("delete from \"" + tableName + "\" where id = ?");
                } else {
                    lob.query_get.assign("select " + correctColumnName + " from \"" + tableName + "\" where id = ?");
                }
            } else {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_UNSUPPORTED_CLASS"), classInfo.CLASS_ID);
            }
            // Handles are numbered from the map size: with two handles already in the map the next
            // one is 3.
            Number handle = new Number(lobs.size() + 1);
            lobs.put(handle, lob);
            return handle;
        }
        return null;
    }

    /**
     * True when the name has a # character, which calls for quoting.
     */
    private static boolean checkNeedQuote(String columnName) {
        return columnName.contains("#");
    }

    /**
     * Raises CLASS_NOT_ACCESSIBLE when the security check returns "0" for the current user;
     * openOle runs it before any lookup.
     */
    private static void checkClassAccess(Varchar2 classId) {
        Varchar2 username = Context.getPackage(rtl.class).usr();
        if (security.cls_accessible(classId, username).eq("0").booleanValue()) {
            Context.getPackage(message.class).error(constant.exec_error, new Varchar2("CLASS_NOT_ACCESSIBLE"), classId, username, new Varchar2("OPEN_OLE:"));
        }
    }

    /**
     * Reads up to aamount units from the 1-based offset aoffset (defaults 1 and 32767) of a
     * read-mode handle, into abbuffer for BLOB and acbuffer for CLOB. Returns the count read, 0
     * when past the maximum size or when there is no value, and the amount unchanged for other
     * object types.
     */
    public static Number getOleData(Map<Number, nav.lob_t> lobs,
                                    Number ahandle,
                                    Raw abbuffer,
                                    Varchar2 acbuffer,
                                    Number aoffset,
                                    Number aamount) {
        Number offset = new Number(nvl(aoffset, new Number(1)));
        Number amount = new Number(nvl(aamount, new Number(32767)));
        nav.lob_t lob = lobs.get(ahandle);
        try {
            if (lob == null) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_HANDLE"), ahandle.toVarchar2());
                return null;
            }
            if (lob.write_mode.ne(0).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_NOT_IN_READ_MODE"), ahandle.toVarchar2());
            }
            if (offset.lt(1).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_OFFSET_LT_1"), offset.toVarchar2());
            }
            if (amount.lt(0).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_AMOUNT_LT_0"), amount.toVarchar2());
            }
            if (lob.obj_type.eq("BLOB").booleanValue()) {
                // An offset past the maximum size reads nothing. Otherwise amount is cut so the
                // last position, offset+amount-1, stays within lobmaxsize: with offset
                // lobmaxsize-9 and amount 100, amount becomes 10.
                if (offset.gt(dbms_lob.lobmaxsize).booleanValue()) {
                    return new Number(0);
                }
                if (offset.add(amount).subtract(new Number(1)).gt(dbms_lob.lobmaxsize).booleanValue()) {
                    amount.assign(dbms_lob.lobmaxsize.subtract(offset).add(1));
                }
                // The column is fetched again on every call and stored in the handle's blocator;
                // if no row is fetched, the earlier blocator stays.
                SqlCursor sql = Context.SQL();
                try {
                    sql.prepare(lob.query_get.toString());
                    sql.setNumber(1, lob.obj_id.toNumber());
                    sql.open(true);
                    if (sql.fetch()) {
                        Raw tempRaw = new Raw();
                        sql.getRaw(1, tempRaw);
                        lob.blocator.assign(tempRaw.getValue());
                    }
                } finally {
                    sql.close();
                }

                if (!lobs.get(ahandle).blocator.isValueNull()) {
                    try {
                        // The result is amount as it stands once the read has run.
                        Context.getPackage(dbms_lob.class).read(lobs.get(ahandle).blocator, amount, offset, abbuffer);
                        return amount;
                    } catch (CoreRuntimeException ex) {
                        Context.pushException(ex);
                        try {
                            // Code 100 from the read is turned into a result of 0 instead of being
                            // passed on.
                            if (ex.equalsTo(100)) {
                                return new Number(0);
                            } else {
                                throw ex;
                            }
                        } finally {
                            Context.popException(ex);
                        }
                    }
                } else {
                    return new Number(0);
                }
            } else if (lob.obj_type.eq("CLOB").booleanValue()) {
                if (offset.gt(dbms_lob.lobmaxsize).booleanValue()) {
                    return new Number(0);
                }
                if (offset.add(amount).subtract(new Number(1)).gt(dbms_lob.lobmaxsize).booleanValue()) {
                    amount.assign(dbms_lob.lobmaxsize.subtract(offset).add(1));
                }
                SqlCursor sql = Context.SQL();
                try {
                    sql.prepare(lob.query_get.toString());
                    sql.setNumber(1, lob.obj_id.toNumber());
                    sql.open(true);
                    // Cleared first so that, when no row is fetched, acbuffer ends up null and not
                    // with the caller's old text.
                    acbuffer.assign(Varchar2.NULL);
                    if (sql.fetch()) {
                        // The CLOB column value is fetched into the caller's acbuffer and cut to the requested range.
                        sql.getVarchar2(1, acbuffer);
                        acbuffer.assign(substr(acbuffer, offset, amount));
                    }
                } finally {
                    sql.close();
                }
                // With no clocator held, the substring already in acbuffer is the result and its
                // length is returned, 0 when null: text "abcdef" with offset 3 and amount 10 gives
                // "cdef" and 4.
                if (lobs.get(ahandle).clocator.isNull().booleanValue()) {
                    return new Number(nvl(length(acbuffer), new Number(0)));
                } else {
                    try {
                        // With a clocator held, acbuffer is overwritten by reading from that text
                        // instead.
                        Context.getPackage(dbms_lob.class).read(lobs.get(ahandle).clocator, amount, offset, acbuffer);
                        return amount;
                    } catch (CoreRuntimeException ex) {
                        Context.pushException(ex);
                        try {
                            if (ex.equalsTo(100)) {
                                return new Number(0);
                            } else {
                                throw ex;
                            }
                        } finally {
                            Context.popException(ex);
                        }
                    }
                }
            } else {
                // Types other than BLOB and CLOB read nothing and return the amount as given.
                return amount;
            }
        } catch (CoreRuntimeException e) {
            // Reached by errors not handled above, such as code 100 from the fetch. Code 100
            // becomes OBJECT_NOT_FOUND for the handle's object; other errors are rethrown.
            Context.pushException(e);
            try {
                if (e.equalsTo(100)) {
                    Context.getPackage(message.class).error(constant.class_error, new Varchar2("OBJECT_NOT_FOUND"), lob.obj_id, lob.obj_type);
                } else {
                    throw e;
                }
            } finally {
                Context.popException(e);
            }

        }
        return null;
    }

    /**
     * Writes, trims or deletes through a handle whose write_mode is exactly 1. With abbuffer or
     * acbuffer set it writes amount units at offset; with both null it cuts the value at offset-1.
     * Defaults are offset 1 and amount 32767.
     */
    public static void setOleData(Map<Number, nav.lob_t> lobs,
                                  Number ahandle,
                                  Raw abbuffer,
                                  Varchar2 acbuffer,
                                  Number aoffset,
                                  Number aamount) {
        // A null reference becomes the NULL value, so the isNull checks here and in both helpers
        // can be called on it.
        acbuffer = acbuffer == null ? Varchar2.NULL : acbuffer;
        Number offset = new Number(nvl(aoffset, new Number(1)));
        Number amount = new Number(nvl(aamount, new Number(32767)));

        nav.lob_t lob = lobs.get(ahandle);
        try {
            if (lob == null) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_HANDLE"), ahandle.toVarchar2());
                return;
            }
            if (lob.write_mode.ne(1).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_NOT_IN_WRITE_MODE"), ahandle.toVarchar2());
            }
            if (offset.lt(1).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_OFFSET_LT_1"), offset.toVarchar2());
            }
            if (amount.lt(0).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_AMOUNT_LT_0"), amount.toVarchar2());
            }
            // A zero amount with data does nothing. A zero amount with both buffers null still
            // goes on, and that is how a trim is asked for.
            if (amount.eq(0).booleanValue() && !(abbuffer.isNull_booleanValue() && acbuffer.isNull_booleanValue())) {
                return;
            }
            // amount is capped at the byte length of abbuffer: 5 bytes with amount 32767 writes 5.
            if (!abbuffer.isNull_booleanValue() && amount.gt(utl_raw.length(abbuffer)).booleanValue()) {
                amount.assign(utl_raw.length(abbuffer));
            }

            // Only BLOB and CLOB handles are passed on. Other types return after validation.
            if (lob.obj_type.eq("BLOB").booleanValue()) {
                setOleDataBlob(lobs, ahandle, abbuffer, acbuffer, offset, amount);
            } else if (lob.obj_type.eq("CLOB").booleanValue()) {
                setOleDataClob(lob, abbuffer, acbuffer, offset, amount);
            }

        } catch (CoreRuntimeException e) {
            Context.pushException(e);
            try {
                if (e.equalsTo(100)) {
                    // Code -54 is reported as RESOURCE_BUSY with the lock error number, naming the
                    // object id and its class.
                    Context.getPackage(message.class).error(constant.class_error, new Varchar2("OBJECT_NOT_FOUND"), lobs.get(ahandle).obj_id, lobs.get(ahandle).obj_type);
                } else if (e.equalsTo(-54)) {
                    Context.getPackage(message.class).err(message.lock_error_number, constant.exec_error, new Varchar2("RESOURCE_BUSY"), lobs.get(ahandle).obj_id, lobs.get(ahandle).obj_class);
                } else {
                    throw e;
                }
            } finally {
                Context.popException(e);
            }
        }
    }

    /**
     * Takes offset and amount already checked by setOleData. acbuffer is plain text here. Writes
     * over or trims the clob, read from the row on the handle's first write, and then stores it in
     * the row; unlike a blob, a write at offset 1 keeps the text after the written part.
     */
    private static void setOleDataClob(nav.lob_t lob,
                                       Raw abbuffer,
                                       Varchar2 acbuffer,
                                       Number offset,
                                       Number amount) {
        // Both buffers null means a trim, so only the offset has to lie within lobmaxsize.
        if (acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue()) {
            if (offset.gt(dbms_lob.lobmaxsize).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_RIGHT_BOUND_GT_MAX_SIZE"),
                        offset.toVarchar2(), new Number(0).toVarchar2(), dbms_lob.lobmaxsize.toVarchar2());
            }
        } else {
            // acbuffer caps amount at its character count: amount 10 with "xyz" becomes 3.
            if (!acbuffer.isNull_booleanValue() && amount.gt(length(acbuffer)).booleanValue()) {
                amount.assign(length(acbuffer));
            }
            if (offset.add(amount).subtract(new Number(1)).gt(dbms_lob.lobmaxsize).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_RIGHT_BOUND_GT_MAX_SIZE"), offset.toVarchar2(),
                        amount.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2());
            }
        }
        // The row's text is loaded only while no clocator is held; later writes on this handle
        // change the held text, not a fresh copy of the row.
        if (lob.clocator.isNull().booleanValue()) {
            SqlCursor sql = Context.SQL();
            try {
                sql.prepare(lob.query_get.toString());
                sql.setNumber(1, lob.obj_id.toNumber());
                sql.open(true);
                if (sql.fetch()) {
                    Varchar2 text = new Varchar2();
                    sql.getVarchar2(1, text);
                    lob.clocator.assign(text);
                }
            } finally {
                sql.close();
            }
        }
        if (!abbuffer.isNull_booleanValue()) {
            // Raw data is written as text cast from its bytes, with amount already capped to the
            // byte length in setOleData.
            Context.getPackage(dbms_lob.class).write(lob.clocator, amount, offset, utl_raw.cast_to_varchar2(abbuffer));
        } else if (!acbuffer.isNull_booleanValue()) {
            Context.getPackage(dbms_lob.class).write(lob.clocator, amount, offset, acbuffer);
        } else {
            // Keeps the first offset-1 characters.
            Context.getPackage(dbms_lob.class).trim(lob.clocator, offset.subtract(new Number(1)));
        }
        // The whole held text is written back to the row after every call, bound as the text first
        // and the id second.
        SqlCursor sql = Context.SQL();
        sql.prepare(lob.query_set.toString());
        try {
            sql.setVarchar2(1, lob.clocator.toVarchar2());
            sql.setNumber(2, lob.obj_id.toNumber());
            sql.open(false);
        } finally {
            sql.close();
        }
    }

    /**
     * Writes, trims or deletes the blob for the handle; acbuffer is read as hex text. Unlike the
     * clob path, a write at offset 1 starts from an empty blob, so bytes after the written part
     * are dropped.
     */
    private static void setOleDataBlob(Map<Number, nav.lob_t> lobs,
                                       Number ahandle,
                                       Raw abbuffer,
                                       Varchar2 acbuffer,
                                       Number offset,
                                       Number amount) {
        // In a trim with no blob held, nothing has been loaded yet, so the call returns without
        // touching the row.
        if (acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue()) {
            if (offset.gt(dbms_lob.lobmaxsize).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_RIGHT_BOUND_GT_MAX_SIZE"),
                        offset.toVarchar2(), new Number(0).toVarchar2(), dbms_lob.lobmaxsize.toVarchar2());
            }
            if (lobs.get(ahandle).blocator.isValueNull()) {
                return;
            }
        } else {
            if (!acbuffer.isNull_booleanValue()) {
                // Hex text needs two characters per byte: an odd length raises
                // InvalidHexValueException, and "0A1B2C" caps amount at 3.
                if (mod(length(acbuffer), new Number(2)).eq(1).booleanValue()) {
                    throw new InvalidHexValueException();
                }
                if (amount.gt(length(acbuffer).divide(new Number(2))).booleanValue()) {
                    amount.assign(length(acbuffer).divide(new Number(2)));
                }
            }
            if (offset.add(amount).subtract(new Number(1)).gt(dbms_lob.lobmaxsize).booleanValue()) {
                Context.getPackage(message.class).error(constant.exec_error, new Varchar2("OLE_RIGHT_BOUND_GT_MAX_SIZE"), offset.toVarchar2(),
                        amount.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2());
            }
        }
        // The stored value is fetched only when writing past position 1 with nothing held, so the
        // bytes before offset are kept.
        if (lobs.get(ahandle).blocator.isValueNull() && offset.gt(1).booleanValue()) {
            nav.lob_t lob = lobs.get(ahandle);
            SqlCursor sql = Context.SQL();
            try {
                sql.prepare(lob.query_get.toString());
                sql.setNumber(1, lob.obj_id.toNumber());
                sql.open(true);
                if (sql.fetch()) {
                    Raw tempRaw = new Raw();
                    sql.getRaw(1, tempRaw);
                    lob.blocator.assign(tempRaw.getValue());
                }
            } finally {
                sql.close();
            }
        }
        // A write at offset 1, or a row with no value, starts from an empty blob: writing 3 bytes
        // at offset 1 over a 10-byte value stores just those 3 bytes.
        if (lobs.get(ahandle).blocator.isValueNull() || offset.eq(1).booleanValue()) {
            nav.lob_t lob = lobs.get(ahandle);

            Blob tempBlob = new Blob();
            tempBlob.assign(new byte[0]);
            lob.blocator.assign(tempBlob);
        }
        if (!abbuffer.isNull_booleanValue()) {
            Context.getPackage(dbms_lob.class).write(lobs.get(ahandle).blocator, amount, offset, abbuffer);
        } else if (!acbuffer.isNull_booleanValue()) {
            // Hex text is turned into bytes in a raw buffer of capacity 16383 before the write.
            Raw bbuffer = new Raw(16383);
            bbuffer.assign(hextoraw(acbuffer));
            Context.getPackage(dbms_lob.class).write(lobs.get(ahandle).blocator, amount, offset, bbuffer);
        } else if (offset.eq(0).booleanValue() && amount.eq(0).booleanValue()) {
            if (!lobs.get(ahandle).blocator.isValueNull() && Context.getPackage(dbms_lob.class).isopen(lobs.get(ahandle).blocator).gt(0).booleanValue()) {
                Context.getPackage(dbms_lob.class).close(lobs.get(ahandle).blocator);
            }
            nav.lob_t lob = lobs.get(ahandle);
            SqlCursor sql = Context.SQL();
            sql.prepare(lob.query_del.toString());
            try {
                sql.setNumber(1, lob.obj_id.toNumber());
                sql.open(false);
            } finally {
                sql.close();
            }
            lob.blocator.assign(new Blob());
        } else {
            // A trim keeps the first offset-1 bytes: offset 4 leaves 3.
            Context.getPackage(dbms_lob.class).trim(lobs.get(ahandle).blocator, offset.subtract(new Number(1)));
        }
        // The row is updated only when the blob is not open, with the bytes bound first and the id
        // second.
        if (Context.getPackage(dbms_lob.class).isopen(lobs.get(ahandle).blocator).eq(0).booleanValue()) {
            nav.lob_t lob = lobs.get(ahandle);
            SqlCursor sql = Context.SQL();
            sql.prepare(lob.query_set.toString());
            try {
                sql.setRaw(1, new Raw(lob.blocator.getValue()));
                sql.setNumber(2, lob.obj_id.toNumber());
                sql.open(false);
            } finally {
                sql.close();
            }
        }
    }
}
