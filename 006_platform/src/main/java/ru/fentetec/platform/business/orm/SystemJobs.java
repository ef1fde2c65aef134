/*
 * Holds one record of the quoted table Z#SYSTEM_JOBS as a persistent Instance. Each column is a
 * plain Java field, read and written through platform wrapper types. Every attribute access calls
 * checkRefresh$, and string setters enforce column lengths. Row keeps the same columns as one
 * record of wrappers, and RowTable keeps them as parallel per-column tables that share one index,
 * with ID as the key column. The init, copy and assign overloads move data among instances, rows,
 * row tables and indexed or nested tables, and turn the two boolean columns into characters and
 * back. Ref stands for an object by id, loading and caching its instance on demand or owning a new
 * unsaved one until save() supplies an id, while every archive and change-log method reports
 * NO_ARCHIVING.
 */
package ru.fentetec.platform.business.orm;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;
import java.io.Serializable;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * SystemJobs - Instance класс для сущности <code>SYSTEM_JOBS</code>.
 */
public class SystemJobs
  extends Instance {
  private static final long serialVersionUID = 1L;
  /**
   * Reset to false by every constructor through initConstructor$ and changed afterwards only
   * through setFromRef$.
   */
  private boolean fromRef;
  /**
   * Static, so one trigger collection is shared by all SystemJobs objects. setBeforeTriggers
   * replaces it for every instance at once, including instances created earlier, and it stays null
   * until it is first set.
   */
  private static Collection<Class<? extends BusinessPackage>> beforeTriggers;
  /**
   * Attribute values are held as plain Java objects, and null means the column is null. The typed
   * setters below are the normal way in, because they unwrap platform values and check string
   * lengths. These fields are public, so a direct write skips both the length check and
   * checkRefresh$.
   */
  public String methodClass;
  public String shortName;
  public String name;
  /**
   * Numeric columns are kept as BigDecimal. Their getters wrap them in the platform Number type,
   * and their setters store the unwrapped value without any range check.
   */
  public BigDecimal job;
  /**
   * Date columns are java.util.Date values, unwrapped from the platform Date type by the setters
   * and wrapped again by the getters.
   */
  public Date firstTime;
  public String interval;
  public Date submitTime;
  /**
   * Boolean columns are java.lang.Boolean here, where null is distinct from false. Row and
   * RowTable keep the same columns as Varchar2 and convert through rtl.char_bool and
   * rtl.bool_char.
   */
  public Boolean execute;
  public Date startTime;
  public Date stopTime;
  public BigDecimal total;
  public String info;
  public BigDecimal success;
  public BigDecimal failures;
  public String submitUser;
  public String code;
  public BigDecimal flags;
  public BigDecimal node;
  public BigDecimal srv;
  public BigDecimal activeTime;
  public BigDecimal queue;
  public BigDecimal jobState;
  public BigDecimal jobId;
  public Boolean blockInstance;
  public BigDecimal repeatError;
  public String host;
  public String jobClass;
  public String mask;

  public void setFromRef$(boolean b) {
    fromRef = b;
  }

  /**
   * Returns the static collection shared by every instance of the class. The result is null until
   * setBeforeTriggers has been called.
   */
  protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
    return beforeTriggers;
  }

  /**
   * Writes the static field, so the new triggers take effect for all instances and not just for
   * this one.
   */
  protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
    beforeTriggers = triggers;
  }

  /**
   * Creates a blank, unsaved object that has only the table metadata and class id filled in. The
   * attribute fields keep their Java default of null until a setter or an init method fills them.
   */
  public SystemJobs() {
    initConstructor$();
  }

  /**
   * Shared set-up for all three constructors. It names the backing table and its version column
   * sn, marks the class as not abstract, clears both the initial and the current state id, and
   * sets the own class id to SYSTEM_JOBS. The constructors call it before copying or setting a
   * collection, so those steps always act on a fully configured object.
   */
  private void initConstructor$() {
    version$table = "\"Z#SYSTEM_JOBS\"";
    version$name = "sn";
    table$name = "\"Z#SYSTEM_JOBS\"";
    abstracted$ = false;
    initialStateId = null;
    setStateId((String)null);
    ownClassId = "SYSTEM_JOBS";
    cached$ = 1;
    fromRef = false;
  }

  /**
   * Fills the new object through from.copy(this). Every value therefore passes the normal setters,
   * including the length checks, and the inherited fields are copied last. from must not be null.
   */
  public SystemJobs(SystemJobs from) {
    initConstructor$();
    from.copy(this);
  }
  /**
   * Note that collection ownership for the new object is set as a side-effect
   * @param collectionId
   */
  public SystemJobs(ru.fentetec.platform.core.runtime.type.Number collectionId) {
    initConstructor$();
    setCollectionId(collectionId);
  }

  /**
   * Holds the same quoted literal that initConstructor$ writes into table$name and version$table,
   * so renaming the table means changing both places.
   */
  private static String get$$TableName() {
    return "\"Z#SYSTEM_JOBS\"";
  }

  /**
   * Builds a fresh one-element list on each call, so a caller may modify the returned list without
   * affecting later calls.
   */
  static List<String> get$$TableNames() {
    List<String> tableNames = new ArrayList<String>();
    tableNames.add(get$$TableName());
    return tableNames;
  }

  /**
   * Instance-level access to the same list. The class maps to a single table, so the list holds
   * one name.
   */
  public List<String> get$TableNames() {
    return get$$TableNames();
  }

  @Override
  public void isDirtyCheck$() {
    super.isDirtyCheck$();
  }

  /**
   * Adds this object's version number sn to the superclass sum, counting a null sn as 0. For
   * example, an sn of 5 with a superclass sum of 3 gives 8, and an unset sn gives just 3.
   */
  @Override
  public Long getSumSN$() {
    return (getSn().isNull_booleanValue() ? 0L : getSn().getLongValue()) + super.getSumSN$();
  }

  /**
   * Loads from the row table's last ID key, because the three-argument overload resolves a null
   * index to rt.ID.last().
   */
  public void init(RowTable rt) {
    init(rt, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
  }

  public void init(RowTable rt, ru.fentetec.platform.core.runtime.type.Boolean first_) {
    init(rt, first_, Null.toNumber());
  }

  /**
   * Copies one indexed entry of a column table into this instance. The position comes from index_,
   * or from the last ID key when it is null. If no ID exists there, the method returns and leaves
   * the instance untouched. Each other column is read only when it has an entry at that index, and
   * otherwise the attribute is set to a null-valued wrapper. A column missing at that index
   * therefore clears the attribute instead of keeping its old value.
   */
  public void init(RowTable rt, ru.fentetec.platform.core.runtime.type.Boolean first_, ru.fentetec.platform.core.runtime.type.Number index_) {
    if (first_ == null || first_.isNull_booleanValue()) {
      first_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    }
    // index_ is used as is. If the caller passes its own null-valued Number, the assign below
    // fills that object in place with the last key, and the caller sees the resolved index
    // afterwards.
    ru.fentetec.platform.core.runtime.type.Number index = index_;
    if (index == null) {
      index = new ru.fentetec.platform.core.runtime.type.Number();
    }
    // the flag is evaluated but not otherwise used
    first_.booleanValue();
    if (index.isNull_booleanValue()) {
      index.assign(rt.ID.last());
    }
    // The ID column decides whether a record exists. An index with values in other columns but no
    // ID entry is treated as absent.
    if (!rt.ID.exists(index).booleanValue()) {
      return;
    }
    setId(rt.ID.exists(index).booleanValue() ? rt.ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setClassId(rt.CLASS_ID.exists(index).booleanValue() ? rt.CLASS_ID.get(index) : new Varchar2());
    setStateId(rt.STATE_ID.exists(index).booleanValue() ? rt.STATE_ID.get(index) : new Varchar2());
    setCollectionId(rt.COLLECTION_ID.exists(index).booleanValue() ? rt.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    // String setters apply their column limits here as well. An over-long value in the row table
    // therefore makes init throw ValueErrorException part way through, and the attributes already
    // assigned before that point stay changed.
    setMethodClass(rt.C_METHOD_CLASS.exists(index).booleanValue() ? rt.C_METHOD_CLASS.get(index) : new Varchar2());
    setShortName(rt.C_SHORT_NAME.exists(index).booleanValue() ? rt.C_SHORT_NAME.get(index) : new Varchar2());
    setName(rt.C_NAME.exists(index).booleanValue() ? rt.C_NAME.get(index) : new Varchar2());
    setJob(rt.C_JOB.exists(index).booleanValue() ? rt.C_JOB.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setFirstTime(rt.C_FIRST_TIME.exists(index).booleanValue() ? rt.C_FIRST_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setInterval(rt.C_INTERVAL.exists(index).booleanValue() ? rt.C_INTERVAL.get(index) : new Varchar2());
    setSubmitTime(rt.C_SUBMIT_TIME.exists(index).booleanValue() ? rt.C_SUBMIT_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    // C_EXECUTE is stored in the row table as a Varchar2 and is turned into the Boolean that
    // setExecute takes by rtl.char_bool. C_BLOCK_INSTANCE below goes through the same conversion.
    setExecute(rt.C_EXECUTE.exists(index).booleanValue() ? rtl.char_bool(rt.C_EXECUTE.get(index)) : new ru.fentetec.platform.core.runtime.type.Boolean());
    setStartTime(rt.C_START_TIME.exists(index).booleanValue() ? rt.C_START_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setStopTime(rt.C_STOP_TIME.exists(index).booleanValue() ? rt.C_STOP_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setTotal(rt.C_TOTAL.exists(index).booleanValue() ? rt.C_TOTAL.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setInfo(rt.C_INFO.exists(index).booleanValue() ? rt.C_INFO.get(index) : new Varchar2());
    setSuccess(rt.C_SUCCESS.exists(index).booleanValue() ? rt.C_SUCCESS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setFailures(rt.C_FAILURES.exists(index).booleanValue() ? rt.C_FAILURES.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setSubmitUser(rt.C_SUBMIT_USER.exists(index).booleanValue() ? rt.C_SUBMIT_USER.get(index) : new Varchar2());
    setCode(rt.C_CODE.exists(index).booleanValue() ? rt.C_CODE.get(index) : new Varchar2());
    setFlags(rt.C_FLAGS.exists(index).booleanValue() ? rt.C_FLAGS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setNode(rt.C_NODE.exists(index).booleanValue() ? rt.C_NODE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setSrv(rt.C_SRV.exists(index).booleanValue() ? rt.C_SRV.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setActiveTime(rt.C_ACTIVE_TIME.exists(index).booleanValue() ? rt.C_ACTIVE_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setQueue(rt.C_QUEUE.exists(index).booleanValue() ? rt.C_QUEUE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setJobState(rt.C_JOB_STATE.exists(index).booleanValue() ? rt.C_JOB_STATE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setJobId(rt.C_JOB_ID.exists(index).booleanValue() ? rt.C_JOB_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setBlockInstance(rt.C_BLOCK_INSTANCE.exists(index).booleanValue() ? rtl.char_bool(rt.C_BLOCK_INSTANCE.get(index)) : new ru.fentetec.platform.core.runtime.type.Boolean());
    setRepeatError(rt.C_REPEAT_ERROR.exists(index).booleanValue() ? rt.C_REPEAT_ERROR.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setHost(rt.C_HOST.exists(index).booleanValue() ? rt.C_HOST.get(index) : new Varchar2());
    setJobClass(rt.C_JOB_CLASS.exists(index).booleanValue() ? rt.C_JOB_CLASS.get(index) : new Varchar2());
    setMask(rt.C_MASK.exists(index).booleanValue() ? rt.C_MASK.get(index) : new Varchar2());
  }

  /**
   * Same as the two-argument form with inTable TRUE.
   */
  public void init(Row row) {
    init(row, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  /**
   * Copies every column of a single Row into this instance without existence checks, because Row
   * fields start out as empty wrappers rather than null. The boolean columns pass through
   * rtl.char_bool, and the string setters still check lengths. A Row whose C_METHOD_CLASS holds 17
   * characters therefore throws on setMethodClass after the id and class, state and collection ids
   * have already been set.
   */
  public void init(Row row, ru.fentetec.platform.core.runtime.type.Boolean inTable_) {
    ru.fentetec.platform.core.runtime.type.Boolean inTable = inTable_;
    if (inTable == null || inTable.isNull_booleanValue()) {
      inTable = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    }
    // the flag is evaluated but not otherwise used
    inTable.booleanValue();
    setId(row.ID);
    setClassId(row.CLASS_ID);
    setStateId(row.STATE_ID);
    setCollectionId(row.COLLECTION_ID);
    setMethodClass(row.C_METHOD_CLASS);
    setShortName(row.C_SHORT_NAME);
    setName(row.C_NAME);
    setJob(row.C_JOB);
    setFirstTime(row.C_FIRST_TIME);
    setInterval(row.C_INTERVAL);
    setSubmitTime(row.C_SUBMIT_TIME);
    setExecute(rtl.char_bool(row.C_EXECUTE));
    setStartTime(row.C_START_TIME);
    setStopTime(row.C_STOP_TIME);
    setTotal(row.C_TOTAL);
    setInfo(row.C_INFO);
    setSuccess(row.C_SUCCESS);
    setFailures(row.C_FAILURES);
    setSubmitUser(row.C_SUBMIT_USER);
    setCode(row.C_CODE);
    setFlags(row.C_FLAGS);
    setNode(row.C_NODE);
    setSrv(row.C_SRV);
    setActiveTime(row.C_ACTIVE_TIME);
    setQueue(row.C_QUEUE);
    setJobState(row.C_JOB_STATE);
    setJobId(row.C_JOB_ID);
    setBlockInstance(rtl.char_bool(row.C_BLOCK_INSTANCE));
    setRepeatError(row.C_REPEAT_ERROR);
    setHost(row.C_HOST);
    setJobClass(row.C_JOB_CLASS);
    setMask(row.C_MASK);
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
   * Returns false as soon as any attribute field of this class is non-null, and otherwise lets
   * Instance decide on the inherited fields. Setters store null for a null-valued wrapper, so
   * assigning an empty Varchar2 or Number keeps the component empty.
   */
  @Override
  public boolean isEmptyComponent$() {
    if (methodClass != null) {
      return false;
    }
    if (shortName != null) {
      return false;
    }
    if (name != null) {
      return false;
    }
    if (job != null) {
      return false;
    }
    if (firstTime != null) {
      return false;
    }
    if (interval != null) {
      return false;
    }
    if (submitTime != null) {
      return false;
    }
    if (execute != null) {
      return false;
    }
    if (startTime != null) {
      return false;
    }
    if (stopTime != null) {
      return false;
    }
    if (total != null) {
      return false;
    }
    if (info != null) {
      return false;
    }
    if (success != null) {
      return false;
    }
    if (failures != null) {
      return false;
    }
    if (submitUser != null) {
      return false;
    }
    if (code != null) {
      return false;
    }
    if (flags != null) {
      return false;
    }
    if (node != null) {
      return false;
    }
    if (srv != null) {
      return false;
    }
    if (activeTime != null) {
      return false;
    }
    if (queue != null) {
      return false;
    }
    if (jobState != null) {
      return false;
    }
    if (jobId != null) {
      return false;
    }
    if (blockInstance != null) {
      return false;
    }
    if (repeatError != null) {
      return false;
    }
    if (host != null) {
      return false;
    }
    if (jobClass != null) {
      return false;
    }
    if (mask != null) {
      return false;
    }
    return super.isEmptyComponent$();
  }

  public void updateMappedColumns() {
  }

  /**
   * Each accessor calls checkRefresh$ before touching its field, so any refresh handling in
   * Instance takes place ahead of the read or write. The field is then handed to a new wrapper on
   * every call.
   */
  public Varchar2 getMethodClass() {
    checkRefresh$();
    return new Varchar2(methodClass);
  }

  /**
   * Null or null-valued input stores null. Non-null text longer than 16 characters throws
   * ValueErrorException before the field is assigned, so the previous value survives. Exactly 16
   * characters is accepted.
   */
  public void setMethodClass(Varchar2 methodClass_) {
    checkRefresh$();
    if (methodClass_ != null && !methodClass_.isNull_booleanValue()) {
      int maxLength = 16;
      if (!methodClass_.isNull_booleanValue() && methodClass_.getValue().length() > maxLength) {
        throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      methodClass = methodClass_.getValue();
    } else {
      methodClass = null;
    }
  }

  public Varchar2 getShortName() {
    checkRefresh$();
    return new Varchar2(shortName);
  }

  /**
   * Uses the same 16-character limit as setMethodClass. A 17-character short name throws, and the
   * same text cut to 16 characters is stored.
   */
  public void setShortName(Varchar2 shortName_) {
    checkRefresh$();
    if (shortName_ != null && !shortName_.isNull_booleanValue()) {
      int maxLength = 16;
      if (!shortName_.isNull_booleanValue() && shortName_.getValue().length() > maxLength) {
        throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      shortName = shortName_.getValue();
    } else {
      shortName = null;
    }
  }

  public Varchar2 getName() {
    checkRefresh$();
    return new Varchar2(name);
  }

  /**
   * Accepts up to 128 characters. Longer names throw ValueErrorException, and the field keeps its
   * old value.
   */
  public void setName(Varchar2 name_) {
    checkRefresh$();
    if (name_ != null && !name_.isNull_booleanValue()) {
      int maxLength = 128;
      if (!name_.isNull_booleanValue() && name_.getValue().length() > maxLength) {
        throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      name = name_.getValue();
    } else {
      name = null;
    }
  }

  /**
   * Returns a new Number around the stored BigDecimal on every call. A null field is passed to the
   * wrapper constructor as is.
   */
  public ru.fentetec.platform.core.runtime.type.Number getJob() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(job);
  }

  /**
   * Numbers carry no range or scale check here. Any non-null value is stored as its BigDecimal,
   * and a null or null-valued wrapper clears the field.
   */
  public void setJob(ru.fentetec.platform.core.runtime.type.Number job_) {
    checkRefresh$();
    if (job_ != null && !job_.isNull_booleanValue()) {
      job = job_.getValue();
    } else {
      job = null;
    }
  }

  public ru.fentetec.platform.core.runtime.type.Date getFirstTime() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Date(firstTime);
  }

  /**
   * Stores the unwrapped java.util.Date. A null or null-valued wrapper clears the field, and so do
   * startTime, stopTime and submitTime in their setters below.
   */
  public void setFirstTime(ru.fentetec.platform.core.runtime.type.Date firstTime_) {
    checkRefresh$();
    if (firstTime_ != null && !firstTime_.isNull_booleanValue()) {
      firstTime = firstTime_.getValue();
    } else {
      firstTime = null;
    }
  }

  public Varchar2 getInterval() {
    checkRefresh$();
    return new Varchar2(interval);
  }

  /**
   * interval allows up to 2000 characters, the largest limit in this class, which it shares with
   * info and code.
   */
  public void setInterval(Varchar2 interval_) {
    checkRefresh$();
    if (interval_ != null && !interval_.isNull_booleanValue()) {
      int maxLength = 2000;
      if (!interval_.isNull_booleanValue() && interval_.getValue().length() > maxLength) {
        throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      interval = interval_.getValue();
    } else {
      interval = null;
    }
  }

  public ru.fentetec.platform.core.runtime.type.Date getSubmitTime() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Date(submitTime);
  }

  public void setSubmitTime(ru.fentetec.platform.core.runtime.type.Date submitTime_) {
    checkRefresh$();
    if (submitTime_ != null && !submitTime_.isNull_booleanValue()) {
      submitTime = submitTime_.getValue();
    } else {
      submitTime = null;
    }
  }

  /**
   * isExecute is the accessor that does the work. getExecute below only forwards to it, so
   * changing or overriding isExecute changes both.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean isExecute() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Boolean(execute);
  }

  public ru.fentetec.platform.core.runtime.type.Boolean getExecute() {
    return isExecute();
  }

  /**
   * Stores the unwrapped Boolean. A null or null-valued wrapper leaves the attribute null, which
   * is a different state from false and also differs when compareTo checks equality.
   */
  public void setExecute(ru.fentetec.platform.core.runtime.type.Boolean execute_) {
    checkRefresh$();
    if (execute_ != null && !execute_.isNull_booleanValue()) {
      execute = execute_.getValue();
    } else {
      execute = null;
    }
  }

  public ru.fentetec.platform.core.runtime.type.Date getStartTime() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Date(startTime);
  }

  public void setStartTime(ru.fentetec.platform.core.runtime.type.Date startTime_) {
    checkRefresh$();
    if (startTime_ != null && !startTime_.isNull_booleanValue()) {
      startTime = startTime_.getValue();
    } else {
      startTime = null;
    }
  }

  public ru.fentetec.platform.core.runtime.type.Date getStopTime() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Date(stopTime);
  }

  public void setStopTime(ru.fentetec.platform.core.runtime.type.Date stopTime_) {
    checkRefresh$();
    if (stopTime_ != null && !stopTime_.isNull_booleanValue()) {
      stopTime = stopTime_.getValue();
    } else {
      stopTime = null;
    }
  }

  public ru.fentetec.platform.core.runtime.type.Number getTotal() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(total);
  }

  /**
   * Length limits for the string setters that follow. setMethodClass, setShortName, setName and
   * setInterval above use inline literals instead, so a limit change has to be made where the
   * setter in question reads it.
   */
  private static final int member_max_len$info=2000;
  private static final int member_max_len$submit_user=128;
  private static final int member_max_len$code=2000;
  private static final int member_max_len$host=128;
  private static final int member_max_len$job_class=128;
  private static final int member_max_len$mask=128;
  
  /**
   * Follows the same null rule as the other numeric setters, with no range check. A total of any
   * size is stored.
   */
  public void setTotal(final ru.fentetec.platform.core.runtime.type.Number total) {
    this.checkRefresh$();
    if (total != null && !total.isNull_booleanValue()) {
      this.total=total.getValue();
    }
    else {
      this.total=null;
    }
  }
  public Varchar2 getInfo() {
    this.checkRefresh$();
    return new Varchar2(this.info);
  }
  /**
   * Rejects text longer than member_max_len$info, which is 2000. Text of 2001 characters throws
   * ValueErrorException, and text of 2000 is stored.
   */
  public void setInfo(final Varchar2 info) {
    this.checkRefresh$();
    if (info != null && !info.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$info;
        if (!info.isNull_booleanValue())
          if (info.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.info=info.getValue();
    }
    else {
      this.info=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getSuccess() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.success);
  }
  public void setSuccess(final ru.fentetec.platform.core.runtime.type.Number success) {
    this.checkRefresh$();
    if (success != null && !success.isNull_booleanValue()) {
      this.success=success.getValue();
    }
    else {
      this.success=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getFailures() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.failures);
  }
  public void setFailures(final ru.fentetec.platform.core.runtime.type.Number failures) {
    this.checkRefresh$();
    if (failures != null && !failures.isNull_booleanValue()) {
      this.failures=failures.getValue();
    }
    else {
      this.failures=null;
    }
  }
  public Varchar2 getSubmitUser() {
    this.checkRefresh$();
    return new Varchar2(this.submitUser);
  }
  /**
   * Limited by member_max_len$submit_user, which is 128 characters. Longer names throw before the
   * field changes.
   */
  public void setSubmitUser(final Varchar2 submitUser) {
    this.checkRefresh$();
    if (submitUser != null && !submitUser.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$submit_user;
        if (!submitUser.isNull_booleanValue())
          if (submitUser.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.submitUser=submitUser.getValue();
    }
    else {
      this.submitUser=null;
    }
  }
  public Varchar2 getCode() {
    this.checkRefresh$();
    return new Varchar2(this.code);
  }
  /**
   * Limited by member_max_len$code, which is 2000 characters, the same limit as info and interval.
   */
  public void setCode(final Varchar2 code) {
    this.checkRefresh$();
    if (code != null && !code.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$code;
        if (!code.isNull_booleanValue())
          if (code.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.code=code.getValue();
    }
    else {
      this.code=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getFlags() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.flags);
  }
  public void setFlags(final ru.fentetec.platform.core.runtime.type.Number flags) {
    this.checkRefresh$();
    if (flags != null && !flags.isNull_booleanValue()) {
      this.flags=flags.getValue();
    }
    else {
      this.flags=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getNode() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.node);
  }
  public void setNode(final ru.fentetec.platform.core.runtime.type.Number node) {
    this.checkRefresh$();
    if (node != null && !node.isNull_booleanValue()) {
      this.node=node.getValue();
    }
    else {
      this.node=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getSrv() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.srv);
  }
  public void setSrv(final ru.fentetec.platform.core.runtime.type.Number srv) {
    this.checkRefresh$();
    if (srv != null && !srv.isNull_booleanValue()) {
      this.srv=srv.getValue();
    }
    else {
      this.srv=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getActiveTime() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.activeTime);
  }
  public void setActiveTime(final ru.fentetec.platform.core.runtime.type.Number activeTime) {
    this.checkRefresh$();
    if (activeTime != null && !activeTime.isNull_booleanValue()) {
      this.activeTime=activeTime.getValue();
    }
    else {
      this.activeTime=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getQueue() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.queue);
  }
  public void setQueue(final ru.fentetec.platform.core.runtime.type.Number queue) {
    this.checkRefresh$();
    if (queue != null && !queue.isNull_booleanValue()) {
      this.queue=queue.getValue();
    }
    else {
      this.queue=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getJobState() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.jobState);
  }
  public void setJobState(final ru.fentetec.platform.core.runtime.type.Number jobState) {
    this.checkRefresh$();
    if (jobState != null && !jobState.isNull_booleanValue()) {
      this.jobState=jobState.getValue();
    }
    else {
      this.jobState=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getJobId() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.jobId);
  }
  public void setJobId(final ru.fentetec.platform.core.runtime.type.Number jobId) {
    this.checkRefresh$();
    if (jobId != null && !jobId.isNull_booleanValue()) {
      this.jobId=jobId.getValue();
    }
    else {
      this.jobId=null;
    }
  }
  /**
   * Wraps the stored Boolean after checkRefresh$. getBlockInstance forwards here, so both names
   * give the same result.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean isBlockInstance() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Boolean(this.blockInstance);
  }
  public ru.fentetec.platform.core.runtime.type.Boolean getBlockInstance() {
    return isBlockInstance();
  }

  
  /**
   * A null or null-valued wrapper stores null rather than false. This keeps "not set" apart from
   * an explicit false when the object is saved or compared.
   */
  public void setBlockInstance(final ru.fentetec.platform.core.runtime.type.Boolean blockInstance) {
    this.checkRefresh$();
    if (blockInstance != null && !blockInstance.isNull_booleanValue()) {
      this.blockInstance=blockInstance.getValue();
    }
    else {
      this.blockInstance=null;
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getRepeatError() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(this.repeatError);
  }
  public void setRepeatError(final ru.fentetec.platform.core.runtime.type.Number repeatError) {
    this.checkRefresh$();
    if (repeatError != null && !repeatError.isNull_booleanValue()) {
      this.repeatError=repeatError.getValue();
    }
    else {
      this.repeatError=null;
    }
  }
  public Varchar2 getHost() {
    this.checkRefresh$();
    return new Varchar2(this.host);
  }
  /**
   * Limited by member_max_len$host, which is 128 characters.
   */
  public void setHost(final Varchar2 host) {
    this.checkRefresh$();
    if (host != null && !host.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$host;
        if (!host.isNull_booleanValue())
          if (host.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.host=host.getValue();
    }
    else {
      this.host=null;
    }
  }
  public Varchar2 getJobClass() {
    this.checkRefresh$();
    return new Varchar2(this.jobClass);
  }
  /**
   * Limited by member_max_len$job_class, which is 128 characters.
   */
  public void setJobClass(final Varchar2 jobClass) {
    this.checkRefresh$();
    if (jobClass != null && !jobClass.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$job_class;
        if (!jobClass.isNull_booleanValue())
          if (jobClass.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.jobClass=jobClass.getValue();
    }
    else {
      this.jobClass=null;
    }
  }
  public Varchar2 getMask() {
    this.checkRefresh$();
    return new Varchar2(this.mask);
  }
  /**
   * Limited by member_max_len$mask, which is 128 characters, the last of the length-checked
   * attributes.
   */
  public void setMask(final Varchar2 mask) {
    this.checkRefresh$();
    if (mask != null && !mask.isNull_booleanValue()) {
      {
        int maxLen = SystemJobs.member_max_len$mask;
        if (!mask.isNull_booleanValue())
          if (mask.getValue().length() > maxLen)
            throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
      }
      this.mask=mask.getValue();
    }
    else {
      this.mask=null;
    }
  }

  /**
   * Converts a qualifier into a Java member name through StringLibrary.makeMemberName with the
   * flags true and false. Ref.getJavaName uses the same call.
   */
  public String getJavaName(final String qual) {
    return StringLibrary.makeMemberName(qual,true,false);
  }

  /**
   * Looks the DAO up by the class id SYSTEM_JOBS on every call instead of caching it. The lock,
   * refresh and delete methods below all go through it.
   */
  public BusinessDAO getDAO() {
    return DataSourceService.getClassDAO("SYSTEM_JOBS");
  }

  /** функции над объектом */

  /* Блокировать экземпляр в БД */
  public void lock$(final LockMode mode) {
    // Passes this object and the lock mode to the DAO. The overloads below add a timeout in
    // milliseconds, a wait flag, or both.
    getDAO().lock(this,mode);
  }
  /* Блокировать экземпляр в БД с ожиданием */
  public void lock$(final LockMode mode, final ru.fentetec.platform.core.runtime.type.Number timeout_ms) {
    getDAO().lock(this,mode,timeout_ms);
  }
  /* Блокировать экземпляр в БД */
  public void lock$(final LockMode mode, final boolean wait) {
    getDAO().lock(this,mode,wait);
  }
  /* Блокировать экземпляр в БД с ожиданием */
  public void lock$(final LockMode mode, final boolean wait, final ru.fentetec.platform.core.runtime.type.Number timeout_ms) {
    getDAO().lock(this,mode,wait,timeout_ms);
  }
  /* Обновить экземпляр из БД */
  public void refresh$() {
    // Asks the DAO to reload this object from the database. Ref.refresh$, by contrast, only marks
    // its cached instance for reloading.
    getDAO().refresh(this);
  }
  /* Заблокировать экземпляр */
  public void lock$() {
    getDAO().lock(this);
  }
  /* Удалить экземпляр */
  public void delete() {
    // Without an id there is no database row to address, so the call does nothing.
    if(getId().isNull_booleanValue()) return;
    SystemJobs dbInst= this;
    // Для структуры удаляемый экземпляр получаем по ссылке
    if (isStructure$()) {
        SystemJobs.Ref ref=new SystemJobs.Ref(getId());
        // For a structure, the DAO receives the exact instance loaded through a Ref built from the
        // id, not this object.
        dbInst = (SystemJobs) ref.get$ExactInstance();
    }
    getDAO().delete(dbInst);
  }

  //*********************************************************************************************************//
  // методы init/copy/compareTo/assign
  //*********************************************************************************************************//
  public void init(SystemJobs obj)
  {
    // A null obj leaves this instance unchanged. assign(null), in contrast, clears all attributes.
    if (obj == null) return;
    obj.copy(this);
  }
  /**
   * Returns a new SystemJobs that holds the same attribute values and inherited values as this
   * one.
   */
  @Override
  public SystemJobs copy()
  {
    SystemJobs cls = new SystemJobs();
    return copy(cls);
  }
  /**
   * Transfers each attribute through this object's getter and cls's setter, so checkRefresh$ runs
   * on both sides and the length limits are checked again. super.copy runs last for the inherited
   * fields, and cls is returned to allow chaining.
   */
  public SystemJobs copy(SystemJobs cls)
  {
    cls.setMethodClass(this.getMethodClass());
    cls.setShortName(this.getShortName());
    cls.setName(this.getName());
    cls.setJob(this.getJob());
    cls.setFirstTime(this.getFirstTime());
    cls.setInterval(this.getInterval());
    cls.setSubmitTime(this.getSubmitTime());
    cls.setExecute(this.isExecute());
    cls.setStartTime(this.getStartTime());
    cls.setStopTime(this.getStopTime());
    cls.setTotal(this.getTotal());
    cls.setInfo(this.getInfo());
    cls.setSuccess(this.getSuccess());
    cls.setFailures(this.getFailures());
    cls.setSubmitUser(this.getSubmitUser());
    cls.setCode(this.getCode());
    cls.setFlags(this.getFlags());
    cls.setNode(this.getNode());
    cls.setSrv(this.getSrv());
    cls.setActiveTime(this.getActiveTime());
    cls.setQueue(this.getQueue());
    cls.setJobState(this.getJobState());
    cls.setJobId(this.getJobId());
    cls.setBlockInstance(this.isBlockInstance());
    cls.setRepeatError(this.getRepeatError());
    cls.setHost(this.getHost());
    cls.setJobClass(this.getJobClass());
    cls.setMask(this.getMask());
    super.copy(cls);
    return cls;
  }
  /**
   * Tests for equality rather than order. The result is 0 when everything matches and 1 otherwise,
   * never a negative number.
   */
  public ru.fentetec.platform.core.runtime.type.Number compareTo(SystemJobs cls) {
    return compareTo(cls,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,null);
  }
  public ru.fentetec.platform.core.runtime.type.Number compareTo(SystemJobs cls,ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    return compareTo(cls,seq_,null);
  }
  /**
   * Stops at the first attribute that differs and returns 1, and a null cls also gives 1. Each
   * field is compared through its wrapper's compareTo. With cascade true, which is also the
   * default when cascade_ is null, the inherited fields must compare equal as well. For example,
   * two objects alike except for a total of 5 against 6 give 1, and identical ones give 0.
   */
  public ru.fentetec.platform.core.runtime.type.Number compareTo(SystemJobs cls,ru.fentetec.platform.core.runtime.type.Boolean seq_,ru.fentetec.platform.core.runtime.type.Boolean cascade_)
  {
    ru.fentetec.platform.core.runtime.type.Number f = new ru.fentetec.platform.core.runtime.type.Number(1L);
    if (cls == null) return f;

    ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
    if (seq_ != null)
      seq.assign(seq_);
    ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
    if (cascade_ != null)
      cascade.assign(cascade_);
    if (getMethodClass().compareTo(cls.getMethodClass()) != 0) return f;
    if (getShortName().compareTo(cls.getShortName()) != 0) return f;
    if (getName().compareTo(cls.getName()) != 0) return f;
    if (getJob().compareTo(cls.getJob()) != 0) return f;
    if (getFirstTime().compareTo(cls.getFirstTime()) != 0) return f;
    if (getInterval().compareTo(cls.getInterval()) != 0) return f;
    if (getSubmitTime().compareTo(cls.getSubmitTime()) != 0) return f;
    if (isExecute().compareTo(cls.isExecute()) != 0) return f;
    if (getStartTime().compareTo(cls.getStartTime()) != 0) return f;
    if (getStopTime().compareTo(cls.getStopTime()) != 0) return f;
    if (getTotal().compareTo(cls.getTotal()) != 0) return f;
    if (getInfo().compareTo(cls.getInfo()) != 0) return f;
    if (getSuccess().compareTo(cls.getSuccess()) != 0) return f;
    if (getFailures().compareTo(cls.getFailures()) != 0) return f;
    if (getSubmitUser().compareTo(cls.getSubmitUser()) != 0) return f;
    if (getCode().compareTo(cls.getCode()) != 0) return f;
    if (getFlags().compareTo(cls.getFlags()) != 0) return f;
    if (getNode().compareTo(cls.getNode()) != 0) return f;
    if (getSrv().compareTo(cls.getSrv()) != 0) return f;
    if (getActiveTime().compareTo(cls.getActiveTime()) != 0) return f;
    if (getQueue().compareTo(cls.getQueue()) != 0) return f;
    if (getJobState().compareTo(cls.getJobState()) != 0) return f;
    if (getJobId().compareTo(cls.getJobId()) != 0) return f;
    if (isBlockInstance().compareTo(cls.isBlockInstance()) != 0) return f;
    if (getRepeatError().compareTo(cls.getRepeatError()) != 0) return f;
    if (getHost().compareTo(cls.getHost()) != 0) return f;
    if (getJobClass().compareTo(cls.getJobClass()) != 0) return f;
    if (getMask().compareTo(cls.getMask()) != 0) return f;
    // Passing cascade FALSE limits the comparison to the attributes declared in this class.
    if(cascade.booleanValue())
      if (!super.compareTo(cls).eq(0).booleanValue())
        return f;
    return new ru.fentetec.platform.core.runtime.type.Number(0L);
  }

  /**
   * Same as assign(cls, true), so the attribute write step below is included.
   */
  public void assign(SystemJobs cls)
    { assign(cls,true); }

  /**
   * Replaces every attribute with the value from cls. A null cls is treated as a new blank
   * instance, which clears them all. After super.assign, and only when funcAttrs is true, the
   * object is briefly flagged as a structure around the attribute write or read. The finally block
   * restores the flag even if that call throws.
   */
  public void assign(SystemJobs cls,boolean funcAttrs)
  {
    SystemJobs tmpClass = cls;
    if (tmpClass == null)
      tmpClass = new SystemJobs();

    setMethodClass(tmpClass.getMethodClass());
    setShortName(tmpClass.getShortName());
    setName(tmpClass.getName());
    setJob(tmpClass.getJob());
    setFirstTime(tmpClass.getFirstTime());
    setInterval(tmpClass.getInterval());
    setSubmitTime(tmpClass.getSubmitTime());
    setExecute(tmpClass.isExecute());
    setStartTime(tmpClass.getStartTime());
    setStopTime(tmpClass.getStopTime());
    setTotal(tmpClass.getTotal());
    setInfo(tmpClass.getInfo());
    setSuccess(tmpClass.getSuccess());
    setFailures(tmpClass.getFailures());
    setSubmitUser(tmpClass.getSubmitUser());
    setCode(tmpClass.getCode());
    setFlags(tmpClass.getFlags());
    setNode(tmpClass.getNode());
    setSrv(tmpClass.getSrv());
    setActiveTime(tmpClass.getActiveTime());
    setQueue(tmpClass.getQueue());
    setJobState(tmpClass.getJobState());
    setJobId(tmpClass.getJobId());
    setBlockInstance(tmpClass.isBlockInstance());
    setRepeatError(tmpClass.getRepeatError());
    setHost(tmpClass.getHost());
    setJobClass(tmpClass.getJobClass());
    setMask(tmpClass.getMask());
    super.assign(tmpClass,funcAttrs);
    if (!funcAttrs)
      return;

    // Remembers whether this object was already a structure, so the finally block undoes only the
    // flag change this method made.
    boolean notStructure = !isStructure$();
    try{
      if (notStructure) setStructure$(true);
      // Both calls pass cascade FALSE. writeAttrs$ and readAttrs$ in this class forward to the
      // superclass only when cascade is true.
      if (notStructure)
          writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
      else if (!tmpClass.isStructure$())
          readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }
    finally{
      if (notStructure) setStructure$(false);
    }
  }
  /**
   * Loads the exact instance behind obj and copies it in, so obj itself must not be null. If
   * get$ExactInstance gives null, the attributes are cleared as with assign(null).
   */
  public void assign(final SystemJobs.Ref obj)
    { assign(obj.get$ExactInstance(SystemJobs.class)); }

  /** ЛОГИ */
  /* Запись в лог изменений: вызывает arch_error() */
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES,final ru.fentetec.platform.core.runtime.type.Date audit_date,final Varchar2 audit_user) {
    // Archiving is not available for this class, so every change-log variant ends in arch_error
    // whatever its arguments.
    arch_error();
  }
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES,final ru.fentetec.platform.core.runtime.type.Date audit_date) {
    // Fills the missing audit user with a null-valued Varchar2 and reuses the six-argument form.
    log_vals$(obj,A_AUDIT_FIELDS,A_VALUES,D_VALUES,audit_date,new Varchar2());
  }
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES) {
    // Defaults both the audit date and the audit user to null-valued wrappers before calling the
    // six-argument form.
    log_vals$(obj,A_AUDIT_FIELDS,A_VALUES,D_VALUES,new ru.fentetec.platform.core.runtime.type.Date(),new Varchar2());
  }
  
  /**
   * The record-based form also ends in arch_error without reading r.
   */
  public static void log_vals$(final ru.fentetec.platform.core.packages.constant.archive_rec_t r){
    arch_error();
  }
    
  /* Удаление записей из лога изменений: вызывает arch_error() */
  public static void del_vals$(final Ref obj,final Varchar2 audit_user, final ru.fentetec.platform.core.runtime.type.Date low_time, final ru.fentetec.platform.core.runtime.type.Date high_time) {
    // Removing change-log entries is refused in the same way as writing them, for any user or time
    // range.
    arch_error();
  }


    /**
     * A single record with one public wrapper per column, including the inherited ID, CLASS_ID,
     * STATE_ID and COLLECTION_ID. Fields start as empty wrappers, so reading an unset column gives
     * a null-valued wrapper instead of a Java null. The boolean columns are held as Varchar2, in
     * the same character form that RowTable uses.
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
        /**
         * C_EXECUTE holds the character form of the execute flag. The conversion happens in the
         * init methods, not in this class's fields.
         */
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
         * Index-by table of Row values keyed by Number. createValue supplies a blank Row whenever
         * the base table needs a new element.
         */
        public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {

            private static final long serialVersionUID = 1L;

            public Table() {
                super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
            }

            /**
             * Builds an empty table with the same traits and then copies tbl's entries in with
             * assign.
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
             * Converts the whole column table and appends it after this table's last key.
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
             * Appends the RowTable entries whose ID keys run from first_ to last_, starting at
             * position set_. Without set_, writing starts one past this table's last key, or at 1
             * when that sum is null. The key range defaults to rt_'s first and last ID keys, and
             * both ends must exist there or nothing is copied. For example, if this table holds
             * keys 1..2 and rt_ has IDs 10..12, the rows land at 3, 4 and 5.
             */
            public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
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
                    setPos.assign(last().add(1L));
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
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
                // Every integer between the two ends is visited, including ones with no ID. For
                // those, Row.init returns early, so the element obtained at setPos is not filled,
                // but setPos still advances by one.
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    Row rec = get(setPos, true);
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
             * Follows the same procedure with SystemJobs instances as the source. Each key in the
             * range is fetched from rt_ and converted with Row.init(SystemJobs), which turns the
             * booleans into their character form.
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
                    setPos.assign(last().add(1L));
                }
                if (setPos.isNull_booleanValue()) {
                    setPos.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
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
                // Only the two ends of the range are checked for existence. Keys between them are
                // fetched without a check.
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    SystemJobs data = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
                    Row rec = get(setPos, true);
                    rec.init(data,seq_);
                    setPos.assign(setPos.add(1L));
                }
            }
        }

        /**
         * Nested-table form of the row collection. Unlike Row.Table, each full init empties it
         * first and grows it with extend before every write.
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

                // The table is emptied before anything else, so this init replaces the earlier
                // contents instead of appending to them. The default position below is then worked
                // out on the emptied table.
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
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    // Adds one element before the slot at setPos is taken, because a nested table
                    // has to be extended before a new position can be written.
                    extend();
                    Row rec = get(setPos, true);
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

                // Empties the table first here too, so the SystemJobs source replaces whatever the
                // table held before.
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
                for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
                    SystemJobs data = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
                    // Extends before each write for the same reason as the RowTable variant above.
                    extend();
                    Row rec = get(setPos, true);
                    rec.init(data,seq_);
                    setPos.assign(setPos.add(1L));
                }
            }
        }

        /**
         * Copies the RowTable entry at the last ID key into this row.
         */
        public void init(RowTable rt_) {
            init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            init(rt_, seq_, Null.toNumber());
        }


        /**
         * Copies one indexed entry into this row. Unlike SystemJobs.init(RowTable...), the values
         * are assigned into the existing wrappers, and the boolean columns stay in character form.
         * A missing ID leaves the row unchanged. Any other column missing at that index resets
         * that field to an empty value.
         */
        public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            // Like the instance version, a null-valued set_ passed by the caller is filled in
            // place with the resolved last key.
            ru.fentetec.platform.core.runtime.type.Number index = set_;
            if (index == null) {
                index = new ru.fentetec.platform.core.runtime.type.Number();
            }
            seq_.booleanValue();
            // Without an explicit index the last row of the table is taken.
            if (index.isNull_booleanValue()) {
                index.assign(rt_.ID.last());
            }
            if (!rt_.ID.exists(index).booleanValue()) {
                return;
            }
            ID.assign(rt_.ID.get(index));
            CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
            STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
            COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS.exists(index).booleanValue() ? rt_.C_METHOD_CLASS.get(index) : new Varchar2());
            C_SHORT_NAME.assign(rt_.C_SHORT_NAME.exists(index).booleanValue() ? rt_.C_SHORT_NAME.get(index) : new Varchar2());
            C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
            C_JOB.assign(rt_.C_JOB.exists(index).booleanValue() ? rt_.C_JOB.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_FIRST_TIME.assign(rt_.C_FIRST_TIME.exists(index).booleanValue() ? rt_.C_FIRST_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_INTERVAL.assign(rt_.C_INTERVAL.exists(index).booleanValue() ? rt_.C_INTERVAL.get(index) : new Varchar2());
            C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME.exists(index).booleanValue() ? rt_.C_SUBMIT_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            // The casts to Object select the general assign overload. The two branches have
            // different types, the stored Varchar2 or an empty Boolean, and the conditional needs
            // a common type.
            C_EXECUTE.assign(rt_.C_EXECUTE.exists(index).booleanValue() ? (Object) rt_.C_EXECUTE.get(index) : (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
            C_START_TIME.assign(rt_.C_START_TIME.exists(index).booleanValue() ? rt_.C_START_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_STOP_TIME.assign(rt_.C_STOP_TIME.exists(index).booleanValue() ? rt_.C_STOP_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
            C_TOTAL.assign(rt_.C_TOTAL.exists(index).booleanValue() ? rt_.C_TOTAL.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_INFO.assign(rt_.C_INFO.exists(index).booleanValue() ? rt_.C_INFO.get(index) : new Varchar2());
            C_SUCCESS.assign(rt_.C_SUCCESS.exists(index).booleanValue() ? rt_.C_SUCCESS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_FAILURES.assign(rt_.C_FAILURES.exists(index).booleanValue() ? rt_.C_FAILURES.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER.exists(index).booleanValue() ? rt_.C_SUBMIT_USER.get(index) : new Varchar2());
            C_CODE.assign(rt_.C_CODE.exists(index).booleanValue() ? rt_.C_CODE.get(index) : new Varchar2());
            C_FLAGS.assign(rt_.C_FLAGS.exists(index).booleanValue() ? rt_.C_FLAGS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_NODE.assign(rt_.C_NODE.exists(index).booleanValue() ? rt_.C_NODE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_SRV.assign(rt_.C_SRV.exists(index).booleanValue() ? rt_.C_SRV.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME.exists(index).booleanValue() ? rt_.C_ACTIVE_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_QUEUE.assign(rt_.C_QUEUE.exists(index).booleanValue() ? rt_.C_QUEUE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_JOB_STATE.assign(rt_.C_JOB_STATE.exists(index).booleanValue() ? rt_.C_JOB_STATE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_JOB_ID.assign(rt_.C_JOB_ID.exists(index).booleanValue() ? rt_.C_JOB_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE.exists(index).booleanValue() ? (Object) rt_.C_BLOCK_INSTANCE.get(index) : (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
            C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR.exists(index).booleanValue() ? rt_.C_REPEAT_ERROR.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
            C_HOST.assign(rt_.C_HOST.exists(index).booleanValue() ? rt_.C_HOST.get(index) : new Varchar2());
            C_JOB_CLASS.assign(rt_.C_JOB_CLASS.exists(index).booleanValue() ? rt_.C_JOB_CLASS.get(index) : new Varchar2());
            C_MASK.assign(rt_.C_MASK.exists(index).booleanValue() ? rt_.C_MASK.get(index) : new Varchar2());
        }

        public void init(SystemJobs rec_) {
            init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Reads every attribute through the instance getters, so checkRefresh$ runs for each one,
         * and assigns the values into this row's existing wrappers. rec_ must not be null.
         * Line-for-line it mirrors RowTable.init(SystemJobs...), only for a single record.
         */
        public void init(SystemJobs rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq_.booleanValue();
            ID.assign(rec_.getId());
            CLASS_ID.assign(rec_.getClassId());
            STATE_ID.assign(rec_.getStateId());
            COLLECTION_ID.assign(rec_.getCollectionId());
            C_METHOD_CLASS.assign(rec_.getMethodClass());
            C_SHORT_NAME.assign(rec_.getShortName());
            C_NAME.assign(rec_.getName());
            C_JOB.assign(rec_.getJob());
            C_FIRST_TIME.assign(rec_.getFirstTime());
            C_INTERVAL.assign(rec_.getInterval());
            C_SUBMIT_TIME.assign(rec_.getSubmitTime());
            // Boolean attributes are stored as their character form.
            C_EXECUTE.assign(rtl.bool_char(rec_.isExecute()));
            C_START_TIME.assign(rec_.getStartTime());
            C_STOP_TIME.assign(rec_.getStopTime());
            C_TOTAL.assign(rec_.getTotal());
            C_INFO.assign(rec_.getInfo());
            C_SUCCESS.assign(rec_.getSuccess());
            C_FAILURES.assign(rec_.getFailures());
            C_SUBMIT_USER.assign(rec_.getSubmitUser());
            C_CODE.assign(rec_.getCode());
            C_FLAGS.assign(rec_.getFlags());
            C_NODE.assign(rec_.getNode());
            C_SRV.assign(rec_.getSrv());
            C_ACTIVE_TIME.assign(rec_.getActiveTime());
            C_QUEUE.assign(rec_.getQueue());
            C_JOB_STATE.assign(rec_.getJobState());
            C_JOB_ID.assign(rec_.getJobId());
            C_BLOCK_INSTANCE.assign(rtl.bool_char(rec_.isBlockInstance()));
            C_REPEAT_ERROR.assign(rec_.getRepeatError());
            C_HOST.assign(rec_.getHost());
            C_JOB_CLASS.assign(rec_.getJobClass());
            C_MASK.assign(rec_.getMask());
        }

        /**
         * Row-to-row assignment is implemented as init from another Row with seq TRUE, so every
         * column is copied.
         */
        public void assign(Row rt_) {
            init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }

        /**
         * Copies the columns one by one through each wrapper's assign. No conversion happens,
         * because both sides already hold booleans in character form.
         */
        public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
            if ((seq_ == null) || (seq_.isNull_booleanValue())) {
                seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            seq_.booleanValue();
            ID.assign(rt_.ID);
            CLASS_ID.assign(rt_.CLASS_ID);
            STATE_ID.assign(rt_.STATE_ID);
            COLLECTION_ID.assign(rt_.COLLECTION_ID);
            C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS);
            C_SHORT_NAME.assign(rt_.C_SHORT_NAME);
            C_NAME.assign(rt_.C_NAME);
            C_JOB.assign(rt_.C_JOB);
            C_FIRST_TIME.assign(rt_.C_FIRST_TIME);
            C_INTERVAL.assign(rt_.C_INTERVAL);
            C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME);
            C_EXECUTE.assign(rt_.C_EXECUTE);
            C_START_TIME.assign(rt_.C_START_TIME);
            C_STOP_TIME.assign(rt_.C_STOP_TIME);
            C_TOTAL.assign(rt_.C_TOTAL);
            C_INFO.assign(rt_.C_INFO);
            C_SUCCESS.assign(rt_.C_SUCCESS);
            C_FAILURES.assign(rt_.C_FAILURES);
            C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER);
            C_CODE.assign(rt_.C_CODE);
            C_FLAGS.assign(rt_.C_FLAGS);
            C_NODE.assign(rt_.C_NODE);
            C_SRV.assign(rt_.C_SRV);
            C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME);
            C_QUEUE.assign(rt_.C_QUEUE);
            C_JOB_STATE.assign(rt_.C_JOB_STATE);
            C_JOB_ID.assign(rt_.C_JOB_ID);
            C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR);
            C_HOST.assign(rt_.C_HOST);
            C_JOB_CLASS.assign(rt_.C_JOB_CLASS);
            C_MASK.assign(rt_.C_MASK);
        }

        /**
         * Returns a new Row filled from this one through assign.
         */
        @Override
        public Row copy() {
            Row rt = new Row();
            rt.assign(this);
            return rt;
        }

        /**
         * Compares field by field over every column, using each wrapper's equals. An object of any
         * other class, a subclass included, is unequal because getClass is compared exactly.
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
            if (!C_METHOD_CLASS.equals(other.C_METHOD_CLASS)) {
                return false;
            }
            if (!C_SHORT_NAME.equals(other.C_SHORT_NAME)) {
                return false;
            }
            if (!C_NAME.equals(other.C_NAME)) {
                return false;
            }
            if (!C_JOB.equals(other.C_JOB)) {
                return false;
            }
            if (!C_FIRST_TIME.equals(other.C_FIRST_TIME)) {
                return false;
            }
            if (!C_INTERVAL.equals(other.C_INTERVAL)) {
                return false;
            }
            if (!C_SUBMIT_TIME.equals(other.C_SUBMIT_TIME)) {
                return false;
            }
            if (!C_EXECUTE.equals(other.C_EXECUTE)) {
                return false;
            }
            if (!C_START_TIME.equals(other.C_START_TIME)) {
                return false;
            }
            if (!C_STOP_TIME.equals(other.C_STOP_TIME)) {
                return false;
            }
            if (!C_TOTAL.equals(other.C_TOTAL)) {
                return false;
            }
            if (!C_INFO.equals(other.C_INFO)) {
                return false;
            }
            if (!C_SUCCESS.equals(other.C_SUCCESS)) {
                return false;
            }
            if (!C_FAILURES.equals(other.C_FAILURES)) {
                return false;
            }
            if (!C_SUBMIT_USER.equals(other.C_SUBMIT_USER)) {
                return false;
            }
            if (!C_CODE.equals(other.C_CODE)) {
                return false;
            }
            if (!C_FLAGS.equals(other.C_FLAGS)) {
                return false;
            }
            if (!C_NODE.equals(other.C_NODE)) {
                return false;
            }
            if (!C_SRV.equals(other.C_SRV)) {
                return false;
            }
            if (!C_ACTIVE_TIME.equals(other.C_ACTIVE_TIME)) {
                return false;
            }
            if (!C_QUEUE.equals(other.C_QUEUE)) {
                return false;
            }
            if (!C_JOB_STATE.equals(other.C_JOB_STATE)) {
                return false;
            }
            if (!C_JOB_ID.equals(other.C_JOB_ID)) {
                return false;
            }
            if (!C_BLOCK_INSTANCE.equals(other.C_BLOCK_INSTANCE)) {
                return false;
            }
            if (!C_REPEAT_ERROR.equals(other.C_REPEAT_ERROR)) {
                return false;
            }
            if (!C_HOST.equals(other.C_HOST)) {
                return false;
            }
            if (!C_JOB_CLASS.equals(other.C_JOB_CLASS)) {
                return false;
            }
            if (!C_MASK.equals(other.C_MASK)) {
                return false;
            }
            return true;
        }
    }

    
    /**
     * Ends in arch_error like the other archive methods, whatever qual and time1 hold.
     */
    public static void del_vals$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time1) {
        arch_error();
    }

    public static void del_vals$(Ref obj, Varchar2 qual) {
        // Delegates to the four-argument del_vals$ with both time bounds as null-valued Dates,
        // which also ends in arch_error.
        del_vals$(obj, qual, new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
    }

    public static void del_vals$(Ref obj) {
        // Passes a null-valued audit user and null-valued dates to the four-argument form.
        del_vals$(obj, new Varchar2(), new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
    }

    /**
     * Reports NO_ARCHIVING through arch_error. If that call returns, the result is a Java null
     * rather than a count, so callers must not unwrap it.
     */
    public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals,
            ru.fentetec.platform.core.runtime.type.Date time1, ru.fentetec.platform.core.runtime.type.Date time2) {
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

    /**
     * Reports NO_ARCHIVING. If arch_error returns, no archive record is produced and the result is
     * null.
     */
    public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time) {
        arch_error();
        return null;
    }

    /**
     * Reports NO_ARCHIVING. If arch_error returns, the result is a Java null Varchar2, not an
     * empty one.
     */
    public static Varchar2 get_arch$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time, Varchar2 field) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(Ref obj, Varchar2 qual, ru.fentetec.platform.core.runtime.type.Date time) {
        // Passes a Java null as the field name, not an empty Varchar2.
        return get_arch$(obj, qual, time, null);
    }

    // Archiving is not supported for this class
    private static void arch_error() {
        // Reports error code -20999 with the CLS / NO_ARCHIVING message for SYSTEM_JOBS through
        // the message package. Every archive and change-log method of this class routes here.
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SYSTEM_JOBS");
    }

    /**
     * Hands the reference to rtl.write2log only when its class id differs from SYSTEM_JOBS, so
     * references to this class are skipped here. ref_ must not be null.
     */
    public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
        if (ref_.getClassId().ne("SYSTEM_JOBS").booleanValue()) {
            rtl.write2log(ref_);
        }
    }

    /**
     * Defaults are stat true and seq false.
     */
    public void init() {
        init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
        init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
    }

    /**
     * Leaves objId and target null so that the four-argument form chooses them.
     */
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(stat_, seq_, null, null);
    }

    /**
     * Prepares the instance before the superclass initialisation runs. Static attributes are
     * allowed only when stat_ is non-null and true. The class id is reset to SYSTEM_JOBS, and
     * checkRefresh$ runs before super.init receives the original stat_ and seq_ along with the
     * resolved id and target.
     */
    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
            ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
        final boolean seq = seq_ != null && seq_.booleanValue();
        final boolean stat = stat_ != null && stat_.booleanValue();
        // A null target becomes a Varchar2 built from the empty string before it is passed on.
        if (target_ == null) {
            target_ = new Varchar2("");
        }
        // A structure gets a null-valued id. Any other object passes its current identifier to the
        // superclass.
        if (objId_ == null) {
            if (isStructure$()) {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number();
            } else {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
            }
        }

        setAllowStaticAttrs$(stat);
        setClassId(ownClassId);
        checkRefresh$();
        super.init(stat_, seq_, objId_, target_);
    }



    /**
     * Коллекция из записей сущности <code>SYSTEM_JOBS</code>.
     */
    public static class RowTable implements Serializable, Clonable<RowTable> {

        private static final long serialVersionUID = 1L;
        /**
         * Column-wise storage: each field is a separate table keyed by the same integer index, so
         * entry i across all tables forms one record. ID is the reference column, and the readers
         * take their key ranges and existence tests from it. An index with no ID entry counts as
         * no record.
         */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;/* Идентификатор */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;/* Идентификатор класса */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;/* Идентификатор состояния */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;/* Идентификатор коллекции */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_METHOD_CLASS;/* Класс с методом */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;/* Сокращенное имя */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;/* Имя */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB;/* Идентификатор в конкурентной системе */
        public constant.DateTable C_FIRST_TIME;/* Время первого проигрыша */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INTERVAL;/* Расписание прогонов */

        public constant.DateTable C_SUBMIT_TIME;/* Время постановки в очередь */
        /**
         * The boolean columns are StringTables holding character values. init(SystemJobs...) fills
         * them through rtl.bool_char.
         */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_EXECUTE;/* Выполняется */
        public constant.DateTable C_START_TIME;/* Время начала выполнения */
        public constant.DateTable C_STOP_TIME;/* Время окончания выполнения */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_TOTAL;/* Всего запусков */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INFO;/* Информация */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SUCCESS;/* Успешных запусков */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FAILURES;/* Неуспешных запусков */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SUBMIT_USER;/* Пользователь, поставивший в очередь */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_CODE;/* Код ошибки */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FLAGS;/* Флаги */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_NODE;/* Идентификатор узла */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SRV;/* Тип вызова */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_ACTIVE_TIME;/* Время запуска */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_QUEUE;/* Идентификатор очереди */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_STATE;/* Состояние (в конкурентной очереди) */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_ID;/* Идентификатор (в конкурентной системе) */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_BLOCK_INSTANCE;/* Блокировать запуск очередной копии */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_REPEAT_ERROR;/* Повторять при ошибке */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_HOST;/* Узел, на котором выполняется задача */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_JOB_CLASS;/* Код класса конкурентной задачи */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_MASK;/* Маска для записи масок */

        /**
        * Инициализация таблицы по записи текущей коллекции.<br>Запись помещается по последнему номеру.
        * 
        * @param to	- запись таблицы
        */
        public void init(Row to) {
            // Writes at the current last ID key, not after it. With keys 1..3 the row replaces
            // entry 3, and on an empty table it goes to index 0.
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        /**
        * Инициализация таблицы по записи текущей коллекции.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- запись таблицы
        */
        public void init(Row to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber());
        }

        /**
        * Инициализация таблицы по записи текущей коллекции.<p>
        * Запись помещается в позицию <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- запись таблицы
        * @param at	- номер в таблице
        */
        public void init(Row to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number at) {
          
            if (null == add || add.isNull_booleanValue()) {
                add = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            // A null at is replaced by a new Number here. A non-null but null-valued at is filled
            // in place instead, which changes the caller's object.
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            add.booleanValue();
            // With no position given, the write lands on the current last ID key and overwrites
            // that entry: keys 1..3 give at = 3. Only an empty ID table falls through to 0 below.
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            // Every column is written at the same index, which keeps the columns aligned. Values
            // previously stored at that index are replaced.
            ID.get(at, true).assign(to.ID);
            CLASS_ID.get(at, true).assign(to.CLASS_ID);
            STATE_ID.get(at, true).assign(to.STATE_ID);
            COLLECTION_ID.get(at, true).assign(to.COLLECTION_ID);
            C_METHOD_CLASS.get(at, true).assign(to.C_METHOD_CLASS);
            C_SHORT_NAME.get(at, true).assign(to.C_SHORT_NAME);
            C_NAME.get(at, true).assign(to.C_NAME);
            C_JOB.get(at, true).assign(to.C_JOB);
            C_FIRST_TIME.get(at, true).assign(to.C_FIRST_TIME);
            C_INTERVAL.get(at, true).assign(to.C_INTERVAL);
            C_SUBMIT_TIME.get(at, true).assign(to.C_SUBMIT_TIME);
            C_EXECUTE.get(at, true).assign(to.C_EXECUTE);
            C_START_TIME.get(at, true).assign(to.C_START_TIME);
            C_STOP_TIME.get(at, true).assign(to.C_STOP_TIME);
            C_TOTAL.get(at, true).assign(to.C_TOTAL);
            C_INFO.get(at, true).assign(to.C_INFO);
            C_SUCCESS.get(at, true).assign(to.C_SUCCESS);
            C_FAILURES.get(at, true).assign(to.C_FAILURES);
            C_SUBMIT_USER.get(at, true).assign(to.C_SUBMIT_USER);
            C_CODE.get(at, true).assign(to.C_CODE);
            C_FLAGS.get(at, true).assign(to.C_FLAGS);
            C_NODE.get(at, true).assign(to.C_NODE);
            C_SRV.get(at, true).assign(to.C_SRV);
            C_ACTIVE_TIME.get(at, true).assign(to.C_ACTIVE_TIME);
            C_QUEUE.get(at, true).assign(to.C_QUEUE);
            C_JOB_STATE.get(at, true).assign(to.C_JOB_STATE);
            C_JOB_ID.get(at, true).assign(to.C_JOB_ID);
            C_BLOCK_INSTANCE.get(at, true).assign(to.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.get(at, true).assign(to.C_REPEAT_ERROR);
            C_HOST.get(at, true).assign(to.C_HOST);
            C_JOB_CLASS.get(at, true).assign(to.C_JOB_CLASS);
            C_MASK.get(at, true).assign(to.C_MASK);
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        */
        public void init(SystemJobs to) {
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        */
        public void init(SystemJobs to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber());
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<p>
        * Запись помещается в позицию <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        * @param at	- номер в таблице
        */
        public void init(SystemJobs to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number at) {
          
            if (null == add || add.isNull_booleanValue()) {
                add = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            add.booleanValue();
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            // Reads each attribute through the instance getters and stores the booleans through
            // rtl.bool_char. Placement follows the same rules as the Row form above, so the
            // default also overwrites the last ID key.
            ID.get(at, true).assign(to.getId());
            CLASS_ID.get(at, true).assign(to.getClassId());
            STATE_ID.get(at, true).assign(to.getStateId());
            COLLECTION_ID.get(at, true).assign(to.getCollectionId());
            C_METHOD_CLASS.get(at, true).assign(to.getMethodClass());
            C_SHORT_NAME.get(at, true).assign(to.getShortName());
            C_NAME.get(at, true).assign(to.getName());
            C_JOB.get(at, true).assign(to.getJob());
            C_FIRST_TIME.get(at, true).assign(to.getFirstTime());
            C_INTERVAL.get(at, true).assign(to.getInterval());
            C_SUBMIT_TIME.get(at, true).assign(to.getSubmitTime());
            C_EXECUTE.get(at, true).assign(rtl.bool_char(to.isExecute()));
            C_START_TIME.get(at, true).assign(to.getStartTime());
            C_STOP_TIME.get(at, true).assign(to.getStopTime());
            C_TOTAL.get(at, true).assign(to.getTotal());
            C_INFO.get(at, true).assign(to.getInfo());
            C_SUCCESS.get(at, true).assign(to.getSuccess());
            C_FAILURES.get(at, true).assign(to.getFailures());
            C_SUBMIT_USER.get(at, true).assign(to.getSubmitUser());
            C_CODE.get(at, true).assign(to.getCode());
            C_FLAGS.get(at, true).assign(to.getFlags());
            C_NODE.get(at, true).assign(to.getNode());
            C_SRV.get(at, true).assign(to.getSrv());
            C_ACTIVE_TIME.get(at, true).assign(to.getActiveTime());
            C_QUEUE.get(at, true).assign(to.getQueue());
            C_JOB_STATE.get(at, true).assign(to.getJobState());
            C_JOB_ID.get(at, true).assign(to.getJobId());
            C_BLOCK_INSTANCE.get(at, true).assign(rtl.bool_char(to.isBlockInstance()));
            C_REPEAT_ERROR.get(at, true).assign(to.getRepeatError());
            C_HOST.get(at, true).assign(to.getHost());
            C_JOB_CLASS.get(at, true).assign(to.getJobClass());
            C_MASK.get(at, true).assign(to.getMask());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Добавление после последнего номера.
        * <li>null - не действует
        * 
        * @param to	- экземпляр таблицы
        */
        public void init(Table to) {
            // A null table is ignored. The five-argument form checks for it after it has settled
            // the position.
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Добавление после последнего номера.
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный индекс firstPos
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        * @param firstPos	- начальный индекс
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos) {
            init(to, add, firstPos, Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный и конечный индексы firstPos и lastPos
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        * @param firstPos	- начальный индекс
        * @param lastPos	- конечный индекс
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos, ru.fentetec.platform.core.runtime.type.Number lastPos) {
            init(to, add, firstPos, lastPos, Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный и конечный индексы firstPos и lastPos.<br>
        * Записи помещаются в позиции, следующие после <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).<br>
        * 
        * @param add 	- признак добавления
        * @param firstPos	- начальный индекс (если null, с первого)
        * @param lastPos	- конечный индекс (если null, до последнего)
        * @param at	- номер стартовой позиции в таблице
        * @param to	- экземпляр таблицы
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos, ru.fentetec.platform.core.runtime.type.Number lastPos,
                ru.fentetec.platform.core.runtime.type.Number at) {
            // Copies a key range of a SystemJobs table into consecutive indexes after at. The
            // start defaults to this table's last ID key, or 0 when the table is empty, and at is
            // incremented before each write. An empty target filled from source keys 1..3 gets
            // entries 1, 2 and 3, while a target ending at 5 gets 6, 7 and 8. Both ends of the
            // range must exist in the source.
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            if (null == firstPos) {
                firstPos = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (null == lastPos) {
                lastPos = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            // The position is settled before this check, so a null-valued at passed by the caller
            // is updated even when the source is null.
            if (null == to) {
                return;
            }

            if (firstPos.isNull_booleanValue()) {
            	firstPos.assign(to.first());
            }
            if (lastPos.isNull_booleanValue()) {
            	lastPos.assign(to.last());
            }
            
            if (!to.exists(firstPos).booleanValue()) return;
            if (!to.exists(lastPos).booleanValue()) return;
            
            // Keys between the two ends are not checked for existence. Each one is fetched from
            // the source table and copied at the next position.
            for (Long i = firstPos.getLongValue(); i <= lastPos.getLongValue(); i++) {
            	at.assign(at.add(1L));
                init(to.get(new ru.fentetec.platform.core.runtime.type.Number(i), true), add, at);
            }
        }

        /**
        * Присвоение коллекции значению
        * 
        * @param from	- экземпляр таблицы
        */
        public void assign(RowTable from) {
          	// A null source is treated as a new empty RowTable, and each column is assigned from
          	// it.
          	if (null == from) {
          		from = new RowTable();        		
        	}

            ID.assign(from.ID);
            CLASS_ID.assign(from.CLASS_ID);
            STATE_ID.assign(from.STATE_ID);
            COLLECTION_ID.assign(from.COLLECTION_ID);
            C_METHOD_CLASS.assign(from.C_METHOD_CLASS);
            C_SHORT_NAME.assign(from.C_SHORT_NAME);
            C_NAME.assign(from.C_NAME);
            C_JOB.assign(from.C_JOB);
            C_FIRST_TIME.assign(from.C_FIRST_TIME);
            C_INTERVAL.assign(from.C_INTERVAL);
            C_SUBMIT_TIME.assign(from.C_SUBMIT_TIME);
            C_EXECUTE.assign(from.C_EXECUTE);
            C_START_TIME.assign(from.C_START_TIME);
            C_STOP_TIME.assign(from.C_STOP_TIME);
            C_TOTAL.assign(from.C_TOTAL);
            C_INFO.assign(from.C_INFO);
            C_SUCCESS.assign(from.C_SUCCESS);
            C_FAILURES.assign(from.C_FAILURES);
            C_SUBMIT_USER.assign(from.C_SUBMIT_USER);
            C_CODE.assign(from.C_CODE);
            C_FLAGS.assign(from.C_FLAGS);
            C_NODE.assign(from.C_NODE);
            C_SRV.assign(from.C_SRV);
            C_ACTIVE_TIME.assign(from.C_ACTIVE_TIME);
            C_QUEUE.assign(from.C_QUEUE);
            C_JOB_STATE.assign(from.C_JOB_STATE);
            C_JOB_ID.assign(from.C_JOB_ID);
            C_BLOCK_INSTANCE.assign(from.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.assign(from.C_REPEAT_ERROR);
            C_HOST.assign(from.C_HOST);
            C_JOB_CLASS.assign(from.C_JOB_CLASS);
            C_MASK.assign(from.C_MASK);
        }

        /**
        * Копирование текущей коллекции
        * 
        * @return	- копия коллекции
        */
        @Override
        public RowTable copy() {
        	// Builds an empty RowTable and assigns this one into it, column by column.
        	RowTable result = new RowTable();
            result.assign(this);          
            return result;
        }

        /**
        * Загрузка коллекции записей по идентификатору коллекции не выполняется.
        * 
        * @param collection	- идентификатор коллекции
        * @return	- всегда 0
        */
        public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collection) {
            return ru.fentetec.platform.core.runtime.type.Number.ZERO();
        }

        /**
        * Сохранение коллекции записей в БД с указанным идентификатором коллекции.
        * 
        * @param collection - идентификатор коллекции
        * @param stateId - идентификатор состояния
        * @param seq - признак, передаваемый при инициализации и сохранении экземпляров
        * @return	- число сохраненных записей (NULL для пустой коллекции)
        */
        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection,
                Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            // An empty ID column ends here with a null-valued Number. The caller has to tell that
            // apart from a count of 0.
            ru.fentetec.platform.core.runtime.type.Number first_id = ID.first();
            if (first_id.isNull_booleanValue()) {
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            ru.fentetec.platform.core.runtime.type.Number last_id = ID.last();

            // Wrapped once before the loop and reused for every instance saved below.
            Varchar2 stateId_ = new Varchar2(stateId);

            // A collection id of 0 is reported with the NO_STATIC error through the message
            // package. A null collection passes this check.
            if (null != collection && collection.eq(0).booleanValue()) {
                ((message) (Object) Context.getPackage(message.class))
                        .err(-20999, "CLS", "NO_STATIC", "[SYSTEM_JOBS]");
            }

            int ret_val = 0;
            // The range is taken from the ID keys, and every integer in it is processed, except
            // indexes with no ID entry.
            for (Long i = first_id.getLongValue(); i <= last_id.getLongValue(); i++) {
                if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(i)).booleanValue()) continue;
                SystemJobs new_instance = new SystemJobs();
                // Loads index i through SystemJobs.init(RowTable, seq, index), so the string
                // length checks apply. An over-long value stops the loop with entries already
                // saved.
                new_instance.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(i));
                // Установка идентификатора коллекции.
                new_instance.setCollectionId(collection);
                // Установка идентификатора сущности
                new_instance.setClassId(new Varchar2("SYSTEM_JOBS"));
                // Сохранение
                new_instance.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
                // обновление записи таблицы по сохраненному экземпляру.
                this.init(new_instance, seq, new ru.fentetec.platform.core.runtime.type.Number(i));
                // The count is the number of indexes with an ID entry. IDs 3..7 give 5.
                ret_val++;
            }
            return new ru.fentetec.platform.core.runtime.type.Number(ret_val);
        }

        /**
        * Сохранение коллекции записей в БД с указанным идентификатором коллекции.
        * 
        * @param collection - идентификатор коллекции
        * @param stateId - идентификатор состояния
        * @return	- число сохраненных записей (NULL для пустой коллекции)
        */
        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection,
                Varchar2 stateId)
        {
            return this.save(collection, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }


    /**
     * Saves into collectionId with a null-valued state id and seq TRUE, and returns the count from
     * the three-argument form.
     */
    public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId
    ) {
      return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Saves with a null-valued collection id, which passes the NO_STATIC check. The count is
     * dropped.
     */
    public void save() {
      save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * clear() allocates every column table, so a new RowTable starts with no null column fields.
     */
    public RowTable() {
      clear();
    }

    public RowTable(RowTable other) {
      this();
      assign(other);
    }

    /**
     * Replaces each column with a new empty table instead of emptying the existing one. Objects
     * still holding the old column tables keep their contents.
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


  /**
   * Index-by table of whole SystemJobs instances keyed by Number. createValue supplies a new blank
   * instance, and the init overloads build instances from row structures.
   */
  public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, SystemJobs> {
    private static final long serialVersionUID = 1L;

    public Table() {
      super(new IndexByTable.TableTraits(Null.toNumber(), SystemJobs.class));
    }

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

    /**
     * Defaults are a null-valued state id and seq TRUE.
     */
    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
      save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_) {
      save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Saves each existing entry from the first key to the last one into collectionId_. An empty
     * table returns at once. A collection id of 0 is reported with NO_STATIC before any save. Keys
     * in the range without an entry are skipped, so keys 1, 2 and 7 lead to three saves.
     */
    public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
      ru.fentetec.platform.core.runtime.type.Number key_ = new ru.fentetec.platform.core.runtime.type.Number();
      ru.fentetec.platform.core.runtime.type.Number kLast = new ru.fentetec.platform.core.runtime.type.Number();
      key_.assign(first());
      if ( key_.isNull_booleanValue())
        return;
      kLast.assign(last());
      if (collectionId_ != null && collectionId_.eq(0).booleanValue())
          Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "NO_STATIC", "[SYSTEM_JOBS]");
      long ubound_ = kLast.getLongValue();
      for (long lcv_ = key_.getLongValue(); lcv_ <= ubound_; lcv_ += 1L) {
        // key_ is replaced by a new Number for each probe, and that key is then used for the get,
        // set and save of the entry.
        if (exists(key_ = new ru.fentetec.platform.core.runtime.type.Number(lcv_)).booleanValue())
        {
          SystemJobs x = get(key_, true);
          set(key_, x);
          x.setCollectionId(collectionId_);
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
     * Builds instances from the RowTable entries first_..last_, which default to all ID keys. They
     * go into consecutive positions starting at set_, or one past this table's last key, or 1.
     * Every integer in the range is visited. An index without an ID makes SystemJobs.init return
     * early, so the entry at ln is left unfilled while ln still advances. For example, an empty
     * table and rt_ IDs 1..3 give entries 1, 2 and 3.
     */
    public void init(RowTable rt_
      , ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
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
        ln.assign(last().add(1L));
      }
      if (ln.isNull_booleanValue()) {
        ln.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
      }
      if (kFirst.isNull_booleanValue()) {
        kFirst.assign(rt_.ID.first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign(rt_.ID.last());
      }
      if (!rt_.ID.exists(kFirst).booleanValue()) {
        return;
      }
      if (!rt_.ID.exists(kLast).booleanValue()) {
        return;
      }
      // The loop counter is the source index. ln, the target position, advances in step with it on
      // every pass.
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        SystemJobs x = get(ln, true);
        x.init(rt_
          , seq_, new ru.fentetec.platform.core.runtime.type.Number(lcv_));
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
     * Works like the RowTable form but reads Row.Table entries. A null-valued source is ignored,
     * and ln advances only for keys that are present in rt_. Source keys 1, 2 and 5 therefore fill
     * three consecutive positions starting at ln.
     */
    public void init(Row.Table rt_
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
        ln.assign(last().add(1L));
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
          x.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(a))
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

    /**
     * Does the same compacting copy as the Row.Table form, here for a nested table of rows, and
     * also returns at once for a null-valued source.
     */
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
        ln.assign(last().add(1L));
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
          x.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(a))
            , seq_);
          ln.assign(ln.add(1L));
        }
        lcv_ += 1;
      }
    }

    /**
     * Defaults are stat TRUE and seq FALSE, matching SystemJobs.init().
     */
    public void init() {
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
     * Runs init(stat_, seq_) on each existing instance between first_ and last_, which default to
     * this table's first and last keys. Missing keys inside the range are skipped.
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
        kFirst.assign(first());
      }
      if (kLast.isNull_booleanValue()) {
        kLast.assign(last());
      }
      // Without a first key, as when first_ is null and the table has no entries, the method stops
      // here.
      if (kFirst.isNull_booleanValue()) {
        return;
      }
      Long lcv_ = kFirst.getLongValue();
      while (lcv_ <= kLast.getLongValue()) {
        ru.fentetec.platform.core.runtime.type.Number a = new ru.fentetec.platform.core.runtime.type.Number(lcv_);
        if (exists(a).booleanValue()) {
          get(a, true).init(stat_, seq_);
        }
        lcv_ += 1;
      }
    }

  }

  /**
   * Public entry with cascade TRUE and ref FALSE. All the writeAttrs forms end in writeAttrs$.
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


	private void writeAttrs$() { writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) { writeAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { writeAttrs$(p_cascade, p_ref, new Varchar2()); }
	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean ref, Varchar2 listAttributes) { writeAttrs$(cascade, ref, listAttributes); }
	/**
	 * Forwards to Instance.writeAttrs only when cascade is true, with a null p_cascade counting as
	 * true. With cascade FALSE, the call changes nothing in this class.
	 */
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref, Varchar2 listAttributes) {
		// A non-null p_cascade must carry a value, because getValue().booleanValue() is called on
		// it without a null check.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(p_cascade == null? true : p_cascade.getValue().booleanValue());
		if (cascade.getValue()) {
			super.writeAttrs(p_cascade, p_ref, listAttributes);
		}
	}

	/**
	 * The no-argument readAttrs defaults ref to TRUE, while writeAttrs() and the one-argument
	 * readAttrs use FALSE.
	 */
	public void readAttrs() { readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2()); }
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade) { readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { readAttrs$(p_cascade, p_ref, new Varchar2()); }
	private void readAttrs$() { readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2()); }
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) { readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { readAttrs$(p_cascade, p_ref, new Varchar2()); }
	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean ref, Varchar2 listAttributes) { readAttrs$(cascade, ref, listAttributes); }
	/**
	 * Follows the same rule as writeAttrs$: the superclass read happens only when cascade is true
	 * or null.
	 */
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref, Varchar2 p_listAttributes) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(p_cascade == null? true : p_cascade.getValue().booleanValue());
		SystemJobs rec = this;
		
		if (cascade.getValue()) {
			super.readAttrs(p_cascade, p_ref, p_listAttributes);
		}
	}

	
	/**
	 * A reference to a SYSTEM_JOBS object by id. It either points at a stored object, whose
	 * instance is loaded on demand and cached in valueRef$, or it owns a new unsaved instance in
	 * value$ until save() assigns an id. While neither exists, the attribute accessors return
	 * empty wrappers or do nothing.
	 */
	public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
		private static final long serialVersionUID = 1L;
		/**
		 * The only entity class this reference resolves to. Both get$EntityClasses methods return
		 * this array.
		 */
		private static Class<?>[] entityClasses = { SystemJobs.class, };

		/**
		 * A new, not yet saved instance created by newInstance. remove$Value clears it.
		 */
		private SystemJobs value$ = null;
		
		/**
		 * Cached instance loaded by id. get$ExactValueRef reloads it when forced, when it is
		 * missing, or when it is marked for refresh.
		 */
		private SystemJobs valueRef$ = null;
		
		/**
		 * classId$, collectionId$ and stateId$ hold values for a reference that has no id.
		 * getClassId, getCollectionId and getStateId fall back to them in that case.
		 */
		private String classId$ = null;
		
		private Long collectionId$ = null;
		
		private String stateId$ = null;
		
		/**
		 * Defaults to ArchiveCondition.ACTUAL, as every constructor without an explicit condition
		 * does.
		 */
		public Ref() { this(ArchiveCondition.ACTUAL); }
		public Ref(ArchiveCondition p_archiveCondition) { super(p_archiveCondition); }
		public Ref(SystemJobs p_inst) { this(p_inst, ArchiveCondition.ACTUAL); }
		/**
		 * Takes the id from p_inst, and a null instance or identifier leaves the reference empty.
		 * If reading the identifier throws BusinessObjectNotFoundException, the id carried by the
		 * exception is used instead, converted to Long through its string form.
		 */
		public Ref(SystemJobs p_inst, ArchiveCondition p_archiveCondition) {
			super(p_archiveCondition);
			try {
				if (p_inst == null || p_inst.getIdentifier() == null)
					return;
				setId(p_inst.getIdentifier());
			}
			catch (BusinessObjectNotFoundException e) {
				String id = e.getIdentifier().toString(); 
				setId(Long.valueOf(id));
			}
		}
		public Ref(SystemJobs.Ref p_reference) { this(p_reference, ArchiveCondition.ACTUAL); }
		/**
		 * Copies p_reference's id and held values. A new unsaved value is duplicated with copy(),
		 * so the two references stop sharing it, but the cached loaded instance is shared.
		 */
		public Ref(SystemJobs.Ref p_reference, ArchiveCondition p_archiveCondition) {
			super(p_archiveCondition);
			if (p_reference != null) {
				setId(p_reference.getId());
				if (p_reference.get$Value() != null)
					this.value$ = p_reference.get$Value().copy();
				else
					this.value$ = null;
				this.valueRef$ = p_reference.get$ValueRef();
				this.classId$ = p_reference.classId$;
				this.stateId$ = p_reference.stateId$;
				this.collectionId$ = p_reference.collectionId$;
			}
		}
		public Ref(ru.fentetec.platform.core.runtime.type.Number p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(ru.fentetec.platform.core.runtime.type.Number p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		public Ref(Long p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(Long p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		public Ref(BigDecimal p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(BigDecimal p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		
		/**
		 * Pattern for every Ref attribute accessor. With neither an id nor a new value, an empty
		 * wrapper is returned. Otherwise the cached instance answers, and it is loaded first if
		 * needed. On BusinessObjectNotFoundException, shift$ValueClass is called and the accessor
		 * runs again from the start.
		 */
		public Varchar2 getMethodClass() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getMethodClass();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getMethodClass();
			}
		}
		/**
		 * Pattern for every Ref attribute setter. Without an id or a new value the call does
		 * nothing. Otherwise it runs the instance setter, so the 16-character limit of
		 * setMethodClass applies here too.
		 */
		public void setMethodClass(Varchar2 methodClass) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				get$ExactValueRef(false, false).setMethodClass(methodClass);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setMethodClass(methodClass);
			}
		}
	
		/**
		 * Короткое имя
		 */
		public Varchar2 getShortName() {
			// Returns a null-valued Varchar2 for an empty reference, never a Java null.
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getShortName();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getShortName();
			}
		}
		/**
		 * Forwards to the instance setter, so a short name longer than 16 characters throws
		 * ValueErrorException through the reference as well.
		 */
		public void setShortName(Varchar2 shortName) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setShortName(shortName);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setShortName(shortName);
			}
		}
	
		/**
		 * Имя
		 */
		public Varchar2 getName() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getName();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getName();
			}
		}
		/**
		 * The instance setter's 128-character limit applies, and the retry path after a not-found
		 * error calls this setter again with the same value.
		 */
		public void setName(Varchar2 name) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setName(name);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setName(name);
			}
		}
	
		/**
		 * Номер джоба
		 */
		public ru.fentetec.platform.core.runtime.type.Number getJob() {
			// An empty reference yields a null-valued Number rather than a Java null.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getJob();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getJob();
			}
		}
		public void setJob(ru.fentetec.platform.core.runtime.type.Number job) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setJob(job);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setJob(job);
			}
		}
	
		/**
		 * Время первого запуска
		 */
		public ru.fentetec.platform.core.runtime.type.Date getFirstTime() {
			// An empty reference yields a null-valued Date.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getFirstTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFirstTime();
			}
		}
		public void setFirstTime(ru.fentetec.platform.core.runtime.type.Date firstTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFirstTime(firstTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFirstTime(firstTime);
			}
		}
	
		/**
		 * Интервал запуска
		 */
		public Varchar2 getInterval() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getInterval();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getInterval();
			}
		}
		/**
		 * The 2000-character limit of SystemJobs.setInterval applies through the reference.
		 */
		public void setInterval(Varchar2 interval) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setInterval(interval);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setInterval(interval);
			}
		}
	
		/**
		 * Время постановки задания в очередь
		 */
		public ru.fentetec.platform.core.runtime.type.Date getSubmitTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getSubmitTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSubmitTime();
			}
		}
		public void setSubmitTime(ru.fentetec.platform.core.runtime.type.Date submitTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSubmitTime(submitTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSubmitTime(submitTime);
			}
		}
	
		/**
		 * Задание на выполнении
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean isExecute() {
			// An empty reference yields a null-valued Boolean, which callers must not read as
			// false.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				return get$ExactValueRef(false, false).isExecute();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return isExecute();
			}
		}
		/**
		 * Forwards to isExecute, so both names share the empty-reference and retry behaviour.
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean getExecute() {
			return isExecute();
		}
		/**
		 * Passes the wrapper on unchanged. A null-valued flag clears the attribute on the loaded
		 * instance.
		 */
		public void setExecute(ru.fentetec.platform.core.runtime.type.Boolean execute) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setExecute(execute);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setExecute(execute);
			}
		}
	
		/**
		 * Время последнего запуска
		 */
		public ru.fentetec.platform.core.runtime.type.Date getStartTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getStartTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStartTime();
			}
		}
		public void setStartTime(ru.fentetec.platform.core.runtime.type.Date startTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setStartTime(startTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStartTime(startTime);
			}
		}
	
		/**
		 * Время останова задания
		 */
		public ru.fentetec.platform.core.runtime.type.Date getStopTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getStopTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStopTime();
			}
		}
		public void setStopTime(ru.fentetec.platform.core.runtime.type.Date stopTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setStopTime(stopTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStopTime(stopTime);
			}
		}
	
		/**
		 * Обработано записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getTotal() {
			// Like every getter here, this reads the cached instance without forcing a reload
			// unless that instance reports it needs a refresh.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getTotal();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getTotal();
			}
		}
		public void setTotal(ru.fentetec.platform.core.runtime.type.Number total) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setTotal(total);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setTotal(total);
			}
		}
	
		/**
		 * Информация о выполненных операциях
		 */
		public Varchar2 getInfo() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getInfo();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getInfo();
			}
		}
		/**
		 * The 2000-character limit of SystemJobs.setInfo applies through the reference.
		 */
		public void setInfo(Varchar2 info) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setInfo(info);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setInfo(info);
			}
		}
	
		/**
		 * Число успешно завершившихся записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getSuccess() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getSuccess();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSuccess();
			}
		}
		public void setSuccess(ru.fentetec.platform.core.runtime.type.Number success) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSuccess(success);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSuccess(success);
			}
		}
	
		/**
		 * Число упавших записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getFailures() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getFailures();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFailures();
			}
		}
		public void setFailures(ru.fentetec.platform.core.runtime.type.Number failures) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFailures(failures);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFailures(failures);
			}
		}
	
		/**
		 * Пользователь, поставивший задание в очередь
		 */
		public Varchar2 getSubmitUser() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getSubmitUser();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSubmitUser();
			}
		}
		/**
		 * The 128-character limit of SystemJobs.setSubmitUser applies through the reference.
		 */
		public void setSubmitUser(Varchar2 submitUser) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSubmitUser(submitUser);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSubmitUser(submitUser);
			}
		}
	
		/**
		 * Код
		 */
		public Varchar2 getCode() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getCode();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getCode();
			}
		}
		/**
		 * The 2000-character limit of SystemJobs.setCode applies through the reference.
		 */
		public void setCode(Varchar2 code) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setCode(code);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCode(code);
			}
		}
	
		/**
		 * Флаги
		 */
		public ru.fentetec.platform.core.runtime.type.Number getFlags() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getFlags();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFlags();
			}
		}
		public void setFlags(ru.fentetec.platform.core.runtime.type.Number flags) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFlags(flags);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFlags(flags);
			}
		}
	
		/**
		 * Follows the same empty-reference and retry pattern, with a null-valued Number as the
		 * empty result.
		 */
		public ru.fentetec.platform.core.runtime.type.Number getNode() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getNode();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getNode();
			}
		}
		public void setNode(ru.fentetec.platform.core.runtime.type.Number node) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setNode(node);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setNode(node);
			}
		}
	
		public ru.fentetec.platform.core.runtime.type.Number getSrv() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getSrv();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSrv();
			}
		}
		public void setSrv(ru.fentetec.platform.core.runtime.type.Number srv) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSrv(srv);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSrv(srv);
			}
		}
	
		/**
		 * Время выполнения
		 */
		public ru.fentetec.platform.core.runtime.type.Number getActiveTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getActiveTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getActiveTime();
			}
		}
		public void setActiveTime(ru.fentetec.platform.core.runtime.type.Number activeTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setActiveTime(activeTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setActiveTime(activeTime);
			}
		}
	
		/**
		 * Очередь
		 */
		public ru.fentetec.platform.core.runtime.type.Number getQueue() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getQueue();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getQueue();
			}
		}
		public void setQueue(ru.fentetec.platform.core.runtime.type.Number queue) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setQueue(queue);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setQueue(queue);
			}
		}
	
		/**
		 * Состояние выполнения задания
		 */
		public ru.fentetec.platform.core.runtime.type.Number getJobState() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getJobState();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getJobState();
			}
		}

                
        /**
         * Writes through the cached instance, so repeated setter calls on one Ref reuse the same
         * loaded object until it is marked for refresh.
         */
        public void setJobState(ru.fentetec.platform.core.runtime.type.Number jobState) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobState(jobState);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setJobState(jobState);
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Number getJobId() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();

            try {
                return get$ExactValueRef(false, false).getJobId();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getJobId();
            }
        }
            
        public void setJobId(ru.fentetec.platform.core.runtime.type.Number jobId) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobId(jobId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setJobId(jobId);
            }
        }
            
        /**
         * An empty reference yields a null-valued Boolean.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean isBlockInstance() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                return get$ExactValueRef(false, false).isBlockInstance();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return isBlockInstance();
            }
        }
            
        /**
         * Forwards to isBlockInstance.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean getBlockInstance() {
            return isBlockInstance();
        }
            
        /**
         * A null-valued flag clears the attribute on the loaded instance rather than setting
         * false.
         */
        public void setBlockInstance(ru.fentetec.platform.core.runtime.type.Boolean blockInstance) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setBlockInstance(blockInstance);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setBlockInstance(blockInstance);
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Number getRepeatError() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();

            try {
                return get$ExactValueRef(false, false).getRepeatError();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getRepeatError();
            }
        }
            
        public void setRepeatError(ru.fentetec.platform.core.runtime.type.Number repeatError) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setRepeatError(repeatError);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setRepeatError(repeatError);
            }
        }
            
        public Varchar2 getHost() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getHost();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getHost();
            }
        }
            
        /**
         * The 128-character limit of SystemJobs.setHost applies through the reference.
         */
        public void setHost(Varchar2 host) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setHost(host);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setHost(host);
            }
        }
            
        public Varchar2 getJobClass() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getJobClass();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getJobClass();
            }
        }
            
        /**
         * The 128-character limit of SystemJobs.setJobClass applies through the reference.
         */
        public void setJobClass(Varchar2 jobClass) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobClass(jobClass);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setJobClass(jobClass);
            }
        }
            
        public Varchar2 getMask() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getMask();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getMask();
            }
        }
            
        /**
         * The 128-character limit of SystemJobs.setMask applies through the reference. This is the
         * last attribute setter of the Ref.
         */
        public void setMask(Varchar2 mask) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setMask(mask);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setMask(mask);
            }
        }
            
        /**
         * Uses the same conversion as SystemJobs.getJavaName.
         */
        public String getJavaName(String qual) {
        return StringLibrary.makeMemberName(qual, true, false);
    }

        /**
         * A null value clears the id with a null-valued Number. Otherwise, when the reference has
         * an id or a new value, the instance is loaded with force and overwritten through
         * SystemJobs.assign. A not-found instance is passed over without retry, and an empty
         * reference is left as it is.
         */
        public void assign(SystemJobs value) {
            if (value == null) {
                setId(new ru.fentetec.platform.core.runtime.type.Number());
            } else if (id != null || value$ != null) {
                try {
                    get$ExactValueRef(false, true).assign(value);
                } catch (BusinessObjectNotFoundException e) {
                    // Exception ignored
                }
            }
        }

        /**
         * Mirrors the copy constructor, and the id always follows ref. A new value is copied and
         * the cached instance dropped, leaving classId$, stateId$ and collectionId$ as they were.
         * Otherwise the cached instance is shared and the held values are copied. A null ref
         * clears the id.
         */
        public void assign(Ref ref) {
            if (ref == null) {
                setId(Null.toNumber());
            } else {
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

        
        /**
         * Returns a new Ref built by the copy constructor, so an unsaved value is duplicated and a
         * cached instance is shared.
         */
        @Override
        public Ref copy() {
            return new Ref(this);
        }
                
        /**
         * Exposes the unsaved instance to the superclass without copying it.
         */
        @Override
        protected SystemJobs get$Value() {
            return value$;
        }

        private SystemJobs get$ValueRef() {
            return valueRef$;
        }

        /**
         * Returns the cached instance, reloading it through get$ExactInstance when force is true,
         * when nothing is cached, or when the cached one reports isNeedRefresh$. Attribute
         * accessors pass force false to reuse the cache. Lock, delete, state change and version
         * reads pass true to get a freshly loaded instance.
         */
        private SystemJobs get$ExactValueRef(boolean exactly, boolean force) {
            if (force || valueRef$ == null || valueRef$.isNeedRefresh$()) {              
                valueRef$ = get$ExactInstance(SystemJobs.class, exactly);
            }

            return valueRef$;
        }

        /**
         * Calls the inherited shift$ValueClass with SystemJobs.class. Accessors call it before
         * retrying after a not-found error.
         */
        private void shift$ValueClass() {
            shift$ValueClass(SystemJobs.class);
        }

        /**
         * Returns the static entity class array through an unchecked cast.
         */
        public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<? extends T>[] get$EntityClasses(Class<T> entityClass) {
            return (Class<? extends T>[]) entityClasses;
        }
                
        protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<T> get$TargetClass() {
            return (Class<T>) (Class) SystemJobs.class;
        }
                
        /**
         * Static access to the same array, for callers that have no Ref object.
         */
        public static Class<?>[] get$$EntityClasses() {
            return entityClasses;
        }
                
        public SystemJobs get$Instance() {
            return get$Instance(false);
        }

        /**
         * Returns a detached copy made by the copy constructor, so changes to the result do not
         * reach any instance held by the reference. If nothing is found, a blank instance with its
         * class id set from an empty string is returned instead of null.
         */
        public SystemJobs get$Instance(boolean funcInit) {
            SystemJobs obj = get$ExactInstance(SystemJobs.class);
            if (obj == null) {
                obj = new SystemJobs();
                obj.setClassId("");
                return obj;
            } else {
                SystemJobs obj2 = new SystemJobs(obj);
                return obj2;
            }
        }

        /**
         * Clears the local field after the superclass cleanup, so get$Value returns null
         * afterwards.
         */
        @Override
        protected void remove$Value() {
            super.remove$Value();
            value$ = null;
        }

        /**
         * Clears the cached instance after the superclass cleanup, so the next access loads it
         * again.
         */
        @Override
        public void remove$ValueRef() {
            super.remove$ValueRef();
            valueRef$ = null;
        }

                
        /**
         * Obtains a Ref for the given class id through childrenRef$ and starts a new instance on
         * that reference, not on this one.
         */
        public Ref newInstance(Varchar2 classId) {
            Ref ref = childrenRef$(classId, Ref.class);
            return ref.newInstance();
        }

        /**
         * Starts a new unsaved instance. It throws CoreRuntimeException if the reference already
         * has an id, sets the state from initialStateId, runs init() with its defaults, and drops
         * any cached instance. The id stays null until save().
         */
        public Ref newInstance() {
            if (id != null) {
                throw new CoreRuntimeException("Instance already initialized");
            }

            value$ = new SystemJobs();
            value$.setStateId(new Varchar2(value$.initialStateId));
            value$.init();

            remove$ValueRef();
            return this;
        }

        public BusinessDAO getDAO() {
            return DataSourceService.getClassDAO("SYSTEM_JOBS");
        }
                
        /**
         * Ids that are null or 0 are not locked. Otherwise the instance is loaded with force and
         * passed to the DAO with the mode, and a not-found error leads to a retry after
         * shift$ValueClass.
         */
        public void lock$(LockMode mode) {
            if (id == null || id.longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode);
            }
        }
                
        /**
         * Has the same id guard as lock$(mode) and adds a timeout for the DAO.
         */
        public void lock$(LockMode mode, ru.fentetec.platform.core.runtime.type.Number timeout) {
            if (id == null || id.longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, timeout);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, timeout);
            }
        }
                
        /**
         * Has the same id guard and passes the flag on to the DAO.
         */
        public void lock$(LockMode mode, boolean nowait) {
            if (id == null || id.longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, nowait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, nowait);
            }
        }
                
        /**
         * Has the same id guard and passes both the flag and the timeout on.
         */
        public void lock$(LockMode mode, boolean nowait, ru.fentetec.platform.core.runtime.type.Number timeout) {
            if (id == null || id.longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, nowait, timeout);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, nowait, timeout);
            }
        }
                
        /**
         * Loads the instance with force and then marks it as needing a refresh, so the next
         * accessor call, even with force false, loads it once more.
         */
        public void refresh$() {
            if (id == null) return;

            try {
                get$ExactValueRef(false, true).setNeedRefresh$(true);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                refresh$();
            }
        }
                
        /**
         * Only a null id is skipped here, unlike the mode variants, which also skip id 0.
         */
        public void lock$() {
            if (id == null) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$();
            }
        }
                
        /**
         * Deletes the freshly loaded instance through the DAO, then drops the cache and clears the
         * id, so the reference is empty afterwards. A null id does nothing.
         */
        public void delete() {
            if (id == null) return;

            try {
                getDAO().delete(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                delete();
            }

            // Runs after a successful delete and also after the retry path returns.
            remove$ValueRef();
            id = null;
        }
                
        /**
         * Reads from a freshly loaded instance because force is true. An empty reference gives a
         * null-valued Number.
         */
        public ru.fentetec.platform.core.runtime.type.Number getSn(){
            if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
            try {
                return get$ExactValueRef(false, true).getSn();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSn();
            }
        }
                
        /**
         * Follows the same forced-reload rule as getSn.
         */
        public ru.fentetec.platform.core.runtime.type.Number getSu(){
            if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
            try {
                return get$ExactValueRef(false, true).getSu();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSu();
            }
        }

        /**
         * Creates the new instance on this reference and then sets its collection. It throws like
         * newInstance when an id is already present.
         */
        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId) {
            newInstance();
            setCollectionId(collectionId);
            return this;
        }

        /**
         * Works on the reference returned by newInstance(classId), not on this one, and returns
         * that reference.
         */
        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 classId) {
            Ref ref = newInstance(classId);
            ref.setCollectionId(collectionId);
            return ref;
        }

        /**
         * Only a reference with no id and a new value is saved: value$.save$ stores it and its id
         * becomes the reference's id. value$ stays set, so hasNewInstance keeps returning true,
         * while the id check makes later calls do nothing.
         */
        public void save() {
            if (id != null) return;
            if (value$ == null) return;

            value$.save$();
            setId(value$.getId());
        }

        /**
         * True from newInstance until remove$Value or assign(Ref) clears value$, including after
         * save().
         */
        public boolean hasNewInstance() {
            return value$ != null;
        }

        /**
         * Does nothing for a reference that has neither an id nor a new value. Otherwise the
         * loaded instance receives the collection id.
         */
        public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id) {
            if (this.id == null && value$ == null) return;

            try {
                get$ExactValueRef(false, true).setCollectionId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setCollectionId(id);
            }
        }

        /**
         * Needs an id. A reference that holds only a new value ignores the call.
         */
        public void setClassId(Varchar2 classId) {
            if (id == null) return;

            try {
                get$ExactValueRef(false, true).setClassId(classId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setClassId(classId);
            }
        }

        /**
         * Stores the class id that getClassId returns while the reference has no id. A null
         * argument clears it.
         */
        public void setClassId$(Varchar2 classId) {
            classId$ = null;
            if (classId != null) {
                classId$ = classId.getValue();
            }
        }

        /**
         * Stores the state id that getStateId returns while the reference has neither an id nor a
         * new value. A null argument clears it.
         */
        public void setStateId$(Varchar2 stateId) {
            stateId$ = null;
            if (stateId != null) {
                stateId$ = stateId.getValue();
            }
        }

        /**
         * Keeps the held collection id only when the Number fits a long. Other values, and null,
         * clear it.
         */
        public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId) {
            collectionId$ = null;
            if (collectionId != null && collectionId.isLong()) {
                collectionId$ = collectionId.getLongValue();
            }
        }

        /**
         * Without an id and a new value, this returns the held collection id, or a null-valued
         * Number when none is held.
         */
        public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
            if (id == null && value$ == null) {
                if (collectionId$ != null) {
                    return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
                }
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
         * With no id, the held classId$ is returned even if a new value exists. Loading failures
         * of any kind give an empty Varchar2 instead of an exception or a retry.
         */
        @Override
        public Varchar2 getClassId() {
            if (id == null) {
                if (classId$ != null) {
                    return new Varchar2(classId$);
                }
                return new Varchar2();
            }

            try {
                return get$ExactValueRef(false, true).getClassId();
            } catch (Exception e) {
                return new Varchar2();
            }
        }

        /**
         * Reads an attribute by qualifier through valmgr from the exactly typed, freshly loaded
         * instance. Nothing loaded gives an empty Varchar2.
         */
        public Varchar2 get$value(Varchar2 qual) {
            checkRefresh$();
            SystemJobs obj = get$ExactValueRef(true, true);
            if (obj == null) return new Varchar2();

            return valmgr.get$value(obj, qual, getClassId());
        }

        /**
         * With a non-empty class cl, valmgr also receives the instance id as text, cl and
         * SYSTEM_JOBS. Otherwise the call falls back to the one-argument form.
         */
        public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
            if (cl != null && !cl.isNull_booleanValue()) {
                checkRefresh$();
                SystemJobs obj = get$ExactValueRef(true, true);
                if (obj == null) return new Varchar2();

                return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl, "SYSTEM_JOBS");
            }
            return get$value(qual);
        }

        /**
         * A null value becomes a null-valued Varchar2 before valmgr writes it, so the caller's
         * wrapper is never passed on directly.
         */
        public void set$value(Varchar2 qual, Varchar2 value) {
            checkRefresh$();
            Varchar2 val = new Varchar2();
            if (value != null) {
                val.assign(value);
            }
            SystemJobs obj = get$ExactValueRef(true, true);
            if (obj == null) return;

            valmgr.set$value(obj, qual, val, getClassId());
        }

        /**
         * Loads with exactly false here, unlike the two-argument form, before the owning class is
         * resolved. Without cl it falls back to set$value(qual, value).
         */
        public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
            if (cl != null && !cl.isNull_booleanValue()) {
                checkRefresh$();
                Varchar2 val = new Varchar2();
                if (value != null) {
                    val.assign(value);
                }
                SystemJobs obj = get$ExactValueRef(false, true);
                if (obj == null) return;

                // resolve the qualifier to the class that actually owns the attribute
                Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl,
                        "SYSTEM_JOBS"));
                Object obj2 = valmgr.getObject(obj.getId().toVarchar2(), res);
                valmgr.set$value(obj2, qual, val, getClassId());
                return;
            }
            set$value(qual, value);
        }

        /**
         * Without an id and a new value, this returns the held state id, or a null-valued
         * Varchar2.
         */
        public Varchar2 getStateId() {
            if (id == null && value$ == null) {
                if (stateId$ != null) {
                    return new Varchar2(stateId$);
                }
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
         * Does nothing for an empty reference. Otherwise the state id is set on the freshly loaded
         * instance.
         */
        public void setStateId(Varchar2 id) {
            if (this.id == null && value$ == null) return;

            try {
                get$ExactValueRef(false, true).setStateId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setStateId(id);
            }
        }

        /**
         * Saves a pending new instance first, so the state change acts on a stored object with an
         * id, and then calls changeState on the freshly loaded instance. A not-found error leads
         * to shift$ValueClass and a retry of the same steps. An empty reference gives a
         * null-valued Boolean.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState);
            }
        }

        /**
         * Follows the same sequence and also passes the method name.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName);
            }
        }

        /**
         * Follows the same sequence with the method name and class id.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
                Varchar2 classId) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId);
            }
        }

        /**
         * Follows the same sequence and also passes the access-check flag.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
                Varchar2 classId, ru.fentetec.platform.core.runtime.type.Boolean checkAccess) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId, checkAccess);
            }
        }

        /**
         * Index-by table of references keyed by Number. createValue supplies an empty Ref.
         */
        public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
            private static final long serialVersionUID = 1L;

            public Table() {
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
            }

            /**
             * Lets callers supply their own traits instead of the default Number-keyed ones.
             */
            public Table(IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> traits) {
                super(traits);
            }

            @Override
            protected Ref createValue() {
                return new Ref();
            }

            /**
             * Builds a table with the default traits and then copies table's entries in with
             * assign.
             */
            public Table(Table table) {
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
                assign(table);
            }

            @Override
            public Table copy() {
                return new Table(this);
            }
        }

        public static class NestedTable  
                extends NestedTableOfRef<Ref> 
        {

            private static final long serialVersionUID = 1L;

            /**
             * Descriptor subclass of NestedTableDescriptor for this collection. newNestedTable and
             * returnedClass must name the same NestedTable type.
             */
            public static class Descriptor extends NestedTableDescriptor {

                @Override
                protected NestedTable newNestedTable() {
                    return new NestedTable();
                }

                public Class<NestedTable> returnedClass() {
                    return NestedTable.class;
                }

            }

            /**
             * Starts empty, and elements are created through createValue as empty Refs.
             */
            public NestedTable() {
            }

            /**
             * Fills the new table from table through assign.
             */
            public NestedTable(NestedTable table)   {
                assign(table);
            }
                    
            @Override
            protected Ref createValue() {
                return new Ref();
            }
                   
            @Override
            public NestedTable copy()     {
                return new NestedTable(this);
            }

            /**
             * Returns the class that bindType callers associate with this collection.
             */
            public static Class<?> bindType() {
                return NestedTable.class;
            }

            /**
             * Delegates unchanged to the inherited get.
             */
            @Override
            public Ref get(ru.fentetec.platform.core.runtime.type.Number index)
            {
                return super.get(index);
            }
        }
	}

}
