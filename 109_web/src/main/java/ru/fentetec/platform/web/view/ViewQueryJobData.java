/*
 * Copies the state of a ViewQueryJob into plain fields at construction, for display. Times become
 * Date strings, or "-" when zero. workContext holds the context's long-transaction flag as text,
 * or "???" when the job has no context. Only the thread is kept as a live reference, so
 * getQueryStack shows the stack at the moment it is called, not at the time of the snapshot.
 */
package ru.fentetec.platform.web.view;

import java.util.Date;
import java.util.Optional;

public class ViewQueryJobData {
  // Основные параметры запроса
  private boolean finished;
  private boolean finalize;
  private String queryStartTime;
  private String queryEndTime;
  private String lastPingTime;
  private boolean heavyQuery;
  private boolean inProcess;
  private boolean waiting;
  private boolean canceled;
  private boolean failed;
  private boolean resultInProcess;
  private String sid;
  private String httpSessionId;
  private String sql;
  private int rownum;
  private boolean fromMethod;

  // дополнительные параметры запроса
  private int jobNum;
  private String workContext;
  private Thread mythread;

  /**
   * Each job value is read once here. Later changes to the job are not reflected, except through
   * the kept thread.
   */
  public ViewQueryJobData(ViewQueryJob vq) {
    jobNum = vq.getJobNum();
    httpSessionId = vq.getHttpSessionId();
    sid = vq.getSID();
    finished = vq.isFinished();
    workContext = Optional.ofNullable(vq.getContext()).map(c -> String.valueOf(c.hasLongTransactionActive())).orElse("???");
    finalize = vq.isFinalize();
    inProcess = vq.isInProcess();
    heavyQuery = vq.isHeavyQuery();
    fromMethod = vq.isFromMethod();
    waiting = vq.isWaiting();
    canceled = vq.isCanceled();
    failed = vq.isFailed();
    resultInProcess = vq.isResultInProcess();
    // A start time of 0 means no attempt has begun, so it shows as "-"; the end and ping times
    // follow the same rule.
    queryStartTime = vq.getQueryStartTime() > 0 ? new Date(vq.getQueryStartTime()).toString() : "-";
    lastPingTime = vq.getLastPingTime() > 0 ? new Date(vq.getLastPingTime()).toString() : "-";
    queryEndTime = vq.getQueryEndTime() > 0 ? new Date(vq.getQueryEndTime()).toString() : "-";
    rownum = vq.getRownum();
    // The SQL text is taken from the job's ViewQuery at snapshot time.
    this.sql = vq.getViewQuery().getSQL();
    mythread = vq.getThread();
  }

  /**
   * Reads the job thread's current stack, which can be newer than the flags captured at
   * construction.
   */
  public StackTraceElement[] getQueryStack () { return mythread.getStackTrace(); }

  public boolean isFinished() {
    return finished;
  }

  public boolean isFinalize() {
    return finalize;
  }

  public String getQueryStartTime() {
    return queryStartTime;
  }

  public String getQueryEndTime() {
    return queryEndTime;
  }

  public String getLastPingTime() {
    return lastPingTime;
  }

  public boolean isHeavyQuery() {
    return heavyQuery;
  }

  public boolean isInProcess() {
    return inProcess;
  }

  public boolean isWaiting() {
    return waiting;
  }

  public boolean isCanceled() {
    return canceled;
  }

  public boolean isFailed() {
    return failed;
  }

  public boolean isResultInProcess() {
    return resultInProcess;
  }

  public String getSid() {
    return sid;
  }

  public String getHttpSessionId() {
    return httpSessionId;
  }

  public String getSql() {
    return sql;
  }

  public int getRownum() {
    return rownum;
  }

  public boolean isFromMethod() {
    return fromMethod;
  }

  public int getJobNum() {
    return jobNum;
  }

  public String getWorkContext() {
    return workContext;
  }

  public Thread getMythread() {
    return mythread;
  }
}
