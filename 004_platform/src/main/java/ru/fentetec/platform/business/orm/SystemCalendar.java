/*
 * Maps the Z#SYSTEM_CALENDAR business class, whose records carry ID, CLASS_ID, STATE_ID and
 * COLLECTION_ID, and offers several shapes for that data: the instance itself, a one-record Row, a
 * column-wise RowTable, keyed tables of rows or instances, and a Ref that reaches an instance by
 * id. Overloaded init methods move records between these shapes, and each short overload fills in
 * defaults for the sequence flag, the source key range and the target key before calling the full
 * version. Saving, locking, deleting and state changes end up on a SystemCalendar instance or on
 * the DAO looked up under the class id SYSTEM_CALENDAR. Ref methods fetch their target through
 * get$ExactValueRef and, on BusinessObjectNotFoundException, call shift$ValueClass and repeat the
 * same call. Every archive entry point reaches arch_error, which raises the NO_ARCHIVING message.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * The table, the version column and the own class id are set by initConstructor$, which every
 * constructor runs first. The four record fields are reached through getters and setters inherited
 * from Instance, such as getId and setCollectionId.
 */
@SuppressWarnings("all")
public class SystemCalendar extends Instance {
  
  /**
   * Holds records column by column. Four parallel tables share the same keys, so the record at key
   * k is made of entry k of each column. The ID column decides which records exist: Row.init and
   * SystemCalendar.init return early when a key is missing from ID, and they substitute empty
   * values when only another column lacks it.
   */
  public static class RowTable implements Serializable, Clonable<RowTable> {
    private static final long serialVersionUID = 1L;
    
    public NumberTable ID;
    public StringTable CLASS_ID;
    public StringTable STATE_ID;
    public NumberTable COLLECTION_ID;
    
    public void init(Row rec_) {
      init(rec_, Boolean.TRUE, Null.toNumber());
    }
    
    public void init(Row rec_, Boolean seq_) {
      init(rec_, seq_, Null.toNumber());
    }
    
    /**
     * With no set_, the record lands on the current last ID key and replaces what is there; an
     * empty RowTable gets key 0. For ID keys 1..3 it goes to key 3. Pass set_ to choose the key. A
     * null or null-valued seq_ becomes TRUE.
     */
    public void init(Row rec_, Boolean seq_, Number set_) {
      if (seq_ == null || (seq_).isNull_booleanValue()) {
        seq_ = Boolean.TRUE;
      }
      // index is the caller's set_ object itself, so the assign calls below also change the Number
      // the caller passed in.
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      seq_.booleanValue();
      if (index.isNull_booleanValue()) {
        index.assign(this.ID.last());
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ZERO());
      }
      // All four columns are written at the same index so they stay aligned by key.
      this.ID.get(index, true).assign(rec_.ID);
      this.CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
      this.STATE_ID.get(index, true).assign(rec_.STATE_ID);
      this.COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
    }
    
    public void init(SystemCalendar rec_) {
      init(rec_, Boolean.TRUE, Null.toNumber());
    }
    
    public void init(SystemCalendar rec_, Boolean seq_) {
      init(rec_, seq_, Null.toNumber());
    }
    
    /**
     * Uses the same key choice as the Row overload (the last ID key, or 0 on an empty table), but
     * the values come from the instance's getters.
     */
    public void init(SystemCalendar rec_, Boolean seq_, Number set_) {
      if (seq_ == null || (seq_).isNull_booleanValue()) {
        seq_ = Boolean.TRUE;
      }
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      seq_.booleanValue();
      if (index.isNull_booleanValue()) {
        index.assign(this.ID.last());
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ZERO());
      }
      /**
      * Присвоение значений полей объекта соответствующим полям записи.
      */
      this.ID.get(index, true).assign(rec_.getId());
      this.CLASS_ID.get(index, true).assign(rec_.getClassId());
      this.STATE_ID.get(index, true).assign(rec_.getStateId());
      this.COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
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
     * Appends a range of rows from rt_. The start key is the last ID key (0 when empty) and it is
     * advanced before each write, so rows go to last+1 onward. Example: ID keys 1..3 and rt_ keys
     * 1..2 give new keys 4 and 5, and an empty RowTable gets keys 1 and 2. The range defaults to
     * rt_.first()..rt_.last(), and nothing is copied when either end key is absent from rt_.
     */
    public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      Number firstKey = first_;
      if (firstKey == null) {
        firstKey = new Number();
      }
      Number lastKey = last_;
      if (lastKey == null) {
        lastKey = new Number();
      }
      if (index.isNull_booleanValue()) {
        index.assign(this.ID.last());
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ZERO());
      }
      // A null rt_ returns only after index has been resolved, which may already have written the
      // default start key into a caller-supplied set_.
      if (rt_ == null) {
        return;
      }
      if (firstKey.isNull_booleanValue()) {
        firstKey.assign(rt_.first());
      }
      if (lastKey.isNull_booleanValue()) {
        lastKey.assign(rt_.last());
      }
      if (!rt_.exists(firstKey).booleanValue()) {
        return;
      }
      if (!rt_.exists(lastKey).booleanValue()) {
        return;
      }
      // Every key from first to last is visited, including any gaps inside rt_. Each pass calls
      // the Row overload with the already advanced index.
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        index.assign((index).add(1L));
        init(rt_.get(new Number(i_), true), seq_, index);
      }
    }
    
    /**
     * A null other is replaced by a new empty RowTable, whose columns are then assigned. The
     * IndexByTable casts select the table-level assign for each column.
     */
    public void assign(RowTable other) {
      RowTable obj = other;
      if (obj == null) {
        obj = new RowTable();
      }
      this.ID.assign((IndexByTable)obj.ID);
      this.CLASS_ID.assign((IndexByTable)obj.CLASS_ID);
      this.STATE_ID.assign((IndexByTable)obj.STATE_ID);
      this.COLLECTION_ID.assign((IndexByTable)obj.COLLECTION_ID);
    }
    
    public RowTable copy() {
      RowTable rt = new RowTable();
      rt.assign(this);
      return rt;
    }
    
    public Number load(Number collectionId) {
      return Number.ZERO();
    }
    
    public Number save(Number collectionId) {
      return save(collectionId, new Varchar2(), Boolean.TRUE);
    }
    
    public void save() {
      save(new Number(), new Varchar2(), Boolean.TRUE);
    }
    
    public Number save(Number collectionId, Varchar2 stateId) {
      return save(collectionId, stateId, Boolean.TRUE);
    }
    
    /**
     * Returns a null Number without saving when ID has no keys. An explicit collectionId of 0
     * triggers the NO_STATIC error before any record is touched; a null collectionId does not. The
     * collection id is set on every record, and stateId and seq are passed to each record's save.
     */
    public Number save(Number collectionId, Varchar2 stateId, Boolean seq) {
      Number first = this.ID.first();
      if (first.isNull_booleanValue()) {
        return new Number();
      }
      Number last = this.ID.last();
      // stateId is wrapped once, and that one wrapper goes to every record's save.
      Varchar2 stateId_ = new Varchar2(stateId);
      if (collectionId != null && (collectionId).eq(0).booleanValue()) {
        ((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS",
          "NO_STATIC", "[SYSTEM_CALENDAR]");
      }
      int count = 0;
      Long last_collector_ = last.getLongValue();
      // Each key is saved through a temporary SystemCalendar forced to class SYSTEM_CALENDAR. The
      // saved record is then written back into the same key, so values set during saving reach the
      // RowTable. Keys missing between first and last are skipped.
      for (Long i_ = first.getLongValue(); i_ <= last_collector_; i_++) {
        if (this.ID.exists(new Number(i_)).booleanValue()) {
          SystemCalendar rec = new SystemCalendar();
          rec.init(this, seq, new Number(i_));
          rec.setCollectionId(collectionId);
          rec.setClassId(new Varchar2("SYSTEM_CALENDAR"));
          rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
          init(rec, seq, new Number(i_));
          count++;
        }
      }
      // The count covers every ID key present from first to last, so ID keys 1..3 give 3.
      return new Number(count);
    }
    
    /**
     * Starts from clear so that all four columns are non-null tables before any init or assign.
     */
    public RowTable() {
      clear();
    }
    
    public RowTable(RowTable other) {
      this();
      assign(other);
    }
    
    /**
     * Replaces each column with a new empty table rather than emptying the current ones, so a
     * column table obtained earlier keeps its entries.
     */
    public void clear() {
      this.ID = new NumberTable();
      this.CLASS_ID = new StringTable();
      this.STATE_ID = new StringTable();
      this.COLLECTION_ID = new NumberTable();
    }
  }
  
  /**
  * Класс записи таблицы Z#SYSTEM_CALENDAR
  */
  public static class Row implements Serializable, Clonable<Row> {
    private static final long serialVersionUID = 1L;
    
    public Number ID;
    public Varchar2 CLASS_ID;
    public Varchar2 STATE_ID;
    public Number COLLECTION_ID;
    
    /**
     * All four fields start as null-valued wrappers, not Java null, so assign and equals can call
     * methods on them directly.
     */
    public Row() {
      this.ID = new Number();
      this.CLASS_ID = new Varchar2();
      this.STATE_ID = new Varchar2();
      this.COLLECTION_ID = new Number();
    }
    
    /**
     * Copies every field of rt_ into this row's existing wrappers through init.
     */
    public void assign(Row rt_) {
      init(rt_, Boolean.TRUE);
    }
    
    public void init(Row rt_, Boolean seq_) {
      if (seq_ == null || seq_.isNull_booleanValue()) {
        seq_ = Boolean.TRUE;
      }
      seq_.booleanValue();
      this.ID.assign(rt_.ID);
      this.CLASS_ID.assign(rt_.CLASS_ID);
      this.STATE_ID.assign(rt_.STATE_ID);
      this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
    }
    
    public Row copy() {
      Row rt = new Row();
      rt.assign(this);
      return rt;
    }
    
    /**
     * Equality needs the same runtime class and equal values in all four fields, each compared by
     * the wrapper's own equals.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Row other = (Row) obj;
      if (!ID.equals(other.ID)) {
        return false;
      }
      if (!CLASS_ID.equals(other.CLASS_ID)) {
        return false;
      }
      if (!STATE_ID.equals(other.STATE_ID)) {
        return false;
      }
      if (!COLLECTION_ID.equals(other.COLLECTION_ID)) {
        return false;
      }
      return true;
    }
    
    public void init(RowTable rt_) {
      init(rt_, Boolean.TRUE, Null.toNumber());
    }
    
    public void init(RowTable rt_, Boolean seq_) {
      init(rt_, seq_, Null.toNumber());
    }
    
    /**
     * Reads one record from a RowTable. Without set_, the last ID key is read. If the key is
     * absent from ID, the method returns and the row keeps its earlier values; missing entries in
     * the other columns become empty values. Example: ID keys {1,2} and CLASS_ID key {1} with set_
     * 2 give the ID from key 2 and an empty CLASS_ID.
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
      this.ID.assign(rt_.ID.get(index));
      this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
      this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
      this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new Number());
    }
    
    public void init(SystemCalendar rec_) {
      init(rec_, Boolean.TRUE);
    }
    
    /**
     * Copies the instance's ID, class, state and collection values into this row.
     */
    public void init(SystemCalendar rec_, Boolean seq_) {
      if (seq_ == null || seq_.isNull_booleanValue()) {
        seq_ = Boolean.TRUE;
      }
      seq_.booleanValue();
      this.ID.assign(rec_.getId());
      this.CLASS_ID.assign(rec_.getClassId());
      this.STATE_ID.assign(rec_.getStateId());
      this.COLLECTION_ID.assign(rec_.getCollectionId());
    }
    
    /**
     * Keyed table of Row values. createValue supplies a new empty Row whenever the base table
     * needs a fresh value.
     */
    public static final class Table extends IndexByTable<Number,Row> {
      private static final long serialVersionUID = 1L;
      
      public Table() {
        super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
      }
      
      public Table(Table tbl) {
        super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
        assign(tbl);
      }
      
      protected Row createValue() {
        return new Row();
      }
      
      public Table copy() {
        return new Table(this);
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
       * Appends rows after the current last key, or from key 1 when the table is empty; the ONE
       * fallback covers a null last().add(1). The source range defaults to
       * rt_.ID.first()..rt_.ID.last(), and both ends must exist in rt_.ID. Example: keys 1..2 here
       * and rt_ ID keys 5..7 give target keys 3, 4 and 5.
       */
      public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
        Number index = set_;
        if (index == null) {
          index = new Number();
        }
        Number firstKey = first_;
        if (firstKey == null) {
          firstKey = new Number();
        }
        Number lastKey = last_;
        if (lastKey == null) {
          lastKey = new Number();
        }
        if (index.isNull_booleanValue()) {
          index.assign(this.last().add(1L));
        }
        if (index.isNull_booleanValue()) {
          index.assign(Number.ONE());
        }
        if (firstKey.isNull_booleanValue()) {
          firstKey.assign(rt_.ID.first());
        }
        if (lastKey.isNull_booleanValue()) {
          lastKey.assign(rt_.ID.last());
        }
        if (!rt_.ID.exists(firstKey).booleanValue()) {
          return;
        }
        if (!rt_.ID.exists(lastKey).booleanValue()) {
          return;
        }
        Long last_collector_ = lastKey.getLongValue();
        // The target key advances for every source key. A key missing from rt_.ID still uses up a
        // target key, and Row.init leaves the row at that key unchanged.
        for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
          Row rec = this.get(index, true);
          rec.init(rt_, seq_, new Number(i_));
          index.assign((index).add(1L));
        }
      }
      
      public void init(SystemCalendar.Table rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      
      /**
       * Follows the same append rule as the RowTable overload, but each source entry is a
       * SystemCalendar read through Row.init(SystemCalendar). Both range ends must exist in rt_.
       */
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
        Number index = set_;
        if (index == null) {
          index = new Number();
        }
        Number firstKey = first_;
        if (firstKey == null) {
          firstKey = new Number();
        }
        Number lastKey = last_;
        if (lastKey == null) {
          lastKey = new Number();
        }
        if (index.isNull_booleanValue()) {
          index.assign(this.last().add(1L));
        }
        if (index.isNull_booleanValue()) {
          index.assign(Number.ONE());
        }
        if (firstKey.isNull_booleanValue()) {
          firstKey.assign(rt_.first());
        }
        if (lastKey.isNull_booleanValue()) {
          lastKey.assign(rt_.last());
        }
        if (!rt_.exists(firstKey).booleanValue()) {
          return;
        }
        if (!rt_.exists(lastKey).booleanValue()) {
          return;
        }
        Long last_collector_ = lastKey.getLongValue();
        for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
          SystemCalendar rec = rt_.get(new Number(i_), true);
          Row row = this.get(index, true);
          row.init(rec, seq_);
          index.assign((index).add(1L));
        }
      }
    }
    
    /**
     * Nested-table form of Row. Each init starts with super.init on an empty array and calls
     * extend before writing each element.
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
      
      public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
        // The collection is reinitialized from an empty array before the start key is computed, so
        // with no set_ the start comes from the emptied collection and not from earlier contents.
        super.init(new Row[]{});
        Number index = set_;
        if (index == null) {
          index = new Number();
        }
        Number firstKey = first_;
        if (firstKey == null) {
          firstKey = new Number();
        }
        Number lastKey = last_;
        if (lastKey == null) {
          lastKey = new Number();
        }
        if (index.isNull_booleanValue()) {
          index.assign(this.last().add(1L));
        }
        if (index.isNull_booleanValue()) {
          index.assign(Number.ONE());
        }
        if (firstKey.isNull_booleanValue()) {
          firstKey.assign(rt_.ID.first());
        }
        if (lastKey.isNull_booleanValue()) {
          lastKey.assign(rt_.ID.last());
        }
        if (!rt_.ID.exists(firstKey).booleanValue()) {
          return;
        }
        if (!rt_.ID.exists(lastKey).booleanValue()) {
          return;
        }
        Long last_collector_ = lastKey.getLongValue();
        for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
          // extend grows the collection by one slot ahead of the get at index.
          this.extend();
          Row rec = this.get(index, true);
          rec.init(rt_, seq_, new Number(i_));
          index.assign((index).add(1L));
        }
      }
      
      public void init(SystemCalendar.Table rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      
      /**
       * Takes the same steps as the RowTable overload, but reads each source entry from rt_ as a
       * SystemCalendar.
       */
      public void init(SystemCalendar.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
        super.init(new Row[]{});
        Number index = set_;
        if (index == null) {
          index = new Number();
        }
        Number firstKey = first_;
        if (firstKey == null) {
          firstKey = new Number();
        }
        Number lastKey = last_;
        if (lastKey == null) {
          lastKey = new Number();
        }
        if (index.isNull_booleanValue()) {
          index.assign(this.last().add(1L));
        }
        if (index.isNull_booleanValue()) {
          index.assign(Number.ONE());
        }
        if (firstKey.isNull_booleanValue()) {
          firstKey.assign(rt_.first());
        }
        if (lastKey.isNull_booleanValue()) {
          lastKey.assign(rt_.last());
        }
        if (!rt_.exists(firstKey).booleanValue()) {
          return;
        }
        if (!rt_.exists(lastKey).booleanValue()) {
          return;
        }
        Long last_collector_ = lastKey.getLongValue();
        for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
          SystemCalendar rec = rt_.get(new Number(i_), true);
          this.extend();
          Row row = this.get(index, true);
          row.init(rec, seq_);
          index.assign((index).add(1L));
        }
      }
    }
  }
  
  /**
  * Класс таблицы Z#SYSTEM_CALENDAR
  */
  public static final class Table extends IndexByTable<Number,SystemCalendar> {
    private static final long serialVersionUID = 1L;
    
    public Table() {
      super(new IndexByTable.TableTraits(Null.toNumber(), SystemCalendar.class));
    }
    
    /**
     * Supplies a new SystemCalendar whenever the base table needs a fresh value.
     */
    protected SystemCalendar createValue() {
      return new SystemCalendar();
    }
    
    public Table(Table tbl) {
      super(new IndexByTable.TableTraits(Null.toNumber(), SystemCalendar.class));
      assign(tbl);
    }
    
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
     * Saves every present instance between the first and last keys. Keys missing in between are
     * skipped, and an empty table returns at once. Each instance gets collectionId_ and is saved
     * with stateId_ and seq_. An explicit collection id of 0 raises NO_STATIC first. Unlike
     * RowTable.save, the class id is not forced and nothing is counted.
     */
    public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_) {
      Number firstKey = new Number();
      Number lastKey = new Number();
      firstKey.assign(this.first());
      if (firstKey.isNull_booleanValue()) {
        return;
      }
      lastKey.assign(this.last());
      if (collectionId_ != null && (collectionId_).eq(0).booleanValue()) {
        ((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS",
          "NO_STATIC", "[SYSTEM_CALENDAR]");
      }
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        Number pos = null;
        if (this.exists((pos = new Number(i_))).booleanValue()) {
          SystemCalendar rec = this.get(pos, true);
          this.set(pos, rec);
          rec.setCollectionId(collectionId_);
          rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
        }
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
     * Appends instances after the current last key (key 1 when empty), one per source key in the
     * range of rt_.ID. Each is filled by SystemCalendar.init(RowTable...), which leaves the
     * instance unchanged when the key is absent from rt_.ID.
     */
    public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      Number firstKey = first_;
      if (firstKey == null) {
        firstKey = new Number();
      }
      Number lastKey = last_;
      if (lastKey == null) {
        lastKey = new Number();
      }
      if (index.isNull_booleanValue()) {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ONE());
      }
      if (firstKey.isNull_booleanValue()) {
        firstKey.assign(rt_.ID.first());
      }
      if (lastKey.isNull_booleanValue()) {
        lastKey.assign(rt_.ID.last());
      }
      if (!rt_.ID.exists(firstKey).booleanValue()) {
        return;
      }
      if (!rt_.ID.exists(lastKey).booleanValue()) {
        return;
      }
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        SystemCalendar rec = this.get(index, true);
        rec.init(rt_, seq_, new Number(i_));
        index.assign((index).add(1L));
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
     * Returns at once when rt_ itself is null-valued. Unlike the RowTable overloads, the target
     * key advances only when the source key exists, so gaps are closed up: source keys 1 and 3
     * land on target keys 1 and 2 of an empty table.
     */
    public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
      if ((rt_).isNull_booleanValue()) {
        return;
      }
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      Number firstKey = first_;
      if (firstKey == null) {
        firstKey = new Number();
      }
      Number lastKey = last_;
      if (lastKey == null) {
        lastKey = new Number();
      }
      if (index.isNull_booleanValue()) {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ONE());
      }
      if (firstKey.isNull_booleanValue()) {
        firstKey.assign(rt_.first());
      }
      if (lastKey.isNull_booleanValue()) {
        lastKey.assign(rt_.last());
      }
      if (!rt_.exists(firstKey).booleanValue()) {
        return;
      }
      if (!rt_.exists(lastKey).booleanValue()) {
        return;
      }
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        // The instance returned by set(index, null) is the one that gets filled. On a gap, the
        // same index is set again on the next pass.
        SystemCalendar rec = this.set(index, (SystemCalendar)null);
        Number key = new Number(i_);
        if (rt_.exists(key).booleanValue()) {
          rec.init(rt_.get(new Number(key)), seq_);
          index.assign((index).add(1L));
        }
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
     * Does the same compacting copy as the Row.Table overload, reading rows from a nested table.
     */
    public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
      if ((rt_).isNull_booleanValue()) {
        return;
      }
      Number index = set_;
      if (index == null) {
        index = new Number();
      }
      Number firstKey = first_;
      if (firstKey == null) {
        firstKey = new Number();
      }
      Number lastKey = last_;
      if (lastKey == null) {
        lastKey = new Number();
      }
      if (index.isNull_booleanValue()) {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) {
        index.assign(Number.ONE());
      }
      if (firstKey.isNull_booleanValue()) {
        firstKey.assign(rt_.first());
      }
      if (lastKey.isNull_booleanValue()) {
        lastKey.assign(rt_.last());
      }
      if (!rt_.exists(firstKey).booleanValue()) {
        return;
      }
      if (!rt_.exists(lastKey).booleanValue()) {
        return;
      }
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        SystemCalendar rec = this.set(index, (SystemCalendar)null);
        Number key = new Number(i_);
        if (rt_.exists(key).booleanValue()) {
          rec.init(rt_.get(new Number(key)), seq_);
          index.assign((index).add(1L));
        }
      }
    }
    
    /**
     * Defaults to static attributes allowed (stat TRUE) and seq FALSE, the same as the
     * instance-level init().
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
     * Runs init(stat_, seq_) on each present instance in the key range, which defaults to the
     * whole table. An empty table returns before the loop.
     */
    public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
      Number firstKey = first_;
      if (firstKey == null) {
        firstKey = new Number();
      }
      Number lastKey = last_;
      if (lastKey == null) {
        lastKey = new Number();
      }
      if (firstKey.isNull_booleanValue()) {
        firstKey.assign(this.first());
      }
      if (lastKey.isNull_booleanValue()) {
        lastKey.assign(this.last());
      }
      if (firstKey.isNull_booleanValue()) {
        return;
      }
      Long last_collector_ = lastKey.getLongValue();
      for (Long i_ = firstKey.getLongValue(); i_ <= last_collector_; i_++) {
        Number pos = null;
        if (this.exists((pos = new Number(i_))).booleanValue()) {
          this.get(pos, true).init(stat_, seq_);
        }
      }
    }
  }
  
  /**
   * The public writeAttrs overloads fill in defaults (cascade TRUE, ref FALSE, an empty attribute
   * list) and forward to the private writeAttrs$ versions.
   */
  public void writeAttrs() {
    writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
  }
  
  public void writeAttrs(Boolean cascade_) {
    writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
  }
  
  public void writeAttrs(Boolean cascade_, Boolean ref_) {
    writeAttrs$(cascade_, ref_, new Varchar2());
  }
  
  private void writeAttrs$() {
    writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
  }
  
  private void writeAttrs$(Boolean cascade_) {
    writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
  }
  
  private void writeAttrs$(Boolean cascade_, Boolean ref_) {
    writeAttrs$(cascade_, ref_, new Varchar2());
  }
  
  public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    writeAttrs$(cascade_, ref_, attrs_);
  }
  
  /**
   * A null cascade_ counts as true. When cascade is false, the base writeAttrs is not called at
   * all. The base call receives the original cascade_, which may be null.
   */
  private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
    if (cascade.getValue()) {
      super.writeAttrs(cascade_, ref_, attrs_);
    }
  }
  
  /**
   * readAttrs() defaults ref to TRUE, while readAttrs(cascade_) and the private one-argument form
   * default it to FALSE.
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
  
  private void readAttrs$() {
    readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
  }
  
  private void readAttrs$(Boolean cascade_) {
    readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
  }
  
  private void readAttrs$(Boolean cascade_, Boolean ref_) {
    readAttrs$(cascade_, ref_, new Varchar2());
  }
  
  public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    readAttrs$(cascade_, ref_, attrs_);
  }
  
  /**
   * Uses the same cascade rule as writeAttrs$: null counts as true, and false skips the base
   * readAttrs.
   */
  private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
    SystemCalendar rec = this;
    if (cascade.getValue()) {
      super.readAttrs(cascade_, ref_, attrs_);
    }
  }
  

  private static final long serialVersionUID = 1L;
  
  /**
   * Set only through setFromRef$; initConstructor$ resets it to false.
   */
  private boolean fromRef;
  
  public void setFromRef$(boolean b) {
    fromRef = b;
  }
  
  /**
   * Static, so every SystemCalendar shares one trigger collection, and setBeforeTriggers replaces
   * it for all instances.
   */
  private static Collection<Class<? extends BusinessPackage>> beforeTriggers;
  
  protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
    return beforeTriggers;
  }
  
  protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
    beforeTriggers = triggers;
  }
  
  public SystemCalendar() {

    initConstructor$();
  }
  
  /**
   * Binds the instance to the quoted table name Z#SYSTEM_CALENDAR, the version column sn and the
   * own class id SYSTEM_CALENDAR, and clears the initial and current state ids. Every constructor
   * calls it before copying or setting any value.
   */
  private void initConstructor$() {
    version$table = "\"Z#SYSTEM_CALENDAR\"";
    version$name = "sn";
    table$name = "\"Z#SYSTEM_CALENDAR\"";
    abstracted$ = false;
    
    // инициализация начального значения идентификатора состояния
    initialStateId = null;
    stateId = null;
    
    ownClassId = "SYSTEM_CALENDAR";
    cached$ = 1;
    fromRef = false;
  }
  
  /**
   * Copies other into this through other.copy(this), after the metadata has been set.
   */
  public SystemCalendar(SystemCalendar other) {
    initConstructor$();
    other.copy(this);
  }
  
  public SystemCalendar(Number collectionId) {
    initConstructor$();
    setCollectionId(collectionId);
  }
  
  /**
   * Adds this level's sn, counted as 0 when null, to the base class total: sn 5 and a base total
   * of 7 give 12.
   */
  public Long getSumSN$() {
    return (getSn().isNull_booleanValue() ? 0 : getSn().getLongValue()) + super.getSumSN$();
  }
  
  private static String get$$TableName() {
    return "\"Z#SYSTEM_CALENDAR\"";
  }
  
  /**
   * Builds a new one-element list on each call, so a caller can change it without affecting other
   * callers.
   */
  static List<String> get$$TableNames() {
    List<String> tableNames = new ArrayList<String>();
    tableNames.add(get$$TableName());
    return tableNames;
  }
  
  public List<String> get$TableNames() {
    return get$$TableNames();
  }
  
  public void init(RowTable rt_) {
    init(rt_, Boolean.TRUE, Null.toNumber());
  }
  
  public void init(RowTable rt_, Boolean seq_) {
    init(rt_, seq_, Null.toNumber());
  }
  
  /**
   * Loads one record from a RowTable through the setters, using the last ID key when set_ is null.
   * An absent ID key leaves the instance unchanged. Absent values in the other columns are set as
   * empty values.
   */
  public void init(RowTable rt_, Boolean seq_, Number set_) {
    if (seq_ == null || (seq_).isNull_booleanValue()) {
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
    this.setId(rt_.ID.exists(index).booleanValue()?rt_.ID.get(index):new Number());
    this.setClassId(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
    this.setStateId(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
    this.setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new Number());
  }
  
  public void assign(SystemCalendar other) {
    assign(other, true);
  }
  
  /**
   * A null other is replaced by a new empty instance. With funcAttrs, a non-structure target is
   * marked as a structure while writeAttrs$ runs and is unmarked in the finally block even if that
   * call throws. A structure target calls readAttrs$ only when the source is not a structure.
   */
  public void assign(SystemCalendar other, boolean funcAttrs) {
    SystemCalendar obj = other;
    if (obj == null) {
      obj = new SystemCalendar();
    }
    super.assign(obj, funcAttrs);
    if (funcAttrs) {
      boolean notStructure = !isStructure$();
      try {
        if (notStructure) {
          setStructure$(true);
        }
        if (notStructure) {
          this.writeAttrs$(Boolean.FALSE);
        }
        else {
          if (!obj.isStructure$()) {
            this.readAttrs$(Boolean.FALSE);
          }
        }
      }
      finally {
        if (notStructure) {
          setStructure$(false);
        }
      }
    }
  }
  
  /**
   * Resolves the reference to its SystemCalendar instance and assigns from that.
   */
  public void assign(Ref other) {
    assign(other.get$ExactInstance(SystemCalendar.class));
  }
  
  public void init(Row rt_) {
    init(rt_, Boolean.TRUE);
  }
  
  /**
   * Copies the row's four fields through the setters.
   */
  public void init(Row rt_, Boolean seq_) {
    if (seq_ == null || seq_.isNull_booleanValue()) {
      seq_ = Boolean.TRUE;
    }
    seq_.booleanValue();
    this.setId(rt_.ID);
    this.setClassId(rt_.CLASS_ID);
    this.setStateId(rt_.STATE_ID);
    this.setCollectionId(rt_.COLLECTION_ID);
  }
  
  public void preModified() {
    super.preModified();
  }
  
  public void preSave() {
    super.preSave();
  }
  
  public boolean isEmptyComponent$() {
    return super.isEmptyComponent$();
  }
  
  public void updateMappedColumns() {
    
  }
  
  public void isDirtyCheck$() {
    super.isDirtyCheck$();
  }
  
  @SuppressWarnings("all") public String getJavaName(String qual) {
    return StringLibrary.makeMemberName(qual, true, false);
  }
  
  /**
   * The DAO is looked up by class id on every call rather than kept. The lock$ and refresh$
   * overloads below all act on this instance through it.
   */
  public BusinessDAO getDAO() {
    return DataSourceService.getClassDAO("SYSTEM_CALENDAR");
  }
  
  public void lock$(LockMode lockMode) {
    getDAO().lock(this, lockMode);
  }
  
  public void lock$(LockMode lockMode, Number wait) {
    getDAO().lock(this, lockMode, wait);
  }
  
  public void lock$(LockMode lockMode, boolean force) {
    getDAO().lock(this, lockMode, force);
  }
  
  public void lock$(LockMode lockMode, boolean force, Number wait) {
    getDAO().lock(this, lockMode, force, wait);
  }
  
  public void refresh$() {
    getDAO().refresh(this);
  }
  
  public void lock$() {
    getDAO().lock(this);
  }
  
  /**
   * Does nothing without an id. A structure instance is not deleted itself: its id is resolved
   * through a Ref, and the instance found there is handed to the DAO.
   */
  public void delete() {
    if (getId().isNull_booleanValue()) {
      return;
    }
    SystemCalendar obj = this;
    if (this.isStructure$()) {
      Ref ref = new Ref(this.getId());
      obj = (SystemCalendar) ref.get$ExactInstance();
    }
    getDAO().delete(obj);
  }
  
  /**
   * A null other leaves this instance unchanged; otherwise other is copied into this.
   */
  public void init(SystemCalendar other) {
    if (other == null) {
      return;
    }
    other.copy(this);
  }
  
  
  /**
   * Makes a new instance and fills it through copy(cls), which relies on the base copy.
   */
  public SystemCalendar copy() {
    SystemCalendar cls = new SystemCalendar();
    return this.copy(cls);
  }
  
  public SystemCalendar copy(SystemCalendar cls) {
    super.copy(cls);
    return cls;
  }
  
  public Number compareTo(SystemCalendar other) {
    return compareTo(other, Boolean.TRUE, null);
  }
  
  public Number compareTo(SystemCalendar other, Boolean seq_) {
    return compareTo(other, seq_, null);
  }
  
  /**
   * Returns only 0 or 1. It returns 1 when other is null, or when cascade is true and the base
   * comparison is nonzero, and 0 otherwise. With cascade FALSE, any non-null other compares as 0.
   * A null cascade_ counts as true.
   */
  public Number compareTo(SystemCalendar other, Boolean seq_, Boolean cascade_) {
    Number result = new Number(1L);
    if (other == null) {
      return result;
    }
    Boolean seq = new Boolean(true);
    if (seq_ != null) {
      seq.assign(seq_);
    }
    Boolean cascade = new Boolean(true);
    if (cascade_ != null) {
      cascade.assign(cascade_);
    }
    if (cascade.booleanValue() && !super.compareTo(other).eq(0).booleanValue()) {
      return result;
    }
    return new Number(0L);
  }
  
  /**
   * Reference to a SystemCalendar by id. value$ holds a new instance that has not been saved, and
   * valueRef$ caches the instance fetched by id. stateId$ and collectionId$ hold what getStateId
   * and getCollectionId return when the reference has neither an id nor a value$; classId$ is
   * stored and copied between references.
   */
  public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
    private static final long serialVersionUID = 1L;
    
    /**
     * Keyed table of references. createValue supplies an empty Ref for new entries.
     */
    public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
      private static final long serialVersionUID = 1L;
      
      public Table() {
        super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
      }
      
      public Table(IndexByTable.TableTraits<Number, Ref> traits) {
        super(traits);
      }
      
      protected Ref createValue() {
        return new Ref();
      }
      
      public Table(Table tbl) {
        super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
        assign(tbl);
      }
      
      public Table copy() {
        return new Table(this);
      }
    }
    
    public static class NestedTable extends NestedTableOfRef<Ref> {
      private static final long serialVersionUID = 1L;
      
      /**
       * Tells NestedTableDescriptor which nested-table class to create and report.
       */
      public static class Descriptor extends NestedTableDescriptor {
        protected NestedTable newNestedTable() {
          return new NestedTable();
        }
        
        public Class<NestedTable> returnedClass() {
          return NestedTable.class;
        }
      }
      
      public NestedTable() {
      }
      
      public NestedTable(NestedTable tbl) {
        assign(tbl);
      }
      
      protected Ref createValue() {
        return new Ref();
      }
      
      public NestedTable copy() {
        return new NestedTable(this);
      }
      
      public static Class<?> bindType() {
        return NestedTable.class;
      }
      
      public Ref get(Number key) {
        return super.get(key);
      }
    }
    
    /**
     * Holds only SystemCalendar, and both get$EntityClasses and get$$EntityClasses return this
     * array.
     */
    private static Class<?>[] entityClasses = { SystemCalendar.class };
    
    private SystemCalendar value$ = null;
    private SystemCalendar valueRef$ = null;
    private String classId$ = null;
    private Long collectionId$ = null;
    private String stateId$ = null;
    
    public Ref() {
      this(ArchiveCondition.ACTUAL);
    }
    
    public Ref(ArchiveCondition archiveCondition) {
      super(archiveCondition);
    }
    
    public Ref(SystemCalendar inst) {
      this(inst, ArchiveCondition.ACTUAL);
    }
    
    /**
     * Takes the id from inst; a null inst or a null identifier leaves the reference empty. If
     * getIdentifier throws BusinessObjectNotFoundException, the identifier carried by the
     * exception is parsed as a Long and used instead.
     */
    public Ref(SystemCalendar inst, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      try {
        if (inst == null || inst.getIdentifier() == null) {
          return;
        }
        setId(inst.getIdentifier());
      }
      catch (BusinessObjectNotFoundException e) {
        String id = e.getIdentifier().toString();
        setId(Long.valueOf(id));
      }
    }
    
    public Ref(Ref ref) {
      this(ref, ArchiveCondition.ACTUAL);
    }
    
    /**
     * value$ is duplicated with copy, so the two references do not share an unsaved instance,
     * while valueRef$ points to the same cached object as in ref.
     */
    public Ref(Ref ref, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      if (ref != null) {
        this.setId(ref.getId());
        if (ref.get$Value() != null) {
          value$ = ref.get$Value().copy();
        }
        else {
          value$ = null;
        }
        valueRef$ = ref.get$ValueRef();
        classId$ = ref.classId$;
        stateId$ = ref.stateId$;
        collectionId$ = ref.collectionId$;
      }
    }
    
    public Ref(Number id) {
      super(id, ArchiveCondition.ACTUAL);
    }
    
    public Ref(Number id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }
    
    public Ref(Long id) {
      super(id, ArchiveCondition.ACTUAL);
    }
    
    public Ref(Long id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }
    
    public Ref(java.math.BigDecimal id) {
      super(id, ArchiveCondition.ACTUAL);
    }
    
    public Ref(java.math.BigDecimal id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }
    
    @SuppressWarnings("all") public String getJavaName(String qual) {
      return StringLibrary.makeMemberName(qual, true, false);
    }
    
    /**
     * A null other clears the id. Otherwise, and only when the reference has an id or an unsaved
     * value, other is assigned into the freshly fetched target. A BusinessObjectNotFoundException
     * ends the call without the shift-and-retry the other accessors use.
     */
    public void assign(SystemCalendar other) {
      if (other == null) {
        setId(new Number());
      }
      else {
        if (id != null || value$ != null) {
          try {
            get$ExactValueRef(false, true).assign(other);
          }
          catch (BusinessObjectNotFoundException e$) {
          }
        }
      }
    }
    
    /**
     * When other carries an unsaved value, this reference takes a copy of it and drops its cached
     * lookup, and the cached class, state and collection values stay as they were. Otherwise
     * value$ is cleared, and the cached object and values are taken over from other.
     */
    public void assign(Ref other) {
      if (other == null) {
        this.setId(Null.toNumber());
      }
      else {
        this.setId(other.getId());
        if (other.get$Value() != null) {
          value$ = other.get$Value().copy();
          remove$ValueRef();
        }
        else {
          value$ = null;
          valueRef$ = other.get$ValueRef();
          classId$ = other.classId$;
          stateId$ = other.stateId$;
          collectionId$ = other.collectionId$;
        }
      }
    }
    
    public Ref copy() {
      return new Ref(this);
    }
    
    protected SystemCalendar get$Value() {
      return value$;
    }
    
    private SystemCalendar get$ValueRef() {
      return valueRef$;
    }
    
    /**
    * Получить из ПК кэша значение по ссылке.
    * 
    * @param exactly Получить точную копию значения
    * @param force Всегда требовать значение
    * 
    * @return Точная или упрощенная копия значения
    */
    private SystemCalendar get$ExactValueRef(boolean exactly, boolean force) {
      // Refetches when forced, when nothing is cached, or when the cached value is marked for
      // refresh. Every caller in this class passes force true, so each call fetches the instance
      // again and replaces valueRef$.
      if (force || valueRef$ == null || valueRef$.isNeedRefresh$()) {
        valueRef$ = get$ExactInstance(SystemCalendar.class, exactly);
      }
      return valueRef$;
    }
    
    private void shift$ValueClass() {
      shift$ValueClass(SystemCalendar.class);
    }
    
    public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
      return (Class<? extends T>[]) entityClasses;
    }
    
    protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {
      return (Class<T>)(Class<?>) SystemCalendar.class;
    }
    
    public static Class<?>[] get$$EntityClasses() {
      return entityClasses;
    }
    
    /**
    * Предоставить значение кэша по его ссылке
    * 
    * @return Значение
    */
    public SystemCalendar get$Instance() {
      return get$Instance(false);
    }
    
    /**
    * Получить из ПК кэша копию значения по ссылке.
    * 
    * @param funcInit Признак запрета функции инициализации
    * 
    * @return Значение
    */
    public SystemCalendar get$Instance(boolean funcInit) {
      // Returns a separate SystemCalendar built from the found instance. When the lookup gives
      // null, it returns a new instance with an empty class id.
      SystemCalendar obj = get$ExactInstance(SystemCalendar.class);
      if (obj == null) {
        obj = new SystemCalendar();
        obj.setClassId("");
      }
      else {
        obj = new SystemCalendar(obj);
      }
      return obj;
    }
    
    protected void remove$Value() {
      super.remove$Value();
      value$ = null;
    }
    
    public void remove$ValueRef() {
      super.remove$ValueRef();
      valueRef$ = null;
    }
    
    /**
     * Gets a reference for the given class through childrenRef$ and starts a new unsaved instance
     * on it. The result is that reference, not this one.
     */
    public Ref newInstance(Varchar2 classId) {
      Ref ref = childrenRef$(classId, Ref.class);
      return ref.newInstance();
    }
    
    /**
    * Добавление нового пустого объекта в ПК кэш.
    * 
    * @return Ссылку на значение, созданное на ПК
    */
    public Ref newInstance() {
      // Only an empty reference may start a new instance. The new value$ gets the initial state id
      // and the default init, and any cached lookup is dropped, so until save the object exists
      // only in value$.
      if (id != null) {
        throw new CoreRuntimeException("Instance already initialized");
      }
      value$ = new SystemCalendar();
      value$.setStateId(new Varchar2(value$.initialStateId)); // инициализация начального
      // значения идентификатора состояния
      value$.init();
      remove$ValueRef();
      return this;
    }
    
    public BusinessDAO getDAO() {
      return DataSourceService.getClassDAO("SYSTEM_CALENDAR");
    }
    
    /**
    * Блокировка экземпляра бизнес-объекта
    */
    public void lock$(LockMode lockMode) {
      // An empty or zero id makes this a no-op. On BusinessObjectNotFoundException, the value
      // class is shifted and the same lock is retried recursively, so it repeats for as long as
      // the lookup keeps failing that way.
      if (id == null || id.longValue() == 0) {
        return;
      }
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode);
      }
    }
    
    /**
    * Блокировка экземпляра бизнес-объекта
    */
    public void lock$(LockMode lockMode, Number wait) {
      // Uses the same id check and shift-and-retry as lock$(LockMode), and passes wait to the DAO.
      if (id == null || id.longValue() == 0) {
        return;
      }
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, wait);
      }
    }
    
    /**
    * Блокировка экземпляра бизнес-объекта
    */
    public void lock$(LockMode lockMode, boolean force) {
      // Uses the same id check and shift-and-retry as lock$(LockMode), and passes force to the
      // DAO.
      if (id == null || id.longValue() == 0) {
        return;
      }
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, force);
      }
    }
    
    /**
    * Блокировка экземпляра бизнес-объекта
    */
    public void lock$(LockMode lockMode, boolean force, Number wait) {
      // Uses the same id check and shift-and-retry as lock$(LockMode), and passes both force and
      // wait.
      if (id == null || id.longValue() == 0) {
        return;
      }
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, force, wait);
      }
    }
    
    /**
    * Обновление экземпляра бизнес-объекта из базы данных
    */
    public void refresh$() {
      // Does not reload here; it marks the fetched instance as needing refresh. Unlike
      // lock$(LockMode) and its variants, an id of 0 is not skipped.
      if (id == null) {
        return;
      }
      try {
        get$ExactValueRef(false, true).setNeedRefresh$(true);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        refresh$();
      }
    }
    
    /**
    * Блокировка экземпляра бизнес-объетка
    */
    public void lock$() {
      // Only a null id is skipped here, so a zero id still goes to the DAO.
      if (id == null) {
        return;
      }
      try {
        getDAO().lock(get$ExactValueRef(false, true));
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$();
      }
    }
    
    /**
    * Удаление из базы данных записи по ссылке. С автоматическим сбросом ссылки.
    */
    public void delete() {
      // After the DAO delete, including one reached through the retry, the cached value and the id
      // are cleared, which leaves the reference empty.
      if (id == null) {
        return;
      }
      try {
        getDAO().delete(get$ExactValueRef(false, true));
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        delete();
      }
      remove$ValueRef();
      id = null;
    }
    
    /**
    * Получить значение атрибута бизнес-объекта
    */
    public Number getSn() {
      // A reference without an id returns a null Number without any lookup. getSu below follows
      // the same pattern.
      if (id == null) {
        return new Number();
      }
      try {
        return get$ExactValueRef(false, true).getSn();
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getSn();
      }
    }
    
    /**
    * Получить значение атрибута бизнес-объекта
    */
    public Number getSu() {
      if (id == null) {
        return new Number();
      }
      try {
        return get$ExactValueRef(false, true).getSu();
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getSu();
      }
    }
    
    /**
    * Добавить новый пустой бизнес-объект в ПК кэш в параметрическую коллекцию.
    * 
    * @param collectionId Id параметрической коллекции, в которую необходимо установить новый экземпляр
    * 
    * @return Ссылку на значение, созданное на ПК
    */
    public Ref newInstanceInCollection(Number collectionId) {
      // setCollectionId acts on the new value$, because it needs only an id or a value$.
      newInstance();
      this.setCollectionId(collectionId);
      return this;
    }
    
    /**
    * Добавить новый пустой бизнес-объект в ПК кэш в параметрическую коллекцию.
    * 
    * @param collectionId Id параметрической коллекции, в которую необходимо установить новый экземпляр
    * @param classId Идентификатор класса
    * 
    * @return Ссылку на значение, созданное на ПК
    */
    public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
      // The collection id is set on the reference for classId, which is also the one returned.
      Ref ref = newInstance(classId);
      ref.setCollectionId(collectionId);
      return ref;
    }
    
    /**
    * Сохранить новый бизнес-объект
    */
    public void save() {
      // Only saves a new instance: a reference that already has an id, or that has no value$,
      // returns. value$ is kept after saving, so hasNewInstance stays true and a repeat save stops
      // at the id check.
      if (id != null) {
        return;
      }
      if (value$ == null) {
        return;
      }
      value$.save$();
      this.setId(value$.getId());
    }
    
    /**
    * Проверить состояние значения ссылки
    * 
    * @return признак истина если это новое значение, которое не сохранено на сервере, ложь - все остальные случаи
    */
    public boolean hasNewInstance() {
      return value$ != null;
    }
    
    /**
     * Works for a saved reference or for an unsaved value$. setClassId below needs an id and
     * ignores a reference that has only a value$.
     */
    public void setCollectionId(Number id) {
      if (this.id == null && value$ == null) {
        return;
      }
      try {
        get$ExactValueRef(false, true).setCollectionId(id);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setCollectionId(id);
      }
    }
    
    /**
    * Инициализирует новое значение поля classId
    */
    public void setClassId(Varchar2 classId) {
      if (id == null) {
        return;
      }
      try {
        get$ExactValueRef(false, true).setClassId(classId);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setClassId(classId);
      }
    }
    
    /**
     * These setters keep the plain value of the argument, or null for a null wrapper. getStateId
     * and getCollectionId fall back on these values for an empty reference.
     */
    public void setClassId$(Varchar2 classId) {
      classId$ = null;
      if (classId != null) {
        classId$ = classId.getValue();
      }
    }
    
    public void setStateId$(Varchar2 stateId) {
      stateId$ = null;
      if (stateId != null) {
        stateId$ = stateId.getValue();
      }
    }
    
    /**
     * Stores only values that fit a long; any other input, including null, leaves collectionId$
     * null.
     */
    public void setCollectionId$(Number collectionId) {
      collectionId$ = null;
      if (collectionId != null && collectionId.isLong()) {
        collectionId$ = collectionId.getLongValue();
      }
    }
    
    /**
    * Возвращает Id параметрической коллекции бизнес-объекта, на который указываетссылка
    */
    public Number getCollectionId() {
      // Without an id or a value$, returns the cached collectionId$ or a null Number. Otherwise it
      // reads the target, with the usual shift-and-retry on not found.
      if (id == null && value$ == null) {
        if (collectionId$ != null) {
          return new Number(collectionId$);
        }
        return new Number();
      }
      else {
        try {
          return get$ExactValueRef(false, true).getCollectionId();
        }
        catch (BusinessObjectNotFoundException e$) {
          shift$ValueClass();
          return getCollectionId();
        }
      }
    }
    
    /**
    * Возвращает идентификатор класса бизнес-объекта, на который указываетссылка
    */
    public Varchar2 getClassId() {
      // Always returns the constant class id, whatever the target's own class id or classId$ hold.
      return new Varchar2("SYSTEM_CALENDAR");
    }
    
    /**
    * Возвращает значение атрибута бизнес-объекта, на который указывает ссылка
    */
    public Varchar2 get$value(Varchar2 qual) {
      // checkRefresh$ runs before the exact lookup, and a null target yields an empty Varchar2.
      // This form passes the constant class id of this reference to valmgr.
      checkRefresh$();
      SystemCalendar obj = get$ExactValueRef(true, true);
      if (obj == null) {
        return new Varchar2();
      }
      return valmgr.get$value(obj, qual, getClassId());
    }
    
    /**
     * A null or null-valued cl falls back to the one-argument form. Otherwise valmgr gets the
     * target's own class id and id, together with cl.
     */
    public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
      if (cl == null || (cl).isNull_booleanValue()) {
        return get$value(qual);
      }
      checkRefresh$();
      SystemCalendar obj = get$ExactValueRef(true, true);
      if (obj == null) {
        return new Varchar2();
      }
      return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(),
              cl, "SYSTEM_CALENDAR");
    }
    
    /**
    * Инициализация значения поля бизнес-объекта, на который указывает ссылка
    */
    public void set$value(Varchar2 qual, Varchar2 value) {
      // A null value is sent as an empty Varchar2, and a null target makes the call return without
      // setting anything.
      checkRefresh$();
      Varchar2 val = new Varchar2();
      if (value != null) {
        val.assign(value);
      }
      SystemCalendar obj = get$ExactValueRef(true, true);
      if (obj == null) {
        return;
      }
      valmgr.set$value(obj, qual, val, getClassId());
    }
    
    /**
     * A null or null-valued cl falls back to set$value(qual, value). Otherwise the qualifier is
     * checked against the target's id and class through check_qual, and the value is set on the
     * object that getObject returns for that result.
     */
    public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
      if (cl == null || (cl).isNull_booleanValue()) {
        set$value(qual, value);
        return;
      }
      checkRefresh$();
      Varchar2 val = new Varchar2();
      if (value != null) {
        val.assign(value);
      }
      SystemCalendar obj = get$ExactValueRef(false, true);
      if (obj == null) {
        return;
      }
      Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(),
              obj.getClassId(), qual, cl, "SYSTEM_CALENDAR"));
      Object target = valmgr.getObject(obj.getId().toVarchar2(), res);
      valmgr.set$value(target, qual, val, getClassId());
    }
    
    /**
    * Получить значение атрибута бизнес-объекта
    */
    public Varchar2 getStateId() {
      // Uses the same fallback rule as getCollectionId, with stateId$ as the cached value.
      if (id == null && value$ == null) {
        if (stateId$ != null) {
          return new Varchar2(stateId$);
        }
        return new Varchar2();
      }
      else {
        try {
          return get$ExactValueRef(false, true).getStateId();
        }
        catch (BusinessObjectNotFoundException e$) {
          shift$ValueClass();
          return getStateId();
        }
      }
    }
    
    /**
    * Инициализация значения поля бизнес-объекта, на который указывает ссылка
    */
    public void setStateId(Varchar2 id) {
      // The parameter id is the new state; the emptiness check uses the field this.id.
      if (this.id == null && value$ == null) {
        return;
      }
      try {
        get$ExactValueRef(false, true).setStateId(id);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setStateId(id);
      }
    }
    
    /**
     * Returns a null Boolean for an empty reference. An unsaved value$ is saved first so that the
     * target has an id. On not found, the whole call is retried after the value class is shifted.
     * The other changeState overloads follow the same steps.
     */
    public Boolean changeState(Varchar2 newState) {
      if (id == null && value$ == null) {
        return new Boolean();
      }
      try {
        if (hasNewInstance()) {
          save();
        }
        return get$ExactValueRef(false, true).changeState(newState);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState);
      }
    }
    
    public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
      if (id == null && value$ == null) {
        return new Boolean();
      }
      try {
        if (hasNewInstance()) {
          save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName);
      }
    }
    
    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
      if (id == null && value$ == null) {
        return new Boolean();
      }
      try {
        if (hasNewInstance()) {
          save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName, classId);
      }
    }
    
    /**
    * Смена состояния бизнес-объекта. Несохранённый новый экземпляр предварительно сохраняется.
    * 
    * @param newState новое состоние
    * @param methodName код метода перехода
    * @param classId Идентификатор класса бин-объекта
    * @param checkAccess Признак проверки прав доступа
    */
    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId,
        Boolean checkAccess) {
      if (id == null && value$ == null) {
        return new Boolean();
      }
      try {
        if (hasNewInstance()) {
          save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
      }
      catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName, classId, checkAccess);
      }
    }
  }
  
  /**
   * Every archive operation for this class ends in arch_error. The shorter log_vals$, del_vals$
   * and get$vals forms either call it themselves or pass default dates or an empty value to a
   * longer form.
   */
  public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time,
      Varchar2 user) {
    
    arch_error();
  }
  
  public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) {
    log_vals$(obj, qual, base, value, time, new Varchar2());
  }
  
  public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) {
    log_vals$(obj, qual, base, value, new Date(), new Varchar2());
  }
  
  public static void log_vals$(constant.archive_rec_t rec) {
    
    arch_error();
  }
  
  public static void del_vals$(Ref obj, Varchar2 qual, Date time1, Date time2) {
    
    arch_error();
  }
  
  public static void del_vals$(Ref obj, Varchar2 qual, Date time1) {
    arch_error();
  }
  
  public static void del_vals$(Ref obj, Varchar2 qual) {
    del_vals$(obj, qual, new Date(), new Date());
  }
  
  public static void del_vals$(Ref obj) {
    del_vals$(obj, new Varchar2(), new Date(), new Date());
  }
  
  /**
   * If the error call returns, callers receive null rather than a count.
   */
  public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals,
      Date time1, Date time2) {
    
    arch_error();
    return null;
  }
  
  public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals,
      Date time1) {
    return get$vals(obj, qual, vals, time1, new Date());
  }
  
  public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals) {
    return get$vals(obj, qual, vals, new Date(), new Date());
  }
  
  public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date time) {
    arch_error();
    return null;
  }
  
  public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time, Varchar2 field) {
    arch_error();
    return null;
  }
  
  public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time) {
    return get_arch$(obj, qual, time, null);
  }
  
  /**
   * Reports the NO_ARCHIVING error for SYSTEM_CALENDAR through the message package.
   */
  private static void arch_error() {
    Packages.message().err(-20999, "CLS", "NO_ARCHIVING",
      "SYSTEM_CALENDAR");
  }
  
  /**
   * References whose class id is SYSTEM_CALENDAR are not passed on; a reference of any other class
   * is logged through rtl.write2log.
   */
  public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
    if (ref_.getClassId().ne("SYSTEM_CALENDAR").booleanValue()) {
      rtl.write2log(ref_);
    }
  }
  
  public void init() {
    init(new Boolean(true));
  }
  
  public void init(Boolean stat_) {
    init(stat_, new Boolean(false));
  }
  
  public void init(Boolean stat_, Boolean seq_) {
    init(stat_, seq_, null, null);
  }
  
  /**
   * A null stat_ counts as false for setAllowStaticAttrs$, and super.init still receives the
   * original, possibly null, arguments. Without objId_, a structure gets a null Number and a
   * stored instance gets its own identifier. The class id is reset to ownClassId, and
   * checkRefresh$ runs before the base init.
   */
  public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_) {
    boolean seq = seq_ != null && seq_.booleanValue();
    boolean stat = stat_ != null && stat_.booleanValue();
    if (target_ == null) {
      target_ = new Varchar2("");
    }
    if (objId_ == null) {
      if (this.isStructure$()) {
        objId_ = new Number();
      }
      else {
        objId_ = new Number(getIdentifier());
      }
    }
    this.setAllowStaticAttrs$(stat);
    this.classId = ownClassId;
    checkRefresh$();
    super.init(stat_, seq_, objId_, target_);
  }
  
}
