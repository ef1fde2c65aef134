/*
 * Extends the core constant package with a report cursor type and with number and string table
 * types. Both table types can be built from converter references as well as from a table of their
 * own type. Converted tables are keyed 1 to count and filled from the source's element ids. Each
 * table type supplies its own element factory and a copy method, and the package is constructed
 * with a CorePackageProviderImpl.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.type.ConverterRef;
import ru.fentetec.platform.business.runtime.type.ConverterRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class constant extends ru.fentetec.platform.core.packages.constant {
    private static final long serialVersionUID = 7467957114278462903L;

    public static class REPORT_CURSOR extends RefCursor {
    }

    public static class NumberTable extends ru.fentetec.platform.core.packages.constant.NumberTable {
        private static final long serialVersionUID = 1L;

        public NumberTable() {
            super();
        }

        public NumberTable(NumberTable other) {
            this();
            this.assign(other);
        }

        /**
         * Example: a ConverterRef with count 3 gives keys 1, 2, 3 holding the three ids; string
         * ids of a ConverterRefWithStringId are converted to Number. Another NumberTable is
         * copied, and any other argument, null included, throws CoreRuntimeException with an empty
         * message.
         */
        public NumberTable(Object other) {
            this();
            if (other instanceof ConverterRef) {
                for (int i = 1; i <= ((ConverterRef) other).count().getIntValue(); i++) {
                    set((TableKey) new Number(i), (Object) (Number) ((ConverterRef) other).get(new Number(i)).getId());
                }
            } else if (other instanceof ConverterRefWithStringId) {
                for (int i = 1; i <= ((ConverterRefWithStringId) other).count().getIntValue(); i++) {
                    set((TableKey) new Number(i), (Object) new Number(((ConverterRefWithStringId) other).get(new Number(i)).getId().getValue()));
                }
            } else if (other instanceof NumberTable) {
                assign((NumberTable) other);
            } else {
                throw new CoreRuntimeException("");
            }
        }

        @Override
        protected Number createValue() {
            return new Number();
        }

        @Override
        public NumberTable copy() {
            NumberTable tbl = new NumberTable();
            tbl.assign(this);
            return tbl;
        }
    }

    public static class StringTable extends ru.fentetec.platform.core.packages.constant.StringTable {
        private static final long serialVersionUID = 1L;

        public StringTable() {
            super();
        }

        public StringTable(StringTable other) {
            this();
            this.assign(other);
        }

        /**
         * Same conversion as the NumberTable constructor, but ids stay strings: numeric ids of a
         * ConverterRef are turned into Varchar2, string ids are stored as they are, and
         * unsupported arguments throw.
         */
        public StringTable(Object other) {
            this();
            if (other instanceof ConverterRef) {
                for (int i = 1; i <= ((ConverterRef) other).count().getIntValue(); i++) {
                    set(new Number(i), ((ConverterRef) other).get(new Number(i)).getId().toVarchar2());
                }
            } else if (other instanceof ConverterRefWithStringId) {
                for (int i = 1; i <= ((ConverterRefWithStringId) other).count().getIntValue(); i++) {
                    set(new Number(i), ((ConverterRefWithStringId) other).get(new Number(i)).getId());
                }
            } else if (other instanceof StringTable) {
                assign((StringTable) other);
            } else {
                throw new CoreRuntimeException("");
            }
        }

        @Override
        protected Varchar2 createValue() {
            return new Varchar2();
        }


        @Override
        public StringTable copy() {
            StringTable tbl = new StringTable();
            tbl.assign(this);
            return tbl;
        }
    }

    public constant() {
        // Hands the core package a CorePackageProviderImpl.
        super(new CorePackageProviderImpl());
    }

}
