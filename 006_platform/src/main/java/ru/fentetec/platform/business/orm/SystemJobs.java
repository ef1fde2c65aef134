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

/**
 * Entity for the table "Z#SYSTEM_JOBS". Fields hold plain Java values, with null for an unset
 * column; the typed getters and setters convert between these and the runtime types.
 */
public class SystemJobs
  extends Instance {
  private static final long serialVersionUID = 1L;
  private boolean fromRef;
  /**
   * Static, so setBeforeTriggers on any instance replaces the triggers seen by every SystemJobs
   * object.
   */
  private static Collection<Class<? extends BusinessPackage>> beforeTriggers;
  public String methodClass;
  public String shortName;
  public String name;
  public BigDecimal job;
  public Date firstTime;
  public String interval;
  public Date submitTime;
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

  protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
    return beforeTriggers;
  }

  protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
    beforeTriggers = triggers;
  }

  public SystemJobs() {
    initConstructor$();
  }

  /**
   * Shared by every constructor. The version column is named sn, and the object starts with no
   * state.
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

  public SystemJobs(SystemJobs from) {
    initConstructor$();
    // Setup runs first so that copy writes over the defaults instead of being overwritten by them.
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

  private static String get$$TableName() {
    return "\"Z#SYSTEM_JOBS\"";
  }

  static List<String> get$$TableNames() {
    // A new list on each call, so a caller may change it without affecting others.
    List<String> tableNames = new ArrayList<String>();
    tableNames.add(get$$TableName());
    return tableNames;
  }

  public List<String> get$TableNames() {
    return get$$TableNames();
  }

  @Override
  public void isDirtyCheck$() {
    super.isDirtyCheck$();
  }

  @Override
  public Long getSumSN$() {
    // A null sn counts as 0 instead of making the sum null; for example sn 5 over a parent sum of
    // 3 gives 8.
    return (getSn().isNull_booleanValue() ? 0L : getSn().getLongValue()) + super.getSumSN$();
  }

  public void init(RowTable rt) {
    init(rt, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
  }

  public void init(RowTable rt, ru.fentetec.platform.core.runtime.type.Boolean first_) {
    init(rt, first_, Null.toNumber());
  }

  /**
   * Loads this object from one index of a column-wise RowTable, column by column.
   */
  public void init(RowTable rt, ru.fentetec.platform.core.runtime.type.Boolean first_, ru.fentetec.platform.core.runtime.type.Number index_) {
    // A null or null-valued flag is treated as TRUE.
    if (first_ == null || first_.isNull_booleanValue()) {
      first_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
    }
    ru.fentetec.platform.core.runtime.type.Number index = index_;
    // A null index becomes a new null-valued Number, so the next check falls through to the last
    // ID.
    if (index == null) {
      index = new ru.fentetec.platform.core.runtime.type.Number();
    }
    // the flag is evaluated but not otherwise used
    first_.booleanValue();
    if (index.isNull_booleanValue()) {
      // With no index given, the last ID in the table is used. index_ is the same object as index
      // here, so a caller's null-valued Number also receives that ID.
      index.assign((ru.fentetec.platform.core.runtime.type.Number)rt.ID.last());
    }
    // An index with no ID entry returns at once and leaves every field of this object as it was.
    if (!rt.ID.exists(index).booleanValue()) {
      return;
    }
    // Each column absent at the index yields an empty typed value, which the setter turns into
    // null, so that field is cleared rather than kept.
    setId(rt.ID.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setClassId(rt.CLASS_ID.exists(index).booleanValue() ? (Varchar2)rt.CLASS_ID.get(index) : new Varchar2());
    setStateId(rt.STATE_ID.exists(index).booleanValue() ? (Varchar2)rt.STATE_ID.get(index) : new Varchar2());
    setCollectionId(rt.COLLECTION_ID.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setMethodClass(rt.C_METHOD_CLASS.exists(index).booleanValue() ? (Varchar2)rt.C_METHOD_CLASS.get(index) : new Varchar2());
    setShortName(rt.C_SHORT_NAME.exists(index).booleanValue() ? (Varchar2)rt.C_SHORT_NAME.get(index) : new Varchar2());
    setName(rt.C_NAME.exists(index).booleanValue() ? (Varchar2)rt.C_NAME.get(index) : new Varchar2());
    setJob(rt.C_JOB.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_JOB.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setFirstTime(rt.C_FIRST_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date)rt.C_FIRST_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setInterval(rt.C_INTERVAL.exists(index).booleanValue() ? (Varchar2)rt.C_INTERVAL.get(index) : new Varchar2());
    setSubmitTime(rt.C_SUBMIT_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date)rt.C_SUBMIT_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    // The flag is held as a character in the row table and converted with rtl.char_bool before it
    // is stored.
    setExecute(rt.C_EXECUTE.exists(index).booleanValue() ? rtl.char_bool((Varchar2)rt.C_EXECUTE.get(index)) : new ru.fentetec.platform.core.runtime.type.Boolean());
    setStartTime(rt.C_START_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date)rt.C_START_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setStopTime(rt.C_STOP_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Date)rt.C_STOP_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Date());
    setTotal(rt.C_TOTAL.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_TOTAL.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setInfo(rt.C_INFO.exists(index).booleanValue() ? (Varchar2)rt.C_INFO.get(index) : new Varchar2());
    setSuccess(rt.C_SUCCESS.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_SUCCESS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setFailures(rt.C_FAILURES.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_FAILURES.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setSubmitUser(rt.C_SUBMIT_USER.exists(index).booleanValue() ? (Varchar2)rt.C_SUBMIT_USER.get(index) : new Varchar2());
    setCode(rt.C_CODE.exists(index).booleanValue() ? (Varchar2)rt.C_CODE.get(index) : new Varchar2());
    setFlags(rt.C_FLAGS.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_FLAGS.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setNode(rt.C_NODE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_NODE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setSrv(rt.C_SRV.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_SRV.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setActiveTime(rt.C_ACTIVE_TIME.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_ACTIVE_TIME.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setQueue(rt.C_QUEUE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_QUEUE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setJobState(rt.C_JOB_STATE.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_JOB_STATE.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setJobId(rt.C_JOB_ID.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_JOB_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setBlockInstance(rt.C_BLOCK_INSTANCE.exists(index).booleanValue() ? rtl.char_bool((Varchar2)rt.C_BLOCK_INSTANCE.get(index)) : new ru.fentetec.platform.core.runtime.type.Boolean());
    setRepeatError(rt.C_REPEAT_ERROR.exists(index).booleanValue() ? (ru.fentetec.platform.core.runtime.type.Number)rt.C_REPEAT_ERROR.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
    setHost(rt.C_HOST.exists(index).booleanValue() ? (Varchar2)rt.C_HOST.get(index) : new Varchar2());
    setJobClass(rt.C_JOB_CLASS.exists(index).booleanValue() ? (Varchar2)rt.C_JOB_CLASS.get(index) : new Varchar2());
    setMask(rt.C_MASK.exists(index).booleanValue() ? (Varchar2)rt.C_MASK.get(index) : new Varchar2());
  }

  public void init(Row row) {
    init(row, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
  }

  /**
   * Copies every column with no existence checks, so a null or null-valued column in the row
   * clears the matching field.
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
    // Same character-to-boolean conversion as in the RowTable load; blockInstance below is handled
    // the same way.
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

  @Override
  public boolean isEmptyComponent$() {
    // Empty only when every own field is null and the parent also reports empty; the first field
    // that is set returns false.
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

  public Varchar2 getMethodClass() {
    // checkRefresh$ runs before every read and every write of a field.
    checkRefresh$();
    // Each call returns a new wrapper around the stored string, so changing the wrapper does not
    // change this object.
    return new Varchar2(methodClass);
  }

  /**
   * Null or null-valued input clears the field. A value longer than 16 characters throws
   * ValueErrorException and leaves the old value in place.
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

  public void setShortName(Varchar2 shortName_) {
    // Same rules as methodClass, with a limit of 16 characters.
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

  public void setName(Varchar2 name_) {
    // Same rules as methodClass, with a limit of 128 characters.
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

  public ru.fentetec.platform.core.runtime.type.Number getJob() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(job);
  }

  public void setJob(ru.fentetec.platform.core.runtime.type.Number job_) {
    checkRefresh$();
    // Numbers are stored as BigDecimal with no length or range check, unlike the string setters;
    // null or null-valued input clears the field.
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

  public void setInterval(Varchar2 interval_) {
    // Same rules as methodClass, with a limit of 2000 characters.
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

  public ru.fentetec.platform.core.runtime.type.Boolean isExecute() {
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Boolean(execute);
  }

  public ru.fentetec.platform.core.runtime.type.Boolean getExecute() {
    // Delegates so the refresh check runs once, inside isExecute.
    return isExecute();
  }

  public void setExecute(ru.fentetec.platform.core.runtime.type.Boolean execute_) {
    checkRefresh$();
    // Null or null-valued input clears the flag; otherwise the plain Boolean value is kept.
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

}
