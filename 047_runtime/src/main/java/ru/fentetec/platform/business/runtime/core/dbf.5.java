package ru.fentetec.platform.business.runtime.core;

import static ru.fentetec.platform.core.runtime.standard.*;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

@PackageImplementation
public class dbf extends Package {

    public final Number dbase7 = new Number();

    private final Number err_invalid_operation = new Number();
    private final Number err_io_error = new Number();
    private final Number err_bad_field_value = new Number();
    private final Varchar2 fld_char = new Varchar2();
    private final Varchar2 fld_numeric = new Varchar2();
    private final Varchar2 fld_date = new Varchar2();
    private final Varchar2 fld_memo = new Varchar2();
    private final Varchar2 fld_double = new Varchar2();

    private static class field_rec implements Clonable<field_rec> {
        public final Varchar2 name = new Varchar2();
        public final Varchar2 tp = new Varchar2();
        public final Number length = new Number();
        public final Number scale = new Number();
        public final Number offset = new Number();
        
        public field_rec() {
        }
        
        public void assign(field_rec other) {
            name.assign(other.name);
            tp.assign(other.tp);
            length.assign(other.length);
            scale.assign(other.scale);
            offset.assign(other.offset);
        }

        @Override
        public field_rec copy() {
            field_rec cpy = new field_rec();
            cpy.assign(this);
            return cpy;
        }
    }

    private final file_tbl ffiles = new file_tbl();

    private final file_memo_tbl ffiles_memo = new file_memo_tbl();

    private final field_tbl ffields = new field_tbl();

    /**
     * Writes value v into field i of the current record buffer, where i counts from 1 within this
     * handle's fields. With raising false, handle_error may return rather than throw, so later
     * steps can still run after a failed check.
     */
    public void fpp(Number dbh, Number i, Varchar2 v, Boolean raisingArg, Boolean convStringArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);
        Boolean conv_string = convStringArg != null ? convStringArg : new Boolean(true);
        Raw tmpr = new Raw();
        Varchar2 tmps = new Varchar2();
        field_rec fld = new field_rec();
        Boolean v_conv_string = new Boolean(nvl(conv_string, Boolean.TRUE));

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        // The first write after append() turns the new record into a dirty append. Otherwise the
        // buffer is loaded from disk unless an appended record is still unsaved, so the record
        // being edited is never overwritten.
        if ((ffiles.get(dbh).rec_appended).booleanValue()) {
            ffiles.get(dbh, true).rec_appended.assign(false);
            ffiles.get(dbh, true).rec_dirty_append.assign(true);
        } else if ((not(ffiles.get(dbh).rec_dirty_append)).booleanValue()) {
            load_buffer(ffiles.get(dbh), raising);
        }

        // Field descriptors for all handles share one flat table. This handle's block starts at
        // field_sind, so field i sits at field_sind + i - 1.
        fld.assign(ffields.get(ffiles.get(dbh).field_sind.add(i).subtract(new Number(1))));

        // A null value fills the field with fld.length bytes of 0x20 (spaces), whatever its type.
        if (v.isNull_booleanValue()) {
            tmpr.assign(UtlRaw.copies(new Raw("20"), fld.length));
        } else if ((not(v_conv_string)).booleanValue()) {
            if ((fld.length.eq(length(v))).booleanValue()) {
                tmpr.assign(UtlRaw.cast_to_raw(v));
            } else {
                handle_error(err_bad_field_value, raising, null, null, null, null, null, null, null, null, null);
            }
        } else if ((fld.tp.eq(fld_char)).booleanValue()) {
            tmpr.assign(UtlRaw.cast_to_raw(rpad(v, fld.length, new Varchar2(" "))));
        } else if ((fld.tp.eq(fld_date)).booleanValue()) {
            try {
                // Input is read as DD/MM/YYYY and stored as YYYYMMDD. If parsing fails, the text
                // is padded and stored unchanged.
                tmpr.assign(UtlRaw.cast_to_raw(rpad(to_char(to_date(v, new Varchar2("DD/MM/YYYY")), new Varchar2("YYYYMMDD")), fld.length, new Varchar2(" "))));
            } catch (CoreRuntimeException t) {
                Context.pushException(t);
                try {
                    tmpr.assign(UtlRaw.cast_to_raw(rpad(v, fld.length, new Varchar2(" "))));
                } finally {
                    Context.popException(t);
                }
            }
        } else if ((fld.tp.eq(fld_numeric)).booleanValue()) {
            try {
                if ((fld.scale.gt(0)).booleanValue()) {
                    // The mask uses the whole field width including the decimal point. For length
                    // 8 and scale 2 it is FM99990.00: four 9s, a 0, a point and two 0s.
                    tmps.assign(to_char(to_number(v), new Varchar2("FM").concat(rpad(new Varchar2("9"), fld.length.subtract(fld.scale).subtract(new Number(2)), new Varchar2("9"))).concat("0.").concat(rpad(new Varchar2("0"), fld.scale, new Varchar2("0")))));
                } else {
                    // For length 5 and scale 0 the mask is FM99990. A minus sign can make the text
                    // longer than the field, so line 118 marks it as overflow.
                    tmps.assign(to_char(to_number(v), new Varchar2("FM").concat(rpad(new Varchar2("9"), fld.length.subtract(new Number(1)), new Varchar2("9"))).concat("0")));

                    if ((length(tmps).gt(fld.length)).booleanValue()) {
                        tmps.assign("#");
                    }
                }
            } catch (CoreRuntimeException t) {
                Context.pushException(t);
                try {
                    // Text that is not a number is stored unchanged. It is still padded, or
                    // blanked if it holds '#'.
                    tmps.assign(v);
                } finally {
                    Context.popException(t);
                }
            }

            // A '#' marks an overflowing value, whether produced by to_char or forced above. The
            // field is then left blank.
            if ((instr(tmps, new Varchar2("#")).gt(0)).booleanValue()) {
                tmps.assign(rpad(new Varchar2(" "), fld.length, new Varchar2(" ")));
            } else {
                // Numbers are right-aligned in the field.
                tmps.assign(lpad(tmps, fld.length, new Varchar2(" ")));
            }

            tmpr.assign(UtlRaw.cast_to_raw(tmps));
        } else if ((fld.tp.eq(fld_double)).booleanValue()) {
            tmpr.assign(to_double(v.toNumber(), Boolean.TRUE));
        } else if ((fld.tp.eq(fld_memo)).booleanValue()) {
            // A memo field holds the starting block number of the memo text as a 10-character
            // right-aligned string.
            tmpr.assign(UtlRaw.cast_to_raw(lpad(to_char(append_memo(dbh, v, raising)), new Number(10), new Varchar2(" "))));
        } else {
            tmpr.assign(UtlRaw.cast_to_raw(rpad(v, fld.length, new Varchar2(" "))));
        }

        // offset counts the bytes before the field, including the leading deletion-flag byte, so
        // the field starts at byte offset + 1. Only the last field has no tail to keep after it.
        if ((i.lt(ffiles.get(dbh).field_count)).booleanValue()) {
            ffiles.get(dbh, true).rec.assign(Raw.concat(new Raw[]{UtlRaw.substr(ffiles.get(dbh).rec, new Number(1), fld.offset), tmpr, UtlRaw.substr(ffiles.get(dbh).rec, fld.offset.add(fld.length).add(1), null), null, null, null, null, null, null, null, null, null}));
        } else {
            ffiles.get(dbh, true).rec.assign(Raw.concat(new Raw[]{UtlRaw.substr(ffiles.get(dbh).rec, new Number(1), fld.offset), tmpr, null, null, null, null, null, null, null, null, null, null}));
        }
    }

    public void fpp(Number dbh, Number i, Varchar2 v, Boolean raisingArg) {
        fpp(dbh, i, v, raisingArg, null);
    }

    public void fpp(Number dbh, Number i, Varchar2 v) {
        fpp(dbh, i, v, null, null);
    }

    @PackageImplFunction(name = "fp")
    public void fp(
            @PackageImplFunctionParam(dir = "in", name = "dbh", base = "number") Number dbh,
            @PackageImplFunctionParam(dir = "in", name = "s", base = "varchar2") Varchar2 s,
            @PackageImplFunctionParam(dir = "in", name = "v", base = "varchar2") Varchar2 v,
            @PackageImplFunctionParam(dir = "def", name = "rising", base = "boolean") Boolean raisingArg,
            @PackageImplFunctionParam(dir = "def", name = "conv_string", base = "boolean") Boolean convStringArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);
        Boolean conv_string = convStringArg != null ? convStringArg : new Boolean(true);
        fpp(dbh, fieldpos(dbh, s, raising), v, raising, conv_string);
    }

    public void fp(Number dbh, Varchar2 s, Varchar2 v, Boolean raisingArg) {
        fp(dbh, s, v, raisingArg, null);
    }

    public void fp(Number dbh, Varchar2 s, Varchar2 v) {
        fp(dbh, s, v, null, null);
    }

    public Boolean deleted(Number dbh, Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).rec_appended).and(not(ffiles.get(dbh).rec_dirty_append))).booleanValue()) {
            load_buffer(ffiles.get(dbh), raising);
        }

        // Any first byte other than 0x20 marks the record as deleted.
        return UtlRaw.substr(ffiles.get(dbh).rec, new Number(1), new Number(1)).ne("20");
    }

    public Boolean deleted(Number dbh) {
        return deleted(dbh, null);
    }

    /**
     * Starts a new empty record at the end. It is written only once flushed later. Allowed in
     * write or append mode.
     */
    @PackageImplFunction(name = "append")
    public void append(
        @PackageImplFunctionParam(dir = "in", name = "dbh", base = "number") Number dbh, 
        @PackageImplFunctionParam(dir = "def", name = "raising", base = "boolean") Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        flush_buffer(ffiles.get(dbh), Boolean.TRUE, raising);

        if ((ffiles.get(dbh).rec_count.eq(0)).booleanValue()) {
            ffiles.get(dbh, true).buf_start_rec_no.assign(1);
            ffiles.get(dbh, true).rec_no.assign(0);
        } else {
            // rec_no is the 0-based position in the buffer, i.e. record number minus
            // buf_start_rec_no. The next record, rec_count + 1, gets rec_count - (buf_start_rec_no
            // - 1). For buf_start_rec_no 101 and rec_count 150 that is 50.
            ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_count.subtract(ffiles.get(dbh).buf_start_rec_no.subtract(new Number(1))));
        }

        ffiles.get(dbh, true).rec_count.assign(ffiles.get(dbh).rec_count.add(1));
        ffiles.get(dbh, true).rec_appended.assign(true);
        buffer_clear(dbh, raising);
    }

    public void append(Number dbh) {
        append(dbh, null);
    }

    /**
     * Like append, but hands the record to add_ straight away instead of marking it appended.
     */
    public void append_record(Number dbh, Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        flush_buffer(ffiles.get(dbh), Boolean.FALSE, raising);

        if ((ffiles.get(dbh).rec_count.eq(0)).booleanValue()) {
            ffiles.get(dbh, true).buf_start_rec_no.assign(1);
            ffiles.get(dbh, true).rec_no.assign(0);
        } else {
            ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_count.subtract(ffiles.get(dbh).buf_start_rec_no.subtract(new Number(1))));
        }

        add_(ffiles.get(dbh), raising);
    }

    public void append_record(Number dbh) {
        append_record(dbh, null);
    }

    private Number append_memo(Number dbh, Varchar2 v, Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);
        Number block_num = new Number(0);
        Number block_offset = new Number(0);
        Raw r = new Raw();

        check_memo_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        // Pads the memo file up to the next block boundary with zero bytes. For block_size 512 and
        // offset 700, 700 mod 512 = 188, so 324 bytes are written. The hex string holds two
        // characters per byte.
        block_offset.assign(mod(ffiles_memo.get(dbh).offset, ffiles_memo.get(dbh).block_size));

        if ((block_offset.gt(0)).booleanValue()) {
            block_offset.assign(ffiles_memo.get(dbh).block_size.subtract(block_offset));
        }

        r.assign(Raw.concat(new Raw[]{new Raw(rpad(new Varchar2("0"), block_offset.multiply(2), new Varchar2("0"))), get_memo_buf(dbh, v)}));

        if ((Packages.stdio().f_write(ffiles_memo.get(dbh).fio_h, r, UtlRaw.length(r)).ne(UtlRaw.length(r))).booleanValue()) {
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }

        // The block where this memo starts is read before next_block is advanced.
        block_num.assign(ffiles_memo.get(dbh).next_block);

        // offset now holds the bytes this memo used: the text plus head_size for dbase7, otherwise
        // the text plus one byte.
        if ((ffiles_memo.get(dbh).version.eq(dbase7)).booleanValue()) {
            ffiles_memo.get(dbh, true).offset.assign(length(v).add(ffiles_memo.get(dbh).head_size));
        } else {
            ffiles_memo.get(dbh, true).offset.assign(length(v).add(1));
        }

        // next_block grows by the blocks used, rounded up. For block_size 512 and 600 characters
        // outside dbase7, offset is 601, giving (601 + 511) / 512 = 2.
        ffiles_memo.get(dbh, true).next_block.assign(ffiles_memo.get(dbh).next_block.add(trunc(ffiles_memo.get(dbh).offset.add(ffiles_memo.get(dbh).block_size).subtract(new Number(1)).divide(ffiles_memo.get(dbh).block_size))));

        return block_num;
    }

    /**
     * Requires write mode; append mode alone is rejected.
     */
    public void add_record(Number dbh, Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write)).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        flush_buffer(ffiles.get(dbh), Boolean.FALSE, raising);

        if ((ffiles.get(dbh).rec_count.eq(0)).booleanValue()) {
            ffiles.get(dbh, true).buf_start_rec_no.assign(1);
            ffiles.get(dbh, true).rec_no.assign(0);
        } else if ((bof_(ffiles.get(dbh))).booleanValue()) {
            // At BOF the position is record 1 relative to the buffer start, which is negative if
            // the buffer begins later. Inside the file rec_no stays at the current record.
            ffiles.get(dbh, true).rec_no.assign(new Number(1).subtract(ffiles.get(dbh).buf_start_rec_no));
        } else if ((eof_(ffiles.get(dbh))).booleanValue()) {
            ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_count.subtract(ffiles.get(dbh).buf_start_rec_no.subtract(new Number(1))));
        }

        add_(ffiles.get(dbh), raising);
    }

    public void add_record(Number dbh) {
        add_record(dbh, null);
    }
}
