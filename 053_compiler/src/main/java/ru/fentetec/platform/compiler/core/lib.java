/*
 * Answers the compiler's questions about classes, attributes, table columns, methods and
 * partitions. It reads the classes, class_attributes, class_tab_columns, class_rec_fields,
 * class_tables, class_relations, methods and class_partitions tables on demand and keeps the
 * results in the injected static data cache and in per-instance tables. Most lookups go through
 * class_exist and getClassInfo, which call init first, so the built-in classes and the two OBJECT
 * columns are seeded before the first query. Attribute lookups cache an index and a distance under
 * "CLASS.ATTR" keys and walk up the parent chain, and column lookups do the same under
 * "CLASS:QUAL" keys. The remaining methods are string utilities: delimited list splitting and
 * joining, chunked text buffers, grid row flag strings and index-based quicksorts.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.util.ExtendedHashMap;
import ru.fentetec.platform.compiler.util.IStaticDataCache;
import ru.fentetec.platform.compiler.util.IndexByTable2;
import ru.fentetec.platform.compiler.util.SimpleStaticDataCache;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import static ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
import static ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.packages.constant2;
import ru.fentetec.platform.core.runtime.type.Date;

/**
 * Класс содержит функции служебного назначения.
 */
public final class lib extends ru.fentetec.platform.core.packages.lib {

	private static final long serialVersionUID = -5479290165307300008L;

	/**
	 * The provider is looked up once, when the class is loaded. Every query method asks it for a
	 * fresh SqlCursor and closes that cursor in a finally block, so no cursor outlives the method
	 * that opened it.
	 */
	private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);

	/**
	 * These nested table types re-declare the parent package's collection types under this class
	 * without adding members, so callers can name them through this class.
	 */
	public static class string_tbl_s extends ru.fentetec.platform.core.packages.constant.string_tbl_s {
		private static final long serialVersionUID = -8098268042224545700L;
	}

	public static class defstring_tbl_s extends ru.fentetec.platform.core.packages.constant.defstring_table_s {
		private static final long serialVersionUID = -1599832230916371796L;
	}

	public static class integer_tbl_s extends ru.fentetec.platform.core.packages.constant.integer_table_s {
		private static final long serialVersionUID = -2963621610558833319L;
	}

	public static class index_tbl_s extends ru.fentetec.platform.core.packages.constant.index_table_s {
		private static final long serialVersionUID = 8207333470613411889L;
	}

	public static class archive_rec_t extends ru.fentetec.platform.core.packages.constant.archive_rec_t {
	}

	public static class archive_rec_tbl_t extends ru.fentetec.platform.core.packages.constant.archive_rec_tbl_t {
		private static final long serialVersionUID = 7506617967486120416L;
	}

	/**
	 * Attribute table used as the output of get_class_attrs. createNewValue supplies a fresh
	 * ATTR_INFO_T whenever the table has to create an element for a missing key.
	 */
	public static class ATTR_INFO_TBL_T extends IndexByTable2<ATTR_INFO_T> {
		@Override
		protected ATTR_INFO_T createNewValue() {
			return new ATTR_INFO_T();
		}
	}

	public static class METHOD_INFO_TBL_T extends IndexByTable2<METHOD_INFO_T> {
		@Override
		protected METHOD_INFO_T createNewValue() {
			return new METHOD_INFO_T();
		}
	}

	/**
	 * Method map keyed by Varchar2. createNullKey supplies a null Varchar2 as the key for null,
	 * and a missing key creates a fresh METHOD_INFO_T.
	 */
	public static class METHOD_INFO_TBL_S extends ExtendedHashMap<Varchar2, METHOD_INFO_T> {
		private static final long serialVersionUID = 7683410354563453137L;

		@Override
		protected Varchar2 createNullKey() {
			return Null.toVarchar2();
		}

		@Override
		protected METHOD_INFO_T createNewValue(final Varchar2 key) {
			return new METHOD_INFO_T();
		}
	}

	/**
	 * Column table filled by get_class_columns. Each missing key gets a fresh COLUMN_INFO_T.
	 */
	public static class COLUMN_INFO_TBL_T extends IndexByTable2<COLUMN_INFO_T> {
		@Override
		protected COLUMN_INFO_T createNewValue() {
			return new COLUMN_INFO_T();
		}
	}

	/**
	 * Character codes of '0' and '%'. proc is compared with standard.ascii of a qualifier to
	 * detect pseudo names such as "%id", and zero is the "flag off" code that check_flag tests
	 * against.
	 */
	private static final Number zero = standard.ascii(new Varchar2("0"));
	private static final Number proc = standard.ascii(new Varchar2("%"));
	/**
	 * ctrl_c is character 3 and selects the two-character index encoding in set_string_list and
	 * get_string_list. nl is character 10: it is the default separator for string lists and the
	 * split point that put_buf prefers.
	 */
	private static final Varchar2 ctrl_c = standard.chr(new Number(3));
	private static final Varchar2 nl = standard.chr(new Number(10));

	/**
	 * Shared null values, assigned wherever a field has to be cleared instead of left with stale
	 * data.
	 */
	private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
	private static final Number NUMBER_NULL = Null.toNumber();
	/**
	 * Keys of the two OBJECT columns and attributes that init and initDefaults seed: 1 is ID and 2
	 * is CLASS_ID.
	 */
	private static final Number ONE = new Number.Constant(1L);
	private static final Number TWO = new Number.Constant(2L);

	/**
	 * Holds the national character set once get_ncharset has read it. It stays null until then,
	 * which is the signal to query.
	 */
	private final Varchar2 ncharset = new Varchar2();

	/**
	 * Regular expression for a primary_attr value followed by a dot and digits. is_pk_field uses
	 * it in Java, and fillClassKeyAttributes embeds the same text in its SQL.
	 */
	private static final Varchar2 PATTERN_CKEY_ATTR_REQUIRED = new Varchar2(
		ru.fentetec.platform.core.packages.constant.primary_attr.concat("\\.(\\d+)")
	);

	// Методы спользуют статический кэш классов
	private IStaticDataCache staticDataCache;

	/**
	 * col_types holds every column descriptor loaded so far under a sequential number. col_idxs
	 * maps a key to that number, and class_cols holds a ";n1;n2;" list of numbers for each class.
	 * fill_class_cols writes all three together and reset_class removes from all three, so they
	 * must be changed as a set.
	 */
	private final lib.COLUMN_INFO_TBL_T col_types = new lib.COLUMN_INFO_TBL_T();
	/**
	 * Maps qualifier keys to numbers in col_types. Entries written by fill_class_cols use the
	 * "CLASS:QUAL" form, and find_column also copies a parent's number under the child's key.
	 */
	private final plib.index_table_s col_idxs = new plib.index_table_s();
	/**
	 * For each class that has been scanned, the ";"-delimited list of col_types numbers that
	 * belong to it. The string is at least ";" even when the class has no columns, which marks it
	 * as already loaded.
	 */
	private final constant.string_tbl_s class_cols = new constant.string_tbl_s();
    // cache of parent lists per class id
	private final constant.defstring_table_s classparent = new constant.defstring_table_s();
    // Per class: the partition count; per "class.position": "key.mirror.name"
	private final constant.defstring_table_s class_parts = new constant.defstring_table_s();
	/**
	 * Starts true so the first lookup runs init. init sets it to false at its very end, and
	 * reset_class sets it back to true to force a reseed.
	 */
	private final Boolean init_flag = new Boolean(true);
	/**
	 * Set to true by getClassInfo as soon as any class with a rowid or composite key is seen.
	 * Nothing in this class sets it back to false.
	 */
	private final Boolean type_with_rowid_exists = new Boolean(false);

	// Marks a class without key attributes in the cache
	private static final Varchar2 DEFAULT_VALUE_CLASS_KEY_ATTR = new Varchar2("#DEFAULT_VALUE_CLASS_KEY_ATTR#");

	/**
	 * Uses a private SimpleStaticDataCache, so the metadata cache is not shared with other
	 * instances.
	 */
	public lib(final CorePackageProvider packageProvider) {
		this(packageProvider, new SimpleStaticDataCache());
	}

	/**
	 * Takes a cache that may be shared. Nothing is loaded here; the first lookup triggers init.
	 */
	public lib(final CorePackageProvider packageProvider, final IStaticDataCache staticCache) {
		super(packageProvider);
		this.staticDataCache = staticCache;
	}

	// Runs once: loads class tables, fills the static cache and seeds the OBJECT.ID / OBJECT.CLASS_ID columns.
	private void init() {
		// Once init has completed this returns at once, so calling init at the start of every
		// lookup costs only a flag test.
		if (!init_flag.booleanValue()) {
			return;
		}

		// Class tables are loaded before the defaults are registered. initDefaults does not read
		// them, but table_exist relies on them being present when init returns.
		initialize_classtables();

		// initDefaults itself returns early when the cache already has classes, so a cache shared
		// with another instance is not seeded twice.
		staticDataCache.fill(() -> {
			initDefaults();
		});

		// OBJECT's column list ";1;2;" points at col_types entries 1 and 2, seeded below. Because
		// fill_class_cols numbers new columns from col_types.last(), real columns loaded later
		// start at 3.
		class_cols.get(ru.fentetec.platform.core.packages.constant.object, true).assign(";1;2;");
		// Entry 1 describes OBJECTS.ID and entry 2 describes OBJECTS.CLASS_ID. Both use the
		// all-zero features "00000" and flags "0".
		col_types.get(ONE, true).CLASS_ID.assign(ru.fentetec.platform.core.packages.constant.object);
		col_types.get(ONE, true).TBL_NAME.assign("OBJECTS");
		col_types.get(ONE, true).COL_NAME.assign("ID");
		col_types.get(ONE, true).QUAL.assign("ID");
		col_types.get(ONE, true).SELF_CLASS_ID.assign(ru.fentetec.platform.core.packages.constant.reference);
		col_types.get(ONE, true).BASE_ID.assign(ru.fentetec.platform.core.packages.constant.reference);
		col_types.get(ONE, true).TARGET_ID.assign(ru.fentetec.platform.core.packages.constant.object);
		col_types.get(ONE, true).FEATURES.assign("00000");
		col_types.get(ONE, true).FLAGS.assign("0");
		col_types.get(ONE, true).POSITION.assign(1);
		// The index keys here are "OBJECT.ID" and "OBJECT.CLASS_ID", written with a dot.
		col_idxs.get(new Varchar2("OBJECT.ID"), true).assign(1);
		col_types.get(TWO, true).CLASS_ID.assign(ru.fentetec.platform.core.packages.constant.object);
		col_types.get(TWO, true).TBL_NAME.assign("OBJECTS");
		col_types.get(TWO, true).COL_NAME.assign("CLASS_ID");
		col_types.get(TWO, true).QUAL.assign("CLASS_ID");
		col_types.get(TWO, true).SELF_CLASS_ID.assign("METACLASS_REF");
		col_types.get(TWO, true).BASE_ID.assign(ru.fentetec.platform.core.packages.constant.reference);
		col_types.get(TWO, true).TARGET_ID.assign(ru.fentetec.platform.core.packages.constant.metaclass);
		col_types.get(TWO, true).FEATURES.assign("00000");
		col_types.get(TWO, true).FLAGS.assign("0");
		col_types.get(TWO, true).POSITION.assign(2);
		col_idxs.get(new Varchar2("OBJECT.CLASS_ID"), true).assign(2);
		// Cleared only after every step succeeds. An exception part way through leaves the flag
		// true, so the next lookup runs init again.
		init_flag.assign(false);
	}

	// Registers the built-in generic classes and the OBJECT class with its two attributes.
	private void initDefaults() {
		// A shared cache that any instance has already filled makes this a no-op.
		if (staticDataCache.hasClasses()) {
			return;
		}

		// Each block below builds a kernel class description with getGenericClassInfo, adjusts a
		// few fields, and stores a copy under the class id with assign. The local variable can
		// therefore be reused for the next block.
		CLASS_INFO_T generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_integer,
			"Integer number",
			ru.fentetec.platform.core.packages.constant.generic_number,
			ru.fentetec.platform.core.packages.constant.generic_integer,
			"PLS_INTEGER",
			new Number(4)
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_integer, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("BINARY_FLOAT"),
			"Numeric type - Binary_Float",
			ru.fentetec.platform.core.packages.constant.generic_number,
			ru.fentetec.platform.core.packages.constant.generic_number,
			"BINARY_FLOAT",
			new Number(4)
		);
		staticDataCache.getClassInfo(new Varchar2("BINARY_FLOAT"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("BINARY_DOUBLE"),
			"Numeric type - Binary_Double",
			ru.fentetec.platform.core.packages.constant.generic_number,
			ru.fentetec.platform.core.packages.constant.generic_number,
			"BINARY_DOUBLE",
			new Number(8)
		);
		staticDataCache.getClassInfo(new Varchar2("BINARY_DOUBLE"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_null,
			"Scalar class",
			ru.fentetec.platform.core.packages.constant.generic_string,
			ru.fentetec.platform.core.packages.constant.generic_null,
			"VARCHAR2",
			ru.fentetec.platform.core.packages.constant.ref_prec
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_null, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_exception,
			"Exception class",
			ru.fentetec.platform.core.packages.constant.generic_boolean,
			ru.fentetec.platform.core.packages.constant.generic_exception,
			"EXCEPTION",
			NUMBER_NULL
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_exception, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.collection,
			"Class - collection of OBJECT",
			ru.fentetec.platform.core.packages.constant.collection,
			ru.fentetec.platform.core.packages.constant.collection,
			"NUMBER",
			NUMBER_NULL
		);
		// The collection class is the only default marked as an array, and like reference it
		// targets OBJECT through CLASS_REF.
		generic_type.IS_ARRAY.assign(true);
		generic_type.CLASS_REF.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.collection, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.reference,
			"Class - reference to OBJECT",
			ru.fentetec.platform.core.packages.constant.reference,
			ru.fentetec.platform.core.packages.constant.reference,
			"VARCHAR2",
			ru.fentetec.platform.core.packages.constant.ref_prec
		);
		generic_type.CLASS_REF.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.reference, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("ROWID"),
			"ROWID type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"ROWID",
			NUMBER_NULL
		);
		// getGenericClassInfo clears DATA_PRECISION, so the -1000 set here for ROWID and the
		// large-object types is applied afterwards. The same pattern repeats for each of them.
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("ROWID"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("RAW"),
			"RAW type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"RAW",
			new Number(2000)
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("RAW"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("LONG"),
			"LONG type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"LONG",
			NUMBER_NULL
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("LONG"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("LONG RAW"),
			"LONG RAW type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"LONG RAW",
			NUMBER_NULL
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("LONG RAW"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("BLOB"),
			"BLOB type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"BLOB",
			NUMBER_NULL
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("BLOB"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("CLOB"),
			"CLOB type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"CLOB",
			NUMBER_NULL
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("CLOB"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			new Varchar2("BFILE"),
			"BFILE type",
			ru.fentetec.platform.core.packages.constant.ole,
			ru.fentetec.platform.core.packages.constant.ole,
			"BFILE",
			NUMBER_NULL
		);
		generic_type.DATA_PRECISION.assign(Number.minus(1000));
		staticDataCache.getClassInfo(new Varchar2("BFILE"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_timestamp,
			"DateTime type - Timestamp",
			ru.fentetec.platform.core.packages.constant.generic_date,
			ru.fentetec.platform.core.packages.constant.generic_timestamp,
			"TIMESTAMP(9)|TIMESTAMP_UNCONSTRAINED",
			new Number(9)
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_timestamp, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_interval,
			"DateTime type - Interval",
			ru.fentetec.platform.core.packages.constant.generic_date,
			ru.fentetec.platform.core.packages.constant.generic_interval,
			"INTERVAL DAY(9) TO SECOND(9)|DSINTERVAL_UNCONSTRAINED",
			new Number(9)
		);
		// The interval and timestamp variants get their DATA_PRECISION set after the helper runs:
		// 9 for the day interval, 1 for the time-zone timestamp and 2 for the local time-zone
		// timestamp.
		generic_type.DATA_PRECISION.assign(9);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_interval, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_timestamp.concat("_TZ"),
			"DateTime type - Timestamp",
			ru.fentetec.platform.core.packages.constant.generic_date,
			ru.fentetec.platform.core.packages.constant.generic_timestamp,
			"TIMESTAMP(9) WITH TIME ZONE|TIMESTAMP_TZ_UNCONSTRAINED",
			new Number(9)
		);
		generic_type.DATA_PRECISION.assign(1);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_timestamp.concat("_TZ"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_timestamp.concat("_LTZ"),
			"DateTime type - Timestamp",
			ru.fentetec.platform.core.packages.constant.generic_date,
			ru.fentetec.platform.core.packages.constant.generic_timestamp,
			"TIMESTAMP(9) WITH LOCAL TIME ZONE|TIMESTAMP_LTZ_UNCONSTRAINED",
			new Number(9)
		);
		generic_type.DATA_PRECISION.assign(2);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_timestamp.concat("_LTZ"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.generic_interval.concat("_YM"),
			"DateTime type - Interval",
			ru.fentetec.platform.core.packages.constant.generic_date,
			ru.fentetec.platform.core.packages.constant.generic_interval,
			"INTERVAL YEAR(9) TO MONTH|YMINTERVAL_UNCONSTRAINED",
			new Number(9)
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_interval.concat("_YM"), true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.boolstring,
			"Boolean string",
			ru.fentetec.platform.core.packages.constant.generic_string,
			ru.fentetec.platform.core.packages.constant.generic_string,
			"VARCHAR2",
			ru.fentetec.platform.core.packages.constant.bool_prec
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.boolstring, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.refstring,
			"Kernel reference",
			ru.fentetec.platform.core.packages.constant.generic_string,
			ru.fentetec.platform.core.packages.constant.generic_string,
			"VARCHAR2",
			ru.fentetec.platform.core.packages.constant.ref_prec
		);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.refstring, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.runtime,
			"Run-Time Library procedures",
			ru.fentetec.platform.core.packages.constant.structure,
			ru.fentetec.platform.core.packages.constant.generic_null,
			"NUMBER",
			NUMBER_NULL
		);
		// runtime and OBJECT are the only defaults whose entity is "KERNEL" rather than the
		// helper's "TYPE".
		generic_type.ENTITY_ID.assign("KERNEL");
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.runtime, true).assign(generic_type);
		generic_type = getGenericClassInfo(
			ru.fentetec.platform.core.packages.constant.object,
			"Class OBJECT - parent for all classes",
			ru.fentetec.platform.core.packages.constant.structure,
			ru.fentetec.platform.core.packages.constant.structure,
			"RTL.OBJECT_REC",
			new Number(176)
		);
		generic_type.ENTITY_ID.assign("KERNEL");
		// The helper makes every class a child of OBJECT, so OBJECT itself gets its parent cleared
		// here; otherwise it would name itself as its own parent.
		generic_type.PARENT_ID.assign(VARCHAR2_NULL);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.object, true).assign(generic_type);
		// OBJECT's table is OBJECTS, owned by the instance owner, at distance 0, which table_exist
		// reads as "own table".
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).CLASS_ID
			.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).TABLE_NAME
			.assign("OBJECTS");
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).TABLE_OWNER
			.assign(inst_info().owner());
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).DISTANCE.assign(0);
		// The attribute list format is "position:index;" pairs. "*1;" marks index 1 as the default
		// attribute, which find_def_attr reads directly without computing weights.
		staticDataCache.getClassesAttributes().get(ru.fentetec.platform.core.packages.constant.object, true)
			.assign(";1:1;2:2;*1;");
		// putIfAbsent keeps an entry that another instance sharing the cache has already made, and
		// the fields below are then set on whatever entry is stored.
		staticDataCache.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object).putIfAbsent(
			ONE.getLongValue(), new ATTR_INFO_T()
		);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(ONE.getLongValue())
			.CLASS_ID
			.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(ONE.getLongValue())
			.ATTR_ID
			.assign("ID");
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(ONE.getLongValue())
			.POSITION
			.assign(1);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(ONE.getLongValue())
			.SELF_CLASS_ID
			.assign(ru.fentetec.platform.core.packages.constant.reference);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(ONE.getLongValue())
			.NAME
			.assign("Object ID");
		// Distances and indexes use "CLASS.ATTR" keys, the same form find_attr builds, so
		// "OBJECT.ID" resolves straight to index 1 with distance 0.
		staticDataCache
			.getAttributesDistances()
			.get(new Varchar2("OBJECT.ID"), true)
			.assign(0);
		staticDataCache
			.getAttributesIndexes()
			.get(new Varchar2("OBJECT.ID"), true)
			.assign(1);
		staticDataCache.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object).putIfAbsent(
			TWO.getLongValue(), new ATTR_INFO_T()
		);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(TWO.getLongValue())
			.CLASS_ID
			.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(TWO.getLongValue())
			.ATTR_ID
			.assign("CLASS_ID");
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(TWO.getLongValue())
			.POSITION
			.assign(2);
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(TWO.getLongValue())
			.SELF_CLASS_ID
			.assign("METACLASS_REF");
		staticDataCache
			.getClassAttributeInfo(ru.fentetec.platform.core.packages.constant.object)
			.get(TWO.getLongValue())
			.NAME
			.assign("Object Class");
		staticDataCache
			.getAttributesDistances()
			.get(new Varchar2("OBJECT.CLASS_ID"), true)
			.assign(0);
		staticDataCache
			.getAttributesIndexes()
			.get(new Varchar2("OBJECT.CLASS_ID"), true)
			.assign(2);
	}


    /**
     * Builds a kernel type description whose fields not passed in are fixed: entity "TYPE", thirty
     * '0' flags, no instances, no type, not an array, parent OBJECT, and no target or precision.
     * baseClassId and baseId are separate because generic types can have a BASE_CLASS_ID that
     * differs from their BASE_ID, while fillClassInfo makes them equal for database classes.
     */
    private static CLASS_INFO_T getGenericClassInfo(final Varchar2 classId, final String name, final Varchar2 baseClassId, final Varchar2 baseId, final String interf, final Number dataSize) {
        CLASS_INFO_T generic_type = new CLASS_INFO_T();
        generic_type.BASE_CLASS_ID.assign(baseClassId);
        generic_type.CLASS_ID.assign(classId);
        generic_type.CLASS_REF.assign(VARCHAR2_NULL);
        generic_type.DATA_PRECISION.assign(NUMBER_NULL);
        generic_type.DATA_SIZE.assign(dataSize);
        generic_type.ENTITY_ID.assign("TYPE");
        // rpad of "0" to 30 with "0" gives thirty '0' characters. Callers read single positions of
        // this string: has_state_id reads position 3, has_childs 13 and has_collection_id 24.
        generic_type.FLAGS.assign(standard.rpad(new Varchar2("0"), new Number(30), new Varchar2("0")));
        generic_type.HAS_INSTANCES.assign(constant.no);
        generic_type.HAS_TYPE.assign(false);
        generic_type.INTERFACE.assign(interf);
        generic_type.IS_ARRAY.assign(false);
        generic_type.KERNEL.assign(true);
        generic_type.NAME.assign(name);
        generic_type.PARENT_ID.assign(constant.object);
        generic_type.TEMP_TYPE.assign(VARCHAR2_NULL);
        generic_type.BASE_ID.assign(baseId);
        return generic_type;
    }

    /**
     * Drops cached metadata for one class, or for every class when p_class is null. Callers use it
     * after class definitions change.
     */
    public void reset_class(final Varchar2 p_class) {
        Varchar2 idx = new Varchar2();
        Varchar2 str = new Varchar2();
        Number i = new Number();

        // With no class, every instance table and the static cache are emptied and init runs
        // immediately, so the built-in classes are available again before the method returns.
        if (p_class.isNull_booleanValue()) {
            classparent.delete();
            staticDataCache.clear();
            class_parts.delete();
            col_types.delete();
            col_idxs.delete();
            class_cols.delete();
            // сброс пакетных переменных
            init_flag.assign(true);
            init();
            return;
        }
        // For a kernel class init_flag is set, so the next lookup reruns init. That does not
        // re-register defaults while the cache still holds other classes, because initDefaults
        // checks hasClasses.
        idx.assign(p_class);
        if (staticDataCache.getClassInfo(idx, false) != null) {
            if (getClassInfo(idx) != null && getClassInfo(idx).KERNEL.booleanValue()) {
                init_flag.assign(true);
            }
        }
        // The class's own entries are removed: its parent list, class description, table entry and
        // attribute list. The description and attribute list are reloaded from the database on
        // next use.
        classparent.delete(idx); // C => P
        staticDataCache.removeClassInfo(idx);
        staticDataCache.removeClassTableInfo(idx);
        staticDataCache.removeClassInfo(idx);
        staticDataCache.getClassesAttributes().delete(idx);
        // next() returns the first key after "CLASS." in key order. The loop deletes every
        // distance and index key that matches "CLASS._%" and stops at the first key that does not.
        // For class ACC it removes "ACC.NUM" and "ACC.SUM" but stops before "ACCT.X", because that
        // key lacks the dot right after "ACC".
        str.assign((Varchar2) staticDataCache.getAttributesDistances().next(idx.concat(".")));
        if (Boolean.not(str.isNull()).booleanValue()) {
            idx.assign(idx.concat("._%"));
            while (str.like(idx).booleanValue()) {
                staticDataCache.getAttributesDistances().delete(str);
                if (staticDataCache.getAttributesIndexes().exists(str).booleanValue()) {
                    i.assign((Number) staticDataCache.getAttributesIndexes().get(str));
                    staticDataCache.getAttributesIndexes().delete(str);
                }
                str.assign((Varchar2) staticDataCache.getAttributesDistances().next(str));
            }
        }
        // Column keys use "CLASS:QUAL". A col_types entry is deleted only if its CLASS_ID is this
        // class, because find_column can store a parent's column number under a child key, and
        // that shared entry must survive.
        if (class_cols.exists(p_class).booleanValue()) {
            class_cols.delete(p_class);
            str.assign((Varchar2) col_idxs.next(p_class.concat(":")));
            if (Boolean.not(str.isNull()).booleanValue()) {
                idx.assign(p_class.concat(":_%"));
                while (str.like(idx).booleanValue()) {
                    i.assign((Number) col_idxs.get(str));
                    if (col_types.exists(i).booleanValue()
                            && ((ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T) col_types.get(i)).CLASS_ID.eq(p_class).booleanValue()) {
                        col_types.delete(i);
                    }
                    col_idxs.delete(str);
                    str.assign((Varchar2) col_idxs.next(str));
                }
            }
        }
        // class_parts holds the partition count under the bare class id and one "key.mirror.name"
        // entry per position under "CLASS.n". Both kinds are cleared so get_partition queries
        // again.
        if (class_parts.exists(p_class).booleanValue()) {
            class_parts.delete(p_class);
            str.assign((Varchar2) class_parts.next(p_class.concat(".")));
            // A class with a count but no position entries, which get_partition stores when the
            // count is 0, has nothing more to remove.
            if (str.isNull_booleanValue()) {
                return;
            }
            idx.assign(p_class.concat("._%"));
            while (str.like(idx).booleanValue()) {
                class_parts.delete(str);
                str.assign((Varchar2) class_parts.next(str));
            }
        }
    }

    /**
     * Returns the cached description of a class, loading it on first use, or null when the id is
     * null, longer than 16 characters, or unknown.
     */
    public CLASS_INFO_T getClassInfo(final Varchar2 p_class_id) {
        if ((p_class_id.isNull_booleanValue()) || (standard.length(p_class_id).gt(16).booleanValue())) {
            return null;
        }
        // init runs before any cache read, so the built-in types are always resolvable here.
        init();

        final Varchar2 v_class_id = new Varchar2();
        // Ids are upper-cased, so "acc" and "ACC" share one cache entry.
        v_class_id.assign(standard.upper(p_class_id));

        // A cached entry with a null BASE_ID counts as missing. fillClassInfo creates the entry
        // before fetching, so an unknown class leaves an empty entry that answers null later
        // without querying again.
        CLASS_INFO_T v_class_info = staticDataCache.getClassInfo(v_class_id, false);
        if (v_class_info != null) {
            setTypeWithROwidExists(v_class_info);
            return v_class_info.BASE_ID.isNull_booleanValue() ? null : v_class_info;
        }

        // Loading runs through the cache's fill, and fillClassInfo checks again whether the entry
        // exists before querying.
        staticDataCache.fill(() -> fillClassInfo(v_class_id));

        v_class_info = staticDataCache.getClassInfo(v_class_id, false);
        setTypeWithROwidExists(v_class_info);
        // A null CLASS_ID means the query found no row; fillClassInfo only sets CLASS_ID when a
        // row is fetched.
        return ((v_class_info == null) || (v_class_info.CLASS_ID.isNull_booleanValue())) ? null : v_class_info;
    }

    /**
     * Feeds the process_types_with_rowid flag. It is called on every successful lookup, so the
     * flag becomes true the first time any rowid or composite-key class is looked up.
     */
    private void setTypeWithROwidExists(CLASS_INFO_T classInfo) {
        if (classInfo == null)
            return;

        if (classInfo.HAS_ROW_ID.or(classInfo.HAS_COMPOSITE_ID).booleanValue()) {
            type_with_rowid_exists.assign(true);
        }
    }

    /**
     * Loads one class row from the classes table into the static cache and derives the computed
     * fields. If the entry already exists it does nothing.
     */
    private void fillClassInfo(final Varchar2 p_class_id) {
        if (!(staticDataCache.getClassInfo(p_class_id, false) == null))
            return;
        final Varchar2 properties = new Varchar2();
        final Varchar2 kernel = new Varchar2();
        final Varchar2 hastyp = new Varchar2();

        final SqlCursor _sql = cursorProvider.get();
        // Column order matters: the getters below read by position 1 to 18 in exactly this order.
        _sql.prepare("select name, parent_id, entity_id, base_class_id" +
                ", has_instances, interface" +
                ", data_size, data_precision, target_class_id" +
                ", short_name, key_attr, init_method_id" +
                ", init_state_id, kernel"+
                ", has_type"+
                ", temp_type"+
                ", properties"+
                ", storage_group from classes where id = ?");

        _sql.setVarchar2(1, p_class_id);
        _sql.open(true);
        try {
            // The entry is created with true before the fetch, so a missing row still leaves an
            // empty, negative entry in the cache.
            final CLASS_INFO_T v_class_info = staticDataCache.getClassInfo(p_class_id, true);
            if (_sql.fetch()) {
                _sql.getVarchar2(1, v_class_info.NAME);
                _sql.getVarchar2(2, v_class_info.PARENT_ID);
                _sql.getVarchar2(3, v_class_info.ENTITY_ID);
                _sql.getVarchar2(4, v_class_info.BASE_ID);
                _sql.getVarchar2(5, v_class_info.HAS_INSTANCES);
                _sql.getVarchar2(6, v_class_info.INTERFACE);
                _sql.getNumber(7, v_class_info.DATA_SIZE);
                _sql.getNumber(8, v_class_info.DATA_PRECISION);
                _sql.getVarchar2(9, v_class_info.CLASS_REF);
                _sql.getVarchar2(10, v_class_info.FLAGS);
                _sql.getVarchar2(11, v_class_info.KEY_ATTR);
                _sql.getVarchar2(12, v_class_info.METHOD_ID);
                _sql.getVarchar2(13, v_class_info.STATE_ID);
                _sql.getVarchar2(14, kernel);
                _sql.getVarchar2(15, hastyp);
                _sql.getVarchar2(16, v_class_info.TEMP_TYPE);
                _sql.getVarchar2(17, properties);
                _sql.getVarchar2(18, v_class_info.STORAGE_GROUP);

                // For database classes BASE_CLASS_ID and BASE_ID are always equal. Only the
                // generic defaults set them apart.
                v_class_info.BASE_CLASS_ID.assign(v_class_info.BASE_ID);
                v_class_info.CLASS_ID.assign(p_class_id);
                // Classes whose base is COLLECTION or TABLE are arrays.
                v_class_info.IS_ARRAY.assign(v_class_info.BASE_ID.in(new String[]{"COLLECTION", "TABLE"}));
                // kernel and has_type are stored as "1"/other. nvl turns a null column into false
                // instead of null.
                v_class_info.KERNEL.assign(standard.nvl(kernel.eq("1"), Boolean.FALSE));
                v_class_info.HAS_TYPE.assign(standard.nvl(hastyp.eq("1"), Boolean.FALSE));
                v_class_info.HAS_ROW_ID.assign(standard.nvl(has_rowid(properties).eq("1"), Boolean.FALSE));
                // Key attributes come from get_ckey_attrs, which is cached per class. More than
                // one key attribute makes the key composite.
                v_class_info.KEY_ATTRS.assign((IndexByTable) get_ckey_attrs(p_class_id));
                v_class_info.HAS_COMPOSITE_ID.assign(v_class_info.KEY_ATTRS.count().gt(1));

                // KEY_LIST is built as "ATTR:i," for each key attribute in index order. Key
                // attributes CODE and BRANCH give "CODE:1,BRANCH:2,".
                if (v_class_info.HAS_COMPOSITE_ID.booleanValue()) {
                    Number i = new Number((Number) v_class_info.KEY_ATTRS.first());
                    while (i.le((Number) v_class_info.KEY_ATTRS.last()).booleanValue()) {
                        v_class_info.KEY_LIST.assign(v_class_info.KEY_LIST.concat((Varchar2) v_class_info.KEY_ATTRS.get(i)).concat(":").concat(i).concat(","));
                        i.inc();
                    }
                }

                // A class with no parent in the table is treated as a direct child of OBJECT.
                if (v_class_info.PARENT_ID.isNull_booleanValue()) {
                    v_class_info.PARENT_ID.assign(constant.object);
                }
                // Null flags become "0", and the result is right-padded with '0' to 30 characters,
                // so position checks such as substr(FLAGS, 24, 1) always find a character.
                v_class_info.FLAGS.assign(standard.rpad(standard.nvl(v_class_info.FLAGS, new Varchar2("0")), new Number(30), new Varchar2("0")));
                // PLP_IGNORE_READ_ONLY is true only when the properties text holds "Y" for that
                // property. A missing value counts as "N".
                v_class_info.PLP_IGNORE_READ_ONLY.assign(get_plp_ignore_read_only(properties));
            }
        } finally {
            _sql.close();
        }
    }


    /**
     * Copies the class description into p_class_info and returns TRUE, or clears p_class_info and
     * returns FALSE. Most lookups in this class go through here, so each of them triggers init and
     * caching.
     */
    @Override
    public Boolean class_exist(final Varchar2 p_class_id, final CLASS_INFO_T p_class_info) {
        CLASS_INFO_T v_class_info = getClassInfo(p_class_id);
        if (v_class_info == null) {
            p_class_info.assign(null);
            return Boolean.FALSE;
        } else {
            p_class_info.assign(v_class_info);
            return Boolean.TRUE;
        }
    }

    /**
     * Returns "1" when the ROWID property in the properties text equals "1", otherwise null.
     * Callers compare the result with "1".
     */
    public static Varchar2 has_rowid(Varchar2 properties) {
        if (Properties.extractProperty(properties,Properties.ROWID).eq("1").booleanValue())
            return new Varchar2("1");
        else
            return Null.toVarchar2();
    }

    /**
     * A missing property is read as "N", so only an explicit "Y" returns true.
     */
    public static Boolean get_plp_ignore_read_only(Varchar2 p_properties) {
        return standard.nvl(Properties.extractProperty(p_properties,Properties.PLPIGNOREREADONLY), new Varchar2("N")).eq("Y");
    }


    /**
     * Convenience form that discards the attribute details and keeps only the type written into
     * p_dbtype.
     */
    public Boolean attr_exist(
            final Varchar2 p_attr_id,
            final CLASS_INFO_T p_dbtype,
            final Varchar2 p_class_id
    ) {
        final ATTR_INFO_T v_attr = new ATTR_INFO_T();
        return attr_exist(p_attr_id, p_dbtype, p_class_id, v_attr);
    }

    /**
     * Attribute and class ids longer than 16 characters are rejected before any lookup. Both are
     * upper-cased because find_attr and the cache keys expect upper case.
     */
    public Boolean attr_exist(
            final Varchar2 p_attr_id,
            final CLASS_INFO_T p_dbtype,
            final Varchar2 p_class_id,
            final ATTR_INFO_T v_attr
    ) {

        final Varchar2 v_attr_id = new Varchar2(p_attr_id);
        final Varchar2 v_class_id = new Varchar2(p_class_id);

        if (v_attr_id.length().gt(16).booleanValue() || v_class_id.length().gt(16).booleanValue()) {
            p_dbtype.assign(null);
            return Boolean.FALSE;
        }

        // On TRUE, find_attr leaves p_dbtype describing the attribute's own type, not the class
        // that owns it.
        return find_attr(v_attr_id.upper(), v_class_id.upper(), v_attr, p_dbtype);
    }


    /**
     * fillClassTables stores, for every class, the table of its nearest ancestor that has one,
     * with DISTANCE 0 when the table is the class's own. This method answers from that cache only
     * and never queries itself.
     */
    @Override
    public Boolean table_exist(Varchar2 p_class_id, TABLE_INFO_T p_table_info, Boolean p_log_table) {
        final Varchar2 v_cls = new Varchar2();
        // A null class has no table. The output is cleared so callers do not read stale data.
        if (p_class_id.isNull_booleanValue()) {
            p_table_info.assign(null);
            return Boolean.FALSE;
        }
        // init guarantees that the class tables have been loaded before the cache is consulted.
        init();

        // A cached entry with a null table name is the negative result stored by the branch below.
        // It is copied out and FALSE is returned.
        if (staticDataCache.containsClassTables(p_class_id) && staticDataCache.getClassTableInfo(p_class_id, false).TABLE_NAME.isNull_booleanValue()) {
            p_table_info.assign(staticDataCache.getClassTableInfo(p_class_id, false));
            if (p_table_info.TABLE_NAME.isNull_booleanValue()) {
                return Boolean.FALSE;
            }
        } else {
            // A class missing from the loaded class tables gets an empty entry stored, so later
            // calls take the faster branch above.
            if (!staticDataCache.containsClassTables(p_class_id)) {
                p_table_info.assign(null);
                staticDataCache.getClassTableInfo(p_class_id, true).assign(p_table_info);
                return Boolean.FALSE;
            } else {
                // Owner fields that are null default to inst_info().gowner(), and the completed
                // record is stored back so the defaults are computed only once.
                p_table_info.assign(staticDataCache.getClassTableInfo(p_class_id, false));
                if (p_table_info.TABLE_OWNER.isNull_booleanValue()) {
                    p_table_info.TABLE_OWNER.assign(inst_info().gowner());
                }
                if (!p_table_info.LOG_TABLE.isNull_booleanValue()) {
                    if (p_table_info.LOG_OWNER.isNull_booleanValue()) {
                        p_table_info.LOG_OWNER.assign(inst_info().gowner());
                    }
                }
                staticDataCache.getClassTableInfo(p_class_id, true).assign(p_table_info);
            }
        }
        // When a log table is asked for and this table has none, the search restarts at the parent
        // of the table's owning class and stops when OBJECT is reached. For example, ACC stored in
        // BASE_T with no log table retries with BASE's parent.
        if ((p_log_table.booleanValue()) && (p_table_info.LOG_TABLE.isNull_booleanValue())) {
            v_cls.assign(class_parent(p_table_info.CLASS_ID));
            if (v_cls.ne(constant.object).booleanValue()) {
                return table_exist(v_cls, p_table_info, Boolean.TRUE);
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Finds a method by short name on the class or its nearest ancestor and fills p_method,
     * including its package, feature bits and result type.
     */
    @Override
    public Boolean method_exist(Varchar2 p_sname, METHOD_INFO_T p_method, Varchar2 p_class_id) {
        final Varchar2 v_sname = new Varchar2();
        final Varchar2 v_class_id = new Varchar2();
        final CLASS_INFO_T v_class = new CLASS_INFO_T();
        final Boolean v_getpack = new Boolean();
        // Names longer than 16 characters cannot exist, so the method is cleared and FALSE
        // returned at once.
        if ((standard.length(p_sname).gt(16).booleanValue()) || (standard.length(p_class_id).gt(16).booleanValue())) {
            p_method.assign(null);
            return Boolean.FALSE;
        } else {
            v_sname.assign(standard.upper(p_sname));
            v_class_id.assign(standard.upper(p_class_id));
        }
        // A negative FEATURES value coming in is a request to put the short name in PACKAGE
        // instead of the package name. FEATURES is overwritten further down.
        v_getpack.assign(true);
        if (p_method.FEATURES.lt(0).booleanValue())
            v_getpack.assign(false);
        // Rows are ordered by class distance, and only the first row is fetched, so a method
        // defined on the class hides one with the same short name on an ancestor.
        SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select /*+ INDEX (class_relations unq_cls_rel_chld_dist) */ id, name, short_name, class_id, flags, propagate, result_class_id, package_name, text_type, ext_id, src_id"+
                    " from methods, class_relations where short_name = ? and class_id = parent_id and child_id = ?"+
                    "order by distance");

        _sql.setVarchar2(1, v_sname);
        _sql.setVarchar2(2, v_class_id);
        _sql.open(true);
        try {
            if (_sql.fetch()) {
                Varchar2 propagate = new Varchar2();
                Varchar2 package_name = new Varchar2();
                Number text_type = new Number();
                Varchar2 src_id = new Varchar2();
                //здесь завелось - надо привести p_method в соответствие
                _sql.getVarchar2(1, p_method.ID);
                _sql.getVarchar2(2, p_method.NAME);
                _sql.getVarchar2(3, p_method.SNAME);
                _sql.getVarchar2(4, p_method.CLASS_ID);
                _sql.getVarchar2(5, p_method.FLAGS);
                _sql.getVarchar2(6, propagate);
                _sql.getVarchar2(7, p_method.RESULT_ID);
                _sql.getVarchar2(8, package_name);
                _sql.getNumber(9, text_type);
                _sql.getVarchar2(10, p_method.EXT_ID);
                _sql.getVarchar2(11, src_id);
                // A method with no package but a source method takes the package, or the short
                // name, from that source method. fetchExactlyOne requires that method row to
                // exist.
                if (package_name.isNull_booleanValue() && !src_id.isNull_booleanValue()) {
                    // package or short name is taken from the source method
                    SqlCursor _sql_ = cursorProvider.get();
                    _sql_.prepare("select " + (v_getpack.booleanValue() ? "package_name" : "short_name") + " from methods where id = ?");
                    _sql_.setVarchar2(1, src_id);
                    _sql_.open(true);
                    try {
                        _sql_.fetchExactlyOne();
                        _sql_.getVarchar2(1, p_method.PACKAGE);
                    } finally {
                        _sql_.close();
                    }
                } else if (v_getpack.booleanValue())
                    p_method.PACKAGE.assign(package_name);
                else
                    p_method.PACKAGE.assign(p_method.SNAME);
                // FEATURES keeps the low two bits of text_type and adds 4 when propagate is "1".
                // text_type 6 with propagate "1" gives 2 + 4 = 6.
                p_method.FEATURES.assign(standard.bitand(text_type, new Number(3)));
                if (propagate.eq("1").booleanValue())
                    p_method.FEATURES.assign(p_method.FEATURES.add(4));
                // Result type details are filled only when the result class resolves. Otherwise
                // they are cleared, so a procedure has null BASE_ID and IS_ARRAY false.
                if (!p_method.RESULT_ID.isNull_booleanValue() && class_exist(p_method.RESULT_ID, v_class).booleanValue()) {
                    p_method.BASE_ID.assign(v_class.BASE_ID);
                    p_method.CLASS_REF.assign(v_class.CLASS_REF);
                    p_method.INTERFACE.assign(v_class.INTERFACE);
                    p_method.IS_ARRAY.assign(v_class.BASE_ID.in(new String[]{"COLLECTION", "TABLE"}));
                } else {
                    p_method.BASE_ID.assign(VARCHAR2_NULL);
                    p_method.CLASS_REF.assign(VARCHAR2_NULL);
                    p_method.INTERFACE.assign(VARCHAR2_NULL);
                    p_method.IS_ARRAY.assign(false);
                }
                return Boolean.TRUE;
            }
        } finally {
            _sql.close();
        }
        // Reached only when no row matched. The cursor has already been closed by the finally
        // block.
        p_method.assign(null);
        return Boolean.FALSE;
    }

    /**
     * Returns the parent id from the cached class description, or null for an unknown class.
     * Database classes with no parent report OBJECT.
     */
    @Override
    public Varchar2 class_parent(final Varchar2 p_class_id) {
        final CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.PARENT_ID;
        }
        return Null.toVarchar2();
    }


	/**
	 * Процедура возвращает информация об атрибуте по наименованию.
	 *
	 * @param p_attr_id <Р>
	 *                  наименование искомого атрибута<Р/>
	 * @param p_class_id <Р>
	 *                   класс, в котором разыскивается атрибут.<Р/>
	 * @param p_attr <Р>
	 *               запись, которая возвращает все необходимые данные по атрибуту:<Р/>
	 *               <Р> p_attr.class_id &#151; id класса, к которому принадлежит
	 *                   атрибут;<Р/>
	 *                   <Р> p_attr.name &#151; базовое имя атрибута;<Р/>
	 *                   <Р> p_attr.attr_id &#151; идентификатор атрибута;<Р/>
	 *                   <Р> p_attr.position &#151; позиция атрибута в классе; при
	 *                   использовании метода &#39;%collection&#39; поле равно
	 *                   -3<Р/>
	 *                   <Р> p_attr.flags &#151; строка флагов атрибута<Р/>
	 *                   <Р> p_attr.method_id &#151; идентификатор метода.
	 *
	 * @param p_dbtype <Р>
	 *                 тип, к которому относится атрибут<Р/>
	 *
	 * @return <Р>
	 *         TRUE &#151; атрибут с заданным наименованием существует для
	 *         данного типа, в &#39;p_attr&#39; возвращены соответствующие
	 *         значения<Р/>
	 *
	 *         FALSE &#151; соответствующий атрибут отсутствует, значения
	 *         &#39;p_attr&#39; не определены<Р/>
	 */
	@Override
	public Boolean find_attr(Varchar2 p_attr_id, Varchar2 p_class_id, ATTR_INFO_T p_attr, CLASS_INFO_T p_dbtype) {

		// idx holds the "CLASS.ATTR" cache key. It stays null until the class has resolved, so the
		// catch block only writes a negative cache entry when a key exists.
		Varchar2 idx = new Varchar2();
		Varchar2 cls = new Varchar2();
		Number attrIndex = new Number();

		try {
			// class_exist fills p_dbtype with the class description. The later steps use it for
			// the canonical CLASS_ID and for BASE_ID and PARENT_ID.
			if (not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
				p_attr.assign(null);
				return FALSE;
			}

			// A blank or null attribute id names the value itself. Scalar and array classes return
			// a single pseudo attribute with ATTR_ID " " at position 1. Structures return FALSE
			// even though p_attr has been filled.
			if (standard.ltrim(p_attr_id).isNull().booleanValue()) {
				p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.NAME.assign(p_dbtype.NAME);
				p_attr.POSITION.assign(1L);
				p_attr.DISTANCE.assign(0L);
				p_attr.FLAGS.assign("0");
				if (p_dbtype.BASE_ID.eq(constant.structure).booleanValue()) {
					return FALSE;
				} else {
					p_attr.ATTR_ID.assign(" ");
				}
				return TRUE;
			}

			// The key uses the class id stored in the description, so the case used by callers
			// does not matter.
			cls.assign(p_dbtype.CLASS_ID);
			idx.assign(cls.concat(".").concat(p_attr_id));

			// Производим проверку информации в кэше. Есть ли там данные об
			// искомом атрибуте
			if (staticDataCache.getAttributesDistances().exists(idx).booleanValue()) {
				// A key present with a null distance is a cached "not found". Both outputs are
				// cleared and FALSE is returned without any query.
				if (staticDataCache.getAttributesDistances().get(idx) == null
						|| staticDataCache.getAttributesDistances().get(idx).isNull().booleanValue()) {
					p_attr.assign(null);
					p_dbtype.assign(null);
					return FALSE;
				}
				// The cached index is only a hint; the check below confirms that the attribute
				// stored under it has the same ATTR_ID before using it.
				attrIndex.assign(staticDataCache.getAttributesIndexes().get(idx));
			}

			// Получаем информацию об аттрибуте из кэша
			if (attrIndex.gt(0).booleanValue() && staticDataCache.getClassAttributeInfo(p_class_id).containsKey(attrIndex.getLongValue())
					&& staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()).ATTR_ID.eq(p_attr_id).booleanValue()) {
				// The stored attribute record is copied out and its distance is replaced by the
				// cached distance for this class key.
				p_attr.assign(staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()));
				p_attr.DISTANCE.assign(staticDataCache.getAttributesDistances().get(idx));
			} else {
				// Names starting with '%' are pseudo attributes. They get negative positions -1 to
				// -5 and are compared in lower case.
				if (standard.ascii(p_attr_id).eq(proc).booleanValue()) {
					// Служебные атрибуты сравниваются в нижнем регистре
					p_attr.ATTR_ID.assign(standard.lower(p_attr_id));

					// "%id" is numeric only for non-kernel classes that are not rowid-keyed and
					// have no key attribute. Every other class gets a string id of type refstring.
					if (p_attr.ATTR_ID.eq("%id").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(1));
						p_attr.NAME.assign("ID");
						// The same three-way test appears in find_attr_by_pos and get_fields, so
						// all three agree on the id type.
						if (!p_dbtype.KERNEL.booleanValue() && !pk_is_rowid(p_dbtype.CLASS_ID).booleanValue()
								&& !not(p_dbtype.KEY_ATTR.isNull()).booleanValue()) {
							p_attr.SELF_CLASS_ID.assign(constant.generic_number);
						} else {
							p_attr.SELF_CLASS_ID.assign(constant.refstring);
						}
						p_attr.DISTANCE.assign(0);
					} else if (p_attr.ATTR_ID.eq("%class").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(2));
						p_attr.NAME.assign("CLASS_ID");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
						p_attr.DISTANCE.assign(0);
					} else if (p_attr.ATTR_ID.eq("%collection").booleanValue()) {
						// field_exist rewrites its first argument on success, so NAME is assigned
						// again after the check. The distance is 0 when the column lives in the
						// class's own table and 1 when it does not.
						p_attr.POSITION.assign(Number.minus(3));
						p_attr.NAME.assign("%collection");
						if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
							p_attr.DISTANCE.assign(0);
						} else {
							p_attr.DISTANCE.assign(1);
						}
						p_attr.NAME.assign("COLLECTION_ID");
						p_attr.SELF_CLASS_ID.assign(constant.collection);
					} else if (p_attr.ATTR_ID.eq("%state").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(4));
						p_attr.NAME.assign("%state");

						if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
							p_attr.DISTANCE.assign(0);
						} else {
							p_attr.DISTANCE.assign(1);
						}
						p_attr.NAME.assign("STATE_ID");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
					} else if (p_attr.ATTR_ID.eq("%key").booleanValue()) {
						p_attr.POSITION.assign(Number.minus(5));
						p_attr.NAME.assign("KEY");
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
						p_attr.DISTANCE.assign(0);
					} else {
						// Any other '%' name is unknown. The exception is caught below and becomes
						// a negative cache entry with a FALSE result.
						throw new NoDataFoundException();
					}
					// Pseudo attributes always belong to the class being searched, carry flags "0"
					// and have no method.
					p_attr.FLAGS.assign("0");
					p_attr.CLASS_ID.assign(cls);
					p_attr.METHOD_ID.assign(VARCHAR2_NULL);
					// The pseudo attribute gets the next free index in the class's attribute map,
					// and its index and distance are cached, so the next lookup of the same name
					// is a cache hit.
					attrIndex.assign(new Number(staticDataCache.getLastClassAttributeIndex(cls)).add(1));
					staticDataCache.getClassAttributeInfo(cls).putIfAbsent(attrIndex.getLongValue(), new ATTR_INFO_T(p_attr));
					staticDataCache.getAttributesIndexes().get(idx, true).assign(attrIndex);
					staticDataCache.getAttributesDistances().get(idx, true).assign(p_attr.DISTANCE);
				} else {
					// Проверка на базовый тип
					if (p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
						// Only structures have named attributes, so a name on any other type is
						// cached as "not found".
						p_attr.assign(null);
						staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
						return FALSE;
					}
					// Пытаемся обнаружить инфо аттрибута в целом классе
					fill_class_attrs(cls, p_attr);
					// When the cache gave no index, the index that fill_class_attrs stored for
					// this key is used, if one exists.
					if ((attrIndex.isNull_booleanValue() || attrIndex.eq(Number.ZERO()).booleanValue())
							&& staticDataCache.getAttributesIndexes().exists(idx).booleanValue()) {
						attrIndex.assign(staticDataCache.getAttributesIndexes().get(idx));
					}

					// The attribute belongs to this class only when its slot exists and holds the
					// same ATTR_ID. Clearing cls then skips the parent search below.
					if (!attrIndex.isNull_booleanValue() && !attrIndex.eq(Number.ZERO()).booleanValue()
							&& staticDataCache.getClassAttributeInfo(cls).containsKey(attrIndex.getLongValue())
							&& staticDataCache.getClassAttributeInfo(p_class_id).get(attrIndex.getLongValue()).ATTR_ID.eq(p_attr_id).booleanValue()) {
						p_attr.assign(staticDataCache.getClassAttributeInfo(cls).get(attrIndex.getLongValue()));
						cls.assign(VARCHAR2_NULL);
					} else {
						// Not found here, so the search moves to the parent. A class without a
						// parent ends in NoDataFoundException, which becomes FALSE.
						cls.assign(p_dbtype.PARENT_ID);
						if (cls.isNull().booleanValue()) {
							throw new NoDataFoundException();
						}
					}
					if (not(cls.isNull()).booleanValue()) {
						// The walk stops before OBJECT and throws rather than searching it.
						if (cls.eq(constant.object).booleanValue()) {
							throw new NoDataFoundException();
						}
						// The recursive call resolves the attribute's own type into p_dbtype and
						// returns TRUE. Each level of recursion adds 1 to DISTANCE, so an
						// attribute declared on the grandparent comes back with distance 2.
						if (find_attr(p_attr_id, cls, p_attr, p_dbtype).booleanValue()) {
							p_attr.DISTANCE.assign(p_attr.DISTANCE.add(1));
							if (staticDataCache.getAttributesIndexes().exists(cls.concat(".").concat(p_attr_id)).booleanValue()) {
								attrIndex.assign(staticDataCache.getAttributesIndexes().get(cls.concat(".").concat(p_attr_id)));
							}
							return TRUE;
						} else {
							return FALSE;
						}
					}
				}
			}
			// Проверка, существует ли описание класса
			if (class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
				// After this class_exist call p_dbtype holds the attribute's type. An attribute
				// whose type cannot be resolved counts as missing and is cached as such.
				return TRUE;
			} else {
				p_attr.assign(null);
				staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
				return FALSE;
			}
		} catch (CoreRuntimeException _e) {
			// Only error codes 100 and -6502 are turned into FALSE, with a negative cache entry.
			// Any other error propagates to the caller.
			if (_e.equalsTo(100) || _e.equalsTo(-6502)) {
				p_attr.assign(null);
				p_dbtype.assign(null);
				if (not(idx.isNull()).booleanValue()) {
					staticDataCache.getAttributesDistances().get(idx, true).assign(NUMBER_NULL);
				}
				return FALSE;
			} else {
				throw _e;
			}
		}
	}

	/**
	 * Ищет атрибут по позиции, просматривая классы-родители.
	 *
	 * @param p_attr_pos Позиция или один из флагов: <Р> • -1 - &#39;%id&#39;
	 *                   <Р/> <Р> • -2 - &#39;%class&#39;<Р/> <Р> • -3 -
	 *                   &#39;%collection&#39;<Р/> <Р> • -4 - &#39;%state&#39;<Р/>
	 *                   <Р> • -5 - &#39;%key&#39;<Р/>
	 *
	 * @param p_class_id Идентификатор искомого класса
	 * @param p_attr   <Р> возвращает все необходимые данные по атрибуту<Р/> <Р>
	 *                 p_attr.class_id &#151; id класса, к которому принадлежит
	 *                 атрибут<Р/> <Р> p_attr.name &#151; базовое имя атрибута<Р/>
	 *                 <Р> p_attr.attr_id &#151; идентификатор атрибута<Р/> <Р>
	 *                 p_attr.position &#151; позиция атрибута в классе; при
	 *                 использовании метода &#39;%collection&#39; поле равно -3<Р/>
	 *                 <Р> p_attr.flags &#151; строка флагов атрибута<Р/>
	 *                 <Р> p_attr.method_id &#151; идентификатор метода.
	 *
	 * @param p_dbtype   информация о классе, к которому принадлежит атрибут
	 * @return TRUE - операция прошла успешно, FALSE если не существует поля с
	 *         данной позицией
	 */
	public Boolean find_attr_by_pos(Number p_attr_pos, Varchar2 p_class_id,
									ATTR_INFO_T p_attr, CLASS_INFO_T p_dbtype) {
		// pos first holds a match position inside the class's attribute list and then the
		// attribute index found there. str holds the cache key, and the catch-all type check at
		// the end relies on it.
		Number pos = new Number();
		Varchar2 str = new Varchar2();
		Varchar2 cls = new Varchar2();

		try {
			// The class description goes into p_dbtype, as in find_attr.
			if (not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
				p_attr.assign(null);
				return FALSE;
			}
			if (p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
				// Записи и таблицы фиктивно поддерживают единственнное свойство
				if (p_attr_pos.ne(1).booleanValue()) {
					// Scalar and array types expose only position 1, which is the value itself.
					// Any other position clears p_dbtype and fails.
					p_dbtype.assign(null);
					return FALSE;
				}

				p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
				p_attr.NAME.assign(p_dbtype.NAME);
				p_attr.POSITION.assign(1);
				p_attr.DISTANCE.assign(0);
				p_attr.ATTR_ID.assign(" ");
				p_attr.FLAGS.assign("0");
				return TRUE;
			}

			// Negative positions map to the same five pseudo attributes that find_attr handles by
			// name, so both lookups fill identical records.
			cls.assign(p_dbtype.CLASS_ID);
			if (p_attr_pos.lt(0).booleanValue()) {
				if (p_attr_pos.eq(Number.minus(1)).booleanValue()) {
					p_attr.ATTR_ID.assign("%id");
					p_attr.NAME.assign("ID");
					if (!p_dbtype.KERNEL.booleanValue() && !pk_is_rowid(p_dbtype.CLASS_ID).booleanValue()
							&& !not(p_dbtype.KEY_ATTR.isNull()).booleanValue()) {
						p_attr.SELF_CLASS_ID.assign(constant.generic_number);
					} else {
						p_attr.SELF_CLASS_ID.assign(constant.refstring);
					}
					p_attr.DISTANCE.assign(0);
				} else if (p_attr_pos.eq(Number.minus(2)).booleanValue()) {
					p_attr.ATTR_ID.assign("%class");
					p_attr.NAME.assign("CLASS_ID");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
					p_attr.DISTANCE.assign(0);
				} else if (p_attr_pos.eq(Number.minus(3)).booleanValue()) {
					p_attr.ATTR_ID.assign("%collection");
					p_attr.NAME.assign("%collection");
					// field_exist rewrites NAME when it finds the column, so NAME is set again to
					// the column name after the distance has been chosen.
					if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
						p_attr.DISTANCE.assign(0);
					} else {
						p_attr.DISTANCE.assign(1);
					}
					p_attr.NAME.assign("COLLECTION_ID");
					p_attr.SELF_CLASS_ID.assign(constant.collection);
				} else if (p_attr_pos.eq(Number.minus(4)).booleanValue()) {
					p_attr.ATTR_ID.assign("%state");
					p_attr.NAME.assign("%state");
					if (field_exist(p_attr.NAME, cls, FALSE).booleanValue()) {
						p_attr.DISTANCE.assign(0);
					} else {
						p_attr.DISTANCE.assign(1);
					}
					p_attr.NAME.assign("STATE_ID");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
				} else if (p_attr_pos.eq(Number.minus(5)).booleanValue()) {
					p_attr.ATTR_ID.assign("%key");
					p_attr.NAME.assign("KEY");
					p_attr.SELF_CLASS_ID.assign(constant.refstring);
					p_attr.DISTANCE.assign(0);
				} else {
					throw new NoDataFoundException();
				}
				p_attr.FLAGS.assign("0");
				p_attr.CLASS_ID.assign(cls);
				p_attr.POSITION.assign(p_attr_pos);
				p_attr.METHOD_ID.assign(VARCHAR2_NULL);
				// The cache key uses the pseudo name, for example "ACC.%state", so a later
				// find_attr by name finds this entry.
				str.assign(cls.concat(".").concat(p_attr.ATTR_ID));

				// Проверка на наличие информации в кэше
				if (not(staticDataCache.getAttributesDistances().exists(str)).booleanValue()) {
					// Registration happens only once per class and pseudo name. A repeated call
					// reuses the index that is already stored.
					pos.assign(new Number(staticDataCache.getLastClassAttributeIndex(cls)).add(1));
					staticDataCache.getClassAttributeInfo(cls).putIfAbsent(pos.getLongValue(), new ATTR_INFO_T(p_attr));
					staticDataCache.getAttributesIndexes().get(str, true).assign(pos);
					staticDataCache.getAttributesDistances().get(str, true).assign(p_attr.DISTANCE);
				}
			} else {
				// Real positions are read from the class's attribute list, which is loaded on
				// first use.
				if (not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
					fill_class_attrs(cls, p_attr);
				}
				// The search text is ";pos:". In ";1:5;3:7;", searching ";3:" finds position 5;
				// adding its length 3 gives 8, and the characters up to the next ';' give index 7.
				str.assign(new Varchar2(";").concat(p_attr_pos.toVarchar2()).concat(":"));
				pos.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), str));
				// A position the class does not declare is searched on ancestors. Reaching OBJECT
				// or a null parent throws NoDataFoundException, which becomes FALSE.
				if (!pos.gt(0).booleanValue()) {
					str.assign(p_dbtype.PARENT_ID);
					if (!str.isNull().booleanValue() && !str.eq(constant.object).booleanValue()) {
						// After the parent answers, the parent's index is copied under this
						// class's key with the distance increased by 1, so the next lookup by name
						// on this class hits the cache.
						if (find_attr_by_pos(p_attr_pos, str, p_attr, p_dbtype).booleanValue()) {
							p_attr.DISTANCE.assign(p_attr.DISTANCE.add(1));
							pos.assign(staticDataCache.getAttributesIndexes().get(str.concat(".").concat(p_attr.ATTR_ID)));
							str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
							staticDataCache.getAttributesIndexes().get(str, true).assign(pos);
							staticDataCache.getAttributesDistances().get(str, true).assign(p_attr.DISTANCE);
							return TRUE;
						}
						return FALSE;
					} else {
						throw new NoDataFoundException();
					}
				} else {
					pos.assign(pos.add(standard.length(str)));
					pos.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls), pos, standard.instr(staticDataCache.getClassesAttributes().get(cls),
							new Varchar2(";"), pos).subtract(pos)).toNumber());
					// The list pointed at an index that is missing from the attribute map. Both
					// outputs are cleared.
					if (!staticDataCache.getClassAttributeInfo(cls).containsKey(pos.getLongValue())) {
						p_attr.assign(null);
						p_dbtype.assign(null);
						return FALSE;
					}
					p_attr.assign(staticDataCache.getClassAttributeInfo(cls).get(pos.getLongValue()));
					str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
				}
			}
			// As in find_attr, success requires the attribute's type to resolve, and p_dbtype ends
			// up describing that type.
			if (class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
				return TRUE;
			} else {
				p_attr.assign(null);
				staticDataCache.getAttributesDistances().get(str, true).assign(NUMBER_NULL);
				return FALSE;
			}
		} catch (CoreRuntimeException _e) {
			// Codes 100 and -6502 become FALSE. Unlike find_attr, no negative cache entry is
			// written here.
			if (_e.equalsTo(100) || _e.equalsTo(-6502)) {
				p_attr.assign(null);
				p_dbtype.assign(null);
				return FALSE;
			} else {
				throw _e;
			}
		}
	}

	/**
	 * Процедура проверки доступности элемента с заданными флагами.
	 *
	 * @param p_flag <Р>
	 *               значение флага<Р/>
	 *
	 * @param p_self <Р>
	 *               режим проверки флагов.<Р/> <Р>
	 *               &#39;TRUE&#39;&#151;самоссылка, т.е. передается точное
	 *               значение флага;<Р/> <Р>
	 *               &#39;FALSE&#39;&#151;проверяется возможность создания
	 *               нового (или ссылки).<Р/>
	 *
	 * @return TRUE&#151; Разрешено<Р/> <Р> FALSE&#151; В противном случае<Р/>
	 */
	@Override
	public Boolean check_class_flags(Varchar2 p_flag, Boolean p_self) {

		// A Java null is treated as the three-valued null, which selects the third branch below.
		Boolean selfFlag = p_self == null ? Boolean.NULL : p_self;

		// TRUE accepts only "1". FALSE accepts "1" or "2". A null p_self accepts "1" or "3".
		if (selfFlag.booleanValue()) {
			return p_flag.eq("1");
		} else {
			if (not(selfFlag).booleanValue()) {
				return p_flag.in("1", "2");
			} else {
				return p_flag.in("1", "3");
			}
		}
	}

	/**
	 * The default mode is TRUE, which accepts only the exact flag value "1".
	 */
	public Boolean has_collection_id(Varchar2 p_class) {
		return has_collection_id(p_class, TRUE);
	}

	/**
	 * Функция проверяет по 24-му флагу класса наличие у него ссылки на
	 * коллекцию.
	 *
	 * @param p_class <Р>
	 *                проверяемый класс<Р/>
	 *
	 * @param p_self <Р>
	 *               режим проверки флага, см. check_class_flags.<Р/>
	 *               Значение по умолчанию &#151; TRUE.
	 *
	 * @return результат check_class_flags для флага класса<Р/> <Р> FALSE
	 *         &#151; класс не определен<Р/>
	 */
	@Override
	public Boolean has_collection_id(Varchar2 p_class, Boolean p_self) {
		CLASS_INFO_T v_info = new CLASS_INFO_T();
		if (class_exist(p_class, v_info).booleanValue()) {
			// Position 24 of the padded 30-character flag string is the flag tested here. An
			// unknown class returns FALSE without checking any flag.
			return check_class_flags(standard.substr(v_info.FLAGS, new Number(24), new Number(1)), p_self);
		} else {
			return FALSE;
		}
	}

	/**
	 * Looks up a state's display name by class and state id, both upper-cased. A missing row or
	 * any CoreRuntimeException returns null.
	 */
	public Varchar2 state_name(Varchar2 p_state_id, Varchar2 p_class_id) {

		Varchar2 v_name = new Varchar2();
		SqlCursor _sql = cursorProvider.get();

		{
			_sql.prepare("select name from states where class_id = ? and id = ?");
			_sql.setVarchar2(1, p_class_id.upper());
			_sql.setVarchar2(2, p_state_id.upper());
			_sql.open(true);
			try {
				if (_sql.fetch()) {
					_sql.getVarchar2(1, v_name);
					return v_name;
				}
			} catch (CoreRuntimeException e) {
				return Null.toVarchar2();
			} finally {
				_sql.close();
			}
		}

		return Null.toVarchar2();
	}

	/**
	 * Returns the cached class name, or null for an unknown class.
	 */
	public Varchar2 class_name(Varchar2 p_class_id) {
		CLASS_INFO_T v_class = new CLASS_INFO_T();
		if (class_exist(p_class_id, v_class).booleanValue()) {
			return v_class.NAME;
		} else {
			return Null.toVarchar2();
		}
	}


    public Varchar2 class_base(Varchar2 p_class_id) {
        return ru.fentetec.platform.compiler.core.lib.this.class_base(p_class_id, Null.toVarchar2());
    }

    @Override
    public Varchar2 class_base(Varchar2 p_class_id, Varchar2 _p_sql) {

        // A Java null p_sql is treated like a null value.
        Varchar2 p_sql = _p_sql != null ? _p_sql : Null.toVarchar2();

        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            // When p_sql equals 48, BASE_ID is returned, otherwise BASE_CLASS_ID. The two differ
            // only for built-in generic types.
            if (p_sql.eq(48L).booleanValue()) {
                return v_class.BASE_ID;
            } else {
                return v_class.BASE_CLASS_ID;
            }
        }

        return Null.toVarchar2();
    }

    /**
     * Returns CLASS_REF, the target class of a reference or collection, or null when the class is
     * unknown.
     */
    @Override
    public Varchar2 class_target(Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.CLASS_REF;
        }

        return Null.toVarchar2();
    }

    /**
     * Returns the entity id, which is "TYPE" for generic defaults and "KERNEL" for OBJECT and
     * runtime.
     */
    public Varchar2 class_entity(Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.ENTITY_ID;
        }

        return Null.toVarchar2();
    }

    /**
     * Adds up storage sizes over every class that class_relations lists as a parent of p_class_id.
     * Structures add the sizes of their attribute types recursively.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Number class_size(Varchar2 p_class_id) {
        Varchar2 v_id, v_base;
        ru.fentetec.platform.core.runtime.type.Number v_size, siz;
        siz = new ru.fentetec.platform.core.runtime.type.Number(0);

        // Null gives 0 without a query. A recursive call for an attribute whose type is null also
        // adds 0.
        if (p_class_id.isNull_booleanValue()) {
            return new ru.fentetec.platform.core.runtime.type.Number(0);
        }
        {
            SqlCursor _sql = cursorProvider.get();
            // Each relation row contributes once, so the total includes every ancestor's own size
            // as well as p_class_id's row.
            _sql.prepare("select cl.id, cl.base_class_id, cl.data_size from classes cl, class_relations cr where cr.child_id = ? and cl.id = cr.parent_id");
            _sql.setVarchar2(1, p_class_id);

            _sql.open(true);
            try {
                while (_sql.fetch()) {
                    v_id = new Varchar2();
                    _sql.getVarchar2(1, v_id);
                    v_base = new Varchar2();
                    _sql.getVarchar2(2, v_base);
                    v_size = new ru.fentetec.platform.core.runtime.type.Number();
                    _sql.getNumber(3, v_size);
                    // A structure's size is the sum of its attribute types' sizes, computed by
                    // calling class_size on each self_class_id. Its own data_size is ignored.
                    if (v_base.eq(constant.structure).booleanValue()) {
                        SqlCursor _sql_ = cursorProvider.get();
                        _sql_.prepare("select self_class_id from class_attributes where class_id = ?");
                        _sql_.setVarchar2(1, v_id);

                        _sql_.open(true);
                        try {
                            while (_sql_.fetch()) {
                                Varchar2 self_class_id = new Varchar2();
                                _sql_.getVarchar2(1, self_class_id);
                                siz.assign(siz.add(class_size(self_class_id)));
                            }
                        } finally {
                            _sql_.close();
                        }
                    } else if (v_base.eq(constant.generic_string).booleanValue()) {
                        // When data_size is null a default per base is used: str_prec for strings,
                        // 38 for numbers, 8 for dates, bool_prec for booleans, memo_prec for memos
                        // and 16 for anything else. A class whose only row is a NUMBER with null
                        // size gives 38.
                        siz.assign(siz.add(standard.nvl(v_size, constant.str_prec)));
                    } else if (v_base.eq(constant.generic_number).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(38))));
                    } else if (v_base.eq(constant.generic_date).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(8))));
                    } else if (v_base.eq(constant.generic_boolean).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, constant.bool_prec)));
                    } else if (v_base.eq(constant.memo).booleanValue()) {
                        siz.assign(siz.add(standard.nvl(v_size, constant.memo_prec)));
                    } else {
                        siz.assign(siz.add(standard.nvl(v_size, new ru.fentetec.platform.core.runtime.type.Number(16))));
                    }
                }
            } finally {
                _sql.close();
            }
        }

        return siz;
    }

    /**
     * Returns the attribute's base name, or null for ids longer than 16 characters or an attribute
     * that cannot be found.
     */
    public Varchar2 attr_name(Varchar2 p_attr_id, Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T v_attr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (standard.length(p_attr_id).gt(16).booleanValue() || standard.length(p_class_id).gt(16).booleanValue()) {
            return Null.toVarchar2();
        } else if (ru.fentetec.platform.compiler.core.lib.this.find_attr(standard.upper(p_attr_id), standard.upper(p_class_id), v_attr, v_class).booleanValue()) {
            return v_attr.NAME;
        }

        return Null.toVarchar2();
    }

    /**
     * Same, but by position; negative positions give the pseudo names such as "ID" or "CLASS_ID".
     */
    public Varchar2 attr_name(ru.fentetec.platform.core.runtime.type.Number p_attr_pos, Varchar2 p_class_id) {
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T v_attr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        if (standard.length(p_class_id).gt(16).booleanValue()) {
            return Null.toVarchar2();
        } else if (ru.fentetec.platform.compiler.core.lib.this.find_attr_by_pos(p_attr_pos, standard.upper(p_class_id), v_attr, v_class).booleanValue()) {
            return v_attr.NAME;
        }

        return Null.toVarchar2();
    }

    /**
     * Tells whether p_parent_class is an ancestor of p_child_class. The ancestor list is built
     * once per class and cached in classparent.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_parent(Varchar2 p_parent_class, Varchar2 p_child_class, ru.fentetec.platform.core.runtime.type.Boolean _p_start) {

        // A Java null start flag counts as FALSE, so by default a class counts as its own parent.
        ru.fentetec.platform.core.runtime.type.Boolean p_start = _p_start != null ? _p_start : ru.fentetec.platform.core.runtime.type.Boolean.FALSE;

        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_class = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        Varchar2 lst, str;

        // Equal ids return NOT p_start. Passing TRUE therefore makes the test strict.
        if (p_child_class.eq(p_parent_class).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.not(p_start);
        } else if (p_parent_class.eq(constant.object).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        } else if (p_child_class.eq(constant.object).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        } else if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_child_class, v_class).booleanValue()) {
            // A direct parent, or a parent that is OBJECT, is decided from the class description
            // without building the list.
            if (v_class.PARENT_ID.eq(p_parent_class).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            } else if (v_class.PARENT_ID.eq(constant.object).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else {
                // The list looks like ".A.B." with the farthest ancestor first. Searching ".P."
                // with both dots avoids matching a prefix, so "AC" does not match inside ".ACC.".
                lst = new Varchar2();
                str = (new Varchar2(".")).concat(p_parent_class).concat(".");
                if (classparent.exists(v_class.CLASS_ID).booleanValue()) {
                    return standard.instr((Varchar2) classparent.get(v_class.CLASS_ID), str).gt(0);
                } else {
                    // A cache miss builds the list with fill_parents and stores it before
                    // searching.
                    fill_parents(lst, v_class.CLASS_ID);
                    ((Varchar2) classparent.get(v_class.CLASS_ID, true)).assign(lst);
                    return standard.instr(lst, str).gt(0);
                }
            }
        }

        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    /**
     * With p_class true or null, answers from the cached class; otherwise from the kernel column
     * of the methods row.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_kernel(Varchar2 p_id, ru.fentetec.platform.core.runtime.type.Boolean p_class) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();

        // A Java null p_class defaults to TRUE, the class mode.
        if (p_class == null) p_class = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;

        if (p_class.booleanValue()) {
            if (ru.fentetec.platform.compiler.core.lib.this.class_exist(p_id, v_info).booleanValue()) {
                return v_info.KERNEL;
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        } else {
            if (p_id.isNull_booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else {
                {
                    // Method mode reads the methods table directly and borrows v_info.FLAGS only
                    // as a holder for the kernel value.
                    SqlCursor _sql = cursorProvider.get();
                    _sql.prepare("select kernel from methods where id = ?");
                    _sql.setVarchar2(1, p_id);


                    _sql.open(true);
                    try {
                        if (!_sql.fetch()) {
                            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                        }
                        _sql.getVarchar2(1, v_info.FLAGS);
                    } finally {
                        _sql.close();
                    }
                }
                // Only a value equal to constant.yes counts as kernel. Null gives FALSE.
                return standard.nvl((v_info.FLAGS).eq(constant.yes), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            }
        }
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_kernel(Varchar2 p_id) {
        return is_kernel(p_id, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Overload without the mapping mask, which is passed as null so no bits are set.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean qual_column_f(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features) {
        return ru.fentetec.platform.compiler.core.lib.this.qual_column_f(p_class_id, p_qual, p_table, p_column, p_features, Null.toVarchar2());
    }

    /**
     * Resolves a qualifier to its table, column and a dotted features string through find_column.
     * Output parameters that are Java null are replaced by locals, so their values are dropped.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean qual_column_f(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 p_mapped) {
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T v_tbl = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T v_col = new ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T();
        String v_qual;

        // v_qual is computed but not used further.
        v_qual = p_qual.isNull_booleanValue() ? " " : p_qual.getValue();

        // Each output parameter is cleared first, so a failed lookup leaves null values rather
        // than stale ones.
        if (p_table == null) {
            p_table = Null.toVarchar2();
        } else {
            ((Varchar2) p_table).assign(VARCHAR2_NULL);
        }

        if (p_column == null) {
            p_column = Null.toVarchar2();
        } else {
            ((Varchar2) p_column).assign(VARCHAR2_NULL);
        }

        if (p_features == null) {
            p_features = Null.toVarchar2();
        } else {
            ((Varchar2) p_features).assign(VARCHAR2_NULL);
        }

        // p_mapped is converted with the FMXX format mask, and the resulting bits 2, 4 and 8 steer
        // find_column.
        if (ru.fentetec.platform.compiler.core.lib.this.find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_tbl, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            // The features text is "BASE.TARGET.FEATURESFLAGS.SELF.CLASS". FEATURES and FLAGS are
            // joined with no dot between them.
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".").concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".").concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;

    }

    /**
     * Overload without the mapping mask.
     */
    public void qual_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features) {
        ru.fentetec.platform.compiler.core.lib.this.qual_column(p_class_id, p_qual, p_table, p_column, p_features, Null.toVarchar2());
    }

    /**
     * Fills the table, column and features for a qualifier. Real attributes go through
     * qual_column_f; pseudo '%' names, and CLASS_ID outside mapped mode, get synthesised values.
     */
    @Override
    public void qual_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_features, Varchar2 p_mapped) {
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.runtime.type.Boolean b;

        if (p_class_id == null) p_class_id = Null.toVarchar2();
        if (p_qual == null) p_qual = Null.toVarchar2();

        if (p_table == null) {
            p_table = Null.toVarchar2();
        } else {
            ((Varchar2) p_table).assign(VARCHAR2_NULL);
        }

        if (p_column == null) {
            p_column = Null.toVarchar2();
        } else {
            ((Varchar2) p_column).assign(VARCHAR2_NULL);
        }

        if (p_features == null) {
            p_features = Null.toVarchar2();
        } else {
            ((Varchar2) p_features).assign(VARCHAR2_NULL);
        }

        if (p_mapped == null) p_mapped = Null.toVarchar2();

        b = new ru.fentetec.platform.core.runtime.type.Boolean();
        // b is TRUE unless the first character of p_qual has the code proc, and nvl also makes a
        // null p_qual count as TRUE. When b is TRUE the attribute lookup is tried first; when FALSE,
        // p_qual is handled as a pseudo column starting with one extra character.
        b.assign(standard.nvl(standard.ascii(p_qual).ne(proc), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));

        // For a normal qualifier the column lookup wins when it succeeds.
        if (b.booleanValue() && ru.fentetec.platform.compiler.core.lib.this.qual_column_f(p_class_id, p_qual, p_table, p_column, p_features, p_mapped).booleanValue()) {
            return;
        } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(b).booleanValue() || standard.nvl(p_mapped, "0").ne("1").booleanValue() && p_qual.eq("CLASS_ID").booleanValue())
        {
            // A class without any table still gets "OBJECTS" as its table instead of failing.
            if (ru.fentetec.platform.compiler.core.lib.this.table_exist(p_class_id, v_info).booleanValue()) {
                p_table.assign(v_info.TABLE_NAME);
            } else {
                p_table.assign("OBJECTS"); //do not raise exception
            }

            // The original PARAM_GROUP is copied before being replaced by the feature mask,
            // because the partition check below needs the table's own group.
            Varchar2 table_group = new Varchar2(v_info.PARAM_GROUP);
            // CACHED between -1 and 1, or null, gives the mask "..0000010."; anything outside that
            // range gives "..0000000.".
            if (!v_info.CACHED.gt(1).booleanValue() && !v_info.CACHED.lt(-1).booleanValue()) {
                v_info.PARAM_GROUP.assign("..0000010.");
            } else {
                v_info.PARAM_GROUP.assign("..0000000.");
            }

            // Partitioned tables overwrite character 7 of the mask. "..00001" followed by substr
            // from 8 turns "..0000010." into "..0000110.", and PARTVIEW gives "..0000210.".
            if (table_group.eq("PARTITION").booleanValue()) {
                v_info.PARAM_GROUP.assign((new Varchar2("..00001")).concat((v_info.PARAM_GROUP).substr(8)));
            } else if (table_group.eq("PARTVIEW").booleanValue()) {
                v_info.PARAM_GROUP.assign((new Varchar2("..00002")).concat((v_info.PARAM_GROUP).substr(8)));
            }

            if (b.booleanValue()) {
                {
                    // A CLASS_ID asked for on a class with its own table becomes a literal of the
                    // class id in quotes, because the class is fixed there. On OBJECTS the real
                    // column name is kept.
                    if (v_info.TABLE_NAME.ne("OBJECTS").booleanValue()) {
                        p_column.assign("'" + p_class_id + "'");
                    } else {
                        p_column.assign(p_qual);
                    }

                    // The result type is STRING on both sides of the mask, for example
                    // "STRING..0000010.STRING".
                    v_info.PARAM_GROUP.assign("STRING".concat(v_info.PARAM_GROUP.getValue()).concat("STRING"));
                }
            } else {
                // Pseudo names lose their leading '%'. "%ROWID" gets OLE in front and the name
                // itself after the mask; other names get NUMBER on both sides.
                p_column.assign((p_qual).substr(2));

                if (p_qual.eq("%ROWID").booleanValue()) {
                    v_info.PARAM_GROUP.assign("OLE".concat(v_info.PARAM_GROUP.getValue()).concat(p_qual.getValue()));
                } else {
                    v_info.PARAM_GROUP.assign("NUMBER".concat(v_info.PARAM_GROUP.getValue()).concat("NUMBER"));
                }
            }

            // The final form is "MASK.CLASS", for example "STRING..0000010.STRING.ACC" for
            // CLASS_ID on a cached-range, unpartitioned ACC table.
            p_features.assign(v_info.PARAM_GROUP.concat(".").concat(p_class_id));
        }
    }

    /**
     * Fills the table and column only; features go into a throw-away value.
     */
    public void attr_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column) {
        ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, p_table, p_column, Null.toVarchar2());
    }

    /**
     * Same as qual_column, with the features discarded.
     */
    public void attr_column(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column, Varchar2 p_mapped) {
        ru.fentetec.platform.compiler.core.lib.this.qual_column(p_class_id, p_qual, p_table, p_column, new Varchar2(), p_mapped);
    }

    /**
     * Returns only the column name.
     */
    public Varchar2 attr_column(Varchar2 p_class_id, Varchar2 p_qual) {
        return ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    /**
     * When p_table is TRUE the result is "TABLE.COLUMN", otherwise just the column. A Java null
     * p_table counts as FALSE.
     */
    public Varchar2 attr_column(Varchar2 p_class_id, Varchar2 p_qual, ru.fentetec.platform.core.runtime.type.Boolean _p_table) {

        ru.fentetec.platform.core.runtime.type.Boolean p_table = _p_table != null ? _p_table : new ru.fentetec.platform.core.runtime.type.Boolean(false);

        Varchar2 table_name, column_name;
        table_name = new Varchar2();
        column_name = new Varchar2();

        ru.fentetec.platform.compiler.core.lib.this.attr_column(p_class_id, p_qual, table_name, column_name);

        // A qualifier that cannot be resolved gives an empty column, so a TRUE p_table yields
        // "TABLE." or ".".
        if (p_table.booleanValue()) {
            return (table_name).concat(".").concat(column_name);
        } else {
            return column_name;
        }
    }

    /**
     * Builds "PACKAGE.SHORTNAME_EXECUTE" or "_VALIDATE" for a method, following ext_id links until
     * it reaches a method that has none.
     */
    @Override
    public Varchar2 plsql_exec_name(Varchar2 p_method_id, Varchar2 _p_validate) {

        Varchar2 p_validate = _p_validate != null ? _p_validate : Null.toVarchar2();

        Varchar2 v_pack_name;
        Varchar2 v_pack_src;
        Varchar2 v_short_name;
        Varchar2 v_arch;
        Varchar2 v_ext_id;
        v_pack_name = new Varchar2();
        v_pack_src = new Varchar2();
        v_short_name = new Varchar2();
        v_arch = new Varchar2();
        // The loop starts from the method itself. Each row's ext_id becomes the id queried next.
        v_ext_id = new Varchar2(p_method_id);
        // follow the ext_id chain down to the method that has no ext_id
        while (true) {
            {
                {
                    // fetchExactlyOne requires each method in the chain to exist. Short name and
                    // propagate flag end up taken from the last method in the chain.
                    SqlCursor _sql = cursorProvider.get();
                    _sql.prepare("select package_name, short_name, propagate, ext_id from methods where id = ?");
                    _sql.setVarchar2(1, v_ext_id);


                    _sql.open(true);
                    try {
                        _sql.fetchExactlyOne();

                        _sql.getVarchar2(1, v_pack_name);
                        _sql.getVarchar2(2, v_short_name);
                        _sql.getVarchar2(3, v_arch);
                        _sql.getVarchar2(4, v_ext_id);
                    } finally {
                        _sql.close();
                    }
                }

                // v_pack_src keeps the package of the last method that still had an ext_id. It is
                // the fallback when the final method has no package.
                if (!v_ext_id.isNull_booleanValue())
                    v_pack_src.assign(v_pack_name);
                else
                    break;
            }
        }

        // Example: method M1 in package P1 extends M2, which has no package and no ext_id.
        // v_pack_src is P1, so the result is "P1.M2SHORT_EXECUTE".
        if (v_pack_name.isNull_booleanValue()) v_pack_name.assign(v_pack_src);

        // Validation codes starting with "Z_" select the "Z_" package variant. The first two
        // characters of the package are replaced only when the propagate flag is "1", so "X_ACC"
        // becomes "Z_ACC".
        if (p_validate.like("Z_%").booleanValue())
        {
            if (v_arch.eq("1").booleanValue()) {
                if (standard.instr(p_validate, new Varchar2("Z_")).eq(1).booleanValue())
                    v_pack_name.assign((new Varchar2("Z_")).concat(standard.substr(v_pack_name, new ru.fentetec.platform.core.runtime.type.Number(3))));
            }

            // Within the "Z_" codes, "Z_1" asks for the validate entry point and any other code
            // for the execute one.
            if (p_validate.like("Z_1").booleanValue()) return (v_pack_name).concat(".").concat(v_short_name).concat("_VALIDATE");
            return (v_pack_name).concat(".").concat(v_short_name).concat("_EXECUTE");
        }

        // Outside the "Z_" codes, only "1" selects validate.
        if (p_validate.eq("1").booleanValue()) {
            return (v_pack_name).concat(".").concat(v_short_name).concat("_VALIDATE");
        } else {
            return (v_pack_name).concat(".").concat(v_short_name).concat("_EXECUTE");
        }
    }

    public Varchar2 plsql_exec_name(Varchar2 p_method_id) {
        return plsql_exec_name(p_method_id, Null.toVarchar2());
    }

    /**
     * Clears the table first and splits on commas.
     */
    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl) {
        set_number_list(p_list, p_tbl, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean p_clear) {
        set_number_list(p_list, p_tbl, p_clear, Null.toVarchar2());
    }

    /**
     * Splits p_list on the first character of p_char, default ',', trims each item and stores the
     * numbers under consecutive keys. Items that do not convert are skipped.
     */
    public void set_number_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean _p_clear, Varchar2 _p_char) {

        ru.fentetec.platform.core.runtime.type.Boolean p_clear = _p_clear != null ? _p_clear : new ru.fentetec.platform.core.runtime.type.Boolean(true);

        Varchar2 p_char = _p_char != null ? _p_char : Null.toVarchar2();

        Varchar2 v_str, v_char;
        ru.fentetec.platform.core.runtime.type.Number ii, l, n, i, j;
        v_str = new Varchar2();
        // Only the first character of p_char is used, so ";|" splits on ';'.
        v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        ii = new ru.fentetec.platform.core.runtime.type.Number(1);
        l = new ru.fentetec.platform.core.runtime.type.Number(standard.length(p_list));
        j = new ru.fentetec.platform.core.runtime.type.Number();
        i = new ru.fentetec.platform.core.runtime.type.Number();
        n = new ru.fentetec.platform.core.runtime.type.Number();

        // With p_clear FALSE the new items are appended after the current last key. "5,7" on a
        // table whose last key is 4 stores keys 5 and 6.
        if (p_clear.booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        } else {
            ru.fentetec.platform.core.runtime.type.Number lastElement = (ru.fentetec.platform.core.runtime.type.Number) p_tbl.last();
            j.assign(standard.nvl(lastElement, new ru.fentetec.platform.core.runtime.type.Number(0)));
        }

        // ii is the start of the current item. The loop ends once ii passes the list length.
        for (; ii.le(l).booleanValue(); ) {
            // i is the next separator at or after ii. When i equals ii the item is empty and its
            // value becomes null.
            i.assign(standard.instr(p_list, v_char, ii));
            if (i.gt(ii).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            } else if (i.eq(0).booleanValue()) {
                // For the final item, i is set to the length, so ii becomes length + 1 and the
                // loop ends. A trailing separator, as in "5,", adds no extra item.
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            } else {
                v_str.assign(VARCHAR2_NULL);
            }
            try {
                n.assign((standard.rtrim(standard.ltrim(v_str))).toNumber());
                j.assign(j.add(1));
                ((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(j, true)).assign(n);
            } catch (CoreRuntimeException exd) {
                // elements that are not numbers are skipped
            }
            // The next item starts right after the separator.
            ii.assign(i.add(1));
        }
    }



  /**
   * Joins the buffer elements into p_text, front to back when p_end is TRUE, otherwise back to
   * front, starting at p_idx or the first or last key. It returns the key where it stopped: null
   * after a full copy, otherwise the key that failed, so the caller can resume from it.
   */
  @Override
  public Number get_buf(Varchar2  p_text,constant.StringTable p_buf,Boolean p_end,Boolean p_del,Number p_idx) {
    // p_text is appended to, not replaced, so callers must clear it first if they want only the
    // buffer contents.
    Number i= new Number(p_idx);

    try{
      // Forward mode adds each element after p_text; backward mode adds it before, so the text
      // still reads in key order.
      if (p_end.booleanValue()){
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.first():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(p_text.concat((Varchar2)p_buf.get(i)));
          i.assign((Number)p_buf.next(i));
        }
      }
      else{
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.last():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(((Varchar2)p_buf.get(i)).concat(p_text));
          i.assign((Number)p_buf.prior(i));
        }
      }
      // With p_del the whole buffer is cleared after a complete copy.
      if (p_del.booleanValue()) p_buf.delete();
      // Normal completion returns null, because the loop ran until next or prior gave null.
      return i;
    } catch (Exception e){
      // on failure drop only the parts already copied
      if (p_del.booleanValue() && !i.isNull_booleanValue()) {
        // On failure with p_del set, only the elements already copied are removed. Forward mode
        // drops first through i-1 and backward mode drops i+1 through last, leaving the uncopied
        // part for the next call.
        if (p_end.booleanValue()) p_buf.delete((Number)p_buf.first(),i.subtract(1));
        else p_buf.delete(i.add(1),(Number)p_buf.last());
      }
      return i;
    }
   }
  /**
   * Same as the StringTable version, for a DefstringTable buffer.
   */
  @Override
  public Number get_buf(Varchar2  p_text,constant.DefstringTable p_buf,Boolean p_end,Boolean p_del,Number p_idx){
    Number i= new Number(p_idx);

    try{
      if (p_end.booleanValue()){
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.first():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(p_text.concat((Varchar2)p_buf.get(i)));
          i.assign((Number)p_buf.next(i));
        }
      }
      else{
        i.assign(i.isNull_booleanValue() ? (Number)p_buf.last():p_idx);
        while (!i.isNull_booleanValue()) {
          p_text.assign(((Varchar2)p_buf.get(i)).concat(p_text));
          i.assign((Number)p_buf.prior(i));
        }
      }
      if (p_del.booleanValue() ) p_buf.delete();
      return i;
    } catch (Exception e){
      // on failure drop only the parts already copied
      if (p_del.booleanValue() && !i.isNull_booleanValue()) {
        if (p_end.booleanValue()) p_buf.delete((Number)p_buf.first(),i.subtract(1));
        else p_buf.delete(i.add(1),(Number)p_buf.last());
      }
      return i;
    }
  }
  /**
   * Returns the cached ".A.B." ancestor list of a class, building it with fill_parents on the
   * first call.
   */
  public Varchar2 get_parents(Varchar2 p_class,Boolean _p_check_class) {
    final Boolean p_check_class=_p_check_class!=null ? _p_check_class:new Boolean(true);

    final CLASS_INFO_T v_class= new CLASS_INFO_T();
    final Varchar2     lst= new Varchar2();

    // With the check on, an unknown class returns null and the canonical id from the class
    // description is used. With it off, the id is used exactly as given, and no class row is
    // needed.
    if(p_check_class.booleanValue()){
      if (Boolean.not(class_exist(p_class,v_class)).booleanValue()) return Null.toVarchar2();
    }
    else{
      v_class.CLASS_ID.assign(p_class);
    }
    // The list is cached per class id in classparent, which reset_class clears.
    if (classparent.exists(v_class.CLASS_ID).booleanValue())
      return (Varchar2)classparent.get(v_class.CLASS_ID);

    fill_parents(lst,v_class.CLASS_ID);
    ((Varchar2)classparent.get(v_class.CLASS_ID,true)).assign(lst);
    return lst;
  }




  /**
   * Returns the farthest ancestor, the first name in the list.
   */
  @Override
   public Varchar2 top_parent(Varchar2 p_class) {
    final Varchar2 lst=get_parents(p_class,Boolean.TRUE);
    // The first dot after position 1 ends the first name. ".A.B." gives idx 3 and the substring
    // from 2 of length 1, which is "A". A list of only "." has no second dot, so the result is
    // null.
    final Number   idx=standard.instr(lst,new Varchar2("."),new Number(2)) ;
    return idx.gt(0).booleanValue() ? standard.substr(lst,new Number(2),idx.subtract(2)):Null.toVarchar2();
  }





  /**
   * Returns the 30-character flag string, or null when the class is unknown.
   */
  public  Varchar2 class_flags(Varchar2 p_class_id){
    final CLASS_INFO_T v_class= new CLASS_INFO_T();
    if(class_exist(p_class_id,v_class).booleanValue())
	  return v_class.FLAGS;
    else
      return Null.toVarchar2();
  }

  /**
   * Copies the table name and parameter group of the class's table into the outputs. They are left
   * untouched when the class is null or has no table.
   */
  public void class_table(Varchar2 p_class_id, Varchar2 p_table, Varchar2 p_group, Varchar2 p_self) {
    if (p_class_id.isNull_booleanValue()) return;
    final TABLE_INFO_T v_info= new TABLE_INFO_T();
    if(table_exist(p_class_id,v_info).booleanValue()){
        // p_self "1" asks for the class's own table only. A table inherited from an ancestor, with
        // non-zero DISTANCE, is then ignored.
        if (v_info.DISTANCE.ne(0).booleanValue() && p_self.eq(1L).booleanValue()) return;
        p_table.assign(v_info.TABLE_NAME);
        p_group.assign(v_info.PARAM_GROUP);
    }
  }
  /**
   * Returns only the table name. It is empty when nothing was found.
   */
  @Override
  public Varchar2 class_table(Varchar2 p_class_id,Varchar2 p_self) {
    final Varchar2 v_table= new Varchar2();
    class_table(p_class_id,v_table,new Varchar2(),p_self);
    return v_table;
  }
  /**
   * Rowid and composite-key flags come from the cached description. An unknown class returns FALSE
   * for both.
   */
  @Override
  public Boolean pk_is_rowid(Varchar2 p_class) {
    final CLASS_INFO_T v_info= getClassInfo(p_class);
    if(v_info!=null)
      return standard.nvl(v_info.HAS_ROW_ID,Boolean.FALSE);
    else
      return Boolean.FALSE;
  }
  @Override
  public Boolean pk_is_composite(Varchar2 p_class) {
    final CLASS_INFO_T v_info= getClassInfo(p_class);
    if(v_info!=null)
      return standard.nvl(v_info.HAS_COMPOSITE_ID,Boolean.FALSE);
    else
      return Boolean.FALSE;
  }
  /**
   * A class is id-keyed when it is neither rowid-keyed nor composite-keyed.
   */
  @Override
  public Boolean pk_is_id(Varchar2 p_class_id) {
    return Boolean.not(pk_is_rowid(p_class_id)).and(Boolean.not(pk_is_composite(p_class_id)));
  }

  /**
   * Adds text to a buffer whose elements hold at most 20000 characters, merging the text into the
   * end (or front) element when it fits.
   */
  @Override
  public void put_buf(Varchar2 p_text,constant.StringTable p_buf,Boolean _p_end){
    final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:Boolean.TRUE);
    final Number j=new Number();

    final Number l=p_text.length();
    // Empty or null text adds nothing.
    if (l.gt(0).booleanValue()) {
      if (p_end.booleanValue()) {
        // j is the last key, or 0 for an empty buffer, in which case exists(0) is false.
        j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
        // The text joins the last element when the combined length is at most 20000. With a
        // 15000-character element and 6000 characters of text the total is 21000, so a new element
        // is created.
        if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
          ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_buf.get(j)).concat(p_text));
        else if (l.le(20000).booleanValue()){
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(p_text);
        }
        else{
          // Text over 20000 characters is cut after the first newline at or after character 16000,
          // or at exactly 16000 when there is none. The head and the remainder go into two new
          // elements.
          l.assign(standard.instr(p_text,nl,new Number(16000)));
          if (l.eq(0).booleanValue()) l.assign(16000);
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,new Number(1),l));
          j.assign(j.add(1));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,l.add(1)));
        }
      }
      else{
        // Front mode mirrors this using decreasing keys. An empty buffer starts from key 1, so the
        // first piece lands at key 0.
        j.assign(standard.nvl((Number)p_buf.first(),new Number(1)));
        if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
          ((Varchar2)p_buf.get(j,true)).assign(p_text.concat((Varchar2)p_buf.get(j)));
        else if (l.le(20000).booleanValue()){
          // New front elements take the key just below the current first key, so key order still
          // reads the text in order.
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(p_text);
        }
        else{
          // Front mode uses the same 16000 cut. The tail gets the higher key and the head the
          // lower one.
          l.assign(standard.instr(p_text,nl,new Number(16000)));
          if (l.eq(0).booleanValue()) l.assign(16000);
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,l.add(1)));
          j.assign(j.subtract(new Number(1)));
          ((Varchar2)p_buf.get(j,true)).assign(standard.substr(p_text,new Number(1),l));
        }
      }
    }
  }

  // splits long text into pieces of at most 256 characters, preferring line breaks
  @Override
  public void put_buf(Varchar2 p_text,constant.DefstringTable p_buf,Boolean _p_end){
     // A Java null p_end counts as TRUE, which appends at the end.
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:Boolean.TRUE);
     // A null text counts as length 0, which falls into the short-text branch and stores a single
     // element.
     Number        len=standard.nvl(standard.length(p_text),new Number(0))  ;
     final Number  len1= new Number();
     Number        pos0=new Number();
     Number        pos1=new Number();
     final Number  pos=new Number();
     final Number  inc=new Number();
    // Keys grow upward from the last key when appending, and downward from the first key when
    // prepending. An empty buffer starts from 0, so the first key is 1 or -1.
    if (p_end.booleanValue()){
      pos.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
      inc.assign(1);
    }
    else{
      pos.assign(standard.nvl((Number)p_buf.first(),new Number(0)));
      inc.assign(Number.minus(1));
    }
    // Text of at most 256 characters is stored whole in one new element.
    if (len.le(256).booleanValue()){
      pos.assign(pos.add(inc));
      ((Varchar2)p_buf.get(pos,true)).assign(p_text);
      return;
    }
    // pos0 is the start of the next piece in forward mode. In front mode it is a negative offset
    // from the end of the text that walks backwards.
    pos0.assign(inc);
    for(;;){
      // Forward mode looks for the next newline after the piece start so that pieces can end at
      // line breaks.
      pos1.assign(standard.instr(p_text,nl,pos0));
      if (p_end.booleanValue()){
        // A piece ends at the newline, inclusive, when one lies within 256 characters. Otherwise
        // it is exactly 256 characters. 600 characters with no newline give pieces 1-256, 257-512
        // and 513-600.
        if (pos1.eq(0 ).booleanValue()|| pos1.gt(pos0.add(255)).booleanValue()){
          len1.assign(256);
          pos1.assign(pos0.add(255));
        }
        else
          len1.assign(pos1.subtract(pos0).add(1));
        pos.assign(pos.add(1));
        ((Varchar2)p_buf.get(pos,true)).assign(standard.substr(p_text,pos0,len1));
        // The next piece starts right after this one ends. The loop stops once that start passes
        // the text length.
        pos0.assign(pos1.add(1));
        if (!pos0.gt(len).booleanValue()) continue;
      }
      else{
        // In front mode the piece ends just before the previous piece. It starts at a newline
        // found within the last 256 characters, or 256 characters back, but never before character
        // 1.
        if (pos1.eq(0).booleanValue() || pos1.lt(len.add(pos0).subtract(new Number(254))).booleanValue()){
          pos1.assign(len.add(pos0).subtract(new Number(254)));
          if (pos1.le(0).booleanValue()) pos1.assign(1);
        }
        // Front pieces take decreasing keys. For 600 characters with no newline they are 345-600,
        // then 89-344, then 1-88.
        pos.assign(pos.subtract(new Number(1)));
        ((Varchar2)p_buf.get(pos,true)).assign(standard.substr(p_text,pos1,len.add(pos0).subtract(pos1).add(2)));
        // The next negative offset is pos1 - len - 2, so the next piece ends at pos1 - 1, just
        // before the piece stored now.
        pos0.assign(pos1.subtract(len).subtract(new Number(2)));
        // The loop stops once the offset goes below -len, meaning the start of the text has been
        // consumed.
        if (!pos0.lt(Number.minus(len)).booleanValue()) continue;
      }
      break;
    }
  }
  /**
   * Finds the first element, in key order, that contains p_search. p_idx gets that key and p_pos
   * the 1-based position within the element; both are null when there is no match.
   */
  public void instr_buf(Number p_idx,Number p_pos,constant.StringTable p_buf,Varchar2 p_search){
    final Number  i=new Number((Number)p_buf.first());
    final Number  j=new Number();
    p_idx.assign(NUMBER_NULL);
    p_pos.assign(NUMBER_NULL);
    while(Boolean.not(i.isNull()).booleanValue()){
      j.assign(standard.instr(((Varchar2)p_buf.get(i)),p_search));
      if (j.gt(0).booleanValue()){ p_idx.assign(i); p_pos.assign(j); break; }
      i.assign((Number)p_buf.next(i));
    }
  }
  /**
   * Same search for a DefstringTable. Each element is searched on its own, so a match must lie
   * within one element.
   */
  @Override
  public void instr_buf(Number p_idx,Number p_pos,constant.DefstringTable p_buf,Varchar2 p_search){
    final Number  i=new Number((Number)p_buf.first());
    final Number  j=new Number();
    p_idx.assign(NUMBER_NULL);
    p_pos.assign(NUMBER_NULL);
    while(Boolean.not(i.isNull()).booleanValue()){
      j.assign(standard.instr(((Varchar2)p_buf.get(i)),p_search));
      if (j.gt(0).booleanValue()){ p_idx.assign(i); p_pos.assign(j); break; }
      i.assign((Number)p_buf.next(i));
    }
  }
  /**
   * Appends (or prepends) every element of p_text to p_buf, using the same 20000-character merge
   * rule as put_buf, and optionally clears p_text afterwards.
   */
  @Override
  public void add_buf(constant.StringTable p_text,constant.StringTable p_buf,Boolean _p_end,Boolean _p_del){
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:new Boolean(true)) ;
     final Boolean p_del=(_p_del !=(Boolean) null ? _p_del:new Boolean(false)) ;
     final Number  i= new Number();
     final Number  j= new Number();
     final Number  l= new Number();

     // Forward mode walks p_text front to back and starts from p_buf's last key, or 0 when p_buf
     // is empty.
     if (p_end.booleanValue()){
       i.assign((Number)p_text.first());
       j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
       while(Boolean.not(i.isNull()).booleanValue()){
         l.assign(standard.length((Varchar2)p_text.get(i)));
         // Empty source elements are skipped, so they never create empty buffer elements.
         if (l.gt(0).booleanValue()){
           // Each piece merges into the current buffer element while the total stays at most 20000
           // characters. Otherwise it goes into the next key.
           if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
             ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_buf.get(j)).concat((Varchar2)p_text.get(i)));
           else{
             j.assign(j.add(1));
             ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
           }
         }
         i.assign((Number)p_text.next(i));
      }
     }
     else{
       // Front mode walks p_text back to front so the buffer still reads in order.
       i.assign((Number)p_text.last());
       // For an empty p_buf the front mode starts from count + 1, so a p_text with 3 elements that
       // all need new keys fills keys 3, 2 and 1.
       j.assign(standard.nvl((Number)p_buf.first(),p_text.count().add(1)));
       while(Boolean.not(i.isNull()).booleanValue()){
         l.assign(standard.length((Varchar2)p_text.get(i)));
         if (l.gt(0).booleanValue()){
           if (p_buf.exists(j).booleanValue() && l.add(standard.nvl(standard.length((Varchar2)p_buf.get(j)),new Number(0))).le(20000).booleanValue())
             ((Varchar2)p_buf.get(j,true)).assign(((Varchar2)p_text.get(i)).concat((Varchar2)p_buf.get(j)));
           else{
            j.assign(j.subtract(new Number(1)));
             ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
          }
         }
         i.assign((Number)p_text.prior(i));
      }
     }
     if (p_del.booleanValue()) p_text.delete();
  }
  /**
   * DefstringTable form: every source element is copied to its own new key without merging, so
   * element boundaries are kept.
   */
  @Override
  public void add_buf(constant.DefstringTable p_text,constant.DefstringTable p_buf,Boolean _p_end,Boolean _p_del){
     final Boolean p_end=(_p_end !=(Boolean) null ? _p_end:new Boolean(true)) ;
     final Boolean p_del=(_p_del !=(Boolean) null ? _p_del:new Boolean(false)) ;
     final Number  i= new Number();
     final Number  j= new Number();

     // New keys follow the buffer's last key in forward mode and precede its first key in front
     // mode.
     if (p_end.booleanValue()){
       i.assign((Number)p_text.first());
       j.assign(standard.nvl((Number)p_buf.last(),new Number(0)));
       while(Boolean.not(i.isNull()).booleanValue()){
         j.assign(j.add(1));
         ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
         i.assign((Number)p_text.next(i));
       }
     }
     else{
       // Front mode starts below the first key, or at count + 1 for an empty buffer, and counts
       // down.
       i.assign((Number)p_text.last());
       j.assign(standard.nvl((Number)p_buf.first(),p_text.count().add(1)));
       while(Boolean.not(i.isNull()).booleanValue()){
         j.assign(j.subtract(new Number(1)));
         ((Varchar2)p_buf.get(j,true)).assign((Varchar2)p_text.get(i));
         i.assign((Number)p_text.prior(i));
      }
    }
    if (p_del.booleanValue()) p_text.delete();
  }


    /**
     * A class has a string key when it is kernel, rowid-keyed or has a key attribute. This matches
     * the cases where find_attr types "%id" as refstring.
     */
    @Override
    public Boolean has_stringkey(Varchar2 p_class) {
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T v_info = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        if (class_exist(p_class, v_info).booleanValue()) {
            return new Boolean(v_info.KERNEL.booleanValue()
                    || pk_is_rowid(v_info.CLASS_ID).booleanValue()
                    || Boolean.not(v_info.KEY_ATTR.isNull()).booleanValue());
        }
        return Boolean.FALSE;
    }
    
    /**
     * Replaces whole-word occurrences of str1 in str with str2, matching without regard to case. A
     * match touching a character from symb (by default quotes, '#', '$', digits, letters and '_')
     * on either side is left in place.
     */
    public Varchar2 soft_replace(Varchar2 str, Varchar2 _str1, Varchar2 _str2, Varchar2 _symb) {
        Varchar2 str1 = _str1 != null ? _str1 : Null.toVarchar2();
        Varchar2 str2 = _str2 != null ? _str2 : Null.toVarchar2();
        Varchar2 symb = _symb != null ? _symb : Null.toVarchar2();
        Number i = new Number();
        Number pos = new Number();
        Number pos1 = new Number(1);
        Number len = new Number(standard.length(str));
        Number len1 = new Number(standard.length(str1));
        Varchar2 s = new Varchar2();
        Varchar2 ss = new Varchar2();
        Varchar2 s1 = new Varchar2();
        Varchar2 chrs = new Varchar2();
        Varchar2 chr0 = new Varchar2();
        Boolean b = new Boolean();
        try {
            // Empty input returns null, and an empty search string returns the input unchanged.
            if (len.eq(0).booleanValue()) {
                return Null.toVarchar2();
            }
            if (len1.eq(0).booleanValue()) {
                return str;
            }
            // Matching uses upper-cased copies, but the pieces copied to the result come from the
            // original, so the text keeps its own case.
            s.assign(standard.upper(str));
            s1.assign(standard.upper(str1));
            chrs.assign(symb);
            // Without symb the default set of word characters is used.
            if (chrs.isNull_booleanValue()) {
                chrs.assign("\"#$'0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_");
            }
            // chr0 has as many char0 characters as chrs has characters. translate therefore maps
            // any word character to char0, and comparing the result with char0 tests whether a
            // neighbour is a word character.
            chr0.assign(standard.rpad(char0, standard.length(chrs), char0));
            do {
                // pos1 is the first character not yet copied to the result. When no further match
                // exists, the rest of the original is appended and returned.
                pos.assign(standard.instr(s, s1, pos1));
                if (pos.eq(0).booleanValue()) {
                    ss.assign(ss.concat(standard.substr(str, pos1)));
                    return ss;
                }
                // i is just past the match. The character at i is checked first, and the character
                // before the match only when that test fails.
                i.assign(pos.add(len1));
                // A match at the very end has no next character and counts as bounded on that
                // side.
                if (i.le(len).booleanValue()) {
                    b.assign(standard.translate(standard.substr(s, i, new Number(1)), chrs, chr0).eq(char0));
                } else {
                    b.assign(false);
                }
                // A word character on either side keeps the match text unchanged. Otherwise the
                // text before the match is copied and str2 is added in its place.
                if (b.booleanValue()) {
                    ss.assign(ss.concat(standard.substr(str, pos1, i.subtract(pos1))));
                } else {
                    // Example: replacing "ID" with "X" in "ID+VID" gives "X+VID". The first "ID"
                    // sits between the start and '+', while the second follows 'V' and is kept.
                    if (pos.gt(1).booleanValue()) {
                        b.assign(standard.translate(standard.substr(s, pos.subtract(new Number(1)), new Number(1)), chrs, chr0).eq(char0));
                    }
                    if (b.booleanValue()) {
                        ss.assign(ss.concat(standard.substr(str, pos1, i.subtract(pos1))));
                    } else {
                        ss.assign(ss.concat(standard.substr(str, pos1, pos.subtract(pos1))).concat(str2));
                    }
                }
                // Scanning resumes after the match, so replaced text is never searched again.
                pos1.assign(i);
            } while (!pos1.gt(len).booleanValue());
            return ss;
        } catch (CoreRuntimeException _e) {
            // Code -6502 returns the original text unchanged. Any other error propagates.
            if (_e.equalsTo(-6502)) {
                return str;
            }
            throw _e;
        }
    }
    
    /**
     * Lists the qualifiers and types of a class as "COLUMN.QUAL" pairs, in column mode, or
     * "C_ATTR.ATTR" pairs, in attribute mode. Pseudo fields ID, CLASS_ID, COLLECTION_ID and
     * STATE_ID go at keys -3, -2, -1 and 0 below the real entries.
     */
    @Override
    public void get_fields(constant.varchar2_table p_quals, constant.refstring_table p_types, Varchar2 p_class, Boolean _p_mode, Number _p_self) {
        
        Boolean p_mode = _p_mode != null ? _p_mode : new Boolean(true);
        Number p_self = _p_self != null ? _p_self : new Number(0);
        
        Number i = new Number();
        Number j = new Number();
        Number p = new Number();
        Number n = new Number();
        Boolean b = new Boolean();
        Varchar2 cls = new Varchar2();
        Varchar2 str = new Varchar2();
        Varchar2 cid = new Varchar2();
        ru.fentetec.platform.core.packages.lib.CLASS_INFO_T cl = new ru.fentetec.platform.core.packages.lib.CLASS_INFO_T();
        ru.fentetec.platform.core.packages.lib.ATTR_INFO_T atr = new ru.fentetec.platform.core.packages.lib.ATTR_INFO_T();
        ru.fentetec.platform.core.packages.lib.TABLE_INFO_T tbl = new ru.fentetec.platform.core.packages.lib.TABLE_INFO_T();
        ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T col = new ru.fentetec.platform.core.packages.lib.COLUMN_INFO_T();
        // Both output tables are cleared first, so an unknown class returns them empty.
        p_quals.delete();
        p_types.delete();
        if (Boolean.not(class_exist(p_class, cl)).booleanValue()) {
            return;
        }
        // The id type follows the same rule as find_attr for "%id": numeric only for a non-kernel,
        // id-keyed class with no key attribute, and refstring otherwise.
        if (!cl.KERNEL.booleanValue() && pk_is_id(cl.CLASS_ID).booleanValue()
                && !Boolean.not(cl.KEY_ATTR.isNull()).booleanValue()) {
            cid.assign(constant.generic_number);
        } else {
            cid.assign(constant.refstring);
        }
        // OBJECT has only the four pseudo fields.
        if (cl.CLASS_ID.eq(constant.object).booleanValue()) {
            ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
            ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
            ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
            ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
            ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
        } else {
            // Column mode runs when p_mode is FALSE or bit 8 of p_self is set. It walks the class
            // and then its ancestors through class_cols.
            if (!p_mode.booleanValue() || !standard.bitand(p_self, new Number(8)).eq(0).booleanValue()) {
                cls.assign(cl.CLASS_ID);
                n.assign(0);
                i.assign(0);
                while (true) {
                    // b records whether the current class has its own table (distance 0). It
                    // decides how system columns and mapped columns are treated.
                    b.assign(table_exist(cls, tbl).booleanValue() && tbl.DISTANCE.eq(0).booleanValue());
                    // A class's columns are loaded once and then read from class_cols.
                    if (Boolean.not(class_cols.exists(cls)).booleanValue()) {
                        fill_class_cols(cls, tbl, col);
                    }
                    // Reading starts at 2, just after the leading ';' of the ";n1;n2;" list.
                    p.assign(2);
                    while (true) {
                        // j is the ';' that ends the current number. A result of 0 means this
                        // class's list has been read to the end.
                        j.assign(standard.instr((Varchar2) class_cols.get(cls), new Varchar2(";"), p));
                        if (j.eq(0).booleanValue()) {
                            // With p_mode FALSE only the class itself is listed. An own table adds
                            // CLASS_ID and ID just below the lowest key; a class with nothing
                            // listed gets a single " " entry of type boolstring.
                            if (Boolean.not(p_mode).booleanValue()) {
                                if (b.booleanValue()) {
                                    j.assign(standard.nvl((Number) p_quals.first(), new Number(1)).subtract(new Number(1)));
                                    ((Varchar2) p_quals.get(j, true)).assign("CLASS_ID.%class");
                                    ((Varchar2) p_types.get(j, true)).assign(constant.refstring);
                                    j.assign(j.subtract(new Number(1)));
                                    ((Varchar2) p_quals.get(j, true)).assign("ID.%id");
                                    ((Varchar2) p_types.get(j, true)).assign(cid);
                                } else if (p_quals.count().eq(0).booleanValue()) {
                                    ((Varchar2) p_quals.get(new Number(1), true)).assign(" ");
                                    ((Varchar2) p_types.get(new Number(1), true)).assign(constant.boolstring);
                                }
                                return;
                            }
                            // After the class, each ancestor is read in turn (i counts the
                            // levels). Reaching OBJECT or a null parent appends the pseudo fields
                            // and ends.
                            cls.assign(class_parent(cls));
                            if (!cls.isNull().booleanValue() && !cls.eq(constant.object).booleanValue()) {
                                i.assign(i.add(1));
                                break;
                            }
                            ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                            ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
                            ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
                            ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
                            ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
                            return;
                        }
                        // The number between the separators is the col_types key of the next
                        // column.
                        p.assign(standard.substr((Varchar2) class_cols.get(cls), p, j.subtract(p)).toNumber());
                        col.assign(col_types.get(p));
                        p.assign(j.add(1));
                        // skip columns excluded by the p_self flags
                        if (!standard.bitand(p_self, new Number(2)).eq(0).booleanValue()
                                && (!Boolean.not(col.FLAGS.like("P%")).booleanValue()
                                || !col.MAPPED_ID.isNull().booleanValue() && !col.MAPPED_ID.eq(constant.object).booleanValue())
                                || !standard.bitand(p_self, new Number(4)).eq(0).booleanValue()
                                && !Boolean.not(col.FLAGS.like("A%")).booleanValue()) {
                            continue;
                        }
                        // Bit 2 skips primary ("P%") columns and columns mapped from a class other
                        // than OBJECT. Bit 4 skips "A%" columns. Columns passing both checks are
                        // then judged below.
                        if (b.booleanValue()) {
                            j.assign(0);
                            // System columns whose qualifier equals their column name are not
                            // listed as ordinary fields. In p_mode FALSE, COLLECTION_ID and
                            // STATE_ID are placed at keys -1 and 0, with STATE_ID kept at 0.
                            if (col.QUAL.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("CLASS_ID"), new Varchar2("COLLECTION_ID"), new Varchar2("STATE_ID")}).booleanValue() && col.QUAL.eq(col.COL_NAME).booleanValue()) {
                                if (Boolean.not(p_mode).booleanValue()) {
                                    if (col.QUAL.eq("COLLECTION_ID").booleanValue()) {
                                        if (p_quals.exists(new Number(0)).booleanValue() && ((Varchar2) p_quals.get(new Number(0))).eq("STATE_ID.%state").booleanValue()) {
                                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                                            ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                                        } else {
                                            ((Varchar2) p_quals.get(new Number(0), true)).assign("COLLECTION_ID.%collection");
                                            ((Varchar2) p_types.get(new Number(0), true)).assign(constant.collection);
                                        }
                                    } else if (col.QUAL.eq("STATE_ID").booleanValue()) {
                                        if (p_quals.exists(new Number(0)).booleanValue() && ((Varchar2) p_quals.get(new Number(0))).eq("COLLECTION_ID.%collection").booleanValue()) {
                                            ((Varchar2) p_quals.get(Number.minus(1), true)).assign((Varchar2) p_quals.get(new Number(0)));
                                            ((Varchar2) p_types.get(Number.minus(1), true)).assign((Varchar2) p_types.get(new Number(0)));
                                        }
                                        ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                                        ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                                    }
                                }
                            } else if (Boolean.not(p_mode).booleanValue()) {
                                // p_mode FALSE lists every other column on a class with its own
                                // table.
                                j.assign(1);
                            } else if (standard.bitand(p_self, new Number(1)).eq(0).booleanValue() && col.MAPPED_ID.isNull().booleanValue()
                                    || standard.bitand(p_self, new Number(1)).gt(0).booleanValue() && i.eq(0).booleanValue()) {
                                // In p_mode TRUE, without bit 1 only unmapped columns are listed;
                                // with bit 1, only columns of the class itself (level 0) are
                                // listed.
                                j.assign(1);
                            }
                        } else {
                            // A class without its own table lists all its record fields.
                            j.assign(1);
                        }
                        // Boolean columns are reported as boolstring; all others use their self
                        // class.
                        if (j.gt(0).booleanValue()) {
                            n.assign(n.add(1));
                            ((Varchar2) p_quals.get(n, true)).assign(col.COL_NAME.concat(".").concat(col.QUAL));
                            if (col.BASE_ID.eq(constant.generic_boolean).booleanValue()) {
                                ((Varchar2) p_types.get(n, true)).assign(constant.boolstring);
                                continue;
                            }
                            ((Varchar2) p_types.get(n, true)).assign(col.SELF_CLASS_ID);
                        }
                    }
                }
            }
            // Attribute mode applies only to structures. It walks ".ANCESTORS.CLASS." from the
            // farthest ancestor down to the class itself.
            if (cl.BASE_ID.eq(constant.structure).booleanValue()) {
                n.assign(0);
                i.assign(2);
                // get_parents is called without the class check, and the class itself is added
                // last, so its own attributes come after inherited ones.
                str.assign(get_parents(cl.CLASS_ID, Boolean.FALSE).concat(cl.CLASS_ID).concat("."));
                while (true) {
                    // p is the dot that ends the next class name. 0 means every class has been
                    // read, and the pseudo fields are added before returning.
                    p.assign(standard.instr(str, new Varchar2("."), i));
                    if (p.eq(0).booleanValue()) {
                        ((Varchar2) p_quals.get(new Number(0), true)).assign("STATE_ID.%state");
                        ((Varchar2) p_types.get(new Number(0), true)).assign(constant.refstring);
                        ((Varchar2) p_quals.get(Number.minus(1), true)).assign("COLLECTION_ID.%collection");
                        ((Varchar2) p_types.get(Number.minus(1), true)).assign(constant.collection);
                        ((Varchar2) p_quals.get(Number.minus(2), true)).assign("CLASS_ID.%class");
                        ((Varchar2) p_types.get(Number.minus(2), true)).assign(constant.refstring);
                        ((Varchar2) p_quals.get(Number.minus(3), true)).assign("ID.%id");
                        ((Varchar2) p_types.get(Number.minus(3), true)).assign(cid);
                        return;
                    }
                    // i moves past the dot to the start of the next name.
                    cls.assign(standard.substr(str, i, p.subtract(i)));
                    i.assign(p.add(1));
                    // Attribute lists are loaded on first use. atr serves only as scratch for
                    // fill_class_attrs.
                    if (Boolean.not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
                        fill_class_attrs(cls, atr);
                    }
                    p.assign(1);
                    while (true) {
                        // Each "pos:idx;" pair is read by finding ':' and then ';'. "*n;" markers
                        // contain no ':' and are passed over.
                        j.assign(standard.instr((Varchar2) staticDataCache.getClassesAttributes().get(cls), new Varchar2(":"), p));
                        if (j.eq(0).booleanValue()) {
                            break;
                        }
                        p.assign(j.add(1));
                        j.assign(standard.instr((Varchar2) staticDataCache.getClassesAttributes().get(cls), new Varchar2(";"), p));
                        if (j.eq(0).booleanValue()) {
                            break;
                        }
                        // The number between ':' and ';' is the attribute's index in the class
                        // attribute map.
                        p.assign(standard.substr((Varchar2) staticDataCache.getClassesAttributes().get(cls), p, j.subtract(p)).toNumber());
                        atr.assign((ru.fentetec.platform.core.packages.lib.ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(p.getLongValue()));
                        p.assign(j);
                        // Bit 1 skips inherited attributes, bit 2 skips attributes whose flags
                        // equal primary_attr, and bit 4 skips method attributes.
                        if (!standard.bitand(p_self, new Number(1)).eq(0).booleanValue() && !cls.eq(cl.CLASS_ID).booleanValue()
                                || !standard.bitand(p_self, new Number(2)).eq(0).booleanValue()
                                && !standard.nvl(atr.FLAGS, new Varchar2("0")).ne(constant.primary_attr).booleanValue()
                                || !standard.bitand(p_self, new Number(4)).eq(0).booleanValue()
                                && !standard.nvl(atr.FLAGS, new Varchar2("0")).ne(constant.method_attribute).booleanValue()) {
                            continue;
                        }
                        // Attribute entries take keys 1, 2, ... in list order and use the C_
                        // prefix on the column part.
                        n.assign(n.add(1));
                        ((Varchar2) p_quals.get(n, true)).assign(new Varchar2("C_").concat(atr.ATTR_ID).concat(".").concat(atr.ATTR_ID));
                        ((Varchar2) p_types.get(n, true)).assign(atr.SELF_CLASS_ID);
                    }
                }
            }
            ((Varchar2) p_quals.get(new Number(1), true)).assign(" ");
            ((Varchar2) p_types.get(new Number(1), true)).assign(cl.CLASS_ID);
        }
    }

    /**
     * Applies standard.replace to each element on its own, so a match must lie within a single
     * element.
     */
    @Override
    public void replace_buf(constant.DefstringTable p_buf, Varchar2 p_search, Varchar2 _p_replace) {
        // A null replacement removes every occurrence of p_search.
        Varchar2 p_replace = _p_replace != null ? _p_replace : Null.toVarchar2();
        Number i = new Number((Number) p_buf.first());
        while (Boolean.not(i.isNull()).booleanValue()) {
            ((Varchar2) p_buf.get(i, true)).assign(standard.replace((Varchar2) p_buf.get(i), p_search, p_replace));
            i.assign((Number) p_buf.next(i));
        }
    }

    /**
     * StringTable form of the same replacement.
     */
    public void replace_buf(constant.StringTable p_buf, Varchar2 p_search, Varchar2 _p_replace) {
        Varchar2 p_replace = _p_replace != null ? _p_replace : Null.toVarchar2();
        Number i = new Number((Number) p_buf.first());
        while (Boolean.not(i.isNull()).booleanValue()) {
            ((Varchar2) p_buf.get(i, true)).assign(standard.replace((Varchar2) p_buf.get(i), p_search, p_replace));
            i.assign((Number) p_buf.next(i));
        }
    }


    /**
     * Tells whether the class, or the classes row for p_id, has has_instances equal to
     * constant.yes.
     */
    public Boolean has_instances(Varchar2 p_id, Boolean _p_class) {
        Boolean p_class = (_p_class != null) ?
                _p_class : new Boolean(true);
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        // Class mode answers from the cached description; the other mode reads the classes table
        // directly, bypassing the cache.
        if(p_class.booleanValue()) {
            if(class_exist(p_id, v_info).booleanValue()) {
                return standard.nvl(v_info.HAS_INSTANCES
                        .eq(constant.yes), Boolean.FALSE);
            }
            return Boolean.FALSE;
        }

        // An unknown id returns FALSE, and a null value counts as FALSE.
        SqlCursor _sql = cursorProvider.get();
        _sql.prepare("select m.has_instances from classes m where m.id = ?");
        _sql.setVarchar2(1, p_id);
        _sql.open(true);
        try {
            if(!_sql.fetch()) {
                return Boolean.FALSE;
            }
            _sql.getVarchar2(1, v_info.HAS_INSTANCES);
        } finally {
            _sql.close();
        }

        return standard.nvl(v_info.HAS_INSTANCES
                .eq(constant.yes), Boolean.FALSE);
    }

    /**
     * Returns the field object itself, not a copy, so the caller sees later changes made by
     * getClassInfo.
     */
    @Override
    public Boolean process_types_with_rowid() {
        return type_with_rowid_exists;
    }

    /**
     * Position 13 of the class flags equal to "1" means the class has children.
     */
    public Boolean has_childs(Varchar2 p_class) {
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        if(class_exist(p_class, v_info).booleanValue()) {
            return standard.substr(v_info.FLAGS, new Number(13),
                    new Number(1)).eq("1");
        }
        return Boolean.FALSE;
    }

    /**
     * Position 3 of the class flags is checked with check_class_flags, using the same modes as
     * has_collection_id.
     */
    public Boolean has_state_id(Varchar2 p_class, Boolean p_self) {
        CLASS_INFO_T v_info = new CLASS_INFO_T();

        if(class_exist(p_class, v_info).booleanValue()) {
            return check_class_flags(standard.substr(v_info.FLAGS,
                    new Number(3), new Number(1)), p_self);
        }
        return Boolean.FALSE;
    }

    /**
     * Returns "1" for PARTITION tables, "2" for PARTVIEW and "0" for anything else, including
     * classes without a table.
     */
    @Override
    public Varchar2 has_partitions(Varchar2 p_class) {
        TABLE_INFO_T v_info = new TABLE_INFO_T();

        if(table_exist(p_class, v_info).booleanValue()) {
            // PARAM_GROUP comes straight from the class table row, not from the feature mask that
            // qual_column builds.
            if(v_info.PARAM_GROUP.eq("PARTITION")
                    .booleanValue()) {
                return new Varchar2("1");
            }
            if(v_info.PARAM_GROUP.eq("PARTVIEW")
                    .booleanValue()) {
                return new Varchar2("2");
            }
        }

        return new Varchar2("0");
    }

    /**
     * Makes sure the class's attribute list is loaded. p_attr receives the entry with the highest
     * index, whatever it is, and callers use it only as scratch.
     */
    private void fill_class_attrs(Varchar2 cls,
                                  ATTR_INFO_T p_attr) {
        // A loaded class returns at once. The highest entry may be a pseudo attribute added by
        // find_attr.
        if(staticDataCache.getClassesAttributes().exists(cls).booleanValue()) {
            if(staticDataCache
                    .getClassAttributeInfo(cls).size() > 0) {
                p_attr.assign((ATTR_INFO_T) (staticDataCache.getClassAttributeInfo(cls).lastEntry().getValue()));
            }
            return;
        }

        // Loading runs inside the cache's fill, and fillClassAttributes checks again whether the
        // class is listed.
        staticDataCache.fill(() -> fillClassAttributes(cls, p_attr));
    }

    // The cached class entry is a list of "position:index;" items; "*index;" marks the default attribute.
    private void fillClassAttributes(Varchar2 cls, ATTR_INFO_T p_attr) {
        // A class already listed, even with an empty ";" list, is never queried again.
        if(staticDataCache.getClassesAttributes().exists(cls).booleanValue()) {
            return;
        }
        // The list starts as ";" before the query, so even a class with no attributes counts as
        // loaded from then on.
        staticDataCache.getClassesAttributes().get(cls, true).assign(";");
        Number n = new Number();
        // New indexes continue after any pseudo attributes already registered. If "%id" took index
        // 1, attributes A and B at positions 1 and 2 give ";1:2;2:3;".
        n.assign(staticDataCache.getLastClassAttributeIndex(cls).longValue());

        SqlCursor _sql = cursorProvider.get();
        // Rows come in position order, with attr_id breaking ties, which fixes the order later
        // used by get_fields and get_class_attrs.
        _sql.prepare("select attr_id, self_class_id, name, required, position from class_attributes where class_id = ? order by position, attr_id");
        _sql.setVarchar2(1, cls);
        _sql.open(true);
        try {
            while(_sql.fetch()) {
                ATTR_INFO_T attr;
                attr = new ATTR_INFO_T();
                attr.DISTANCE.assign(0);
                attr.CLASS_ID.assign(cls);
                _sql.getVarchar2(1, attr.ATTR_ID);
                _sql.getVarchar2(2, attr.SELF_CLASS_ID);
                _sql.getVarchar2(3, attr.NAME);
                _sql.getVarchar2(4, attr.FLAGS);
                _sql.getNumber(5, attr.POSITION);
                attr.METHOD_ID.assign(VARCHAR2_NULL);
                // For method attributes the method with the same short name and the
                // method-attribute flag is looked up. Code 100 leaves METHOD_ID null; other errors
                // propagate.
                if(attr.FLAGS.eq(constant.method_attribute)
                        .booleanValue()) {
                    try {
                        SqlCursor _sql_;
                        _sql_ = cursorProvider.get();
                        _sql_.prepare("select id from methods where class_id = ? and short_name = ? and flags = ?");
                        _sql_.setVarchar2(1, cls);
                        _sql_.setVarchar2(2, attr.ATTR_ID);
                        _sql_.setVarchar2(3, constant.method_attribute);
                        _sql_.open(true);
                        try {
                            _sql_.fetchExactlyOne();
                            _sql_.getVarchar2(1, attr.METHOD_ID);
                        } finally {
                            _sql_.close();
                        }
                    } catch(CoreRuntimeException _e) {
                        if(!_e.equalsTo(100)) {
                            throw _e;
                        }
                    }
                }
                // Each attribute gets the next index, its index and distance 0 are cached under
                // "CLASS.ATTR", and "pos:idx;" is appended to the class list.
                n.assign(n.add(1));

                Number idx = new Number(n);
                staticDataCache.getClassAttributeInfo(cls).put(idx.getLongValue(), attr);
                staticDataCache.getAttributesIndexes().get(cls.concat(".").concat(attr.ATTR_ID), true).assign(idx);
                staticDataCache.getAttributesDistances().get(cls.concat(".").concat(attr.ATTR_ID), true).assign(0);
                staticDataCache.getClassesAttributes().get(cls)
                        .assign(staticDataCache.getClassesAttributes().get(cls)
                                .concat(attr.POSITION.toVarchar2())
                                .concat(":")
                                .concat(idx.toVarchar2())
                                .concat(";"));
                // p_attr ends up as the last attribute loaded.
                p_attr.assign(attr);
            }
        } finally {
            _sql.close();
        }
    }

    /**
     * Appends the attributes of a class, and unless p_self is TRUE those of its ancestors, to
     * p_attrs with DISTANCE 0, 1, 2 and so on.
     */
    public void get_class_attrs(ATTR_INFO_TBL_T p_attrs, Varchar2 p_class, Boolean p_self) {
        CLASS_INFO_T v_type = new CLASS_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        Varchar2 v_cls = new Varchar2();
        Number n = new Number();
        Number i = new Number();
        Number j = new Number();
        Number d = new Number();

        // Entries go after the current last key, so repeated calls accumulate.
        n.assign(standard.nvl(p_attrs.last(), new Number(0)));
        if(Boolean.not(class_exist(p_class, v_type)).booleanValue()) {
            return;
        }
        v_cls.assign(v_type.CLASS_ID);
        // A scalar or array class adds its single pseudo attribute, found through find_attr with a
        // null id, and stops.
        if(v_type.BASE_ID.ne(constant.structure).booleanValue()) {
            if(find_attr(Null.toVarchar2(), v_cls, v_attr, v_type).booleanValue()) {
                p_attrs.get(n.add(1), true).assign(v_attr);
            }
            return;
        }

        // d is the inheritance distance written into each copied attribute.
        d.assign(0);
        while(true) {
            // Lists are loaded on demand for each class in the chain.
            if(Boolean.not(staticDataCache.getClassesAttributes()
                    .exists(v_cls)).booleanValue()) {
                fill_class_attrs(v_cls, v_attr);
            }
            i.assign(1);
            while(true) {
                // Each "pos:idx;" pair yields an index. The "*n;" marker has no ':' and is passed
                // over.
                j.assign(standard.instr(staticDataCache.getClassesAttributes().get(v_cls),
                        new Varchar2(":"), i));
                if(j.eq(0).booleanValue()) {
                    break;
                }
                i.assign(j.add(1));
                j.assign(standard.instr(staticDataCache.getClassesAttributes().get(v_cls),
                        new Varchar2(";"), i));
                if(j.eq(0).booleanValue()) {
                    break;
                }
                i.assign(standard.substr(staticDataCache.getClassesAttributes().get(v_cls),
                        i, j.subtract(i)).toNumber());
                // The record is copied into v_attr and then into the next key, so the cached
                // record is not changed when DISTANCE is set.
                v_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(v_cls).get(i.getLongValue()));
                i.assign(j);
                n.assign(n.add(1));
                v_attr.DISTANCE.assign(d);
                p_attrs.get(n, true).assign(v_attr);
            }

            // p_self limits the result to the class itself.
            if(p_self.booleanValue()) {
                return;
            }
            // v_type is reloaded for each parent by class_exist, so PARENT_ID climbs one level per
            // pass. The walk stops at OBJECT or at an unknown class.
            v_cls.assign(v_type.PARENT_ID);
            if(v_cls.isNull().booleanValue() ||
                    v_cls.eq(constant.object).booleanValue() ||
                    Boolean.not(class_exist(v_cls, v_type)).booleanValue()) {
                break;
            }
            d.assign(d.add(1));
        }
    }

    /**
     * Ranks attribute types for find_def_attr; lower weight wins. Strings and numbers weigh their
     * position, memo +1000000, reference +2000000, collection +3000000, date +4000000, structure
     * +5000000, and any other base a flat 10000000. A number at position 5 (weight 5) therefore
     * beats a reference at position 1 (2000001).
     */
    private Number get_weight(Varchar2 p_base, Number p_pos) {
        if(p_base.in(new Varchar2[]{
                constant.generic_string,
                constant.generic_number,
                constant2.generic_nstring}).booleanValue()) {
            return p_pos;
        }
        if(p_base.eq(constant.memo).booleanValue() ||
                p_base.eq(constant2.nmemo).booleanValue()) {
            return p_pos.add(1000000);
        }
        if(p_base.eq(constant.reference).booleanValue()) {
            return p_pos.add(2000000);
        }
        if(p_base.eq(constant.collection).booleanValue()) {
            return p_pos.add(3000000);
        }
        if(p_base.eq(constant.generic_date).booleanValue()) {
            return p_pos.add(4000000);
        }
        if(p_base.eq(constant.structure).booleanValue()) {
            return p_pos.add(5000000);
        }
        return new Number(10000000);
    }

    /**
     * Picks the default attribute of a class and returns its index (0 when there is none). p_attr
     * receives the attribute, and p_dbtype the attribute's type. The choice is cached as a "*n;"
     * marker in the class's attribute list.
     */
    public Number find_def_attr(Varchar2 p_class_id, ATTR_INFO_T p_attr,
                                CLASS_INFO_T p_dbtype, Boolean p_parents) {
        Varchar2 str = new Varchar2();
        Varchar2 cls = new Varchar2();
        Number d = new Number();
        Number i = new Number();
        Number j = new Number();
        Number n = new Number();
        Number w = new Number();
        Number p = new Number();

        // An unknown class returns 0 with p_attr cleared.
        if(Boolean.not(class_exist(p_class_id, p_dbtype)).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }

        // A scalar or array class has a default attribute only when p_parents is null. In that
        // case it is the value itself at position 1.
        if(p_dbtype.BASE_ID.ne(constant.structure).booleanValue()) {
            if(p_parents.isNull_booleanValue()) {
                p_attr.CLASS_ID.assign(p_dbtype.CLASS_ID);
                p_attr.ATTR_ID.assign(" ");
                p_attr.METHOD_ID.assign(VARCHAR2_NULL);
                p_attr.SELF_CLASS_ID.assign(p_dbtype.CLASS_ID);
                p_attr.NAME.assign(p_dbtype.NAME);
                p_attr.POSITION.assign(1);
                p_attr.DISTANCE.assign(0);
                p_attr.FLAGS.assign("0");
                return new Number(1);
            } else {
                p_attr.assign((ATTR_INFO_T) null);
                return new Number(0);
            }
        }

        // The class's attribute list is needed both for the marker check and for the weight scan.
        cls.assign(p_dbtype.CLASS_ID);
        if(Boolean.not(staticDataCache.getClassesAttributes().exists(cls)).booleanValue()) {
            fill_class_attrs(cls, p_attr);
        }

        // A "*n;" marker records an earlier choice. The number after "*" is read up to the next
        // ';'.
        p.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(";*")));
        if(p.gt(0).booleanValue()) {
            p.assign(p.add(2));
            p.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls), p,
                    standard.instr(staticDataCache.getClassesAttributes().get(cls),
                            new Varchar2(";"), p).subtract(p)).toNumber());
            if(staticDataCache.getClassAttributeInfo(cls).containsKey(p.getLongValue())) {
                p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(p.getLongValue()));
                str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
                // A cached choice is used only if its type still resolves. DISTANCE is taken from
                // the cached distance when that is not null.
                if(class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
                    if(staticDataCache.getAttributesDistances().exists(str).booleanValue() &&
                            Boolean.not(staticDataCache
                                    .getAttributesDistances().get(str).isNull()).booleanValue()) {
                        p_attr.DISTANCE.assign(staticDataCache.getAttributesDistances().get(str));
                    }
                    return p;
                }
                // A cached choice whose type no longer resolves is marked "not found" and the
                // method returns 0.
                staticDataCache.getAttributesDistances().get(str, true).assign(NUMBER_NULL);
            } else {
                // The marker pointed at an index missing from the attribute map, so p_dbtype is
                // cleared as well.
                p_dbtype.assign((CLASS_INFO_T) null);
            }
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }

        // w starts at 10000000, the weight of unranked types, so such an attribute can never win
        // because the comparison below is strictly less.
        n.assign(0);
        d.assign(0);
        w.assign(10000000);
        // With parents enabled (null counts as TRUE), the parent's default is the first candidate,
        // and its distance is increased by 1.
        if(standard.nvl(p_parents, Boolean.TRUE).booleanValue() &&
                p_dbtype.PARENT_ID.ne(constant.object).booleanValue()) {
            str.assign(p_dbtype.PARENT_ID);
            // The recursive call overwrites p_attr and p_dbtype with the parent's choice and its
            // type.
            i.assign(find_def_attr(str, p_attr, p_dbtype, p_parents));
            if(i.gt(0).booleanValue()) {
                // The weight uses BASE_CLASS_ID of the attribute's type, which class_exist has
                // just loaded into p_dbtype.
                j.assign(get_weight(p_dbtype.BASE_CLASS_ID, p_attr.POSITION));
                // Ties keep the earlier candidate, so a parent's default beats an own attribute of
                // equal weight.
                if(j.lt(w).booleanValue()) {
                    w.assign(j);
                    n.assign(i);
                    d.assign(p_attr.DISTANCE.add(1));
                }
            }
        }

        // The scan starts after the leading ';' and reads each "pos:idx;" pair.
        p.assign(2);
        while(true) {
            j.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(":"), p));
            if(j.eq(0).booleanValue()) {
                break;
            }
            p.assign(j.add(1));
            j.assign(standard.instr(staticDataCache.getClassesAttributes().get(cls), new Varchar2(";"), p));
            if(j.eq(0).booleanValue()) {
                break;
            }
            i.assign(standard.substr(staticDataCache.getClassesAttributes().get(cls),
                    p, j.subtract(p)).toNumber());
            p.assign(j.add(1));
            p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(i.getLongValue()));
            // Only attributes whose type resolves compete. An own attribute that wins resets the
            // distance to 0.
            if(class_exist(p_attr.SELF_CLASS_ID, p_dbtype).booleanValue()) {
                j.assign(get_weight(p_dbtype.BASE_CLASS_ID, p_attr.POSITION));
                // Example: own attributes NAME (string, position 2) and LINK (reference, position
                // 1) weigh 2 and 2000001, so NAME becomes the default.
                if(j.lt(w).booleanValue()) {
                    w.assign(j);
                    n.assign(i);
                    d.assign(0);
                }
            } else {
                // Attributes with unresolved types are cached as "not found" under their
                // "CLASS.ATTR" key.
                staticDataCache.getAttributesDistances()
                        .get(cls.concat(".").concat(p_attr.ATTR_ID), true).assign(NUMBER_NULL);
            }
        }
        // The winning index is looked up in this class's map. A winner whose type does not resolve
        // is discarded.
        if(n.gt(0).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) staticDataCache.getClassAttributeInfo(cls).get(n.getLongValue()));
            p_attr.DISTANCE.assign(d);
            str.assign(cls.concat(".").concat(p_attr.ATTR_ID));
            // This last class_exist call leaves p_dbtype describing the chosen attribute's type.
            if(Boolean.not(class_exist(p_attr.SELF_CLASS_ID, p_dbtype)).booleanValue()) {
                n.assign(0);
            }
        }
        if(n.eq(0).booleanValue()) {
            p_attr.assign((ATTR_INFO_T) null);
            return new Number(0);
        }
        // The choice is cached as distance, index and a "*n;" marker, so the next call takes the
        // fast path above.
        staticDataCache.getAttributesDistances().get(str, true).assign(d);
        staticDataCache.getAttributesIndexes().get(str, true).assign(n);
        staticDataCache.getClassesAttributes().get(cls, true)
                .assign(staticDataCache.getClassesAttributes().get(cls)
                        .concat("*").concat(n.toVarchar2()).concat(";"));
        return n;
    }

    /**
     * Builds the dotted path of default attributes down through nested structures, for example
     * "ADDR.CITY". Returns null when no default exists at some level.
     */
    public Varchar2 get_def_qual(Varchar2 p_class_id, CLASS_INFO_T p_dbtype, Boolean p_parents) {
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        Varchar2 v_qual = new Varchar2();
        Number i = new Number();

        if(find_def_attr(p_class_id, v_attr, p_dbtype, p_parents).gt(0).booleanValue()) {
            // After find_def_attr, p_dbtype describes the chosen attribute's type. A structure
            // type is followed one more level.
            if(p_dbtype.BASE_ID.eq(constant.structure).booleanValue()) {
                // A nested structure without a default makes the whole path null, because control
                // falls through to the final return.
                v_qual.assign(get_def_qual(v_attr.SELF_CLASS_ID, p_dbtype, p_parents));
                if(Boolean.not(v_qual.isNull()).booleanValue()) {
                    return v_attr.ATTR_ID.concat(".")
                            .concat(v_qual);
                }
            } else {
                // A scalar, reference or collection attribute ends the path with its own id.
                return v_attr.ATTR_ID;
            }
        }
        return Null.toVarchar2();
    }


    /**
     * Loads a class's columns into col_types, col_idxs and class_cols. It reads table columns when
     * the class has its own table and record fields otherwise. p_col is a reused scratch record
     * whose fields carry over from one row to the next unless reassigned.
     */
    private void fill_class_cols(Varchar2 cls, TABLE_INFO_T p_tbl, COLUMN_INFO_T p_col) {
        ru.fentetec.platform.core.runtime.type.Number col_no = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean cached_flag = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 param_suffix = new Varchar2();

        ((Varchar2) class_cols.get(cls, true)).assign(";");
        p_col.CLASS_ID.assign(cls);
        // Numbering continues after the highest existing key, so numbers stay unique across all
        // classes.
        col_no.assign(col_types.last());
        // DISTANCE 0 means the class's own table, whose columns come from class_tab_columns.
        if (p_tbl.DISTANCE.eq(0).booleanValue()) {
            p_col.TBL_NAME.assign(p_tbl.TABLE_NAME);
            // cached_flag is TRUE for CACHED > 1, FALSE for CACHED < -1 and stays null in between.
            // A null flag makes every column's last feature character "1".
            if (p_tbl.CACHED.gt(1).booleanValue()) {
                cached_flag.assign(true);
            } else if (p_tbl.CACHED.lt(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
                cached_flag.assign(false);
            }
            // param_suffix is "1" for PARTITION, "2" for PARTVIEW and "0" otherwise. It becomes
            // the fifth feature character.
            if (p_tbl.PARAM_GROUP.eq("PARTITION").booleanValue()) {
                param_suffix.assign("1");
            } else if (p_tbl.PARAM_GROUP.eq("PARTVIEW").booleanValue()) {
                param_suffix.assign("2");
            } else {
                param_suffix.assign("0");
            }
            // Local row holder for the query's ten columns. The query results are read into it
            // before being copied onto p_col.
            class c_rowtype {
                public final ru.fentetec.platform.core.runtime.type.Number pos = new ru.fentetec.platform.core.runtime.type.Number();
                public final Varchar2 qual = new Varchar2();
                public final Varchar2 column_name = new Varchar2();
                public final Varchar2 self_class_id = new Varchar2();
                public final Varchar2 base_class_id = new Varchar2();
                public final Varchar2 target_class_id = new Varchar2();
                public final Varchar2 mapped_from = new Varchar2();
                public final Varchar2 not_cached = new Varchar2();
                public final Varchar2 props = new Varchar2();
                public final Varchar2 flags = new Varchar2();

                public c_rowtype() {
                }

                public void assign(c_rowtype other) {
                    pos.assign(other.pos);
                    qual.assign(other.qual);
                    column_name.assign(other.column_name);
                    self_class_id.assign(other.self_class_id);
                    base_class_id.assign(other.base_class_id);
                    target_class_id.assign(other.target_class_id);
                    mapped_from.assign(other.mapped_from);
                    not_cached.assign(other.not_cached);
                    props.assign(other.props);
                    flags.assign(other.flags);
                }
            }

            c_rowtype row = new c_rowtype();
            SqlCursor sql = cursorProvider.get();
            // props joins static, def and logging padded to two characters. With def '1' and the
            // others null that is "0100".
            sql.prepare("select nvl(qual_pos, position) pos, qual, column_name, self_class_id, base_class_id, target_class_id, mapped_from, not_cached, nvl(static, '0') || nvl(def, '0') || lpad(nvl(logging, '0'), 2, '0') props, flags from class_tab_columns where class_id = ? and deleted = '0' order by 1");
            sql.setVarchar2(1, cls);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    sql.getNumber(1, row.pos);
                    sql.getVarchar2(2, row.qual);
                    sql.getVarchar2(3, row.column_name);
                    sql.getVarchar2(4, row.self_class_id);
                    sql.getVarchar2(5, row.base_class_id);
                    sql.getVarchar2(6, row.target_class_id);
                    sql.getVarchar2(7, row.mapped_from);
                    sql.getVarchar2(8, row.not_cached);
                    sql.getVarchar2(9, row.props);
                    sql.getVarchar2(10, row.flags);

                    p_col.QUAL.assign(row.qual);
                    p_col.COL_NAME.assign(row.column_name);
                    p_col.SELF_CLASS_ID.assign(row.self_class_id);
                    p_col.BASE_ID.assign(row.base_class_id);
                    p_col.TARGET_ID.assign(row.target_class_id);
                    p_col.MAPPED_ID.assign(row.mapped_from);
                    // The last feature character is "1" when cached_flag is null. When not_cached
                    // is null it is "0" for a cached table and "1" otherwise; any other not_cached
                    // value is used as given.
                    if (cached_flag.isNull_booleanValue()) {
                        p_col.FEATURES.assign("1");
                    } else if (row.not_cached.isNull_booleanValue()) {
                        if (cached_flag.booleanValue()) {
                            p_col.FEATURES.assign("0");
                        } else {
                            p_col.FEATURES.assign("1");
                        }
                    } else {
                        p_col.FEATURES.assign(row.not_cached);
                    }
                    // FEATURES is props, then the partition suffix, then the cache character. The
                    // example above on an unpartitioned table with CACHED 0 gives "010001".
                    p_col.FEATURES.assign(row.props.concat(param_suffix).concat(p_col.FEATURES));
                    // Primary key fields (flags matching PATTERN_CKEY_ATTR_REQUIRED) and null
                    // flags become "0". Any other flags have their dots removed.
                    if (row.flags.isNull_booleanValue() || is_pk_field(row.flags).eq(new Varchar2("1")).booleanValue()) {
                        p_col.FLAGS.assign("0");
                    } else {
                        p_col.FLAGS.assign(standard.replace(row.flags, new Varchar2(".")));
                    }
                    p_col.POSITION.assign(row.pos);
                    // Each column gets the next number, a "CLASS:QUAL" index entry and a place in
                    // the class's ";n;" list.
                    col_no.assign(col_no.add(1));
                    col_types.get(col_no, true).assign(p_col);
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(cls.concat(":").concat(row.qual), true)).assign(col_no);
                    ((Varchar2) class_cols.get(cls, true)).assign(((Varchar2) class_cols.get(cls)).concat(col_no.toVarchar2()).concat(";"));
                }
            } finally {
                sql.close();
            }
        } else {
            // Without an own table the class's record fields are loaded instead, with no table, no
            // mapping and features "000000".
            p_col.TBL_NAME.assign(VARCHAR2_NULL);
            p_col.MAPPED_ID.assign(VARCHAR2_NULL);
            p_col.FEATURES.assign("000000");
            class c_rowtype {
                public final ru.fentetec.platform.core.runtime.type.Number position = new ru.fentetec.platform.core.runtime.type.Number();
                public final Varchar2 qual = new Varchar2();
                public final Varchar2 field = new Varchar2();
                public final Varchar2 self_class_id = new Varchar2();
                public final Varchar2 base_class_id = new Varchar2();
                public final Varchar2 target_class_id = new Varchar2();
                public final Varchar2 flags = new Varchar2();

                public c_rowtype() {
                }

                public void assign(c_rowtype other) {
                    position.assign(other.position);
                    qual.assign(other.qual);
                    field.assign(other.field);
                    self_class_id.assign(other.self_class_id);
                    base_class_id.assign(other.base_class_id);
                    target_class_id.assign(other.target_class_id);
                    flags.assign(other.flags);
                }
            }

            c_rowtype row = new c_rowtype();
            SqlCursor sql = cursorProvider.get();
            // Record field rows are ordered by position. Their flags are treated like column
            // flags, but without the primary-key exception.
            sql.prepare("select position, qual, field, self_class_id, base_class_id, target_class_id, flags from class_rec_fields where class_id = ? order by 1");
            sql.setVarchar2(1, cls);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    sql.getNumber(1, row.position);
                    sql.getVarchar2(2, row.qual);
                    sql.getVarchar2(3, row.field);
                    sql.getVarchar2(4, row.self_class_id);
                    sql.getVarchar2(5, row.base_class_id);
                    sql.getVarchar2(6, row.target_class_id);
                    sql.getVarchar2(7, row.flags);

                    p_col.QUAL.assign(row.qual);
                    p_col.COL_NAME.assign(row.field);
                    p_col.SELF_CLASS_ID.assign(row.self_class_id);
                    p_col.BASE_ID.assign(row.base_class_id);
                    p_col.TARGET_ID.assign(row.target_class_id);
                    if (row.flags.isNull_booleanValue()) {
                        p_col.FLAGS.assign("0");
                    } else {
                        p_col.FLAGS.assign(standard.replace(row.flags, new Varchar2(".")));
                    }
                    p_col.POSITION.assign(row.position);
                    col_no.assign(col_no.add(1));
                    col_types.get(col_no, true).assign(p_col);
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(cls.concat(":").concat(row.qual), true)).assign(col_no);
                    ((Varchar2) class_cols.get(cls, true)).assign(((Varchar2) class_cols.get(cls)).concat(col_no.toVarchar2()).concat(";"));
                }
            } finally {
                sql.close();
            }
        }
    }

    /**
     * Returns "1" when the flags text is not null and matches PATTERN_CKEY_ATTR_REQUIRED,
     * otherwise "0".
     */
    private Varchar2 is_pk_field(Varchar2 p_str) {
        return rtl().bool_char(ru.fentetec.platform.core.runtime.type.Boolean.not(p_str.isNull()).and(standard.regexp_like(p_str, PATTERN_CKEY_ATTR_REQUIRED)), new Varchar2("1"), new Varchar2("0"));
    }

    /**
     * Finds the column for a qualifier on a class or its ancestors. p_mapped bits: 8 allows
     * classes without their own table, 4 restricts the search to the class itself, and 1 or 2 skip
     * mapped or unmapped columns so the search moves up.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean find_column(Varchar2 p_class_id, Varchar2 p_qual,
            ru.fentetec.platform.core.runtime.type.Number p_mapped, TABLE_INFO_T p_tbl, COLUMN_INFO_T p_col) {
        Varchar2 cls = new Varchar2(p_class_id);
        Varchar2 idx = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number mapped_flags = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean need_lookup = new ru.fentetec.platform.core.runtime.type.Boolean();

        if (cls.isNull_booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        // The key is "CLASS:QUAL", with a null qualifier read as " ".
        idx.assign(cls.concat(":").concat(standard.nvl(p_qual, new Varchar2(" "))));
        if (col_idxs.exists(idx).booleanValue()) {
            mapped_flags.assign((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx));
        }
        // A cached key answers directly, but still honours bit 8 (a column with no table) and bit
        // 4 (a column owned by another class).
        if (mapped_flags.gt(0).booleanValue() && col_types.exists(mapped_flags).booleanValue()) {
            p_col.assign(col_types.get(mapped_flags));
            mapped_flags.assign(standard.nvl(p_mapped, new ru.fentetec.platform.core.runtime.type.Number(0)));
            if (p_col.TBL_NAME.isNull().booleanValue() && standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)).eq(0).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            } else if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(4)).ne(0).booleanValue() && p_col.CLASS_ID.ne(cls).booleanValue()) {
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }
            // need_lookup FALSE means p_col already holds a candidate column.
            need_lookup.assign(false);
        } else {
            // Without a cached key, the class's table row decides whether its columns can be
            // loaded here.
            mapped_flags.assign(standard.nvl(p_mapped, new ru.fentetec.platform.core.runtime.type.Number(0)));
            // table_exist also fills p_tbl, which fill_class_cols needs for the table name and
            // features.
            need_lookup.assign(table_exist(cls, p_tbl));
            // Columns are loaded when bit 8 is set or the class has its own table. Otherwise the
            // search goes straight to the parent.
            if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)).ne(0).booleanValue() || need_lookup.booleanValue() && p_tbl.DISTANCE.eq(0).booleanValue()) {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(cls)).booleanValue()) {
                    fill_class_cols(cls, p_tbl, p_col);
                }
                if (col_idxs.exists(idx).booleanValue()) {
                    p_col.assign(col_types.get((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx)));
                    need_lookup.assign(false);
                } else {
                    need_lookup.assign(true);
                }
            } else {
                // No usable columns on this class, so the loop below starts with the parent.
                need_lookup.assign(true);
            }
        }
        // Each pass either accepts p_col or moves one class up.
        do {
            if (need_lookup.booleanValue()) {
                // Bit 4 forbids moving to a parent.
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(4)).ne(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                // The parent is searched recursively with only bit 8 passed on. The mapped-column
                // checks below are then applied here to the column it returns.
                cls.assign(class_parent(cls));
                if (cls.isNull().booleanValue() || cls.eq(constant.object).booleanValue() ||
                        ru.fentetec.platform.core.runtime.type.Boolean.not(find_column(cls, p_qual, standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(8)), p_tbl, p_col)).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                // The parent's column number is stored under this class's key, so later calls
                // answer from the cache.
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(col_idxs.exists(idx)).booleanValue()) {
                    ((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(idx, true)).assign((ru.fentetec.platform.core.runtime.type.Number) col_idxs.get(
                            cls.concat(":").concat(standard.nvl(p_qual, new Varchar2(" ")))));
                }
            }

            // An unmapped column is accepted unless bit 2 is set.
            if (p_col.MAPPED_ID.isNull_booleanValue()) {
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(2)).eq(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else {
                // A column mapped from OBJECT is always accepted.
                if (p_col.MAPPED_ID.eq(constant.object).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
                // A column mapped from another class is accepted only when bits 1 and 2 are both
                // clear.
                if (standard.bitand(mapped_flags, new ru.fentetec.platform.core.runtime.type.Number(3)).eq(0).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            }
            // A rejected column sends the loop on to the next parent.
            need_lookup.assign(true);
        } while (true);
    }

    /**
     * Same as qual_column_f, but the outputs are assigned directly, so they must not be Java null.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean qual_column$0(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column,
                                        Varchar2 p_features, Varchar2 p_mapped_valist_arg) {
        Varchar2 p_mapped = p_mapped_valist_arg != null ? p_mapped_valist_arg : Null.toVarchar2();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();

        p_table.assign(VARCHAR2_NULL);
        p_column.assign(VARCHAR2_NULL);
        p_features.assign(VARCHAR2_NULL);
        // p_mapped goes through the same FMXX conversion as in qual_column_f.
        if (find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_tbl, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".")
                    .concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".").concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    /**
     * Variant of qual_column in which '%' qualifiers are first tried as pseudo attributes through
     * find_attr before the raw name is used.
     */
    @Override
    public void qual_column$1(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_table, Varchar2 p_column,
                                    Varchar2 p_features, Varchar2 p_mapped_valist_arg) {
        Varchar2 p_mapped = p_mapped_valist_arg != null ? p_mapped_valist_arg : Null.toVarchar2();
        TABLE_INFO_T v_info = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        CLASS_INFO_T v_dbtype = new CLASS_INFO_T();

        p_table.assign(VARCHAR2_NULL);
        p_column.assign(VARCHAR2_NULL);
        p_features.assign(VARCHAR2_NULL);

        ru.fentetec.platform.core.runtime.type.Boolean proc_ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        // proc_ok is TRUE unless the qualifier starts with '%'. A null qualifier also counts as
        // TRUE through nvl.
        proc_ok.assign(standard.nvl(standard.ascii(p_qual).ne(proc), ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        // A real qualifier found through find_column fills all three outputs and returns.
        if (proc_ok.booleanValue() && find_column(p_class_id, p_qual, standard.to_number(p_mapped, new Varchar2("FMXX")), v_info, v_col).booleanValue()) {
            p_table.assign(v_col.TBL_NAME);
            p_column.assign(v_col.COL_NAME);
            p_features.assign(v_col.BASE_ID.concat(".").concat(v_col.TARGET_ID).concat(".")
                    .concat(v_col.FEATURES).concat(v_col.FLAGS).concat(".")
                    .concat(v_col.SELF_CLASS_ID).concat(".").concat(v_col.CLASS_ID));
            return;
        } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(proc_ok).booleanValue() ||
                standard.nvl(p_mapped, new Varchar2("0")).ne("1").booleanValue() && p_qual.eq("CLASS_ID").booleanValue()) {
            // As in qual_column, a class without a table falls back to "OBJECTS".
            if (table_exist(p_class_id, v_info).booleanValue()) {
                p_table.assign(v_info.TABLE_NAME);
            } else {
                p_table.assign("OBJECTS");
            }
            // the table's own param group, kept before it is replaced by the feature mask
            Varchar2 table_group = new Varchar2(v_info.PARAM_GROUP);
            // Same mask as qual_column: "..0000000." outside CACHED -1 to 1, and "..0000010."
            // inside that range or when CACHED is null.
            if (v_info.CACHED.gt(1).booleanValue() || v_info.CACHED.lt(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
                v_info.PARAM_GROUP.assign("..0000000.");
            } else {
                v_info.PARAM_GROUP.assign("..0000010.");
            }
            // Partitioned tables set character 7 of the mask to '1' and PARTVIEW tables to '2'.
            if (table_group.eq("PARTITION").booleanValue()) {
                v_info.PARAM_GROUP.assign(new Varchar2("..00001").concat(standard.substr(v_info.PARAM_GROUP, new ru.fentetec.platform.core.runtime.type.Number(8))));
            } else if (table_group.eq("PARTVIEW").booleanValue()) {
                v_info.PARAM_GROUP.assign(new Varchar2("..00002").concat(standard.substr(v_info.PARAM_GROUP, new ru.fentetec.platform.core.runtime.type.Number(8))));
            }
            // CLASS_ID becomes the quoted class id on a class's own table. The features are
            // wrapped in generic_string.
            if (proc_ok.booleanValue()) {
                if (v_info.TABLE_NAME.ne("OBJECTS").booleanValue()) {
                    p_column.assign(new Varchar2("'").concat(p_class_id).concat("'"));
                } else {
                    p_column.assign(p_qual);
                }
                v_info.PARAM_GROUP.assign(constant.generic_string.concat(v_info.PARAM_GROUP).concat(constant.generic_string));
            } else {
                // '%' qualifiers are looked up as attributes first.
                proc_ok.assign(find_attr(p_qual, p_class_id, v_attr, v_dbtype));
                // A pseudo attribute (negative position) uses its column name, so "%state" yields
                // "STATE_ID". No features are set for it in this branch.
                if (proc_ok.booleanValue() && v_attr.POSITION.lt(0).booleanValue()) {
                    p_column.assign(v_attr.NAME);
                } else {
                    // Otherwise the '%' is stripped. "%ROWID" is wrapped in ole and the qualifier
                    // itself, and any other name in generic_number.
                    p_column.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(2)));
                    if (p_qual.eq("%ROWID").booleanValue()) {
                        v_info.PARAM_GROUP.assign(constant.ole.concat(v_info.PARAM_GROUP).concat(p_qual));
                    } else {
                        v_info.PARAM_GROUP.assign(constant.generic_number.concat(v_info.PARAM_GROUP).concat(constant.generic_number));
                    }
                }
            }
            // p_features is set only here and in the find_column branch; qualifiers matching
            // neither condition leave all three outputs null.
            p_features.assign(v_info.PARAM_GROUP.concat(".").concat(p_class_id));
        }
    }


    /**
     * Tells whether a qualifier maps to a real column. On success it rewrites p_qual to
     * "CLASS.COLUMN", or to "OBJECT.COLUMN" for fields kept on OBJECTS.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean field_exist(Varchar2 p_qual, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_tbl)
    {
        Varchar2 v_qual = new Varchar2();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        ru.fentetec.platform.core.runtime.type.Number m = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        {
            // A null class has no fields.
            if (p_class.isNull_booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            // "%id" and "%class" map to ID and CLASS_ID with b null, meaning they always live on
            // OBJECT. Other '%' names become NAME_ID with b TRUE, so "%state" becomes "STATE_ID".
            // Plain names set b FALSE.
            if (standard.ascii(p_qual).eq(proc).booleanValue()) {
                if (p_qual.eq("%id").booleanValue()) {
                    v_qual.assign("ID");
                    b.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                } else if (p_qual.eq("%class").booleanValue()) {
                    v_qual.assign("CLASS_ID");
                    b.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                } else {
                    v_qual.assign(standard.upper(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(2))).concat("_ID"));
                    b.assign(true);
                }
            } else {
                v_qual.assign(p_qual);
                b.assign(false);
            }
            // In table mode, pseudo names resolve to OBJECT straight away. Plain names are
            // searched with mask 8, which also accepts classes without their own table.
            if (p_tbl.booleanValue()) {
                if (standard.nvl(b, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
                    p_qual.assign(new Varchar2("OBJECT.").concat(v_qual));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                } else if (find_column(p_class, v_qual, new ru.fentetec.platform.core.runtime.type.Number(8), v_tbl, v_col).booleanValue()) {
                    p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else if (table_exist(p_class, v_tbl).booleanValue() && v_tbl.DISTANCE.eq(0).booleanValue()) {
                // On a class's own table plain names use mask 4 and system names mask 6, which
                // also skips unmapped columns. ID and CLASS_ID answer with OBJECT without a
                // lookup.
                m.assign(4);
                if (b.isNull_booleanValue()) {
                    p_qual.assign(new Varchar2("OBJECT.").concat(v_qual));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
                if (b.booleanValue()) m.assign(6);
                if (find_column(p_class, v_qual, m, v_tbl, v_col).booleanValue()) {
                    p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                }
            } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(b).booleanValue() && find_column(p_class, v_qual, new ru.fentetec.platform.core.runtime.type.Number(12), v_tbl, v_col).booleanValue()) {
                p_qual.assign(v_col.CLASS_ID.concat(".").concat(v_col.COL_NAME));
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            // Reached when nothing matched. p_qual then still holds its original value.
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    /**
     * Reverse lookup: given a column name, finds the qualifier that maps to it and writes it into
     * p_qual. System columns come back as '%' names.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean qual_exist(Varchar2 p_qual, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_self) {
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        Varchar2 v_cls = new Varchar2();
        Varchar2 v_idx = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        {
            if (p_class.isNull_booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            // ID, CLASS_ID, STATE_ID, COLLECTION_ID and ROWID are system names, except when the
            // name starts with "C_".
            if (standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(2)).ne("C_").booleanValue()
                    && p_qual.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("CLASS_ID"), new Varchar2("STATE_ID"), new Varchar2("COLLECTION_ID"), new Varchar2("ROWID")}).booleanValue())
            {
                b.assign(true);
            }
            // On a class's own table, ID and ROWID become "%id" and "%rowid" and CLASS_ID becomes
            // "%class" at once. Without an own table, system names do not exist.
            if (table_exist(p_class, v_tbl).booleanValue() && v_tbl.DISTANCE.eq(0).booleanValue()) {
                if (b.booleanValue()) {
                    if (p_qual.in(new Varchar2[]{new Varchar2("ID"), new Varchar2("ROWID")}).booleanValue()) {
                        p_qual.assign(new Varchar2("%").concat(standard.lower(p_qual)));
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    } else if (p_qual.eq("CLASS_ID").booleanValue()) {
                        p_qual.assign("%class");
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    }
                }
            } else if (b.booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            // Other names are searched in each class's "CLASS:QUAL" index keys, starting with the
            // class itself.
            v_cls.assign(p_class);
            while (true) {
                // v_tbl comes from the last table_exist call, which is why that call is made at
                // the end of each pass even though its result is unused.
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(v_cls)).booleanValue()) fill_class_cols(v_cls, v_tbl, v_col);
                // next() on "CLASS:" returns the first key of this class, and the loop continues
                // while keys still match "CLASS:_%".
                v_idx.assign(col_idxs.next(v_cls.concat(":")));
                while (v_idx.like(v_cls.concat(":_%")).booleanValue()) {
                    // A match takes the qualifier from the key after the class name.
                    if (col_types.get(col_idxs.get(v_idx)).COL_NAME.eq(p_qual).booleanValue()) {
                        p_qual.assign(standard.substr(v_idx, standard.length(v_cls).add(1)));
                        // System columns found this way become lower-case '%' names without "_ID",
                        // so "STATE_ID" becomes "%state".
                        if (b.booleanValue()) p_qual.assign(new Varchar2("%").concat(standard.lower(standard.replace(p_qual, new Varchar2("_ID")))));
                        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
                    }
                    v_idx.assign(col_idxs.next(v_idx));
                }
                // p_self stops after the class itself. Otherwise the search climbs until OBJECT.
                if (p_self.booleanValue()) break;
                v_cls.assign(class_parent(v_cls));
                if (v_cls.isNull().booleanValue() || v_cls.eq(constant.object).booleanValue()) break;
                // The call refreshes v_tbl for the parent's fill_class_cols on the next pass; its
                // result is not needed.
                if (table_exist(v_cls, v_tbl).booleanValue()) {
                }
            }
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    /**
     * Appends the column descriptors of a class, and unless p_self is TRUE those of its ancestors,
     * to p_cols in col_types order.
     */
    public void get_class_columns(COLUMN_INFO_TBL_T p_cols, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Boolean p_self) {
        CLASS_INFO_T v_typ = new CLASS_INFO_T();
        COLUMN_INFO_T v_col = new COLUMN_INFO_T();
        TABLE_INFO_T v_tbl = new TABLE_INFO_T();
        Varchar2 v_cls = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        {
            // Entries go after p_cols' current last key.
            n.assign(p_cols.last());
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_class, v_typ)).booleanValue()) return;
            v_cls.assign(v_typ.CLASS_ID);
            while (true) {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_cols.exists(v_cls)).booleanValue()) {
                    // table_exist is called only to fill v_tbl before fill_class_cols reads it.
                    if (table_exist(v_cls, v_tbl).booleanValue()) {
                    }
                    fill_class_cols(v_cls, v_tbl, v_col);
                }
                // Reading starts after the leading ';' of the ";n1;n2;" list.
                i.assign(2);
                while (true) {
                    // Each number between separators is a col_types key, copied into the next key
                    // of p_cols.
                    j.assign(standard.instr(class_cols.get(v_cls), new Varchar2(";"), i));
                    if (j.eq(0).booleanValue()) break;
                    i.assign(standard.substr(class_cols.get(v_cls), i, j.subtract(i)).toNumber());
                    n.assign(n.add(1));
                    p_cols.get(n, true).assign(col_types.get(i));
                    i.assign(j.add(1));
                }
                // p_self limits the result to the class itself.
                if (p_self.booleanValue()) break;
                // v_typ is reloaded for each parent by class_exist, so PARENT_ID climbs one level
                // per pass.
                v_cls.assign(v_typ.PARENT_ID);
                if (v_cls.isNull().booleanValue() ||
                        v_cls.eq(constant.object).booleanValue() || ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(v_cls, v_typ)).booleanValue())
                {
                    break;
                }
            }
        }
    }

    /**
     * Returns the name and key of a partition of a class. The partition list is read from
     * class_partitions once per class and cached in class_parts.
     */
    @Override
    public void get_partition(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Number p_key, Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position)
    {
        if (p_position == null) p_position = Null.toNumber();
        ru.fentetec.platform.core.runtime.type.Number v_cur = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number v_pos = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean v_mirr = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 v_idx = new Varchar2();
        // Local holder for one class_partitions row.
        class c_rowtype {
            public final ru.fentetec.platform.core.runtime.type.Number partition_position = new ru.fentetec.platform.core.runtime.type.Number();
            public final Varchar2 partition_name = new Varchar2();
            public final ru.fentetec.platform.core.runtime.type.Number partition_key = new ru.fentetec.platform.core.runtime.type.Number();
            public final Varchar2 mirror = new Varchar2();

            public void assign(c_rowtype other) {
                partition_position.assign(other.partition_position);
                partition_name.assign(other.partition_name);
                partition_key.assign(other.partition_key);
                mirror.assign(other.mirror);
            }
        }
        try {
            {
                // Outputs are cleared first, so a class without partitions returns nulls.
                p_name.assign(VARCHAR2_NULL);
                p_key.assign(NUMBER_NULL);
                // The cached count stored under the bare class id comes first. A count of 0 means
                // the class has no partitions.
                if (class_parts.exists(p_class_id).booleanValue()) {
                    v_cur.assign(class_parts.get(p_class_id).toNumber());
                    if (v_cur.eq(0).booleanValue()) return;
                } else {
                    { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select nvl(max(partition_position), 0) from class_partitions where class_id = ?"); _sql.setVarchar2(1, p_class_id); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getNumber(1, v_cur); } finally { _sql.close(); } };
                    // The count is cached before the rows are read, so a class without partitions
                    // is never queried again.
                    class_parts.get(p_class_id, true).assign(v_cur.toVarchar2());
                    if (v_cur.eq(0).booleanValue()) return;
                    c_rowtype c = new c_rowtype();
                    { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select partition_position, partition_name, partition_key, mirror from class_partitions where class_id = ? and partition_position is not null "); _sql.setVarchar2(1, p_class_id); _sql.open(true); try { while (_sql.fetch()) { _sql.getNumber(1, c.partition_position); _sql.getVarchar2(2, c.partition_name); _sql.getNumber(3, c.partition_key); _sql.getVarchar2(4, c.mirror);
                    // Each position is cached as "key.mirror.name", for example "200.M2.P2" under
                    // "ACC.2".
                    class_parts.get(p_class_id.concat(".").concat(c.partition_position.toVarchar2()), true).assign(c.partition_key.toVarchar2().concat(".").concat(c.mirror).concat(".").concat(c.partition_name));
                }} finally { _sql.close(); } };
                }
                // A null or zero position means the last partition. Negative positions count back
                // from the last, so -1 with 3 partitions gives 2.
                v_pos.assign(standard.nvl(p_position, new ru.fentetec.platform.core.runtime.type.Number(0)));
                if (v_pos.le(0).booleanValue()) {
                    // Positions at or below -1000, or above 1000, ask for the mirror name. 1000 is
                    // removed (or added) before the position is used.
                    if (v_pos.le(ru.fentetec.platform.core.runtime.type.Number.minus(1000)).booleanValue()) {
                        v_pos.assign(v_pos.add(1000));
                        v_mirr.assign(true);
                    }
                    v_pos.assign(v_cur.add(v_pos));
                } else if (v_pos.gt(1000).booleanValue()) {
                    v_pos.assign(v_pos.subtract(new ru.fentetec.platform.core.runtime.type.Number(1000)));
                    v_mirr.assign(true);
                }
                // The position is clamped to the range 1 to count, so out-of-range requests return
                // the first or last partition.
                if (v_pos.lt(1).booleanValue()) v_pos.assign(1);
                if (v_pos.gt(v_cur).booleanValue()) v_pos.assign(v_cur);
                v_idx.assign(p_class_id.concat(".").concat(v_pos.toVarchar2()));
                if (class_parts.exists(v_idx).booleanValue()) {
                    // The last partition always reports key 1000. Other positions parse the key
                    // from the text before the first dot.
                    if (v_pos.eq(v_cur).booleanValue()) {
                        p_key.assign(1000);
                        if (v_mirr.booleanValue()) v_pos.assign(standard.instr(class_parts.get(v_idx), new Varchar2(".")));
                    } else {
                        v_pos.assign(standard.instr(class_parts.get(v_idx), new Varchar2(".")));
                        p_key.assign(standard.substr(class_parts.get(v_idx), new ru.fentetec.platform.core.runtime.type.Number(1), v_pos.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))).toNumber());
                    }
                    // v_cur is reused here for the last dot in the entry. The name follows it, and
                    // the mirror lies between the first and last dots.
                    v_cur.assign(standard.instr(class_parts.get(v_idx), new Varchar2("."), ru.fentetec.platform.core.runtime.type.Number.minus(1)));
                    if (v_mirr.booleanValue()) {
                        // A non-empty mirror name is returned with a '#' prefix. Position 1002 in
                        // the example above gives "#M2"; an empty mirror falls back to the normal
                        // name.
                        p_name.assign(standard.substr(class_parts.get(v_idx), v_pos.add(1), v_cur.subtract(v_pos).subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(p_name.isNull()).booleanValue()) {
                            p_name.assign(new Varchar2("#").concat(p_name));
                            return;
                        }
                    }
                    // The normal name is the text after the last dot: "P2" for position 2.
                    p_name.assign(standard.substr(class_parts.get(v_idx), v_cur.add(1)));
                }
            }
        } catch (CoreRuntimeException _e) {
            // Code -6502 clears both outputs. Any other error propagates.
            if (_e.equalsTo(-6502)) {
            p_name.assign(VARCHAR2_NULL);
            p_key.assign(NUMBER_NULL);
        
            } else { throw _e; }
        }
    }

    /**
     * Returns only the partition name. A Java null position means the last partition.
     */
    public Varchar2 partition_name(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position) {
        if (p_position == null) p_position = Null.toNumber();
        Varchar2 v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number v_key = new ru.fentetec.platform.core.runtime.type.Number();
        {
            get_partition(v_name, v_key, p_class_id, p_position);
            return v_name;
        }
    }

    /**
     * Returns only the partition key. The last partition reports 1000.
     */
    public ru.fentetec.platform.core.runtime.type.Number partition_key(Varchar2 p_class_id, ru.fentetec.platform.core.runtime.type.Number p_position) {
        if (p_position == null) p_position = Null.toNumber();
        Varchar2 v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number v_key = new ru.fentetec.platform.core.runtime.type.Number();
        {
            get_partition(v_name, v_key, p_class_id, p_position);
            return v_key;
        }
    }

    /**
     * Fills p_method by method id with the same derived fields as method_exist. A missing row
     * raises the fetchExactlyOne error, which find_method turns into FALSE.
     */
    @Override
    public void desc_method(Varchar2 p_id, METHOD_INFO_T p_method) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        Varchar2 v_arch = new Varchar2();
        Varchar2 v_src = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean v_getpack = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        {
            // The sign of the incoming FEATURES decides package versus short name, so it is read
            // before the query overwrites FEATURES with text_type.
            if (p_method.FEATURES.lt(0).booleanValue()) v_getpack.assign(false);
            { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select name, short_name, ext_id, class_id, flags, result_class_id, package_name, text_type, propagate, src_id from methods where id = ?"); _sql.setVarchar2(1, p_id); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.NAME); _sql.getVarchar2(2, p_method.SNAME); _sql.getVarchar2(3, p_method.EXT_ID); _sql.getVarchar2(4, p_method.CLASS_ID); _sql.getVarchar2(5, p_method.FLAGS); _sql.getVarchar2(6, p_method.RESULT_ID); _sql.getVarchar2(7, p_method.PACKAGE); _sql.getNumber(8, p_method.FEATURES); _sql.getVarchar2(9, v_arch); _sql.getVarchar2(10, v_src); } finally { _sql.close(); } };
            // ID is not one of the selected columns, so it is set from the argument.
            p_method.ID.assign(p_id);
            // A method without a package borrows the package, or the short name, from its source
            // method. Without a source, the short-name mode copies SNAME into PACKAGE.
            if (p_method.PACKAGE.isNull().booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(v_src.isNull()).booleanValue()) {
                if (v_getpack.booleanValue()) { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select package_name from methods where id = ?"); _sql.setVarchar2(1, v_src); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.PACKAGE); } finally { _sql.close(); }
                } else { final SqlCursor _sql = cursorProvider.get(); _sql.prepare("select short_name from methods where id = ?"); _sql.setVarchar2(1, v_src); _sql.open(true); try { _sql.fetchExactlyOne(); _sql.getVarchar2(1, p_method.PACKAGE); } finally { _sql.close(); } }
            } else if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_getpack).booleanValue()) p_method.PACKAGE.assign(p_method.SNAME);
            // FEATURES becomes text_type & 3, plus 4 when propagate is "1", the same encoding as
            // method_exist.
            p_method.FEATURES.assign(standard.bitand(p_method.FEATURES, new ru.fentetec.platform.core.runtime.type.Number(3)));
            if (v_arch.eq("1").booleanValue()) p_method.FEATURES.assign(p_method.FEATURES.add(4));
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(p_method.RESULT_ID.isNull()).booleanValue() && class_exist(p_method.RESULT_ID, v_class).booleanValue()) {
                p_method.BASE_ID.assign(v_class.BASE_ID);
                p_method.CLASS_REF.assign(v_class.CLASS_REF);
                p_method.INTERFACE.assign(v_class.INTERFACE);
                // Array results are those whose base is collection or generic_table.
                p_method.IS_ARRAY.assign(v_class.BASE_ID.in(new Varchar2[]{constant.collection, constant.generic_table}));
            } else {
                p_method.BASE_ID.assign(VARCHAR2_NULL);
                p_method.CLASS_REF.assign(VARCHAR2_NULL);
                p_method.INTERFACE.assign(VARCHAR2_NULL);
                p_method.IS_ARRAY.assign(false);
            }
        }
    }

    /**
     * Wraps desc_method. Code 100 clears p_method and returns FALSE; any other error propagates.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean find_method(Varchar2 p_id, METHOD_INFO_T p_method) {
        try {
            {
                desc_method(p_id, p_method);
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
        } catch (CoreRuntimeException _e) {
            if (_e.equalsTo(100)) {   p_method.assign(null);
   return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        
            } else { throw _e; }
        }
    }


    // Builds a dot-separated list of all ancestors of the class, nearest last
    private void fill_parents(Varchar2 p_list, Varchar2 p_class) {
        // The list starts as "." so every name ends up enclosed in dots, as is_parent's ".P."
        // search requires.
        p_list.assign(".");

        class c_rowtype {
            public final Varchar2 parent_id = new Varchar2();

            public c_rowtype() {
            }

            public void assign(c_rowtype other) {
                parent_id.assign(other.parent_id);
            }
        }

        c_rowtype c = new c_rowtype();
        SqlCursor _sql = cursorProvider.get();

        // Only ancestors (distance > 0) are read, nearest first.
        _sql.prepare("select parent_id from class_relations cr where child_id = ? and distance > 0 order by distance");
        _sql.setVarchar2(1, p_class);
        _sql.open(true);

        try {
            while (_sql.fetch()) {
                _sql.getVarchar2(1, c.parent_id);
                // Each name is put in front, so parents at distance 1 (B) and 2 (A) give ".A.B.".
                p_list.assign(new Varchar2(".")
                        .concat(c.parent_id)
                        .concat(p_list));
            }
        } finally {
            _sql.close();
        }
    }

    /**
     * Finds the nearest class that both arguments descend from, or that one of them is, by
     * comparing their ".A.B." ancestor lists from the top.
     */
    public Varchar2 common_parent(Varchar2 p_class1, Varchar2 p_class2) {
        Varchar2 lst1 = new Varchar2(), lst2 = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number i1 = new ru.fentetec.platform.core.runtime.type.Number(),
                i2 = new ru.fentetec.platform.core.runtime.type.Number(),
                i = new ru.fentetec.platform.core.runtime.type.Number(),
                j = new ru.fentetec.platform.core.runtime.type.Number();
        // Equal classes are their own common parent.
        if (p_class1.eq(p_class2).booleanValue()) {
            return p_class1;
        }
        // i1 is the end of the first name in lst1. It is 0 when the class has no ancestors or is
        // unknown.
        lst1.assign(get_parents(p_class1, ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        i1.assign(standard.instr(lst1, new Varchar2("."), new ru.fentetec.platform.core.runtime.type.Number(2)));
        // If class2 is an ancestor of class1 it is the answer.
        if (i1.gt(0).booleanValue() && standard.instr(lst1, new Varchar2(".").concat(p_class2).concat(".")).gt(0).booleanValue()) {
            return p_class2;
        }
        // The same test is made in the other direction.
        lst2.assign(get_parents(p_class2, ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
        i2.assign(standard.instr(lst2, new Varchar2("."), new ru.fentetec.platform.core.runtime.type.Number(2)));
        if (i2.gt(0).booleanValue()) {
            if (standard.instr(lst2, new Varchar2(".").concat(p_class1).concat(".")).gt(0).booleanValue()) {
                return p_class1;
            }
        } else if (i1.eq(0).booleanValue()) {
            // Neither class has ancestors, so there is nothing to share.
            return Null.toVarchar2();
        }
        // The top ancestors must match before the walk starts. Otherwise the result is null.
        if (i1.eq(i2).booleanValue() && standard.substr(lst1, new ru.fentetec.platform.core.runtime.type.Number(2), i1.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))
                .eq(standard.substr(lst2, new ru.fentetec.platform.core.runtime.type.Number(2), i2.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))).booleanValue()) {
            // i marks the start of the current common name. Each pass extends the compared prefix
            // by one name.
            i.assign(2);
            while (true) {
                j.assign(i1.add(1));
                i1.assign(standard.instr(lst1, new Varchar2("."), j));
                i2.assign(standard.instr(lst2, new Varchar2("."), j));
                // The walk ends when either list runs out or the prefixes differ. ".A.B.C." and
                // ".A.B.D." share "A.B", so the result is "B".
                if (!i1.gt(0).booleanValue() || !i2.gt(0).booleanValue()
                        || !i1.eq(i2).booleanValue()
                        || !standard.substr(lst1, new ru.fentetec.platform.core.runtime.type.Number(2), i1.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))
                        .eq(standard.substr(lst2, new ru.fentetec.platform.core.runtime.type.Number(2), i2.subtract(new ru.fentetec.platform.core.runtime.type.Number(2)))).booleanValue()) {
                    // The answer is the last name of the longest common prefix.
                    return standard.substr(lst1, i, j.subtract(i).subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }

                i.assign(j);
            }
        }

        return Null.toVarchar2();
    }

    /**
     * Decides whether a value of p_child_class can be used where p_parent_class is expected. Both
     * classes must exist.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_compatible(Varchar2 p_parent_class, Varchar2 p_child_class) {
        CLASS_INFO_T v_parent = new CLASS_INFO_T(), v_child = new CLASS_INFO_T();
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_parent_class, v_parent)).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_child_class, v_child)).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }

        // Same base type: references need the child's target to descend from the parent's target,
        // collections compare their element classes recursively, and structure, ole and table
        // types need identical class ids.
        if (v_parent.BASE_ID.eq(v_child.BASE_ID).booleanValue()) {
            if (v_parent.BASE_ID.eq(constant.reference).booleanValue()) {
                return is_parent(v_parent.CLASS_REF, v_child.CLASS_REF, null);
            }
            if (v_parent.BASE_ID.eq(constant.collection).booleanValue()) {
                return is_compatible(v_parent.CLASS_REF, v_child.CLASS_REF);
            }
            if (v_parent.BASE_ID.in(new Varchar2[]{constant.structure, constant.ole, constant.generic_table}).booleanValue()) {
                return p_parent_class.eq(p_child_class);
            }
            // Other scalars with the same base, such as two number classes, are compatible.
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }

        // A memo and a string are compatible in either direction. Any other mix of base types is
        // not.
        if (v_parent.BASE_ID.eq(constant.memo).booleanValue()
                && v_child.BASE_ID.eq(constant.generic_string).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        if (v_child.BASE_ID.eq(constant.memo).booleanValue()
                && v_parent.BASE_ID.eq(constant.generic_string).booleanValue()) {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    /**
     * TRUE when the target class of p_referencing is p_referenced or one of its descendants.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_reference(Varchar2 p_referencing, Varchar2 p_referenced) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_referencing, v_class).booleanValue()) {
            return is_parent(v_class.CLASS_REF, p_referenced, null);
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    /**
     * Returns the class's initial state id, read from init_state_id, or null for an unknown class.
     */
    public Varchar2 class_state(Varchar2 p_class_id) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.STATE_ID;
        }
        return Null.toVarchar2();
    }

    /**
     * Returns the class's temp_type value, or null for an unknown class.
     */
    public Varchar2 class_temp_type(Varchar2 p_class_id) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        if (class_exist(p_class_id, v_class).booleanValue()) {
            return v_class.TEMP_TYPE;
        }
        return Null.toVarchar2();
    }

    /**
     * Follows a dotted qualifier path from a class and reports the final element's class, base and
     * target. With a separator it also builds a readable name. The return value is null on success
     * or an error message text naming the bad class or attribute.
     */
    @Override
    public Varchar2 qualprop(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_elem_class,
                             Varchar2 p_elem_base_class, Varchar2 p_elem_target_class, Varchar2 p_elem_name,
                             Varchar2 p_separator) {
        CLASS_INFO_T v_class = new CLASS_INFO_T();
        ATTR_INFO_T v_elem = new ATTR_INFO_T();
        Varchar2 v_qual = new Varchar2(), v_el = new Varchar2(), v_cls = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n_dot = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean v_sep = new ru.fentetec.platform.core.runtime.type.Boolean();
        // Outputs are cleared so an error leaves them null.
        p_elem_class.assign(VARCHAR2_NULL);
        p_elem_base_class.assign(VARCHAR2_NULL);
        p_elem_target_class.assign(VARCHAR2_NULL);
        // Trailing blanks are dropped. A qualifier of only blanks counts as empty but is still
        // treated as an explicit request, so the class name is added to the path name.
        v_qual.assign(standard.rtrim(p_qual));
        // A non-null separator switches on name building.
        v_sep.assign(ru.fentetec.platform.core.runtime.type.Boolean.not(p_separator.isNull()));

        // An empty path describes the class itself.
        if (v_qual.isNull_booleanValue()) {
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(p_class_id, v_class)).booleanValue()) {
                return message().get_text(new Varchar2("EXEC"), new Varchar2("BAD_CLASS_ID"), p_class_id, Varchar2.NULL, Varchar2.NULL);
            }
            // The class name is added only when the original qualifier was not null, that is, when
            // it was blanks.
            if (v_sep.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(p_qual.isNull()).booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_class.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_class.NAME));
                }
            }

            p_elem_class.assign(v_class.CLASS_ID);
            p_elem_base_class.assign(v_class.BASE_CLASS_ID);
            p_elem_target_class.assign(v_class.CLASS_REF);
            return Null.toVarchar2();
        }

        // A leading dot is dropped so that recursive calls, which pass ".REST", parse the same way
        // as the top call.
        n_dot.assign(standard.instr(v_qual, new Varchar2(".")));
        if (n_dot.eq(1).booleanValue()) {
            v_qual.assign(standard.substr(v_qual, new ru.fentetec.platform.core.runtime.type.Number(2)));
            n_dot.assign(standard.instr(v_qual, new Varchar2(".")));
        }
        // v_el is the first element. v_qual keeps the rest with its leading dot for the recursive
        // call.
        if (n_dot.gt(0).booleanValue()) {
            v_el.assign(standard.substr(v_qual, new ru.fentetec.platform.core.runtime.type.Number(1), n_dot.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
            v_qual.assign(standard.substr(v_qual, n_dot));
        } else {
            v_el.assign(v_qual);
            v_qual.assign(VARCHAR2_NULL);
        }

        // "CLS:ATTR" switches the class for this element. A ':' at position 1 is not treated as a
        // class switch.
        n_dot.assign(standard.instr(v_el, new Varchar2(":")));
        if (n_dot.gt(1).booleanValue()) {
            v_cls.assign(standard.substr(v_el, new ru.fentetec.platform.core.runtime.type.Number(1), n_dot.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
            v_el.assign(standard.substr(v_el, n_dot.add(1)));
        } else {
            v_cls.assign(p_class_id);
        }

        // The element's class must exist. Otherwise the message text for BAD_CLASS_ID is returned.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(class_exist(v_cls, v_class)).booleanValue()) {
            return message().get_text(new Varchar2("EXEC"), new Varchar2("BAD_CLASS_ID"), v_cls, Varchar2.NULL, Varchar2.NULL);
        }

        // For a structure the element is an attribute. Its name is added to the path, and the
        // search continues with the attribute's type.
        if (v_class.BASE_CLASS_ID.eq(new Varchar2("STRUCTURE")).booleanValue()) {
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(find_attr(v_el, v_class.CLASS_ID, v_elem, v_class)).booleanValue()) {
                return message().get_text(new Varchar2("CLS"), new Varchar2("BAD_CLASS_ATTR"), v_cls, v_el, Varchar2.NULL);
            }
            if (v_sep.booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_elem.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_elem.NAME));
                }
            }
            // Example: ACC with reference attribute CLIENT and qualifier "CLIENT.NAME" continues
            // with CLIENT's type and ".NAME". The reference step then moves to its target class,
            // where NAME is found.
            return qualprop(v_elem.SELF_CLASS_ID, v_qual, p_elem_class, p_elem_base_class,
                    p_elem_target_class, p_elem_name, p_separator);
        }

        // On a non-structure the element is not an attribute. A blank element stands for the value
        // itself and only adds the class name; a real element is put back in front of the rest of
        // the path.
        if (standard.rtrim(v_el).isNull_booleanValue()) {
            if (v_sep.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(v_el.isNull()).booleanValue()) {
                if (p_elem_name.isNull_booleanValue()) {
                    p_elem_name.assign(v_class.NAME);
                } else {
                    p_elem_name.assign(p_elem_name.concat(p_separator).concat(v_class.NAME));
                }
            }
        } else {
            if (v_qual.isNull_booleanValue()) {
                v_qual.assign(v_el);
            } else {
                v_qual.assign(v_el.concat(".").concat(v_qual));
            }
        }

        // References, collections and tables pass the remaining path to their target class.
        // Without a separator the name is set to the original qualifier.
        if (v_class.BASE_CLASS_ID.in(new Varchar2[]{new Varchar2("REFERENCE"), new Varchar2("COLLECTION"), new Varchar2("TABLE")}).booleanValue()) {
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_sep).booleanValue() && p_elem_name.isNull().booleanValue()) {
                p_elem_name.assign(p_qual);
            }

            return qualprop(v_class.CLASS_REF, v_qual, p_elem_class, p_elem_base_class, p_elem_target_class, p_elem_name, p_separator);
        }
        // A scalar type with path left over cannot go further, so the message text for
        // BAD_CLASS_ATTR is returned.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(v_qual.isNull()).booleanValue()) {
            return message().get_text(new Varchar2("CLS"), new Varchar2("BAD_CLASS_ATTR"), v_cls, v_qual, Varchar2.NULL);
        }
        p_elem_class.assign(v_class.CLASS_ID);
        p_elem_base_class.assign(v_class.BASE_CLASS_ID);
        p_elem_target_class.assign(v_class.CLASS_REF);
        return Null.toVarchar2();
    }

    /**
     * Returns the final element's class, or null when the path is invalid.
     */
    public Varchar2 qual_class(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(),
                v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_self;
        }
        return Null.toVarchar2();
    }

    /**
     * Returns the final element's base class, or null when the path is invalid.
     */
    public Varchar2 qual_base(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(),
                v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_base;
        }
        return Null.toVarchar2();
    }

    /**
     * Returns the readable path name built with the separator, default " ". It is returned even
     * when the path turns out invalid, in which case it holds the part built before the error.
     */
    @Override
    public Varchar2 qual_name(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 _p_separator) {
        Varchar2 p_separator = _p_separator != null ? _p_separator : new Varchar2(" ");
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(), v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, p_separator).isNull_booleanValue()) {
        }
        return v_name;
    }

    /**
     * Returns the final element's target class, or null when the path is invalid.
     */
    @Override
    public Varchar2 qual_target(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_name = new Varchar2(), v_self = new Varchar2(), v_base = new Varchar2(), v_targ = new Varchar2();
        if (qualprop(p_class_id, p_qual, v_self, v_base, v_targ, v_name, Null.toVarchar2()).isNull_booleanValue()) {
            return v_targ;
        }
        return Null.toVarchar2();
    }

    @Override
    public void correct_qual(Varchar2 p_class_id, Varchar2 p_qual) {
        Varchar2 v_qual = new Varchar2(), v_cls = new Varchar2(), v_base = new Varchar2(), v_name = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(),
                j = new ru.fentetec.platform.core.runtime.type.Number();
        // A qualifier without '@' is left as it is.
        i.assign(standard.instr(p_qual, new Varchar2("@")));
        if (standard.nvl(i, new ru.fentetec.platform.core.runtime.type.Number(0)).eq(0).booleanValue()) {
            return;
        }
        v_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
        // '@' at the start means the column belongs to p_class_id.
        if (v_qual.isNull_booleanValue()) {
            v_cls.assign(p_class_id);
        } else {
            j.assign(standard.instr(v_qual, new Varchar2("."), ru.fentetec.platform.core.runtime.type.Number.minus(1)));
            if (j.gt(0).booleanValue()) {
                // "PATH.@COL": the path before the dot is resolved with qualprop. v_cls is passed
                // as both class and target output and ends up holding the target class, which
                // qualprop assigns last.
                if (j.add(1).eq(i).booleanValue()) {
                    v_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
                    if (ru.fentetec.platform.core.runtime.type.Boolean.not(qualprop(p_class_id, v_qual, v_cls, v_base, v_cls, v_name, Null.toVarchar2()).isNull())
                            .booleanValue()) {
                        return;
                    }
                } else {
                    // Otherwise the text just before '@' must be ':' and the class is the name
                    // between the last dot and that ':'. For "A.CL:@X" the class is "CL".
                    if (!standard.instr(v_qual, new Varchar2(":"), ru.fentetec.platform.core.runtime.type.Number.minus(1)).add(1).eq(i).booleanValue()) {
                        return;
                    }
                    v_cls.assign(standard.substr(p_qual, j.add(1), i.subtract(j).subtract(new ru.fentetec.platform.core.runtime.type.Number(2))));
                }
            } else {
                // Without a dot, "CL:@X" takes the class from the start of the text.
                if (!standard.instr(v_qual, new Varchar2(":"), ru.fentetec.platform.core.runtime.type.Number.minus(1)).add(1).eq(i).booleanValue()) {
                    return;
                }
                v_cls.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(2))));
            }
        }
        if (v_cls.isNull_booleanValue()) {
            return;
        }
        // The column name runs from after '@' to the next dot, or to the end.
        j.assign(standard.instr(p_qual, new Varchar2("."), i.add(1)));
        if (j.gt(0).booleanValue()) {
            v_qual.assign(standard.substr(p_qual, i.add(1), j.subtract(i).subtract(new ru.fentetec.platform.core.runtime.type.Number(1))));
        } else {
            v_qual.assign(standard.substr(p_qual, i.add(1)));
        }
        // qual_exist replaces the column name with its qualifier. When the name cannot be found,
        // p_qual is left unchanged.
        if (qual_exist(v_qual, v_cls, ru.fentetec.platform.core.runtime.type.Boolean.FALSE).booleanValue()) {
            if (j.gt(0).booleanValue()) {
                // The remainder after the dot is corrected in the same class before being joined
                // back on.
                v_qual.assign(v_qual.concat(standard.substr(p_qual, j)));
                correct_qual(v_cls, v_qual);
            }
            // The '@' is dropped: the prefix before it is followed by the corrected qualifier, so
            // "CL:@COLNAME" becomes "CL:" plus the qualifier of COLNAME.
            p_qual.assign(standard.substr(p_qual, new ru.fentetec.platform.core.runtime.type.Number(1), i.subtract(new ru.fentetec.platform.core.runtime.type.Number(1))).concat(v_qual));
        }
    }

    /**
     * Maps a date to an operating timestamp: today gives the current time, an earlier day gives
     * today's midnight, and a later day gives today at 23:59:59.
     */
    public Date operating_date(Date p_date) {
        Date v_date = new Date(standard.sysdate()), v_trunc = new Date(standard.trunc(v_date));
        if (standard.trunc(p_date).eq(v_trunc).booleanValue()) {
            return v_date;
        }
        if (standard.trunc(p_date).lt(v_trunc).booleanValue()) {
            return v_trunc;
        }
        // The end of today is built by formatting today as YYYYMMDD and adding "235959".
        return standard.to_date(standard.to_char(v_trunc, new Varchar2("YYYYMMDD")).concat("235959"), new Varchar2("YYYYMMDDHH24MISS"));
    }

    /**
     * Same parsing as set_number_list, storing into an integer_table. Items that do not convert
     * are skipped.
     */
    public void set_index_list(Varchar2 p_list, constant.integer_table p_tbl, ru.fentetec.platform.core.runtime.type.Boolean _p_clear,
                               Varchar2 _p_char) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear = _p_clear != null ? _p_clear : new ru.fentetec.platform.core.runtime.type.Boolean(true);
        Varchar2 p_char = _p_char != null ? _p_char : Null.toVarchar2();
        Varchar2 v_str = new Varchar2(), v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1),
                new ru.fentetec.platform.core.runtime.type.Number(1))
        );
        ru.fentetec.platform.core.runtime.type.Number ii = new ru.fentetec.platform.core.runtime.type.Number(1),
                l = new ru.fentetec.platform.core.runtime.type.Number(standard.length(p_list)),
                j = new ru.fentetec.platform.core.runtime.type.Number(),
                i = new ru.fentetec.platform.core.runtime.type.Number(),
                jj = new ru.fentetec.platform.core.runtime.type.Number();
        // p_clear defaults to TRUE. FALSE appends after the current last key.
        if (p_clear.booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        } else {
            j.assign(standard.nvl((ru.fentetec.platform.core.runtime.type.Number) p_tbl.last(), new ru.fentetec.platform.core.runtime.type.Number(0)));
        }

        // The loop and separator handling match set_number_list: the first character of p_char,
        // default ','.
        while (ii.le(l).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if (i.gt(ii).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            } else if (i.eq(0).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            } else {
                v_str.assign(VARCHAR2_NULL);
            }

            // Entries that are not numbers are skipped
            try {
                jj.assign(standard.rtrim(standard.ltrim(v_str)).toNumber());
                j.assign(j.add(1));
                ((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(j, true)).assign(jj);
            } catch (CoreRuntimeException e) {
            }

            ii.assign(i.add(1));
        }
    }


    /**
     * Number form: trims each item, stores the numbers and skips values that do not convert.
     */
    public void set_refs_list(Varchar2 p_list, constant.NumberTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        // Only the first character of the separator counts, default ','.
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        Number r = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            try {
                r.assign(standard.rtrim(standard.ltrim(v_str)).toNumber());
                j.assign(j.add(1));
                ((Number)p_tbl.get(j, true)).assign(r);
            }
            catch (CoreRuntimeException e) {
            };
            ii.assign(i.add(1));
        };
    }

    /**
     * refstring form: every item is kept, trimmed, and an empty item between two separators is
     * stored as null.
     */
    public void set_refs_list(Varchar2 p_list, constant.refstring_table p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            // Unlike the numeric forms nothing is skipped, so keys stay aligned with item
            // positions: "A,,B" gives keys 1, 2 and 3.
            j.assign(j.add(1));
            ((Varchar2)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)));
            ii.assign(i.add(1));
        };
    }

    /**
     * DefstringTable form: splits on newline by default and keeps every trimmed item.
     */
    public void set_defs_list(Varchar2 p_list, constant.DefstringTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        // The default separator is nl, so a multi-line text becomes one element per line.
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, nl), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            j.assign(j.add(1));
            ((Varchar2)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)));
            ii.assign(i.add(1));
        };
    }

    /**
     * Splits a string list into a StringTable without trimming. The separator may be several
     * characters, default newline. The esc and ctrl_c separators read the encoded form that
     * get_string_list writes.
     */
    public void set_string_list(Varchar2 p_list, constant.StringTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i = new Number(), ii = new Number(1), j = new Number(), jj = new Number(0);
        Number l = new Number(standard.length(p_list));
        Number ll;
        ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean(true), b = new ru.fentetec.platform.core.runtime.type.Boolean();
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        // The whole separator is used here, unlike the single-character list parsers.
        Varchar2 v_char = new Varchar2(standard.nvl(p_char, nl));
        // ll is the separator length, used to step past each separator.
        ll = new Number(standard.length(v_char));
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        // A ctrl_c separator switches to esc splitting with two index characters per item.
        if ((v_char.eq(ctrl_c)).booleanValue()) {
            b.assign(true);
            v_char.assign(constant.esc);
        };
        // Escape-delimited mode: each item carries its own index in its first one or two characters
        if ((v_char.eq(constant.esc)).booleanValue()) {
            ok.assign(false);
            // A list that starts with character 3 also uses two index characters.
            if ((standard.ascii(p_list).eq(3)).booleanValue()) {
                b.assign(true);
            };
            // Text before the first esc is ignored, and a list without esc yields nothing.
            ii.assign(standard.instr(p_list, v_char, new Number(1)));
            if (!(ii.gt(0)).booleanValue()) return;
            // jj skips the index characters when looking for the next separator, so an index
            // character equal to esc cannot end an item early.
            ii.assign(ii.add(1));
            if ((b).booleanValue()) {
                jj.assign(2);
            }
            else {
                jj.assign(1);
            };
        };
        while ((ii.le(l)).booleanValue()) {
            // The search for the next separator starts jj characters into the item.
            i.assign(standard.instr(p_list, v_char, ii.add(jj)));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            // Plain mode stores items under consecutive keys.
            if ((ok).booleanValue()) {
                j.assign(j.add(1));
                ((Varchar2)p_tbl.get(j, true)).assign(v_str);
            }
            else if ((b).booleanValue()) {
                // Two-character mode decodes the key as (code1 - 1) + 127 * (code2 - 1). Codes 47
                // and 3 give 46 + 254 = 300, matching get_string_list's encoding. nc in the data
                // is turned back into esc.
                j.assign(standard.ascii(v_str).subtract(new Number(1)).add(new Number(127).multiply(standard.ascii(standard.substr(v_str, new Number(2), new Number(1))).subtract(new Number(1)))));
                ((Varchar2)p_tbl.get(j, true)).assign(standard.replace(standard.substr(v_str, new Number(3)), constant.nc, constant.esc));
            }
            else {
                // One-character mode uses the first character's code as the key.
                j.assign(standard.ascii(v_str));
                ((Varchar2)p_tbl.get(j, true)).assign(standard.replace(standard.substr(v_str, new Number(2)), constant.nc, constant.esc));
            };
            // The next item starts past the whole separator.
            ii.assign(i.add(ll));
        };
    }

    /**
     * Parses dates with constant.date_format. Items that fail to parse are skipped without taking
     * a key.
     */
    public void set_date_list(Varchar2 p_list, constant.DateTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        Date d = new Date();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            try {
                // Items are trimmed before parsing.
                d.assign(standard.to_date(standard.rtrim(standard.ltrim(v_str)), constant.date_format));
                j.assign(j.add(1));
                ((Date)p_tbl.get(j, true)).assign(d);
            }
            catch (CoreRuntimeException e) {
            };
            ii.assign(i.add(1));
        };
    }

    /**
     * Stores TRUE for items equal to constant.yes and FALSE for other values. An empty item is
     * compared as null.
     */
    public void set_bool_list(Varchar2 p_list, constant.BooleanTable p_tbl, ru.fentetec.platform.core.runtime.type.Boolean clear_opt, Varchar2 char_opt) {
        ru.fentetec.platform.core.runtime.type.Boolean p_clear;
        Varchar2 p_char;
        Number i;
        Number j;
        if (clear_opt != null) p_clear = clear_opt; else p_clear = new ru.fentetec.platform.core.runtime.type.Boolean(true);;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_str = new Varchar2();
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Number ii = new Number(1), l = new Number(standard.length(p_list)); j = new Number();
        i = new Number();
        if ((p_clear).booleanValue()) {
            p_tbl.delete();
            j.assign(0);
        }
        else {
            j.assign(standard.nvl((Number)p_tbl.last(), new Number(0)));
        };
        while ((ii.le(l)).booleanValue()) {
            i.assign(standard.instr(p_list, v_char, ii));
            if ((i.gt(ii)).booleanValue()) {
                v_str.assign(standard.substr(p_list, ii, i.subtract(ii)));
            }
            else if ((i.eq(0)).booleanValue()) {
                i.assign(l);
                v_str.assign(standard.substr(p_list, ii));
            }
            else {
                v_str.assign(VARCHAR2_NULL);
            };
            // Every item takes a key, so keys stay aligned with item positions.
            j.assign(j.add(1));
            ((ru.fentetec.platform.core.runtime.type.Boolean)p_tbl.get(j, true)).assign(standard.rtrim(standard.ltrim(v_str)).eq(constant.yes));
            ii.assign(i.add(1));
        };
    }

    /**
     * Joins integers from p_idx (or the first key) with a separator after every item, so {1:5,
     * 2:7} gives "5,7,". p_idx is advanced in place and ends null after a full join.
     */
    public Varchar2 get_index_list(constant.integer_table p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            // Passing a key resumes a join from that key.
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                // On code -6502 the text built so far is returned and p_idx still points at the
                // item that failed, so the caller can continue from it.
                v_buf.assign(v_buf.concat(((Number)p_tbl.get(p_idx)).toVarchar2()).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            // On a value error return what has been collected so far
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * Same join for a NumberTable.
     */
    public Varchar2 get_refs_list(constant.NumberTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat(((Number)p_tbl.get(p_idx)).toVarchar2()).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * Same join for refstrings, which are added as text.
     */
    public Varchar2 get_refs_list(constant.refstring_table p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat((Varchar2)p_tbl.get(p_idx)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * DefstringTable join. The default separator is newline, added after every item.
     */
    public Varchar2 get_defs_list(constant.DefstringTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, nl), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat((Varchar2)p_tbl.get(p_idx)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }

    /**
     * Dates are formatted with constant.date_format, the same format set_date_list parses.
     */
    public Varchar2 get_date_list(constant.DateTable p_tbl, Number p_idx, Varchar2 char_opt) {
        Varchar2 p_char;
        if (char_opt != null) p_char = char_opt; else p_char = Null.toVarchar2();;
        Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")), new Number(1), new Number(1)));
        Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (Number)p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                v_buf.assign(v_buf.concat(standard.to_char((Date)p_tbl.get(p_idx), constant.date_format)).concat(v_char));
                p_idx.assign((Number)p_tbl.next(p_idx));
            };
            return v_buf;
        }
        catch (CoreRuntimeException ex) {
            if ((ex.equalsTo(-6502))) {
            }
            else
            {
                throw ex;
            };
            return v_buf;
        }
    }


    /**
     * Number join through to_char. On -6502, p_idx stays at the item that failed.
     */
    public Varchar2 get_number_list
    (
            final constant.NumberTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char
    ) {
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        final Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        final Varchar2 v_buf = new Varchar2();
        try {
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull()).booleanValue()) {
                v_buf.assign(v_buf.concat(standard.to_char((ru.fentetec.platform.core.runtime.type.Number) p_tbl.get(p_idx)))
                        .concat(v_char));
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    /**
     * Writes constant.yes or constant.no per item, and just the separator for a null item, so
     * empty positions are kept.
     */
    public Varchar2 get_bool_list
    (
            final constant.BooleanTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char
    ) {
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        final Varchar2 v_char = new Varchar2(standard.substr(standard.nvl(p_char, new Varchar2(",")),
                new ru.fentetec.platform.core.runtime.type.Number(1), new ru.fentetec.platform.core.runtime.type.Number(1)));
        final Varchar2 v_str = new Varchar2();
        final Varchar2 v_buf = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        try {
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull()).booleanValue()) {
                ok.assign((ru.fentetec.platform.core.runtime.type.Boolean) p_tbl.get(p_idx));
                // A null value writes only the separator.
                if (ok.isNull_booleanValue()) {
                    v_str.assign(v_char);
                } else if (ok.booleanValue()) {
                    v_str.assign(constant.yes.concat(v_char));
                } else {
                    v_str.assign(constant.no.concat(v_char));
                }
                v_buf.assign(v_buf.concat(v_str));
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    /**
     * Joins a StringTable. Plain mode puts the separator after each item; esc mode puts esc before
     * each item followed by a one-character key, and ctrl_c mode does the same with a
     * two-character key. In the encoded modes esc in the data is replaced by nc.
     */
    @Override
    public Varchar2 get_string_list
    (
            final constant.StringTable p_tbl,
            final ru.fentetec.platform.core.runtime.type.Number p_idx,
            final Varchar2 _p_char,
            final Varchar2 _p_dch
    ) {
        final Varchar2 p_char = _p_char != null ? _p_char
                : Null.toVarchar2();
        final Varchar2 p_dch = _p_dch != null ? _p_dch
                : Null.toVarchar2();
        final Varchar2 v_char = new Varchar2(standard.nvl(p_char, nl));
        final Varchar2 v_buf = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        final ru.fentetec.platform.core.runtime.type.Boolean ok = new ru.fentetec.platform.core.runtime.type.Boolean();
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();

        try {
            // ctrl_c mode starts the text with character 3, which set_string_list checks for.
            if ((v_char.eq(ctrl_c)).booleanValue()) {
                ok.assign(false);
                b.assign(true);
                v_buf.assign(ctrl_c);
                v_char.assign(constant.esc);
            } else if ((v_char.eq(constant.esc)).booleanValue()) {
                // esc mode moves to two-character keys, and writes the character 3 marker, when
                // the last key exceeds 127, because one character cannot hold the key.
                ok.assign(false);
                if (((ru.fentetec.platform.core.runtime.type.Number) p_tbl.last()).gt(127).booleanValue()) {
                    b.assign(true);
                    v_buf.assign(ctrl_c);
                }
            } else {
                ok.assign(true);
            }
            // p_dch replaces the separator. In an encoded mode ok becomes null, which makes the
            // esc-to-nc replacement cover the key characters too.
            if ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_dch.isNull())).booleanValue()) {
                v_char.assign(p_dch);
                if ((ru.fentetec.platform.core.runtime.type.Boolean.not(ok)).booleanValue()) {
                    ok.assign(ru.fentetec.platform.core.runtime.type.Boolean.NULL);
                }
            }
            // p_idx is advanced in place. On -6502 the partial text is returned and p_idx marks
            // where to resume.
            p_idx.assign(standard.nvl(p_idx, (ru.fentetec.platform.core.runtime.type.Number) p_tbl.first()));
            while ((ru.fentetec.platform.core.runtime.type.Boolean.not(p_idx.isNull())).booleanValue()) {
                if (ok.booleanValue()) {
                    v_buf.assign(v_buf.concat((Varchar2) p_tbl.get(p_idx)).concat(v_char));
                } else if (b.booleanValue()) {
                    // Key 300 is written as chr(300 mod 127 + 1) = chr(47) followed by
                    // chr(trunc(300/127) + 1) = chr(3).
                    i.assign(standard.trunc(p_idx.divide(127)).add(1));
                    // With ok null the replacement covers the key characters as well as the data.
                    if (ok.isNull_booleanValue()) {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.replace(standard.chr(standard.mod(p_idx, new ru.fentetec.platform.core.runtime.type.Number(127))
                                .add(1)).concat(standard.chr(i)).concat((Varchar2) p_tbl.get(p_idx)), constant.esc, constant.nc)));
                    } else {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.chr(standard.mod(p_idx, new ru.fentetec.platform.core.runtime.type.Number(127))
                                .add(1))).concat(standard.chr(i)).concat(standard.replace((Varchar2) p_tbl.get(p_idx), constant.esc, constant.nc)));
                    }
                } else {
                    // One-character mode writes chr(key) followed by the item.
                    if (ok.isNull_booleanValue()) {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.replace(standard.chr(p_idx)
                                .concat((Varchar2) p_tbl.get(p_idx)), constant.esc, constant.nc)));
                    } else {
                        v_buf.assign(v_buf.concat(v_char).concat(standard.chr(p_idx))
                                .concat(standard.replace((Varchar2) p_tbl.get(p_idx), constant.esc, constant.nc)));
                    }
                }
                p_idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_tbl.next(p_idx));
            }
            return v_buf;
        } catch (final CoreRuntimeException _e) {
            if (_e.equalsTo(-6502)) {
                return v_buf;
            }
            throw _e;
        }
    }

    /**
     * Returns av1 when abool is TRUE and av2 otherwise, including when abool is null.
     */
    private Varchar2 iif(final ru.fentetec.platform.core.runtime.type.Boolean abool, final Varchar2 av1, final Varchar2 av2) {
        if (abool.booleanValue()) {
            return av1;
        }
        return av2;
    }

    /**
     * Returns the next pending grid change from aind onward, or the first key: "D,n" for a row
     * flagged "D", or "S,n,value" for one flagged "I". The flag entry is deleted so the change is
     * reported only once.
     */
    public Varchar2 grid_get
    (
            final constant.StringTable avalues,
            final constant.DefstringTable aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Number acol_count,
            final Varchar2 _agrid_char,
            final Varchar2 _ares_char
    ) {
        final Varchar2 agrid_char = _agrid_char != null ? _agrid_char
                : Null.toVarchar2();
        final Varchar2 ares_char = _ares_char != null ? _ares_char
                : Null.toVarchar2();
        // The value's grid separators are replaced with rch (default nc) so the result stays one
        // comma-separated record.
        final Varchar2 gch = new Varchar2(standard.nvl(agrid_char, grid_char));
        final Varchar2 rch = new Varchar2(standard.nvl(ares_char, constant.nc));

        final Varchar2 result = new Varchar2();
        // With no flags at all the result is null.
        aind.assign(standard.nvl(aind, (ru.fentetec.platform.core.runtime.type.Number) aflags.first()));
        if (aind.isNull_booleanValue()) {
            return Null.toVarchar2();
        }
        // Rows whose flag is neither "D" nor "I" are passed over. The loop stops after the first
        // change found or when the keys run out.
        do {
            if ((((Varchar2) aflags.get(aind)).eq("D")).booleanValue()) {
                result.assign(new Varchar2("D,").concat(aind.toVarchar2()));
                aflags.delete(aind);
            } else if ((((Varchar2) aflags.get(aind)).eq("I")).booleanValue()) {
                result.assign(new Varchar2("S,").concat(aind.toVarchar2()).concat(",")
                        .concat(standard.replace((Varchar2) avalues.get(aind), gch, rch)));
                aflags.delete(aind);
            }
            // aind ends on the key after the reported row, ready for the next call.
            aind.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(aind));
        } while (!aind.isNull().booleanValue()
                && !ru.fentetec.platform.core.runtime.type.Boolean.not(result.isNull()).booleanValue());
        return result;
    }

    /**
     * Collects column acol from every row whose flag string has that position set, encodes the
     * values as a string list, and clears the flag for rows that fit into the result.
     */
    public Varchar2 grid_get_col
    (
            final constant.StringTable avalues,
            final constant.DefstringTable aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Number acol,
            final Varchar2 _agrid_char
    ) {
        final Varchar2 agrid_char = _agrid_char != null ? _agrid_char
                : Null.toVarchar2();
        final Varchar2 gch = new Varchar2(standard.nvl(agrid_char, grid_char));

        final Varchar2 result = new Varchar2();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final constant.StringTable tbl = new constant.StringTable();

        // Copy rows
        for (j.assign(standard.nvl(aind, (ru.fentetec.platform.core.runtime.type.Number) aflags.first()));
             ru.fentetec.platform.core.runtime.type.Boolean.not(j.isNull()).booleanValue();
             j.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(j))) {
            // check_flag reads position acol of the row's flag string.
            if (check_flag((Varchar2) aflags.get(j), acol).booleanValue()) {
                ((Varchar2) tbl.get(j, true)).assign(get_row_val((Varchar2) avalues.get(j), acol, gch));
            }
        }

        // Convert collected values to a string list
        j.assign(NUMBER_NULL);
        // The values are encoded in esc mode with nc as the separator. j comes back null after a
        // full encode, or holding the row where encoding stopped.
        result.assign(get_string_list(tbl, j, constant.esc, constant.nc));

        // aind receives the resume position so the caller can fetch the rest.
        aind.assign(j);
        if (j.isNull_booleanValue()) {
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.last());
        } else {
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.prior(j));
        }
        // Clean previous rows
        while (ru.fentetec.platform.core.runtime.type.Boolean.not(j.isNull()).booleanValue()) {
            // Only rows before the stop point, or all rows after a full encode, have the column
            // flag cleared. A flag string with no '1' left is deleted.
            set_flag((Varchar2) aflags.get(j), acol, new Varchar2("0"));
            if ((standard.instr((Varchar2) aflags.get(j), new Varchar2("1")).eq(0)).booleanValue()) {
                aflags.delete(j);
            }
            j.assign((ru.fentetec.platform.core.runtime.type.Number) tbl.prior(j));
        }
        return result;
    }

    /**
     * Sets a flag position to "1" or "0" from a Boolean, default TRUE. A null aaction writes "0".
     */
    public void set_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final ru.fentetec.platform.core.runtime.type.Boolean _aaction
    ) {
        final ru.fentetec.platform.core.runtime.type.Boolean aaction = _aaction != null ? _aaction
                : new ru.fentetec.platform.core.runtime.type.Boolean(true);
        set_flag(aflags, aind, iif(aaction, new Varchar2("1"), new Varchar2("0")));
    }

    /**
     * Replaces the character at position aind: set_flag("0000", 3, "1") gives "0010".
     */
    public void set_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 avalue
    ) {
        // Writing past the end appends the value after the existing text.
        aflags.assign(standard.substr(aflags, new ru.fentetec.platform.core.runtime.type.Number(1), aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))
                .concat(avalue).concat(standard.substr(aflags, aind.add(1))));
    }

    /**
     * TRUE when the character at aind exists and is not '0'. A missing position counts as '0'.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean check_flag
    (
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number aind
    ) {
        // Codes are compared, so any character other than '0', for example '1' or '2', reads as
        // set.
        return standard.nvl(standard.ascii(standard.substr(aflags, aind, new ru.fentetec.platform.core.runtime.type.Number(1))), zero).ne(zero);
    }

    /**
     * ORs flag strings across all rows except those flagged "I" or "D", giving an acount-character
     * string of '0' and '1'.
     */
    public Varchar2 flags_or(final constant.DefstringTable aflags, final ru.fentetec.platform.core.runtime.type.Number acount) {
        final Varchar2 result = new Varchar2(standard.rpad(new Varchar2("0"), acount, new Varchar2("0")));
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number(1);
        while ((j.le(acount)).booleanValue()) {
            i.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.first());
            while (ru.fentetec.platform.core.runtime.type.Boolean.not(i.isNull()).booleanValue()) {
                // The inner loop stops at the first row that has position j set.
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(((Varchar2) aflags.get(i))
                        .in(new Varchar2[]{new Varchar2("I"), new Varchar2("D")})).booleanValue()
                        && check_flag((Varchar2) aflags.get(i), j).booleanValue()) {
                    set_flag(result, j, new Varchar2("1"));
                    break;
                }
                i.assign((ru.fentetec.platform.core.runtime.type.Number) aflags.next(i));
            }
            j.inc();
        }
        return result;
    }

    /**
     * Returns field aind (1-based) of a row split by achar (default grid_char). Field 2 of "a|b|c"
     * split on '|' is "b", and a field beyond the end gives null.
     */
    public Varchar2 get_row_val
    (
            final Varchar2 arow,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 _achar
    ) {
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final ru.fentetec.platform.core.runtime.type.Number ci = new ru.fentetec.platform.core.runtime.type.Number(0);
        final ru.fentetec.platform.core.runtime.type.Number pi = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number c = new ru.fentetec.platform.core.runtime.type.Number(0);
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));

        while (true) {
            pi.assign(ci);
            // pi is the separator before the field and ci the separator after it. 0 means there
            // are no more separators, so the field runs to the end.
            ci.assign(standard.instr(arow, ch, ci.add(1)));
            // c counts separators passed, so field aind is reached when c equals aind - 1.
            if ((c.eq(aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))).booleanValue()) {
                if ((ci.eq(0)).booleanValue()) {
                    return standard.substr(arow, pi.add(1));
                }
                return standard.substr(arow, pi.add(1), ci.subtract(pi)
                        .subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if ((ci.eq(0)).booleanValue()) {
                return Null.toVarchar2();
            }
            c.assign(c.add(1));
        }
    }

    /**
     * Replaces field aind of a row in place. A row with fewer fields is left unchanged.
     */
    public void set_row_val
    (
            final Varchar2 arow,
            final ru.fentetec.platform.core.runtime.type.Number aind,
            final Varchar2 avalue,
            final Varchar2 _achar
    ) {
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final ru.fentetec.platform.core.runtime.type.Number ci = new ru.fentetec.platform.core.runtime.type.Number(0);
        final ru.fentetec.platform.core.runtime.type.Number pi = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number c = new ru.fentetec.platform.core.runtime.type.Number(0);
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));
        while (true) {
            pi.assign(ci);
            ci.assign(standard.instr(arow, ch, ci.add(1)));
            if ((c.eq(aind.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)))).booleanValue()) {
                if ((ci.eq(0)).booleanValue()) {
                    // The last field is replaced up to the end, and any other field up to its
                    // closing separator, which is kept.
                    arow.assign(standard.substr(arow, new ru.fentetec.platform.core.runtime.type.Number(1), pi).concat(avalue));
                } else {
                    arow.assign(standard.substr(arow, new ru.fentetec.platform.core.runtime.type.Number(1), pi).concat(avalue)
                            .concat(standard.substr(arow, ci)));
                }
                break;
            } else {
                // Running out of separators before reaching the field ends without changing the
                // row.
                if ((ci.eq(0)).booleanValue()) {
                    break;
                }
                c.assign(c.add(1));
            }
        }
    }

    /**
     * For each column chosen by acheck_flags (all when null), copies a differing value from apar
     * into abuf and marks the column in aflags and adep_flags.
     */
    public void check_vals
    (
            final Varchar2 abuf,
            final Varchar2 apar,
            final Varchar2 aflags,
            final ru.fentetec.platform.core.runtime.type.Number acol_count,
            final Varchar2 adep_flags,
            final Varchar2 _acheck_flags,
            final Varchar2 _achar
    ) {
        final Varchar2 acheck_flags = _acheck_flags != null ? _acheck_flags
                : Null.toVarchar2();
        final Varchar2 achar = _achar != null ? _achar
                : Null.toVarchar2();
        final Varchar2 ch = new Varchar2(standard.nvl(achar, grid_char));
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(1);
        while ((i.le(acol_count)).booleanValue()) {
            // A null acheck_flags checks every column from 1 to acol_count.
            if ((acheck_flags.isNull()).booleanValue() || check_flag(acheck_flags, i).booleanValue()) {
                // Null fields count as nc on both sides, so null and empty compare equal.
                if (standard.nvl(get_row_val(abuf, i, ch), constant.nc)
                        .ne(standard.nvl(get_row_val(apar, i, ch), constant.nc)).booleanValue()) {
                    set_row_val(abuf, i, get_row_val(apar, i, ch), ch);
                    set_flag(aflags, i, new Varchar2("1"));
                    set_flag(adep_flags, i, new Varchar2("1"));
                } else {
                    // For an unchanged column adep_flags takes the previous aflags bit and aflags
                    // is cleared.
                    set_flag(adep_flags, i, check_flag(aflags, i));
                    set_flag(aflags, i, new Varchar2("0"));
                }
            }
            i.inc();
        }
    }

    /**
     * Quicksort of the key permutation p_idx so that p_vals[p_idx[k]] ascends between p_left and
     * p_right. p_vals is not modified, and every key in the range must exist in both tables.
     */
    @Override
    public void sorting
    (
            final constant.integer_table p_idx,
            final constant.integer_table p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right
    ) {
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number x = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);
        // The pivot is the value at the middle key.
        n.assign(i.add(j).divide(2));
        x.assign((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            // j moves left while its value exceeds the pivot. Otherwise i moves right past smaller
            // values, and the two keys swap when i ≤ j.
            if ((x.lt((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j)))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            } else {
                while ((((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x)).booleanValue()) {
                    i.assign(i.add(1));
                }
                // swap
                if ((i.le(j)).booleanValue()) {
                    n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                            .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                    i.assign(i.add(1));
                    j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }
                // The loop ends when the indexes cross. Each side is then sorted recursively if it
                // has more than one key.
                if ((i.gt(j)).booleanValue()) {
                    break;
                }
            }
        }
        // Recursion only on ranges with more than one key keeps the process finite.
        if ((p_left.lt(j)).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if ((i.lt(p_right)).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Same quicksort for Number values.
     */
    public void sorting
    (
            final constant.integer_table p_idx,
            final constant.NumberTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right
    ) {
        final ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number x = new ru.fentetec.platform.core.runtime.type.Number();
        final ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);
        n.assign(i.add(j).divide(2));
        x.assign((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            if ((x.lt((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j)))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            } else {
                while ((((ru.fentetec.platform.core.runtime.type.Number) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x)).booleanValue()) {
                    i.assign(i.add(1));
                }
                // swap
                if ((i.le(j)).booleanValue()) {
                    n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                            .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                    ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                    i.assign(i.add(1));
                    j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
                }
                if ((i.gt(j)).booleanValue()) {
                    break;
                }
            }
        }
        if ((p_left.lt(j)).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if ((i.lt(p_right)).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    
    // процедура, сортирующая очередь таблицы
    public void sorting(final constant.integer_table p_idx,
            final constant.refstring_table p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        // Same sort for string values, using the two-sided inner scans. Both scans stop at the
        // pivot value, so they cannot run past it.
        n.assign(i.add(j).divide(2));
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Same sort for DefstringTable values.
     */
    public void sorting(final constant.integer_table p_idx,
            final constant.DefstringTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        n.assign(i.add(j).divide(2));
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Same sort for StringTable values.
     */
    public void sorting(final constant.integer_table p_idx,
            final constant.StringTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 x = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        n.assign(i.add(j).divide(2));
        x.assign((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Varchar2) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Same sort for Date values.
     */
    public void sorting(final constant.integer_table p_idx,
            final constant.DateTable p_vals,
            final ru.fentetec.platform.core.runtime.type.Number p_left,
            final ru.fentetec.platform.core.runtime.type.Number p_right) {
        ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number j = new ru.fentetec.platform.core.runtime.type.Number();
        Date x = new Date();
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();

        i.assign(p_left);
        j.assign(p_right);

        n.assign(i.add(j).divide(2));
        x.assign((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(n)));
        while (true) {
            while (x.lt((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j))).booleanValue()) {
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            while (((Date) p_vals.get((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i))).lt(x).booleanValue()) {
                i.assign(i.add(1));
            }

            if (i.le(j).booleanValue()) {
                n.assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(i, true))
                        .assign((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j));
                ((ru.fentetec.platform.core.runtime.type.Number) p_idx.get(j, true)).assign(n);
                i.assign(i.add(1));
                j.assign(j.subtract(new ru.fentetec.platform.core.runtime.type.Number(1)));
            }
            if (i.gt(j).booleanValue()) {
                break;
            }
        }
        if (p_left.lt(j).booleanValue()) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i.lt(p_right).booleanValue()) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Compares the joined text of two buffers regardless of where their elements split, so
     * {"ab","c"} equals {"a","bc"}.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean equal_buf(final constant.DefstringTable p_buf1,
            final constant.DefstringTable p_buf2) {
        ru.fentetec.platform.core.runtime.type.Number idx1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number idx2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number pos1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number pos2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len1 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len2 = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Number len = new ru.fentetec.platform.core.runtime.type.Number();

        // next moves a cursor (idx, pos, len) to the next element once the current one is used up.
        // It steps over empty elements, and idx becomes null at the end.
        class next_class {
            public void next(constant.DefstringTable p_buf,
                    ru.fentetec.platform.core.runtime.type.Number idx,
                    ru.fentetec.platform.core.runtime.type.Number pos,
                    ru.fentetec.platform.core.runtime.type.Number len) {
                // A fresh cursor has null values, so the test fails and the first element is
                // loaded.
                while (!pos.le(len).booleanValue()) {
                    if (idx.isNull_booleanValue()) {
                        idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_buf.first());
                    } else {
                        idx.assign((ru.fentetec.platform.core.runtime.type.Number) p_buf.next(idx));
                    }
                    if (idx.isNull_booleanValue()) {
                        break;
                    }
                    len.assign(standard.length((Varchar2) p_buf.get(idx)));
                    pos.assign(1);
                }
            }
        }

        final next_class next = new next_class();
        // Each pass compares the longest run available in both current elements and then advances
        // both cursors by it.
        while (true) {
            next.next(p_buf1, idx1, pos1, len1);
            next.next(p_buf2, idx2, pos2, len2);
            // Once either buffer runs out, the buffers are equal only if both ran out together.
            if (idx1.isNull().booleanValue() || idx2.isNull().booleanValue()) {
                return new ru.fentetec.platform.core.runtime.type.Boolean(idx1.isNull().booleanValue() && idx2.isNull().booleanValue());
            } else {
                // len is the smaller of the two remaining lengths: "ab" against "a" compares one
                // character.
                len.assign(len1.subtract(pos1).add(1));
                if (len.gt(len2.subtract(pos2).add(1)).booleanValue()) {
                    len.assign(len2.subtract(pos2).add(1));
                }
                // The first differing run makes the result FALSE.
                if (standard.substr((Varchar2) p_buf1.get(idx1), pos1, len)
                        .ne(standard.substr((Varchar2) p_buf2.get(idx2), pos2, len)).booleanValue()) {
                    return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
                }
                pos1.assign(pos1.add(len));
                pos2.assign(pos2.add(len));
            }
        }
    }

    /**
     * Reads the national character set once and keeps it in ncharset for later calls on this
     * instance.
     */
    public Varchar2 get_ncharset() {
        if (ncharset.isNull_booleanValue()) {
            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select value from nls_database_parameters where parameter = ?");
            _sql.setVarchar2(1, new Varchar2("NLS_NCHAR_CHARACTERSET"));
            _sql.open(true);
            try {
                _sql.fetchExactlyOne();
                _sql.getVarchar2(1, ncharset);
            } finally {
                _sql.close();
            }
        }
        return ncharset;
    }

    /**
     * TRUE for bases matching generic_nstring or nmemo.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_nvarchar_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(
                base_class.like(constant2.generic_nstring).booleanValue()
                        || base_class.like(constant2.nmemo).booleanValue()
        );
    }

    /**
     * TRUE for the STRUCTURE base only.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_struture_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(base_class.like("STRUCTURE"));
    }

    /**
     * TRUE for the REFERENCE base only.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean is_reference_based(final Varchar2 base_class) {
        return new ru.fentetec.platform.core.runtime.type.Boolean(base_class.like("REFERENCE"));
    }

    /**
     * Reads the ignore-read-only property: from the cached class in class mode (the default), or
     * from the classes row otherwise.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean is_plp_ignore_read_only(final Varchar2 p_id,
            final ru.fentetec.platform.core.runtime.type.Boolean _p_class) {

        ru.fentetec.platform.core.runtime.type.Boolean p_class = (_p_class != null ? _p_class
                : new ru.fentetec.platform.core.runtime.type.Boolean(true));

        CLASS_INFO_T v_info = new CLASS_INFO_T();
        Varchar2 v_properties = new Varchar2();
        ru.fentetec.platform.core.runtime.type.Boolean v_result = new ru.fentetec.platform.core.runtime.type.Boolean(false);

        // An unknown class or a missing row returns FALSE.
        if (p_class.booleanValue()) {
            if (class_exist(p_id, v_info).booleanValue()) {
                v_result.assign(standard.nvl(v_info.PLP_IGNORE_READ_ONLY,
                        ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
            }
        } else {
            // The non-class mode reads properties directly and bypasses the cache.
            SqlCursor _sql = cursorProvider.get();
            _sql.prepare("select properties from classes where id = ?");
            _sql.setVarchar2(1, p_id);
            _sql.open(true);
            try {
                if (_sql.fetch()) {
                    _sql.getVarchar2(1, v_properties);

                    v_info.PLP_IGNORE_READ_ONLY.assign(get_plp_ignore_read_only(v_properties));
                    v_result.assign(standard.nvl(v_info.PLP_IGNORE_READ_ONLY,
                            ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
                }
            } finally {
                _sql.close();
            }
        }

        return v_result;
    }

    /**
     * Runs fillClassTables through the cache's fill.
     */
    private void initialize_classtables() {
        staticDataCache.fill(() -> fillClassTables());
    }

    /**
     * Loads, for every class, the table of its nearest ancestor that has one, including its own at
     * distance 0. It runs once per cache.
     */
    private void fillClassTables() {
        if (staticDataCache.hasClassTables())
            return;

        // A null cursor leaves the cache without class tables, and table_exist then reports no
        // table for every class.
        SqlCursor _sql = cursorProvider.get();
        if (_sql == null)
            return;

        // Rows are ordered by distance, nearest first. Only the first row per child is stored, so
        // each class keeps its nearest table with that distance.
        _sql.prepare("select cr.child_id, ct.class_id, ct.table_name, ct.param_group, ct.flags, ct.log_table, ct.owner" +
                ", ct.log_owner, ct.cached, cr.distance" +
                " from class_tables ct" +
                ", class_relations cr" +
                " where ct.class_id = cr.parent_id" +
                " order by 10 asc");

        _sql.open(true);
        try {
            while (_sql.fetch()) {
                Varchar2 childClass = new Varchar2();
                _sql.getVarchar2(1, childClass);
                TABLE_INFO_T ti = new TABLE_INFO_T();

                _sql.getVarchar2(2, ti.CLASS_ID);
                _sql.getVarchar2(3, ti.TABLE_NAME);
                _sql.getVarchar2(4, ti.PARAM_GROUP);
                _sql.getVarchar2(5, ti.FLAGS);
                _sql.getVarchar2(6, ti.LOG_TABLE);
                _sql.getVarchar2(7, ti.TABLE_OWNER);
                _sql.getVarchar2(8, ti.LOG_OWNER);
                _sql.getNumber(9, ti.CACHED);
                _sql.getNumber(10, ti.DISTANCE);

                // Later rows for the same child are farther ancestors and are ignored.
                if (!staticDataCache.containsClassTables(childClass)) {
                    staticDataCache.getClassTableInfo(childClass, true).assign(ti);
                }
            }
        } finally {
            _sql.close();
        }
    }

    /**
     * Lists the key attributes of a class as "ATTR.ATTR" qualifiers with their types, in key
     * order. Both tables are left empty if any key attribute cannot be found.
     */
    @Override
    public void get_key_fields(final constant.varchar2_table p_quals,
            final constant.refstring_table p_types,
            final Varchar2 p_class) {
        CLASS_INFO_T cl = new CLASS_INFO_T();
        ATTR_INFO_T v_attr = new ATTR_INFO_T();
        CLASS_INFO_T v_type = new CLASS_INFO_T();
        COLUMN_INFO_T column = new COLUMN_INFO_T();
        ru.fentetec.platform.core.runtime.type.Number i;
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number(1);
        ru.fentetec.platform.core.runtime.type.Boolean b = new ru.fentetec.platform.core.runtime.type.Boolean();
        Varchar2 v = new Varchar2();
        p_quals.delete();
        p_types.delete();

        if (class_exist(p_class, cl).booleanValue()) {
            // KEY_ATTRS holds the names loaded by get_ckey_attrs under keys 1 upward.
            i = new ru.fentetec.platform.core.runtime.type.Number((ru.fentetec.platform.core.runtime.type.Number) cl.KEY_ATTRS.first());
            while (i.le((ru.fentetec.platform.core.runtime.type.Number) cl.KEY_ATTRS.last()).booleanValue()) {
                // One missing attribute clears everything already added.
                if (!find_attr((Varchar2) cl.KEY_ATTRS.get(i), p_class, v_attr, v_type).booleanValue()) {
                    p_quals.delete();
                    p_types.delete();
                    return;
                }
                ((Varchar2) p_quals.get(n, true)).assign(v_attr.ATTR_ID.concat(".").concat(v_attr.ATTR_ID));
                ((Varchar2) p_types.get(n, true)).assign(v_attr.SELF_CLASS_ID);
                n.inc();
                i.inc();
            }
        }
    }

    /**
	 * Получение полей, значения которых должны указывать на объект.
	 * Возвращает массив полей из таблицы class_attributes, у которых атрибут 
	 * REQUIRED имеет вид PRIMARY_ATTR.n
	 * 
	 * @param p_class_id Идентификатор класса
	 */
    @Override
	public constant.refstring_table get_ckey_attrs(Varchar2 p_class_id) {
		// The cache returns the table for this class, which is empty until fillClassKeyAttributes
		// has run.
		constant.refstring_table v_key_attrs = staticDataCache.getClassKeyAttribute(p_class_id);
		// A null class returns the cached table without loading.
		if (p_class_id.isNull_booleanValue()) {
			return v_key_attrs;
		}

		// A filled entry holding only the marker means the class has no key attributes, so an
		// empty table is returned.
		if (v_key_attrs.count().gt(0).booleanValue()) {
        	// В кэше значения, если дефолтное значение - возвращаем пустую коллекцию
        	if (DEFAULT_VALUE_CLASS_KEY_ATTR.eq((Varchar2) v_key_attrs.get(new ru.fentetec.platform.core.runtime.type.Number(1))).booleanValue()) {
        		return new constant.refstring_table();
        	} else {
        		return v_key_attrs;
        	}
        } else {
        	// After filling, the call repeats once. The entry is now non-empty, holding the names
        	// or the marker, so the second call returns from the cache.
        	staticDataCache.fill(() ->	fillClassKeyAttributes(p_class_id));
        	return get_ckey_attrs(p_class_id);
        }
	}


	/**
	 * Loads the names of attributes whose required column matches PATTERN_CKEY_ATTR_REQUIRED into
	 * the class's cached key table.
	 */
	private void fillClassKeyAttributes(Varchar2 p_class_id) {
		constant.refstring_table v_key_attrs = staticDataCache.getClassKeyAttribute(p_class_id);
		if (v_key_attrs.count().gt(0).booleanValue()) {
			return;
		}

		SqlCursor _sql = cursorProvider.get();
		// The order key is the text from character 3 of required, left-padded to five characters,
		// so suffix 2 sorts before 10.
		_sql.prepare("select ca.attr_id " +
				"from class_attributes ca " +
				"where ca.class_id = ? and regexp_like(ca.required,'" + PATTERN_CKEY_ATTR_REQUIRED + "') " +
				"order by lpad(substr(ca.required,3),5)");
		
		_sql.setVarchar2(1, p_class_id);
		_sql.open(true);			
		try {
			ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(1);
			while (_sql.fetch()) {
				// Names are stored under keys 1, 2 and so on in that order.
				_sql.getVarchar2(1, (Varchar2) v_key_attrs.get(idx, true));
				idx.inc();
			}
			
			// Нет ключевых атрибутов - кэшируем дефолтное значение
			if (v_key_attrs.count().eq(0).booleanValue()) {
				((Varchar2) v_key_attrs.get(idx, true)).assign(DEFAULT_VALUE_CLASS_KEY_ATTR);
			}
		} finally {
			_sql.close();
		}
	}

	/**
	 * TRUE when p_id is not USERS, names an existing class with entity KERNEL, and that class's
	 * parent is not USERS.
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Boolean is_metadata(Varchar2 p_id) {
		CLASS_INFO_T v_class_info = new CLASS_INFO_T();
		// The tests are combined with and, so an unknown class gives FALSE through its class_exist
		// term.
		Varchar2 users = new Varchar2("USERS");
		Varchar2 kernel = new Varchar2("KERNEL");
		
		// классы, которые принадлежат KERNEL и не USERS
		return users.ne(p_id)
				.and(
					ru.fentetec.platform.core.runtime.type.Boolean.valueOf(class_exist(p_id, v_class_info).booleanValue())
				)
				.and(kernel.eq(v_class_info.ENTITY_ID))
				.and(
					users.ne(v_class_info.PARENT_ID)
				);
	}

}
