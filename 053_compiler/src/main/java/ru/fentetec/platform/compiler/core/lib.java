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

/**
 * Compiler-side lib package that keeps per-instance column tables for classes and seeds built-in
 * class metadata into a static data cache that several instances can share.
 */
public final class lib extends ru.fentetec.platform.core.packages.lib {

	private static final long serialVersionUID = -5479290165307300008L;

	/**
	 * Looked up once when the class loads and shared by every instance.
	 */
	private static final SqlCursor.Provider cursorProvider = (SqlCursor.Provider) ServiceUtils.lookup(SqlCursor.Provider.class);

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
	 * Entries are produced by createNewValue, which lets the get(key, true) calls in init build a
	 * record in place.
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
	 * Keyed by Varchar2; a null key is represented by the Null Varchar2, not by Java null.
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

	public static class COLUMN_INFO_TBL_T extends IndexByTable2<COLUMN_INFO_T> {
		@Override
		protected COLUMN_INFO_T createNewValue() {
			return new COLUMN_INFO_T();
		}
	}

	/**
	 * Character codes: '0' gives 48 and '%' gives 37.
	 */
	private static final Number zero = standard.ascii(new Varchar2("0"));
	private static final Number proc = standard.ascii(new Varchar2("%"));
	/**
	 * chr(3) is the control character ETX; chr(10) is a line feed.
	 */
	private static final Varchar2 ctrl_c = standard.chr(new Number(3));
	private static final Varchar2 nl = standard.chr(new Number(10));

	private static final Varchar2 VARCHAR2_NULL = Null.toVarchar2();
	private static final Number NUMBER_NULL = Null.toNumber();
	private static final Number ONE = new Number.Constant(1L);
	private static final Number TWO = new Number.Constant(2L);

	private final Varchar2 ncharset = new Varchar2();

	/**
	 * Matches primary_attr, a literal dot and one or more digits, with the digits in group 1; for
	 * example "<primary_attr>.12" captures "12".
	 */
	private static final Varchar2 PATTERN_CKEY_ATTR_REQUIRED = new Varchar2(
		ru.fentetec.platform.core.packages.constant.primary_attr.concat("\\.(\\d+)")
	);

	private IStaticDataCache staticDataCache;

	private final lib.COLUMN_INFO_TBL_T col_types = new lib.COLUMN_INFO_TBL_T();
	private final plib.index_table_s col_idxs = new plib.index_table_s();
	private final constant.string_tbl_s class_cols = new constant.string_tbl_s();
	private final constant.defstring_table_s classparent = new constant.defstring_table_s();
	private final constant.defstring_table_s class_parts = new constant.defstring_table_s();
	/**
	 * True means init has not completed yet; init clears it only as its very last step.
	 */
	private final Boolean init_flag = new Boolean(true);
	private final Boolean type_with_rowid_exists = new Boolean(false);

	private static final Varchar2 DEFAULT_VALUE_CLASS_KEY_ATTR = new Varchar2("#DEFAULT_VALUE_CLASS_KEY_ATTR#");

	/**
	 * Each instance gets its own cache here, so the defaults are seeded per instance; pass a
	 * shared cache to seed them once for many instances.
	 */
	public lib(final CorePackageProvider packageProvider) {
		this(packageProvider, new SimpleStaticDataCache());
	}

	public lib(final CorePackageProvider packageProvider, final IStaticDataCache staticCache) {
		super(packageProvider);
		this.staticDataCache = staticCache;
	}

	// Runs once: loads class tables, fills the static cache and seeds the OBJECT.ID / OBJECT.CLASS_ID columns.
	private void init() {
		// If initialize_classtables or the cache fill throws, the flag stays true and the next
		// call runs the whole sequence again.
		if (!init_flag.booleanValue()) {
			return;
		}

		initialize_classtables();

		// initDefaults also returns early once the cache holds classes, so a cache shared between
		// lib instances is seeded only once.
		staticDataCache.fill(() -> {
			initDefaults();
		});

		// Positions 1 and 2 listed here must match the col_types keys ONE and TWO and the values
		// stored in col_idxs below.
		class_cols.get(ru.fentetec.platform.core.packages.constant.object, true).assign(";1;2;");
		// The first get with the create flag makes the entry; the following calls reuse the same
		// record.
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
		// Qualified name to col_types key; OBJECT.CLASS_ID maps to 2 the same way.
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
		init_flag.assign(false);
	}

	// Registers the built-in generic classes and the OBJECT class with its two attributes.
	private void initDefaults() {
		// Guard for shared caches: any class already present means the whole default set was
		// loaded before.
		if (staticDataCache.hasClasses()) {
			return;
		}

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
		// The collection class is the only default marked as an array; its element class is
		// OBJECT.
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
		// Like the collection, the reference class points at OBJECT through CLASS_REF.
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
		// The same precision of -1000 is set on every ole-based type below; it is assigned after
		// the helper call, so it overrides whatever the helper stored.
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
		// Of the date-time entries, the interval, _TZ and _LTZ records get DATA_PRECISION set here
		// (9, 1 and 2); the plain timestamp and _YM records keep what the helper gave.
		generic_type.DATA_PRECISION.assign(9);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.generic_interval, true).assign(generic_type);
		// The _TZ and _LTZ variants share base and target class with the plain timestamp and
		// differ by key, type string and DATA_PRECISION; the same concatenated key must be used
		// when storing.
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
		// Only the runtime class and OBJECT are tagged with the KERNEL entity.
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
		// OBJECT is the root of the hierarchy, so its parent is explicitly null.
		generic_type.PARENT_ID.assign(VARCHAR2_NULL);
		staticDataCache.getClassInfo(ru.fentetec.platform.core.packages.constant.object, true).assign(generic_type);
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).CLASS_ID
			.assign(ru.fentetec.platform.core.packages.constant.object);
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).TABLE_NAME
			.assign("OBJECTS");
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).TABLE_OWNER
			.assign(inst_info().owner());
		// Distance 0 marks the table as OBJECT's own, consistent with the distance 0 recorded for
		// both OBJECT attributes below.
		staticDataCache.getClassTableInfo(ru.fentetec.platform.core.packages.constant.object, true).DISTANCE.assign(0);
		// Attribute numbers 1 and 2 in this string match the ATTR_INFO_T keys and the
		// getAttributesIndexes values set below.
		staticDataCache.getClassesAttributes().get(ru.fentetec.platform.core.packages.constant.object, true)
			.assign(";1:1;2:2;*1;");
		// The following get calls pass no create flag, so the entry is put in first; putIfAbsent
		// keeps an entry that already exists.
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
		// Qualified attribute name to its attribute number, matching the column index used for the
		// same name in col_idxs.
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

}
