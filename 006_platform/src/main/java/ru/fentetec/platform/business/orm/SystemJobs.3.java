package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class SystemJobs extends Instance {

    /**
     * One row holds the columns of a system job record. Every field starts as a new value object,
     * never as Java null, so callers can assign into it without a null check.
     */
    public static class Row implements Serializable, Clonable<Row> {

        private static final long serialVersionUID = 1L;
        public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 CLASS_ID = new Varchar2();
        public Varchar2 STATE_ID = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 C_METHOD_CLASS = new Varchar2();
        public Varchar2 C_SHORT_NAME = new Varchar2();
        public Varchar2 C_NAME = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Number C_JOB = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Date C_FIRST_TIME = new ru.fentetec.platform.core.runtime.type.Date();
        public Varchar2 C_INTERVAL = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Date C_SUBMIT_TIME = new ru.fentetec.platform.core.runtime.type.Date();
        public Varchar2 C_EXECUTE = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Date C_START_TIME = new ru.fentetec.platform.core.runtime.type.Date();
        public ru.fentetec.platform.core.runtime.type.Date C_STOP_TIME = new ru.fentetec.platform.core.runtime.type.Date();
        public ru.fentetec.platform.core.runtime.type.Number C_TOTAL = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 C_INFO = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Number C_SUCCESS = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_FAILURES = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 C_SUBMIT_USER = new Varchar2();
        public Varchar2 C_CODE = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Number C_FLAGS = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_NODE = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_SRV = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_ACTIVE_TIME = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_QUEUE = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_JOB_STATE = new ru.fentetec.platform.core.runtime.type.Number();
        public ru.fentetec.platform.core.runtime.type.Number C_JOB_ID = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 C_BLOCK_INSTANCE = new Varchar2();
        public ru.fentetec.platform.core.runtime.type.Number C_REPEAT_ERROR = new ru.fentetec.platform.core.runtime.type.Number();
        public Varchar2 C_HOST = new Varchar2();
        public Varchar2 C_JOB_CLASS = new Varchar2();
        public Varchar2 C_MASK = new Varchar2();

        /**
         * Index-by table of rows keyed by Number. Slots are created on demand through createValue.
         */
        public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {

            private static final long serialVersionUID = 1L;

            public Table() {
                super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
            }

            /**
             * The copy constructor and copy() build new traits and take their contents through
             * assign().
             */
            public Table(Table tbl) {
                super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
                assign(tbl);
            }

            @Override
            protected Row createValue() {
                return new Row();
            }

            @Override
            public Table copy() {
                return new Table(this);
            }

            /**
             * Shorthand overloads default seq_ to TRUE and the range and position to null, meaning
             * the whole source appended after the current last key.
             */
            public void init(RowTable rt_) {
                init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Copies source rows in the key range [first_, last_] into consecutive slots of this
             * table starting at set_. Each row is filled by Row.init from the source and its key,
             * honouring seq_.
             */
            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
                    ru.fentetec.platform.core.runtime.type.Number set_) {

                // The position object is advanced in place, so a non-null set_ passed by the
                // caller ends up one past the last slot written. A null-valued first_ or last_
                // object likewise receives the source bounds.
                ru.fentetec.platform.core.runtime.type.Number setPos = set_;
                if (setPos == null) {
                    setPos = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
                if (firstKey == null) {
                    firstKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
                if (lastKey == null) {
                    lastKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                // Writing starts one past this table's current last key, so rows are appended
                // after existing ones rather than replacing them. Example: with keys 1..3 present
                // and set_ null, copied rows land at 4, 5, 6.
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(((ru.fentetec.platform.core.runtime.type.Number) last()).add(1L));
                }
                // If the first default still leaves the position null, as it does when this table
                // holds no keys, numbering starts at 1.
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (firstKey.isNull_booleanValue()) {
                    firstKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.ID.first());
                }
                if (lastKey.isNull_booleanValue()) {
                    lastKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.ID.last());
                }
                // Copying happens only when both range ends are existing keys of the source ID
                // collection. An empty source, or a bound outside it, returns with nothing written
                // and nothing changed.
                if (!rt_.ID.exists(firstKey).booleanValue()) {
                    return;
                }
                if (!rt_.ID.exists(lastKey).booleanValue()) {
                    return;
                }
                // Every integer from the first to the last key is visited, including numbers with
                // no entry in the source, and each one uses a fresh target slot. If the first key
                // is greater than the last, nothing is copied.
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    Row rec = (Row) get(setPos, true);
                    rec.init(rt_,seq_,new ru.fentetec.platform.core.runtime.type.Number(key));
                    setPos.assign(setPos.add(1L));
                }
            }

        
            public void init(SystemJobs.Table rt_) {
                init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Same range and position rules as the RowTable form, but the source is a table of
             * SystemJobs objects. Each object is fetched by key and passed to Row.init.
             */
            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
                    ru.fentetec.platform.core.runtime.type.Number set_) {

                ru.fentetec.platform.core.runtime.type.Number setPos = set_;
                if (setPos == null) {
                    setPos = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
                if (firstKey == null) {
                    firstKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
                if (lastKey == null) {
                    lastKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(((ru.fentetec.platform.core.runtime.type.Number) last()).add(1L));
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (firstKey.isNull_booleanValue()) {
                    firstKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.first());
                }
                if (lastKey.isNull_booleanValue()) {
                    lastKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.last());
                }
                if (!rt_.exists(firstKey).booleanValue()) {
                    return;
                }
                if (!rt_.exists(lastKey).booleanValue()) {
                    return;
                }
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    // The source object is fetched with the create flag set before the target slot
                    // is taken. Keys inside the range that are absent from the source are still
                    // requested.
                    SystemJobs data = (SystemJobs) rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
                    Row rec = (Row) get(setPos, true);
                    rec.init(data,seq_);
                    setPos.assign(setPos.add(1L));
                }
            }
        }

        /**
         * Nested-table variant: unlike Table, each init first resets the collection and extends it
         * for every row copied.
         */
        public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {

            private static final long serialVersionUID = 1L;

            public NestedTable() {
                super(new Row());
            }

            public NestedTable(NestedTable tbl) {
                this();
                assign(tbl);
            }

            public void init(RowTable rt_) {
                init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
                    ru.fentetec.platform.core.runtime.type.Number set_) {

                // The collection is reinitialised from an empty array before anything is copied,
                // so the set position default below is computed from that result.
                super.init(new Row[]{});

                ru.fentetec.platform.core.runtime.type.Number setPos = set_;
                if (setPos == null) {
                    setPos = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
                if (firstKey == null) {
                    firstKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
                if (lastKey == null) {
                    lastKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(last().add(1L));
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (firstKey.isNull_booleanValue()) {
                    firstKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.ID.first());
                }
                if (lastKey.isNull_booleanValue()) {
                    lastKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.ID.last());
                }
                if (!rt_.ID.exists(firstKey).booleanValue()) {
                    return;
                }
                if (!rt_.ID.exists(lastKey).booleanValue()) {
                    return;
                }
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    // A nested table must be grown by one element before the new slot can be
                    // addressed. Every copied key therefore adds exactly one element.
                    extend();
                    Row rec = (Row) get(setPos, true);
                    rec.init(rt_,seq_,new ru.fentetec.platform.core.runtime.type.Number(key));
                    setPos.assign(setPos.add(1L));
                }
            }
        
            public void init(SystemJobs.Table rt_) {
                init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
                init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_) {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
                    ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
                    ru.fentetec.platform.core.runtime.type.Number set_) {

                super.init(new Row[]{});

                ru.fentetec.platform.core.runtime.type.Number setPos = set_;
                if (setPos == null) {
                    setPos = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
                if (firstKey == null) {
                    firstKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
                if (lastKey == null) {
                    lastKey = new ru.fentetec.platform.core.runtime.type.Number();
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(last().add(1L));
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
                }
                if (firstKey.isNull_booleanValue()) {
                    firstKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.first());
                }
                if (lastKey.isNull_booleanValue()) {
                    lastKey.assign((ru.fentetec.platform.core.runtime.type.Number)rt_.last());
                }
                if (!rt_.exists(firstKey).booleanValue()) {
                    return;
                }
                if (!rt_.exists(lastKey).booleanValue()) {
                    return;
                }
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    SystemJobs data = (SystemJobs) rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
                    // Extends before taking the slot, as in the RowTable form. The source object
                    // is fetched first, so it is requested even for keys absent from the source.
                    extend();
                    Row rec = (Row) get(setPos, true);
                    rec.init(data,seq_);
                    setPos.assign(setPos.add(1L));
                }
            }
        }

        /**
         * Defaults seq_ to TRUE with a null key.
         */
        public void init(RowTable rt_) {
            init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            init(rt_, seq_, Null.toNumber());
        }
    }

    
    public static void del_vals$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time1) {
        arch_error();
    }

    public static void del_vals$(Ref obj, Varchar2 qual) {
        del_vals$(obj, qual, new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
    }

    public static void del_vals$(Ref obj) {
        del_vals$(obj, new Varchar2(), new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals,
            ru.fentetec.platform.core.runtime.type.Date time1, ru.fentetec.platform.core.runtime.type.Date time2) {
        // The null return is reached only if the error call returns.
        arch_error();
        return null;
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals,
            ru.fentetec.platform.core.runtime.type.Date time1) {
        return get$vals(obj, qual, vals, time1, new ru.fentetec.platform.core.runtime.type.Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals) {
        return get$vals(obj, qual, vals, new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
    }

    public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time, Varchar2 field) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time) {
        return get_arch$(obj, qual, time, null);
    }

    // Archiving is not supported for this class
    private static void arch_error() {
        // Every archive accessor of this class routes here and raises error -20999 with the
        // NO_ARCHIVING code for SYSTEM_JOBS.
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SYSTEM_JOBS");
    }

    public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
        // Only references of classes other than SYSTEM_JOBS are forwarded to the runtime log.
        // Objects of this class never reach rtl.write2log through this path.
        if (ref_.getClassId().ne("SYSTEM_JOBS").booleanValue()) {
            rtl.write2log(ref_);
        }
    }

    /**
     * Defaults: static attributes allowed and sequential mode off.
     */
    public void init() {
        init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
        init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
    }

    /**
     * Passes null id and target; the full overload derives both.
     */
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(stat_, seq_, null, null);
    }

    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
            ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
        // A null flag object counts as false.
        final boolean seq = seq_ != null && seq_.booleanValue();
        final boolean stat = stat_ != null && stat_.booleanValue();
        // A null target becomes an empty Varchar2 before it reaches the base init.
        if (target_ == null) {
            target_ = new Varchar2("");
        }
        // With no id given, a structure gets a null-valued Number, while any other instance uses
        // its own identifier.
        if (objId_ == null) {
            if (isStructure$()) {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number();
            } else {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
            }
        }

        // The static attribute flag and the class id are set, and the refresh check runs, before
        // delegating, so the base init runs with them already in place.
        setAllowStaticAttrs$(stat);
        setClassId(ownClassId);
        checkRefresh$();
        super.init(stat_, seq_, objId_, target_);
    }

}
