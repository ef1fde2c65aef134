/*
 * Runs one scheduled job on its own non-daemon thread and records the outcome in the shared
 * JobInfo. run() sets up the operation and session contexts for this thread, optionally locks the
 * job row, checks the job, authenticates the submitting user, commits, and then calls runJob.
 * runJob reloads the job row and re-checks locks and queue state. It then executes either the
 * stored PL/PLUS text through DynamicPLP or a metamodel method through runMethod, committing on
 * success and rolling back on failure. The contexts must exist before any DAO or session call. The
 * outer finally revokes the context and moves the job from JobScheduler.runningJobs to
 * finishedJobs.
 */
package ru.fentetec.platform.job;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.exception.ExceptionUtils;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.job.exception.JobRunnerException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Each instance runs a single job once, so a new runner is needed for every run.
 */
public class JobRunner extends Thread {
  private static ILogger log = Logger.getLogger(JobRunner.class);

  /**
   * Module names passed to setmodule: the first while the job body runs, the second once runJob
   * ends.
   */
  private static final Varchar2 MODULE_EXECUTE = new Varchar2("Job.Runner");
  private static final Varchar2 MODULE_UNKNOWN = new Varchar2("Job.Unknown");

  private SystemJobs job;
  private JobInfo jobInfo;
  /**
   * Chooses the PL/PLUS text path over the metamodel method path in both run() and runJob.
   */
  private boolean textJob;
  private DynamicPLPImpl dynamicPLP;
  /**
   * Local result that run() writes into jobInfo in its final block.
   */
  private int status;

  public JobRunner(SystemJobs job, JobInfo jobInfo, DynamicPLPImpl dynamicPLP) {
    this.job = job;
    this.jobInfo = jobInfo;
    this.dynamicPLP = dynamicPLP;
    this.textJob = job instanceof TextJobs;

    // The job id in the thread name is extended with session details by runJob.
    setName(JobRunner.class.getSimpleName() + ":job=" + job.getId().getValue().longValue());
    // Non-daemon, so a running job keeps the JVM alive until it finishes.
    setDaemon(false);
  }

  @Override
  public void run() {
    status = JobInfo.JOB_STARTED;
    if (log.isDebugEnabled()) {
      log.debug("start job: [" + job.getShortName() + "]");
    }
    try {
      // An interrupt during this pause lands in the outer catch and marks the job failed.
      Thread.sleep(1000l);
      Logger.getTCS().push("job=" + job.getId().getValue().longValue());
      Varchar2 userName = new Varchar2(getUserName());

      // A missing user name stops the job before any context is set up, and the outer catch stores
      // the message as the last error.
      if (userName.isNull_booleanValue()) {
        throw new JobRunnerException("Пользователь не определён");
      }

      // Instantiating operation context for access to the DAO in another thread
      OperationContext.establish(BusinessDAO.get());
      // The session context comes from the backend map in jobInfo and must be set before any
      // SessionContext.get() call below.
      SessionContext.establishLocal(jobInfo.getMapBackend());

      // With a block-instance job the row lock is taken before checkJob, in nowait mode, so a lock
      // already held by another run makes the run fail here.
      if (job.isBlockInstance().booleanValue()) {
        if (log.isDebugEnabled()) {
          log.debug("Put physical lock.");
        }
        job.lock$(LockMode.UPGRADE_NOWAIT, true);
        if (log.isDebugEnabled()) {
          log.debug("Physical lock success.");
        }
      }

      CheckJobRunService.get().checkJob(job);

      // Authenticate the user if the session is not yet authenticated
      if (!SessionContext.get().isAuthenticated()) {
        User user = UserDataAccess.getInstance().getUser(userName.getValue());
        if (user == null) {
          throw new JobRunnerException(String.format("Пользователь %s не найден", userName.getValue()));
        }
        try {
          SessionContext.get().authenticate(user.getOsUser(), user.getOsDomain(),
                  ContainerBootstrap.getFullHostName(), true);
          Properties properties = new Properties();
          // Tagging the registered session with the job id ties the database session to this job.
          properties.setProperty("JOB", job.getId().toString());
          SessionContext.get().registerSession(false, properties);
        } catch (Throwable e) {
          throw new JobRunnerException(String.format("Ошибка при инициализации пользователя %s: %s",
                  userName.getValue(), e.getMessage()), e);
        }
      }

      // The main finally below covers only the job body, so this try makes sure the session is
      // logged out if the commit, relock or start event fails.
      try {
      commitTransaction();

      if (job.isBlockInstance().booleanValue()) {
        if (log.isDebugEnabled()) {
          log.debug("Put physical lock.");
        }
        // The commit above ended the transaction that held the row lock taken earlier, so the
        // lock is taken again before the job body runs.
        job.lock$(LockMode.UPGRADE_NOWAIT, true);
        if (log.isDebugEnabled()) {
          log.debug("Physical lock success.");
        }
      }

      // Flags 1 and 3 send a start event. Flags 2 and 3 send a finish event after the run. So 3
      // sends both.
      if (job.getFlags().eq(1).booleanValue() || job.getFlags().eq(3).booleanValue()) {
        rtl.send_events(ru.fentetec.platform.core.runtime.type.Number.minus(1), new Varchar2("Запущено задание: " + job.getName()), userName);
      }
      } catch (Throwable e) {
        try {
          SessionContext.get().logout();
        } catch (Throwable t) {
          log.error("Logout error: ", t);
        }
        throw e;
      }
      try {
        // Stays null for text jobs; runJob reads it only on the method path.
        MetaMethod jobMethod = null;
        if (textJob) {
          // A text job runs only when its status is VALID, in any letter case; anything else fails
          // the run.
          if (!"VALID".equalsIgnoreCase(((TextJobs) job).getStatus().getValue())) {
            throw new JobRunnerException("Операция содержит ошибки...");
          }
        } else {
          jobMethod = MetamodelDataAccess.getInstance()
                  .getMethodByShortName(job.getShortName().getValue(), job.getMethodClass().getValue());
          if (jobMethod == null) {
            throw new JobRunnerException("Не найдена операция: " + job.getShortName().getValue());
          }
        }
        runJob(jobMethod);
        status=JobInfo.JOB_FINISHED;
        jobInfo.setLastErr("");
      } catch (CloseSessionException | BadSessionException e) {
        jobInfo.setActiveTime(Null.toDate());
        throw e;
      } finally {
        // Clears the active time once it is not later than now or the job was interrupted.
        if (jobInfo.getActiveTime().le(standard.sysdate()).booleanValue() || jobInfo.isInterrupted()) {
          jobInfo.setActiveTime(Null.toDate());
        }
        // Being in a finally block, the finish event is sent even when the job failed.
        if (job.getFlags().eq(2).booleanValue() || job.getFlags().eq(3).booleanValue()) {
          rtl.send_events(ru.fentetec.platform.core.runtime.type.Number.minus(1), new Varchar2("Выполнено задание: " + job.getName()), getUserName());
        }
        try {
          SessionContext.get().logout();
        } catch (Throwable t) {
          log.error("Logout error: ", t);
        }
        if (log.isDebugEnabled()) {
          log.debug("Operation worked successfully");
        }
      }
    } catch (Throwable t) {
      if (log.isDebugEnabled()) {
        log.debug("Operation worked unsuccessfully");
      }
      status=JobInfo.JOB_FAILED;
      log.error("Job run error: ", t);
      // Picks the last error text. An empty message with a cause walks the cause chain. A null
      // message takes the cause's message. Otherwise the job's own message is used, or a generic
      // text with the stack trace.
      if (t.getMessage() != null && t.getMessage().isEmpty() &&  t.getCause() != null) {
        jobInfo.setLastErr(getMessCause(t.getCause()));
      } else if (t.getMessage() == null && t.getCause() != null && t.getCause().getMessage() != null) {
        jobInfo.setLastErr(t.getCause().getMessage());
      } else if (t.getMessage() != null) {
        jobInfo.setLastErr(t.getMessage());
      } else {
        String lasterror = "Произошла ошибка при выполнении задания по расписанию.";
        String trace = ExceptionUtils.getStackTrace(t);
        if (trace != null) {
          jobInfo.setLastErr(lasterror + " " + trace);
          log.error(lasterror, t);
        } else {
          jobInfo.setLastErr(lasterror);
          log.error(lasterror, t);
        }
      }
    } finally {

      try {
        OperationContext.revoke();
      } catch (Throwable t) {
        log.error("Revoke context error: ", t);
      }
      // Status is 1 while running, 3 on success and 2 on failure. This write replaces the 3 set in
      // runJob.
      jobInfo.setStatus(status);
      Logger.getTCS().clear();
      // finishedJobs is keyed by the job, while runningJobs is keyed by this thread's id.
      JobScheduler.finishedJobs.put(job, jobInfo);
      JobScheduler.runningJobs.remove(Long.valueOf(getId()));
    }
  }

  /**
   * Descends through causes while the message is null or empty. For example, A("") caused by
   * B(null) caused by C("x") gives "x". With no usable message at any level, the default text is
   * returned.
   */
  private String getMessCause(Throwable t) {
    if (t != null && (t.getMessage() == null || t.getMessage().isEmpty()) && t.getCause()!= null) {
      return getMessCause(t.getCause());
    }
    return t!= null && t.getMessage() != null && !t.getMessage().isEmpty() ? t.getMessage() : "Неопределенная ошибка";
  }

  private void runJob(MetaMethod jobMethod) throws Throwable {
    // The action is "Job.Runner.TEXT_JOBS.<id>" for text jobs and "Job.Runner.<id>" otherwise.
    Packages.nav().setmodule(MODULE_EXECUTE, MODULE_EXECUTE.concat("." + (textJob ? "TEXT_JOBS." + job.getId() : job.getId())));
    // The attribute stays "0" while the job body runs and is reset to null in the outer finally.
    OperationContext.get().setAttribute("BG_JOB_ID", "0");
    try {
      Connection connection = OperationContext.get().getCurrentConnection();
      AppAdm adm = ConnectionService.getAppAdm(connection);
      // The database session id and client SID are added to both the thread name and the log
      // context to trace the run.
      Long sessionId = adm == null ? null : adm.getSessionId();
      String jobInfoLog = "session=[" + sessionId + "],sid=" + connection.getClientInfo("CLIENTCONTEXT.SID");
      setName(getName() + "," + jobInfoLog);
      Logger.getTCS().push(jobInfoLog);
      // A fresh copy of the job row is loaded so the checks below compare it with the copy the
      // scheduler handed in.
      SystemJobs newJob = OperationContext.get().getDAO().load(SystemJobs.class, job.getId().getValue().longValue());
      if (newJob == null) {
        throw new JobRunnerException("Не найдено задание по расписанию: " + job.getShortName().getValue());
      }
      if (job.isBlockInstance().booleanValue()) {
        if (log.isDebugEnabled()) {
          log.debug("Put physical lock.");
        }
        // The lock is taken on the reloaded copy, in the transaction that runs the job body.
        newJob.lock$(LockMode.UPGRADE_NOWAIT, true);
        if (log.isDebugEnabled()) {
          log.debug("Physical lock success.");
        }
      }

      if (log.isDebugEnabled()) {
        log.debug("Put form lock.");
      }
      try {
        LockManager.getService().checkLock(newJob.getId().toVarchar2(), newJob.getClassId());
      } catch (ApplicationErrorException e) {
        // Only an info error whose text contains CHECK_OBJECT leads to a lock request; any other
        // lock error is rethrown.
        if (!e.equalsTo(message.INFO_ERROR_NUMBER) || e.getMessage() == null || e.getMessage().indexOf("CHECK_OBJECT") == -1) {
          throw e;
        }

        Varchar2 msg = Null.toVarchar2();
        // The lock label reads "JOB(<id>): <class>.<short name>", or "JOB(<id>): TEXT_JOBS.<id>"
        // for text jobs. A non-null reply means the lock was refused, and that text becomes the
        // error.
        msg.assign(LockManager.getService().request_lock(newJob.getId().toVarchar2(), newJob.getClassId(),
                new Varchar2("JOB(").concat(newJob.getId()).concat("): ")
                        .concat(textJob ? new Varchar2("TEXT_JOBS") : newJob.getMethodClass()).concat(".")
                        .concat(textJob ? newJob.getId().toVarchar2() : newJob.getShortName())));
        if (!msg.isNull_booleanValue()) {
          throw new JobRunnerException(msg.getValue());
        }
      }

      // The job counts as restated only when its state or sum differs and its job id also changed.
      // A changed state with the same job id lets the run continue.
      if ((job.getJobState().getIntValue() != newJob.getJobState().getIntValue() || newJob == null
              || job.getSumSN$().intValue() != newJob.getSumSN$().intValue())
              && !job.getJobId().eq(newJob.getJobId()).booleanValue()) {
        jobInfo.setRestatement(true);
        // A non-null job id on the fresh row means the job was queued again; a null id means it
        // was removed.
        if (!newJob.getJobId().isNull_booleanValue()) {
          throw new Exception("Задание было перепоставлено или удалено из очереди");
        }

        throw new Exception("Задание было удалено из очереди");
      }
      if (log.isDebugEnabled()) {
        log.debug("Form lock success.");
      }

      try {
        OperationContext.get().getObjectLockManager().enterFormExecuteValidate();
        if (textJob) {
          // The short PL/PLUS column is read first, with the large column as fallback.
          String plplus = ((TextJobs) job).getPlplus().getValue();
          if (plplus == null || plplus.isEmpty()) {
            plplus = ((TextJobs) job).getPlplusBig().getValue();
          }

          String params = "";
          if (plplus == null || plplus.isEmpty()) {
            throw new Exception("В задании отсутствует PL/PLUS код");
          }

          // Placeholders are matched in any letter case. {:CODE} becomes PARAM(1), filled by the
          // job code, and {:THIS} becomes PARAM(2), filled by the job id.
          if (plplus != null && plplus.length() > 0 && plplus.toUpperCase().indexOf("{:CODE}") > -1) {
            plplus = plplus.replaceAll("\\{\\:[Cc][Oo][Dd][Ee]\\}", "PARAM(1)");
            params = params + job.getCode();
          }

          // The comma is always added so the id stays in second place. Both placeholders give
          // "code,id", only {:THIS} gives ",id", and neither gives ",".
          params = params + ",";
          if (plplus != null && plplus.length() > 0 && plplus.toUpperCase().indexOf("{:THIS}") > -1) {
            plplus = plplus.replaceAll("\\{\\:[Tt][Hh][Ii][Ss]\\}", "PARAM(2)");
            params = params + job.getId();
          }

          // The text is compiled in mode 'J'. A null result skips execution without an error, and
          // the job is still marked finished.
          DynamicPLP d_plp = dynamicPLP.get_dplp(new Varchar2(plplus), 'J');
          if (d_plp != null) {
            d_plp.EXECUTE(new Varchar2(params), new Varchar2(","));
          }
        } else {
          runMethod(jobMethod);
        }

        // Set before the commit; run() later writes its own status over it.
        jobInfo.setStatus(JobInfo.JOB_FINISHED);
        commitTransaction();
      } catch (Throwable t) {
        // Any failure in the job body rolls back. Only a full success reaches the commit above.
        rollbackTransaction();
        throw t;
      } finally {
        // This is always paired with the enter call above, and the locks are cleared even
        // when the job failed.
        OperationContext.get().getObjectLockManager().leaveFormExecuteValidate();
        if (log.isDebugEnabled()) {
          log.debug("JobRunner: clearLocks");
        }

        clearLocks();
      }
    } finally {
      // Resets the job attribute and module even on failure. A setmodule error here is ignored so
      // it cannot hide the job's result.
      OperationContext.get().setAttribute("BG_JOB_ID", null);
      try {
        Packages.nav().setmodule(MODULE_UNKNOWN, MODULE_UNKNOWN);
      } catch (Throwable ignored) {
      }
    }
  }

  private void runMethod(MetaMethod jobMethod) throws Exception {
    // Locking is turned off on the adapter because runJob has already taken the row and form locks
    // itself.
    IMethodAdapter adapter = MethodFactory.createAdapter(null);
    adapter.setDoLock(false);
    adapter.setExternalControl(true);
    adapter.init(jobMethod, null, jobMethod.getOwnerClass().getId(), false, false);
    if (log.isDebugEnabled()) {
      log.debug("Method run");
    }
    try {
      // A parameter of class SYSTEM_JOBS gets the job id. The parameter at position 1 gets the job
      // code when that code is non-empty, replacing the id if both apply. Failures leave the
      // argument unset.
      List<MetaMethodParameter> parameters = adapter.getMethod().getParameters();
      if (!parameters.isEmpty()) {
        for (MetaMethodParameter metaMethPar : parameters) {
          try {
            if ("SYSTEM_JOBS".equals(metaMethPar.getTypeClass().getId())) {
              adapter.setArgByMethodParameter(metaMethPar, job.getId());
            }
            if (metaMethPar.getPosition() == 1 && job.getCode() != null && !job.getCode().isEmptyString()) {
              // параметр с PARAM_ORDER = 1 и SYSTEM_JOBS.CODE
              adapter.setArgByMethodParameter(metaMethPar, job.getCode());
            }
          } catch (Throwable e) {
            // Задавать параметр при неудаче не обязательно
          }
        }
      }
    } catch (Throwable e) {
      // Задавать параметр при неудаче не обязательно
    }

    // The method is checked for EXECUTE just before it runs, so a failed check stops the run
    // before execution.
    MethodChecker.check(adapter, false, "EXECUTE");
    adapter.execute();
  }

  private Varchar2 getUserName() {
    // Takes the part of the submit user before the first dot, so "ABC.XYZ" gives "ABC". A null
    // result is rejected in run().
    return job.getSubmitUser().substr(new ru.fentetec.platform.core.runtime.type.Number(1),
            standard.instr(job.getSubmitUser(), new Varchar2(".")).subtract(1));
  }

  private void commitTransaction() {
    if (log.isDebugEnabled()) {
      log.debug("JobRunner: commitTransaction");
    }
    // Commits the transaction of this thread's operation context, which run() established.
    OperationContext.get().commitTransaction();
  }

  private void rollbackTransaction() {
    try {
      OperationContext.get().rollbackTransaction();
    } catch (Throwable t) {
      log.error("JobRunner: Transaction rollback error: ", t);
      // If the rollback itself fails, the current connection is killed, and any error from that is
      // ignored.
      try { ConnectionService.killConnection(OperationContext.get().getCurrentConnection()); } catch (Throwable ignored) {}
    }
  }

  private void clearLocks() {
    try {
      // Lock clearing errors are only logged, so they do not replace the job's own outcome.
      rtl.lock_clear(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    } catch (Throwable t) {
      log.error("Locks clear error: ", t);
    }
  }

}
