/*
 * Answers client pings for a queued view query job and reads the view-open audit profile setting.
 * For an unfinished job, the ping returns the job number and the next ping timeout. For a finished
 * job, a stored failure is rethrown as SQLException. Otherwise the job is bound to the operation
 * context, and a warning record with the query SQL is written when row limits are configured and
 * the query has no row-number property. A failed job is removed from the queue in the finally
 * block. The audit setting is read from the session first and cached there after a database
 * lookup.
 */
package ru.fentetec.platform.core1.view;

import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.view.ViewData;
import ru.fentetec.platform.web.view.ViewQueryJob;
import ru.fentetec.platform.web.view.ViewQueue;

public class ViewData4Core1 extends ViewData {
  
  private static final ILogger LOG = Logger.getLogger(ViewData4Core1.class);
  
  @Override
  public ViewDataCancelableResult getViewDataCancelablePing(ViewDataJobPingCommand request) throws ApplicationException, SQLException {
    ViewDataCancelableResult result = new ViewDataCancelableResult();
    // The timeout is read before the job lookup and is returned only to unfinished jobs, as the
    // interval until the next ping.
    int timeout = ViewQueue.get().getViewPingTimeout();
    ViewQueryJob idx = ViewQueue.get().getJob(request.getJob());
    // An unknown job number is an error (the Russian message says no job with that number exists
    // in the view request queue).
    if (idx == null) {
      throw new ApplicationException("В очереди запросов представлений не существует задания с номером #" + request.getJob());
    }
    if (!idx.isFinished()) {
      idx.touch();
      // The result returned here carries only the job number and timeout; its rows are left as
      // created.
      result.setJob(idx.getJobNum());
      result.setNextPingTimeout(timeout);
      return result;
    }
    try {
      if (idx.getException() != null) {
        // Wrapping the stored failure also means the finally block sees a non-null exception and
        // removes the job from the queue.
        throw new SQLException(idx.getException());
      }
      OperationContext.get().setViewDataStreamJob(idx.getJobNum());
      // A limit of 0 or less disables that check, so the log step runs only if at least one of the
      // two limits is positive.
      int maxRowsLimit = getLimit("view.rows.limit");
      int logRowsLimit = getLimit("view.rows.log");
      // если проверка включена и еще не было вставки row_num
      if ((maxRowsLimit > 0 || logRowsLimit > 0) && idx.getViewQuery().getViewHasNoRowNumProperty()) {
        // The message holds the class id, the short name, the size of the result's row list, both
        // limit names with their values, and then the SQL on a new line.
        String logStr = String.format("%s.%s : [%d], %s [%d] %s [%d]%n%s", 
          idx.getViewQuery().getViewClassId(),
          idx.getViewQuery().getViewShortName(),
          result.getRows().size(), "view.rows.limit", maxRowsLimit, "view.rows.log", logRowsLimit, 
          idx.getViewQuery().getSQL());
        try {
          ru.fentetec.platform.business.runtime.core.rtl.writelog(new Varchar2("D"), new Varchar2(logStr), Null.toNumber(), new Varchar2("C2.WARNING.ROW_LIMIT"));
        } catch (Exception e) {
          LOG.error("Error in write log for job #" + idx.getJobNum() + ":", e);
        }
      }
    } finally {
      try {
        // Only jobs that failed are removed here; a job that finished without error stays in the
        // queue.
        if (idx.getException() != null) {
          ViewQueue.get().removeJob(idx.getJobNum());
        }
      } catch (Exception e) {
        // Removal errors are logged, not thrown, so any exception from the try block keeps
        // propagating.
        LOG.error(e.getMessage(), e);
      }
    }
    return result;
  }
  
  protected String getAuditViewProfileProperty() {

    // The session attribute PROFILE / AUD.OPEN_VIEW acts as a cache, so the database is queried
    // only when it is missing.
    String viewAudSettings = (String) SessionContext.get().getSessionAttribute("PROFILE", "AUD.OPEN_VIEW");
    if (viewAudSettings == null) {
      try {
        viewAudSettings = Queries2DB.getUserProfileProperty(
          OperationContext.get().getDAO().getCurrentConnection(), "AUD.OPEN_VIEW", true);

        SessionContext.get().setSessionAttribute("PROFILE", "AUD.OPEN_VIEW", viewAudSettings);
      } catch (Exception e) {
        // On a lookup failure the error is only logged and the method falls through to return an
        // empty string.
        LOG.error(e);
      }
    }
    // Callers never get null: a missing setting becomes "".
    return viewAudSettings != null ? viewAudSettings : "";
  }
  
  
  protected boolean proxy() {
    return true;
  }
  
  protected boolean isViewCalledFromMethod() {
    return false;
  }
}
