package ru.fentetec.platform.business.runtime.core;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

@PackageImplementation
public class dbf extends ru.fentetec.platform.core.runtime.type.Package {

    /* Public constants */

    @PackageImplVariable(name = "dbase5", base = "pls_integer", def = "3")
    public final Number dbase5 = new Number();

    private final Number err_invalid_path = new Number();

    private final Number err_invalid_operation = new Number();

    private final Number err_io_error = new Number();

    private final Number err_bad_format = new Number();

    private final Number buf_size = new Number();

    private final Number full_cache_bound = new Number();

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

    /* Internal data structures */
    private final file_tbl ffiles = new file_tbl();

    private final file_memo_tbl ffiles_memo = new file_memo_tbl();

    private final field_tbl ffields = new field_tbl();

    private final Varchar2 slash = new Varchar2();

    private final Number file_encoding = new Number();

    private final Number db_encoding = new Number();

    @PackageImplFunction(name = "dbopen", resbase = "dbf_file_info_t")
    public Number dbopen(@PackageImplFunctionParam(name = "location", dir = "in", base = "varchar2") Varchar2 location,
            @PackageImplFunctionParam(name = "filename", dir = "in", base = "varchar2") Varchar2 filename,
            @PackageImplFunctionParam(name = "raising", dir = "in", base = "boolean", def = "true") Boolean _raising,
            @PackageImplFunctionParam(name = "open_mode", dir = "in", base = "varchar2", def = "'r'") Varchar2 _open_mode,
            @PackageImplFunctionParam(name = "buffered_io", dir = "in", base = "boolean", def = "true") Boolean _buffered_io,
            @PackageImplFunctionParam(name = "cnv_encs", dir = "in", base = "boolean", def = "true") Boolean _cnv_encs) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Varchar2 open_mode = _open_mode != null ? _open_mode : new Varchar2("r");
        Boolean buffered_io = _buffered_io != null ? _buffered_io : new Boolean(true);
        Boolean cnv_encs = _cnv_encs != null ? _cnv_encs : new Boolean(true);
        ru.fentetec.platform.core.runtime.type.Number h = new Number();
        Raw b = new Raw();
        ru.fentetec.platform.core.runtime.type.Number s = new Number();
        file_rec fl = new file_rec();
        field_tbl flds = new field_tbl();
        ru.fentetec.platform.core.runtime.type.Number find = new Number();
        ru.fentetec.platform.core.runtime.type.Number field_offset = new Number();
        ru.fentetec.platform.core.runtime.type.Number n = new Number();
        ru.fentetec.platform.core.runtime.type.Number p = new Number();
        ru.fentetec.platform.core.runtime.type.Number abs_p = new Number();
        parse_mode(fl, open_mode);
        if (fl.mode_write.or(fl.mode_append).booleanValue()) {
            h.assign(Packages.stdio().f_open(location.concat(slash).concat(filename), new Varchar2("rb+")));
        } else {
            h.assign(Packages.stdio().f_open(location.concat(slash).concat(filename), new Varchar2("rb")));
        }
        if (h.eq(-2).booleanValue()) {
            /*
             * invalid path - throw error
             */
            handle_error(err_invalid_path, raising, location.concat(slash).concat(filename), null, null, null, null, null, null, null, null);
        } else if (h.lt(0).booleanValue()) {
            /*
             * invalid operation - throw error
             */
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }
        s.assign(Packages.stdio().f_read(h, b, buf_size));
        if (s.lt(0).booleanValue()) {
            /*
             * the data can't be read - throw error
             */
            Packages.stdio().close(h);
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }
        if (s.lt(1).booleanValue()) {
            /*
             * the data can't be read (not enough bytes read) - throw error
             */
            Packages.stdio().close(h);
            handle_error(err_bad_format, raising, null, null, null, null, null, null, null, null, null);
        }
        parse_version(fl, b);
        if (Boolean.not(is_version_supported(fl.dbf_version)).booleanValue()) {
            /*
             * unsupported version - throw error
             */
            Packages.stdio().close(h);
            handle_error(err_bad_format, raising, null, null, null, null, null, null, null, null, null);
        }
        fl.fio_h.assign(h);
        fl.file_name.assign(location.concat(slash).concat(filename));
        fl.file_encoding.assign(file_encoding);
        if (cnv_encs.booleanValue()) {
            fl.db_encoding.assign(db_encoding);
        } else {
            fl.db_encoding.assign(fl.file_encoding);
        }
        fill_format_specifics(fl);
        parse_header(fl, UtlRaw.substr(b, new Number(1), fl.fields_offset.subtract(new Number(1))));
        field_offset.assign(1);
        n.assign(0);
        p.assign(fl.fields_offset);
        abs_p.assign(p);
        while (n.lt(fl.field_count).booleanValue()) {
            while (n.lt(fl.field_count).and(p.add(fl.field_length).subtract(new Number(1)).le(s)).booleanValue()) {
                /* 0x0D terminates the field descriptors */
                if (r2i(b, p, new Number(1)).eq(13).booleanValue()) {
                    fl.field_count.assign(n);
                    break;
                }
                n.assign(n.add(1));
                ((field_rec) flds.get((TableKey) n, true)).offset.assign(field_offset);
                parse_field(fl, ((field_rec) flds.get((TableKey) n)), UtlRaw.substr(b, p, fl.field_length));
                field_offset.assign(field_offset.add(((field_rec) flds.get((TableKey) n)).length));
                p.assign(p.add(fl.field_length));
                abs_p.assign(abs_p.add(fl.field_length));
            }
            if (p.add(fl.field_length).subtract(new Number(1)).gt(s).and(n.lt(fl.field_count)).booleanValue()) {
                /*
                * seek back to the unread rest of the buffer and read the next block
                */
                if (s.subtract(p).gt(0).booleanValue()) {
                    p.assign(Packages.stdio().f_seek(h, Number.minus(s.subtract(p)).subtract(new Number(1)), new Number(1)));
                }
                s.assign(Packages.stdio().f_read(h, b, buf_size));
                p.assign(1);
            }
        }
        /* Now fill the information about opened file */
        fl.field_sind.assign(standard.nvl(((ru.fentetec.platform.core.runtime.type.Number) ffields.last()).add(1), new Number(1)));
        ru.fentetec.platform.core.runtime.type.Number i = new Number(1);

        while (i.le(fl.field_count).booleanValue()) {
            ((field_rec) ffields.get((TableKey) fl.field_sind.add(i).subtract(new Number(1)), true)).assign(((field_rec) flds.get((TableKey) i)));
            i.inc();
        }
        fl.rec_sind.assign(get_next_recsind());
        if (buffered_io.booleanValue()) {
            if (fl.mode_write.or(fl.mode_append).or(fl.rec_count.multiply(fl.rec_length).gt(full_cache_bound)).booleanValue()) {
                /*
                 * in write or append mode it is better to track all changes and maintain them
                 * dynamically
                 * or
                 * if the file is big it is better to cache parts of it dynamically to minimize
                 * f_read and f_seek calls
                 */
                fl.buf_size.assign(standard.trunc(buf_size.divide(fl.rec_length)));
                fl.buf_ext_size.assign(fl.buf_size);
                fl.rec_per_block.assign(fl.buf_size);
                fl.buf_full_file.assign(false);
            } else {
                /* otherwise try to read the entire file in read-only mode to minimize f_read and f_seek calls */
                fl.buf_size.assign(fl.rec_count);
                fl.buf_ext_size.assign(0);
                /* but still we keep the real buffer size */
                fl.rec_per_block.assign(standard.trunc(buf_size.divide(fl.rec_length)));
                fl.buf_full_file.assign(true);
            }
        } else {
            /* explicit buffer turn off - only one record in the buffer */
            fl.buf_size.assign(1);
            fl.buf_ext_size.assign(0);
            fl.rec_per_block.assign(fl.buf_size);
            fl.buf_full_file.assign(false);
        }
        fl.recs_in_buf.assign(0);
        fl.recs_in_buf_orig.assign(0);
        fl.buf_modified.assign(false);
        fl.rec.assign(UtlRaw.copies(new Raw("20"), fl.rec_length));
        fl.rec_dirty_read.assign(true);
        fl.rec_appended.assign(false);
        fl.rec_dirty_append.assign(false);

        /*
         * fill the buffer with the records already read together with the header
         */
        if (fl.rec_count.gt(0).booleanValue()) {
            if (abs_p.gt(fl.header_length).booleanValue()) {
                /*
                 * the field descriptors can't be longer than the total header length,
                 * so the data block position (abs_p) beyond it means a bad format
                 */
                handle_error(err_bad_format, raising, null, null, null, null, null, null, null, null, null);
            }
            /*
            * abs_p is the absolute position in the file, p is the position in the buffer;
            * the data block starts at header_length + 1
            */
            fill_buffer(fl, b, p.add(fl.header_length).subtract(abs_p).add(1), new Number(1));
        }
        find.assign(standard.nvl(((ru.fentetec.platform.core.runtime.type.Number) ffiles.last()).add(1), new Number(1)));
        ((file_rec) ffiles.get((TableKey) find, true)).assign(fl);
        return find;
    }

    public Number dbopen(Varchar2 location, Varchar2 filename, Boolean _raising, Varchar2 _open_mode, Boolean _buffered_io) {
        return dbopen(location, filename, _raising, _open_mode, _buffered_io, null);
    }

    public Number dbopen(Varchar2 location, Varchar2 filename, Boolean _raising, Varchar2 _open_mode) {
        return dbopen(location, filename, _raising, _open_mode, null, null);
    }

    public Number dbopen(Varchar2 location, Varchar2 filename, Boolean _raising) {
        return dbopen(location, filename, _raising, null, null, null);
    }

    public Number dbopen(Varchar2 location, Varchar2 filename) {
        return dbopen(location, filename, null, null, null, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising, Varchar2 _open_mode,
            Boolean _buffered_io, Number _version, Boolean _cnv_encs, Varchar2 _memo_filename) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Varchar2 open_mode = _open_mode != null ? _open_mode : new Varchar2("a");
        Boolean buffered_io = _buffered_io != null ? _buffered_io : new Boolean(true);
        Number version = _version != null ? _version : new Number(dbase5);
        Boolean cnv_encs = _cnv_encs != null ? _cnv_encs : new Boolean(true);
        Varchar2 memo_filename = _memo_filename != null ? _memo_filename : new Varchar2(Null.toVarchar2());
        ru.fentetec.platform.core.runtime.type.Number find = new Number();
        file_rec fl = new file_rec();
        field_tbl flds = new field_tbl();
        ru.fentetec.platform.core.runtime.type.Number h = new Number();
        file_memo_rec flm = new file_memo_rec();
        fl.version.assign(version);
        parse_version(fl);
        if (Boolean.not(is_version_supported(fl.dbf_version)).booleanValue()) {
            handle_error(err_bad_format, raising, null, null, null, null, null, null, null, null, null);
        }
        fl.file_encoding.assign(file_encoding);
        if (cnv_encs.booleanValue()) {
            fl.db_encoding.assign(db_encoding);
        } else {
            fl.db_encoding.assign(fl.file_encoding);
        }
        fill_format_specifics(fl);
        make_struct(fl, flds, struct, raising);
        h.assign(Packages.stdio().f_open(location.concat(slash).concat(filename), new Varchar2("wb")));
        if (h.eq(-2).booleanValue()) {
            /*
             * invalid path - throw error
             */
            handle_error(err_invalid_path, raising, location.concat(slash).concat(filename), null, null, null, null, null, null, null, null);
        } else if (h.lt(0).booleanValue()) {
            /*
             * invalid operation - throw error
             */
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }
        write_struct(fl, flds, h, raising);
        fl.fio_h.assign(h);
        fl.file_name.assign(location.concat(slash).concat(filename));
        parse_mode(fl, open_mode);
        fl.field_sind.assign(standard.nvl(((ru.fentetec.platform.core.runtime.type.Number) ffields.last()).add(1), new Number(1)));
        ru.fentetec.platform.core.runtime.type.Number i = new Number(1);

        while (i.le(fl.field_count).booleanValue()) {
            ((field_rec) ffields.get((TableKey) fl.field_sind.add(i).subtract(new Number(1)), true)).assign(((field_rec) flds.get((TableKey) i)));
            i.inc();
        }
        fl.rec_sind.assign(get_next_recsind());
        if (buffered_io.booleanValue()) {
            fl.buf_size.assign(standard.trunc(buf_size.divide(fl.rec_length)));
            fl.buf_ext_size.assign(fl.buf_size);
        } else {
            fl.buf_size.assign(1);
            fl.buf_ext_size.assign(0);
        }
        fl.rec_per_block.assign(fl.buf_size);
        fl.buf_full_file.assign(false);

        fl.recs_in_buf.assign(0);
        fl.recs_in_buf_orig.assign(0);
        fl.buf_modified.assign(false);
        fl.rec.assign(UtlRaw.copies(new Raw("20"), fl.rec_length));
        fl.rec_dirty_read.assign(true);
        fl.rec_appended.assign(false);
        fl.rec_dirty_append.assign(false);
        find.assign(standard.nvl(((ru.fentetec.platform.core.runtime.type.Number) ffiles.last()).add(1), new Number(1)));
        ((file_rec) ffiles.get((TableKey) find, true)).assign(fl);
        /* If the format uses memo fields, create the memo file as well */
        if (fl.dbt_flag.booleanValue()) {
            if (!memo_filename.isNull_booleanValue()) {
                flm.file_name.assign(location.concat(slash).concat(memo_filename));
            } else {
                flm.file_name.assign(standard.substr(fl.file_name, new Number(1), standard.instr(fl.file_name, new Varchar2("."), Number.minus(1))).concat("DBT"));
            }
            flm.version.assign(fl.dbf_version);
            h.assign(Packages.stdio().f_open(flm.file_name, new Varchar2("wb")));
            if (h.eq(-2).booleanValue()) {
                /*
                 * invalid path - throw error
                 */
                handle_error(err_invalid_path, raising, flm.file_name, null, null, null, null, null, null, null, null);
            } else if (h.lt(0).booleanValue()) {
                /*
                 * invalid operation - throw error
                 */
                handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
            }
            write_struct_memo(flm, h, raising);
            flm.fio_h.assign(h);
            ((file_memo_rec) ffiles_memo.get((TableKey) find, true)).assign(flm);
        }
        return find;
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising, Varchar2 _open_mode, Boolean _buffered_io, Number _version, Boolean _cnv_encs) {
        return dbcreate(location, filename, struct, _raising, _open_mode, _buffered_io, _version, _cnv_encs, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising, Varchar2 _open_mode, Boolean _buffered_io, Number _version) {
        return dbcreate(location, filename, struct, _raising, _open_mode, _buffered_io, _version, null, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising, Varchar2 _open_mode, Boolean _buffered_io) {
        return dbcreate(location, filename, struct, _raising, _open_mode, _buffered_io, null, null, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising, Varchar2 _open_mode) {
        return dbcreate(location, filename, struct, _raising, _open_mode, null, null, null, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct, Boolean _raising) {
        return dbcreate(location, filename, struct, _raising, null, null, null, null, null);
    }

    public Number dbcreate(Varchar2 location, Varchar2 filename, Varchar2 struct) {
        return dbcreate(location, filename, struct, null, null, null, null, null, null);
    }
}
