/*
 * Declares the view data operations: data, counts, column sums, statistics on a column, deleting a
 * data job and printing a view log. Each method takes one protocol command object and returns a
 * protocol result, and every method declares both ApplicationException and SQLException. Data,
 * count and statistics each have a plain form, a cancelable form, and a ping form that takes a job
 * ping command. The ping form returns the same result type as the cancelable form.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintingLogCommand;

public interface IViewData {



  ViewDataResult getViewData(ViewDataCommand cmd)
      throws ApplicationException, SQLException;

  /**
   * This overload also receives a ViewDataResult and returns a result of the same type.
   */
  ViewDataResult getViewData(ViewDataCommand cmd, ViewDataResult pData)
      throws ApplicationException, SQLException;


  ViewDataCancelableResult getViewDataCancelable(ViewDataCancelableCommand cmd)
          throws ApplicationException, SQLException;

  /**
   * Returns the same type as getViewDataCancelable, so a cancelable call and its pings are read
   * through one result type.
   */
  ViewDataCancelableResult getViewDataCancelablePing(ViewDataJobPingCommand cmd)
          throws ApplicationException, SQLException;

  ViewDataCountResult getViewDataCount(ViewDataCountCommand cmd)
      throws ApplicationException, SQLException;

  ViewDataCountCancelableResult getViewDataCountCancelable(ViewDataCountCancelableCommand cmd)
          throws ApplicationException, SQLException;

  ViewDataCountCancelableResult getViewDataCountCancelablePing(ViewDataCountJobPingCommand cmd)
          throws ApplicationException, SQLException;

  /**
   * Sums come back as ViewDataResult, the type of plain data results. The cancelable form returns
   * ViewDataCancelableResult and has no separate ping method.
   */
  ViewDataResult getViewDataSum(ViewDataSumColumnsCommand cmd)
      throws ApplicationException, SQLException;

  ViewDataCancelableResult getViewDataSumCancelable(ViewDataSumColumnsCancelableCommand cmd)
          throws ApplicationException, SQLException;

  /**
   * Job deletion and log printing both answer with DoneResult rather than a data result.
   */
  DoneResult deleteViewDataJob(ViewDataJobDeleteCommand cmd)
          throws ApplicationException, SQLException;

  ViewDataStatisticsOnColumnResult getViewDataStatisticsOnColumn(ViewDataStatisticsOnColumnCommand cmd)
        throws ApplicationException, SQLException;

  ViewDataStatisticsOnColumnCancelableResult getViewDataStatisticsOnColumnCancelable(ViewDataStatisticsOnColumnCancelableCommand cmd)
      throws ApplicationException, SQLException;

  /**
   * Pairs with getViewDataStatisticsOnColumnCancelable through their shared result type.
   */
  ViewDataStatisticsOnColumnCancelableResult getViewDataStatisticsOnColumnPing(ViewDataStatisticsOnColumnJobPingCommand cmd)
      throws ApplicationException, SQLException;

  DoneResult printViewLog(ViewPrintingLogCommand cmd)
      throws ApplicationException, SQLException;
}
