package ru.fentetec.platform.business.runtime.core;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplType;
import ru.fentetec.platform.core.runtime.annotation.PackageImplVariable;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Package state lives in instance fields, so open files, fields and encodings are shared by every
 * caller of this package instance.
 */
@PackageImplementation
public class dbf extends Package {

	/**
	 * Declares dbf_file_info_t as a named pls_integer type for package callers.
	 */
	@PackageImplType(name="dbf_file_info_t", base="pls_integer")
	public final Number dbf_file_info_t = new Number();

	/**
	 * Each exception carries a "core.dbf.*" message key used to resolve its text.
	 */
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
	 * Unlike the other exceptions, this one is also published as a package variable, so callers
	 * can refer to it by name.
	 */
	@PackageImplVariable(name="bad_field_value", base="exception")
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
	 * The annotation gives dbase5 a declared default of 3; dbase7 and visual_foxpro carry no
	 * annotation.
	 */
	@PackageImplVariable(name="dbase5", base="pls_integer", def="3")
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
	private final Number ver_dbase3_dbt_flag = new Number();	
	

	/**
	 * State of one open table file. The fields group into open mode, header values, field
	 * bookkeeping, and the record buffer with its dirty flags.
	 */
	private static class file_rec implements Clonable<file_rec> {

		public final Varchar2 file_name = new Varchar2();

		public final Boolean mode_read = new Boolean();
		public final Boolean mode_write = new Boolean();
		public final Boolean mode_append = new Boolean();
		
		public final Number fio_h = new Number();
		public final Number file_encoding = new Number();
		public final Number db_encoding = new Number();
		
		public final Number version = new Number();
		public final Number dbf_version = new Number();
		public final Boolean memo_flag = new Boolean();
		public final Boolean dbt_flag = new Boolean();
		public final Number rec_count = new Number();
		public final Number header_length = new Number();
		public final Number rec_length = new Number();
		public final Number lang_id = new Number();
		public final Varchar2 lang_name = new Varchar2();
		public final Number fields_offset = new Number();
		public final Number field_length = new Number();
		
		public final Number field_count = new Number();
		public final Number field_sind = new Number();
		public final Number rec_sind = new Number();		
		
		public final Boolean buf_full_file = new Boolean();
		public final Number buf_size = new Number();
		public final Number buf_ext_size = new Number();	
		public final Number rec_per_block = new Number();
		public final Number buf_start_rec_no = new Number();
		public final Number recs_in_buf_orig = new Number();
		public final Number recs_in_buf = new Number();
		public final Number rec_no = new Number();
		public final Boolean buf_modified = new Boolean();
		public final Raw rec = new Raw();
		public final Boolean rec_dirty_read = new Boolean();
		public final Boolean rec_appended = new Boolean();
		public final Boolean rec_dirty_append = new Boolean();

		public file_rec() {
		}

		/**
		 * Copies every field one by one; a field added to the class but not here is silently lost
		 * by copy().
		 */
		public void assign(file_rec other) {
		
			this.file_name.assign(other.file_name);
			
			this.mode_read.assign(other.mode_read);
			this.mode_write.assign(other.mode_write);
			this.mode_append.assign(other.mode_append);		

			this.fio_h.assign(other.fio_h);
			this.file_encoding.assign(other.file_encoding);
			this.db_encoding.assign(other.db_encoding);

			this.version.assign(other.version);
			this.dbf_version.assign(other.dbf_version);			
			this.memo_flag.assign(other.memo_flag);
			this.dbt_flag.assign(other.dbt_flag);
			this.rec_count.assign(other.rec_count);
			this.header_length.assign(other.header_length);
			this.rec_length.assign(other.rec_length);
			this.lang_id.assign(other.lang_id);
			this.lang_name.assign(other.lang_name);
			this.fields_offset.assign(other.fields_offset);
			this.field_length.assign(other.field_length);

			this.field_count.assign(other.field_count);
			this.field_sind.assign(other.field_sind);
			this.rec_sind.assign(other.rec_sind);			

			this.buf_full_file.assign(other.buf_full_file);
			this.buf_size.assign(other.buf_size);
			this.buf_ext_size.assign(other.buf_ext_size);
			this.rec_per_block.assign(other.rec_per_block);
			this.buf_start_rec_no.assign(other.buf_start_rec_no);
			this.recs_in_buf_orig.assign(other.recs_in_buf_orig);
			this.recs_in_buf.assign(other.recs_in_buf);
			this.rec_no.assign(other.rec_no);
			this.buf_modified.assign(other.buf_modified);
			this.rec.assign(other.rec);
			this.rec_dirty_read.assign(other.rec_dirty_read);
			this.rec_appended.assign(other.rec_appended);
			this.rec_dirty_append.assign(other.rec_dirty_append);
		}
		
		@Override
		public file_rec copy() {
			file_rec cpy = new file_rec();
			cpy.assign(this);
			return cpy;
		}
	}

	/**
	 * One column descriptor. offset is its position inside a record of rec_length bytes.
	 */
	private static class field_rec implements Clonable<field_rec> {
		public final Varchar2 name = new Varchar2();
		public final Varchar2 tp = new Varchar2();	 
		public final Number length = new Number();
		public final Number scale = new Number();
		public final Number offset = new Number();

		public field_rec() {
		}
	
		/**
		 * Must list every field, as copy() depends on it.
		 */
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

	private final Number dbt_block_size = new Number();
	private final Number dbt_separator = new Number();
	private final Number dbt_head_size = new Number();
	private final Number dbt_head_pref = new Number();

	/**
	 * Memo file state. The initializers read the package through Packages.dbf(), so dbase5 and the
	 * dbt_* values must already hold their values when a record is created.
	 */
	private static class file_memo_rec implements Clonable<file_memo_rec> {
 
		public final Varchar2 file_name = new Varchar2();		
		public final Number fio_h = new Number();
		
		public final Number version = new Number(Packages.dbf().dbase5);
		public final Number block_size = new Number(Packages.dbf().dbt_block_size);
		public final Number head_size = new Number(Packages.dbf().dbt_head_size);
		public final Number head_pref = new Number(Packages.dbf().dbt_head_pref);
		/**
		 * Block numbering starts at 1 and offset starts one block in, which leaves the first block
		 * before any memo data.
		 */
		public final Number next_block = new Number(1);
		public final Number offset = new Number(Packages.dbf().dbt_block_size);
		public final Number block_sep = new Number(Packages.dbf().dbt_separator);

		public file_memo_rec() {
		}

		/**
		 * Must list every field, as copy() depends on it.
		 */
		public void assign(file_memo_rec other) {
			this.file_name.assign(other.file_name);
			this.fio_h.assign(other.fio_h);
			this.version.assign(other.version);
			this.block_size.assign(other.block_size);
			this.head_size.assign(other.head_size);
			this.head_pref.assign(other.head_pref);
			this.next_block.assign(other.next_block);
			this.offset.assign(other.offset);
			this.block_sep.assign(other.block_sep);
		}

		@Override
		public file_memo_rec copy() {
			file_memo_rec cpy = new file_memo_rec();
			cpy.assign(this);
			return cpy;
		}
	}	

	/**
	 * The tables below are keyed by Number; copy() builds a fresh table and fills it by assign.
	 */
	private static class cs_tbl extends IndexByTable<Number, Varchar2>  {
		public cs_tbl() {
			super(new IndexByTable.TableTraits(Null.toNumber(), Varchar2.class));
		}
		
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
		
		@Override
		public cs_tbl copy() {
			cs_tbl tbl = new cs_tbl();
			tbl.assign(this);
			return tbl;
		}
		
		private static final long serialVersionUID = 1L;
	}


	private static class file_tbl extends IndexByTable<Number, file_rec>  {
		public file_tbl() {
			super(new IndexByTable.TableTraits(Null.toNumber(), file_rec.class));
		}
		
		@Override
		protected file_rec createValue() {
			return new file_rec();
		}
		
		@Override
		public file_tbl copy() {
			file_tbl tbl = new file_tbl();
			tbl.assign(this);
			return tbl;
		}
		
		private static final long serialVersionUID = 1L;
	}


	private static class file_memo_tbl extends IndexByTable<Number, file_memo_rec>  {
		public file_memo_tbl() {
			super(new IndexByTable.TableTraits(Null.toNumber(), file_memo_rec.class));
		}
		
		@Override
		protected file_memo_rec createValue() {
			return new file_memo_rec();
		}
		
		@Override
		public file_memo_tbl copy() {
			file_memo_tbl tbl = new file_memo_tbl();
			tbl.assign(this);
			return tbl;
		}
		
		private static final long serialVersionUID = 1L;
	}


	private static class field_tbl extends IndexByTable<Number, field_rec>  {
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
		
		private static final long serialVersionUID = 1L;
	}

	private static class rec_tbl extends IndexByTable<Number, Raw>  {
		public rec_tbl() {
			super(new IndexByTable.TableTraits(Null.toNumber(), Raw.class));
		}
		
		@Override
		protected Raw createValue() {
			return new Raw();
		}
		
		@Override
		public rec_tbl copy() {
			rec_tbl tbl = new rec_tbl();
			tbl.assign(this);
			return tbl;
		}
		
		private static final long serialVersionUID = 1L;
	}
	

	/**
	 * ffiles and ffiles_memo keep per-handle file state; ffields, frecs and fcss hold column
	 * descriptors, record images and strings in tables keyed by Number.
	 */
	private final file_tbl ffiles = new file_tbl();
	private final file_memo_tbl ffiles_memo = new file_memo_tbl();
	private final field_tbl ffields = new field_tbl();
	private final rec_tbl frecs = new rec_tbl(); 
	private final cs_tbl fcss = new cs_tbl(); 	
	
	private final Varchar2 slash = new Varchar2();	
	/**
	 * These package defaults are set by set_def_text and are separate from the per-file copies in
	 * file_rec.
	 */
	private final Number file_encoding = new Number();
	private final Number db_encoding = new Number();


/**
 * Sets header layout values that depend on dbf_version; afl.dbf_version and afl.file_encoding must
 * be filled before the call.
 */
private void fill_format_specifics(file_rec afl) {

	if (afl.dbf_version.eq(dbase7).booleanValue()) {
		// 0x45 is 69 and 0x21 is 33, so dbase7 field descriptors start 36 bytes later and are 48
		// bytes long instead of 32.
		afl.fields_offset.assign(0x45);
		afl.field_length.assign(48);
		afl.lang_id.assign(0);
		// For dbase7, lang_name is set only for DOS and Windows encodings; for any other encoding
		// it keeps whatever value afl already held.
		if (afl.file_encoding.eq(stdio.DOSTEXT).booleanValue()) {
			afl.lang_name.assign("db866ru0");
		} else if (afl.file_encoding.eq(stdio.WINTEXT).booleanValue()) {
			afl.lang_name.assign("ancyrr");
		}

	} else {
		afl.fields_offset.assign(0x21);
		afl.field_length.assign(32);
		afl.lang_id.assign(0);
	}
}

@PackageImplFunction(name="set_def_text")
public void set_def_text(@PackageImplFunctionParam(name = "p_db_text", base = "varchar2", def="null", dir = "in") Varchar2 p_db_text,
			@PackageImplFunctionParam(name = "p_file_text", base = "varchar2", def="null", dir = "in") Varchar2 p_file_text,
			@PackageImplFunctionParam(name = "p_slash", base = "varchar2", def="null", dir = "in") Varchar2 p_slash) {
	
	// Java nulls from the shorter overloads become SQL nulls here, so substr and the null checks
	// below work on a value instead of failing.
	if (p_db_text == null) {
		p_db_text = Null.toVarchar2();
	}
	if (p_file_text == null) {
		p_file_text = Null.toVarchar2();
	}
	if (p_slash == null) {
		p_slash = Null.toVarchar2();
	}
	
	Varchar2 v_txt = new Varchar2();

	// Only the first character of each argument is read, so "Windows" and "W" pick the same
	// branch.
	v_txt.assign(p_slash.substr(1, 1));
	// A null or empty p_slash falls back to the DEF_SLASH setting; p_file_text gets no such
	// fallback.
	if (v_txt.isNull_booleanValue()) {
		v_txt.assign(Packages.stdio().setting("DEF_SLASH").substr(1, 1));
	}
	// Only a backslash selects "\"; any other character, including an unset DEF_SLASH, yields "/".
	if (v_txt.eq("\\").booleanValue()) {
		slash.assign("\\");
	} else {
		slash.assign("/");
	}

	// This letter is compared without upper-casing, so "w" falls through to DOSTEXT, unlike
	// p_db_text below.
	v_txt.assign(p_file_text.substr(1, 1));
	
	if (v_txt.eq("W").booleanValue()) {
		file_encoding.assign(stdio.WINTEXT);
	} else if (v_txt.eq("U").booleanValue()) {
		file_encoding.assign(stdio.UNXTEXT);
	} else if (v_txt.eq("K").booleanValue()) {
		file_encoding.assign(stdio.KOITEXT);
	} else {
		// Null or unknown file letters default to DOSTEXT, while the database side defaults to
		// UNXTEXT.
		file_encoding.assign(stdio.DOSTEXT);
	}

	v_txt.assign(p_db_text.substr(1, 1));
	
	Varchar2 def_txt = Packages.stdio().setting("DEF_TEXT").substr(1, 1);
	
	if (v_txt.isNull_booleanValue()) {
		v_txt.assign(def_txt);
	}

	// Upper-casing happens after the DEF_TEXT fallback, so a lower-case setting still matches.
	v_txt.assign(v_txt.upper());

	if (v_txt.eq("W").booleanValue()) {
		db_encoding.assign(stdio.WINTEXT);
	} else if (v_txt.eq("D").booleanValue()) {
		db_encoding.assign(stdio.DOSTEXT);
	} else if (v_txt.eq("K").booleanValue()) {
		db_encoding.assign(stdio.KOITEXT);
	} else {
		db_encoding.assign(stdio.UNXTEXT);
	}

	// The upper-cased letter is passed on even when it matched no branch above, so stdio sees the
	// raw choice, not db_encoding.
	Packages.stdio().set_def_text(v_txt, slash, null, null);
}

/**
 * The omitted arguments pass as Java null and become SQL null in the full form.
 */
public void set_def_text(Varchar2 p_db_text, Varchar2 p_file_text) {
	set_def_text(p_db_text, p_file_text, null);
}

public void set_def_text(Varchar2 p_db_text) {
	set_def_text(p_db_text, null, null);
}

public void set_def_text() {
	set_def_text(null, null, null);
}

private static final long serialVersionUID = 1L;
}
