/*
 * Declares record and index-by table types for lists of class identifiers, each with a name, a
 * level and a reference count, plus ordering, scanning and error-text methods that work on them.
 * id_rec is a four-field record copied field by field through assign. id_tab and ref_tab_ex are
 * tables keyed by Number whose createValue supplies new elements. ref_tab_ex maps numbers to
 * constant.refstring_table and nests its own copies of id_rec and id_tab. The shorter overloads
 * fill in defaults and delegate to the full form, which throws NotImplemented.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class class_utils extends CorePackage {
	private static final long serialVersionUID = -72870180771934317L;

	public class_utils(CorePackageProvider packageProvider) {
		super(packageProvider);
	}

	/**
	 * The fields are final, so a record's contents change only through assign on each field, never
	 * by swapping in new field objects.
	 */
	public static class id_rec implements Clonable<id_rec> {
		public final Varchar2 id = new Varchar2();
		public final Varchar2 name = new Varchar2();
		public final ru.fentetec.platform.core.runtime.type.Number clevel = new ru.fentetec.platform.core.runtime.type.Number();
		public final ru.fentetec.platform.core.runtime.type.Number refs = new ru.fentetec.platform.core.runtime.type.Number();

		public id_rec() {}
		public id_rec(id_rec other) { this(); assign(other); }

		public void assign(id_rec other) {
			// A null source resets this record by assigning from a newly built id_rec, so
			// assign(null) puts all four fields back to their freshly constructed state instead of
			// failing.
			if (other == null) { assign(new id_rec()); return; }
			id.assign(other.id);
			name.assign(other.name);
			clevel.assign(other.clevel);
			refs.assign(other.refs);
		}

		/**
		 * Builds a new record and fills it through assign, so the copy has its own field objects
		 * rather than sharing this record's.
		 */
		@Override public id_rec copy() {
			id_rec cpy = new id_rec();
			cpy.assign(this);
			return cpy;
		}
	}

	/**
	 * Keys are Numbers. The TableTraits pair a null Number with id_rec.class, and createValue
	 * returns a new id_rec for the table to use as an element.
	 */
	public static class id_tab extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, id_rec> {
		private static final long serialVersionUID = 1L;
		public id_tab() {
			super(new TableTraits(Null.toNumber(), id_rec.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, id_rec> copy() {
			// Copies into a new id_tab rather than the base type, so the result keeps the id_tab
			// subtype.
			id_tab tbl = new id_tab();
			tbl.assign(this);
			return tbl;
		}

		@Override
		protected id_rec createValue() {
			return new id_rec();
		}
	}
	

	/**
	 * Maps each Number key to a constant.refstring_table. The nested id_rec and id_tab match the
	 * outer ones field for field but are separate Java types, so an outer id_tab cannot be passed
	 * where ref_tab_ex.id_tab is expected.
	 */
	public static class ref_tab_ex extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, constant.refstring_table> {
		private static final long serialVersionUID = 1L;

		public static class id_rec implements Clonable<id_rec> {
			public final Varchar2 id = new Varchar2();
			public final Varchar2 name = new Varchar2();
			public final ru.fentetec.platform.core.runtime.type.Number clevel = new ru.fentetec.platform.core.runtime.type.Number();
			public final ru.fentetec.platform.core.runtime.type.Number refs = new ru.fentetec.platform.core.runtime.type.Number();

			public id_rec() {}
			public id_rec(id_rec other) { this(); assign(other); }

			public void assign(id_rec other) {
				if (other == null) { assign(new id_rec()); return; }
				id.assign(other.id);
				name.assign(other.name);
				clevel.assign(other.clevel);
				refs.assign(other.refs);
			}

			@Override public id_rec copy() {
				id_rec cpy = new id_rec();
				cpy.assign(this);
				return cpy;
			}
		}

		public static class id_tab extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, id_rec> {
			private static final long serialVersionUID = 1L;
			public id_tab() {
				super(new TableTraits(Null.toNumber(), id_rec.class));
			}
			@Override
			public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, id_rec> copy() {
				id_tab tbl = new id_tab();
				tbl.assign(this);
				return tbl;
			}

			@Override
			protected id_rec createValue() {
				return new id_rec();
			}
		}

		public ref_tab_ex() {
			super(new TableTraits(Null.toNumber(), constant.refstring_table.class));
		}
		@Override
		public IndexByTable<ru.fentetec.platform.core.runtime.type.Number, constant.refstring_table> copy() {
			ref_tab_ex tbl = new ref_tab_ex();
			tbl.assign(this);
			return tbl;
		}

		@Override
		protected constant.refstring_table createValue() {
			return new constant.refstring_table();
		}
	}
	
	public void arrange_id_list(id_tab p_tbl, ru.fentetec.platform.core.runtime.type.Number p_max_level) {
		throw new NotImplemented(this.getClass().getName());
	}

	/**
	 * Leaving out the level passes a null Number as p_max_level.
	 */
	public void arrange_id_list(id_tab p_tbl) {
		arrange_id_list(p_tbl, Null.toNumber());
	}

	public ru.fentetec.platform.core.runtime.type.Number sort_scan_ex(id_tab ctab, ref_tab_ex rtab, ru.fentetec.platform.core.runtime.type.Boolean _p_pipe) {
		throw new NotImplemented(this.getClass().getName());
	}

	/**
	 * Defaults _p_pipe to Boolean.FALSE, a real false value rather than null.
	 */
	public ru.fentetec.platform.core.runtime.type.Number sort_scan_ex(id_tab ctab, ref_tab_ex rtab) {
		return sort_scan_ex(ctab, rtab, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public Varchar2 package_errors(Varchar2 p_package, ru.fentetec.platform.core.runtime.type.Boolean _p_title, Varchar2 _p_owner) {
		throw new NotImplemented(this.getClass().getName());
	}

	public Varchar2 package_errors(Varchar2 p_package, ru.fentetec.platform.core.runtime.type.Boolean _p_title) {
		return package_errors(p_package, _p_title, Null.toVarchar2());
	}

	/**
	 * Default chain: this form sets _p_title to TRUE, then the two-argument form adds a null
	 * owner.
	 */
	public Varchar2 package_errors(Varchar2 p_package) {
		return package_errors(p_package, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}
}
