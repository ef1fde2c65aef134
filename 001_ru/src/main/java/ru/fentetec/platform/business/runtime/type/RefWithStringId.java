/*
 * Converts between the platform Varchar2 id and the internal String id, and loads the referenced
 * object through the DAO by that string id. The nested Table keeps such references under Number
 * keys and turns them into constant tables of their ids, keeping each key.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * Reference to an object of a class with a string id (InstanceWithStringId).
 */
@SuppressWarnings("serial")
public abstract class RefWithStringId extends InstanceRef<Varchar2, String> {

    /**
     * Reference with no id yet; it can be set later through one of the setId overloads of
     * InstanceRef.
     */
    protected RefWithStringId(ArchiveCondition archiveCondition) {
        super(archiveCondition);
    }

    protected RefWithStringId(Varchar2 id, ArchiveCondition archiveCondition) {
        super(id, archiveCondition);
    }

    /**
     * The String overload stores the internal id directly, while the Varchar2 overload above takes
     * the platform form of the same id.
     */
    protected RefWithStringId(String id, ArchiveCondition archiveCondition) {
        super(id, archiveCondition);
    }

    @Override
    protected Varchar2 toExtId(String id) {
        // A null id becomes the platform NULL, never Java null.
        return id == null ? Null.toVarchar2() : new Varchar2(id);
    }

    /**
     * Reverse of toExtId: takes the text of the platform value.
     */
    @Override
    protected String toIntId(Varchar2 id) {
        return id.getValue();
    }

    /**
     * Hands the internal id field, not the platform id, to the DAO lookup together with the entity
     * class and the exactly flag.
     */
    @Override
    protected <I extends SpecialEntity> I get$Instance(Class<I> clasz, Class<? extends I> entityClass, boolean exactly) {
        return getDAO().getInstance(clasz, entityClass, id, exactly);
    }

    public static abstract class Table<V extends RefWithStringId> extends IndexByTable<Number, V> implements ConverterRefWithStringId {

        private static final long serialVersionUID = 1L;

        protected Table(TableTraits<Number, V> ts) {
            super(ts);
        }

        @Override
        public V get(Number k) {
            // Plain get never adds a missing key.
            return super.get(k, false);
        }

        @Override
        public V get(Number k, boolean add) {
            return super.get(k, add);
        }

        /**
         * Ids converted to numbers, at the same keys.
         */
        @Override
        public constant.NumberTable toNumberTable() {
            // Walks the keys in table order, from first() through next(), and stops at the first
            // NULL key returned. Each value is read with the plain get, so no entries are added
            // during the walk.
            constant.NumberTable cst = new constant.NumberTable();
            for (Number tr = first(); !tr.isNull_booleanValue(); tr = next(tr))
                cst.set(tr, get(tr).getId().toNumber());
            return cst;
        }

        @Override
        public constant.StringTable toStringTable() {
            // Same walk as toNumberTable, but stores each id as it is instead of converting it to
            // a number.
            constant.StringTable cst = new constant.StringTable();
            for (Number tr = first(); !tr.isNull_booleanValue(); tr = next(tr))
                cst.set(tr, get(tr).getId());
            return cst;
        }
    }
}
