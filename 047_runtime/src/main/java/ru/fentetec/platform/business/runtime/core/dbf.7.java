package ru.fentetec.platform.business.runtime.core;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

/*
 * DBF/DBT header and field layout helpers: reading and writing header and
 * field records, parsing the open mode and version, building the structure
 * from a field string, and writing the header and field buffers to the file.
 */
@PackageImplementation
public class dbf extends Package {

    @PackageImplVariable(name = "dbase5", base = "pls_integer", def = "3")
    public final Number dbase5 = new Number();
    public final Number dbase7 = new Number();
    public final Number visual_foxpro = new Number();
    private final Number err_io_error = new Number();
    private final Number err_bad_struct = new Number();
    private final Number buf_size = new Number();
    private final Varchar2 fld_memo = new Varchar2();
    private final Number ver_number = new Number();
    private final Number ver_dbase4_memo_flag = new Number();
    private final Number ver_dbase4_sql_table = new Number();
    private final Number ver_dbase3_dbt_flag = new Number();

    private static class field_rec implements Clonable<field_rec> {

        public final Varchar2 name = new Varchar2();
        public final Varchar2 tp = new Varchar2();
        public final Number length = new Number();
        public final Number scale = new Number();
        public final Number offset = new Number();

        public field_rec() {
        }

        public void assign(field_rec other) {
            this.name.assign(other.name);
            this.tp.assign(other.tp);
            this.length.assign(other.length);
            this.scale.assign(other.scale);
            this.offset.assign(other.offset);
        }

        @Override
        public field_rec copy() {
            field_rec cpy = new field_rec();
            cpy.assign(this);
            return cpy;
        }
    }

    private static class field_tbl extends IndexByTable<Number, field_rec> {

        private static final long serialVersionUID = 1L;

        public field_tbl() {
            super(new IndexByTable.TableTraits(Null.toNumber(), field_rec.class));
        }

        @Override
        protected field_rec createValue() {
            return new field_rec();
        }

        @Override
        public field_tbl copy() {
            field_tbl tbl = new field_tbl();
            tbl.assign(this);
            return tbl;
        }
    }

    private final file_tbl ffiles = new file_tbl();
    private final file_memo_tbl ffiles_memo = new file_memo_tbl();
    private final cs_tbl fcss = new cs_tbl();

    // Integer as n bytes, least significant byte first
    private Raw i2r(Number i, Number n) {
        // Writes i as n bytes, least significant first. The hex form is zero-padded to 2n digits
        // and then byte-reversed; for example, i = 300 and n = 2 give "12C", padded to "012C",
        // stored as 2C 01.
        return UtlRaw.reverse(standard.hextoraw(standard.lpad(standard.to_char(i, new Varchar2("FM").concat(standard.rpad(new Varchar2("X"), n.multiply(2), new Varchar2("X")))), n.multiply(2), new Varchar2("0"))));
    }

    // String from n bytes at position b, trailing NULs and spaces removed
    private Varchar2 r2s(Raw r, Number b, Number n) {
        // Only trailing NULs and spaces are removed, so a NUL in the middle of the string stays.
        return standard.rtrim(UtlRaw.cast_to_varchar2(UtlRaw.substr(r, b, n)), standard.chr(new Number(0)).concat(" "));
    }

    private Raw s2r(Varchar2 s, Number n, Varchar2 _b) {
        // Pads with spaces when no pad string is given. rpad also cuts a longer s down to n
        // characters, so the result is always n characters.
        final Varchar2 b = _b != null ? _b : new Varchar2(" ");
        return UtlRaw.cast_to_raw(standard.rpad(s, n, b));
    }

    private void parse_mode(file_rec afl, Varchar2 m) {
        final Varchar2 mo = new Varchar2();
        afl.mode_read.assign(false);
        afl.mode_append.assign(false);
        afl.mode_write.assign(false);

        // A null mode opens the file for reading only.
        if (m.isNull_booleanValue()) {
            afl.mode_read.assign(true);
            return;
        }

        if (standard.length(standard.trim(m)).gt(4).booleanValue()) {
            // Only the first four characters of the trimmed mode are looked at,
            // case-insensitively.
            mo.assign(standard.upper(standard.substr(standard.trim(m), new Number(1), new Number(4))));
        } else {
            mo.assign(standard.upper(standard.trim(m)));
        }

        if (standard.substr(mo, new Number(1), new Number(1)).eq("R").booleanValue()) {
            afl.mode_read.assign(true);
            // "+" or "W" after "R" gives read-write. Any other first letter falls through to
            // read-only below.
            if (standard.instr(mo, new Varchar2("+")).ne(0)
                    .or(standard.instr(mo, new Varchar2("W")).ne(0)).booleanValue()) {
                afl.mode_write.assign(true);
            }
        } else if (standard.substr(mo, new Number(1), new Number(1)).eq("W").booleanValue()) {
            afl.mode_write.assign(true);
            if (standard.instr(mo, new Varchar2("+")).ne(0)
                    .or(standard.instr(mo, new Varchar2("R")).ne(0)).booleanValue()) {
                afl.mode_read.assign(true);
            }
        } else if (standard.substr(mo, new Number(1), new Number(1)).eq("A").booleanValue()) {
            afl.mode_append.assign(true);
            // "A+" or "AR" adds read but never write; append stays a separate flag.
            if (standard.instr(mo, new Varchar2("+")).ne(0)
                    .or(standard.instr(mo, new Varchar2("R")).ne(0)).booleanValue()) {
                afl.mode_read.assign(true);
            }
        } else {
            afl.mode_read.assign(true);
        }
    }

    private Boolean is_version_supported(Number version) {
        return version.in(new Number[]{dbase5,
                dbase7,
                visual_foxpro});
    }

    private void parse_version(file_rec afl, Raw b) {
        afl.version.assign(r2i(b, new Number(1), new Number(1)));
        parse_version(afl);
    }

    private void parse_version(file_rec afl) {
        // If either dBase IV bit is set, the version is masked with the SQL-table bit and the memo
        // bit sets memo_flag. Otherwise the plain version mask applies and the DBT bit sets
        // dbt_flag.
        if (standard.bitand(afl.version, ver_dbase4_memo_flag.add(ver_dbase4_sql_table)).gt(0).booleanValue()) {
            afl.dbf_version.assign(standard.bitand(afl.version, ver_dbase4_sql_table));
            afl.memo_flag.assign(standard.bitand(afl.version, ver_dbase4_memo_flag).gt(0));
        } else {
            afl.dbf_version.assign(standard.bitand(afl.version, ver_number));
            afl.dbt_flag.assign(standard.bitand(afl.version, ver_dbase3_dbt_flag).gt(0));
        }
    }

    private void parse_header(file_rec afl, Raw b) {
        afl.rec_count.assign(r2i(b, new Number(5), new Number(4)));
        afl.header_length.assign(r2i(b, new Number(9), new Number(2)));
        afl.rec_length.assign(r2i(b, new Number(11), new Number(2)));
        // afl.field_length must already be set and non-zero. With header_length 97 and
        // field_length 32, trunc(96 / 32) - 1 gives 2 fields.
        afl.field_count.assign(standard.trunc(afl.header_length.subtract(new Number(1)).divide(afl.field_length)).subtract(new Number(1)));
        // Byte 30 and, for dBase 7, the 32 bytes from byte 33 are where get_header_buf writes
        // lang_id and lang_name.
        afl.lang_id.assign(r2i(b, new Number(30), new Number(1)));
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            afl.lang_name.assign(r2s(b, new Number(33), new Number(32)));
        }
    }

    private void parse_field(file_rec afl, field_rec afld, Raw b) {
        final Number p = new Number();
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            afld.name.assign(r2s(b, new Number(1), new Number(32)));
            afld.tp.assign(r2s(b, new Number(33), new Number(1)));
            afld.length.assign(r2i(b, new Number(34), new Number(1)));
            afld.scale.assign(r2i(b, new Number(35), new Number(1)));
        } else {
            afld.name.assign(r2s(b, new Number(1), new Number(11)));
            afld.tp.assign(r2s(b, new Number(12), new Number(1)));
            afld.length.assign(r2i(b, new Number(17), new Number(1)));
            afld.scale.assign(r2i(b, new Number(18), new Number(1)));
        }
        // A stored name can hold bytes after its first NUL, which r2s leaves in place, so the name
        // is cut at that NUL.
        p.assign(standard.instr(afld.name, standard.chr(new Number(0))));
        if (p.gt(0).booleanValue()) {
            afld.name.assign(standard.substr(afld.name, new Number(1), p.subtract(new Number(1))));
        }
    }

    /**
     * astr is a comma-separated list of "NAME TYPELEN[.SCALE]". For example, "ID N10.2, NAME C20"
     * gives ID (N, 10, 2, offset 1), then NAME (C, 20, 0, offset 11), with rec_length 31.
     */
    private void make_struct(file_rec afl, field_tbl aflds, Varchar2 astr, Boolean raising) {
        Number p1 = new Number();
        final Number p2 = new Number(0);
        final Varchar2 tmp = new Varchar2();
        final Number f = new Number();
        final Number p = new Number();

        if (astr.isNull_booleanValue()) {
            handle_error(err_bad_struct, raising, null, null, null, null, null, null, null, null, null);
        }

        // Offsets start at 1 because byte 0 of each record comes before the first field. Clearing
        // the table makes the keys below start at 1.
        aflds.delete();
        afl.rec_length.assign(1);
        do {
            p1.assign(p2);
            p2.assign(standard.instr(astr, new Varchar2(","), p1.add(1)));
            if (p2.gt(0).booleanValue()) {
                tmp.assign(standard.trim(standard.substr(astr, p1.add(1), p2.subtract(p1).subtract(new Number(1)))));
            } else {
                tmp.assign(standard.trim(standard.substr(astr, p1.add(1))));
            }
            // Each field goes under the key after the current last one. On the first pass the
            // table is empty, so nvl yields 1.
            f.assign(standard.nvl(((Number) aflds.last()).add(1), new Number(1)));
            p.assign(standard.instr(tmp, new Varchar2(" ")));
            if (p.eq(0).booleanValue()) {
                handle_error(err_bad_struct, raising, p1.toVarchar2(), tmp, null, null, null, null, null, null, null);
            }

            // A name may be at most 11 characters, or 32 for dBase 7, matching the name widths in
            // get_field_buf.
            if (afl.dbf_version.ne(dbase7).and(p.subtract(new Number(1)).gt(11))
                    .or(afl.dbf_version.eq(dbase7).and(p.subtract(new Number(1)).gt(32))).booleanValue()) {
                handle_error(err_bad_struct, raising, p1.toVarchar2(), tmp, null, null, null, null, null, null, null);
            }
            ((field_rec) aflds.get((TableKey) f, true)).name.assign(standard.substr(tmp, new Number(1), p.subtract(new Number(1))));
            tmp.assign(standard.trim(standard.substr(tmp, p)));
            ((field_rec) aflds.get((TableKey) f, true)).tp.assign(standard.substr(tmp, new Number(1), new Number(1)));
            // The first memo field adds the DBT bit to the version, and for dBase 7 the memo bit
            // as well. Setting dbt_flag keeps later memo fields from adding the bits twice.
            if (((field_rec) aflds.get((TableKey) f)).tp.eq(fld_memo)
                    .and(Boolean.not(afl.dbt_flag)).booleanValue()
                    && afl.dbf_version.ne(visual_foxpro).booleanValue()) {
                afl.version.assign(afl.version.add(ver_dbase3_dbt_flag));
                if (afl.dbf_version.eq(dbase7).booleanValue()) {
                    afl.version.assign(afl.version.add(ver_dbase4_memo_flag));
                }
                afl.dbt_flag.assign(true);
            }
            // The search starts at position 2 because position 1 holds the type letter. "N10.2"
            // yields length 10 and scale 2.
            p.assign(standard.instr(tmp, new Varchar2("."), new Number(2)));
            if (p.eq(0).booleanValue()) {
                ((field_rec) aflds.get((TableKey) f, true)).length.assign(standard.substr(tmp, new Number(2)).toNumber());
                ((field_rec) aflds.get((TableKey) f, true)).scale.assign(0);
            } else {
                ((field_rec) aflds.get((TableKey) f, true)).length.assign(standard.substr(tmp, new Number(2), p.subtract(new Number(2))).toNumber());
                ((field_rec) aflds.get((TableKey) f, true)).scale.assign(standard.substr(tmp, p.add(1)).toNumber());
            }
            ((field_rec) aflds.get((TableKey) f, true)).offset.assign(afl.rec_length);
            afl.rec_length.assign(afl.rec_length.add(((field_rec) aflds.get((TableKey) f)).length));
        } while (!p2.eq(0).booleanValue());

        afl.field_count.assign(aflds.count());
        // The trailing +1 is the 0D byte that write_struct appends after the last field. With
        // fields_offset 33, field_length 32 and 2 fields, this gives 97, the same value
        // parse_header reads back.
        afl.header_length.assign(afl.fields_offset.subtract(new Number(1))
                .add(afl.field_length.multiply(afl.field_count))
                .add(1));
        // A newly built structure has no records.
        afl.rec_count.assign(0);
    }

    private Raw get_header_buf(file_rec afl) {
        final Raw buf = new Raw();

        // These 12 bytes hold the version, the year minus 1900 (for example 2024 → 124), the month
        // and day, a 4-byte record count, and 2-byte header and record lengths.
        buf.assign(Raw.concat(new Raw[]{i2r(afl.version, new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("YYYY"))).subtract(new Number(1900)), new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("MM"))), new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("DD"))), new Number(1)), i2r(afl.rec_count, new Number(4)), i2r(afl.header_length, new Number(2)), i2r(afl.rec_length, new Number(2)), null, null, null, null, null}));
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            // The 34 hex zeros are 17 bytes, which puts lang_id at byte 30 and lang_name at bytes
            // 33 to 64. The overlay pads with 00 or truncates to exactly fields_offset - 1 bytes.
            return UtlRaw.overlay(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(34), new Varchar2("0"))), i2r(afl.lang_id, new Number(1)), new Raw("0000"), s2r(afl.lang_name, new Number(32), standard.chr(new Number(0))), null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.fields_offset.subtract(new Number(1)), new Raw("00"));
        } else {
            return UtlRaw.overlay(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(34), new Varchar2("0"))), i2r(afl.lang_id, new Number(1)), null, null, null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.fields_offset.subtract(new Number(1)), new Raw("00"));
        }
    }

    private Raw get_header_memo_buf(file_memo_rec afl) {
        final Raw buf = new Raw();
        buf.assign(i2r(afl.next_block, new Number(4)));
        if (afl.version.eq(dbase7).booleanValue()) {
            // For dBase 7, 14 zero bytes come before the 2-byte head_pref and block_size. The
            // block is always padded to block_size bytes.
            buf.assign(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(28), new Varchar2("0"))), i2r(afl.head_pref, new Number(2)), i2r(afl.block_size, new Number(2)), null, null, null, null, null, null, null, null}));
        }
        return UtlRaw.overlay(buf, new Raw("00"), new Number(1), afl.block_size, new Raw("00"));
    }

    private Raw get_field_buf(file_rec afl, field_rec afld) {
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            // The byte positions here (name, type at 33, length at 34, scale at 35, or name 11,
            // type 12, offset 13 to 16, length 17, scale 18) must stay in line with parse_field.
            return UtlRaw.overlay(Raw.concat(new Raw[]{s2r(afld.name, new Number(32), standard.chr(new Number(0))), s2r(afld.tp, new Number(1), null), i2r(afld.length, new Number(1)), i2r(afld.scale, new Number(1)), null, null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.field_length, new Raw("00"));
        } else {
            return UtlRaw.overlay(Raw.concat(new Raw[]{s2r(afld.name, new Number(11), standard.chr(new Number(0))), s2r(afld.tp, new Number(1), null), i2r(afld.offset, new Number(4)), i2r(afld.length, new Number(1)), i2r(afld.scale, new Number(1)), null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.field_length, new Raw("00"));
        }
    }

    private Raw get_memo_buf(Number dbh, Varchar2 v) {
        final Varchar2 vv = standard.rpad(v, standard.length(v), standard.chr(new Number(0)));
        // dbh must have entries in ffiles and ffiles_memo. The text is encoded with the character
        // set mapped from that file's file_encoding.
        final Raw r = UtlRaw.cast_to_raw(vv, ((Varchar2) fcss.get((TableKey) ((file_rec) ffiles.get((TableKey) dbh)).file_encoding)).getValue());
        if (((file_memo_rec) ffiles_memo.get((TableKey) dbh)).version.eq(dbase7).booleanValue()) {
            // For dBase 7 the data follows a fixed 4-byte prefix and a 4-byte length, which is
            // length(v) plus head_size. Other versions end the data with one block_sep byte.
            return Raw.concat(new Raw[]{new Raw("FFFF0800"), i2r(standard.length(v).add(((file_memo_rec) ffiles_memo.get((TableKey) dbh)).head_size), new Number(4)), r});
        } else {
            return Raw.concat(new Raw[]{r, i2r(((file_memo_rec) ffiles_memo.get((TableKey) dbh)).block_sep, new Number(1))});
        }
    }

    /**
     * Field records are gathered after the header and written in chunks. If aflds is empty, the
     * loop never runs and nothing is written.
     */
    private void write_struct(file_rec afl, field_tbl aflds, Number af, Boolean raising) {
        final Raw r = new Raw();
        r.assign(get_header_buf(afl));
        Number i = new Number(1);
        while (i.le(aflds.count()).booleanValue()) {
            r.assign(Raw.concat(new Raw[]{r, get_field_buf(afl, (field_rec) aflds.get((TableKey) i))}));
            if (i.eq(aflds.count()).booleanValue()) {
                r.assign(Raw.concat(new Raw[]{r, new Raw("0D"), null, null, null, null, null, null, null, null, null, null}));
            }
            // The buffer is flushed before the next field record would push it past buf_size, and
            // always after the last field. A short write is reported through handle_error.
            if (UtlRaw.length(r).add(afl.field_length).gt(buf_size).or(i.eq(aflds.count())).booleanValue()) {
                if (Packages.stdio().f_write(af, r, UtlRaw.length(r)).ne(UtlRaw.length(r)).booleanValue()) {
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                }
                r.assign(Null.toRaw());
            }
            i.inc();
        }
    }

}
