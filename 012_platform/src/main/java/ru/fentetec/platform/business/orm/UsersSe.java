/*
 * Defines a business class over the table "USERS" with class id "USERS_SE", plus the in-memory
 * containers that move its eight columns between objects, single rows, column-wise tables and
 * keyed tables. Persistence actions (lock, refresh, delete) go to the DAO that DataSourceService
 * returns for "USERS_SE". Row holds one record as values, RowTable holds each column as its own
 * indexed table with rows joined by a shared key, and the Table types hold whole objects or rows
 * under numeric keys; their init overloads copy key ranges from one form into another. Ref is a
 * handle holding an id or an unsaved new instance. Ref resolves the stored object through
 * get$ExactValueRef on most accesses, and on BusinessObjectNotFoundException it calls
 * shift$ValueClass and retries. Every archive-related static method reaches arch_error.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Builds on Users: its constructors set class-specific defaults, copy and assign work through the
 * parent's copy and assign, and persistence calls go to the "USERS_SE" DAO.
 */
public class UsersSe extends ru.fentetec.platform.business.orm.Users {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Written by setFromRef$ and reset to false by initConstructor$ on every construction.
   */
  private boolean fromRef;

  /**
   * Static, so one collection is shared by every UsersSe instance; setting it through any instance
   * changes it for all of them.
   */
  private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

  /**
   * Added to the parent's total in getSumSN$, where a null counts as 0.
   */
  private Long sn$1;
  private Long su$1;

  @Override
  public void setFromRef$(boolean fromRef) {
    this.fromRef = fromRef;
  }

  /**
   * Returns the class-wide collection, not a per-instance one; it stays null until
   * setBeforeTriggers is called.
   */
  protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
    return beforeTriggers;
  }
  /**
   * Writes the static field, so this replaces the triggers for all instances, including ones
   * created earlier.
   */
  protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> beforeTriggers) {
    UsersSe.beforeTriggers = beforeTriggers;
  }
  
  public UsersSe() {
    initConstructor$();
  }

  /**
   * Each constructor runs this first, so table name, class id and cache setting are in place
   * before a copy or collection id is applied on top. initialStateId and stateId start null, and
   * newInstance in Ref reads initialStateId from here.
   */
  private void initConstructor$() {
    table$name = "USERS";
    abstracted$ = false;
    initialStateId = null;
    stateId = null;
    ownClassId = "USERS_SE";
    cached$ = 1;
    fromRef = false;
  } 
  
  /**
   * Defaults are set first, then fromRec.copy(this) overwrites this object's fields from fromRec;
   * a null fromRec throws NullPointerException.
   */
  public UsersSe(final UsersSe fromRec) {
    initConstructor$();
    fromRec.copy(this);
  }

  /**
   * Only the collection id is set beyond the defaults; the id and the other columns keep whatever
   * the defaults leave.
   */
  public UsersSe(final ru.fentetec.platform.core.runtime.type.Number collectionId_) {
    initConstructor$();
    setCollectionId(collectionId_);
  }
  
  private static String get$$TableName() {
    return "USERS";
  }
  
  /**
   * Starts from the parent's list and appends "USERS", so the order is the parent's tables
   * followed by this class's table.
   */
  static List<String> get$$TableNames() {
    List<String> theTableNames = Users.get$$TableNames();
    theTableNames.add(get$$TableName());
    return theTableNames;
  }
  
  @Override
  public List<String> get$TableNames() {
    // Instance access to the static list, so callers holding a Users reference get the list for
    // the runtime class.
    return get$$TableNames();
  }
  
  @Override
  public void isDirtyCheck$() {
    super.isDirtyCheck$();
  }
  
  /**
   * Adds this level's counter to the parent's sum: with sn$1 = 3 and a parent sum of 5 the result
   * is 8; with sn$1 null the result is 5.
   */
  @Override
  public Long getSumSN$() {
    return (sn$1 == null ? 0L : sn$1.longValue()) + super.getSumSN$();
  }

  /**
   * Reads the last row of the RowTable, because a null index is replaced with the last key of ID
   * below.
   */
  public void init(final UsersSe.RowTable rt_) {
    init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
  }
  public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    init(rt_, seq_, Null.toNumber());
  }
  /**
   * When set_ is given, idx is that same object, so assigning the last key below writes into the
   * caller's Number. A null set_ becomes a fresh Number, whose null value then triggers the
   * last-key rule.
   */
  public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_) {
    ru.fentetec.platform.core.runtime.type.Boolean seq = ((seq_ == null) || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
    ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
    seq.booleanValue();
    
    // Without an explicit index the last row of the table is taken
    if (idx.isNull_booleanValue()) idx.assign(rt_.ID.last());
    
    // If ID has no entry at idx (an empty RowTable, or a set_ key that is absent), the object is
    // left untouched and no column is read.
    if (!rt_.ID.exists(idx).booleanValue()) return;
    
    // Each column is read only if it has an entry at idx, otherwise the field is reset to an empty
    // value; a RowTable whose ID has key 2 but whose C_NAME has only key 1 gives an empty name for
    // row 2.
    if (rt_.ID.exists(idx).booleanValue()) setId(rt_.ID.get(idx)); else setId(new ru.fentetec.platform.core.runtime.type.Number());
    if (rt_.CLASS_ID.exists(idx).booleanValue()) setClassId(rt_.CLASS_ID.get(idx)); else setClassId(new Varchar2());
    if (rt_.STATE_ID.exists(idx).booleanValue()) setStateId(rt_.STATE_ID.get(idx)); else setStateId(new Varchar2());
    if (rt_.COLLECTION_ID.exists(idx).booleanValue()) setCollectionId(rt_.COLLECTION_ID.get(idx)); else setCollectionId(new ru.fentetec.platform.core.runtime.type.Number());
    if (rt_.C_NAME.exists(idx).booleanValue()) setName(rt_.C_NAME.get(idx)); else setName(new Varchar2());
    if (rt_.C_USERNAME.exists(idx).booleanValue()) setUsername(rt_.C_USERNAME.get(idx)); else setUsername(new Varchar2());
    if (rt_.C_TYPE.exists(idx).booleanValue()) setType(rt_.C_TYPE.get(idx)); else setType(new Varchar2());
    if (rt_.C_PROPERTIES.exists(idx).booleanValue()) setProperties(rt_.C_PROPERTIES.get(idx)); else setProperties(new Varchar2());
  } 

  public void init(final UsersSe.Row rt_) {
    init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }
  /**
   * Copies all eight column values from the Row through the setters. Unlike the RowTable form
   * there is no existence check, and a null rt_ throws NullPointerException.
   */
  public void init(final UsersSe.Row rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    ru.fentetec.platform.core.runtime.type.Boolean seq = ((seq_ == null) || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
    seq.booleanValue();

    setId(rt_.ID);
    setClassId(rt_.CLASS_ID);
    setStateId(rt_.STATE_ID);
    setCollectionId(rt_.COLLECTION_ID);
    setName(rt_.C_NAME);
    setUsername(rt_.C_USERNAME);
    setType(rt_.C_TYPE);
    setProperties(rt_.C_PROPERTIES);
  } 

  @Override
  public void preModified() {
    super.preModified();
  }
  @Override
  public void preSave() {
    super.preSave();
  }
  
  @Override
  public boolean isEmptyComponent$() {
    return super.isEmptyComponent$();
  }
  
  @Override
  public void updateMappedColumns() {
  }

  @Override
  public String getJavaName(final String qual) {
    return StringLibrary.makeMemberName(qual, true, false);
  }
  /**
   * Looked up by class id on every call, so the lock, refresh and delete methods below always use
   * the DAO registered for "USERS_SE" at that moment.
   */
  @Override
  public BusinessDAO getDAO() {
    return DataSourceService.getClassDAO("USERS_SE");
  }
  
  /**
   * The lock overloads pass this object and their arguments to the DAO unchanged; the wait and
   * force variants differ only in which DAO overload is called.
   */
  @Override
  public void lock$(LockMode lockMode) {
    getDAO().lock(this, lockMode);
  }
  @Override
  public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
    getDAO().lock(this, lockMode, wait);
  }
  @Override
  public void lock$(LockMode lockMode, boolean force) {
    getDAO().lock(this, lockMode, force);
  }
  @Override
  public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
    getDAO().lock(this, lockMode, force, wait);
  }
  @Override
  public void refresh$() {
    getDAO().refresh(this);
  }

  @Override
  public void lock$() {
    getDAO().lock(this);
  }
  
  /**
   * An object whose id is null is not yet stored, so there is nothing to delete and the DAO is not
   * called.
   */
  @Override
  public void delete() {
    if (getId().isNull_booleanValue())
      return;
    UsersSe obj = this;
    // A structure copy is not persistent itself, so the stored instance is deleted
    if (isStructure$()){
      // A Ref built from the id resolves the stored instance, and the DAO deletes that instead of
      // this copy.
      UsersSe.Ref ref = new UsersSe.Ref(getId());
      obj = (UsersSe) ref.get$ExactInstance();
    }
    getDAO().delete(obj);
  }
    
  /**
   * A null argument leaves this object unchanged; otherwise other.copy(this) overwrites this
   * object's fields with other's.
   */
  public void init(final UsersSe other) {
    if (other == null) return;
    other.copy(this);
  }
  
  @Override
  public UsersSe copy() {
    // A fresh UsersSe gets the class defaults from initConstructor$, and then copy(cls) overwrites
    // its fields from this object.
    UsersSe cls = new UsersSe();
    return copy(cls);
  }
  
  /**
   * The parent's copy fills cls, and cls is returned so callers can use the filled object
   * directly.
   */
  public UsersSe copy(final UsersSe cls) {
    super.copy(cls);
    return cls;
  }
  
  public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersSe m) {
    return compareTo(m, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
  }
  public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersSe m, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    return compareTo(m, seq_, null);
  }
  
  /**
   * Returns 1 for a null m. Otherwise the result is 0 when cascade is false, whatever the fields
   * hold, or when the parent comparison yields 0; it is 1 only when cascade is true and the parent
   * comparison yields non-zero. With cascade_ FALSE, two objects whose names differ still give 0.
   */
  public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersSe m, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    ru.fentetec.platform.core.runtime.type.Number ret = new ru.fentetec.platform.core.runtime.type.Number(1L);
    
    if (m == null) return ret;
    // Null seq_ or cascade_ arguments default to true, and non-null ones are copied into new
    // Boolean values rather than used directly.
    ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
    if (seq_ != null) seq.assign(seq_);
    ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
    if (cascade_ != null) cascade.assign(cascade_);
    
    if (cascade.booleanValue() && (!super.compareTo(m).eq(0).booleanValue())) return ret;
    return new ru.fentetec.platform.core.runtime.type.Number(0L);
  }
  
  public void assign(final UsersSe m) {
    assign(m, true);
  }
  
  /**
   * A null m is replaced by a fresh UsersSe, so assigning null resets this object to the values of
   * a new instance through the parent's assign.
   */
  public void assign(final UsersSe m, final boolean funcAttrs) {
    final UsersSe obj = (m != null) ? m : new UsersSe();
    super.assign(obj, funcAttrs);
    if (funcAttrs) {
      // The structure flag is raised only for the duration of this block, and the finally clause
      // lowers it again even when writing or reading throws, so the object ends in the state it
      // started in. If this object was already a structure, the flag is not touched and attributes
      // are read only when the source is not a structure.
      boolean notStructure = !isStructure$();
      try {
        if (notStructure) setStructure$(true);
        if (notStructure) 
          writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        else
          if (!obj.isStructure$())
            readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
      }
      finally {
        if (notStructure) setStructure$(false);
      }
    }
  }
  /**
   * Resolves the ref to its exact UsersSe instance and assigns from it; a null m throws
   * NullPointerException before any field changes.
   */
  public void assign(final UsersSe.Ref m) {
    assign(m.get$ExactInstance(UsersSe.class));
  }
  
  /**
   * Each log_vals$ overload ends in arch_error; the shorter ones only supply a new Date for the
   * time and an empty Varchar2 for the user.
   */
  public static void log_vals$(final UsersSe.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value, final Date time, final Varchar2 user) {
    arch_error();
  }
  public static void log_vals$(final UsersSe.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value, final Date time) {
    log_vals$(obj, qual, base, value, time, new Varchar2());
  }
  public static void log_vals$(final UsersSe.Ref obj, final Varchar2 qual, final Varchar2 base, final Varchar2 value) {
    log_vals$(obj, qual, base, value, new Date(), new Varchar2());
  }
  public static void log_vals$(final constant.archive_rec_t rec_) {
    arch_error();
  }
  
  /**
   * Each del_vals$ overload ends in arch_error; the one- and two-argument forms pass a new Date
   * for both dates and, for the shortest, an empty field name.
   */
  public static void del_vals$(final UsersSe.Ref rec_, final Varchar2 field_, final Date start_date_, final Date fin_date_) {
    arch_error();
  }
  public static void del_vals$(final UsersSe.Ref rec_, final Varchar2 field_, final Date start_date_) {
    arch_error();
  }
  public static void del_vals$(final UsersSe.Ref rec_, final Varchar2 field_) {
    del_vals$(rec_, field_, new Date(), new Date());
  }
  public static void del_vals$(final UsersSe.Ref rec_) {
    del_vals$(rec_, new Varchar2(), new Date(), new Date());
  }

  /**
   * Calls arch_error and returns null if that call returns; the shorter overloads fill in new Date
   * values and end here.
   */
  public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersSe.Ref rec_, final Varchar2 field_, final constant.archive_rec_tbl_t res_tab_, final Date start_date_, final Date fin_date_) {
    arch_error();
    return null;
  }
  public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersSe.Ref rec_, final Varchar2 field_, final constant.archive_rec_tbl_t res_tab_, final Date start_date_) {
    return get$vals(rec_, field_, res_tab_, start_date_, new Date());
  }
  public static ru.fentetec.platform.core.runtime.type.Number get$vals(final UsersSe.Ref rec_, final Varchar2 field_, final constant.archive_rec_tbl_t res_tab_) {
    return get$vals(rec_, field_, res_tab_, new Date(), new Date());
  }
  
  /**
   * Same behaviour as get$vals: arch_error, then null.
   */
  public static constant.archive_rec_t get$arch(final UsersSe.Ref rec_, final Varchar2 field_, final Date date_) {
    arch_error();
    return null;
  }
  
  /**
   * Calls arch_error and returns null if that call returns; the three-argument form passes a null
   * vc_ and ends here.
   */
  public static Varchar2 get_arch$(final UsersSe.Ref rec_, final Varchar2 field_, final Date date_, final Varchar2 vc_) {
    arch_error();
    return null;
  }
  public static Varchar2 get_arch$(final UsersSe.Ref rec_, final Varchar2 field_, final Date date_) {
    return get_arch$(rec_, field_, date_, null);
  }

  // Archiving is not supported for this class
  private static void arch_error() {
    // Uses the same code and message group as the NO_STATIC check in the save methods, with this
    // class id as the message argument.
    Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "USERS_SE");
  }

  /**
   * Passes the ref on to rtl.write2log only when its class id differs from "USERS_SE", so refs of
   * this class are not logged; a null ref_ throws NullPointerException.
   */
  public static void write2log(final ru.fentetec.platform.business.runtime.type.Ref ref_) {
    if (ref_.getClassId().ne("USERS_SE").booleanValue())
      rtl.write2log(ref_);
  }

  @Override
  public void init() {
    // Defaults to static attributes allowed and seq false, the same defaults as the one-argument
    // overload's second value.
    init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
  }
  
  @Override
  public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_) {
    init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
  }
  
  @Override
  public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    init(stat_, seq_, null, null);
  }
  
  @Override
  public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_,
                   final ru.fentetec.platform.core.runtime.type.Boolean seq_, 
                   ru.fentetec.platform.core.runtime.type.Number objId_, 
                   Varchar2 target_) {
    // Null flags count as false, but super.init still receives the original stat_ and seq_,
    // including nulls.
    boolean seq = seq_ != null && seq_.booleanValue();
    boolean stat = stat_ != null && stat_.booleanValue();

    if (target_ == null) target_ = new Varchar2(""); 
    
    // Without an explicit object id, a structure gets a null Number, while a regular object uses
    // its own identifier.
    if (objId_ == null) { 
      if (isStructure$()) objId_ = new ru.fentetec.platform.core.runtime.type.Number(); else objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());  
    }  
    
    // The static-attribute flag and the class id are set before checkRefresh$ and the parent init
    // run. classId is reset to ownClassId, so any class id assigned earlier is overwritten.
    setAllowStaticAttrs$(stat); 
    classId = ownClassId;
    
    checkRefresh$(); 
    
    super.init(stat_, seq_, objId_, target_); 
  }
  
  /**
   * Plain holder of one record's eight column values. Each field starts as an empty value object
   * rather than null, so the init and assign methods can call assign on the fields directly.
   */
  public static class Row extends Object implements Serializable, Clonable<UsersSe.Row> {
    private static final long serialVersionUID = 1L;
    
    public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
    public Varchar2 CLASS_ID = new Varchar2();
    public Varchar2 STATE_ID = new Varchar2();
    public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
    public Varchar2 C_NAME = new Varchar2();
    public Varchar2 C_USERNAME = new Varchar2();
    public Varchar2 C_TYPE = new Varchar2();
    public Varchar2 C_PROPERTIES = new Varchar2();
    
    /**
     * Keyed table of Rows; createValue supplies the new Row whenever get is called with its create
     * flag set.
     */
    public final static class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, UsersSe.Row> {
      private static final long serialVersionUID = 1L;
      
      public Table() {
        super(new IndexByTable.TableTraits(Null.toNumber(), UsersSe.Row.class));
      }

      /**
       * Builds an empty table with the same traits, then assigns tbl's contents into it.
       */
      public Table(final Table tbl) {
        super(new IndexByTable.TableTraits(Null.toNumber(), UsersSe.Row.class));
        assign(tbl);
      }

      @Override
      protected UsersSe.Row createValue() {
        return new UsersSe.Row();
      }
      
      @Override
      public Table copy() {
        return new Table(this);
      }

      /**
       * These overloads differ only in which arguments they default; the five-argument form does
       * the work.
       */
      public void init(final UsersSe.RowTable rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      /**
       * Appends rows built from the RowTable's keys first..last. Writing starts right after this
       * table's last key, or at 1 when the table is empty, unless set_ gives a start key. Example:
       * this table holds keys 1..2 and rt_.ID holds 5..7, so rows 3, 4 and 5 are filled from
       * source keys 5, 6 and 7.
       */
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
        ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
        ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
        ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
        
        // A given set_ is written into in place, as is done with first_ and last_ below.
        if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
        
        if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
        if (k1.isNull_booleanValue()) k1.assign(rt_.ID.first());
        if (k2.isNull_booleanValue()) k2.assign(rt_.ID.last());
      
        // Both range ends must exist in rt_.ID, otherwise nothing is copied; an empty source has
        // null bounds and stops here.
        if (!rt_.ID.exists(k1).booleanValue()) return;
        if (!rt_.ID.exists(k2).booleanValue()) return;
      
        Long k = k1.getLongValue();
        // Every integer key in the range is visited, including gaps in rt_.ID. For a gap, Row.init
        // returns early, so the target slot keeps whatever get created or already held, and the
        // target index still advances.
        while (k <= k2.getLongValue()) {
          UsersSe.Row rec = get(idx, true);
          rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(k));
          idx.assign(idx.add(1L));
          k++;
        }
      }

      public void init(final UsersSe.Table rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      /**
       * Same layout as the RowTable form, but the source is a table of UsersSe objects. Each
       * object at key k is copied into the Row at idx through Row.init(UsersSe).
       */
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
        ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
        ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
        ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
        
        if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
        
        if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
        if (k1.isNull_booleanValue()) k1.assign(rt_.first());
        if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
        if (!rt_.exists(k1).booleanValue()) return;
        if (!rt_.exists(k2).booleanValue()) return;
      
        Long k = k1.getLongValue();
        while (k <= k2.getLongValue()) {
          // get is called with its create flag on the source table, as it is for the target row.
          UsersSe rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(k), true);
          UsersSe.Row row = get(idx, true);
          row.init(rec, seq_);
          idx.assign(idx.add(1L));
          k++;
        }
      }
      
    }
    
    /**
     * Sequential table of Rows, built with a prototype Row. Unlike Row.Table, its init methods
     * first empty it and extend it one slot per copied row.
     */
    public final static class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<UsersSe.Row> {
      private static final long serialVersionUID = 1L;
      
      public NestedTable() {
        super(new UsersSe.Row());
      }
      
      public NestedTable(final UsersSe.Row.NestedTable tbl) {
        this();
        assign(tbl);
      }
            
      public void init(final UsersSe.RowTable rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
        // Clearing happens before the start index is chosen, so the last-key rule below sees the
        // emptied table and the copy replaces the old contents.
        super.init(new UsersSe.Row[0]);
        
        ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
        ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
        ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
        
        if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
        
        if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
        if (k1.isNull_booleanValue()) k1.assign(rt_.ID.first());
        if (k2.isNull_booleanValue()) k2.assign(rt_.ID.last());
      
        if (!rt_.ID.exists(k1).booleanValue()) return;
        if (!rt_.ID.exists(k2).booleanValue()) return;
      
        // extend adds a slot before get fills it, so the table grows by one element per key in the
        // range. Example: rt_.ID keys 4..6 become elements 1, 2 and 3 when no set_ is given.
        Long k = k1.getLongValue();
        while (k <= k2.getLongValue()) {
          extend();
          UsersSe.Row rec = get(idx, true);
          rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(k));
          idx.assign(idx.add(1L));
          k++;
        }
      }
            
      public void init(final UsersSe.Table rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }
      public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
        // Empties this table first, as in the RowTable form, then copies each UsersSe in
        // first..last into a newly extended slot.
        super.init(new UsersSe.Row[0]);
        
        ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
        ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
        ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
        
        if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
        
        if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
        if (k1.isNull_booleanValue()) k1.assign(rt_.first());
        if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
        if (!rt_.exists(k1).booleanValue()) return;
        if (!rt_.exists(k2).booleanValue()) return;
      
        Long k = k1.getLongValue();
        while (k <= k2.getLongValue()) {
          UsersSe rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(k), true);
          extend();
          UsersSe.Row row = get(idx, true);
          row.init(rec, seq_);
          idx.assign(idx.add(1L));
          k++;
        }
      }
            
    }
    
    public void init(final UsersSe.RowTable rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    }
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber());
    }
    /**
     * Same lookup as UsersSe.init(RowTable), but the values are assigned into this row's existing
     * field objects. ID needs no check because its existence at idx was just tested. A null set_
     * is replaced by the last key of ID.
     */
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Boolean seq = ((seq_ == null) || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      seq.booleanValue();
      
      if (idx.isNull_booleanValue()) idx.assign(rt_.ID.last());
      
      if (!rt_.ID.exists(idx).booleanValue()) return;
      
      ID.assign(rt_.ID.get(idx));
      // Columns without an entry at idx are reset to empty values, so no value from this row's
      // earlier contents survives.
      if (rt_.CLASS_ID.exists(idx).booleanValue()) CLASS_ID.assign(rt_.CLASS_ID.get(idx)); else CLASS_ID.assign(new Varchar2());
      if (rt_.STATE_ID.exists(idx).booleanValue()) STATE_ID.assign(rt_.STATE_ID.get(idx)); else STATE_ID.assign(new Varchar2());
      if (rt_.COLLECTION_ID.exists(idx).booleanValue()) COLLECTION_ID.assign(rt_.COLLECTION_ID.get(idx)); else COLLECTION_ID.assign(new ru.fentetec.platform.core.runtime.type.Number());
      if (rt_.C_NAME.exists(idx).booleanValue()) C_NAME.assign(rt_.C_NAME.get(idx)); else C_NAME.assign(new Varchar2());
      if (rt_.C_USERNAME.exists(idx).booleanValue()) C_USERNAME.assign(rt_.C_USERNAME.get(idx)); else C_USERNAME.assign(new Varchar2());
      if (rt_.C_TYPE.exists(idx).booleanValue()) C_TYPE.assign(rt_.C_TYPE.get(idx)); else C_TYPE.assign(new Varchar2());
      if (rt_.C_PROPERTIES.exists(idx).booleanValue()) C_PROPERTIES.assign(rt_.C_PROPERTIES.get(idx)); else C_PROPERTIES.assign(new Varchar2());
    } 

    public void init(final UsersSe rec_) {
      init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    /**
     * Copies the eight values from the object's getters into this row's fields; a null rec_ throws
     * NullPointerException.
     */
    public void init(final UsersSe rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      ru.fentetec.platform.core.runtime.type.Boolean seq = ((seq_ == null) || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
      seq.booleanValue();
      
      ID.assign(rec_.getId());
      CLASS_ID.assign(rec_.getClassId());
      STATE_ID.assign(rec_.getStateId());
      COLLECTION_ID.assign(rec_.getCollectionId());
      C_NAME.assign(rec_.getName());
      C_USERNAME.assign(rec_.getUsername());
      C_TYPE.assign(rec_.getType());
      C_PROPERTIES.assign(rec_.getProperties());
    } 
    
    /**
     * Shares its logic with init(Row, Boolean), so assigning from a null row throws
     * NullPointerException.
     */
    public void assign(final UsersSe.Row rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    public void init(final UsersSe.Row rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      ru.fentetec.platform.core.runtime.type.Boolean seq = ((seq_ == null) || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
      seq.booleanValue();

      ID.assign(rt_.ID);
      CLASS_ID.assign(rt_.CLASS_ID);
      STATE_ID.assign(rt_.STATE_ID);
      COLLECTION_ID.assign(rt_.COLLECTION_ID);
      C_NAME.assign(rt_.C_NAME);
      C_USERNAME.assign(rt_.C_USERNAME);
      C_TYPE.assign(rt_.C_TYPE);
      C_PROPERTIES.assign(rt_.C_PROPERTIES);
    } 
    
    @Override
    public UsersSe.Row copy() {
      // A new Row is filled through assign, so the copy has its own field objects.
      UsersSe.Row rt = new UsersSe.Row();
      rt.assign(this);
      return rt;
    }

    /**
     * Rows are equal only when both are exactly UsersSe.Row, not a subclass, and all eight fields
     * compare equal through their own equals.
     */
    @Override
    public boolean equals( Object obj ){
       if ( this == obj )
          return ( true );

       if ( obj == null )
          return ( false );

       if ( this.getClass() != obj.getClass() )
          return ( false );
       
       UsersSe.Row other = (UsersSe.Row) obj;
       
       if ( !ID.equals(other.ID))
          return ( false );
       if ( !CLASS_ID.equals(other.CLASS_ID))
          return ( false );
       if ( !STATE_ID.equals(other.STATE_ID))
          return ( false );
       if ( !COLLECTION_ID.equals(other.COLLECTION_ID))
          return ( false );
       if ( !C_NAME.equals(other.C_NAME))
          return ( false );
       if ( !C_USERNAME.equals(other.C_USERNAME))
          return ( false );
       if ( !C_TYPE.equals(other.C_TYPE))
          return ( false );
       if ( !C_PROPERTIES.equals(other.C_PROPERTIES))
          return ( false );
       return ( true );
    }
  }
  
  /**
   * Column-oriented storage: each column is a separate indexed table, and one row is the set of
   * entries that share a key across the columns. The fields are public and are replaced, not
   * emptied, by clear().
   */
  public static class RowTable extends Object implements Serializable, Clonable<UsersSe.RowTable> {
    private static final long serialVersionUID = 1L;
    
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
    public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_USERNAME;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_TYPE;
    public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PROPERTIES;
    
    public void init(final UsersSe.Row rec_) {
      init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    }
    public void init(final UsersSe.Row rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rec_, seq_, Null.toNumber());
    }
    /**
     * With no set_, this overwrites the last row rather than appending: a RowTable with keys 0..2
     * has key 2 replaced. An empty RowTable gets the row at key 0, because the null last key falls
     * back to ZERO.
     */
    public void init(final UsersSe.Row rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Boolean seq = (seq_ == null || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      seq.booleanValue();
      
      if (idx.isNull_booleanValue()) idx.assign(ID.last());
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());

      // get with its create flag set adds the key to each column that lacks it, so after this call
      // all eight columns hold an entry at idx.
      ID.get(idx, true).assign(rec_.ID);
      CLASS_ID.get(idx, true).assign(rec_.CLASS_ID);
      STATE_ID.get(idx, true).assign(rec_.STATE_ID);
      COLLECTION_ID.get(idx, true).assign(rec_.COLLECTION_ID);
      C_NAME.get(idx, true).assign(rec_.C_NAME);
      C_USERNAME.get(idx, true).assign(rec_.C_USERNAME);
      C_TYPE.get(idx, true).assign(rec_.C_TYPE);
      C_PROPERTIES.get(idx, true).assign(rec_.C_PROPERTIES);
    } 

    public void init(final UsersSe rec_) {
      init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    }
    public void init(final UsersSe rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rec_, seq_, Null.toNumber());
    }
    /**
     * Same placement rule as the Row form (last key, or 0 when empty), but the values come from
     * the object's getters.
     */
    public void init(final UsersSe rec_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Boolean seq = (seq_ == null || seq_.isNull_booleanValue()) ? ru.fentetec.platform.core.runtime.type.Boolean.TRUE : seq_;
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      seq.booleanValue();
      
      if (idx.isNull_booleanValue()) idx.assign(ID.last());
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());

      ID.get(idx, true).assign(rec_.getId());
      CLASS_ID.get(idx, true).assign(rec_.getClassId());
      STATE_ID.get(idx, true).assign(rec_.getStateId());
      COLLECTION_ID.get(idx, true).assign(rec_.getCollectionId());
      C_NAME.get(idx, true).assign(rec_.getName());
      C_USERNAME.get(idx, true).assign(rec_.getUsername());
      C_TYPE.get(idx, true).assign(rec_.getType());
      C_PROPERTIES.get(idx, true).assign(rec_.getProperties());
    } 

    public void init(final UsersSe.Table rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Appends: idx starts at the last ID key, or 0 when empty, and is incremented before each
     * write. Example: table keys 2..4 copied into an empty RowTable land at keys 1, 2 and 3; into
     * a RowTable whose last key is 3 they land at 4, 5 and 6. Note that single-row init on an
     * empty RowTable uses key 0, while this starts at 1.
     */
    public void init(final UsersSe.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
      
      if (idx.isNull_booleanValue()) idx.assign(ID.last());
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
      
      // A null source returns after the start index has been chosen, which matters only when the
      // caller passed set_, since that object has been written into.
      if (rt_ == null) return;
      
      if (k1.isNull_booleanValue()) k1.assign(rt_.first());
      if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
      if (!rt_.exists(k1).booleanValue()) return;
      if (!rt_.exists(k2).booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        idx.assign(idx.add(1L));
        init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(k), true), seq_, idx);
        k++;
      }
    }
    
    /**
     * A null argument is replaced by an empty RowTable, so each column is assigned from an empty
     * table. The casts to IndexByTable select the assign overload that takes a whole table.
     */
    public void assign(final UsersSe.RowTable rt_) {
      UsersSe.RowTable rt = (rt_ != null) ? rt_ : new UsersSe.RowTable();
      
      ID.assign((IndexByTable) rt.ID);
      CLASS_ID.assign((IndexByTable) rt.CLASS_ID);
      STATE_ID.assign((IndexByTable) rt.STATE_ID);
      COLLECTION_ID.assign((IndexByTable) rt.COLLECTION_ID);
      C_NAME.assign((IndexByTable) rt.C_NAME);
      C_USERNAME.assign((IndexByTable) rt.C_USERNAME);
      C_TYPE.assign((IndexByTable) rt.C_TYPE);
      C_PROPERTIES.assign((IndexByTable) rt.C_PROPERTIES);
    }
    
    @Override
    public UsersSe.RowTable copy() {
      UsersSe.RowTable rt = new UsersSe.RowTable();
      rt.assign(this);
      return rt;
    }
    
    public ru.fentetec.platform.core.runtime.type.Number load(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
      return ru.fentetec.platform.core.runtime.type.Number.ZERO();
    }
    
    /**
     * An empty table returns a null Number before the collection check. Each key from first to
     * last is loaded into a new UsersSe and forced to class USERS_SE and the given collection.
     * That object is saved and then copied back to the same key, so values changed by the save
     * show up in the table. Keys missing from ID are skipped; the result counts the keys saved:
     * keys 3..5 give 3.
     */
    public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, final Varchar2 stateId, final ru.fentetec.platform.core.runtime.type.Boolean seq) {
      ru.fentetec.platform.core.runtime.type.Number first = ID.first();
      if (first.isNull_booleanValue()) return new ru.fentetec.platform.core.runtime.type.Number();
      ru.fentetec.platform.core.runtime.type.Number last = ID.last();
      // A separate Varchar2 built from stateId is passed to every record's save.
      Varchar2 stateId_ = new Varchar2(stateId);
      // Static (zero) collections cannot be saved
      if (collectionId != null && collectionId.eq(0).booleanValue())
        Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[USERS_SE]");
      int cnt = 0;
      Long k = first.getLongValue();
      while (k <= last.getLongValue()) {
        if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(k)).booleanValue()) { k++; continue; }
        UsersSe rec = new UsersSe();
        // Each object is built from the row at key k through UsersSe.init(RowTable, ...), then its
        // collection and class id are overridden before saving.
        rec.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(k));
        rec.setCollectionId(collectionId);
        rec.setClassId(new Varchar2("USERS_SE"));
        rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq);
        // Writes the saved object back over row k in every column, so ids or other values set
        // during save are visible in the RowTable.
        init(rec, seq, new ru.fentetec.platform.core.runtime.type.Number(k));
        cnt++;
        k++;
      }
      return new ru.fentetec.platform.core.runtime.type.Number(cnt);
    }
    
    /**
     * Defaults the state id to an empty Varchar2 and seq to TRUE.
     */
    public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, final Varchar2 stateId) {
      return save(collectionId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    
    /**
     * Uses an empty state id and seq TRUE, and saves into the given collection.
     */
    public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
      return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    
    /**
     * Uses a null collection id, which skips the zero-collection check, along with an empty state
     * id.
     */
    public void save() {
      save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * clear() creates all eight column tables, so every field is non-null after construction.
     */
    public RowTable() {
      clear();
    }

    /**
     * Starts with empty columns and then copies each of other's columns in through assign.
     */
    public RowTable(final UsersSe.RowTable other) {
      this();
      assign(other);
    }
    
    /**
     * New table objects replace the old ones, so code still holding a reference to a previous
     * column keeps its entries.
     */
    public void clear() {
      ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_USERNAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_TYPE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
      C_PROPERTIES = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
    }
  }

  /**
   * Keyed table of full UsersSe objects; createValue supplies a new UsersSe whenever get is called
   * with its create flag set.
   */
  public final static class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, UsersSe> {
    private static final long serialVersionUID = 1L;
    
    public Table() {
      super(new IndexByTable.TableTraits(Null.toNumber(), UsersSe.class));
    }
    
    @Override
    protected UsersSe createValue() {
      return new UsersSe();
    }
    
    public Table(final UsersSe.Table tbl) {
      super(new IndexByTable.TableTraits(Null.toNumber(), UsersSe.class));
      assign(tbl);
    }

    @Override
    public UsersSe.Table copy() {
      return new UsersSe.Table(this);
    }

    public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_) {
      save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, final Varchar2 stateId_) {
      save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }
    /**
     * Saves every object stored under a key from first to last, skipping missing keys. An empty
     * table returns before the zero-collection check. Each saved object gets the given collection
     * id, null included. Unlike RowTable.save, the class id is left as each object holds it, and
     * nothing is counted or returned.
     */
    public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, final Varchar2 stateId_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      ru.fentetec.platform.core.runtime.type.Number k1 = new ru.fentetec.platform.core.runtime.type.Number();
      ru.fentetec.platform.core.runtime.type.Number k2 = new ru.fentetec.platform.core.runtime.type.Number();
      
      k1.assign(first());
      if (k1.isNull_booleanValue()) return;
      
      k2.assign(last());
      
      if (collectionId_ != null && collectionId_.eq(0).booleanValue())
        Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[USERS_SE]");
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        ru.fentetec.platform.core.runtime.type.Number m = new ru.fentetec.platform.core.runtime.type.Number(k);
        if (exists(m).booleanValue()) {
          // The object is fetched and stored back under the same key before its collection id is
          // changed and it is saved.
          UsersSe rec = get(m, true);
          set(m, rec);
          rec.setCollectionId(collectionId_);
          rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);
        }
        k++;
      }
    }
    
    public void init(final UsersSe.RowTable rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Appends objects built from the RowTable's keys first..last, starting after this table's last
     * key or at 1. For a key missing from rt_.ID, UsersSe.init returns early, so that slot keeps a
     * fresh default object, and the index still advances.
     */
    public void init(final UsersSe.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
      
      if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
      if (k1.isNull_booleanValue()) k1.assign(rt_.ID.first());
      if (k2.isNull_booleanValue()) k2.assign(rt_.ID.last());
      
      if (!rt_.ID.exists(k1).booleanValue()) return;
      if (!rt_.ID.exists(k2).booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        UsersSe rec = get(idx, true);
        rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(k));
        idx.assign(idx.add(1L));
        k++;
      }
    }
    
    public void init(final Users.Table rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }
    public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Copies parent-class objects into this table starting after its last key or at 1. Each slot
     * object returned by set is initialised with static attributes allowed and the given seq, then
     * assigned from the source element. A null-valued source table returns at once.
     */
    public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      if (rt_.isNull_booleanValue()) return;
      
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
      
      if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
      if (k1.isNull_booleanValue()) k1.assign(rt_.first());
      if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
      if (!rt_.exists(k1).booleanValue()) return;
      if (!rt_.exists(k2).booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        Users rec = (Users) set(idx, null);
        rec.init(new ru.fentetec.platform.core.runtime.type.Boolean(true), seq_);
        rec.assign(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(k)));
        idx.assign(idx.add(1L));
        k++;
      }
    }
    
    public void init(final UsersSe.Row.Table rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Keys missing in the source between first and last are skipped without advancing idx, so the
     * copied objects stay contiguous. Example: source keys 1 and 3 copied into an empty table land
     * at 1 and 2. set(idx, null) still runs on a skipped iteration, and the next existing key
     * reuses that slot.
     */
    public void init(final UsersSe.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      if (rt_.isNull_booleanValue()) return;
      
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
      
      if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
      if (k1.isNull_booleanValue()) k1.assign(rt_.first());
      if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
      if (!rt_.exists(k1).booleanValue()) return;
      if (!rt_.exists(k2).booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        UsersSe rec = set(idx, null);
        ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(k);
        if (rt_.exists(key).booleanValue()) {
          rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
          idx.assign(idx.add(1L));
        }
        k++;
      }
    }
    
    public void init(final UsersSe.Row.NestedTable rt_) {
      init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
    }
    public void init(final UsersSe.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Same copying rule as the Row.Table form: contiguous targets, and the target index advances
     * only for source keys that exist.
     */
    public void init(final UsersSe.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_, final ru.fentetec.platform.core.runtime.type.Number set_) {
      if (rt_.isNull_booleanValue()) return;
      
      ru.fentetec.platform.core.runtime.type.Number idx = (set_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
      
      if (idx.isNull_booleanValue()) idx.assign(last().add(1L));
      
      if (idx.isNull_booleanValue()) idx.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      
      if (k1.isNull_booleanValue()) k1.assign(rt_.first());
      if (k2.isNull_booleanValue()) k2.assign(rt_.last());
      
      if (!rt_.exists(k1).booleanValue()) return;
      if (!rt_.exists(k2).booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        UsersSe rec = set(idx, null);
        ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(k);
        if (rt_.exists(key).booleanValue()) {
          rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
          idx.assign(idx.add(1L));
        }
        k++;
      }
    }
    
    /**
     * The no-argument and short overloads default stat to TRUE and seq to FALSE and cover the
     * whole key range.
     */
    public void init() {
      init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }
    public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_) {
      init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
    }
    public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      init(stat_, seq_, Null.toNumber(), Null.toNumber());
    }
    public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_) {
      init(stat_, seq_, first_, Null.toNumber());
    }
    /**
     * Re-initialises each object present under a key from first to last through UsersSe.init(stat,
     * seq), skipping gaps. An empty table returns, because the first key stays null.
     */
    public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_) {
      ru.fentetec.platform.core.runtime.type.Number k1 = (first_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
      ru.fentetec.platform.core.runtime.type.Number k2 = (last_ == null) ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
          
      if (k1.isNull_booleanValue()) k1.assign(first());
      if (k2.isNull_booleanValue()) k2.assign(last());
      
      if (k1.isNull_booleanValue()) return;
      
      Long k = k1.getLongValue();
      while (k <= k2.getLongValue()) {
        ru.fentetec.platform.core.runtime.type.Number m = new ru.fentetec.platform.core.runtime.type.Number(k);
        if (exists(m).booleanValue()) {
          get(m, true).init(stat_, seq_);
        }
        k++;
      }
    }
    
  }
  
  /**
   * The public overloads all end in writeAttrs$, so the cascade rule there applies to every entry
   * point. The no-argument form passes cascade TRUE and ref FALSE.
   */
  @Override
  public void writeAttrs() {
    writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  
  @Override
  public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  
  @Override
  public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
    writeAttrs$(cascade_, ref_, new Varchar2());
  }
  
  private void writeAttrs$() {
    writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  
  private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  
  private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
    writeAttrs$(cascade_, ref_, new Varchar2());
  }
  
  @Override
  public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
    writeAttrs$(cascade_, ref_, attrs_);
  }
  
  /**
   * A null cascade_ counts as true, and false skips the parent call entirely. The parent still
   * receives the original cascade_, null included, not the normalised value.
   */
  private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
    ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(((cascade_ == null) ? true : cascade_.getValue().booleanValue()));
    
    if (cascade.getValue()) super.writeAttrs(cascade_, ref_, attrs_);
  }
  
  /**
   * The no-argument form passes ref TRUE, while the one-argument form passes ref FALSE.
   */
  @Override
  public void readAttrs() {
    readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
  }
  @Override
  public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  @Override
  public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
    readAttrs$(cascade_, ref_, new Varchar2());
  }
  private void readAttrs$() {
    readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
  }
  
  private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
    readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
  }
  
  private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_) {
    readAttrs$(cascade_, ref_, new Varchar2());
  }
  
  @Override
  public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
    readAttrs$(cascade_, ref_, attrs_);
  }
  
  /**
   * Same rule as writeAttrs$: a null cascade_ counts as true, false skips the parent, and the
   * original cascade_ is passed up unchanged.
   */
  private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, final Varchar2 attrs_) {
    ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(((cascade_ == null) ? true : cascade_.getValue().booleanValue()));
    UsersSe rec = this;
    
    if (cascade.getValue()) super.readAttrs(cascade_, ref_, attrs_);
  }
  
  /**
   * Handle to a UsersSe that may hold only an id, an unsaved new instance in value$, or neither.
   * Most accessors resolve the stored object through get$ExactValueRef and retry after
   * shift$ValueClass when it is not found. Without an id or new instance, the state and collection
   * getters answer from the locally kept $ fields.
   */
  public static class Ref extends Users.Ref {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * One-element list of the concrete classes this ref can target; it is returned by
     * get$EntityClasses when the requested type is UsersSe.
     */
    private static Class<?>[] entityClasses = { UsersSe.class };
    
    /**
     * value$ holds a new, unsaved instance created by newInstance. valueRef$ caches the last
     * object looked up by id.
     */
    private UsersSe value$ = null;
    private UsersSe valueRef$ = null;
    
    /**
     * Filled only through the $-suffixed setters or copied from another ref, and read by the
     * getters when the ref has neither an id nor a new instance.
     */
    private String classId$ = null;
    private Long collectionId$ = null;
    private String stateId$ = null;
    
    public Ref() {
      this(ArchiveCondition.ACTUAL);
    }
    public Ref(ArchiveCondition archiveCondition) {
      super(archiveCondition);
    }
    
    public Ref(UsersSe value) {
      this(value, ArchiveCondition.ACTUAL);
    }
    /**
     * A null value or a value without an identifier gives a ref with no id. If reading the
     * identifier throws BusinessObjectNotFoundException, the id is taken from the exception's
     * identifier as a string.
     */
    public Ref(UsersSe value, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      try {
        if (value == null || value.getIdentifier() == null)
          return;
        setId((Object) value.getIdentifier());
      } catch (BusinessObjectNotFoundException e) {
        String id = e.getIdentifier().toString();
        setId((Object) id);
      }
    }
    
    public Ref(final UsersSe.Ref ref) {
      this(ref, ArchiveCondition.ACTUAL);
    }
    /**
     * The new instance is copied, so the two refs do not share an unsaved object. The cached
     * looked-up object is shared as the same reference, and the three locally kept values are
     * carried over.
     */
    public Ref(final UsersSe.Ref ref, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      if (ref != null) {
        setId(ref.getId());
        if (ref.get$Value() != null)
          value$ = ref.get$Value().copy();
        else
          value$ = null;
        valueRef$ = ref.get$ValueRef();
        
        classId$ = ref.classId$;
        stateId$ = ref.stateId$;
        collectionId$ = ref.collectionId$;
      }
    }
    
    public Ref(Varchar2 id) {
      super(id, ArchiveCondition.ACTUAL);
    }
    public Ref(Varchar2 id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }
    public Ref(final String id) {
      super(id, ArchiveCondition.ACTUAL);
    }
    public Ref(final String id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }
    
    @Override
    public String getJavaName(final String qual) {
      return StringLibrary.makeMemberName(qual, true, false);
    }
    
    /**
     * A null argument clears the id to an empty Varchar2. Otherwise nothing happens unless the ref
     * has an id or a new instance; in that case the target is reloaded and overwritten from ref
     * through UsersSe.assign. A not-found lookup is swallowed, so the assign then has no effect
     * and raises nothing.
     */
    public void assign(final UsersSe ref) {
      if (ref == null)
        setId(new Varchar2());
      else if (id != null || value$ != null) {
        try {
          get$ExactValueRef(false, true).assign(ref);
        } catch (BusinessObjectNotFoundException e) {
        }
      }
    }
    
    /**
     * A null source gives a null id. When the source holds a new instance, a copy of it becomes
     * this ref's new instance and any cached lookup is dropped; otherwise the source's cached
     * object and its three local values are taken over and no new instance is kept.
     */
    public void assign(final UsersSe.Ref ref) {
      if (ref == null)
        setId(Null.toVarchar2());
      else {
        setId(ref.getId());
        if (ref.get$Value() != null) {
          value$ = ref.get$Value().copy();
          remove$ValueRef();
        } else {
          value$ = null;
          valueRef$ = ref.get$ValueRef();
          
          classId$ = ref.classId$;
          stateId$ = ref.stateId$;
          collectionId$ = ref.collectionId$;
        }
      }
    }
    
    @Override
    public UsersSe.Ref copy() {
      return new UsersSe.Ref(this);
    }
    
    @Override
    protected UsersSe get$Value() {
      return value$;
    }
    
    private UsersSe get$ValueRef() {
      return valueRef$;
    }
    
    /**
     * Reloads when force is set, when nothing is cached, or when the cached object reports that it
     * needs a refresh. Every caller in this class passes force true, so each call goes through
     * get$ExactInstance. The exactly flag is passed through to that lookup.
     */
    private UsersSe get$ExactValueRef(boolean exactly, boolean force) {
      if (force || valueRef$ == null || valueRef$.isNeedRefresh$()) {
        valueRef$ = get$ExactInstance(UsersSe.class, exactly);
      }
      return valueRef$;
    }
    
    /**
     * Called after a not-found lookup. Each caller then repeats its own operation, so the retry is
     * a recursive call to the same method.
     */
    private void shift$ValueClass() {
      shift$ValueClass(UsersSe.class);
    }
    
    /**
     * Asked for UsersSe, this returns this ref's own list; any other type is answered by
     * Users.Ref.
     */
    @Override
    public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> type) {
      if (UsersSe.class == type)
        return (Class<? extends T>[]) entityClasses;
      else
        return super.get$EntityClasses(type);
    }
    
    @Override
    protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
      return (Class<T>) (Class) UsersSe.class;
    }
    
    public static Class<?>[] get$$EntityClasses() {
      return entityClasses;
    }
    
    @Override
    public UsersSe get$Instance() {
      return get$Instance(false);
    }
    
    /**
     * Returns a new UsersSe filled by the copy constructor, not the looked-up object itself. When
     * the lookup gives null, the result is a fresh UsersSe whose class id is set to "".
     */
    @Override
    public UsersSe get$Instance(boolean funcInit) {
      UsersSe value = get$ExactInstance(UsersSe.class);
      
      if (value == null) {
        value = new UsersSe();
        value.setClassId("");
        return value;
      }
      
      UsersSe value1 = new UsersSe(value);
      return value1;
    }
    
    /**
     * The parent clears its part first, then the locally held new instance is dropped as well.
     */
    @Override
    protected void remove$Value() {
      super.remove$Value();
      value$ = null;
    }
    
    @Override
    public void remove$ValueRef() {
      super.remove$ValueRef();
      valueRef$ = null;
    }
    
    /**
     * Finds the Ref subclass registered for classId and creates the new instance in that ref. The
     * returned ref is that other object, and this ref is left unchanged.
     */
    @Override
    public UsersSe.Ref newInstance(final Varchar2 classId) {
      UsersSe.Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, UsersSe.Ref.class);
      return ref.newInstance();
    }
    
    /**
     * Allowed only on a ref without an id, otherwise CoreRuntimeException is thrown. The state is
     * set to the class's initial state before init() runs, and any cached lookup is dropped so
     * that later reads do not mix in an earlier object.
     */
    @Override
    public UsersSe.Ref newInstance() {
      if (id != null) throw new CoreRuntimeException("Instance already initialized");
      value$ = new UsersSe();
      value$.setStateId(new Varchar2(value$.initialStateId));
      value$.init();
      remove$ValueRef();
      return this;
    }
    
    @Override
    public BusinessDAO getDAO() {
      return DataSourceService.getClassDAO("USERS_SE");
    }

    /**
     * No lock is taken for a ref without an id or with an id equal to "0". The target is reloaded
     * before locking, and on a not-found lookup the value class is shifted and the lock retried.
     * The three overloads below follow the same pattern with extra arguments.
     */
    @Override
    public void lock$(final LockMode lockMode) {
      if ((id == null) || (id.equals("0")))
        return;
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode);
      }
    }
    @Override
    public void lock$(final LockMode lockMode, final ru.fentetec.platform.core.runtime.type.Number wait_) {
      if ((id == null) || (id.equals("0")))
        return;
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, wait_);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, wait_);
      }
    }
    @Override
    public void lock$(LockMode lockMode, boolean force) {
      if ((id == null) || (id.equals("0")))
        return;
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, force);
      }
    }
    @Override
    public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
      if ((id == null) || (id.equals("0")))
        return;
      try {
        getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$(lockMode, force, wait);
      }
    }
    /**
     * Marks the looked-up object as needing a refresh instead of reloading it, so the reload
     * happens on a later lookup.
     */
    @Override
    public void refresh$() {
      if (id == null)
        return;
      try {
        get$ExactValueRef(false, true).setNeedRefresh$(true);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        refresh$();
      }
    }

    /**
     * Unlike the other lock$ overloads, only a null id is skipped here, not an id of "0".
     */
    @Override
    public void lock$() {
      if (id == null)
        return;
      try {
        getDAO().lock(get$ExactValueRef(false, true));
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        lock$();
      }
    }
    
    /**
     * After the DAO delete, the cached object and the id are both cleared, so the ref is left
     * empty and a second delete returns at once.
     */
    @Override
    public void delete() {
      if (id == null)
        return;
      try {
        getDAO().delete(get$ExactValueRef(false, true));
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        delete();
      }
      remove$ValueRef();
      id = null;
    }
    
    /**
     * A ref without an id gives a null Number; otherwise the value is read from the freshly
     * looked-up object. getSu below follows the same pattern.
     */
    public ru.fentetec.platform.core.runtime.type.Number getSn() {
      if (id == null)
        return new ru.fentetec.platform.core.runtime.type.Number();
      try {
        return get$ExactValueRef(false, true).getSn();
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getSn();
      }
    }
    
    public ru.fentetec.platform.core.runtime.type.Number getSu() {
      if (id == null)
        return new ru.fentetec.platform.core.runtime.type.Number();
      try {
        return get$ExactValueRef(false, true).getSu();
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getSu();
      }
    }
    
    /**
     * Creates the new instance on this ref, then sets its collection through setCollectionId,
     * which proceeds because value$ is now set.
     */
    @Override
    public UsersSe.Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId_) {
      newInstance();
      setCollectionId(collectionId_);
      return this;
    }
    /**
     * The collection is set on the ref returned by newInstance(classId_), which is a different
     * object from this one.
     */
    @Override
    public UsersSe.Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId_, final Varchar2 classId_) {
      UsersSe.Ref ref = newInstance(classId_);
      ref.setCollectionId(collectionId_);
      return ref;
    }

    /**
     * Saves only a ref that has a new instance and no id yet. The saved object's id becomes this
     * ref's id, so a second call returns at once. value$ is kept after the save.
     */
    @Override
    public void save() {
      if (id != null)
        return;
      if (value$ == null)
        return;
      value$.save$();
      setId(value$.getId());
    }
    
    @Override
    public boolean hasNewInstance() {
      return value$ != null;
    }

    /**
     * Does nothing on a ref with neither an id nor a new instance; to keep a value on such a ref,
     * use setCollectionId$.
     */
    @Override
    public void setCollectionId(final ru.fentetec.platform.core.runtime.type.Number id) {
      if (this.id == null && value$ == null) return;

      try {
        get$ExactValueRef(false, true).setCollectionId(id);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setCollectionId(id);
      }
    }
    /**
     * Requires an id, unlike setCollectionId, so a ref holding only a new instance ignores this
     * call.
     */
    @Override
    public void setClassId(final Varchar2 classId) {
      if (id == null) return;

      try {
        get$ExactValueRef(false, true).setClassId(classId);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setClassId(classId);
      }
    }

    /**
     * Stores the plain string value locally without loading the object; null clears it.
     * setStateId$ below works the same way.
     */
    @Override
    public void setClassId$(final Varchar2 classId) {
      classId$ = null;
      if (classId != null) classId$ = classId.getValue();
    }
    @Override
    public void setStateId$(final Varchar2 stateId) {
      stateId$ = null;
      if (stateId != null) stateId$ = stateId.getValue();
    }
    /**
     * The value is kept only when isLong reports true; otherwise, and for null, the stored value
     * is cleared.
     */
    @Override
    public void setCollectionId$(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
      collectionId$ = null;
      if (collectionId != null && collectionId.isLong()) collectionId$ = collectionId.getLongValue();
    }

    /**
     * With neither an id nor a new instance, the answer comes from the locally kept value, or is a
     * null Number when none is stored; otherwise it is read from the looked-up object.
     */
    @Override
    public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
      if (id == null && value$ == null) {
        if (collectionId$ != null)
          return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
        else
          return new ru.fentetec.platform.core.runtime.type.Number();
      }
      try {
        return get$ExactValueRef(false, true).getCollectionId();
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getCollectionId();
      }
    }
       
    /**
     * Always "USERS_SE", whatever class id the stored object carries; the value lookups below pass
     * this as the class.
     */
    @Override
    public Varchar2 getClassId() {
      return new Varchar2("USERS_SE");
    }

    /**
     * Refreshes the ref if needed and looks up the exact object; if nothing is found an empty
     * Varchar2 is returned instead of calling valmgr.
     */
    @Override
    public Varchar2 get$value(final Varchar2 qual) {

      checkRefresh$();
      UsersSe obj = get$ExactValueRef(true, true);
      if (obj == null) return new Varchar2();

      return valmgr.get$value(obj, qual, getClassId());
    }

    /**
     * A null or null-valued cl falls back to the single-class form. Otherwise valmgr gets the
     * stored object's own class id and id along with cl and this class id.
     */
    @Override
    public Varchar2 get$value(final Varchar2 qual, final Varchar2 cl) {
      
      if (cl == null || cl.isNull_booleanValue()) return get$value(qual);

      checkRefresh$();
      UsersSe obj = get$ExactValueRef(true, true);
      if (obj == null) return new Varchar2();

      return (valmgr.get$value(obj, qual, obj.getClassId(), obj.getId(), cl, "USERS_SE"));
    }

    /**
     * A null value is written as an empty Varchar2, and nothing is written when the lookup finds
     * no object.
     */
    @Override
    public void set$value(final Varchar2 qual, final Varchar2 value) {

      checkRefresh$();
      Varchar2 val = new Varchar2();
      if (value != null) val.assign(value);
      UsersSe obj = get$ExactValueRef(true, true);
      if (obj == null) return;
      valmgr.set$value(obj, qual, val, getClassId());
    }
    
    /**
     * Unlike the other three value accessors, this one looks up with exactly false. check_qual
     * derives a qualifier from the object's id, class, qual and cl; the object returned by
     * getObject for that result is the one that receives the value.
     */
    @Override
    public void set$value(final Varchar2 qual, final Varchar2 value, final Varchar2 cl) {
      
      if (cl == null || cl.isNull_booleanValue()) {
        set$value(qual, value);
        return;
      }

      checkRefresh$();
      Varchar2 val = new Varchar2();
      if (value != null) val.assign(value);
      UsersSe obj = get$ExactValueRef(false, true);
      if (obj == null) return;
      Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId(), obj.getClassId(), qual, cl, "USERS_SE"));
      Object valueObj = valmgr.getObject(obj.getId(), res);
      valmgr.set$value(valueObj, qual, val, getClassId());
    }
    
    /**
     * Same pattern as getCollectionId: the locally kept state is used only when there is neither
     * an id nor a new instance.
     */
    public Varchar2 getStateId() { 
      if (id == null && value$ == null) { 
        if (stateId$ != null) 
          return new Varchar2(stateId$); 
        else 
          return new Varchar2(); 
      } 
      try {
        return get$ExactValueRef(false, true).getStateId();
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return getStateId(); 
      } 
    }
  
    /**
     * Does nothing on an empty ref; otherwise the state is set on the looked-up object, with the
     * usual retry on not-found.
     */
    public void setStateId(final Varchar2 id) {
      if (this.id == null && value$ == null) 
        return; 
      try {
        get$ExactValueRef(false, true).setStateId(id);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        setStateId(id);
      }  
    }
  
    /**
     * An empty ref gives a null Boolean. A pending new instance is saved first, so the state
     * change is made on a stored object. The overloads below differ only in the arguments passed
     * on.
     */
    public ru.fentetec.platform.core.runtime.type.Boolean changeState(final Varchar2 newState) { 
      if (id == null && value$ == null) 
        return new ru.fentetec.platform.core.runtime.type.Boolean(); 
      try {
        if (hasNewInstance())
          save();
        return get$ExactValueRef(false, true).changeState(newState);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState);
      }  
    }
    
    public ru.fentetec.platform.core.runtime.type.Boolean changeState(final Varchar2 newState, final Varchar2 methodName) {
      if (id == null && value$ == null)
        return new ru.fentetec.platform.core.runtime.type.Boolean();
      try {
        if (hasNewInstance())
          save();
        return get$ExactValueRef(false, true).changeState(newState, methodName);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName);
      }  
    }
    
    public ru.fentetec.platform.core.runtime.type.Boolean changeState(final Varchar2 newState, final Varchar2 methodName, final Varchar2 classId_) {
      if (id == null && value$ == null)
        return new ru.fentetec.platform.core.runtime.type.Boolean();
      try {
        if (hasNewInstance())
          save();
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId_);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName, classId_);
      }  
    }
 
    public ru.fentetec.platform.core.runtime.type.Boolean changeState(final Varchar2 newState, final Varchar2 methodName, final Varchar2 classId_, final ru.fentetec.platform.core.runtime.type.Boolean checkAccess_) {
      if (id == null && value$ == null)
        return new ru.fentetec.platform.core.runtime.type.Boolean();
      try {
        if (hasNewInstance())
          save();
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId_, checkAccess_);
      } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return changeState(newState, methodName, classId_, checkAccess_);
      }  
    }
    
    /**
     * Keyed table whose traits declare Users.Ref while createValue supplies UsersSe.Ref. The get
     * overrides cast to UsersSe.Ref, so an element of another Users.Ref subclass put into this
     * table throws ClassCastException when read.
     */
    public static final class Table extends Users.Ref.Table {
      private static final long serialVersionUID = 1L;
      
      public Table() {
        super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
      }
      
      @Override
      protected UsersSe.Ref createValue() {
        return new UsersSe.Ref();
      }
      
      public Table(final UsersSe.Ref.Table tbl) {
        super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
        assign(tbl);
      }

      @Override
      public UsersSe.Ref.Table copy() {
        return new UsersSe.Ref.Table(this);
      }

      /**
       * Reads without creating a missing entry, since the create flag passed up is false.
       */
      @Override
      public UsersSe.Ref get(final ru.fentetec.platform.core.runtime.type.Number key) {
        return (UsersSe.Ref)super.get(key, false);
      }
      
      @Override
      public UsersSe.Ref get(final ru.fentetec.platform.core.runtime.type.Number key, final boolean create) {
        return (UsersSe.Ref)super.get(key, create);
      }
    }
    
    public static final class NestedTable extends Users.Ref.NestedTable {
      private static final long serialVersionUID = 1L;
      
      /**
       * Tells NestedTableDescriptor which nested table class to create and to report as its
       * returned class.
       */
      public static class Descriptor extends NestedTableDescriptor {
        
        @Override
        protected UsersSe.Ref.NestedTable newNestedTable() {
          return new UsersSe.Ref.NestedTable();
        }
        
        public Class<UsersSe.Ref.NestedTable> returnedClass() {
          return UsersSe.Ref.NestedTable.class;
        }
      }
      
      public NestedTable() {
      }
      
      public NestedTable(final UsersSe.Ref.NestedTable tbl) {
        assign(tbl);
      }
      
      @Override
      protected UsersSe.Ref createValue() {
        return new UsersSe.Ref();
      }
      
      @Override
      public UsersSe.Ref.NestedTable copy() {
        return new UsersSe.Ref.NestedTable(this);
      }
      
      /**
       * Gives the class used to bind this nested table type, the same class that Descriptor
       * returns.
       */
      public static Class<?> bindType() {
        return UsersSe.Ref.NestedTable.class;
      }
      
      @Override
      public UsersSe.Ref get(final ru.fentetec.platform.core.runtime.type.Number key) {
        return (UsersSe.Ref) super.get(key);
      }
    }
  }
}
