/*
 * Maps one persisted record with a name, a binary payload held as a JDBC LOB and a second text
 * value, plus several shapes for many such records: RowTable (parallel keyed columns), Row with
 * its keyed Table and NestedTable, and ScFile.Table of live instances. The init overloads copy
 * data between these shapes; the short overloads fill in default arguments and call the longest
 * one, which picks the first target slot and the source key range, then copies key by key. Saving
 * goes through ScFile instances: RowTable.save and ScFile.Table.save stamp a collection id on each
 * element and call the inherited save, and a collection id of 0 is reported as an error first. The
 * getters and setters defined here call checkRefresh$ before touching the fields, and the setters
 * enforce a 1000-character limit and manage the LOB.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Besides its three own columns, the instance gets id, class, state and collection from Instance
 * through setters such as setId and setCollectionId. The constructors bind it to table Z#SC_FILE
 * through initConstructor$.
 */
public class ScFile extends Instance {

    private static final long serialVersionUID = 1L;

    /**
     * Column-wise collection: seven parallel tables, one per field, sharing the same numeric keys,
     * so the record at key k is entry k of each column. A key counts as present when ID has it.
     * Other columns may lack it, and the readers in this file then use an empty value.
     */
    public static class RowTable implements Serializable, Clonable<RowTable> {

        private static final long serialVersionUID = 1L;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;

        public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;

        public ru.fentetec.platform.core.packages.constant.BlobTable C_DATA;

        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_ON_CLIENT;

        /**
         * Replaces every column with a new empty table. The constructor calls this, so all columns
         * are non-null right after construction.
         */
        public void clear() {
            this.ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
            this.CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            this.STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            this.COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
            this.C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
            this.C_DATA = new ru.fentetec.platform.core.packages.constant.BlobTable();
            this.C_ON_CLIENT = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
        }

        public void init(Row rec_) {
            init(rec_, Boolean.TRUE, Null.toNumber());
        }

        public void init(Row rec_, Boolean seq_) {
            init(rec_, seq_, Null.toNumber());
        }

        /**
         * Writes one Row into slot set_ of every column. Without set_ the slot is ID.last(), so
         * the row overwrites the current last entry instead of appending. On an empty ID it falls
         * back to slot 0.
         */
        public void init(Row rec_, Boolean seq_, Number set_) {
            if (seq_ == null || seq_.isNull_booleanValue()) {
                seq_ = Boolean.TRUE;
            }
            // When set_ is a null-valued Number, the assign calls below write the chosen slot into
            // that same object, so the caller sees which slot was used.
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            seq_.booleanValue();
            if (index.isNull_booleanValue()) {
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            ID.get(index, true).assign(rec_.ID);
            CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
            STATE_ID.get(index, true).assign(rec_.STATE_ID);
            COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
            C_NAME.get(index, true).assign(rec_.C_NAME);
            C_DATA.get(index, true).assign(rec_.C_DATA);
            C_ON_CLIENT.get(index, true).assign(rec_.C_ON_CLIENT);
        }

        public void init(ScFile rec_) {
            init(rec_, Boolean.TRUE, Null.toNumber());
        }

        public void init(ScFile rec_, Boolean seq_) {
            init(rec_, seq_, Null.toNumber());
        }

        /**
         * Uses the same slot rule as the Row overload but reads through the instance getters;
         * getName, getData and getOnClient call checkRefresh$ first.
         */
        public void init(ScFile rec_, Boolean seq_, Number set_) {
            if (seq_ == null || seq_.isNull_booleanValue()) {
                seq_ = Boolean.TRUE;
            }
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            seq_.booleanValue();
            if (index.isNull_booleanValue()) {
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            ID.get(index, true).assign(rec_.getId());
            CLASS_ID.get(index, true).assign(rec_.getClassId());
            STATE_ID.get(index, true).assign(rec_.getStateId());
            COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
            C_NAME.get(index, true).assign(rec_.getName());
            C_DATA.get(index, true).assign(rec_.getData());
            C_ON_CLIENT.get(index, true).assign(rec_.getOnClient());
        }

        public void init(Table rt_) {
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Table rt_, Boolean seq_) {
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Table rt_, Boolean seq_, Number first_) {
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }

        public void init(Table rt_, Boolean seq_, Number first_, Number last_) {
            init(rt_, seq_, first_, last_, Null.toNumber());
        }

        /**
         * Appends rows first_..last_ of a Row.Table after the current last ID key. index starts at
         * ID.last(), or 0 when that is null, and is raised by one before each write. With ID
         * holding keys up to 7 and rt_ keys 3..5, the rows land at 8, 9 and 10; on an empty
         * RowTable they land at 1, 2 and 3.
         */
        public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            Number fromKey = first_;
            if (fromKey == null) {
                fromKey = new Number();
            }
            Number toKey = last_;
            if (toKey == null) {
                toKey = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            // This null check comes after the slot is resolved, so with a null rt_ a null-valued
            // set_ still receives the start slot.
            if (rt_ == null) {
                return;
            }
            if (fromKey.isNull_booleanValue()) {
                fromKey.assign(rt_.first());
            }
            if (toKey.isNull_booleanValue()) {
                toKey.assign(rt_.last());
            }
            // Both end keys must exist in rt_, otherwise nothing is copied. Keys between them are
            // all visited whether or not they exist.
            if (!rt_.exists(fromKey).booleanValue()) {
                return;
            }
            if (!rt_.exists(toKey).booleanValue()) {
                return;
            }
            // Each pass raises index before calling the single-row init, which then uses that
            // exact slot instead of falling back to ID.last().
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                index.assign(index.add(1));
                init(rt_.get(new Number(k), true), seq_, index);
            }
        }

        /**
         * A null source is replaced by a fresh RowTable, so assign(null) empties all seven
         * columns.
         */
        public void assign(RowTable other) {
            RowTable source = other;
            if (source == null) {
                source = new RowTable();
            }
            ID.assign((IndexByTable) source.ID);
            CLASS_ID.assign((IndexByTable) source.CLASS_ID);
            STATE_ID.assign((IndexByTable) source.STATE_ID);
            COLLECTION_ID.assign((IndexByTable) source.COLLECTION_ID);
            C_NAME.assign((IndexByTable) source.C_NAME);
            C_DATA.assign((IndexByTable) source.C_DATA);
            C_ON_CLIENT.assign((IndexByTable) source.C_ON_CLIENT);
        }

        /**
         * Returns a new RowTable filled through assign.
         */
        @Override
        public RowTable copy() {
            RowTable copy = new RowTable();
            copy.assign(this);
            return copy;
        }

        /**
         * Persists every present key from ID.first() to ID.last(). Each column entry becomes a
         * fresh ScFile with the given collection id and class id SC_FILE, is saved through the
         * inherited save with the given state id, and is then copied back into the same key. That
         * way anything the save changed on the instance reaches the columns. An empty ID returns a
         * null-valued Number without saving.
         */
        public Number save(Number collectionId, Varchar2 stateId, Boolean seq) {
            Number first = ID.first();
            if (first.isNull_booleanValue()) {
                return new Number();
            }
            Number last = ID.last();
            // The state id is copied once, and that one copy is passed to every save in the loop.
            Varchar2 stateId_ = new Varchar2(stateId);
            // A collection id equal to 0 is reported through the message package's err with code
            // -20999 before any row is touched; a Java null collectionId skips this check.
            if (collectionId != null && collectionId.eq(0).booleanValue()) {
                (Context.getPackage(ru.fentetec.platform.business.runtime.core.message.class)).err(-20999, "CLS", "NO_STATIC", "[SC_FILE]");
            }
            int count = 0;
            for (Long k = first.getLongValue(); k <= last.getLongValue(); k = k + 1L) {
                if (!ID.exists(new Number(k)).booleanValue()) {
                    continue;
                }
                ScFile rec = new ScFile();
                rec.init(this, seq, new Number(k));
                rec.setCollectionId(collectionId);
                rec.setClassId(new Varchar2("SC_FILE"));
                rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
                // The write-back passes key k explicitly, so init(ScFile, seq, k) overwrites that
                // same slot rather than the last one.
                init(rec, seq, new Number(k));
                count++;
            }
            // This is the number of keys saved from first to last; keys missing from ID are skipped.
            return new Number(count);
        }

        public Number save(Number collectionId, Varchar2 stateId) {
            return save(collectionId, stateId, Boolean.TRUE);
        }

        public Number save(Number collectionId) {
            return save(collectionId, new Varchar2(), Boolean.TRUE);
        }

        /**
         * Passes a null-valued collection id and state id, and drops the returned count.
         */
        public void save() {
            save(new Number(), new Varchar2(), Boolean.TRUE);
        }

        public RowTable() {
            clear();
        }

    }

    /**
     * Single record held by value, one typed field per column. It converts to and from RowTable
     * columns and ScFile instances, and its nested Table and NestedTable hold many Rows.
     */
    public static class Row implements Serializable, Clonable<Row> {

        /**
         * Keyed collection of Rows built on IndexByTable. createValue gives the base class a blank
         * Row when it needs a new element.
         */
        public static final class Table extends IndexByTable<Number, ScFile.Row> {

            private static final long serialVersionUID = 1L;

            @Override
            protected ScFile.Row createValue() {
                return new ScFile.Row();
            }

            public Table() {
                super(new TableTraits(Null.toNumber(), ScFile.Row.class));
            }

            /**
             * Copy constructor: starts empty, then takes tbl's entries through assign.
             */
            public Table(Table tbl) {
                this();
                assign(tbl);
            }

            @Override
            public Table copy() {
                return new Table(this);
            }

            /**
             * The shorter overloads pass seq TRUE and a null-valued range and slot to the
             * five-argument version.
             */
            public void init(RowTable rt_) {
                init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_, Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Appends RowTable rows first_..last_ after this table's last key. It falls back to 1
             * when last().add(1) gives a null value. Unlike RowTable.init(Table), index is used
             * before it is raised. Example: this table holds keys 1..2 and rt_.ID holds 5..7, so
             * source rows 5, 6 and 7 are written to slots 3, 4 and 5.
             */
            public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
                Number index = set_;
                if (index == null) {
                    index = new Number();
                }
                Number fromKey = first_;
                if (fromKey == null) {
                    fromKey = new Number();
                }
                Number toKey = last_;
                if (toKey == null) {
                    toKey = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (fromKey.isNull_booleanValue()) {
                    fromKey.assign(rt_.ID.first());
                }
                if (toKey.isNull_booleanValue()) {
                    toKey.assign(rt_.ID.last());
                }
                // Both ends must exist in rt_.ID, otherwise nothing is copied; keys between them
                // need not exist.
                if (!rt_.ID.exists(fromKey).booleanValue()) {
                    return;
                }
                if (!rt_.ID.exists(toKey).booleanValue()) {
                    return;
                }
                // A key missing from rt_.ID still uses up a slot. The Row from get(index, true) is
                // passed to Row.init(RowTable, ...), which returns early and leaves that Row's
                // fields as they were.
                for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                    Row rec = get(index, true);
                    rec.init(rt_, seq_, new Number(k));
                    index.assign(index.add(1));
                }
            }

            public void init(ScFile.Table rt_) {
                init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_, Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_, Number first_, Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Same append and range rules, but reads ScFile instances. Each source is fetched with
             * rt_.get(k, true) and copied field by field through its getters.
             */
            public void init(ScFile.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
                Number index = set_;
                if (index == null) {
                    index = new Number();
                }
                Number fromKey = first_;
                if (fromKey == null) {
                    fromKey = new Number();
                }
                Number toKey = last_;
                if (toKey == null) {
                    toKey = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (fromKey.isNull_booleanValue()) {
                    fromKey.assign(rt_.first());
                }
                if (toKey.isNull_booleanValue()) {
                    toKey.assign(rt_.last());
                }
                if (!rt_.exists(fromKey).booleanValue()) {
                    return;
                }
                if (!rt_.exists(toKey).booleanValue()) {
                    return;
                }
                for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                    ScFile rec = rt_.get(new Number(k), true);
                    Row row = get(index, true);
                    row.init(rec, seq_);
                    index.assign(index.add(1));
                }
            }

        }

        /**
         * Extendable collection of Rows on the platform Table type. Its init methods first reset
         * the contents, so they replace rather than append.
         */
        public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<ScFile.Row> {

            private static final long serialVersionUID = 1L;

            public NestedTable() {
                super(new ScFile.Row());
            }

            public NestedTable(NestedTable tbl) {
                this();
                assign(tbl);
            }

            public void init(RowTable rt_) {
                init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_, Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * super.init with an empty array clears the collection first, so without set_ the
             * numbering falls back to 1. Each pass calls extend() to add a slot before get(index,
             * true) fills it. Example: rt_.ID keys 4..6 become rows 1, 2 and 3.
             */
            public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
                super.init((new ScFile.Row[] {
                }));
                Number index = set_;
                if (index == null) {
                    index = new Number();
                }
                Number fromKey = first_;
                if (fromKey == null) {
                    fromKey = new Number();
                }
                Number toKey = last_;
                if (toKey == null) {
                    toKey = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (fromKey.isNull_booleanValue()) {
                    fromKey.assign(rt_.ID.first());
                }
                if (toKey.isNull_booleanValue()) {
                    toKey.assign(rt_.ID.last());
                }
                if (!rt_.ID.exists(fromKey).booleanValue()) {
                    return;
                }
                if (!rt_.ID.exists(toKey).booleanValue()) {
                    return;
                }
                for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                    (this).extend();
                    Row rec = get(index, true);
                    rec.init(rt_, seq_, new Number(k));
                    index.assign(index.add(1));
                }
            }

            public void init(ScFile.Table rt_) {
                init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_, Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(ScFile.Table rt_, Boolean seq_, Number first_, Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Same reset-then-extend pattern for ScFile sources. rt_.get(k, true) runs before
             * extend, so if that fetch throws, no extra slot has been added.
             */
            public void init(ScFile.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
                super.init((new ScFile.Row[] {
                }));
                Number index = set_;
                if (index == null) {
                    index = new Number();
                }
                Number fromKey = first_;
                if (fromKey == null) {
                    fromKey = new Number();
                }
                Number toKey = last_;
                if (toKey == null) {
                    toKey = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (fromKey.isNull_booleanValue()) {
                    fromKey.assign(rt_.first());
                }
                if (toKey.isNull_booleanValue()) {
                    toKey.assign(rt_.last());
                }
                if (!rt_.exists(fromKey).booleanValue()) {
                    return;
                }
                if (!rt_.exists(toKey).booleanValue()) {
                    return;
                }
                for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                    ScFile rec = rt_.get(new Number(k), true);
                    (this).extend();
                    Row row = get(index, true);
                    row.init(rec, seq_);
                    index.assign(index.add(1));
                }
            }

        }

        private static final long serialVersionUID = 1L;

        /**
         * Each field starts as a null-valued platform object rather than Java null, so equals and
         * the assign calls in init can call methods on it directly.
         */
        public Number ID = new Number();

        public Varchar2 CLASS_ID = new Varchar2();

        public Varchar2 STATE_ID = new Varchar2();

        public Number COLLECTION_ID = new Number();

        public Varchar2 C_NAME = new Varchar2();

        public Blob C_DATA = new Blob();

        public Varchar2 C_ON_CLIENT = new Varchar2();

        public void init(RowTable rt_) {
            init(rt_, Boolean.TRUE, Null.toNumber());
        }

        public void init(RowTable rt_, Boolean seq_) {
            init(rt_, seq_, Null.toNumber());
        }

        /**
         * Reads slot set_ of every column, which defaults to the last ID key. If ID lacks that
         * slot, the Row is left unchanged. If any other column lacks it, that field gets an empty
         * value instead of failing.
         */
        public void init(RowTable rt_, Boolean seq_, Number set_) {
            if (seq_ == null || seq_.isNull_booleanValue()) {
                seq_ = Boolean.TRUE;
            }
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            seq_.booleanValue();
            if (index.isNull_booleanValue()) {
                index.assign(rt_.ID.last());
            }
            if (!rt_.ID.exists(index).booleanValue()) {
                return;
            }
            (ID).assign(rt_.ID.get(index));
            (CLASS_ID).assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
            (STATE_ID).assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
            (COLLECTION_ID).assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
            (C_NAME).assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
            (C_DATA).assign(rt_.C_DATA.exists(index).booleanValue() ? rt_.C_DATA.get(index) : new Blob());
            (C_ON_CLIENT).assign(rt_.C_ON_CLIENT.exists(index).booleanValue() ? rt_.C_ON_CLIENT.get(index) : new Varchar2());
        }

        public void init(ScFile rec_) {
            init(rec_, Boolean.TRUE);
        }

        /**
         * Copies the seven values through the instance getters into this Row's existing field
         * objects.
         */
        public void init(ScFile rec_, Boolean seq_) {
            if (seq_ == null || seq_.isNull_booleanValue()) {
                seq_ = Boolean.TRUE;
            }
            seq_.booleanValue();
            (ID).assign((rec_.getId()));
            (CLASS_ID).assign((rec_.getClassId()));
            (STATE_ID).assign((rec_.getStateId()));
            (COLLECTION_ID).assign((rec_.getCollectionId()));
            (C_NAME).assign((rec_.getName()));
            (C_DATA).assign((rec_.getData()));
            (C_ON_CLIENT).assign((rec_.getOnClient()));
        }

        /**
         * Delegates to init(Row, TRUE). Each field object here takes the other Row's value through
         * its own assign, so this Row keeps its own field objects.
         */
        public void assign(Row rt_) {
            init(rt_, Boolean.TRUE);
        }

        public void init(Row rt_, Boolean seq_) {
            if (seq_ == null || seq_.isNull_booleanValue()) {
                seq_ = Boolean.TRUE;
            }
            seq_.booleanValue();
            (ID).assign((rt_.ID));
            (CLASS_ID).assign((rt_.CLASS_ID));
            (STATE_ID).assign((rt_.STATE_ID));
            (COLLECTION_ID).assign((rt_.COLLECTION_ID));
            (C_NAME).assign((rt_.C_NAME));
            (C_DATA).assign((rt_.C_DATA));
            (C_ON_CLIENT).assign((rt_.C_ON_CLIENT));
        }

        /**
         * Builds a new Row and fills it through assign, so the copy has its own field objects.
         */
        @Override
        public ScFile.Row copy() {
            ScFile.Row copy = new ScFile.Row();
            copy.assign(this);
            return copy;
        }

        /**
         * Equal only when the runtime class matches and all seven fields are equal under each
         * field type's equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if ((this).getClass() != obj.getClass()) {
                return false;
            }
            Row other = ((Row) obj);
            if (!(ID).equals((other.ID))) {
                return false;
            }
            if (!(CLASS_ID).equals((other.CLASS_ID))) {
                return false;
            }
            if (!(STATE_ID).equals((other.STATE_ID))) {
                return false;
            }
            if (!(COLLECTION_ID).equals((other.COLLECTION_ID))) {
                return false;
            }
            if (!(C_NAME).equals((other.C_NAME))) {
                return false;
            }
            if (!(C_DATA).equals((other.C_DATA))) {
                return false;
            }
            if (!(C_ON_CLIENT).equals((other.C_ON_CLIENT))) {
                return false;
            }
            return true;
        }

    }

    /**
     * Keyed collection of live ScFile instances. Unlike Row.Table, its elements can be saved one
     * by one through their inherited save.
     */
    public static final class Table extends IndexByTable<Number, ScFile> {

        private static final long serialVersionUID = 1L;

        @Override
        protected ScFile createValue() {
            return new ScFile();
        }

        public Table() {
            super(new TableTraits(Null.toNumber(), ScFile.class));
        }

        public Table(Table tbl) {
            this();
            assign(tbl);
        }

        @Override
        public Table copy() {
            return new Table(this);
        }

        public void save(Number collectionId_) {
            save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
        }

        public void save(Number collectionId_, Varchar2 stateId_) {
            save(collectionId_, stateId_, Boolean.TRUE);
        }

        /**
         * Saves every present key from first() to last() after stamping collectionId_ on it,
         * passing stateId_ and seq_ to each save. Unlike RowTable.save, it sets no class id and
         * returns no count. An empty table returns at once, before the collection id check.
         */
        public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_) {
            Number fromKey = new Number();
            Number toKey = new Number();
            fromKey.assign(first());
            toKey.assign(last());
            if (fromKey.isNull_booleanValue()) {
                return;
            }
            if (collectionId_ != null && collectionId_.eq(0).booleanValue()) {
                (Context.getPackage(ru.fentetec.platform.business.runtime.core.message.class)).err(-20999, "CLS", "NO_STATIC", "[SC_FILE]");
            }
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                if (!exists(new Number(k)).booleanValue()) {
                    continue;
                }
                ScFile rec = get(new Number(k), true);
                rec.setCollectionId(collectionId_);
                rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
            }
        }

        public void init(RowTable rt_) {
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rt_, Boolean seq_) {
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rt_, Boolean seq_, Number first_) {
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }

        public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
            init(rt_, seq_, first_, last_, Null.toNumber());
        }

        /**
         * Appends RowTable rows after this table's last key, or from 1, by filling instances
         * through ScFile.init(RowTable, seq_, k). That method uses setters, so the 1000-character
         * limits and LOB handling apply. A key absent from rt_.ID still uses up a slot and leaves
         * that instance's fields as they were.
         */
        public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            Number fromKey = first_;
            if (fromKey == null) {
                fromKey = new Number();
            }
            Number toKey = last_;
            if (toKey == null) {
                toKey = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (fromKey.isNull_booleanValue()) {
                fromKey.assign(rt_.ID.first());
            }
            if (toKey.isNull_booleanValue()) {
                toKey.assign(rt_.ID.last());
            }
            if (!rt_.ID.exists(fromKey).booleanValue()) {
                return;
            }
            if (!rt_.ID.exists(toKey).booleanValue()) {
                return;
            }
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                ScFile rec = get(index, true);
                rec.init(rt_, seq_, new Number(k));
                index.assign(index.add(1));
            }
        }

        public void init(Row.Table rt_) {
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table rt_, Boolean seq_) {
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table rt_, Boolean seq_, Number first_) {
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }

        public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_) {
            init(rt_, seq_, first_, last_, Null.toNumber());
        }

        /**
         * Appends Row.Table entries the same way; a null-valued source table copies nothing. Each
         * target slot comes from set(index, null) and is filled from the source Row through the
         * setters.
         */
        public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
            if (rt_.isNull_booleanValue()) {
                return;
            }
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            Number fromKey = first_;
            if (fromKey == null) {
                fromKey = new Number();
            }
            Number toKey = last_;
            if (toKey == null) {
                toKey = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (fromKey.isNull_booleanValue()) {
                fromKey.assign(rt_.first());
            }
            if (toKey.isNull_booleanValue()) {
                toKey.assign(rt_.last());
            }
            if (!rt_.exists(fromKey).booleanValue()) {
                return;
            }
            if (!rt_.exists(toKey).booleanValue()) {
                return;
            }
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                ScFile rec = set(index, null);
                rec.init(rt_.get(new Number(k)), seq_);
                index.assign(index.add(1));
            }
        }

        public void init(Row.NestedTable rt_) {
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable rt_, Boolean seq_) {
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable rt_, Boolean seq_, Number first_) {
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }

        public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
            init(rt_, seq_, first_, last_, Null.toNumber());
        }

        /**
         * Same as the Row.Table overload but reads from a NestedTable, from its first() to its
         * last() key.
         */
        public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
            if (rt_.isNull_booleanValue()) {
                return;
            }
            Number index = set_;
            if (index == null) {
                index = new Number();
            }
            Number fromKey = first_;
            if (fromKey == null) {
                fromKey = new Number();
            }
            Number toKey = last_;
            if (toKey == null) {
                toKey = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (fromKey.isNull_booleanValue()) {
                fromKey.assign(rt_.first());
            }
            if (toKey.isNull_booleanValue()) {
                toKey.assign(rt_.last());
            }
            if (!rt_.exists(fromKey).booleanValue()) {
                return;
            }
            if (!rt_.exists(toKey).booleanValue()) {
                return;
            }
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                ScFile rec = set(index, null);
                rec.init(rt_.get(new Number(k)), seq_);
                index.assign(index.add(1));
            }
        }

        /**
         * Without arguments, every element is re-initialised with stat TRUE and seq FALSE.
         */
        public void init() {
            init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        public void init(Boolean stat_) {
            init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        public void init(Boolean stat_, Boolean seq_) {
            init(stat_, seq_, Null.toNumber(), Null.toNumber());
        }

        public void init(Boolean stat_, Boolean seq_, Number first_) {
            init(stat_, seq_, first_, Null.toNumber());
        }

        /**
         * Re-initialises each key from first_ to last_, which default to the table's own bounds.
         * Every key in the range goes through set(k, null), present or not, followed by
         * ScFile.init(stat_, seq_). An empty table returns before the loop.
         */
        public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
            Number fromKey = first_;
            if (fromKey == null) {
                fromKey = new Number();
            }
            Number toKey = last_;
            if (toKey == null) {
                toKey = new Number();
            }
            if (fromKey.isNull_booleanValue()) {
                fromKey.assign(first());
            }
            if (toKey.isNull_booleanValue()) {
                toKey.assign(last());
            }
            if (fromKey.isNull_booleanValue()) {
                return;
            }
            for (Long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k = k + 1L) {
                ScFile rec = set(new Number(k), null);
                rec.init(stat_, seq_);
            }
        }

    }

    /**
     * Raw column values. The accessors below call checkRefresh$ first, but direct field access
     * does not. data holds the LOB, which setData may wrap in a Blob proxy.
     */
    public java.sql.Blob data;

    public String name;

    public String onClient;

    /**
     * Shows the name with the LOB length, so name report with a 12-byte LOB gives report [12
     * bytes]. When data is null or length() fails, the catch gives report [NO_DATA]. A null name
     * prints as null.
     */
    @Override
    public String toString() {
        String value = name;
        try {
            value = ((value + " [") + data.length()) + " bytes]";
        }
        catch (Throwable ignore) {
            value = (value + " [") + "NO_DATA" + "]";
        }
        return value;
    }

    /**
     * Returns a new Varchar2 around the current name.
     */
    public Varchar2 getName() {
        checkRefresh$();
        return new Varchar2(name);
    }

    /**
     * A null or null-valued argument clears the name. Otherwise up to 1000 characters are
     * accepted: 1000 passes, while 1001 throws ValueErrorException and keeps the old name.
     */
    public void setName(Varchar2 name) {
        checkRefresh$();
        if (name != null && !name.isNull_booleanValue()) {
            int maxLength = 1000;
            if ((!name.isNull_booleanValue()) && name.getValue().length()>maxLength) {
                throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
            }
            this.name = name.getValue();
        }
        else {
            this.name = null;
        }
    }

    /**
     * Wraps the current LOB reference in a new Blob.
     */
    public Blob getData() {
        checkRefresh$();
        return new Blob(data);
    }

    private static void arch_error() {
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_FILE");
    }

    public void init() {
        init(new Boolean(true));
    }

    public void init(Boolean stat_) {
        init(stat_, new Boolean(false));
    }

    /**
     * stat_ decides whether static attributes are allowed, with null counting as false; this is
     * set before checkRefresh$ and super.init run. classId is reset to ownClassId afterwards, so
     * the instance ends with class SC_FILE whatever super.init left there.
     */
    @Override
    public void init(Boolean stat_, Boolean seq_) {
        boolean stat = stat_ != null && stat_.booleanValue();
        setAllowStaticAttrs$(stat);
        checkRefresh$();
        super.init(stat_, seq_);
        classId = ownClassId;
    }

    @Override
    public void isDirtyCheck$() {
        super.isDirtyCheck$();
    }

    /**
     * Adds this level's sn, with null counted as 0, to the superclass sum; sn 3 and a super sum of
     * 5 give 8.
     */
    @Override
    public Long getSumSN$() {
        return (getSn().isNull_booleanValue() ? 0L : getSn().getLongValue()) + super.getSumSN$();
    }

    public void init(RowTable rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber());
    }

    public void init(RowTable rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber());
    }

    /**
     * Fills this instance from slot set_ of the columns, defaulting to ID.last(). If ID lacks the
     * slot, nothing changes. Otherwise each value goes through its setter, and a column lacking
     * the slot sets an empty value, which clears name, data or onClient.
     */
    public void init(RowTable rt_, Boolean seq_, Number set_) {
        if (seq_ == null || seq_.isNull_booleanValue()) {
            seq_ = Boolean.TRUE;
        }
        Number index = set_;
        if (index == null) {
            index = new Number();
        }
        seq_.booleanValue();
        if (index.isNull_booleanValue()) {
            index.assign(rt_.ID.last());
        }
        if (!rt_.ID.exists(index).booleanValue()) {
            return;
        }
        setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : (new Number()));
        setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : (new Varchar2()));
        setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : (new Varchar2()));
        setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : (new Number()));
        setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : (new Varchar2()));
        setData(rt_.C_DATA.exists(index).booleanValue() ? rt_.C_DATA.get(index) : (new Blob()));
        setOnClient(rt_.C_ON_CLIENT.exists(index).booleanValue() ? rt_.C_ON_CLIENT.get(index) : (new Varchar2()));
    }

    public void init(Row rt_) {
        init(rt_, Boolean.TRUE);
    }

    /**
     * Copies a Row through the setters, so a C_NAME longer than 1000 characters throws here and
     * C_DATA is written into this instance's own LOB.
     */
    public void init(Row rt_, Boolean seq_) {
        if (seq_ == null || seq_.isNull_booleanValue()) {
            seq_ = Boolean.TRUE;
        }
        seq_.booleanValue();
        setId((rt_.ID));
        setClassId((rt_.CLASS_ID));
        setStateId((rt_.STATE_ID));
        setCollectionId((rt_.COLLECTION_ID));
        setName((rt_.C_NAME));
        setData((rt_.C_DATA));
        setOnClient((rt_.C_ON_CLIENT));
    }

    @Override
    public void preModified() {
        super.preModified();
    }

    @Override
    public void preSave() {
        super.preSave();
    }

    /**
     * Reports non-empty as soon as name, data or onClient is set; otherwise the superclass
     * decides.
     */
    @Override
    public boolean isEmptyComponent$() {
        if (name != null) {
            return false;
        }
        if (data != null) {
            return false;
        }
        if (onClient != null) {
            return false;
        }
        return super.isEmptyComponent$();
    }

    public void updateMappedColumns() {
    }

    /**
     * Stores the bytes of data in this instance's LOB; newLength is the byte count, or 0 for a
     * null argument. An existing LOB shrinks in place when the new value is shorter: 10 bytes then
     * 4 means truncate to 4, then write 4. When the new value is longer, the length is kept and
     * setBytes overwrites and extends it: 4 then 10. A null argument truncates the LOB to 0 and
     * then drops the reference.
     */
    public void setData(Blob data) {
        checkRefresh$();
        java.sql.Blob proxy = null;
        boolean isNullData;
        long newLength;
        if ((isNullData = ((data == null) || data.isNull_booleanValue()))) {
            newLength = 0;
        }
        else {
            newLength = data.getValue().length;
        }
        // An existing LOB is truncated and reused; otherwise a temporary one is created
        if (this.data != null) {
            proxy = Blob.unwrapProxy(this.data);
            try {
                long oldLength;
                if (newLength <= (oldLength = proxy.length())) {
                    proxy.truncate(newLength);
                }
                else {
                    proxy.truncate(oldLength);
                }
            } catch (SQLException sqlException) {
                throw new CanNotUpdateReadOnlyLOBException();
            } catch (Throwable error) {
                throw new NotImplemented(("BlobType.setData check " + error.getMessage()));
            }
            if (isNullData) {
                this.data = null;
                return;
            }
        }
        else {
            if (isNullData) {
                return;
            }
            try {
                // The new temporary LOB is created on the current JUnitDAO connection and stored
                // behind a Blob proxy.
                this.data = Blob.generateProxy(Blob.createTemporary(JUnitDAO.get().getCurrentConnection()));
            } catch (SQLException sqlException) {
                throw new NotImplemented("BlobType.setData 1 createTemporary");
            } catch (Throwable error) {
                throw new NotImplemented(("BlobType.setData 2 createTemporary " + error.getMessage()));
            }
        }
        // An empty, non-null value stops here, leaving either the existing LOB truncated to length
        // 0 or a new empty temporary LOB.
        if (newLength == 0) {
            return;
        }
        try {
            // JDBC LOB positions start at 1, so the write starts with the first byte of the LOB.
            this.data.setBytes(1, data.getValue());
        } catch (SQLException sqlException) {
            throw new NotImplemented("BlobType.setData 1 setBytes");
        } catch (Throwable error) {
            throw new NotImplemented("BlobType.setData 2 setBytes");
        }
    }

    public Varchar2 getOnClient() {
        checkRefresh$();
        return new Varchar2(onClient);
    }

    /**
     * Same rules as setName: null or null-valued clears the value, and more than 1000 characters
     * throws ValueErrorException.
     */
    public void setOnClient(Varchar2 onClient) {
        checkRefresh$();
        if (onClient != null && !onClient.isNull_booleanValue()) {
            int maxLength = 1000;
            if ((!onClient.isNull_booleanValue()) && onClient.getValue().length()>maxLength) {
                throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
            }
            this.onClient = onClient.getValue();
        }
        else {
            this.onClient = null;
        }
    }

    /**
     * Locking and refreshing are delegated to the DAO returned by JUnitDAO.get(), passing this
     * instance.
     */
    public void lock$(LockMode lockMode) {
        JUnitDAO.get().lock(this, lockMode);
    }

    public void lock$(LockMode lockMode, boolean force) {
        JUnitDAO.get().lock(this, lockMode);
    }

    public void refresh$() {
        JUnitDAO.get().refresh(this);
    }

    public void lock$() {
        JUnitDAO.get().lock(this);
    }

    /**
     * Copies other into this instance; a null argument leaves this unchanged.
     */
    public void init(ScFile other) {
        if (other == null) {
            return;
        }
        other.copy(this);
    }

    @Override
    public ScFile copy() {
        ScFile cls = new ScFile();
        return copy(cls);
    }

    /**
     * Copies the three own columns through the target's setters, so the length limits apply and
     * the bytes go into the target's LOB. The superclass then copies its part, and target is
     * returned.
     */
    public ScFile copy(ScFile target) {
        target.setName(getName());
        target.setData(getData());
        target.setOnClient(getOnClient());
        super.copy(target);
        return target;
    }

    public Number compareTo(ScFile other) {
        return compareTo(other, Boolean.TRUE, null);
    }

    public Number compareTo(ScFile other, Boolean seq_) {
        return compareTo(other, seq_, null);
    }

    /**
     * Returns only 0 for equal or 1 for different, never an ordering. It returns 1 for a null
     * other or at the first of name, data and onClient that differs under its type's compareTo.
     * With cascade true, the default when null, the superclass comparison must also give 0.
     */
    public Number compareTo(ScFile other, Boolean seq_, Boolean cascade_) {
        Number notEqual = new Number(1L);
        if (other == null) {
            return notEqual;
        }
        Boolean seq = new Boolean(true);
        if (seq_ != null) {
            seq.assign(seq_);
        }
        Boolean cascade = new Boolean(true);
        if (cascade_ != null) {
            cascade.assign(cascade_);
        }
        if (getName().compareTo((other.getName())) != 0) {
            return notEqual;
        }
        if (getData().compareTo((other.getData())) != 0) {
            return notEqual;
        }
        if (getOnClient().compareTo((other.getOnClient())) != 0) {
            return notEqual;
        }
        if (cascade.booleanValue()) {
            if ((super.compareTo(other)).eq(0).booleanValue()==false) {
                return notEqual;
            }
        }
        return new Number(0L);
    }

    public void assign(ScFile other) {
        assign(other, java.lang.Boolean.valueOf(true));
    }

    /**
     * Copies the three own columns through the setters, then the superclass part. A null other is
     * replaced by a new ScFile, so assign(null) clears name, data and onClient. With funcAttrs
     * true, the structure flag is forced on for the attribute step and restored in finally. An
     * instance that was not a structure calls writeAttrs$(FALSE); otherwise readAttrs$(FALSE) runs
     * when the source is not a structure.
     */
    public void assign(ScFile other, java.lang.Boolean funcAttrs) {
        ScFile source = other;
        if (source == null) {
            source = new ScFile();
        }
        setName((source.getName()));
        setData((source.getData()));
        setOnClient((source.getOnClient()));
        super.assign(source, funcAttrs);
        if (funcAttrs) {
            boolean wasStructure = isStructure$();
            try {
                if (!wasStructure) {
                    setStructure$(!wasStructure);
                }
                if (funcAttrs && !wasStructure) {
                    writeAttrs$(Boolean.FALSE);
                }
                else if (funcAttrs && !source.isStructure$()) {
                    readAttrs$(Boolean.FALSE);
                }
            } finally {
                if (!wasStructure) {
                    setStructure$(wasStructure);
                }
            }
        }
    }

    public void writeAttrs() {
        writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(Boolean cascade_) {
        writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(Boolean cascade_, Boolean ref_) {
        writeAttrs$(cascade_, ref_, new Varchar2());
    }

    private void writeAttrs$(Boolean cascade_) {
        writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    @Override
    public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        writeAttrs$(cascade_, ref_, attrs_);
    }

    /**
     * A null cascade_ counts as true. Only when the flag is true is the superclass called, and it
     * receives the original arguments, including a possibly null cascade_.
     */
    private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        Boolean cascade = new Boolean((cascade_ == null)?(true):(cascade_.getValue().booleanValue()));
        if (cascade.getValue()) {
            super.writeAttrs(cascade_, ref_, attrs_);
        }
    }

    /**
     * The no-argument readAttrs passes ref TRUE, while the no-argument writeAttrs passes ref
     * FALSE.
     */
    public void readAttrs() {
        readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
    }

    public void readAttrs(Boolean cascade_) {
        readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    public void readAttrs(Boolean cascade_, Boolean ref_) {
        readAttrs$(cascade_, ref_, new Varchar2());
    }

    private void readAttrs$(Boolean cascade_) {
        readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    @Override
    public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        readAttrs$(cascade_, ref_, attrs_);
    }

    /**
     * Same cascade rule as writeAttrs$.
     */
    private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        Boolean cascade = new Boolean((cascade_ == null)?(true):(cascade_.getValue().booleanValue()));
        if (cascade.getValue()) {
            super.readAttrs(cascade_, ref_, attrs_);
        }
    }

    public ScFile() {
        initConstructor$();
    }

    /**
     * Binds the instance to table Z#SC_FILE with version column sn and own class id SC_FILE,
     * clears both state ids and sets cached$ to 1. Each constructor calls this before copying or
     * setting anything.
     */
    private void initConstructor$() {
        this.version$table = "Z#SC_FILE";
        this.version$name = "sn";
        table$name = "Z#SC_FILE";
        initialStateId = null;
        stateId = null;
        ownClassId = "SC_FILE";
        cached$ = 1;
    }

    /**
     * other must not be null: its copy(this) fills the new instance through the setters.
     */
    public ScFile(ScFile other) {
        initConstructor$();
        other.copy(this);
    }

    /**
     * Sets only the collection id; everything else keeps the values from initConstructor$.
     */
    public ScFile(Number collectionId) {
        initConstructor$();
        setCollectionId(collectionId);
    }

}
