/*
 * Holds the kernel's shared constants and table types as static members of a package class. The
 * constants are message topic codes, base class ids, default column sizes, flag letters, control
 * characters, date formats and a latest possible date, each created once when the class is
 * initialized. archive_rec_t is a record of six value fields, and its copy constructor and copy()
 * both go through assign(). Each table class extends IndexByTable in the same pattern. It passes
 * TableTraits with a null key of its index type and its element class, returns its own concrete
 * type from copy(), and supplies a blank element from createValue().
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel constants: message topics, the class ids of the base types, default sizes, flag values,
 * formats and the common table types. The business-side constant package extends this one.
 */
public class constant extends CorePackage {
	/**
	 * Pins the serialization version id, so instances serialized earlier still deserialize after
	 * members are added, as long as this number is left unchanged.
	 */
	private static final long serialVersionUID = 3915208716521530862L;

	/**
	 * All members are static, so an instance carries only what CorePackage keeps from the
	 * provider.
	 */
	public constant(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	/* Message topics, the first argument of message.error/gettext. */
	public static final Varchar2 exec_error = new Varchar2("EXEC");
	/**
	 * Each topic is a separate Varchar2 object, so code that compares topics should compare their
	 * values rather than the object references.
	 */
	public static final Varchar2 class_error = new Varchar2("CLS");
	public static final Varchar2 kernel_error = new Varchar2("KRNL");
	public static final Varchar2 admin_error = new Varchar2("ADMIN");
	public static final Varchar2 uadmin_error = new Varchar2("UADMIN");
	public static final Varchar2 lock_error = new Varchar2("LOCK");
	public static final Varchar2 plp_error = new Varchar2("PLP");

	/* Class ids of the base classes. */
	public static final Varchar2 object = new Varchar2("OBJECT");
	/**
	 * Like the other ids here, this holds the upper-case class id string and stays fixed for the
	 * life of the class.
	 */
	public static final Varchar2 metaclass = new Varchar2("METACLASS");
	public static final Varchar2 runtime = new Varchar2("RUNTIME");
	public static final Varchar2 structure = new Varchar2("STRUCTURE");
	public static final Varchar2 collection = new Varchar2("COLLECTION");
	public static final Varchar2 reference = new Varchar2("REFERENCE");
	public static final Varchar2 memo = new Varchar2("MEMO");
	public static final Varchar2 ole = new Varchar2("OLE");
	public static final Varchar2 refstring = new Varchar2("REFSTRING");
	public static final Varchar2 boolstring = new Varchar2("BOOLSTRING");
	/**
	 * The generic_ prefix is part of the Java field name only; the stored id is the plain word,
	 * here "STRING".
	 */
	public static final Varchar2 generic_string = new Varchar2("STRING");
	public static final Varchar2 generic_number = new Varchar2("NUMBER");
	public static final Varchar2 generic_integer = new Varchar2("INTEGER");
	public static final Varchar2 generic_date = new Varchar2("DATE");
	/**
	 * The time zone variants are this id with "_TZ" and "_LTZ" appended.
	 */
	public static final Varchar2 generic_timestamp = new Varchar2("TIMESTAMP");
	/**
	 * Day to second; the year to month variant is this id with "_YM" appended.
	 */
	public static final Varchar2 generic_interval = new Varchar2("INTERVAL");
	public static final Varchar2 generic_boolean = new Varchar2("BOOLEAN");
	/**
	 * The id of the null type itself, as opposed to a null value such as Null.toNumber().
	 */
	public static final Varchar2 generic_null = new Varchar2("NULL");
	public static final Varchar2 generic_exception = new Varchar2("EXCEPTION");
	/**
	 * The base id of table types, the same id the table classes below are built around.
	 */
	public static final Varchar2 generic_table = new Varchar2("TABLE");

	/* Default sizes of the string-like columns when the class gives none. */
	public static final ru.fentetec.platform.core.runtime.type.Number str_prec = new ru.fentetec.platform.core.runtime.type.Number(128);
	/**
	 * Memo and raw columns default to 2000, while plain strings and references default to 128.
	 */
	public static final ru.fentetec.platform.core.runtime.type.Number memo_prec = new ru.fentetec.platform.core.runtime.type.Number(2000);
	public static final ru.fentetec.platform.core.runtime.type.Number ref_prec = new ru.fentetec.platform.core.runtime.type.Number(128);
	/**
	 * A size of 1 fits exactly one flag character, such as the values of yes and no below.
	 */
	public static final ru.fentetec.platform.core.runtime.type.Number bool_prec = new ru.fentetec.platform.core.runtime.type.Number(1);
	public static final ru.fentetec.platform.core.runtime.type.Number raw_prec = new ru.fentetec.platform.core.runtime.type.Number(2000);

	/* Flag values. */
	public static final Varchar2 yes = new Varchar2("1");
	/**
	 * Flags are the one-character strings "1" and "0", not booleans, so they are checked by string
	 * comparison.
	 */
	public static final Varchar2 no = new Varchar2("0");
	/**
	 * REQUIRED of a key attribute is this letter, a dot and the position in the key, e.g. "P.1".
	 */
	public static final Varchar2 primary_attr = new Varchar2("P");
	/**
	 * FLAGS of an attribute computed by a method, and of that method.
	 */
	public static final Varchar2 method_attribute = new Varchar2("A");
	/**
	 * Contained in the FLAGS of a group (static) method.
	 */
	public static final Varchar2 method_static = new Varchar2("S");
	/**
	 * FLAGS of a report method.
	 */
	public static final Varchar2 method_report = new Varchar2("R");
	/**
	 * DIRECTION of a parameter that has a default value.
	 */
	public static final Varchar2 param_default = new Varchar2("D");
	/**
	 * Names the kind of reference, method or attribute, as a full upper-case word, unlike the
	 * single-letter FLAGS values above.
	 */
	public static final Varchar2 method_ref_type = new Varchar2("METHOD");
	public static final Varchar2 attr_ref_type = new Varchar2("ATTRIBUTE");

	/* Characters. */
	public static final Varchar2 lf = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(10));
	/**
	 * The upper-case alias is the same object as lf, not a copy, so both names always read the
	 * same value.
	 */
	public static final Varchar2 LF = lf;
	/**
	 * Separator of the indexed string lists; a value holding it is written with nc instead.
	 */
	public static final Varchar2 esc = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(27));
	/**
	 * Built the same way as esc, from a character code through standard.chr, so a value holding
	 * the separator can be written with this other character instead.
	 */
	public static final Varchar2 nc = standard.chr(new ru.fentetec.platform.core.runtime.type.Number(26));

	/* Formats and limits. */
	public static final Varchar2 date_format = new Varchar2("DD/MM/YYYY HH24:MI:SS");
	/**
	 * An alias of the same object as date_format, kept for callers that use the upper-case name.
	 */
	public static final Varchar2 DATE_FORMAT = date_format;
	/**
	 * Uses the same layout as date_format, with fractional seconds added after a dot.
	 */
	public static final Varchar2 timestamp_format = new Varchar2("DD/MM/YYYY HH24:MI:SS.FF");
	/**
	 * Java initializes static fields in textual order, so date_format must stay declared above
	 * this line. If it were moved below, it would still be null here and class initialization
	 * would fail. The literal follows the DD/MM/YYYY HH24:MI:SS layout: day 31, month 12, year
	 * 9999, time 23:59:59.
	 */
	public static final Date date_max = new Date("31/12/9999 23:59:59", date_format.getValue());

	/**
	 * One archived value of an attribute: who changed it and when, and the value with its base
	 * class id.
	 */
	public static class archive_rec_t implements Clonable<archive_rec_t> {
		/**
		 * Each field is a final reference to a value object created empty with the record. Fields
		 * are never replaced, only filled in place through assign().
		 */
		public final Varchar2 ID = new Varchar2();
		public final Varchar2 QUAL = new Varchar2();
		public final Date TIME = new Date();
		public final Varchar2 USERNAME = new Varchar2();
		public final Varchar2 BASE_ID = new Varchar2();
		public final Varchar2 VALUE = new Varchar2();

		/**
		 * Nothing to do here, because every field is already set to an empty value by its
		 * initializer.
		 */
		public archive_rec_t() {
		}

		/**
		 * Starts from empty fields and then copies from other. A null other leaves the record
		 * empty, through the null branch of assign().
		 */
		public archive_rec_t(archive_rec_t other) {
			this();
			assign(other);
		}

		/**
		 * A null source resets every field through a fresh record.
		 */
		public void assign(archive_rec_t other) {
			// The recursion is only one level deep, because the fresh record passed in is never
			// null. Its empty fields then overwrite each of this record's fields.
			if (other == null) {
				assign(new archive_rec_t());
				return;
			}
			// Copies value by value into this record's own field objects. Anyone holding a
			// reference to this record's ID sees the new value, and nothing of the source record
			// is shared afterwards.
			ID.assign(other.ID);
			QUAL.assign(other.QUAL);
			TIME.assign(other.TIME);
			USERNAME.assign(other.USERNAME);
			BASE_ID.assign(other.BASE_ID);
			VALUE.assign(other.VALUE);
		}

		@Override
		public archive_rec_t copy() {
			archive_rec_t cpy = new archive_rec_t();
			cpy.assign(this);
			return cpy;
		}
	}

	/**
	 * The table of archived values, keyed by Number, with archive_rec_t elements.
	 */
	public static class archive_rec_tbl_t extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, archive_rec_t> {
		private static final long serialVersionUID = 1L;
		public archive_rec_tbl_t() {
			// The traits carry the null Number as the key marker and the element class that the
			// base table works with.
			super(new TableTraits(Null.toNumber(), archive_rec_t.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, archive_rec_t> copy() {
			archive_rec_tbl_t tbl = new archive_rec_tbl_t();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected archive_rec_t createValue() {
			return new archive_rec_t();
		}
	}

	/*
	 * Tables keyed by Number, then the _s tables keyed by Varchar2. Elements are created empty on
	 * first access with the create flag.
	 */
	public static class StringTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * A Number-keyed table of Varchar2 elements. MemoTable, DefstringTable, refstring_table
		 * and varchar2_table are built identically, but as distinct classes their instances are
		 * not assignable to one another's types.
		 */
		public StringTable() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			StringTable tbl = new StringTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class NumberTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Number> {
		private static final long serialVersionUID = 1L;
		/**
		 * The element class and the blank element are both Number; integer_table below is built
		 * the same way.
		 */
		public NumberTable() {
			super(new TableTraits(Null.toNumber(), ru.fentetec.platform.core.runtime.type.Number.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Number> copy() {
			NumberTable tbl = new NumberTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Number createValue() {
			return new ru.fentetec.platform.core.runtime.type.Number();
		}
	}

	public static class DateTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Date> {
		private static final long serialVersionUID = 1L;
		/**
		 * New elements are empty Date objects, not date_max or any other default date.
		 */
		public DateTable() {
			super(new TableTraits(Null.toNumber(), Date.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Date> copy() {
			DateTable tbl = new DateTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Date createValue() {
			return new Date();
		}
	}

	public static class BooleanTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Boolean> {
		private static final long serialVersionUID = 1L;
		/**
		 * Elements are runtime Boolean objects, which start empty from the no-argument constructor
		 * rather than as true or false.
		 */
		public BooleanTable() {
			super(new TableTraits(Null.toNumber(), ru.fentetec.platform.core.runtime.type.Boolean.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Boolean> copy() {
			BooleanTable tbl = new BooleanTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Boolean createValue() {
			return new ru.fentetec.platform.core.runtime.type.Boolean();
		}
	}

	public static class ClobTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Clob> {
		private static final long serialVersionUID = 1L;
		/**
		 * Each new element is a fresh Clob, so elements never share content with one another.
		 */
		public ClobTable() {
			super(new TableTraits(Null.toNumber(), Clob.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Clob> copy() {
			ClobTable tbl = new ClobTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Clob createValue() {
			return new Clob();
		}
	}

	public static class BlobTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Blob> {
		private static final long serialVersionUID = 1L;
		/**
		 * Each new element is a fresh Blob, created the same way as the Clob elements above.
		 */
		public BlobTable() {
			super(new TableTraits(Null.toNumber(), Blob.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Blob> copy() {
			BlobTable tbl = new BlobTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Blob createValue() {
			return new Blob();
		}
	}

	public static class MemoTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * Shaped the same as StringTable; nothing here limits element length to memo_prec.
		 */
		public MemoTable() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			MemoTable tbl = new MemoTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class DefstringTable extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * Shaped the same as StringTable; only the class identity differs.
		 */
		public DefstringTable() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			DefstringTable tbl = new DefstringTable();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class refstring_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * Elements are Varchar2; nothing in this class checks that a value has the refstring form.
		 */
		public refstring_table() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			refstring_table tbl = new refstring_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class varchar2_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * Identical to StringTable apart from its name, which follows the SQL-style naming of the
		 * other lower-case tables.
		 */
		public varchar2_table() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			varchar2_table tbl = new varchar2_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class integer_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Number> {
		private static final long serialVersionUID = 1L;
		/**
		 * Elements are general Number values; nothing in this class restricts them to whole
		 * numbers.
		 */
		public integer_table() {
			super(new TableTraits(Null.toNumber(), ru.fentetec.platform.core.runtime.type.Number.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ru.fentetec.platform.core.runtime.type.Number> copy() {
			integer_table tbl = new integer_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Number createValue() {
			return new ru.fentetec.platform.core.runtime.type.Number();
		}
	}

	public static class string_table_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * The _s tables pass Null.toVarchar2() as the key marker, so their keys are Varchar2
		 * strings instead of numbers.
		 */
		public string_table_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			string_table_s tbl = new string_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class string_tbl_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * Built identically to string_table_s, but as a separate class.
		 */
		public string_tbl_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			string_tbl_s tbl = new string_tbl_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class defstring_table_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * A string-keyed counterpart of DefstringTable, with Varchar2 values.
		 */
		public defstring_table_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			defstring_table_s tbl = new defstring_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class varchar2_table_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		/**
		 * A string-keyed counterpart of varchar2_table.
		 */
		public varchar2_table_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			varchar2_table_s tbl = new varchar2_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	public static class boolean_table_s extends IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Boolean> {
		private static final long serialVersionUID = 1L;
		/**
		 * Maps string keys to runtime Boolean values; a newly created element is an empty Boolean.
		 */
		public boolean_table_s() {
			super(new TableTraits(Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.class));
		}
		@Override
		public IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Boolean> copy() {
			boolean_table_s tbl = new boolean_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Boolean createValue() {
			return new ru.fentetec.platform.core.runtime.type.Boolean();
		}
	}

	public static class integer_table_s extends IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Number> {
		private static final long serialVersionUID = 1L;
		/**
		 * Maps string keys to Number values; nothing here restricts them to whole numbers.
		 */
		public integer_table_s() {
			super(new TableTraits(Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Number.class));
		}
		@Override
		public IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Number> copy() {
			integer_table_s tbl = new integer_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Number createValue() {
			return new ru.fentetec.platform.core.runtime.type.Number();
		}
	}

	public static class index_table_s extends IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Number> {
		private static final long serialVersionUID = 1L;
		/**
		 * Built identically to integer_table_s, with string keys and Number values; the two are
		 * kept as separate types.
		 */
		public index_table_s() {
			super(new TableTraits(Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Number.class));
		}
		@Override
		public IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Number> copy() {
			index_table_s tbl = new index_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected ru.fentetec.platform.core.runtime.type.Number createValue() {
			return new ru.fentetec.platform.core.runtime.type.Number();
		}
	}
}
