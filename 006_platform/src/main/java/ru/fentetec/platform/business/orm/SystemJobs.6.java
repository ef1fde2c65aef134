package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class SystemJobs extends Instance {
  /**
   * Column-wise copy of many rows. Row i is the value at key i in every column table. ID is the
   * column whose keys set the default bounds for Table.init(RowTable).
   */
  public static class RowTable implements Serializable, Clonable<RowTable> {
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_METHOD_CLASS;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB;
    public constant.DateTable C_FIRST_TIME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INTERVAL;
    public constant.DateTable C_SUBMIT_TIME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_EXECUTE;
    public constant.DateTable C_START_TIME;
    public constant.DateTable C_STOP_TIME;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_TOTAL;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INFO;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SUCCESS;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FAILURES;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SUBMIT_USER;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_CODE;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FLAGS;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_NODE;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SRV;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_ACTIVE_TIME;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_QUEUE;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_STATE;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_BLOCK_INSTANCE;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_REPEAT_ERROR;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_HOST;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_JOB_CLASS;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_MASK;

    /**
     * Saves with seq TRUE. The state id argument is a new Varchar2.
     */
    public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId
    ) {
      return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Same as save(collectionId), with a new Number as the collection id.
     */
    public void save() {
      save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public RowTable() {
      clear();
    }

    /**
     * Clears first so every column exists before assign copies into it.
     */
    public RowTable(RowTable other) {
      this();
      assign(other);
    }

    /**
     * Replaces every column with a new empty table, so no field is ever null after construction. A
     * new column must be added here as well.
     */
    public void clear() {
      ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_METHOD_CLASS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_SHORT_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_JOB = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_FIRST_TIME = new constant.DateTable();
      C_INTERVAL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_SUBMIT_TIME = new constant.DateTable();
      C_EXECUTE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_START_TIME = new constant.DateTable();
      C_STOP_TIME = new constant.DateTable();
      C_TOTAL = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_INFO = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_SUCCESS = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_FAILURES = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_SUBMIT_USER = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_CODE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_FLAGS = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_NODE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_SRV = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_ACTIVE_TIME = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_QUEUE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_JOB_STATE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_JOB_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_BLOCK_INSTANCE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_REPEAT_ERROR = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_HOST = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_JOB_CLASS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_MASK = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
    }

  }

  public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, SystemJobs> {
    private static final long serialVersionUID = 1L;

    public Table() {
      super(new IndexByTable.TableTraits(Null.toNumber(), SystemJobs.class));
    }

    /**
     * Supplies a new SystemJobs whenever the table has to create an element for a missing key.
     */
    @Override
    protected SystemJobs createValue() {
      return new SystemJobs();
    }

    public Table(Table tbl) {
      super(new IndexByTable.TableTraits(Null.toNumber(), SystemJobs.class));
      assign(tbl);
    }

    @Override
    public Table copy() {
      return new Table(this);
    }

    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
      save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_) {
      save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      ru.fentetec.platform.core.runtime.type.Number key_ = new ru.fentetec.platform.core.runtime.type.Number();
      ru.fentetec.platform.core.runtime.type.Number kLast = new ru.fentetec.platform.core.runtime.type.Number();
      key_.assign((ru.fentetec.platform.core.runtime.type.Number) first());
      // An empty table saves nothing, and the collection id is not checked in that case.
      if ( key_.isNull_booleanValue())
        return;
      kLast.assign((ru.fentetec.platform.core.runtime.type.Number) last());
      // A collection id of exactly 0 raises message -20999 (NO_STATIC for SYSTEM_JOBS) before any
      // element is touched. A Java null skips this check and is passed on to every element as is.
      if (collectionId_ != null && collectionId_.eq(0).booleanValue())
          ((message) Context.getPackage(message.class)).err(Integer.valueOf(-20999), "CLS", "NO_STATIC", "[SYSTEM_JOBS]");
      long ubound_ = kLast.getLongValue();
      // Walks every integer from the first to the last key. The loop costs as many steps as the
      // key span, however few elements exist.
      for (long lcv_ = key_.getLongValue(); lcv_ <= ubound_; lcv_ += 1L) {
        if (exists(key_ = new ru.fentetec.platform.core.runtime.type.Number(lcv_)).booleanValue())
        {
          // Each element is put back under its own key before it is changed and saved.
          SystemJobs x = get(key_, true);
          set(key_, x);
          x.setCollectionId(collectionId_);
          // Every element gets the same collection id and state id. The other save arguments are
          // passed as null values.
          x.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
        }
      }
    }

    public void init(RowTable rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }

    public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }

    /**
     * Appends one element per index of rt_.ID between first_ and last_, starting at key set_.
     */
    public void init(RowTable rt_
      , ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Number ln = set_;
      // A Java null argument is treated like a null value and falls back to the defaults below.
      if (ln == null) {
        ln = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kFirst = first_;
      if (kFirst == null) {
        kFirst = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kLast = last_;
      if (kLast == null) {
        kLast = new ru.fentetec.platform.core.runtime.type.Number();
      }
      if (ln.isNull_booleanValue()) {
        // With no start key given, new elements are appended after the current last key, e.g. keys
        // 3..5 give ln = 6.
        ln.assign(((ru.fentetec.platform.core.runtime.type.Number) last()).add(1L));
      }
      // An empty table has no last key, so the sum above stays null and numbering starts at 1.
      if (ln.isNull_booleanValue()) {
        ln.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      }
      if (kFirst.isNull_booleanValue()) {
        kFirst.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.ID.first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.ID.last());
      }
      // Both bounds must be real keys of rt_.ID, not just values within its range. Otherwise
      // nothing is loaded and the table is left unchanged.
      if (!rt_.ID.exists(kFirst).booleanValue()) {
        return;
      }
      if (!rt_.ID.exists(kLast).booleanValue()) {
        return;
      }
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        SystemJobs x = get(ln, true);
        x.init(rt_
          , seq_, new ru.fentetec.platform.core.runtime.type.Number(lcv_));
        // ln advances on every index with no check for holes in rt_.ID. Target keys therefore
        // match the source span one to one, e.g. IDs 1..4 with ln = 6 fill keys 6..9.
        ln.assign(ln.add(1L));
        lcv_ += 1;
      }
    }

    public void init(Row.Table rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }

    public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }

    /**
     * Appends one element per existing row of rt_ between first_ and last_. A null rt_ adds
     * nothing.
     */
    public void init(Row.Table rt_
      , ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
      if(rt_.isNull_booleanValue()) {
        return;
      }
      // A non-null set_ is the caller's own object and is advanced in place. After the call it
      // holds the key just past the last element written.
      ru.fentetec.platform.core.runtime.type.Number ln = set_;
      if (ln == null) {
        ln = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kFirst = first_;
      if (kFirst == null) {
        kFirst = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kLast = last_;
      if (kLast == null) {
        kLast = new ru.fentetec.platform.core.runtime.type.Number();
      }
      if (ln.isNull_booleanValue()) {
        ln.assign(((ru.fentetec.platform.core.runtime.type.Number) last()).add(1L));
      }
      if (ln.isNull_booleanValue()) {
        ln.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      }
      if (kFirst.isNull_booleanValue()) {
        kFirst.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign((ru.fentetec.platform.core.runtime.type.Number) rt_.last());
      }
      if (!rt_.exists(kFirst).booleanValue()) {
        return;
      }
      if (!rt_.exists(kLast).booleanValue()) {
        return;
      }
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        // This runs on every index, gaps included. At a gap ln is not advanced, so the next
        // existing row reuses the same slot. kLast was checked to exist, so the loop never ends on
        // a gap.
        SystemJobs x = set(ln, null);
        ru.fentetec.platform.core.runtime.type.Number a = new ru.fentetec.platform.core.runtime.type.Number(lcv_);
        // Only rows that exist are copied, and ln advances only after a copy, so gaps in rt_ are
        // closed up. For example, rt_ keys 1, 2 and 5 with ln = 10 fill keys 10, 11 and 12.
        if (rt_.exists(a).booleanValue()) {
          x.init((Row) rt_.get(new ru.fentetec.platform.core.runtime.type.Number(a))
            , seq_);
          ln.assign(ln.add(1L));
        }
        lcv_ += 1;
      }
    }

    public void init(Row.NestedTable rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }

    public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }

    public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }

    public void init(Row.NestedTable rt_
      , ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
      if(rt_.isNull_booleanValue()) {
        return;
      }
      ru.fentetec.platform.core.runtime.type.Number ln = set_;
      if (ln == null) {
        ln = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kFirst = first_;
      if (kFirst == null) {
        kFirst = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kLast = last_;
      if (kLast == null) {
        kLast = new ru.fentetec.platform.core.runtime.type.Number();
      }
      if (ln.isNull_booleanValue()) {
        ln.assign(((ru.fentetec.platform.core.runtime.type.Number) last()).add(1L));
      }
      if (ln.isNull_booleanValue()) {
        ln.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      }
      if (kFirst.isNull_booleanValue()) {
        kFirst.assign(rt_.first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign(rt_.last());
      }
      if (!rt_.exists(kFirst).booleanValue()) {
        return;
      }
      if (!rt_.exists(kLast).booleanValue()) {
        return;
      }
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        SystemJobs x = set(ln, null);
        ru.fentetec.platform.core.runtime.type.Number a = new ru.fentetec.platform.core.runtime.type.Number(lcv_);
        if (rt_.exists(a).booleanValue()) {
          x.init((Row) rt_.get(new ru.fentetec.platform.core.runtime.type.Number(a))
            , seq_);
          ln.assign(ln.add(1L));
        }
        lcv_ += 1;
      }
    }

    public void init() {
      // With no arguments, stat_ defaults to TRUE and seq_ to FALSE. The row-based init overloads
      // default seq_ to TRUE instead.
      init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
      init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(stat_, seq_, Null.toNumber(), Null.toNumber());
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
      init(stat_, seq_, first_, Null.toNumber());
    }

    /**
     * Re-initialises the existing elements between first_ and last_. Either bound defaults to this
     * table's own first or last key.
     */
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
      ru.fentetec.platform.core.runtime.type.Number kFirst = first_;
      if (kFirst == null) {
        kFirst = new ru.fentetec.platform.core.runtime.type.Number();
      }
      ru.fentetec.platform.core.runtime.type.Number kLast = last_;
      if (kLast == null) {
        kLast = new ru.fentetec.platform.core.runtime.type.Number();
      }
      if (kFirst.isNull_booleanValue()) {
        kFirst.assign((ru.fentetec.platform.core.runtime.type.Number) first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign((ru.fentetec.platform.core.runtime.type.Number) last());
      }
      // An empty table with no explicit first key has nothing to re-initialise.
      if (kFirst.isNull_booleanValue()) {
        return;
      }
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        ru.fentetec.platform.core.runtime.type.Number a = new ru.fentetec.platform.core.runtime.type.Number(lcv_);
        // Only elements that already exist in the range are re-initialised. Missing keys inside
        // the range are skipped, not created.
        if (exists(a).booleanValue()) {
          get(a, true).init(stat_, seq_);
        }
        lcv_ += 1;
      }
    }

  }

  /**
   * cascade_ defaults to TRUE and ref_ to FALSE. All overloads pass a new Varchar2 as the last
   * argument.
   */
  public void writeAttrs() {
    writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
    writeAttrs$(cascade_, ref_, new Varchar2());
  }

}
