/*
 * Defines an index-by table keyed by the platform Number type whose values are PlpDiagInfo nested
 * tables, and each instance is configured with a null Number and that value class.
 */
package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;

public class PlpDiagNested {

	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo.Row.NestedTable> {
		public Table(){
			super(new TableTraits<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo.Row.NestedTable>(Null.toNumber(), PlpDiagInfo.Row.NestedTable.class));
		}
		public Table(Table tbl){
			super(new TableTraits<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo.Row.NestedTable>(Null.toNumber(), PlpDiagInfo.Row.NestedTable.class));
			// Sets up the same traits and then copies the given table's contents through assign,
			// and copy() relies on this.
			assign(tbl);
		}
		public Table copy(){
			return new Table(this);
		}
		@Override
		protected PlpDiagInfo.Row.NestedTable createValue() {
			return new PlpDiagInfo.Row.NestedTable();
		}
	}

}
