/*
 * Serves a view's print patterns through Queries2DB.ViewPrint on the operation's current
 * connection, reading a pattern's columns and adding, deleting or updating patterns. The three
 * write methods share one protocol. If the request asks for a commit, an open long transaction in
 * the session is rejected with an ApplicationException. If no commit is asked for,
 * TransactionManager.checkLongTransaction runs instead. After the write, a requested commit goes
 * through cache_mgr.cache_commit(false, true); without that request these methods do not commit.
 * Each write returns an empty DoneResult.
 */
package ru.fentetec.platform.core1.view;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternAddCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternUpdateCommand;
import ru.fentetec.platform.web.view.ViewModel;

public class ViewModel4Core1 extends ViewModel {

  @Override
  public ViewPrintPatternColumnsResult getViewPrintPatternColumns(ViewPrintPatternColumnsCommand request) throws ApplicationException, SQLException {
    // A read-only path with no transaction check; columns are looked up by view id and pattern
    // name.
    Connection c = OperationContext.get().getCurrentConnection();
    ViewPrintPatternColumnsResult result = new ViewPrintPatternColumnsResult();
    result.setColumns(Queries2DB.ViewPrint.getPatternColumns(c, request.getViewID(), request.getPatternName()));
    return result;
  }

  @Override
  public DoneResult addViewPrintPattern(ViewPrintPatternAddCommand request) throws ApplicationException, SQLException {
    // Начало работы
    if (request.isCommitRequested()) {
      // A commit request inside a long transaction is refused before anything is written (the
      // message means an invalid request parameter value).
      if (SessionContext.get().hasLongTransaction())
        throw new ApplicationException("Неверное значение параметра запроса");
    } else
      TransactionManager.checkLongTransaction();

    Connection c = OperationContext.get().getCurrentConnection();    
    
    // A failure in addPattern throws before the commit step, so nothing is committed for a failed
    // write.
    Queries2DB.ViewPrint.addPattern(c, request.getViewID(), request.getPatternName());

    // Завершение работы
    if (request.isCommitRequested())
      Context.getPackage(cache_mgr.class).cache_commit(false, true);

    return new DoneResult();
  }

  @Override
  public DoneResult deleteViewPrintPattern(ViewPrintPatternDeleteCommand request) throws ApplicationException,
      SQLException {
    // Начало работы
    if (request.isCommitRequested()) {
      // Same rule as in addViewPrintPattern: a commit is refused while a long transaction is open.
      if (SessionContext.get().hasLongTransaction())
        throw new ApplicationException("Неверное значение параметра запроса");
    } else
      TransactionManager.checkLongTransaction();

    Connection c = OperationContext.get().getCurrentConnection();

    // The pattern is identified by view id and pattern name.
    Queries2DB.ViewPrint.deletePattern(c, request.getViewID(), request.getPatternName());

    // Завершение работы
    if (request.isCommitRequested())
      Context.getPackage(cache_mgr.class).cache_commit(false, true);

    return new DoneResult();
  }

  @Override
  public DoneResult updateViewPrintPattern(ViewPrintPatternUpdateCommand request) throws ApplicationException,
      SQLException {
    // Начало работы
    if (request.isCommitRequested()) {
      // Same commit-versus-long-transaction check as the other write methods.
      if (SessionContext.get().hasLongTransaction())
        throw new ApplicationException("Неверное значение параметра запроса");
    } else
      TransactionManager.checkLongTransaction();

    Connection c = OperationContext.get().getCurrentConnection();

    // All print settings are passed on as received in the request, from header and font through
    // columns.
    Queries2DB.ViewPrint.updatePattern(c, request.getViewID(), request.getPatternName(), 
      request.getHeader(), request.getFontName(), request.getOutFile(),
      request.getKeys(), request.getDelimiter(), request.getQuote(), request.getPage(), request.getColumns());

    // Завершение работы
    if (request.isCommitRequested())
      Context.getPackage(cache_mgr.class).cache_commit(false, true);

    return new DoneResult();
  }
}
