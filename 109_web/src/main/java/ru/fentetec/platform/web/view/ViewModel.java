/*
 * Serves the web protocol's view requests by reading view metadata through MetamodelDataAccess,
 * filtering it with the access checks of ViewUtil and MetamodelSecurity, and wrapping what passes
 * in protocol result objects. Several read methods lower the connection's required initialization
 * level before any metamodel access. Most of them also resolve a view by ID or by short name, and
 * a derived view is often replaced by its source view. A missing element ends in NotFoundException
 * or ApplicationException. Column lists are cached per view ID in the SessionContext, and the
 * three print-pattern writers share one transaction protocol built on savepoints and
 * rollbackToSavePoint.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrintColumn;
import ru.fentetec.platform.core.container.orm.metamodel.ViewType;
import ru.fentetec.platform.core.container.printpattern.IPrintPatternService;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.method.MethodID;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesResult;
import ru.fentetec.platform.web.api.protocol.view.Column;
import ru.fentetec.platform.web.api.protocol.view.PrintPattern;
import ru.fentetec.platform.web.api.protocol.view.PrintPatternColumn;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewClass;
import ru.fentetec.platform.web.api.protocol.view.ViewClassCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewClassResult;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentResult;
import ru.fentetec.platform.web.api.protocol.view.ViewInfo;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternAddCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternUpdateCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoGetCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoResult;
import ru.fentetec.platform.web.util.BusinessAPI;

public class ViewModel implements IViewModel {

    private static final ILogger LOG = Logger.getLogger(ViewModel.class);

    /**
     * Looked up once when the class loads and may be null. When it is null, the pattern readers
     * fall back to the view's own map, and the three writers skip every edit but still run their
     * commit step.
     */
    public static final IPrintPatternService PRINT_PATTERN_SERVICE = ServiceUtils.lookup(IPrintPatternService.class);

    /**
     * Resolves the view by ID when one is given, otherwise by short name, and replaces a derived
     * view with its source view. It returns that view with the inheritance distance from the
     * requested class to the view's owner class. A missing class, a missing view and a view that
     * fails the application access check all end in the same NotFoundException, so a caller cannot
     * tell these cases apart.
     */
    @Override
    public View getViewInfo(ViewCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        View result = null;
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass != null) {
            MetaView view = null;
            if (request.getViewID() != null) {
                view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
            } else {
                view = MetamodelDataAccess.getInstance().getViewByShortName(request.getViewShortName());
            }
            if (view != null) {
                // From here on, the distance, the access check and the returned View all refer to
                // the source view, not to the derived one that was looked up.
                if (view.getSourceView() != null) {
                    view = view.getSourceView();
                }
                int distance = metaClass.getDistanceToParent(view.getOwnerClass());
                if (ViewUtil.checkApplicationViewAccessible(view, metaClass))
                    result = new View(view, distance);
            }
        }
        if (result == null) {
            throw new NotFoundException();
        }
        return result;
    }

    /**
     * Makes no access check and no initialization-level change, and returns only the view's name
     * and short name.
     */
    @Override
    public ViewShortInfoResult getViewShortInfo(ViewShortInfoGetCommand request) throws ApplicationException, SQLException {
        MetaView v = MetamodelDataAccess.getInstance().getViewById(request.getViewId());
        if (v == null) {
            throw new NotFoundException();
        }
        return new ViewShortInfoResult(v.getName(), v.getShortName());
    }

    /**
     * Each view of the class is checked and measured through its source view when it has one. The
     * View result, however, is built from the view itself, so a derived view appears under its own
     * identity while its visibility and distance come from its source. The list keeps the order
     * that getAllViews returns.
     */
    @Override
    public ClassViewsResult getClassViews(ClassViewsCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        ClassViewsResult result = new ClassViewsResult();
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        for (MetaView v : metaClass.getAllViews()) {
            MetaView view;
            if (v.getSourceView() != null) {
                view = v.getSourceView();
            } else {
                view = v;
            }
            if (ViewUtil.checkApplicationViewAccessible(view, metaClass)) {
                int distance = metaClass.getDistanceToParent(view.getOwnerClass());
                result.getViews().add(new View(v, distance));
            }
        }
        return result;
    }

    /**
     * Returns the classes for which the view may be used. The result is empty when the view is not
     * found or is not an APPLICATION view. Otherwise it holds the owner class, plus all of its
     * children when isNullSafePropagated is true, each kept only if MetamodelSecurity allows the
     * view for that class. Example: owner A with children B and C, propagated, access denied on C,
     * yields the IDs of A and B.
     */
    @Override
    public ViewClassResult getViewOwnerClass(ViewClassCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        MetaView view;
        if (request.getViewID() != null) {
            view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        } else {
            view = MetamodelDataAccess.getInstance().getViewByShortName(request.getViewShortName());
        }
        ViewClassResult result = new ViewClassResult();
        if (view == null) return result;
        if (view.getViewType() == ViewType.APPLICATION) {
            MetaClass viewClass = view.getOwnerClass();
            ArrayList<MetaClass> classes = new ArrayList<>();
            classes.add(viewClass);
            if (view.isNullSafePropagated()) {
                classes.addAll(viewClass.getAllChildren());
            }
            for (MetaClass vClass : classes) {
                if (!MetamodelSecurity.getInstance().checkViewAccessible(view, vClass)) continue;
                result.getViewClasses().add(new ViewClass(vClass.getId()));
            }
        }
        return result;
    }

    /**
     * Answers from the session cache when it already holds a list for this view ID. Otherwise it
     * builds one Column per metamodel view column and stores the result's list under that view ID,
     * so later calls in the same session skip the metamodel. An empty list is cached like any
     * other, while a null list from the metamodel raises ApplicationException before anything is
     * cached.
     */
    @Override
    public ViewColumnsResult getViewColumns(ViewColumnsCommand request) throws ApplicationException, SQLException {
        ViewColumnsResult result = new ViewColumnsResult();
        List<Column> cols = SessionContext.get().getColumnsList(request.getViewID());
        if (cols == null) {
            List<MetaViewColumn> columns = MetamodelDataAccess.getInstance().getViewColumns(request.getViewID());
            List<MetaViewColumn> calcColumns = MetamodelDataAccess.getInstance().getViewCalculatedColumns(request.getViewID()).stream().filter(m -> !m.getBaseClassId().equalsIgnoreCase("STATE")).collect(Collectors.toList()); // исключаем расч колонки класса STATE
            calcColumns.forEach(m -> m.setAbilityPerformOperation(false));
            if (columns == null) {
                throw new ApplicationException("Элемент не существует");
            }
            for (MetaViewColumn m : columns) {
                result.getColumns().add(new Column(m));
            }
            SessionContext.get().setColumnsList(request.getViewID(), result.getColumns());
        } else {
            result.setColumns(cols);
        }
        return result;
    }

    /**
     * Finds the view columns of the class that match request.getQual() and the target class ID.
     * Only columns whose owner view passes the access check for the class are kept, each giving
     * one ViewInfo with view ID, alias and position. One view can therefore appear more than once
     * when several of its columns match. The list is then sorted by ViewInfo's own ordering.
     */
    @Override
    public ClassViewsWithReferencesResult getClassViewsWithReferences(ClassViewsWithReferencesCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        ClassViewsWithReferencesResult result = new ClassViewsWithReferencesResult();
        MetaClass c = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        ArrayList<MetaViewColumn> vcr = MetamodelDataAccess.getInstance().getViewColumnsWithReferences(c, request.getQual(), request.getTargetClassID());
        for (MetaViewColumn vc : vcr) {
            MetaView view = vc.getOwnerView();
            if (ViewUtil.checkApplicationViewAccessible(view, c)) {
                result.getViewInfos().add(new ViewInfo(view.getId(), vc.getAlias(), vc.getPosition()));
            }
        }
        if (!result.getViewInfos().isEmpty()) {
            Collections.sort(result.getViewInfos());
        }
        return result;
    }

    /**
     * Returns the IDs of the view's methods that pass the security checks. Each method is checked
     * through its source method when it has one, and a user-driven method skips the method access
     * check. The ID added is always the view's own method ID, never the source method's.
     */
    @Override
    public ViewAvailableMethodsResult getViewAvailableMethods(ViewAvailableMethodsCommand request) throws ApplicationException, SQLException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        ViewAvailableMethodsResult result = new ViewAvailableMethodsResult();
        MetaView metaView = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        if (metaView == null) {
            throw new ApplicationException("Элемент не существует");
        }
        for (MetaMethod m : metaView.getMethods()) {
            MetaMethod mm = m.getSourceMethod() == null ? m : m.getSourceMethod();
            // The view check uses no class and does not depend on the loop variable, so it is
            // evaluated for every method; when it fails, the result holds no methods.
            if (MetamodelSecurity.getInstance().checkViewAccessible(metaView, null) &&
                    (mm.isUserDriven() || MetamodelSecurity.getInstance().checkMethodAccessible(mm, null))) {

                result.getMethods().add(new MethodID(m.getId()));
            }
        }
        return result;
    }

    /**
     * The text is the raw item behind the view's DESCRIPTION topic; a view without that topic
     * yields an empty string rather than null.
     */
    @Override
    public ViewCommentResult getViewComment(ViewCommentCommand request) throws ApplicationException {

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        if (view == null) {
            throw new ApplicationException("Элемент не существует");
        }
        ViewCommentResult result = new ViewCommentResult();
        MetaTopic topic = view.getTopics().get("DESCRIPTION");
        if (topic != null) {
            String rawItemText = MetamodelDataAccess.getInstance().getRawItemById(topic.getRawId());
            result.setText(rawItemText);
        } else {
            result.setText("");
        }
        return result;
    }

    /**
     * Takes the view's patterns from the print-pattern service when it exists, else from the view
     * itself, and then sorts the combined list by PrintPattern's ordering. A null map from either
     * source adds nothing.
     */
    @Override
    public ViewPrintPatternsResult getViewPrintPatterns(ViewPrintPatternsCommand request) throws ApplicationException {

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        if (view == null) {
            throw new ApplicationException("Элемент не существует");
        }

        ViewPrintPatternsResult result = new ViewPrintPatternsResult();
        Map<String, MetaViewPrint> printPattern = PRINT_PATTERN_SERVICE != null ? PRINT_PATTERN_SERVICE.getPrintPatterns(view) : view.getPrintPatterns();
        if (printPattern != null) {
            for (MetaViewPrint p : printPattern.values()) {
                result.getPatterns().add(new PrintPattern(p));
            }
        }
        // The source view's patterns are read directly from that view, not through the service, so
        // a derived view lists both its own patterns and its source's.
        if (view.getSourceView() != null && view.getSourceView().getPrintPatterns() != null) {
            for (MetaViewPrint p : view.getSourceView().getPrintPatterns().values()) {
                result.getPatterns().add(new PrintPattern(p));
            }
        }
        if (!result.getPatterns().isEmpty()) {
            Collections.sort(result.getPatterns());
        }
        return result;
    }

    /**
     * Looks up one pattern by name in the same map that getViewPrintPatterns uses for the view
     * itself. An unknown name or a null map gives an empty column list, and null entries in the
     * pattern's columns are skipped.
     */
    @Override
    public ViewPrintPatternColumnsResult getViewPrintPatternColumns(ViewPrintPatternColumnsCommand request) throws ApplicationException, SQLException {

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        if (view == null) {
            throw new ApplicationException("Элемент не существует");
        }

        ViewPrintPatternColumnsResult result = new ViewPrintPatternColumnsResult();
        Map<String, MetaViewPrint> printPattern = PRINT_PATTERN_SERVICE != null ? PRINT_PATTERN_SERVICE.getPrintPatterns(view) : view.getPrintPatterns();
        MetaViewPrint p = printPattern != null ? printPattern.get(request.getPatternName()) : null;
        if (p != null) {
            for (MetaViewPrintColumn c : p.getColumns()) {
                if (c != null) {
                    result.getColumns().add(new PrintPatternColumn(c));
                }
            }
        }
        return result;
    }

    /**
     * Creates the named pattern by calling nav_edit_criteria_print with only the view and the name
     * set and every other attribute null.
     */
    @Override
    public DoneResult addViewPrintPattern(ViewPrintPatternAddCommand request) throws ApplicationException, SQLException {
        Integer savePoint = null;
        // With commit requested, the call is refused when a long transaction is open without a
        // savepoint, and the changes are committed through the business cache. Without commit, a
        // savepoint is taken and rolled back after the work whether it succeeded or failed, so the
        // edits made after it are undone.
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        // Stays true while the work runs, so a rollback failure during error handling is only
        // logged and the original exception propagates. It is set false afterwards, so a failed
        // rollback on the normal path surfaces as ApplicationException.
        boolean ignoryFinallyException = true;
        try {
            if (PRINT_PATTERN_SERVICE != null) {
                PRINT_PATTERN_SERVICE.nav_edit_criteria_print(view, request.getViewID(), request.getPatternName(), null, null, null, null, null, null, null);
            }
            // This commit runs even when the service is absent and no edit was made.
            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }
        } catch (Throwable e) {
            rollbackToSavePoint(savePoint, ignoryFinallyException);
            // Precise rethrow lets the caught Throwable leave a method that declares only
            // ApplicationException and SQLException, since the try body throws no other checked
            // exception.
            throw e;
        }
        ignoryFinallyException = false;
        rollbackToSavePoint(savePoint, ignoryFinallyException);

        return new DoneResult();
    }

    /**
     * Follows the same transaction protocol as addViewPrintPattern, removing the named pattern
     * through nav_delete_criteria_print.
     */
    @Override
    public DoneResult deleteViewPrintPattern(ViewPrintPatternDeleteCommand request) throws ApplicationException, SQLException {
        Integer savePoint = null;
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        boolean ignoryFinallyException = true;
        try {
            if (PRINT_PATTERN_SERVICE != null) {
                PRINT_PATTERN_SERVICE.nav_delete_criteria_print(view, request.getViewID(), request.getPatternName());
            }
            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }
        } catch (Throwable e) {
            rollbackToSavePoint(savePoint, ignoryFinallyException);
            throw e;
        }
        ignoryFinallyException = false;
        rollbackToSavePoint(savePoint, ignoryFinallyException);
        return new DoneResult();
    }

    /**
     * Follows the same transaction protocol as addViewPrintPattern. The pattern's attributes are
     * written first, then all its stored columns are deleted and each column in the request is
     * written again. The request's list therefore replaces the stored columns rather than merging
     * with them, and when the service is present a null list leaves the pattern with no columns.
     */
    @Override
    public DoneResult updateViewPrintPattern(ViewPrintPatternUpdateCommand request) throws ApplicationException, SQLException {

        Integer savePoint = null;
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }

        MetaView view = MetamodelDataAccess.getInstance().getViewById(request.getViewID());
        boolean ignoryFinallyException = true;
        try {
            if (PRINT_PATTERN_SERVICE != null) {
                PRINT_PATTERN_SERVICE.nav_edit_criteria_print(view, request.getViewID(), request.getPatternName(), request.getHeader(), request.getFontName(), request.getOutFile(), request.getKeys(), request.getDelimiter(), request.getQuote(), request.getPage());
                PRINT_PATTERN_SERVICE.nav_delete_criteria_print_column(view, request.getViewID(), request.getPatternName());
            }
            if (request.getColumns() != null) {
                for (PrintPatternColumn c : request.getColumns()) {
                    if (PRINT_PATTERN_SERVICE != null) {
                        PRINT_PATTERN_SERVICE.nav_edit_criteria_print_column(view, request.getViewID(), request.getPatternName(), c.getAlias(), c.getPosition(), c.getWidth(), c.getOperations(), c.getQuote(), c.getAlign());
                    }
                }
            }

            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }
        } catch (Throwable e) {
            rollbackToSavePoint(savePoint, ignoryFinallyException);
            throw e;
        }
        ignoryFinallyException = false;
        rollbackToSavePoint(savePoint, ignoryFinallyException);
        return new DoneResult();

    }

    /**
     * A null savepoint, as in commit mode, makes this do nothing. A rollback failure is logged
     * when the flag is true, and wrapped in ApplicationException and thrown when it is false.
     */
    private void rollbackToSavePoint(Integer savePoint, boolean ignoryFinallyException) throws ApplicationException {
        try {
            if (savePoint != null) {
                TransactionManager.get().savePointRollback(savePoint);
            }
        } catch (Exception e) {
            if (!ignoryFinallyException) {
                throw new ApplicationException(e.getMessage(), e);
            }
            LOG.error(e);
        }
    }
}
