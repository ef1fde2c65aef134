/*
 * Declares the view metadata operations: view info, short info, owner class, columns, available
 * methods, comments, and class view lists with and without references. It also covers listing
 * print patterns, reading their columns, and adding, deleting and updating them. Each method takes
 * one protocol command and returns a protocol result. getViewInfo, getViewComment and
 * getViewPrintPatterns declare only ApplicationException, while the rest also declare
 * SQLException.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesResult;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewClassCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewClassResult;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternAddCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternUpdateCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoGetCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoResult;

public interface IViewModel {


  /**
   * Returns the View protocol object itself rather than a wrapping result type.
   */
  View getViewInfo(ViewCommand cmd)
      throws ApplicationException;

  ViewShortInfoResult getViewShortInfo(ViewShortInfoGetCommand cmd)
      throws ApplicationException, SQLException;

  /**
   * Plain class view lists and lists with references use separate command and result types, so
   * callers handle the two listings through different types.
   */
  ClassViewsResult getClassViews(ClassViewsCommand cmd)
      throws ApplicationException, SQLException;

  ViewClassResult getViewOwnerClass(ViewClassCommand cmd)
      throws ApplicationException, SQLException;

  ViewColumnsResult getViewColumns(ViewColumnsCommand cmd)
      throws ApplicationException, SQLException;

  ClassViewsWithReferencesResult getClassViewsWithReferences(ClassViewsWithReferencesCommand cmd)
      throws ApplicationException, SQLException;

  ViewAvailableMethodsResult getViewAvailableMethods(ViewAvailableMethodsCommand cmd)
      throws ApplicationException, SQLException;

  ViewCommentResult getViewComment(ViewCommentCommand cmd)
      throws ApplicationException;

  ViewPrintPatternsResult getViewPrintPatterns(ViewPrintPatternsCommand cmd)
      throws ApplicationException;

  /**
   * Print pattern columns have their own command and result types, apart from getViewColumns.
   */
  ViewPrintPatternColumnsResult getViewPrintPatternColumns(ViewPrintPatternColumnsCommand cmd)
      throws ApplicationException, SQLException;

  /**
   * Adding, deleting and updating a print pattern all answer with DoneResult, the type IViewData
   * uses for job deletion.
   */
  DoneResult addViewPrintPattern(ViewPrintPatternAddCommand viewPrintPatternAddCommand)
      throws ApplicationException, SQLException;

  DoneResult deleteViewPrintPattern(ViewPrintPatternDeleteCommand viewPrintPatternDeleteCommand)
      throws ApplicationException, SQLException;

  DoneResult updateViewPrintPattern(ViewPrintPatternUpdateCommand viewPrintPatternUpdateCommand)
      throws ApplicationException, SQLException;
}
