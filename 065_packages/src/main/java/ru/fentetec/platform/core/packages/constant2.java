/*
 * Defines precision constants, generic type names and collection types for national-character
 * strings and for lob column storage. Three Varchar2 tables are keyed by Number and two, the _s
 * variants, by Varchar2. Each creates new Varchar2 elements and copies itself into a new instance
 * of its own class. lob_column_storage_tbl holds column-name and tablespace pairs under Number
 * keys.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class constant2 extends CorePackage {
	private static final long serialVersionUID = -9097892607300143901L;

	public constant2(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	/**
	 * nstring_table, nmemo_table and nclob_table have identical bodies. They differ only as Java
	 * types, so one cannot be passed where another is declared.
	 */
	public static class nstring_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		public nstring_table() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			nstring_table tbl = new nstring_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}
	
	public static class nmemo_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		public nmemo_table() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			nmemo_table tbl = new nmemo_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}
	
	/**
	 * The _s variants are keyed by Varchar2 instead of Number, with a null Varchar2 in their
	 * TableTraits in place of the null Number.
	 */
	public static class nstring_table_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		public nstring_table_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			nstring_table_s tbl = new nstring_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}
	
	public static class nmemo_table_s extends IndexByTable<Varchar2, Varchar2> {
		private static final long serialVersionUID = 1L;
		public nmemo_table_s() {
			super(new TableTraits(Null.toVarchar2(), Varchar2.class));
		}
		@Override
		public IndexByTable<Varchar2, Varchar2> copy() {
			nmemo_table_s tbl = new nmemo_table_s();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}
	
	public static class nclob_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> {
		private static final long serialVersionUID = 1L;
		public nclob_table() {
			super(new TableTraits(Null.toNumber(), Varchar2.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> copy() {
			nclob_table tbl = new nclob_table();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected Varchar2 createValue() {
			return new Varchar2();
		}
	}

	/**
	 * Precision values: 128 for nstring and 2000 for nmemo.
	 */
	public static final ru.fentetec.platform.core.runtime.type.Number nstr_prec = new ru.fentetec.platform.core.runtime.type.Number(128L);
	public static final ru.fentetec.platform.core.runtime.type.Number nmemo_prec = new ru.fentetec.platform.core.runtime.type.Number(2000L);
	/**
	 * Only the nmemo name lacks the generic_ prefix; its value NMEMO matches nmemo_prec and
	 * nmemo_table.
	 */
	public static final Varchar2 generic_nstring = new Varchar2("NSTRING");
	public static final Varchar2 nmemo = new Varchar2("NMEMO");
	public static final Varchar2 generic_nclob = new Varchar2("NCLOB");

	/**
	 * Unlike id_rec in class_utils, this record does not implement Clonable and its assign has no
	 * null check, so assign(null) throws NullPointerException when it reads other.column_name.
	 */
	public static class lob_column_storage_rec {
		public final Varchar2 column_name = new Varchar2();
		public final Varchar2 tablespace = new Varchar2();

		public void assign(lob_column_storage_rec other) {
			column_name.assign(other.column_name);
			tablespace.assign(other.tablespace);
		}
	}

	/**
	 * createValue gives the table a newly constructed record, and copy returns a
	 * lob_column_storage_tbl filled through assign.
	 */
	public static class lob_column_storage_tbl extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, lob_column_storage_rec> {
		private static final long serialVersionUID = 1L;
		public lob_column_storage_tbl() {
			super(new TableTraits(Null.toNumber(), lob_column_storage_rec.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, lob_column_storage_rec> copy() {
			lob_column_storage_tbl tbl = new lob_column_storage_tbl();
			tbl.assign(this);
			return tbl;
		}
		@Override
		protected lob_column_storage_rec createValue() {
			return new lob_column_storage_rec();
		}
	}

}
