/*
 * Gives the platform's IndexByTable a concrete number-keyed table of SessionCtx.Row.NestedTable
 * rows by supplying its traits, a copy routine and an element factory.
 */
package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;

/**
 * Индексированная числом таблица строк SessionCtx.Row.NestedTable.
 */
public class SessionCNested {

    public static final class Table
            extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, SessionCtx.Row.NestedTable> {

        public Table() {
            super(new IndexByTable.TableTraits(Null.toNumber(), SessionCtx.Row.NestedTable.class));
        }

        /**
         * Copy constructor: it builds the same traits as the no-argument constructor, then calls
         * assign with the source table.
         */
        public Table(final Table tbl) {
            super(new IndexByTable.TableTraits(Null.toNumber(), SessionCtx.Row.NestedTable.class));
            assign(tbl);
        }

        @Override
        public Table copy() {
            // Copying goes through the copy constructor, so the result is again a Table rather
            // than the base type.
            return new Table(this);
        }

        @Override
        protected SessionCtx.Row.NestedTable createValue() {
            // Element factory: it returns a new, empty NestedTable row.
            return new SessionCtx.Row.NestedTable();
        }

    }
}
