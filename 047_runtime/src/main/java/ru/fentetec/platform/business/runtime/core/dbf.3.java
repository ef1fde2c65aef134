package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

@PackageImplementation
public class dbf extends ru.fentetec.platform.core.runtime.type.Package {
    /**
     * Carries the message key core.dbf.invalid_operation. dbdump raises it when the handle is not
     * in the file table.
     */
    public static class invalid_operation extends CoreRuntimeException {
        private static final long serialVersionUID = 1L;
        public invalid_operation() {
            super("core.dbf.invalid_operation");
        }
    }

    /**
     * One field description: its name, type, length, scale and offset. assign copies each value
     * into this record's own holders, so a copy can be changed without touching the source.
     */
    private static class field_rec implements Clonable<field_rec> {
        public final Varchar2 name = new Varchar2();
        public final Varchar2 tp   = new Varchar2();
        public final Number   length = new Number();
        public final Number   scale  = new Number();
        public final Number   offset = new Number();
        
        public field_rec() {};
        
        public void assign(final field_rec other) {
            this.name.assign(other.name);
            this.tp.assign(other.tp);
            this.length.assign(other.length);
            this.scale.assign(other.scale);
            this.offset.assign(other.offset);
        }
        
        @Override
        public field_rec copy() {
            final field_rec cpy = new field_rec();
            cpy.assign(this);
            return cpy;
        }
    }
    /**
     * This is passed to handle_error as the error for a missing field, both by position and by
     * name.
     */
    private final Number err_no_such_field = new Number();

    private final file_tbl ffiles = new file_tbl();
    private final file_memo_tbl ffiles_memo = new file_memo_tbl();

    private final field_tbl ffields = new field_tbl();

    private final rec_tbl frecs = new rec_tbl();

    @PackageImplFunction(name="dbclose")
    public void dbclose( 
            @PackageImplFunctionParam(name="dbh",dir="in",base="number")  final Number dbh,
            @PackageImplFunctionParam(name="raising",dir="def",base="boolean")  Boolean raising_op
    ) {

        // A missing raising argument means errors are raised.
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        final Number tmp = new Number();
        final file_rec fl = new file_rec();
        final file_memo_rec mfl = new file_memo_rec();

        check_handle( dbh, raising );
        fl.assign( ffiles.get( dbh ) );
        // mfl stays empty unless dbt_flag is set, so every later use of mfl has to sit under the
        // same check.
        if( fl.dbt_flag.booleanValue() ) {
            check_memo_handle( dbh, raising );
            mfl.assign( ffiles_memo.get( dbh ) );
        } 

        // Если открыт для записи или дополнения, то надо проверить изменения буфера и если необходимо скинуть его на диск
        if( fl.mode_write.or(fl.mode_append).booleanValue() ) {
            // Проверяем и при необходимости пишем данные буфера
            flush_buffer(fl, Boolean.TRUE, raising);
            // Проверяем и при необходимости пишем данные кэша
            flush_cache(fl, raising);
            // Flushing must come first: only after the buffer and cache are written does the
            // end-of-file position reflect every record. Seeking to offset 0 from the end (whence
            // 2) returns the current file size.
            tmp.assign( Packages.stdio().f_seek( fl.fio_h, new Number(0), new Number(2) ) );
            // The expected size is header, plus all records, plus one trailing byte. For example,
            // with header_length 97, rec_length 20 and rec_count 3 the size should be 97 + 60 + 1
            // = 158. If the size is anything else, one byte is appended. A negative seek result
            // skips the append.
            if( tmp.ge(0).and(tmp.ne(fl.header_length
                .add(fl.rec_length.multiply(fl.rec_count)).add(1))).booleanValue() ) {
                tmp.assign( Packages.stdio().f_write( fl.fio_h, standard.hextoraw( new Varchar2("1A") ), new Number(1)));
            }
            // The header is rewritten last, at offset 0, so that the counts it carries match what
            // the flushes above have just written.
            tmp.assign( Packages.stdio().f_seek( fl.fio_h, new Number(0), new Number(0) ) );
            tmp.assign( Packages.stdio().f_write( fl.fio_h, get_header_buf(fl), null) );
            // The memo header is rewritten only when the file has a memo part; mfl is loaded only
            // in that case.
            if( fl.dbt_flag.booleanValue() ) {
                tmp.assign( Packages.stdio().f_seek( mfl.fio_h, new Number(0), new Number(0) ) );
                tmp.assign( Packages.stdio().f_write( mfl.fio_h, get_header_memo_buf(mfl), null) );
            }
        } 

        if( fl.dbt_flag.booleanValue() ) {
            Packages.stdio().close( mfl.fio_h, null );
            ffiles_memo.delete( dbh );
        }

        Packages.stdio().close( fl.fio_h, null );
        // очищаем таблицу записей: без этого имеем memory leak

        frecs.delete( fl.rec_sind, fl.rec_sind
                .add(fl.buf_size).add(fl.buf_ext_size).subtract(new Number(1)) );
        // очищаем таблицу полей: без этого имеем memory leak
        ffields.delete( fl.field_sind, fl.field_sind
                .add(fl.field_count).subtract(new Number(1)) );
        // fl is a copy taken at the start, so the table entry can be removed last without
        // affecting the values used above.
        ffiles.delete( dbh );
    }

    /**
     * This overload uses the default, which raises on errors.
     */
    public void dbclose(final Number dbh) {
        dbclose(dbh, null);
    }

    // function: dbstruct
    public Varchar2 dbstruct(final Number dbh, final Boolean raising_op) {
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        
        final Varchar2 buf = new Varchar2();
        final file_rec fl = new file_rec();
        final field_rec fld = new field_rec();

        check_handle( dbh, raising );
        fl.assign( ffiles.get(dbh) );
        // The loop runs over field_count slots starting at field_sind. With no fields it does not
        // run and the result stays null.
        for( final Number i = new Number(0);
                i.le(fl.field_count.subtract(new Number(1))).booleanValue(); i.inc() ) {
            fld.assign( ffields.get( fl.field_sind.add( i ) ) );
            // The separator is added only once buf holds something, so the first field gets no
            // leading comma.
            if( ! buf.isNull_booleanValue() ) {
                buf.assign( buf.concat(", ") );
            }
            // Each entry is name, a space, then type, length, a dot and scale. For example, a
            // field SUM of type N, length 12, scale 2 gives "SUM N12.2".
            buf.assign( buf.concat( fld.name )
                    .concat( " " )
                    .concat( fld.tp )
                    .concat( fld.length.toVarchar2() )
                    .concat( "." )
                    .concat( fld.scale.toVarchar2() ) );
        }
        return buf;
    }

    public Varchar2 dbstruct(Number dbh) {
        return dbstruct(dbh, null);
    }

    // procedure: dbdump
    public void dbdump(
            final Number dbh,
            final Boolean   afields_op,
            final Boolean   arecs_op
    ) {
        // Both sections are off unless asked for. The header values are always printed.
        final Boolean afields = afields_op == null ? new Boolean(false) : afields_op;
        final Boolean   arecs = arecs_op   == null ? new Boolean(false) : arecs_op;
        
        try {
            Packages.stdio().put_line_buf( new Varchar2("file:               ").concat(
                    ffiles.get(dbh).file_name), null );
            if( ffiles.get(dbh).mode_read.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("mode_read:          true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("mode_read:          false"), null );

            }
            if( ffiles.get(dbh).mode_write.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("mode_write:         true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("mode_write:         false"), null );

            } 
            if( ffiles.get(dbh).mode_append.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("mode_append:        true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("mode_append:        false"), null );
            }
            Packages.stdio().put_line_buf( new Varchar2("fh:                 ")
                    .concat(ffiles.get(dbh).fio_h.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("file_encoding:      ")
                    .concat(ffiles.get(dbh).file_encoding.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("db_encoding:        ")
                    .concat(ffiles.get(dbh).db_encoding.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("version:            ")
                    .concat(ffiles.get(dbh).version.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("header_length       ")
                    .concat(ffiles.get(dbh).header_length.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("field_count:        ")
                    .concat(ffiles.get(dbh).field_count.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("rec_length:         ")
                    .concat(ffiles.get(dbh).rec_length.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("rec_count:          ")
                    .concat(ffiles.get(dbh).rec_count.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("lang_id:            ")
                    .concat(ffiles.get(dbh).lang_id.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("lang_name:          ")
                    .concat(ffiles.get(dbh).lang_name), null );
            Packages.stdio().put_line_buf( new Varchar2("field_sind:         ")
                    .concat(ffiles.get(dbh).field_sind.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2("rec_sind:           ")
                    .concat(ffiles.get(dbh).rec_sind.toVarchar2()), null );
            Packages.stdio().put_line_buf( new Varchar2(""), null );
            if( ffiles.get(dbh).buf_full_file.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("buf_full_file:      true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("buf_full_file:      false"), null );
            }
            Packages.stdio().put_line_buf( new Varchar2("buf_size:           ")
                    .concat( ffiles.get(dbh).buf_size.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("buf_ext_size:       ")
                    .concat( ffiles.get(dbh).buf_ext_size.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("rec_per_block:      ")
                    .concat( ffiles.get(dbh).rec_per_block.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("buf_start_rec_no:   ")
                    .concat( ffiles.get(dbh).buf_start_rec_no.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("recs_in_buf_orig:   ")
                    .concat( ffiles.get(dbh).recs_in_buf_orig.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("recs_in_buf:        ")
                    .concat( ffiles.get(dbh).recs_in_buf.toVarchar2() ), null );
            Packages.stdio().put_line_buf( new Varchar2("rec_no:             ")
                    .concat( ffiles.get(dbh).rec_no.toVarchar2() ), null );
            if( ffiles.get(dbh).buf_modified.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("buf_modified:       true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("buf_modified:       false"), null );
            }
            if( ffiles.get(dbh).rec_dirty_read.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("rec_dirty_read:     true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("rec_dirty_read:     false"), null );
            }
            if( ffiles.get(dbh).rec_appended.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("rec_appended:       true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("rec_appended:       false"), null );
            }
            if( ffiles.get(dbh).rec_dirty_append.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("rec_dirty_append:   true"), null );
            } else {
                Packages.stdio().put_line_buf( new Varchar2("rec_dirty_append:   false"), null );
            }
            if( afields.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("Fields:"), null );
                Packages.stdio().put_line_buf( new Varchar2("N").concat(standard.chr( new Number(9))).concat("Name")
                        .concat(standard.chr( new Number(9))).concat("Type")
                        .concat(standard.chr( new Number(9))).concat("Length")
                        .concat(standard.chr( new Number(9))).concat("Scale")
                        .concat(standard.chr( new Number(9))).concat("Offset") );
                // Field numbers in the listing are 1-based. Field i is stored at field_sind + i -
                // 1.
                for( Number i = new Number(1);
                        i.le(ffiles.get(dbh).field_count).booleanValue(); i.inc() ) {
                    Packages.stdio().put_line_buf( i.toVarchar2().concat(standard.chr( new Number(9)))
                            .concat(ffields.get(i.subtract(new Number(1)).add(ffiles.get(dbh).field_sind)).name)
                            .concat(standard.chr( new Number(9)))
                            .concat(ffields.get(i.subtract(new Number(1)).add(ffiles.get(dbh).field_sind)).tp)
                            .concat(standard.chr( new Number(9)))
                            .concat(ffields.get(i.subtract(new Number(1)).add(ffiles.get(dbh).field_sind)).length.toVarchar2())
                            .concat(standard.chr( new Number(9)))
                            .concat(ffields.get(i.subtract(new Number(1)).add(ffiles.get(dbh).field_sind)).scale.toVarchar2())
                            .concat(standard.chr( new Number(9)))
                            .concat(ffields.get(i.subtract(new Number(1)).add(ffiles.get(dbh).field_sind)).offset.toVarchar2()) );
                }
            }
            if( arecs.booleanValue() ) {
                Packages.stdio().put_line_buf( new Varchar2("Records:"), null );
                // Only the records currently held in the buffer are listed, not the whole file.
                // Each one is numbered from buf_start_rec_no. Slots that are absent from frecs are
                // skipped.
                for( Number i = new Number(0);
                        i.le(ffiles.get(dbh).recs_in_buf.subtract(new Number(1))).booleanValue(); i.inc() ) {
                    if( frecs.exists( ffiles.get(dbh).rec_sind.add(i) ).booleanValue() ) {
                        Packages.stdio().put_line_buf( ffiles.get(dbh).buf_start_rec_no.add(i).toVarchar2()
                                .concat(":")
                                .concat(standard.chr( new Number(9)))
                                .concat(UtlRaw.cast_to_varchar2(frecs.get(ffiles.get(dbh).rec_sind.add(i))))
                        );
                    }
                } 
            }
        } catch( final CoreRuntimeException e ) {
            Context.pushException(e);
            // An unknown handle makes ffiles.get fail with no_data_found (100). That case is
            // reported as invalid_operation; any other error is rethrown unchanged. The push and
            // pop keep the exception context balanced on both paths.
            try {
                if( e.equalsTo( 100 /*no_data_found*/ )  ) {
                    throw new invalid_operation();
                } else throw e;
            } finally {
                Context.popException(e);
            }
        }
    }

    // function: field
    public Varchar2 field(
            final Number dbh,
            final Number i_,
            final Boolean raising_op
    ) {
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        
        check_handle( dbh, raising );
        // Field positions are 1-based, and the valid range is 1 to field_count.
        if( (i_.lt(1)).or(ffiles.get(dbh).field_count.lt(i_)).booleanValue() ) {
            handle_error(err_no_such_field, raising, i_.toVarchar2(),
                    null, null, null, null, null, null, null, null);
        }
        // For example, with field_sind 5 and i_ 2, the name comes from slot 6.
        return ffields.get( ffiles.get(dbh).field_sind.add( i_ ).subtract(new Number(1)) ).name;
    }

    public Varchar2 field(final Number dbh,final Number i_) {
        return field(dbh, i_, null);
    }

    // function: fieldpos
    public Number fieldpos(
            final Number dbh,
            final Varchar2 f_name,
            final Boolean raising_op
    ) {
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;

        check_handle( dbh, raising );
        // The scan covers this handle's field slots in order, so with duplicate names the first
        // match wins.
        for( final 
            Number i = new Number(ffiles.get(dbh).field_sind);
            i.le(ffiles.get(dbh).field_sind.add(ffiles.get(dbh).field_count)
                        .subtract(new Number(1))).booleanValue();
            i.inc() ) {
            if( ffields.get(i).name.eq( f_name ).booleanValue() ) {
                // The slot index is turned back into a 1-based position. For example, with
                // field_sind 5 a match at slot 7 gives 3.
                return i.subtract(ffiles.get(dbh).field_sind).add(1);
            }
        }
        // This is reached only when no field name is equal to f_name. If handle_error returns, the
        // result is a null number.
        handle_error(err_no_such_field, raising, f_name, null, null, null, null, null, null, null, null);
        return Null.toNumber();
    }

    public Number fieldpos(final Number dbh,final Varchar2 f_name) {
        return fieldpos(dbh, f_name, null);
    }
}
