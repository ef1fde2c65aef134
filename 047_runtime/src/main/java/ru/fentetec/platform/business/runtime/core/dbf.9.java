package ru.fentetec.platform.business.runtime.core;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Each error has both a numeric err_ code and an exception class whose message key is "core.dbf."
 * followed by the class name.
 */
@PackageImplementation
public class dbf extends Package {
public static class invalid_path extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public invalid_path() {
        super("core.dbf.invalid_path");
    }
}
public static class invalid_operation extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public invalid_operation() {
        super("core.dbf.invalid_operation");
    }
}
public static class io_error extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public io_error() {
        super("core.dbf.io_error");
    }
}
public static class bad_format extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public bad_format() {
        super("core.dbf.bad_format");
    }
}
public static class bad_struct extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public bad_struct() {
        super("core.dbf.bad_struct");
    }
}
public static class too_many_fields extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public too_many_fields() {
        super("core.dbf.too_many_fields");
    }
}
public static class no_such_field extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public no_such_field() {
        super("core.dbf.no_such_field");
    }
}

/**
 * Only this exception is exposed as a package variable of the base type exception.
 */
@PackageImplVariable(name = "bad_field_value", base = "exception")
public static class bad_field_value extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public bad_field_value() {
        super("core.dbf.bad_field_value");
    }
}
public static class invalid_handle extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public invalid_handle() {
        super("core.dbf.invalid_handle");
    }
}
public static class invalid_memo_handle extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    public invalid_memo_handle() {
        super("core.dbf.invalid_memo_handle");
    }
}

/**
 * The annotation default of 3 must agree with the value assigned in initialize.
 */
@PackageImplVariable(name= "dbase5", base = "pls_integer", def = "3")
public final Number dbase5 = new Number();

public final Number dbase7 = new Number();

public final Number visual_foxpro = new Number();

private final Number err_invalid_path = new Number();

private final Number err_invalid_operation = new Number();

private final Number err_io_error = new Number();

private final Number err_bad_format = new Number();

private final Number err_bad_struct = new Number();

private final Number err_too_many_fields = new Number();

private final Number err_no_such_field = new Number();

private final Number err_bad_field_value = new Number();

private final Number err_invalid_handle = new Number();

private final Number err_invalid_memo_handle = new Number();

private final Number buf_size = new Number();

private final Number full_cache_bound = new Number();

private final Varchar2 fld_char = new Varchar2();

private final Varchar2 fld_logical = new Varchar2();

private final Varchar2 fld_numeric = new Varchar2();

private final Varchar2 fld_date = new Varchar2();

private final Varchar2 fld_memo = new Varchar2();

private final Varchar2 fld_float = new Varchar2();

private final Varchar2 fld_double = new Varchar2();

private final Number ver_number = new Number();

private final Number ver_dbase4_memo_flag = new Number();

private final Number ver_dbase4_sql_table = new Number();

private final file_tbl ffiles = new file_tbl();

private final file_memo_tbl ffiles_memo = new file_memo_tbl();

private final rec_tbl frecs = new rec_tbl();

private final cs_tbl fcss = new cs_tbl();

private void add_( file_rec afl, Boolean raising )

{
	// rec_no equal to recs_in_buf is an append inside the buffer; only positions beyond that, or
	// negative ones, restart the buffer.
	if( afl.rec_no.lt(0).or(afl.recs_in_buf.lt(afl.rec_no)).booleanValue())
	{
		// Flushing must come before the delete, because after it the buffered records are gone
		// from frecs.
		flush_cache( afl, raising );
		frecs.delete(
			afl.rec_sind,
			afl.rec_sind.add( afl.recs_in_buf).subtract(new Number( 1)));
		frecs.get( afl.rec_sind, true).assign(
			afl.rec );
		afl.rec_count.assign(afl.rec_count.add(1));
		afl.recs_in_buf.assign( 1);
		// The lone record is new, so none of the buffer is counted as already present in the file.
		afl.recs_in_buf_orig.assign( 0);
		afl.buf_start_rec_no.assign(afl.buf_start_rec_no.add(afl.rec_no));
		afl.rec_no.assign( 0);
	}
	else
	{
		// A full buffer holds buf_size + buf_ext_size records; it is flushed and cut back to
		// buf_size before the insert.
		if( afl.recs_in_buf.eq(
			afl.buf_size.add(afl.buf_ext_size)).booleanValue())
		{
			flush_cache( afl, raising );
			afl.recs_in_buf.assign(
				afl.buf_size );
			afl.recs_in_buf_orig.assign(
				afl.buf_size.subtract(new Number(  1)));
			if( afl.rec_no.lt(afl.buf_size).booleanValue())
			{
				// Buffer is full and rec_no lies inside the first buf_size slots: the last of
				// those slots and the whole extension are dropped, so the shift plus the insert
				// ends with exactly buf_size records. Example: buf_size 4, buf_ext_size 2, rec_no
				// 1: slots 3..5 go, slots 1..2 move to 2..3, and the record lands in slot 1.
				frecs.delete(
					afl.rec_sind.add(afl.buf_size).subtract(new Number( 1)),
					afl.rec_sind.add(afl.buf_size).add(
						afl.buf_ext_size).subtract(new Number( 1)));
				Number i = new Number(
					afl.rec_sind.add(afl.buf_size).subtract(new Number( 2)));
				// Copies run from the top down so each record is moved before its slot is
				// overwritten.
				while (i.ge(afl.rec_sind.add(afl.rec_no)).booleanValue()) {
					frecs.get( i.add(1), true).assign(
						frecs.get( i));
					i.dec();
				}
				frecs.get( afl.rec_sind.add(afl.rec_no), true).assign(
					afl.rec );
				afl.rec_count.assign(afl.rec_count.add(1));
			}
			else
			{
				// Buffer is full and rec_no lies past the kept part: buf_ext_size + 1 records are
				// dropped from the head, the rest slide down, and the window start moves forward
				// by the same count. Example: buf_size 4, buf_ext_size 2, six buffered, rec_no 5:
				// slots 0..2 go, 3..5 become 0..2, start grows by 3, rec_no becomes 2, and the
				// insert at slot 2 leaves four records.
				frecs.delete(
					afl.rec_sind,
					afl.rec_sind.add( afl.buf_ext_size));
				Number i = new Number(
					afl.rec_sind.add(afl.buf_ext_size).add(1));
				// Here records move toward lower slots, so the loop runs upward for the same
				// reason.
				while (i.le(afl.rec_sind.add(afl.buf_size).add(afl.buf_ext_size).subtract(new Number( 1))).booleanValue()) {
					frecs.get( i.subtract(afl.buf_ext_size).subtract(new Number( 1)), true).assign(
						frecs.get( i));
					frecs.delete(
						i);
					i.inc();
				}
				afl.buf_start_rec_no.assign(afl.buf_start_rec_no.add(afl.buf_ext_size).add(1));
				afl.rec_no.assign(afl.rec_no.subtract(afl.buf_ext_size).subtract(new Number( 1)));
				Number i1 = new Number(
					afl.rec_sind.add(afl.recs_in_buf_orig).subtract(new Number( 1)));
				while (i1.ge(afl.rec_sind.add(afl.rec_no)).booleanValue()) {
					frecs.get( i1.add(1), true).assign(
						frecs.get( i1));
					i1.dec();
				}
				frecs.get( afl.rec_sind.add(afl.rec_no), true).assign(
					afl.rec );
				afl.rec_count.assign(afl.rec_count.add(1));
			}
		}
		else
		{
			Number i = new Number(
				afl.rec_sind.add(afl.recs_in_buf).subtract(new Number( 1)));
			while (i.ge(afl.rec_sind.add(afl.rec_no)).booleanValue()) {
				frecs.get( i.add(1), true).assign(
					frecs.get( i));
				i.dec();
			}
			frecs.get( afl.rec_sind.add(afl.rec_no), true).assign(
				afl.rec );
			afl.rec_count.assign(afl.rec_count.add(1));
			afl.recs_in_buf.assign(afl.recs_in_buf.add(1));
		}
	}
	// Both insert paths end here, so every add marks the buffer for writing and clears the
	// dirty-read flag.
	afl.buf_modified.assign(true);
	afl.rec_dirty_read.assign(false);
}

private void put_( file_rec afl, Boolean raising )

{
	// Unlike add_, rec_no equal to recs_in_buf is outside the buffer here, since put_ overwrites
	// an existing slot and never appends.
	if( afl.rec_no.lt(0).or(afl.recs_in_buf.le(afl.rec_no)).booleanValue())
	{
		flush_cache( afl, raising );
		frecs.delete(
			afl.rec_sind,
			afl.rec_sind.add( afl.recs_in_buf).subtract(new Number( 1)));
		afl.recs_in_buf.assign( 1);
		// The overwritten record already exists in the file, so it counts as an original one;
		// rec_count stays unchanged.
		afl.recs_in_buf_orig.assign( 1);
		afl.buf_start_rec_no.assign(afl.buf_start_rec_no.add(afl.rec_no));
		afl.rec_no.assign( 0);
	}
	frecs.get( afl.rec_sind.add(afl.rec_no), true).assign(
		afl.rec );
	afl.buf_modified.assign(true);
	afl.rec_dirty_read.assign(false);
}

/**
 * When raising is false the error is passed to the message package with its arguments; otherwise
 * the typed exception is thrown and the arguments are not used. Null arguments become null
 * Varchar2 values.
 */
private void handle_error( Number errno, Boolean raising, Varchar2 arg1_, Varchar2 arg2_, Varchar2 arg3_, Varchar2 arg4_, Varchar2 arg5_, Varchar2 arg6_, Varchar2 arg7_, Varchar2 arg8_, Varchar2 arg9_)

{
	Varchar2 arg1r = arg1_ != null ? arg1_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg2r = arg2_ != null ? arg2_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg3r = arg3_ != null ? arg3_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg4r = arg4_ != null ? arg4_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg5r = arg5_ != null ? arg5_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg6r = arg6_ != null ? arg6_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg7r = arg7_ != null ? arg7_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg8r = arg8_ != null ? arg8_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg9r = arg9_ != null ? arg9_ : new Varchar2(Null.toVarchar2());
	if( Boolean.not(raising).booleanValue()) {
		report_error( errno, arg1r, arg2r, arg3r, arg4r, arg5r, arg6r, arg7r, arg8r, arg9r);
	} else {
		raise_error( errno);
	}
}

private void report_error( Number errno, Varchar2 arg1_, Varchar2 arg2_, Varchar2 arg3_, Varchar2 arg4_, Varchar2 arg5_, Varchar2 arg6_, Varchar2 arg7_, Varchar2 arg8_, Varchar2 arg9_)

{
	Varchar2 arg1r = arg1_ != null ? arg1_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg2r = arg2_ != null ? arg2_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg3r = arg3_ != null ? arg3_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg4r = arg4_ != null ? arg4_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg5r = arg5_ != null ? arg5_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg6r = arg6_ != null ? arg6_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg7r = arg7_ != null ? arg7_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg8r = arg8_ != null ? arg8_ : new Varchar2(Null.toVarchar2());
	Varchar2 arg9r = arg9_ != null ? arg9_ : new Varchar2(Null.toVarchar2());
	// Dispatch goes by value, so the err_ codes set in initialize must stay distinct and must
	// match this chain and raise_error.
	if( errno.eq(err_invalid_path).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "FILEPATH" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_invalid_operation).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_INVALID_OPERATION" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_io_error).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_IO_ERROR" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_bad_format).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_BAD_FORMAT" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_bad_struct).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_BAD_STRUCT" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_too_many_fields).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_TOO_MANY_FIELDS" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_no_such_field).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_NO_SUCH_FIELD" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_bad_field_value).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_BAD_FIELD_VALUE" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_invalid_handle).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "DBF_INVALID_HANDLE" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	} else
	if( errno.eq(err_invalid_memo_handle).booleanValue()) {
		Packages.message().error(
			constant.exec_error,
			new Varchar2( "ERR_INVALID_MEMO_HANDLE" ),
			arg1r,
			arg2r,
			arg3r,
			arg4r,
			arg5r,
			arg6r,
			arg7r,
			arg8r,
			arg9r);
	}
}

/**
 * An errno matching none of the codes throws nothing and returns normally; report_error likewise
 * does nothing for it.
 */
private void raise_error( Number errno )

{
	if( errno.eq(err_invalid_path).booleanValue()) {
		throw new invalid_path();
	} else
	if( errno.eq(err_invalid_operation).booleanValue()) {
		throw new invalid_operation();
	} else
	if( errno.eq(err_io_error).booleanValue()) {
		throw new io_error();
	} else
	if( errno.eq(err_bad_format).booleanValue()) {
		throw new bad_format();
	} else
	if( errno.eq(err_bad_struct).booleanValue()) {
		throw new bad_struct();
	} else
	if( errno.eq(err_too_many_fields).booleanValue()) {
		throw new too_many_fields();
	} else
	if( errno.eq(err_no_such_field).booleanValue()) {
		throw new no_such_field();
	} else
	if( errno.eq(err_bad_field_value).booleanValue()) {
		throw new bad_field_value();
	} else
	if( errno.eq(err_invalid_handle).booleanValue()) {
		throw new invalid_handle();
	} else
	if( errno.eq(err_invalid_memo_handle).booleanValue()) {
		throw new invalid_memo_handle();
	}
}

/**
 * Used with raising false, a missing handle is only reported through message error and the method
 * returns normally.
 */
private void check_handle( Number dbh, Boolean raising )

{
	if( Boolean.not( ffiles.exists( dbh) ).booleanValue()) {
		handle_error( err_invalid_handle, raising, dbh.toVarchar2(), null, null, null, null, null, null, null, null);
	}
}

private void check_memo_handle( Number dbh, Boolean raising )

{
	if( Boolean.not( ffiles_memo.exists( dbh) ).booleanValue()) {
		handle_error( err_invalid_memo_handle, raising, dbh.toVarchar2(), null, null, null, null, null, null, null, null);
	}
}


/**
 * All fields start unset; nothing here has a value until initialize runs.
 */
public void initialize() {
	dbase5.assign( 3);
	dbase7.assign( 4);
	visual_foxpro.assign( 48);
	err_invalid_path.assign( 1);
	err_invalid_operation.assign( 2);
	err_io_error.assign( 3);
	err_bad_format.assign( 4);
	err_bad_struct.assign( 5);
	err_too_many_fields.assign( 6);
	err_no_such_field.assign( 7);
	err_bad_field_value.assign( 8);
	err_invalid_handle.assign( 9);
	err_invalid_memo_handle.assign( 10);
	// 32767 is the largest value a signed 16-bit integer can hold.
	buf_size.assign( 32767);
	// 1024 * 1024 * 2 = 2097152.
	full_cache_bound.assign( new Number( 1024).multiply(1024).multiply(2));
	fld_char.assign( "C");
	fld_logical.assign( "L");
	fld_numeric.assign( "N");
	fld_date.assign( "D");
	fld_memo.assign( "M");
	fld_float.assign( "F");
	fld_double.assign( "O");
	ver_number.assign( 0x07);
	ver_dbase4_memo_flag.assign( 0x08);
	ver_dbase4_sql_table.assign( 0x70);
	ver_dbase3_dbt_flag.assign( 0x80);
	dbt_block_size.assign( 0x200);
	dbt_separator.assign( 0x1A);
	dbt_head_size.assign( 8);
	dbt_head_pref.assign( 0x102);

	set_def_text(
		null,
		null,
		null);
	// character sets used for each text stream kind
	fcss.get( stdio.DOSTEXT, true).assign( "RU8PC866");
	fcss.get( stdio.UNXTEXT, true).assign( "CL8ISO8859P5");
	fcss.get( stdio.WINTEXT, true).assign( "CL8MSWIN1251");
	fcss.get( stdio.KOITEXT, true).assign( "CL8KOI8R");
}

}
