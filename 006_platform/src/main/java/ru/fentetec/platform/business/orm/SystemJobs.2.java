package ru.fentetec.platform.business.orm;
import java.math.BigDecimal;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Persistent record of the SYSTEM_JOBS class. Own attributes are kept as plain Java values, with
 * null meaning SQL NULL. Getters and setters convert to and from the platform types.
 */
public class SystemJobs extends Instance
{
  public BigDecimal total;
  /**
   * Length limits in Java chars, enforced by the string setters. The same check pattern guards
   * submitUser, code, host, jobClass and mask.
   */
  private static final int member_max_len$info=2000;
  public String info;
  public BigDecimal success;
  public BigDecimal failures;
  private static final int member_max_len$submit_user=128;
  public String submitUser;
  private static final int member_max_len$code=2000;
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
  private static final int member_max_len$host=128;
  public String host;
  private static final int member_max_len$job_class=128;
  public String jobClass;
  private static final int member_max_len$mask=128;
  public String mask;
  
  /**
   * Every getter and setter first calls checkRefresh$ before touching the field. A null argument
   * and an argument holding SQL NULL both store null.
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
  /**
   * Each call wraps the current value in a new Varchar2. Changing the returned object does not
   * change the field; use setInfo for that.
   */
  public Varchar2 getInfo() {
    this.checkRefresh$();
    return new Varchar2(this.info);
  }
  /**
   * The length is measured in Java chars against member_max_len$info. 2000 chars pass; 2001 throw
   * ValueErrorException and leave the field unchanged.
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
  public ru.fentetec.platform.core.runtime.type.Boolean isBlockInstance() {
    this.checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Boolean(this.blockInstance);
  }
  /**
   * Alias of isBlockInstance, so both getter names return the same value.
   */
  public ru.fentetec.platform.core.runtime.type.Boolean getBlockInstance() {
    return isBlockInstance();
  }

  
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
   * Limit is member_max_len$host: 128 chars pass, 129 throw and keep the old value.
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

  public String getJavaName(final String qual) {
    return StringLibrary.makeMemberName(qual,true,false);
  }

  public BusinessDAO getDAO() {
    // The DAO is looked up by class name on every call. All lock$, refresh$ and delete calls go
    // through it.
    return DataSourceService.getClassDAO("SYSTEM_JOBS");
  }

  /** функции над объектом */

  /* Блокировать экземпляр в БД */
  public void lock$(final LockMode mode) {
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
    getDAO().refresh(this);
  }
  /* Заблокировать экземпляр */
  public void lock$() {
    getDAO().lock(this);
  }
  /* Удалить экземпляр */
  public void delete() {
    // An instance with no id was never stored, so there is nothing to delete and the call returns
    // without error.
    if(getId().isNull_booleanValue()) return;
    SystemJobs dbInst= this;
    // Для структуры удаляемый экземпляр получаем по ссылке
    if (isStructure$()) {
        // The DAO deletes the instance found by id, not this structure copy.
        SystemJobs.Ref ref=new SystemJobs.Ref(getId());
        dbInst = (SystemJobs) ref.get$ExactInstance();
    }
    getDAO().delete(dbInst);
  }

  //*********************************************************************************************************//
  // методы init/copy/compareTo/assign
  //*********************************************************************************************************//
  public void init(SystemJobs obj)
  {
    if (obj == null) return;
    obj.copy(this);
  }
  @Override
  public SystemJobs copy()
  {
    SystemJobs cls = new SystemJobs();
    return copy(cls);
  }
  /**
   * Fills cls from this through cls's setters: own and listed inherited attributes first, then
   * super.copy. The same cls is returned.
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
  public ru.fentetec.platform.core.runtime.type.Number compareTo(SystemJobs cls) {
    return compareTo(cls,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,null);
  }
  public ru.fentetec.platform.core.runtime.type.Number compareTo(SystemJobs cls,ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    return compareTo(cls,seq_,null);
  }
  /**
   * This is an equality test, not an ordering. It returns 0 only when every attribute here
   * compares equal, and every inherited attribute too unless cascade_ is false. A null cls or the
   * first difference gives 1. A null seq_ or cascade_ counts as true.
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
    // With cascade false, the comparison stops at this class's attributes and skips
    // super.compareTo.
    if(cascade.booleanValue())
      if (!super.compareTo(cls).eq(0).booleanValue())
        return f;
    return new ru.fentetec.platform.core.runtime.type.Number(0L);
  }

  public void assign(SystemJobs cls)
    { assign(cls,true); }

  /**
   * Copies every attribute of cls into this through the setters, so the length limits apply. A
   * too-long string stops the copy part way, with the earlier attributes already replaced. A null
   * cls assigns from a fresh SystemJobs. With funcAttrs false, only the attribute copy and
   * super.assign run.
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

    // When this instance is not already a structure, it is marked as one only for the attribute
    // write below. The finally block restores the flag even if writeAttrs$ throws, so a failure
    // cannot leave it marked.
    boolean notStructure = !isStructure$();
    try{
      if (notStructure) setStructure$(true);
      // The direction depends on which side is a structure. A non-structure writes its attributes.
      // A structure reads them only when the source is not a structure. When both are structures,
      // neither call runs.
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
   * Resolves the reference to its exact SystemJobs instance and assigns from it with funcAttrs
   * true.
   */
  public void assign(final SystemJobs.Ref obj)
    { assign((SystemJobs) obj.get$ExactInstance(SystemJobs.class)); }

  /** ЛОГИ */
  /* Запись в лог изменений: вызывает arch_error() */
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES,final ru.fentetec.platform.core.runtime.type.Date audit_date,final Varchar2 audit_user) {
    arch_error();
  }
  /**
   * The shorter overloads only fill in defaults and pass through to the full one. A missing
   * audit_user becomes a new Varchar2.
   */
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES,final ru.fentetec.platform.core.runtime.type.Date audit_date) {
    log_vals$(obj,A_AUDIT_FIELDS,A_VALUES,D_VALUES,audit_date,new Varchar2());
  }
  public static void log_vals$(final Ref obj,final Varchar2 A_AUDIT_FIELDS,final Varchar2 A_VALUES,final Varchar2 D_VALUES) {
    // A missing audit_date becomes a new Date, and audit_user a new Varchar2.
    log_vals$(obj,A_AUDIT_FIELDS,A_VALUES,D_VALUES,new ru.fentetec.platform.core.runtime.type.Date(),new Varchar2());
  }
  
  public static void log_vals$(final ru.fentetec.platform.core.packages.constant.archive_rec_t r){
    arch_error();
  }
    
  /* Удаление записей из лога изменений: вызывает arch_error() */
  public static void del_vals$(final Ref obj,final Varchar2 audit_user, final ru.fentetec.platform.core.runtime.type.Date low_time, final ru.fentetec.platform.core.runtime.type.Date high_time) {
    arch_error();
  }
}
