/*
 * Reads and writes dBase-style table files and, for created tables with memo fields, a companion
 * memo file, all through the stdio package. Each open file's state lives in package-level index-by
 * tables keyed by an integer handle. dbopen and dbcreate parse or build the header and field
 * descriptors, store a file_rec in ffiles, copy the descriptors into the shared ffields table from
 * field_sind, and reserve a slot range in the shared frecs record cache from rec_sind. Navigation
 * only moves rec_no relative to buf_start_rec_no; field getters and setters work on the current
 * record image rec, which load_buffer fills and add_ or put_ store back into the cache.
 * flush_buffer, flush_cache and dbclose write pending changes and the header, and every method
 * relies on the constants that initialize sets.
 */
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
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.util.UtlRaw;
import ru.fentetec.platform.business.runtime.Context;
import static ru.fentetec.platform.core.runtime.standard.*;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.cast_to_raw;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.cast_to_varchar2;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.copies;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.reverse;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.substr;

/*
 * DBF/DBT header and field layout helpers: reading and writing header and
 * field records, parsing the open mode and version, building the structure
 * from a field string, and writing the header and field buffers to the file.
 */
@PackageImplementation
public class dbf extends Package {

	/**
	 * Type marker whose name dbopen's annotation uses as its result base; no code in this class
	 * reads the field.
	 */
	@PackageImplType(name="dbf_file_info_t", base="pls_integer")
	public final Number dbf_file_info_t = new Number();

	/**
	 * Each exception class here carries a message key of the form core.dbf.<name>; raise_error
	 * throws the one matching an err_ number when raising is true.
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
	 * Unlike its sibling exception classes, this one is also registered through the package
	 * annotation as an exception named bad_field_value; from_double and fpp reach it through
	 * err_bad_field_value.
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

    /* Public constants */
	@PackageImplVariable(name="dbase5", base="pls_integer", def="3")
	public final Number dbase5 = new Number();
	
	/**
	 * Version codes accepted by is_version_supported. initialize sets dbase5, dbase7 and
	 * visual_foxpro to 3, 4 and 48, and parse_version reduces the header's first byte to one of
	 * these codes before the comparison.
	 */
	public final Number dbase7 = new Number();
	public final Number visual_foxpro = new Number();

	/**
	 * Internal error numbers 1 to 10, set in initialize. handle_error passes them on, and both
	 * report_error and raise_error compare the number against each of these in turn to pick a
	 * message key or an exception.
	 */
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
	
	/**
	 * Size in bytes of one I/O block (32767 after initialize): dbopen reads this many bytes for
	 * the header, dividing it by rec_length gives the records per cache block, and flush_cache
	 * moves the file tail in chunks of this size.
	 */
	private final Number buf_size = new Number();
	/**
	 * Threshold of 2 MiB: a read-only file whose rec_count times rec_length exceeds it is cached
	 * block by block instead of whole.
	 */
	private final Number full_cache_bound = new Number();
	
	/**
	 * One-letter field type codes compared with field_rec.tp. fgp decodes C, N, D and O; fpp also
	 * encodes M. Any other letter, including L and F, is copied as padded text.
	 */
	private final Varchar2 fld_char = new Varchar2();
	private final Varchar2 fld_logical = new Varchar2();
	private final Varchar2 fld_numeric = new Varchar2();
	private final Varchar2 fld_date = new Varchar2();
	private final Varchar2 fld_memo = new Varchar2();
	private final Varchar2 fld_float = new Varchar2();
	private final Varchar2 fld_double = new Varchar2();	
	
	/**
	 * Bit masks over the header's first byte, used by parse_version and make_struct: the low three
	 * bits hold the version number, 0x08 and 0x70 the dBase IV memo and SQL-table bits, and 0x80
	 * the dBase III memo-file flag.
	 */
	private final Number ver_number = new Number();
	private final Number ver_dbase4_memo_flag = new Number();
	private final Number ver_dbase4_sql_table = new Number();
	private final Number ver_dbase3_dbt_flag = new Number();	
	

	/**
	 * Per-handle state kept in ffiles: mode flags, the stdio handle and encodings, header facts,
	 * the start keys of this file's ranges in ffields and frecs, and the cache cursor. The cache
	 * holds records buf_start_rec_no through buf_start_rec_no + recs_in_buf - 1 at frecs keys
	 * rec_sind, rec_sind + 1 and so on. rec_no is the current record's offset from
	 * buf_start_rec_no and can lie outside the cache.
	 */
	private static class file_rec implements Clonable<file_rec> {

		public final Varchar2 file_name = new Varchar2();

		public final Boolean mode_read = new Boolean();
		public final Boolean mode_write = new Boolean();
		public final Boolean mode_append = new Boolean();
		
		public final Number fio_h = new Number();
		public final Number file_encoding = new Number();
		public final Number db_encoding = new Number();
		
		/**
		 * version is the raw first header byte; dbf_version is that byte masked by parse_version
		 * down to a version code, and memo_flag and dbt_flag come from the same byte.
		 */
		public final Number version = new Number();
		public final Number dbf_version = new Number();
		public final Boolean memo_flag = new Boolean();
		public final Boolean dbt_flag = new Boolean();
		public final Number rec_count = new Number();
		public final Number header_length = new Number();
		public final Number rec_length = new Number();
		public final Number lang_id = new Number();
		public final Varchar2 lang_name = new Varchar2();
		/**
		 * fields_offset is the 1-based position of the first field descriptor and field_length the
		 * size of one descriptor; both are set by fill_format_specifics and must be set before the
		 * header is parsed or built.
		 */
		public final Number fields_offset = new Number();
		public final Number field_length = new Number();
		
		/**
		 * This file's descriptors sit in ffields at keys field_sind to field_sind + field_count -
		 * 1, and its cached records start at frecs key rec_sind.
		 */
		public final Number field_count = new Number();
		public final Number field_sind = new Number();
		public final Number rec_sind = new Number();		
		
		/**
		 * buf_size is the normal number of cache slots and buf_ext_size the extra slots add_ may
		 * fill before it spills the cache. rec_per_block is the number of records fetched per read
		 * in full-file mode. recs_in_buf_orig counts the cached records as they are on disk, so
		 * flush_cache can tell whether the file must grow or shrink.
		 */
		public final Boolean buf_full_file = new Boolean();
		public final Number buf_size = new Number();
		public final Number buf_ext_size = new Number();	
		public final Number rec_per_block = new Number();
		public final Number buf_start_rec_no = new Number();
		public final Number recs_in_buf_orig = new Number();
		public final Number recs_in_buf = new Number();
		public final Number rec_no = new Number();
		public final Boolean buf_modified = new Boolean();
		/**
		 * rec is the current record image, deletion-flag byte first. rec_dirty_read means rec must
		 * be reloaded from the cache. rec_appended marks a blank record made by append that
		 * flush_buffer drops if it is never edited, and rec_dirty_append marks an edited appended
		 * record that flush_buffer can store through add_.
		 */
		public final Raw rec = new Raw();
		public final Boolean rec_dirty_read = new Boolean();
		public final Boolean rec_appended = new Boolean();
		public final Boolean rec_dirty_append = new Boolean();

		public file_rec() {
		}

		/**
		 * Copies field by field into this record's own holders; dbopen and dbcreate register a
		 * file by assigning a filled local file_rec into a new ffiles entry this way.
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
	 * One field descriptor: name, one-letter type, byte length, decimal scale and offset. The
	 * offset counts the bytes before the field in a record, including the leading deletion-flag
	 * byte, so the field's bytes start at offset + 1.
	 */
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

	/**
	 * Memo file layout constants set in initialize: block size 0x200, block separator byte 0x1A,
	 * dBase 7 entry header size 8 and header prefix 0x102.
	 */
	private final Number dbt_block_size = new Number();
	private final Number dbt_separator = new Number();
	private final Number dbt_head_size = new Number();
	private final Number dbt_head_pref = new Number();

	/**
	 * State of a memo file created together with a table, stored in ffiles_memo under the same
	 * handle. Defaults are read from the package instance through Packages.dbf(), so they are the
	 * values initialize set. A new record starts at next_block 1 with offset equal to one whole
	 * block, the first block being the memo header.
	 */
	private static class file_memo_rec implements Clonable<file_memo_rec> {
 
		public final Varchar2 file_name = new Varchar2();		
		public final Number fio_h = new Number();
		
		public final Number version = new Number(Packages.dbf().dbase5);
		public final Number block_size = new Number(Packages.dbf().dbt_block_size);
		public final Number head_size = new Number(Packages.dbf().dbt_head_size);
		public final Number head_pref = new Number(Packages.dbf().dbt_head_pref);
		public final Number next_block = new Number(1);
		public final Number offset = new Number(Packages.dbf().dbt_block_size);
		public final Number block_sep = new Number(Packages.dbf().dbt_separator);

		public file_memo_rec() {
		}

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
	 * Maps a stdio text-kind number to a character set name; initialize fills four entries, and
	 * get_memo_buf and the convert_buf calls look up file_encoding and db_encoding here.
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


	/**
	 * Handle-keyed table of open files. A new handle is the last key + 1, so closing the highest
	 * handle lets the next open reuse that number.
	 */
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


	/**
	 * Memo file state keyed by the same handle as ffiles; only dbcreate adds entries, when the
	 * structure contains a memo field.
	 */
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


	/**
	 * Field descriptors of all open files in one table; each file owns the contiguous key range
	 * that starts at its field_sind.
	 */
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

	/**
	 * Cached record images of all open files; each file's slots start at its rec_sind and span
	 * buf_size + buf_ext_size keys, the range get_next_recsind skips over for the next file.
	 */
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
	

    /* Internal data structures */
	private final file_tbl ffiles = new file_tbl();
	private final file_memo_tbl ffiles_memo = new file_memo_tbl();
	private final field_tbl ffields = new field_tbl();
	private final rec_tbl frecs = new rec_tbl(); 
	private final cs_tbl fcss = new cs_tbl(); 	
	
	/**
	 * Path separator and the two text kinds chosen by set_def_text. dbopen and dbcreate copy the
	 * encodings into each new file_rec, so a later set_def_text call does not change files that
	 * are already open.
	 */
	private final Varchar2 slash = new Varchar2();	
	private final Number file_encoding = new Number();
	private final Number db_encoding = new Number();


/**
 * Sets the descriptor layout for the version. dBase 7 puts the first descriptor at byte 0x45 with
 * 48-byte descriptors and picks a language name from file_encoding; other versions use byte 0x21
 * and 32-byte descriptors. It needs dbf_version and file_encoding already set and must run before
 * parse_header or make_struct, which divide or multiply by field_length.
 */
private void fill_format_specifics(file_rec afl) {

	if (afl.dbf_version.eq(dbase7).booleanValue()) {
		afl.fields_offset.assign(0x45);
		afl.field_length.assign(48);
		afl.lang_id.assign(0);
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

/**
 * Picks the path separator, the file text kind and the database text kind from the first letter of
 * each argument, then passes the database letter and separator to stdio. A null slash falls back
 * to the DEF_SLASH setting, and anything but a backslash gives '/'. The file letter is matched
 * case-sensitively (W, U, K, else DOS), so 'w' gives DOSTEXT. The database letter falls back to
 * DEF_TEXT, is uppercased, and maps W, D, K, else Unix.
 */
@PackageImplFunction(name="set_def_text")
public void set_def_text(@PackageImplFunctionParam(name = "p_db_text", base = "varchar2", def="null", dir = "in") Varchar2 p_db_text,
			@PackageImplFunctionParam(name = "p_file_text", base = "varchar2", def="null", dir = "in") Varchar2 p_file_text,
			@PackageImplFunctionParam(name = "p_slash", base = "varchar2", def="null", dir = "in") Varchar2 p_slash) {
	
	// Java nulls for omitted arguments become SQL nulls, so the substr calls below have a value to
	// work on.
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

	v_txt.assign(p_slash.substr(1, 1));
	if (v_txt.isNull_booleanValue()) {
		v_txt.assign(Packages.stdio().setting("DEF_SLASH").substr(1, 1));
	}
	if (v_txt.eq("\\").booleanValue()) {
		slash.assign("\\");
	} else {
		slash.assign("/");
	}

	v_txt.assign(p_file_text.substr(1, 1));
	
	if (v_txt.eq("W").booleanValue()) {
		file_encoding.assign(stdio.WINTEXT);
	} else if (v_txt.eq("U").booleanValue()) {
		file_encoding.assign(stdio.UNXTEXT);
	} else if (v_txt.eq("K").booleanValue()) {
		file_encoding.assign(stdio.KOITEXT);
	} else {
		file_encoding.assign(stdio.DOSTEXT);
	}

	v_txt.assign(p_db_text.substr(1, 1));
	
	Varchar2 def_txt = Packages.stdio().setting("DEF_TEXT").substr(1, 1);
	
	if (v_txt.isNull_booleanValue()) {
		v_txt.assign(def_txt);
	}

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

	// stdio receives the uppercased letter, not the resolved code, together with the separator
	// chosen above.
	Packages.stdio().set_def_text(v_txt, slash, null, null);
}

/**
 * The shorter overloads pass null for the omitted trailing arguments, which the full version turns
 * into its defaults.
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


    /**
     * Opens an existing table. It reads one block, checks the version, parses the header and the
     * field descriptors, reading further blocks when the descriptors run past the first one, and
     * copies the fields into ffields. It then picks a caching strategy, preloads the records that
     * arrived with the header, and returns the new handle.
     */
    @PackageImplFunction(name = "dbopen", resbase = "dbf_file_info_t")
    public Number dbopen(@PackageImplFunctionParam(name = "location", dir = "in", base = "varchar2") Varchar2 location,
            @PackageImplFunctionParam(name = "filename", dir = "in", base = "varchar2") Varchar2 filename,
            @PackageImplFunctionParam(name = "raising", dir = "in", base = "boolean", def = "true") Boolean _raising,
            @PackageImplFunctionParam(name = "open_mode", dir = "in", base = "varchar2", def = "'r'") Varchar2 _open_mode,
            @PackageImplFunctionParam(name = "buffered_io", dir = "in", base = "boolean", def = "true") Boolean _buffered_io,
            @PackageImplFunctionParam(name = "cnv_encs", dir = "in", base = "boolean", def = "true") Boolean _cnv_encs) {
        // Java nulls stand for omitted arguments and take the declared defaults: raising true,
        // mode 'r', buffered I/O on and encoding conversion on.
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
        // The mode is parsed before opening because it decides between 'rb+' for update and 'rb'
        // for read-only access.
        parse_mode(fl, open_mode);
        if (fl.mode_write.or(fl.mode_append).booleanValue()) {
            h.assign(Packages.stdio().f_open(location.concat(slash).concat(filename), new Varchar2("rb+")));
        } else {
            h.assign(Packages.stdio().f_open(location.concat(slash).concat(filename), new Varchar2("rb")));
        }
        // stdio.f_open signals a bad path with -2 and other failures with any other negative
        // value.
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
        // One read of buf_size bytes takes in the fixed header, the descriptors and often the
        // first records; s is the number of bytes actually read.
        s.assign(Packages.stdio().f_read(h, b, buf_size));
        if (s.lt(0).booleanValue()) {
            /*
             * the data can't be read - throw error
             */
            Packages.stdio().close(h);
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }
        // After the s < 0 check this catches a read of zero bytes, such as an empty file.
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
        // With cnv_encs false both encodings are equal, so convert_buf passes records through
        // unchanged.
        fl.file_encoding.assign(file_encoding);
        if (cnv_encs.booleanValue()) {
            fl.db_encoding.assign(db_encoding);
        } else {
            fl.db_encoding.assign(fl.file_encoding);
        }
        // Has to come before parse_header: the header slice below ends at fields_offset - 1, and
        // parse_header derives field_count from field_length.
        fill_format_specifics(fl);
        parse_header(fl, UtlRaw.substr(b, new Number(1), fl.fields_offset.subtract(new Number(1))));
        // field_offset starts at 1 to step over the deletion-flag byte, and each descriptor adds
        // its length, so fields of length 10 and 8 get offsets 1 and 11.
        field_offset.assign(1);
        n.assign(0);
        // p is the position in the current buffer and abs_p the absolute position in the file;
        // they differ once a further block has been read.
        p.assign(fl.fields_offset);
        abs_p.assign(p);
        // Repeats until field_count descriptors are parsed. field_count starts as an upper bound
        // from header_length and is lowered to the real count when the 0x0D terminator is met,
        // which also ends this loop.
        while (n.lt(fl.field_count).booleanValue()) {
            // Parses descriptors only while a whole descriptor still fits within the s bytes read.
            while (n.lt(fl.field_count).and(p.add(fl.field_length).subtract(new Number(1)).le(s)).booleanValue()) {
                /* 0x0D terminates the field descriptors */
                if (r2i(b, p, new Number(1)).eq(13).booleanValue()) {
                    fl.field_count.assign(n);
                    break;
                }
                n.assign(n.add(1));
                flds.get(n, true).offset.assign(field_offset);
                parse_field(fl, flds.get(n), UtlRaw.substr(b, p, fl.field_length));
                field_offset.assign(field_offset.add(flds.get(n).length));
                p.assign(p.add(fl.field_length));
                abs_p.assign(abs_p.add(fl.field_length));
            }
            // When the next descriptor is cut off by the end of the buffer, the file is moved back
            // to it and another block is read, restarting p at 1.
            if (p.add(fl.field_length).subtract(new Number(1)).gt(s).and(n.lt(fl.field_count)).booleanValue()) {
                /*
                * seek back to the unread rest of the buffer and read the next block
                */
                if (s.subtract(p).gt(0).booleanValue()) {
                    // The current position is just after the s bytes read, so moving back s - p +
                    // 1 bytes lands on buffer position p: for s = 100 and p = 90 the move is -11.
                    p.assign(Packages.stdio().f_seek(h, Number.minus(s.subtract(p)).subtract(new Number(1)), new Number(1)));
                }
                s.assign(Packages.stdio().f_read(h, b, buf_size));
                p.assign(1);
            }
        }
        /* Now fill the information about opened file */
        fl.field_sind.assign(standard.nvl(ffields.last().add(1), new Number(1)));
        ru.fentetec.platform.core.runtime.type.Number i = new Number(1);

        while (i.le(fl.field_count).booleanValue()) {
            ffields.get(fl.field_sind.add(i).subtract(new Number(1)), true).assign(flds.get(i));
            i.inc();
        }
        // The cache range is reserved after the range of the last registered file, before this
        // file itself is added to ffiles.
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
                // In full-file mode buf_size equals rec_count, so record k sits in slot rec_sind +
                // k - 1, and load_buffer fills missing slots one rec_per_block block at a time.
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
        // The cache starts empty and rec holds spaces with rec_dirty_read set, so the first field
        // access loads the current record; buf_start_rec_no stays null until fill_buffer sets it.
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
            // Worked case: with two 32-byte descriptors from byte 33, the 0x0D terminator is at
            // absolute byte 97 and header_length is 97; abs_p and p are both 97, so the
            // fill_buffer call below starts at buffer position 97 + 97 - 97 + 1 = 98.
            if (abs_p.gt(fl.header_length).booleanValue()) {
                /*
                 * the field descriptors can't be longer than the total header length,
                 * so the data block position (abs_p) beyond it means a bad format
                 */
                Packages.stdio().close(h);
                handle_error(err_bad_format, raising, null, null, null, null, null, null, null, null, null);
            }
            /*
            * abs_p is the absolute position in the file, p is the position in the buffer;
            * the data block starts at header_length + 1
            */
            fill_buffer(fl, b, p.add(fl.header_length).subtract(abs_p).add(1), new Number(1));
        }
        // The new handle is the highest key + 1, or 1 for the first file.
        find.assign(standard.nvl(ffiles.last().add(1), new Number(1)));
        ffiles.get(find, true).assign(fl);
        return find;
    }

    /**
     * Each shorter overload passes null for the omitted trailing arguments, which dbopen replaces
     * with its defaults.
     */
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

    /**
     * Creates a table from a structure string such as 'NAME C20, SUM N12.2', writes its header and
     * descriptors, and registers it like dbopen but with an empty cache; the default mode 'a'
     * opens it for appending. When make_struct finds a memo field it sets dbt_flag, and a memo
     * file is created too and stored in ffiles_memo under the same handle.
     */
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
        // parse_version without a buffer derives dbf_version and the memo flags from the requested
        // version number itself.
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
        // The structure is built before the file is opened, so with raising true a bad structure
        // string fails before any file is created.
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
        // The mode is applied after the file is written; with the default 'a' append and field
        // writes are allowed, but fgp and buffer_get need mode_read.
        parse_mode(fl, open_mode);
        fl.field_sind.assign(standard.nvl(ffields.last().add(1), new Number(1)));
        ru.fentetec.platform.core.runtime.type.Number i = new Number(1);

        while (i.le(fl.field_count).booleanValue()) {
            ffields.get(fl.field_sind.add(i).subtract(new Number(1)), true).assign(flds.get(i));
            i.inc();
        }
        fl.rec_sind.assign(get_next_recsind());
        // Cache sizing as in dbopen's write case; full-file caching is not used for a new file.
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
        find.assign(standard.nvl(ffiles.last().add(1), new Number(1)));
        ffiles.get(find, true).assign(fl);
        /* If the format uses memo fields, create the memo file as well */
        if (fl.dbt_flag.booleanValue()) {
            if (!memo_filename.isNull_booleanValue()) {
                flm.file_name.assign(location.concat(slash).concat(memo_filename));
            } else {
                // Without an explicit memo name, the data file path up to and including its last
                // dot is kept and DBT appended, so x/a.dbf becomes x/a.DBT.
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
            // The memo header block, holding next_block, is written before the memo state is
            // stored under the same key as the table.
            write_struct_memo(flm, h, raising);
            flm.fio_h.assign(h);
            ffiles_memo.get(find, true).assign(flm);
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


    /**
     * Flushes and closes one handle. In write or append mode it stores the pending record and
     * modified cache, appends a 0x1A byte when the file length is not exactly one byte past the
     * last record, and rewrites the header, and the memo header when there is one. It then deletes
     * the handle's ranges in ffields and frecs and its ffiles entry, so the handle is invalid
     * afterwards.
     */
    @PackageImplFunction(name="dbclose")
    public void dbclose( 
            @PackageImplFunctionParam(name="dbh",dir="in",base="number")  final Number dbh,
            @PackageImplFunctionParam(name="raising",dir="def",base="boolean")  Boolean raising_op
    ) {

        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        final Number tmp = new Number();
        final file_rec fl = new file_rec();
        final file_memo_rec mfl = new file_memo_rec();

        check_handle( dbh, raising );
        // Works on a copy of the file state; the flushes update the copy, and the registered entry
        // is deleted at the end anyway.
        fl.assign( ffiles.get( dbh ) );
        // mfl stays empty unless a memo handle is registered, so every later use of mfl has to sit
        // under the same check.
        if( ffiles_memo.exists( dbh ).booleanValue() ) {
            check_memo_handle( dbh, raising );
            mfl.assign( ffiles_memo.get( dbh ) );
        } 

        // Если открыт для записи или дополнения, то надо проверить изменения буфера и если необходимо скинуть его на диск
        if( fl.mode_write.or(fl.mode_append).booleanValue() ) {
            // Проверяем и при необходимости пишем данные буфера
            flush_buffer(fl, Boolean.TRUE, raising);
            // Проверяем и при необходимости пишем данные кэша
            flush_cache(fl, raising);
            tmp.assign( Packages.stdio().f_seek( fl.fio_h, new Number(0), new Number(2) ) );
            // For header_length 97, rec_length 19 and rec_count 2 the expected end is 97 + 38 + 1
            // = 136; any other length, such as 135 after appends, gets the one-byte 0x1A marker
            // written at the end.
            if( tmp.ge(0).and(tmp.ne(fl.header_length
                .add(fl.rec_length.multiply(fl.rec_count)).add(1))).booleanValue() ) {
                tmp.assign( Packages.stdio().f_write( fl.fio_h, standard.hextoraw( new Varchar2("1A") ), new Number(1)));
            }
            // Moves to the start and rewrites the fixed header, so the stored record count and
            // update date reflect the appends made since opening.
            tmp.assign( Packages.stdio().f_seek( fl.fio_h, new Number(0), new Number(0) ) );
            tmp.assign( Packages.stdio().f_write( fl.fio_h, get_header_buf(fl), null) );
            if( ffiles_memo.exists( dbh ).booleanValue() ) {
                tmp.assign( Packages.stdio().f_seek( mfl.fio_h, new Number(0), new Number(0) ) );
                tmp.assign( Packages.stdio().f_write( mfl.fio_h, get_header_memo_buf(mfl), null) );
            }
        } 

        if( ffiles_memo.exists( dbh ).booleanValue() ) {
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
        ffiles.delete( dbh );
    }

    public void dbclose(final Number dbh) {
        dbclose(dbh, null);
    }

    // function: dbstruct
    public Varchar2 dbstruct(final Number dbh, final Boolean raising_op) {
        // Rebuilds a structure string from the descriptors, each written as name, space, type
        // letter, length, dot and scale and joined by ', ', so a numeric field gives 'SUM N12.2',
        // the form make_struct parses; a file with no fields yields null.
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        
        final Varchar2 buf = new Varchar2();
        final file_rec fl = new file_rec();
        final field_rec fld = new field_rec();

        check_handle( dbh, raising );
        fl.assign( ffiles.get(dbh) );
        for( final Number i = new Number(0);
                i.le(fl.field_count.subtract(new Number(1))).booleanValue(); i.inc() ) {
            fld.assign( ffields.get( fl.field_sind.add( i ) ) );
            if( ! buf.isNull_booleanValue() ) {
                buf.assign( buf.concat(", ") );
            }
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
        // Writes one handle's state to stdio's line buffer, optionally followed by the field table
        // and the cached records. There is no check_handle call; an exception equal to code 100 is
        // rethrown as invalid_operation, and any other exception passes through unchanged.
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
                // Tab-separated header row for the field list that follows.
                Packages.stdio().put_line_buf( new Varchar2("N").concat(standard.chr( new Number(9))).concat("Name")
                        .concat(standard.chr( new Number(9))).concat("Type")
                        .concat(standard.chr( new Number(9))).concat("Length")
                        .concat(standard.chr( new Number(9))).concat("Scale")
                        .concat(standard.chr( new Number(9))).concat("Offset") );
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
                // Lists only the cache slots that exist, labelling each with buf_start_rec_no +
                // slot index as its record number.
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
        // Returns the name of the field at 1-based position i_; a position below 1 or above
        // field_count is reported as no_such_field.
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;
        
        check_handle( dbh, raising );
        if( (i_.lt(1)).or(ffiles.get(dbh).field_count.lt(i_)).booleanValue() ) {
            handle_error(err_no_such_field, raising, i_.toVarchar2(),
                    null, null, null, null, null, null, null, null);
        }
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
        // Linear search over this handle's ffields range with exact eq on names, returning the
        // 1-based position of the first match: for field_sind 5 and a match at key 7 the result is
        // 7 - 5 + 1 = 3. Without a match it reports no_such_field and, if that returns, yields
        // null.
        final Boolean raising = raising_op == null ? new Boolean(true) : raising_op;

        check_handle( dbh, raising );
        for( final 
            Number i = new Number(ffiles.get(dbh).field_sind);
            i.le(ffiles.get(dbh).field_sind.add(ffiles.get(dbh).field_count)
                        .subtract(new Number(1))).booleanValue();
            i.inc() ) {
            if( ffields.get(i).name.eq( f_name ).booleanValue() ) {
                return i.subtract(ffiles.get(dbh).field_sind).add(1);
            }
        }
        handle_error(err_no_such_field, raising, f_name, null, null, null, null, null, null, null, null);
        return Null.toNumber();
    }

    public Number fieldpos(final Number dbh,final Varchar2 f_name) {
        return fieldpos(dbh, f_name, null);
    }


    /**
     * Decodes 8 raw bytes holding an IEEE 754 double into a decimal string rounded to 15
     * significant digits. With bbde true the bytes are in the sortable form to_double writes: a
     * set top bit marks a non-negative value used as is, and a clear one marks a negative value
     * whose bits are complemented first.
     */
    private Varchar2 from_double(Raw d, Boolean bbde, Boolean _raising) {
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Number s = new Number();
        Number e = new Number();
        Number f = new Number();
        Number n = new Number();
        Raw dd = new Raw();

        class get_sign_class {
            public Number get_sign(Raw d) {
                // Masks the top bit of the first byte; 0x80 / 128 = 1 when the bit is set, and 0
                // gives the sign +1.
                if ((standard.to_number(UtlRaw.bit_and(UtlRaw.substr(d, 1, 1), new Raw("80")), new Varchar2("FM0X")))
                        .divide(128).eq(0).booleanValue()) {
                    return new Number(1);
                } else {
                    return Number.minus(1);
                }
            }
        }

        final get_sign_class get_sign = new get_sign_class();

        class get_exp_class {
            public Number get_exp(Raw d) {
                // The exponent is the 11 bits after the sign: the first two bytes are masked with
                // 7FF0 and divided by 16 to drop four fraction bits, so bytes 40 00 give 0x4000 /
                // 16 = 1024.
                return (standard.to_number(UtlRaw.bit_and(UtlRaw.substr(d, 1, 2), new Raw("7FF0")), new Varchar2("FM000X")))
                        .divide(16);
            }
        }

        final get_exp_class get_exp = new get_exp_class();


        class get_fraction_class {
            public Number get_fraction(Raw d) {
                return standard.to_number(UtlRaw.bit_and(d, new Raw("000FFFFFFFFFFFFF")),
                        new Varchar2("FM000000000000000X"));
            }
        }

        final get_fraction_class get_fraction = new get_fraction_class();

        class get_fraction2_class {
            public Number get_fraction2(Raw d) {
                // For normal numbers the implicit leading 1 is restored by setting bit 52 of the
                // fraction.
                return standard.to_number(UtlRaw.bit_or(UtlRaw.bit_and(d, new Raw("000FFFFFFFFFFFFF")),
                        new Raw("0010000000000000")), new Varchar2("FM000000000000000X"));
            }
        }

        final get_fraction2_class get_fraction2 = new get_fraction2_class();

        try {
            if (d.isNull_booleanValue()) {
                return Null.toVarchar2();
            }

            s.assign(get_sign.get_sign(d));
            if (bbde.booleanValue()) {
                if (s.lt(0).booleanValue()) {
                    s.assign(1);
                    dd.assign(d);
                } else {
                    s.assign(Number.minus(1));
                    dd.assign(UtlRaw.bit_complement(d));
                }
            } else {
                dd.assign(d);
            }

            e.assign(get_exp.get_exp(dd));
            // Exponent 0 is zero or a subnormal number, whose value is the fraction times 2^(-1022
            // - 52) = 2^-1074.
            if (e.eq(0).booleanValue()) {
                f.assign(get_fraction.get_fraction(dd));
                if (f.eq(0).booleanValue()) {
                    n.assign(0);
                } else {
                    n.assign((standard.power(new Number(2), Number.minus(1022)
                            .subtract(new Number(52)))).multiply(f));
                }
            } else if (e.between(1L, 2046L).booleanValue()) {
                f.assign(get_fraction2.get_fraction2(dd));
                // A normal value is the 53-bit fraction times 2^(e - 1075): for 2.0, e = 1024 and
                // the fraction is 2^52, giving 2^(1024 - 1075 + 52) = 2.
                n.assign((standard.power(new Number(2), e.subtract(new Number(1023))
                        .add(1).subtract(new Number(53)))).multiply(f));
            } else if (f.eq(0).booleanValue()) {
                n.assign(Null.toNumber());
            } else {
                n.assign(Null.toNumber());
            }

            // Zero and null skip the rounding and are returned as is.
            if (n.isNull_booleanValue() || n.eq(0).booleanValue()) {
                return n.toVarchar2();
            } else {
                // To round to 15 significant digits, c is the smallest power of ten strictly above
                // n: for n = 2, log10 is 0.301 and c is 1, so 0.2 is rounded to 15 places and
                // scaled back by 10. When log10 is a whole number, as for n = 100, c goes from 2
                // to 3 so n * 10^-c stays below 1.
                Number l = new Number();
                Number c = new Number();
                l.assign(standard.log(new Number(10), n));
                c.assign(standard.ceil(l));
                if (c.eq(l).booleanValue()) {
                    c.assign(c.add(1));
                }

                return (s.multiply(standard.round(n.multiply(standard.power(
                        new Number(10),
                        Number.minus(c))), new Number(15))))
                        .multiply(standard.power(new Number(10), c))
                        .toVarchar2();
            }
        } catch (CoreRuntimeException _e) {
			// Only exceptions equal to code -6502 become bad_field_value; others are rethrown. If
			// handle_error returns, the method returns Java null.
			Context.pushException(_e);
			try {
				if(!_e.equalsTo(-6502)) {
					throw _e;
				}

                handle_error(err_bad_field_value, raising, null, null, null, null, null, null, null, null, null);

			} finally {
				Context.popException(_e);
			}
		}
        return null;
    }

    /*
     * return value of field by it's index
     * return Varchar2
     */
    public Varchar2 fgp(Number dbh, Number i, Boolean _raising) {
        // Reads field i of the current record as text. Character fields lose trailing spaces and
        // NULs, numeric fields are trimmed, YYYYMMDD dates come back as DD/MM/YYYY, double fields
        // go through from_double, and other types are returned as stored. It needs read mode, and
        // load_buffer first refreshes rec unless an appended record is in progress.
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        Raw tmpr = new Raw();
        Varchar2 tmps = new Varchar2();
        field_rec fld = new field_rec();

        check_handle(dbh, raising);

        if (Boolean.not(ffiles.get(dbh).mode_read).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        // A pending appended record exists only in rec, so it must not be replaced from the cache.
        if (Boolean.not(ffiles.get(dbh).rec_appended)
                .and(Boolean.not(ffiles.get(dbh).rec_dirty_append))
                .booleanValue()) {
            load_buffer(ffiles.get(dbh), raising);
        }

        fld.assign(ffields.get(ffiles.get(dbh).field_sind.add(i).subtract(new Number(1))));

        // The field's bytes start one past its offset because the offset already counts the flag
        // byte.
        tmpr.assign(UtlRaw.substr(
                ffiles.get(dbh).rec,
                new Number(1).add(fld.offset),
                fld.length));

        if (fld.tp.eq(fld_char).booleanValue()) {
            return standard.rtrim(
                    UtlRaw.cast_to_varchar2(tmpr),
                    standard.chr(new Number(0))
                            .concat(" "));
        } else if (fld.tp.eq(fld_numeric).booleanValue()) {
            return standard.trim(UtlRaw.cast_to_varchar2(tmpr));
        } else if (fld.tp.eq(fld_date).booleanValue()) {
            tmps.assign(UtlRaw.cast_to_varchar2(tmpr));

            // translate keeps '#' and deletes '0', spaces and NULs, so a date made only of those
            // three, such as eight spaces or 00000000, becomes null and is returned as null.
            if ((standard.translate(
                    tmps,
                    new Varchar2("#0 ").concat(standard.chr(new Number(
                            0L))),
                    new Varchar2("#"))).isNull_booleanValue()) {
                return Null.toVarchar2();
            } else {
                return standard.to_char(
                        standard.to_date(standard.trim(tmps), new Varchar2("YYYYMMDD")),
                        new Varchar2("DD/MM/YYYY"));
            }
        } else if (fld.tp.eq(fld_double).booleanValue()) {
            return from_double(tmpr, Boolean.TRUE, raising);
        } else {
            return UtlRaw.cast_to_varchar2(tmpr);
        }
    }

    /*
     * return value of field by it's index
     * return Varchar2
     */
    public Varchar2 fgp(Number dbh, Number i) {
        return fgp(dbh, i, null);
    }

    /*
     * return value of field by it's name
     * return Varchar2
     */
    @PackageImplFunction(name = "fg", resbase = "varchar2")
    public Varchar2 fg(
            @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
            @PackageImplFunctionParam(name = "s", dir = "in", base = "varchar2") Varchar2 s,
            @PackageImplFunctionParam(name = "rising", dir = "def", base = "boolean") Boolean _raising) {
        // Resolves the name with fieldpos and then reads by position.
        Boolean raising = _raising != null ? _raising : new Boolean(true);
        return fgp(dbh, fieldpos(dbh, s, raising), raising);
    }

    /*
     * return value of field by it's name
     * return Varchar2
     */
    public Varchar2 fg(Number dbh, Varchar2 s) {
        return fg(dbh, s, null);
    }


    /**
     * Encodes a number as an 8-byte IEEE 754 double by building 64 binary digits as text and
     * turning them into hex. With bbde true it writes the sortable form from_double reads: the
     * sign bit is set for non-negative values, and for negative values every bit is inverted.
     */
    private Raw to_double(Number n, Boolean bbde) {
        Number s = new Number();
        Number e = new Number();
        Number ee = new Number();
        Varchar2 bf = new Varchar2();
        Varchar2 be = new Varchar2();
        Varchar2 bn = new Varchar2();
        Varchar2 xn = new Varchar2();

        class round__class {
            /**
             * Keeps the first 53 binary digits and rounds half up on the 54th: the last '0' among
             * the 53 becomes '1' and the digits after it become '0', so a tail of 0111 with a 54th
             * digit of 1 turns into 1000. If all 53 are '1', the result is '1' and 52 zeros and
             * the exponent grows by one.
             */
            public void round_(Varchar2 bin, Number exp) {
                Varchar2 bin2 = new Varchar2(bin);
                Number pos = new Number();
                bin.assign(standard.substr(bin2, new Number(1), new Number(53)));
                if (standard.substr(bin2, new Number(54), new Number(1)).eq("1").booleanValue()) {
                    pos.assign(standard.instr(bin, new Varchar2("0"), Number.minus(1)));
                    if (pos.ge(1).booleanValue()) {
                        bin.assign(standard.substr(bin, new Number(1), pos.subtract(new Number(1)))
                                .concat("1")
                                .concat(standard.rpad(new Varchar2("0"),
                                                (new Number(53)).subtract(pos), new Varchar2("0"))));
                    } else {
                        bin.assign(new Varchar2("1").concat(standard.rpad(new Varchar2("0"), new Number(52),
                                new Varchar2("0"))));
                        exp.assign(exp.add(1));
                    }
                }
            }
        }
        final round__class round_ = new round__class();

        class to_bin_class {
            /**
             * Writes n's binary digits to bin and its exponent to exp, in the form 0.1xxx times
             * 2^exp. The integer part is converted by repeated halving, exp counting its digits,
             * so 5 gives '101' with exp 3. Fraction digits are then added by doubling until 53
             * significant digits exist; zeros before the first 1 lower exp instead, so 0.25 starts
             * at '1' with exp -1.
             */
            public void to_bin(Number n, Varchar2 bin, Number exp) {
                Varchar2 bin2 = new Varchar2();
                Number n1 = new Number(standard.trunc(n));
                Number n2 = new Number(n.subtract(n1));
                Number tmp = new Number();
                Number cnt = new Number();
                Boolean was_one = new Boolean();
                exp.assign(0);
                while (n1.gt(0).booleanValue()) {
                    tmp.assign(n1.divide(2));
                    n1.assign(standard.trunc(tmp));
                    if (tmp.ne(n1).booleanValue()) {
                        bin2.assign((new Varchar2("1")).concat(bin2));
                    } else {
                        bin2.assign((new Varchar2("0")).concat(bin2));
                    }
                    exp.assign(exp.add(1));
                }

                // Integers wider than 52 bits are cut to 54 digits and rounded, with no fraction
                // digits added.
                if (exp.gt(52).booleanValue()) {
                    bin2.assign(standard.substr(bin2, new Number(1), new Number(54)));
                    round_.round_(bin2, exp);
                    bin.assign(bin2);
                    return;
                }

                cnt.assign(exp);
                if (exp.gt(0).booleanValue()) {
                    was_one.assign(true);
                } else {
                    was_one.assign(false);
                }

                // Stops after 53 significant digits, or when leading zeros have pushed exp down to
                // -1023 without a 1 being found.
                while (cnt.le(53).and(was_one.or(exp.gt(Number.minus(1023)))).booleanValue()) {
                    n2.assign(n2.multiply(2));
                    if (n2.lt(1).booleanValue()) {
                        if (was_one.booleanValue()) {
                            bin2.assign(bin2.concat("0"));
                        }
                    } else {
                        bin2.assign(bin2.concat("1"));
                        n2.assign(n2.subtract(new Number(1)));
                        was_one.assign(true);
                    }

                    if (was_one.booleanValue()) {
                        cnt.assign(cnt.add(1));
                    } else {
                        exp.assign(exp.subtract(new Number(1)));
                    }
                }

                round_.round_(bin2, exp);
                bin.assign(bin2);
            }
        }
        final to_bin_class to_bin = new to_bin_class();

        class to_hex_class {
            /**
             * Appends to hex one hex digit for each group of four binary digits in bin.
             */
            public void to_hex(Varchar2 bin, Varchar2 hex) {
                Number bin_len = new Number(standard.length(bin));
                Number hex_len = new Number(bin_len.divide(4));
                Varchar2 digit = new Varchar2();
                if (hex_len.multiply(4).ne(bin_len).booleanValue()) {
                    hex_len.assign(hex_len.add(1));
                    bin.assign(standard.lpad(new Varchar2("0"), hex_len.multiply(4), new Varchar2("0")));
                }
                for (Number i = new Number(1); i.le(hex_len).booleanValue(); i.inc()) {
                    digit.assign(standard.substr(bin,
                            (i.subtract(new Number(1))).multiply(4).add(1), new Number(4)));
                    if (digit.eq("0000").booleanValue()) {
                        hex.assign(hex.concat("0"));
                    } else if (digit.eq("0001").booleanValue()) {
                        hex.assign(hex.concat("1"));
                    } else if (digit.eq("0010").booleanValue()) {
                        hex.assign(hex.concat("2"));
                    } else if (digit.eq("0011").booleanValue()) {
                        hex.assign(hex.concat("3"));
                    } else if (digit.eq("0100").booleanValue()) {
                        hex.assign(hex.concat("4"));
                    } else if (digit.eq("0101").booleanValue()) {
                        hex.assign(hex.concat("5"));
                    } else if (digit.eq("0110").booleanValue()) {
                        hex.assign(hex.concat("6"));
                    } else if (digit.eq("0111").booleanValue()) {
                        hex.assign(hex.concat("7"));
                    } else if (digit.eq("1000").booleanValue()) {
                        hex.assign(hex.concat("8"));
                    } else if (digit.eq("1001").booleanValue()) {
                        hex.assign(hex.concat("9"));
                    } else if (digit.eq("1010").booleanValue()) {
                        hex.assign(hex.concat("A"));
                    } else if (digit.eq("1011").booleanValue()) {
                        hex.assign(hex.concat("B"));
                    } else if (digit.eq("1100").booleanValue()) {
                        hex.assign(hex.concat("C"));
                    } else if (digit.eq("1101").booleanValue()) {
                        hex.assign(hex.concat("D"));
                    } else if (digit.eq("1110").booleanValue()) {
                        hex.assign(hex.concat("E"));
                    } else if (digit.eq("1111").booleanValue()) {
                        hex.assign(hex.concat("F"));
                    }
                }
            }
        }
        final to_hex_class to_hex = new to_hex_class();

        if (n.ge(0).booleanValue()) { //positive
            to_bin.to_bin(n, bf, e);
            s.assign(0);
        } else {
            to_bin.to_bin(Number.minus(n), bf, e);
            s.assign(1);
        }

        // The leading 1 of a normal number is implicit, so it is dropped and the exponent moves
        // from the 0.1xxx form to 1.xxx: for 5 the exponent goes from 3 to 2.
        if (standard.length(bf).gt(52).booleanValue()) {
            bf.assign(standard.substr(bf, new Number(2), new Number(52)));
            e.assign(e.subtract(new Number(1)));
        }

        if (bbde.booleanValue() && n.ge(0).booleanValue()) {
            s.assign(1);
        }

        // Exponents of 1024 or more are written as an all-ones exponent with a zero fraction, and
        // those of -1023 or less as all zeros.
        if (e.ge(1024).booleanValue()) {
            bn.assign((s.toVarchar2())
                    .concat(standard.rpad(new Varchar2("1"), new Number(11), new Varchar2("1")))
                    .concat(standard.rpad(new Varchar2("0"), new Number(52), new Varchar2("0")))
            );
        } else if (e.le(Number.minus(1023)).booleanValue()) {
            bn.assign((s.toVarchar2())
                    .concat(standard.rpad(new Varchar2("0"), new Number(11), new Varchar2("0")))
                    .concat(standard.rpad(new Varchar2("0"), new Number(52), new Varchar2("0")))
            );
        } else {
            e.assign(e.add(1023));
            // The biased exponent is converted by to_bin and its ee digits are left-padded to 11:
            // for e = 2 the biased 1025 gives 10000000001.
            to_bin.to_bin(e, be, ee);
            bn.assign((s.toVarchar2())
                    .concat(standard.lpad(standard.substr(be, new Number(1), ee), new Number(11),
                            new Varchar2("0")))
                    .concat(standard.rpad(bf, new Number(52), new Varchar2("0"))));
        }

        if (bbde.booleanValue() && n.lt(0).booleanValue()) {
            bn.assign(standard.translate(bn, new Varchar2("10"), new Varchar2("01")));
            s.assign(1);
        }

        to_hex.to_hex(bn, xn);

        return new Raw(xn);
    }


    /**
     * Writes v into field i of the current record image rec; add_, put_ or flush_buffer later move
     * rec into the cache. It needs write or append mode. A null v blanks the field, and with
     * conv_string false v must already have the field's length and is stored as is. Otherwise text
     * is right-padded, dates go from DD/MM/YYYY to YYYYMMDD, numbers are right-aligned, doubles go
     * through to_double, and memo text goes to the memo file.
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

        // Editing a fresh blank append marks it edited, so flush_buffer stores it instead of
        // dropping it; otherwise the current record is loaded first, so the other fields keep
        // their values.
        if ((ffiles.get(dbh).rec_appended).booleanValue()) {
            ffiles.get(dbh, true).rec_appended.assign(false);
            ffiles.get(dbh, true).rec_dirty_append.assign(true);
        } else if ((not(ffiles.get(dbh).rec_dirty_append)).booleanValue()) {
            load_buffer(ffiles.get(dbh), raising);
        }

        fld.assign(ffields.get(ffiles.get(dbh).field_sind.add(i).subtract(new Number(1))));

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
                // A date that does not parse as DD/MM/YYYY is stored as the given text, padded to
                // the field length.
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
                    // For length 12 and scale 2 the mask is FM999999990.00: 12 - 2 - 2 = 8 nines,
                    // then '0.', then two zeros, leaving one position for a sign. to_char gives
                    // '#' characters when the value does not fit.
                    tmps.assign(to_char(to_number(v), new Varchar2("FM").concat(rpad(new Varchar2("9"), fld.length.subtract(fld.scale).subtract(new Number(2)), new Varchar2("9"))).concat("0.").concat(rpad(new Varchar2("0"), fld.scale, new Varchar2("0")))));
                } else {
                    // With scale 0 and length 5 the mask is FM99990; a result longer than the
                    // field, for example because of a minus sign, is replaced by '#'.
                    tmps.assign(to_char(to_number(v), new Varchar2("FM").concat(rpad(new Varchar2("9"), fld.length.subtract(new Number(1)), new Varchar2("9"))).concat("0")));

                    if ((length(tmps).gt(fld.length)).booleanValue()) {
                        tmps.assign("#");
                    }
                }
            } catch (CoreRuntimeException t) {
                // A value to_number cannot convert is stored as the given text.
                Context.pushException(t);
                try {
                    tmps.assign(v);
                } finally {
                    Context.popException(t);
                }
            }

            // A '#' means the number did not fit, and the field is blanked; otherwise the value is
            // right-aligned with spaces.
            if ((instr(tmps, new Varchar2("#")).gt(0)).booleanValue()) {
                tmps.assign(rpad(new Varchar2(" "), fld.length, new Varchar2(" ")));
            } else {
                tmps.assign(lpad(tmps, fld.length, new Varchar2(" ")));
            }

            tmpr.assign(UtlRaw.cast_to_raw(tmps));
        } else if ((fld.tp.eq(fld_double)).booleanValue()) {
            tmpr.assign(to_double(v.toNumber(), Boolean.TRUE));
        } else if ((fld.tp.eq(fld_memo)).booleanValue()) {
            // The memo text is appended to the memo file, and the field stores the starting block
            // number as ten right-aligned characters.
            tmpr.assign(UtlRaw.cast_to_raw(lpad(to_char(append_memo(dbh, v, raising)), new Number(10), new Varchar2(" "))));
        } else {
            tmpr.assign(UtlRaw.cast_to_raw(rpad(v, fld.length, new Varchar2(" "))));
        }

        // The new bytes replace the field's slice: bytes 1 to offset, then the value, then
        // whatever follows the field; for the last field nothing follows.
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
        // Resolves the field name with fieldpos and writes by position.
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

    /**
     * True when the first byte of the current record is not a space; delete_record writes '*'
     * there.
     */
    public Boolean deleted(Number dbh, Boolean raisingArg) {
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).rec_appended).and(not(ffiles.get(dbh).rec_dirty_append))).booleanValue()) {
            load_buffer(ffiles.get(dbh), raising);
        }

        return UtlRaw.substr(ffiles.get(dbh).rec, new Number(1), new Number(1)).ne("20");
    }

    public Boolean deleted(Number dbh) {
        return deleted(dbh, null);
    }

    @PackageImplFunction(name = "append")
    public void append(
        @PackageImplFunctionParam(dir = "in", name = "dbh", base = "number") Number dbh, 
        @PackageImplFunctionParam(dir = "def", name = "raising", base = "boolean") Boolean raisingArg) {
        // Starts a new blank last record: a pending edited append is stored first, rec_no moves to
        // the new record's position, rec_count grows by one and rec is cleared. The record reaches
        // the cache only when a field is set and the buffer is later flushed; if nothing is set,
        // flush_buffer drops it and restores rec_count.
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
            // Puts the position at record rec_count + 1: with the cache starting at record 101 and
            // 150 records, rec_no becomes 150 - 100 = 50, and 101 + 50 = 151.
            ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_count.subtract(ffiles.get(dbh).buf_start_rec_no.subtract(new Number(1))));
        }

        ffiles.get(dbh, true).rec_count.assign(ffiles.get(dbh).rec_count.add(1));
        ffiles.get(dbh, true).rec_appended.assign(true);
        buffer_clear(dbh, raising);
    }

    public void append(Number dbh) {
        append(dbh, null);
    }

    public void append_record(Number dbh, Boolean raisingArg) {
        // Stores rec at once as a new last record through add_. A pending edited append is not
        // stored twice: flush_buffer with FALSE only removes its provisional count, and add_ then
        // stores rec, which still holds that record.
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
        // Writes v as a new entry at the current end of the memo file and returns the block number
        // where it starts. Zero bytes first pad the previous entry out to a block boundary. offset
        // records how far the new entry reaches, and next_block advances by the number of blocks
        // it covers.
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);
        Number block_num = new Number(0);
        Number block_offset = new Number(0);
        Raw r = new Raw();

        check_memo_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        // The padding is the part of the last block the previous entry left unused: for block size
        // 512 and offset 601, 601 mod 512 = 89 and 423 zero bytes are written.
        block_offset.assign(mod(ffiles_memo.get(dbh).offset, ffiles_memo.get(dbh).block_size));

        if ((block_offset.gt(0)).booleanValue()) {
            block_offset.assign(ffiles_memo.get(dbh).block_size.subtract(block_offset));
        }

        // rpad builds two hex zeros per padding byte, placed in front of the entry bytes.
        r.assign(Raw.concat(new Raw[]{new Raw(rpad(new Varchar2("0"), block_offset.multiply(2), new Varchar2("0"))), get_memo_buf(dbh, v)}));

        if ((Packages.stdio().f_write(ffiles_memo.get(dbh).fio_h, r, UtlRaw.length(r)).ne(UtlRaw.length(r))).booleanValue()) {
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }

        block_num.assign(ffiles_memo.get(dbh).next_block);

        if ((ffiles_memo.get(dbh).version.eq(dbase7)).booleanValue()) {
            ffiles_memo.get(dbh, true).offset.assign(length(v).add(ffiles_memo.get(dbh).head_size));
        } else {
            ffiles_memo.get(dbh, true).offset.assign(length(v).add(1));
        }

        // next_block grows by offset rounded up to whole blocks: a 600-character entry in an older
        // format has offset 601, and trunc((601 + 511) / 512) = 2 blocks.
        ffiles_memo.get(dbh, true).next_block.assign(ffiles_memo.get(dbh).next_block.add(trunc(ffiles_memo.get(dbh).offset.add(ffiles_memo.get(dbh).block_size).subtract(new Number(1)).divide(ffiles_memo.get(dbh).block_size))));

        return block_num;
    }

    /**
     * Allowed in write or append mode.
     */
    public void add_record(Number dbh, Boolean raisingArg) {
        // Inserts rec through add_ at the current position. In an empty file it becomes record 1;
        // before the first record rec_no is moved so it goes in at record 1, and past the last so
        // it goes in at rec_count + 1.
        Boolean raising = raisingArg != null ? raisingArg : new Boolean(true);

        check_handle(dbh, raising);

        if ((not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append))).booleanValue()) {
            handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
        }

        flush_buffer(ffiles.get(dbh), Boolean.FALSE, raising);

        if ((ffiles.get(dbh).rec_count.eq(0)).booleanValue()) {
            ffiles.get(dbh, true).buf_start_rec_no.assign(1);
            ffiles.get(dbh, true).rec_no.assign(0);
        } else if ((bof_(ffiles.get(dbh))).booleanValue()) {
            ffiles.get(dbh, true).rec_no.assign(new Number(1).subtract(ffiles.get(dbh).buf_start_rec_no));
        } else if ((eof_(ffiles.get(dbh))).booleanValue()) {
            ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_count.subtract(ffiles.get(dbh).buf_start_rec_no.subtract(new Number(1))));
        }

        add_(ffiles.get(dbh), raising);
    }

    public void add_record(Number dbh) {
        add_record(dbh, null);
    }


  /**
   * Stores rec over record n, or over the current record when n is null. In an empty file, or when
   * the target lies before the first or past the last record, it inserts through add_record
   * instead.
   */
  public void put_record(Number dbh, Number _n, Boolean _raising) {
    final Number n = _n != null ? _n : new Number(Null.toNumber());
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    flush_buffer(ffiles.get(dbh), Boolean.FALSE, raising);
    if (ffiles.get(dbh).rec_count.eq(0).booleanValue()) {
      add_record(dbh, raising); // THIS IS HOW TO PUT TO EMPTY FILE
      return;
    }
    if (!n.isNull_booleanValue()) {
      ffiles.get(dbh, true).rec_no.assign(n.subtract(ffiles.get(dbh).buf_start_rec_no));
    }
    if (bof_(ffiles.get(dbh)).or(eof_(ffiles.get(dbh))).booleanValue()) { // putting before first or after last
      add_record(dbh, raising);
    } else {
      put_(ffiles.get(dbh), raising);
    }
  }

  public void put_record(Number dbh, Number _n) {
    put_record(dbh, _n, null);
  }

  public void put_record(Number dbh) {
    put_record(dbh, null, null);
  }

  /**
   * Marks the current record deleted by putting '*' into the first byte of rec; like a field edit,
   * the change stays in rec until it is stored. It needs write mode, not just append mode.
   */
  public void delete_record(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_write).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    if (ffiles.get(dbh).rec_appended.booleanValue()) { // cancel appending
      ffiles.get(dbh, true).rec_appended.assign(false);
      ffiles.get(dbh, true).rec_dirty_append.assign(true);
    } else {
      if (not(ffiles.get(dbh).rec_dirty_append).booleanValue()) { // else load original record
        load_buffer(ffiles.get(dbh), raising);
      }
    }
    ffiles.get(dbh, true).rec.assign(Raw.concat(new Raw[]{cast_to_raw(new Varchar2("*")), substr(ffiles.get(dbh).rec, new Number(2), null), null, null, null, null, null, null, null, null, null, null}));
  }

  public void delete_record(Number dbh) {
    delete_record(dbh, null);
  }

  /**
   * Returns the whole current record, flag byte included, as text in the database encoding that
   * fill_buffer converted it to, loading it first unless an appended record is in progress.
   */
  public Varchar2 buffer_get(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_read).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    if (not(ffiles.get(dbh).rec_appended).and(not(ffiles.get(dbh).rec_dirty_append)).booleanValue()) {
      load_buffer(ffiles.get(dbh), raising);
    }
    return cast_to_varchar2(ffiles.get(dbh).rec);
  }

  public Varchar2 buffer_get(Number dbh) {
    return buffer_get(dbh, null);
  }

  /**
   * Replaces rec with s as given. Clearing rec_dirty_read keeps load_buffer from overwriting it
   * with the cached copy.
   */
  public void buffer_put(Number dbh, Varchar2 s, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (ffiles.get(dbh).rec_appended.booleanValue()) { // cancel appending
      ffiles.get(dbh, true).rec_appended.assign(false);
      ffiles.get(dbh, true).rec_dirty_append.assign(true);
    }
    ffiles.get(dbh, true).rec_dirty_read.assign(false);
    ffiles.get(dbh, true).rec.assign(cast_to_raw(s));
  }

  public void buffer_put(Number dbh, Varchar2 s) {
    buffer_put(dbh, s, null);
  }

  /**
   * Resets rec to rec_length spaces. An edited appended record goes back to being a plain blank
   * append, which flush_buffer drops unless a field is set again.
   */
  public void buffer_clear(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (ffiles.get(dbh).rec_dirty_append.booleanValue()) { // cancel delete
      ffiles.get(dbh, true).rec_appended.assign(true);
      ffiles.get(dbh, true).rec_dirty_append.assign(false);
    }
    ffiles.get(dbh, true).rec_dirty_read.assign(false);
    ffiles.get(dbh, true).rec.assign(copies(new Raw("20"), ffiles.get(dbh).rec_length));
  }

  /**
   * Stores a pending appended record and writes the modified cache; unlike dbclose it does not
   * rewrite the header, so the record count on disk stays as it was.
   */
  public void dbflush(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_write).and(not(ffiles.get(dbh).mode_append)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    flush_buffer(ffiles.get(dbh), Boolean.TRUE, raising);
    flush_cache(ffiles.get(dbh), raising);
  }

  public void dbflush(Number dbh) {
    dbflush(dbh, null);
  }

  /**
   * The record number is buf_start_rec_no + rec_no; after skip or go it can lie outside 1 to
   * rec_count.
   */
  public Number recno(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (ffiles.get(dbh).rec_count.eq(0).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    return ffiles.get(dbh).buf_start_rec_no.add(ffiles.get(dbh).rec_no);
  }

  public Number recno(Number dbh) {
    return recno(dbh, null);
  }

  @PackageImplFunction(name = "go")
  public void go(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "nn", dir = "in", base = "number") Number nn,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    // Positions on record nn by storing its offset from buf_start_rec_no; nothing is read until
    // load_buffer runs, and it refills the cache if the offset falls outside it. A pending append
    // is stored first. Files opened only for append cannot move.
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_read).and(not(ffiles.get(dbh).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    if (nn.isNull_booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null); // go to null
    }
    flush_buffer(ffiles.get(dbh), Boolean.TRUE, raising);
    if (ffiles.get(dbh).rec_count.gt(0).booleanValue()) {
      ffiles.get(dbh, true).rec_no.assign(nn.subtract(ffiles.get(dbh).buf_start_rec_no));
      ffiles.get(dbh, true).rec_dirty_read.assign(true);
    }
  }

  public void go(Number dbh, Number nn) {
    go(dbh, nn, null);
  }

  public void skip(Number dbh, Number n, Boolean _raising) {
    // Moves n records from the current one; like go, it only changes rec_no and marks rec for
    // reload.
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_read).and(not(ffiles.get(dbh).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    if (n.isNull_booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null); // go to null
    }
    flush_buffer(ffiles.get(dbh), Boolean.TRUE, raising);
    if (ffiles.get(dbh).rec_count.gt(0).booleanValue()) {
      ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_no.add(n));
      ffiles.get(dbh, true).rec_dirty_read.assign(true);
    }
  }

  public void skip(Number dbh, Number n) {
    skip(dbh, n, null);
  }

  @PackageImplFunction(name = "gonext")
  public void gonext(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    // Moves one record forward, the same way as skip with n = 1.
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(ffiles.get(dbh).mode_read).and(not(ffiles.get(dbh).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    flush_buffer(ffiles.get(dbh), Boolean.TRUE, raising);
    if (ffiles.get(dbh).rec_count.gt(0).booleanValue()) {
      ffiles.get(dbh, true).rec_no.assign(ffiles.get(dbh).rec_no.add(1));
      ffiles.get(dbh, true).rec_dirty_read.assign(true);
    }
  }

  public void gonext(Number dbh) {
    gonext(dbh, null);
  }

  @PackageImplFunction(name = "eof", resbase = "boolean")
  public Boolean eof(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    // True for an empty file or a position past rec_count; bof is true for an empty file or a
    // position below 1, so both hold when the file is empty.
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return eof_(ffiles.get(dbh));
  }

  public Boolean eof(Number dbh) {
    return eof(dbh, null);
  }

  public Boolean bof(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return bof_(ffiles.get(dbh));
  }

  public Boolean bof(Number dbh) {
    return bof(dbh, null);
  }

  /**
   * fcount, recsize, header and lastrec return the stored header values; lastrec already counts a
   * pending append, since append adds to rec_count.
   */
  public Number fcount(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ffiles.get(dbh).field_count;
  }

  public Number fcount(Number dbh) {
    return fcount(dbh, null);
  }

  public Number recsize(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ffiles.get(dbh).rec_length;
  }

  public Number recsize(Number dbh) {
    return recsize(dbh, null);
  }

  public Number header(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ffiles.get(dbh).header_length;
  }

  public Number header(Number dbh) {
    return header(dbh, null);
  }

  public Number lastrec(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ffiles.get(dbh).rec_count;
  }

  public Number lastrec(Number dbh) {
    return lastrec(dbh, null);
  }

  public void close_all(Boolean _raising) {
    // Closes every open handle in key order.
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    final Number i = new Number();
    i.assign(ffiles.first());
    while (!i.isNull_booleanValue()) {
      dbclose(i, raising);
      i.assign(ffiles.next(i));
    }
  }

  public void close_all() {
    close_all(null);
  }

  private Boolean eof_(final file_rec afl) {
    return (afl.rec_count.eq(0)).or(afl.buf_start_rec_no.add(afl.rec_no).gt(afl.rec_count));
  }

  private Boolean bof_(final file_rec afl) {
    return (afl.rec_count.eq(0)).or(afl.buf_start_rec_no.add(afl.rec_no).lt(1));
  }

  // Re-encodes the character fields of a record from asource_cs to adest_cs; the leading flag byte is kept.
  private Raw convert_buf(final file_rec afl, final Raw buf_in, final Varchar2 adest_cs, final Varchar2 asource_cs) {
    // The character fields are recoded with convert, and the other fields are copied as they are.
    // fill_buffer calls it with the database set as destination and flush_cache with the file set,
    // so disk holds file encoding and the cache database encoding.
    Raw buf_out = substr(buf_in, 1, 1);
    if (adest_cs.eq(asource_cs).booleanValue()) {
      return buf_in;
    }
    final Number i = new Number(afl.field_sind);
    while (i.le(afl.field_sind.add(afl.field_count).subtract(new Number(1))).booleanValue()) {
      if (ffields.get(i).tp.eq(fld_char).booleanValue()) {
        buf_out.assign(Raw.concat(new Raw[]{buf_out, cast_to_raw(standard.convert(cast_to_varchar2(substr(buf_in, new Number(1).add(ffields.get(i).offset), ffields
            .get(i).length)), adest_cs, asource_cs))}));
      } else {
        buf_out.assign(Raw.concat(new Raw[]{buf_out, substr(buf_in, new Number(1).add(ffields.get(i).offset), ffields.get(i).length)}));
      }
      i.inc();
    }
    return buf_out;
  }

  // Reads n bytes of r starting at b as a little-endian unsigned integer.
  private Number r2i(final Raw r, final Number b, final Number n) {
    // For example, bytes 61 00 at position 9 reverse to 00 61, whose hex '0061' reads as 97.
    return standard.to_number(standard.rawtohex(reverse(substr(r, b, n))), standard.rpad(new Varchar2("X"), n.multiply(2), new Varchar2("X")));
  }


    // Integer as n bytes, least significant byte first
    private Raw i2r(Number i, Number n) {
        // For example, i2r(97, 2) formats '0061' and reverses it to the bytes 61 00.
        return UtlRaw.reverse(standard.hextoraw(standard.lpad(standard.to_char(i, new Varchar2("FM").concat(standard.rpad(new Varchar2("X"), n.multiply(2), new Varchar2("X")))), n.multiply(2), new Varchar2("0"))));
    }

    // String from n bytes at position b, trailing NULs and spaces removed
    private Varchar2 r2s(Raw r, Number b, Number n) {
        return standard.rtrim(UtlRaw.cast_to_varchar2(UtlRaw.substr(r, b, n)), standard.chr(new Number(0)).concat(" "));
    }

    /**
     * Pads s with b, a space by default, to n characters and returns the bytes; rpad also cuts
     * longer strings to n.
     */
    private Raw s2r(Varchar2 s, Number n, Varchar2 _b) {
        final Varchar2 b = _b != null ? _b : new Varchar2(" ");
        return UtlRaw.cast_to_raw(standard.rpad(s, n, b));
    }

    /**
     * Looks at the first four characters of the trimmed, uppercased mode. R gives read, plus write
     * when '+' or 'W' appears; W gives write, plus read with '+' or 'R'; A gives append, plus read
     * with '+' or 'R'; null or any other start means read only. So 'r+' is read-write and 'a'
     * append only, and write and append are never both set.
     */
    private void parse_mode(file_rec afl, Varchar2 m) {
        final Varchar2 mo = new Varchar2();
        afl.mode_read.assign(false);
        afl.mode_append.assign(false);
        afl.mode_write.assign(false);

        if (m.isNull_booleanValue()) {
            afl.mode_read.assign(true);
            return;
        }

        if (standard.length(standard.trim(m)).gt(4).booleanValue()) {
            mo.assign(standard.upper(standard.substr(standard.trim(m), new Number(1), new Number(4))));
        } else {
            mo.assign(standard.upper(standard.trim(m)));
        }

        if (standard.substr(mo, new Number(1), new Number(1)).eq("R").booleanValue()) {
            afl.mode_read.assign(true);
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
            if (standard.instr(mo, new Varchar2("+")).ne(0)
                    .or(standard.instr(mo, new Varchar2("R")).ne(0)).booleanValue()) {
                afl.mode_read.assign(true);
            }
        } else {
            afl.mode_read.assign(true);
        }
    }

    /**
     * True only for the three codes set in initialize.
     */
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
        // If either dBase IV bit is set, the version is masked with the SQL-table bits, falling
        // back to the plain version mask when that gives 0, and the memo bit sets memo_flag.
        // Otherwise the plain version mask applies and the DBT bit sets dbt_flag.
        if (standard.bitand(afl.version, ver_dbase4_memo_flag.add(ver_dbase4_sql_table)).gt(0).booleanValue()) {
            // Worked case: for the byte 0x30, 0x30 & 0x78 is nonzero, and 0x30 & 0x70 = 48 is the
            // visual_foxpro code.
            afl.dbf_version.assign(standard.bitand(afl.version, ver_dbase4_sql_table));
            if (afl.dbf_version.eq(0).booleanValue()) {
                afl.dbf_version.assign(standard.bitand(afl.version, ver_number));
            }
            afl.memo_flag.assign(standard.bitand(afl.version, ver_dbase4_memo_flag).gt(0));
        } else {
            // Worked case: for the byte 0x83 neither dBase IV bit is set, so dbf_version is 0x83 &
            // 0x07 = 3 and the 0x80 bit sets dbt_flag.
            afl.dbf_version.assign(standard.bitand(afl.version, ver_number));
            afl.dbt_flag.assign(standard.bitand(afl.version, ver_dbase3_dbt_flag).gt(0));
        }
    }

    /**
     * Reads the 4-byte record count at byte 5, the 2-byte header and record lengths at bytes 9 and
     * 11, and the language id at byte 30. field_count is only an upper bound, the number of whole
     * descriptors after the fixed part: for header_length 97 and 32-byte descriptors it is
     * trunc(96 / 32) - 1 = 2.
     */
    private void parse_header(file_rec afl, Raw b) {
        afl.rec_count.assign(r2i(b, new Number(5), new Number(4)));
        afl.header_length.assign(r2i(b, new Number(9), new Number(2)));
        afl.rec_length.assign(r2i(b, new Number(11), new Number(2)));
        afl.field_count.assign(standard.trunc(afl.header_length.subtract(new Number(1)).divide(afl.field_length)).subtract(new Number(1)));
        afl.lang_id.assign(r2i(b, new Number(30), new Number(1)));
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            afl.lang_name.assign(r2s(b, new Number(33), new Number(32)));
        }
    }

    /**
     * dBase 7 descriptors hold a 32-byte name and the type, length and scale at bytes 33 to 35;
     * older ones hold an 11-byte name, the type at 12 and length and scale at 17 and 18. The name
     * is also cut at its first NUL, because r2s only removes trailing ones.
     */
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
        p.assign(standard.instr(afld.name, standard.chr(new Number(0))));
        if (p.gt(0).booleanValue()) {
            afld.name.assign(standard.substr(afld.name, new Number(1), p.subtract(new Number(1))));
        }
    }

    /**
     * Parses a comma-separated structure of 'NAME Tlen' or 'NAME Tlen.scale' entries into aflds,
     * giving offsets from 1 and summing rec_length, so 'A C10, B N5.2' gives offsets 1 and 11 and
     * rec_length 16. header_length is the fixed part plus one descriptor per field plus the
     * terminator byte, so two fields in an older format give 32 + 64 + 1 = 97.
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

        // aflds is cleared so entries are numbered from key 1.
        aflds.delete();
        afl.rec_length.assign(1);
        // p1 is the comma before this entry (0 for the first) and p2 the next comma, 0 after the
        // last entry, which ends the loop.
        do {
            p1.assign(p2);
            p2.assign(standard.instr(astr, new Varchar2(","), p1.add(1)));
            if (p2.gt(0).booleanValue()) {
                tmp.assign(standard.trim(standard.substr(astr, p1.add(1), p2.subtract(p1).subtract(new Number(1)))));
            } else {
                tmp.assign(standard.trim(standard.substr(astr, p1.add(1))));
            }
            f.assign(standard.nvl(aflds.last().add(1), new Number(1)));
            // The first space ends the name; an entry without one, or with a name longer than 11
            // characters (32 for dBase 7), is reported with its start position and text.
            p.assign(standard.instr(tmp, new Varchar2(" ")));
            if (p.eq(0).booleanValue()) {
                handle_error(err_bad_struct, raising, p1.toVarchar2(), tmp, null, null, null, null, null, null, null);
            }

            if (afl.dbf_version.ne(dbase7).and(p.subtract(new Number(1)).gt(11))
                    .or(afl.dbf_version.eq(dbase7).and(p.subtract(new Number(1)).gt(32))).booleanValue()) {
                handle_error(err_bad_struct, raising, p1.toVarchar2(), tmp, null, null, null, null, null, null, null);
            }
            aflds.get(f, true).name.assign(standard.substr(tmp, new Number(1), p.subtract(new Number(1))));
            tmp.assign(standard.trim(standard.substr(tmp, p)));
            aflds.get(f, true).tp.assign(standard.substr(tmp, new Number(1), new Number(1)));
            // A memo field outside Visual FoxPro adds the DBT bit to the version byte once, plus
            // the memo bit for dBase 7, so dbase5's 3 becomes 0x83 and dbcreate creates a memo
            // file.
            if (aflds.get(f).tp.eq(fld_memo)
                    .and(Boolean.not(afl.dbt_flag)).booleanValue()
                    && afl.dbf_version.ne(visual_foxpro).booleanValue()) {
                afl.version.assign(afl.version.add(ver_dbase3_dbt_flag));
                if (afl.dbf_version.eq(dbase7).booleanValue()) {
                    afl.version.assign(afl.version.add(ver_dbase4_memo_flag));
                }
                afl.dbt_flag.assign(true);
            }
            // The dot is searched from the second character, after the type letter; without one
            // the rest is the length and scale is 0, so 'C10' gives length 10 and 'N12.2' length
            // 12 and scale 2.
            p.assign(standard.instr(tmp, new Varchar2("."), new Number(2)));
            if (p.eq(0).booleanValue()) {
                aflds.get(f, true).length.assign(standard.substr(tmp, new Number(2)).toNumber());
                aflds.get(f, true).scale.assign(0);
            } else {
                aflds.get(f, true).length.assign(standard.substr(tmp, new Number(2), p.subtract(new Number(2))).toNumber());
                aflds.get(f, true).scale.assign(standard.substr(tmp, p.add(1)).toNumber());
            }
            aflds.get(f, true).offset.assign(afl.rec_length);
            afl.rec_length.assign(afl.rec_length.add(aflds.get(f).length));
        } while (!p2.eq(0).booleanValue());

        afl.field_count.assign(aflds.count());
        afl.header_length.assign(afl.fields_offset.subtract(new Number(1))
                .add(afl.field_length.multiply(afl.field_count))
                .add(1));
        afl.rec_count.assign(0);
    }

    /**
     * Builds the fixed header: the version byte, the update date from sysdate as year - 1900,
     * month and day, the 4-byte record count, and the 2-byte header and record lengths. The 34 hex
     * zeros add 17 bytes, putting lang_id at byte 30 and a dBase 7 lang_name at byte 33, where
     * parse_header reads them. overlay pads or cuts the result with zero bytes to fields_offset -
     * 1 bytes.
     */
    private Raw get_header_buf(file_rec afl) {
        final Raw buf = new Raw();

        buf.assign(Raw.concat(new Raw[]{i2r(afl.version, new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("YYYY"))).subtract(new Number(1900)), new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("MM"))), new Number(1)), i2r(standard.to_number(standard.to_char(standard.sysdate(), new Varchar2("DD"))), new Number(1)), i2r(afl.rec_count, new Number(4)), i2r(afl.header_length, new Number(2)), i2r(afl.rec_length, new Number(2)), null, null, null, null, null}));
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            return UtlRaw.overlay(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(34), new Varchar2("0"))), i2r(afl.lang_id, new Number(1)), new Raw("0000"), s2r(afl.lang_name, new Number(32), standard.chr(new Number(0))), null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.fields_offset.subtract(new Number(1)), new Raw("00"));
        } else {
            return UtlRaw.overlay(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(34), new Varchar2("0"))), i2r(afl.lang_id, new Number(1)), null, null, null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.fields_offset.subtract(new Number(1)), new Raw("00"));
        }
    }

    /**
     * First memo block: the next free block number in 4 bytes, and for dBase 7 also 14 zero bytes
     * followed by the header prefix and block size in 2 bytes each. The result is padded with
     * zeros to one full block.
     */
    private Raw get_header_memo_buf(file_memo_rec afl) {
        final Raw buf = new Raw();
        buf.assign(i2r(afl.next_block, new Number(4)));
        if (afl.version.eq(dbase7).booleanValue()) {
            buf.assign(Raw.concat(new Raw[]{buf, new Raw(standard.rpad(new Varchar2("0"), new Number(28), new Varchar2("0"))), i2r(afl.head_pref, new Number(2)), i2r(afl.block_size, new Number(2)), null, null, null, null, null, null, null, null}));
        }
        return UtlRaw.overlay(buf, new Raw("00"), new Number(1), afl.block_size, new Raw("00"));
    }

    /**
     * Builds one descriptor padded with zeros to field_length bytes. dBase 7 writes the 32-byte
     * name, type, length and scale; older formats write the 11-byte name, type, the 4-byte field
     * offset, length and scale, matching the positions parse_field reads.
     */
    private Raw get_field_buf(file_rec afl, field_rec afld) {
        if (afl.dbf_version.eq(dbase7).booleanValue()) {
            return UtlRaw.overlay(Raw.concat(new Raw[]{s2r(afld.name, new Number(32), standard.chr(new Number(0))), s2r(afld.tp, new Number(1), null), i2r(afld.length, new Number(1)), i2r(afld.scale, new Number(1)), null, null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.field_length, new Raw("00"));
        } else {
            return UtlRaw.overlay(Raw.concat(new Raw[]{s2r(afld.name, new Number(11), standard.chr(new Number(0))), s2r(afld.tp, new Number(1), null), i2r(afld.offset, new Number(4)), i2r(afld.length, new Number(1)), i2r(afld.scale, new Number(1)), null, null, null, null, null, null, null}), new Raw("00"), new Number(1), afl.field_length, new Raw("00"));
        }
    }

    /**
     * Memo entry bytes: the text in the file's character set, preceded for dBase 7 by a fixed
     * four-byte marker and the 4-byte length including head_size, and followed for older formats
     * by the separator byte.
     */
    private Raw get_memo_buf(Number dbh, Varchar2 v) {
        final Varchar2 vv = standard.rpad(v, standard.length(v), standard.chr(new Number(0)));
        final Raw r = UtlRaw.cast_to_raw(vv, fcss.get(ffiles.get(dbh).file_encoding).getValue());
        if (ffiles_memo.get(dbh).version.eq(dbase7).booleanValue()) {
            return Raw.concat(new Raw[]{new Raw("FFFF0800"), i2r(standard.length(v).add(ffiles_memo.get(dbh).head_size), new Number(4)), r});
        } else {
            return Raw.concat(new Raw[]{r, i2r(ffiles_memo.get(dbh).block_sep, new Number(1))});
        }
    }

    /**
     * Writes the header, the descriptors and the 0x0D terminator, sending the gathered bytes
     * whenever one more descriptor could take them past buf_size, and always after the last
     * descriptor.
     */
    private void write_struct(file_rec afl, field_tbl aflds, Number af, Boolean raising) {
        final Raw r = new Raw();
        r.assign(get_header_buf(afl));
        Number i = new Number(1);
        while (i.le(aflds.count()).booleanValue()) {
            r.assign(Raw.concat(new Raw[]{r, get_field_buf(afl, aflds.get(i))}));
            if (i.eq(aflds.count()).booleanValue()) {
                r.assign(Raw.concat(new Raw[]{r, new Raw("0D"), null, null, null, null, null, null, null, null, null, null}));
            }
            if (UtlRaw.length(r).add(afl.field_length).gt(buf_size).or(i.eq(aflds.count())).booleanValue()) {
                if (Packages.stdio().f_write(af, r, UtlRaw.length(r)).ne(UtlRaw.length(r)).booleanValue()) {
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                }
                r.assign(Null.toRaw());
            }
            i.inc();
        }
    }


    private void write_struct_memo(file_memo_rec afl, Number af, Boolean raising) {
        Raw r = new Raw();
        r.assign(get_header_memo_buf(afl));
        if (Packages.stdio().f_write(af, r, UtlRaw.length(r)).ne(UtlRaw.length(r)).booleanValue()) {
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }
    }

    /**
     * The next free frecs key follows the range of the file with the highest handle, rec_sind +
     * buf_size + buf_ext_size, or 1 when no file is open: for rec_sind 1 with 327 + 327 slots the
     * next file starts at 655.
     */
    private Number get_next_recsind() {
        file_rec fl = new file_rec();
        Number sind = new Number();
        sind.assign(ffiles.last());
        if (!sind.isNull_booleanValue()) {
            fl.assign(ffiles.get(sind));
            sind.assign(fl.rec_sind.add(fl.buf_size).add(fl.buf_ext_size));
        }
        return standard.nvl(sind, new Number(1));
    }

    /**
     * Settles a pending append before moving or writing. An edited append loses its provisional
     * count and, when do_append is true, is stored for real by add_, which counts it again. An
     * unedited blank append is simply dropped, and if that empties the file the position becomes
     * null.
     */
    private void flush_buffer(file_rec afl, Boolean do_append, Boolean raising) {
        if (afl.rec_dirty_append.booleanValue()) {
            afl.rec_dirty_append.assign(false);
            afl.rec_count.assign(afl.rec_count.subtract(new Number(1)));
            if (do_append.booleanValue()) add_(afl, raising);
        } else if (afl.rec_appended.booleanValue()) {
            afl.rec_appended.assign(false);
            afl.rec_count.assign(afl.rec_count.subtract(new Number(1)));
            if (afl.rec_count.eq(0).booleanValue()) {
                afl.buf_start_rec_no.assign(Null.toNumber());
                afl.rec_no.assign(Null.toNumber());
            }
        }
    }

    /**
     * Writes the cached records back when buf_modified is set. If the cache now holds fewer or
     * more records than were read, the part of the file after the cached range is first moved by
     * the difference in buf_size chunks. The records are then written in place from their first
     * record's position, converted to the file's character set.
     */
    private void flush_cache(file_rec afl, Boolean raising) {
        if (Boolean.not(afl.buf_modified).booleanValue()) return;

        if (afl.recs_in_buf.lt(afl.recs_in_buf_orig).booleanValue()) {
            // Fewer records than originally loaded: shift the file tail towards the start
            Raw buf = new Raw();
            Number block_size = new Number(buf_size);
            // diff is the number of bytes freed: two fewer records of 19 bytes give 38, and each
            // chunk from fl_start on is copied 38 bytes earlier, front to back, so no unread bytes
            // are overwritten.
            Number diff = new Number(afl.recs_in_buf_orig.subtract(afl.recs_in_buf).multiply(afl.rec_length));
            Number fl_end = new Number();
            Number fl_start = new Number();
            Number fl_cur = new Number();
            fl_end.assign(Packages.stdio().f_seek(afl.fio_h, new Number(0), new Number(2)));
            if (fl_end.lt(0).booleanValue())
                handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            fl_start.assign(afl.header_length.add(afl.buf_start_rec_no.add(afl.recs_in_buf_orig).subtract(new Number(1)).multiply(afl.rec_length)));
            fl_cur.assign(fl_start);
            while (fl_cur.add(block_size).lt(fl_end).booleanValue()) {
                if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_seek(afl.fio_h, fl_cur.subtract(diff), new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                fl_cur.assign(fl_cur.add(block_size));
            }
            // The final partial chunk, from fl_cur to the end, is moved the same way.
            block_size.assign(fl_end.subtract(fl_cur));
            if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_seek(afl.fio_h, fl_cur.subtract(diff), new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        } else if (afl.recs_in_buf.gt(afl.recs_in_buf_orig).booleanValue()) {
            // More records than originally loaded: grow the file and shift its tail towards the end
            Raw buf = new Raw();
            Number block_size = new Number(buf_size);
            // When growing, diff bytes are first written at the end to extend the file, then
            // chunks are copied back to front, last chunk first, so each is read before shifted
            // data can land on it.
            Number diff = new Number(afl.recs_in_buf.subtract(afl.recs_in_buf_orig).multiply(afl.rec_length));
            Number tmp = new Number();
            Number fl_end = new Number();
            Number fl_start = new Number();
            Number fl_cur = new Number();

            fl_end.assign(Packages.stdio().f_seek(afl.fio_h, new Number(0), new Number(2)));
            if (fl_end.lt(0).booleanValue())
                handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            fl_start.assign(afl.header_length.add(afl.buf_start_rec_no.add(afl.recs_in_buf_orig).subtract(new Number(1)).multiply(afl.rec_length)));
            // If the cached range already ends at the file end, there is no tail to move.
            if (fl_start.ne(fl_end).booleanValue()) {
                tmp.assign(diff);
                while (tmp.ge(block_size).booleanValue()) {
                    if (Packages.stdio().f_write(afl.fio_h, buf, block_size).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    tmp.assign(tmp.subtract(block_size));
                }
                if (Packages.stdio().f_write(afl.fio_h, buf, tmp).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                fl_cur.assign(fl_end.subtract(block_size));
                while (fl_cur.gt(fl_start).booleanValue()) {
                    if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_seek(afl.fio_h, fl_cur.add(diff), new Number(0)).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    fl_cur.assign(fl_cur.subtract(block_size));
                }
                // The piece between fl_start and the last chunk moved is shifted last.
                block_size.assign(fl_cur.add(block_size).subtract(fl_start));
                if (Packages.stdio().f_seek(afl.fio_h, fl_start, new Number(0)).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_seek(afl.fio_h, fl_start.add(diff), new Number(0)).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            }
        }
        Number mid;
        Raw r = new Raw();

        // Record k starts at byte header_length + (k - 1) * rec_length counted from 0, so writing
        // starts at buf_start_rec_no's position.
        if (Packages.stdio().f_seek(afl.fio_h, afl.header_length.add(afl.buf_start_rec_no.subtract(new Number(1)).multiply(afl.rec_length)), new Number(0)).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        // The first write covers at most buf_size records; records in the extension slots follow
        // in the second write.
        if (afl.recs_in_buf.lt(afl.buf_size).booleanValue()) {
            mid = new Number(afl.recs_in_buf);
        } else {
            mid = new Number(afl.buf_size);
        }
        for (Number i = new Number(0); i.le(mid.subtract(new Number(1))).booleanValue(); i.inc()) {
            r.assign(Raw.concat(r, convert_buf(afl, frecs.get(afl.rec_sind.add(i)), fcss.get(afl.file_encoding), fcss.get(afl.db_encoding)), null, null, null, null, null, null, null, null, null, null));
        }
        if (Packages.stdio().f_write(afl.fio_h, r, afl.rec_length.multiply(mid)).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        r.assign(Null.toRaw());
        for (Number i = new Number(mid); i.le(afl.recs_in_buf.subtract(new Number(1))).booleanValue(); i.inc()) {
            r.assign(Raw.concat(r, convert_buf(afl, frecs.get(afl.rec_sind.add(i)), fcss.get(afl.file_encoding), fcss.get(afl.db_encoding)), null, null, null, null, null, null, null, null, null, null));
        }
        if (Packages.stdio().f_write(afl.fio_h, r, afl.rec_length.multiply(afl.recs_in_buf.subtract(mid))).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        // The disk now matches the cache, so the current count becomes the baseline for the next
        // flush.
        afl.recs_in_buf_orig.assign(afl.recs_in_buf);
        afl.buf_modified.assign(false);
    }

    /**
     * Splits abuf from abuf_pos into rec_length slices and caches them, converted to the database
     * character set, as records from arec_no on. In block mode it replaces the cache with at most
     * buf_size records and rebases rec_no; in full-file mode it fills slots from arec_no - 1 and
     * only grows recs_in_buf.
     */
    private void fill_buffer(file_rec afl, Raw abuf, Number abuf_pos, Number arec_no) {
        Number buf_pos = new Number(abuf_pos);
        Number buf_length = new Number(UtlRaw.length(abuf));
        Number rec_ind = new Number();
        Number max_rec_ind = new Number();
        if (Boolean.not(afl.buf_full_file).booleanValue()) {
            rec_ind.assign(0);
            // At most the records from arec_no to rec_count and never more than buf_size: for 1000
            // records, arec_no 990 and buf_size 327 that is 11.
            max_rec_ind.assign(afl.rec_count.subtract(arec_no).add(1));
            if (max_rec_ind.gt(afl.buf_size).booleanValue())
                max_rec_ind.assign(afl.buf_size);
            for (; !buf_pos.add(afl.rec_length).subtract(new Number(1)).gt(buf_length).or(rec_ind.ge(max_rec_ind)).booleanValue(); rec_ind.assign(rec_ind.add(1))) {
                frecs.get(afl.rec_sind.add(rec_ind), true).assign(convert_buf(afl, UtlRaw.substr(abuf, buf_pos, afl.rec_length), fcss.get(afl.db_encoding), fcss.get(afl.file_encoding)));
                buf_pos.assign(buf_pos.add(afl.rec_length));
            }
            afl.recs_in_buf_orig.assign(rec_ind);
            afl.recs_in_buf.assign(rec_ind);
            if (afl.buf_start_rec_no.isNull_booleanValue()) {
                afl.buf_start_rec_no.assign(arec_no);
                afl.rec_no.assign(0);
            } else {
                // Keeps buf_start_rec_no + rec_no unchanged: moving the cache start from 101 to 50
                // turns rec_no 10 into 61.
                afl.rec_no.assign(afl.buf_start_rec_no.add(afl.rec_no).subtract(arec_no));
                afl.buf_start_rec_no.assign(arec_no);
            }
        } else {

            buf_pos.assign(abuf_pos);
            rec_ind.assign(arec_no.subtract(new Number(1)));
            for (; !buf_pos.add(afl.rec_length).subtract(new Number(1)).gt(buf_length).or(rec_ind.ge(afl.rec_count)).booleanValue(); rec_ind.assign(rec_ind.add(1))) {
                frecs.get(afl.rec_sind.add(rec_ind), true).assign(convert_buf(afl, UtlRaw.substr(abuf, buf_pos, afl.rec_length), fcss.get(afl.db_encoding), fcss.get(afl.file_encoding)));
                buf_pos.assign(buf_pos.add(afl.rec_length));
            }
            if (afl.buf_start_rec_no.isNull_booleanValue()) {
                // Only the first call, from dbopen, sets the baseline and the cache start.
                afl.recs_in_buf_orig.assign(rec_ind);
                afl.recs_in_buf.assign(rec_ind);
                afl.buf_start_rec_no.assign(arec_no);
                afl.rec_no.assign(0);
            } else {
                // After the loop rec_ind - (arec_no - 1) is the number of records stored in this
                // call.
                afl.recs_in_buf.assign(afl.recs_in_buf.add(rec_ind).subtract(arec_no).add(1));
            }
        }
    }

    /**
     * Makes rec hold the current record when rec_dirty_read is set, reading from disk first if the
     * record is not cached; outside the file it does nothing. In block mode a position outside the
     * cache flushes it and reads buf_size records centred on the target: for record 500 and
     * buf_size 327 the read starts at 500 - 163 = 337.
     */
    private void load_buffer(file_rec afl, Boolean raising) {
        Number nbl = new Number();
        Number sbl = new Number();
        Number pbl = new Number();
        Raw b = new Raw();
        if (bof_(afl).or(eof_(afl)).booleanValue()) return;

        if (Boolean.not(afl.buf_full_file).booleanValue()) {
            if (afl.rec_no.lt(0).or(afl.recs_in_buf.le(afl.rec_no)).booleanValue()) {
                flush_cache(afl, raising);
                sbl.assign(afl.buf_start_rec_no.add(afl.rec_no).subtract(standard.trunc(afl.buf_size.subtract(new Number(1)).divide(2))));
                if (sbl.lt(1).booleanValue()) sbl.assign(1);
                pbl.assign(afl.header_length.add(sbl.subtract(new Number(1)).multiply(afl.rec_length)));
                if (Packages.stdio().f_seek(afl.fio_h, pbl, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, b, afl.buf_size.multiply(afl.rec_length)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                fill_buffer(afl, b, new Number(1), sbl);
            }
        } else if (Boolean.not(frecs.exists(afl.rec_sind.add(afl.rec_no))).booleanValue()) {
            // Blocks are counted from the recs_in_buf_orig records preloaded by dbopen: with 40
            // preloaded and 327 per block, rec_no 100 gives nbl = trunc((101 - 40) / 327) + 1 = 1
            // and sbl = 0 * 327 + 40 = 40, so the read covers records 40 to 366.
            nbl.assign(standard.trunc(afl.rec_no.add(1).subtract(afl.recs_in_buf_orig).divide(afl.rec_per_block)).add(1));
            sbl.assign(nbl.subtract(new Number(1)).multiply(afl.rec_per_block).add(afl.recs_in_buf_orig));
            pbl.assign(afl.header_length.add(sbl.subtract(new Number(1)).multiply(afl.rec_length)));
            if (Packages.stdio().f_seek(afl.fio_h, pbl, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_read(afl.fio_h, b, afl.rec_per_block.multiply(afl.rec_length)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            fill_buffer(afl, b, new Number(1), sbl);
        }

        if (afl.rec_dirty_read.booleanValue()) {
            afl.rec.assign(frecs.get(afl.rec_sind.add(afl.rec_no)));
            afl.rec_dirty_read.assign(false);
        }
    }


/**
 * Inserts rec into the cache at rec_no, shifting later cached records up, and adds one to
 * rec_count. If rec_no lies outside the cache plus one slot, the cache is flushed and restarted
 * with rec alone. If the cache holds buf_size + buf_ext_size records, it is flushed and cut back
 * to buf_size - 1 disk records before the insert, dropping slots above or below the insertion
 * point.
 */
private void add_( file_rec afl, Boolean raising )

{
	// rec_no equal to recs_in_buf means right after the last cached record, which still counts as
	// inside.
	if( afl.rec_no.lt(0).or(afl.recs_in_buf.lt(afl.rec_no)).booleanValue())
	{
		flush_cache( afl, raising );
		frecs.delete(
			afl.rec_sind,
			afl.rec_sind.add( afl.recs_in_buf).subtract(new Number( 1)));
		frecs.get( afl.rec_sind, true).assign(
			afl.rec );
		afl.rec_count.assign(afl.rec_count.add(1));
		afl.recs_in_buf.assign( 1);
		// One cached record against a baseline of 0 makes the next flush_cache open a gap of one
		// record at the new record's position.
		afl.recs_in_buf_orig.assign( 0);
		afl.buf_start_rec_no.assign(afl.buf_start_rec_no.add(afl.rec_no));
		afl.rec_no.assign( 0);
	}
	else
	{
		if( afl.recs_in_buf.eq(
			afl.buf_size.add(afl.buf_ext_size)).booleanValue())
		{
			flush_cache( afl, raising );
			afl.recs_in_buf.assign(
				afl.buf_size );
			afl.recs_in_buf_orig.assign(
				afl.buf_size.subtract(new Number(  1)));
			// When the insertion point is in the lower part, the upper slots are dropped, keeping
			// slots 0 to buf_size - 2.
			if( afl.rec_no.lt(afl.buf_size).booleanValue())
			{
				frecs.delete(
					afl.rec_sind.add(afl.buf_size).subtract(new Number( 1)),
					afl.rec_sind.add(afl.buf_size).add(
						afl.buf_ext_size).subtract(new Number( 1)));
				Number i = new Number(
					afl.rec_sind.add(afl.buf_size).subtract(new Number( 2)));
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
				// Otherwise the first buf_ext_size + 1 records are dropped, the rest move down,
				// and the cache start moves forward by the same amount so positions stay right.
				frecs.delete(
					afl.rec_sind,
					afl.rec_sind.add( afl.buf_ext_size));
				Number i = new Number(
					afl.rec_sind.add(afl.buf_ext_size).add(1));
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
			// The cache has room: records from rec_no up shift one slot, highest first, so none is
			// overwritten before it is moved.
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
	afl.buf_modified.assign(true);
	afl.rec_dirty_read.assign(false);
}

/**
 * Overwrites the cached record at rec_no with rec. If the position is outside the cache, the cache
 * is flushed and restarted with this record alone; the baseline 1 tells flush_cache the record
 * already exists on disk, so no tail is moved.
 */
private void put_( file_rec afl, Boolean raising )

{
	if( afl.rec_no.lt(0).or(afl.recs_in_buf.le(afl.rec_no)).booleanValue())
	{
		flush_cache( afl, raising );
		frecs.delete(
			afl.rec_sind,
			afl.rec_sind.add( afl.recs_in_buf).subtract(new Number( 1)));
		afl.recs_in_buf.assign( 1);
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
 * With raising true, raise_error throws the exception for the error number; otherwise report_error
 * hands the number's message key and up to nine text arguments to the message package.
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

/**
 * Maps each err_ number to a message key for Packages.message().error; a number outside the ten
 * does nothing.
 */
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
 * Throws the exception class matching the error number; a number outside the ten throws nothing.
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
 * A handle is valid while it has an ffiles entry; dbclose deletes that entry.
 */
private void check_handle( Number dbh, Boolean raising )

{
	if( Boolean.not( ffiles.exists( dbh) ).booleanValue()) {
		handle_error( err_invalid_handle, raising, dbh.toVarchar2(), null, null, null, null, null, null, null, null);
	}
}

/**
 * A memo handle exists only for tables that dbcreate made with a memo field.
 */
private void check_memo_handle( Number dbh, Boolean raising )

{
	if( Boolean.not( ffiles_memo.exists( dbh) ).booleanValue()) {
		handle_error( err_invalid_memo_handle, raising, dbh.toVarchar2(), null, null, null, null, null, null, null, null);
	}
}


/**
 * Sets every package constant, buffer size and character set entry; the other methods read these
 * values.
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
	buf_size.assign( 32767);
	// The full-cache bound is 1024 * 1024 * 2 bytes.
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

	// With no arguments the separator and database text kind come from stdio's DEF_SLASH and
	// DEF_TEXT settings, and the file text kind is DOS.
	set_def_text(
		null,
		null,
		null);
	// character sets used for each text stream kind
	fcss.get( stdio.DOSTEXT, true).assign( "RU8PC866");
	// convert_buf and get_memo_buf look up file_encoding and db_encoding among these four entries.
	fcss.get( stdio.UNXTEXT, true).assign( "CL8ISO8859P5");
	fcss.get( stdio.WINTEXT, true).assign( "CL8MSWIN1251");
	fcss.get( stdio.KOITEXT, true).assign( "CL8KOI8R");
}
}
