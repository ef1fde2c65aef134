/*
 * Builds SQL for read-only view commands and checks those commands against configurable policy
 * rules. getSQLClause picks a builder by command type, and the builders assemble SELECT, FROM,
 * WHERE, ORDER BY, GROUP BY and limit pieces from protected hooks that subclasses may override.
 * checkCommand runs the policy checks. Most of them are switched on by per-profile resource
 * settings read through getSettingAsBoolean, whose default flips with proxy mode. Column white
 * lists come from the view's column description, split into lowercase tokens on commas and
 * whitespace. A failed check writes an audit entry with a specific error code and throws
 * ViewCommandException with a mostly generic message.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.ViewCommandException;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.GroupColumn;
import ru.fentetec.platform.web.api.protocol.view.SumColumn;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataFilter;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilterClause;
import ru.fentetec.platform.web.api.protocol.view.filter.ArbitraryFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ArbitraryFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.ArbitraryFilterClause;
import ru.fentetec.platform.web.api.protocol.view.filter.CaseInsensitiveFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DateFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DependencyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterClause;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterCheckPolicyUtil;
import ru.fentetec.platform.web.api.protocol.view.filter.HierarchyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ReferencingColumn;
import ru.fentetec.platform.web.api.protocol.view.filter.ReferencingFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.RoundFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.SimpleFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Представление, поддерживающее только выборку данных из базы (без поддержки
 * объектной модели).
 * <p>
 * Формирует SQL и проверяет команды к представлению:
 * <ul>
 * <li><code>ViewDataCommand</code> - получить массив данных</li>
 * <li><code>ViewDataCountCommand</code> - получить количество строк</li>
 * <li><code>ViewDataSumColumnsCommand</code> - получить суммы по колонкам</li>
 * <li><code>ViewDataStatisticsOnColumnCommand</code> - получить статистику по колонке</li>
 * <li><code>CombosDataCommand</code> - получить массив данных для комбо, если
 * представление используется для генерации комбо</li>
 * </ul>
 */
public abstract class DataView implements IDataView {
    /**
     * Set once by the constructor and passed to DATASOURCE_SERVICE.getClassDAO in getDao.
     */
    private String viewClassId;

    /**
     * параметры видят бд с префиксом
     */
    protected boolean isBindingsViewPrefix;

    /**
     * Object name placed after the "$$$." prefix by getFromSQL; in archive mode its "VW_CRIT_"
     * part is rewritten before escaping.
     */
    protected final String shortName;

    /**
     * Looked up once when the class is initialised and shared by every instance and subclass;
     * getDao asks it for the DAO of viewClassId.
     */
    protected static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);
    /**
     * Receives every policy violation through writeLog, always at level "E".
     */
    private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);
    @Deprecated
    private static final String ORDER_BY_ERROR_MESSAGE = "Order By не соответствует политике безопасности";
    /**
     * Resource name read through getSettingAsBoolean. Besides the ORDER BY token check, it also
     * switches on the referencing-column check for cancelable data commands, the column check for
     * cancelable statistics commands and the unsigned precision check in checkSimpleFilters.
     */
    private static final String ORDER_BY_SETTING_NAME = "NAV.VW.FILTER.SECURITY_CHECK";
    @Deprecated
    private static final String EXTRA_FILTER_ERROR_MESSAGE = "Использование дополнительного фильтра запрещено политикой";
    /**
     * The only text returned to the caller for most rejected commands; the specific error code and
     * any exception text go to the audit log only.
     */
    public static final String QUERY_POLICY_ERROR_MESSAGE = "Некорректный запрос";
    /**
     * Unlike the other switches, this one is read with default true. When the profile has no
     * value, extra filters are allowed in proxy mode and refused outside it.
     */
    private static final String EXTRA_FILTER_SETTING_NAME = "NAV.VW.FILTER.EXT.ENABLED";
    /**
     * These switches are read with default false. When the profile has no value, the check runs
     * outside proxy mode and is skipped in proxy mode.
     */
    private static final String SIMPLE_FILTER_SETTING_NAME = "NAV.VW.SIMPLE.SECURITY_CHECK";
    private static final String CASE_INSENSITIVE_FILTER_SETTING_NAME = "NAV.VW.CASE_INS.SECURITY_CHECK";
    private static final String ROUND_FILTER_SETTING_NAME = "NAV.VW.ROUND.SECURITY_CHECK";
    private static final String DATE_FILTER_SETTING_NAME = "NAV.VW.DATE.SECURITY_CHECK";
    private static final String DEPENDENCY_FILTER_SETTING_NAME = "NAV.VW.DEPEND.SECURITY_CHECK";
    private static final String SUM_COLUMNS_SETTING_NAME = "NAV.VW.SUM.SECURITY_CHECK";

    /**
     * Error codes written to the audit log when the dynamic, additional or arbitrary bind-filter
     * check rejects a command.
     */
    public static final String NAV_VW_DYNAMIC_FILTER_LOG_ERROR_CODE = "NAV.VW.DYNAMIC_FILTER";
    public static final String NAV_VW_ADDITIONAL_FILTER_LOG_ERROR_CODE = "NAV.VW.ADDITIONAL_FILTER";
    public static final String NAV_VW_ARBITRARY_FILTER_LOG_ERROR_CODE = "NAV.VW.ARBITRARY_FILTER";
    public static final String NAV_VW_COMBO_FILTER_LOG_ERROR_CODE = "NAV.VW.COMBO_FILTER";

    /**
     * Operators accepted by isValidFilter for case-insensitive, date and round filters; a null
     * operator is accepted without any lookup. Operators are uppercased before the lookup, so an
     * entry can only match if its string form is itself upper case.
     */
    private static final Set<String> FILTER_OPERATORS_WHITE_LIST = new HashSet<>(Arrays.asList(
            ViewDataValue.IS_NULL.toString(),
            ViewDataValue.IS_NOT_NULL.toString(),
            ViewDataValue.LIKE.toString(),
            ViewDataValue.NOT_LIKE.toString(),
            ViewDataValue.EQ.toString(),
            ViewDataValue.NEQ.toString(),
            ViewDataValue.LT.toString(),
            ViewDataValue.LE.toString(),
            ViewDataValue.GT.toString(),
            ViewDataValue.GE.toString()
    ));

    /**
     * Subclasses supply the class id used for the DAO and the short object name used in FROM;
     * isBindingsViewPrefix stays false until setBindingsViewPrefix is called.
     */
    protected DataView(String viewClassId, String shortName) {
        this.viewClassId = viewClassId;
        this.shortName = shortName;
    }

    /**
     * возвращает sql представления
     *
     * @param command                           - для которой нужно вернуть sql
     * @param bindings                          - связки для sql
     * @param metadataViewColumnsDescription    - информация о колонках представления
     * @param metaViewColumns                   - МД колонок представления
     * @return sql
     */
    @Override
    public String getSQLClause(IViewDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {
        // Dispatch is by instanceof in a fixed order, so a command that is an instance of more
        // than one of these types is built only by the first matching branch; any other command
        // type yields null.
        if (command instanceof ViewDataCommand) {
            return getSQLClause((ViewDataCommand) command, bindings, metadataViewColumnsDescription, metaViewColumns);
        } else if (command instanceof ViewDataCountCommand) {
            return getSQLClause((ViewDataCountCommand) command, bindings, metadataViewColumnsDescription, metaViewColumns);
        } else if (command instanceof ViewDataSumColumnsCommand) {
            return getSQLClause((ViewDataSumColumnsCommand) command, bindings, metadataViewColumnsDescription, metaViewColumns);
        } else if (command instanceof ViewDataStatisticsOnColumnCommand) {
            return getSQLClause((ViewDataStatisticsOnColumnCommand) command, bindings, metadataViewColumnsDescription, metaViewColumns);
        } else if (command instanceof CombosDataCommand) {
            return getSQLClause((CombosDataCommand) command, bindings, metadataViewColumnsDescription);
        }
        return null;
    }

    /**
     * Only stores the flag; subclasses read the protected field.
     */
    public void setBindingsViewPrefix(boolean enable) {
        this.isBindingsViewPrefix = enable;
    }

    /**
     * метод используется в IDataView, но для DataView не нужен
     *
     * @param sqlQuery - SQLQuery
     */
    @Override
    public void setBindings(SQLQuery sqlQuery) {
    }

    /**
     * возвращает выражение count для всех колонок
     *
     * @return выражение
     */
    protected String getCountSQL() {
        // Hook used by the count and sum-columns queries, which append their own aliases CO and
        // CNT after it.
        return "COUNT(*)";
    }

    /**
     * возвращает FROM-клауз для заданной команды. Может использоваться для добавления hint или для работы с архивным сегментом таблицы
     *
     * @param useArchiveView признак использования архивного сегмента данных
     * @return FROM-клауз (по умолчанию - FROM ShortName)
     */
    protected String getFromSQL(boolean useArchiveView, String classId) {
        // The archive flag swaps the name before escaping: shortName "VW_CRIT_ORDERS" becomes
        // "VW#CRIT_ORDERS", with every occurrence replaced. The classId argument is ignored here
        // but passed to overrides. The leading space separates the clause from the select list.
        return " FROM $$$." + JDBCUtil.escapeSqlObjectName(useArchiveView ? shortName.replace("VW_CRIT_", "VW#CRIT_") : shortName);
    }

    /**
     * возвращает hint в SQL
     *
     * @param hint - подсказка
     * @return hint в SQL
     */
    protected String getHintSQL(String hint) {
        // The base view emits no hint. An override's text goes directly between "SELECT " and the
        // column list, so it has to end with its own separator.
        return "";
    }

    /**
     * возвращает Limit-клауз для заданного диапазона строк
     *
     * @param bindings -  связки для sql
     * @param limit    - ограничение строк
     * @return Limit-клауз
     */
    protected String getLimitSQL(ViewSqlBindings bindings, String limit) {
        // The base view applies no row limit; whatever an override returns is appended last, after
        // ORDER BY.
        return "";
    }

    /**
     * возвращает Order By клауз для заданных условий сортировки
     *
     * @param orderBy                            -  упорядочивание по (порядок)
     * @param metadataViewColumnsDescription     - информация о колонках представления
     * @return Order By клауз
     */
    protected String getOrderBySQL(String orderBy, ViewDataColumnsDescription metadataViewColumnsDescription) {
        // The order string is appended verbatim; only checkOrderByPolicy, when its switch is on,
        // restricts it to view columns and the direction words.
        return orderBy != null && !orderBy.isEmpty() ? " ORDER BY " + orderBy : "";
    }

    /**
     * метод проверки команды над представлением
     *
     * @param command                           - команда IViewDataCommand
     * @param metadataViewColumnsDescription    - информация о колонках представления
     * @param metaViewColumns                   - МД колонок представления
     */
    public void checkCommand(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) throws ViewCommandException {

        // Each instanceof block below runs independently. A command of several matching types goes
        // through every applicable block in this order, and the first failing check throws and
        // stops the rest.
        if (command instanceof ViewDataCancelableCommand) {
            checkViewDataCancelableCommandPolicy((ViewDataCancelableCommand) command, metadataViewColumnsDescription);
        }

        if (command instanceof ViewDataStatisticsOnColumnCancelableCommand) {
            checkStatisticsOnColumnCancelable((ViewDataStatisticsOnColumnCancelableCommand) command, metadataViewColumnsDescription);
            checkSimpleFilters(command, metadataViewColumnsDescription);
            checkArbitraryFilter((ViewDataStatisticsOnColumnCancelableCommand) command, metaViewColumns);
        }

        // Plain data commands get every filter check: extra-filter permission, ORDER BY tokens,
        // simple and dependency filters, then the dynamic, additional and arbitrary bind filters.
        if (command instanceof ViewDataCommand) {
            checkExtraFilterAccess(((ViewDataCommand) command).getUserFilter());
            checkOrderByPolicy(((ViewDataCommand) command).getOrderBy(), metadataViewColumnsDescription);
            checkSimpleFilters(command, metadataViewColumnsDescription);
            checkDependencyFilters(command, metadataViewColumnsDescription);
            checkDynamicFilter((ViewDataCommand) command, metaViewColumns);
            checkAdditionalFilter((ViewDataCommand) command, metaViewColumns);
            checkArbitraryFilter((ViewDataCommand) command, metaViewColumns);
        }

        if (command instanceof ViewDataCountCommand) {
            checkExtraFilterAccess(((ViewDataCountCommand) command).getUserFilter());
        }
        // Sum commands carry their user and dependency filters inside a nested filter object, so
        // the user filter is read from getFilter().
        if (command instanceof ViewDataSumColumnsCommand) {
            checkExtraFilterAccess(((ViewDataSumColumnsCommand) command).getFilter().getUserFilter());
            checkViewDataSumColumnsPolicy((ViewDataSumColumnsCommand) command, metadataViewColumnsDescription);
            checkSimpleFilters(command, metadataViewColumnsDescription);
            checkCaseInsensitiveFilters(command, metadataViewColumnsDescription);
            checkRoundFilters(command, metadataViewColumnsDescription);
            checkDateFilters(command, metadataViewColumnsDescription);
            checkDependencyFilters(command, metadataViewColumnsDescription);
        }

        // The statistics column and precision check here runs regardless of any setting.
        if (command instanceof ViewDataStatisticsOnColumnCommand) {
            checkExtraFilterAccess(((ViewDataStatisticsOnColumnCommand) command).getUserFilter());
            checkStatisticsOnColumn(command, metadataViewColumnsDescription);
        }
        // If the hierarchy filter is absent or its value matches the NOROOT pattern, it is left
        // out of the clause white-list check. Any other hierarchy value is checked along with the
        // rest of the clauses.
        if (command instanceof ViewDataFilter) {
            boolean hierarchyFilterCheckResult = checkHierarchyFilter((ViewDataFilter) command);
            if (hierarchyFilterCheckResult) {
                FilterCheckPolicyUtil.checkClausesInWhiteList(((ViewDataFilter) command)
                        .getFilterClauseList(f -> !(f instanceof HierarchyFilter)));
            } else {
                FilterCheckPolicyUtil.checkClausesInWhiteList(((ViewDataFilter) command)
                        .getFilterClauseList(f -> true));
            }
            checkCaseInsensitiveFilters(command, metadataViewColumnsDescription);
            checkRoundFilters(command, metadataViewColumnsDescription);
            checkDateFilters(command, metadataViewColumnsDescription);
        }
    }

    private boolean checkHierarchyFilter(ViewDataFilter command) throws ViewCommandException {
        HierarchyFilter hierarchyFilter = command.getHierarchyFilter();
        if (hierarchyFilter == null)
            return true;

        String hierarchyFilterValue = hierarchyFilter.getHierarchyFilter();
        if (hierarchyFilterValue == null)
            return true;

        return hierarchyFilterValue.matches("\\/\\*\\+\\s*NOROOT\\s*\\*\\/\\s*HIERARCHY\\s*=\\s*'\\d+'");
    }

    /**
     * Active only under the ORDER BY switch. The white list is the view columns plus the command's
     * own extra columns. Every referencing column name must be in it or look like REF followed by
     * digits.
     */
    private void checkViewDataCancelableCommandPolicy(ViewDataCancelableCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(ORDER_BY_SETTING_NAME, false)) {
            return;
        }

        Set<String> whiteList = new HashSet<>();
        // Both sides are lowercased so the comparison ignores case; a column list "ID,NAME" puts
        // id and name into the set.
        whiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        whiteList.addAll(Stream.of((command.getWhiteListViewDataColumnsDescription().getColumnsList()).toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));

        boolean result = true;
        ReferencingFilter referencingFilter = command.getReferencingFilter();
        // A command with no referencing filter passes once its white list has been built.
        if (referencingFilter == null) {
            return;
        }

        for (ReferencingColumn column : referencingFilter.getRefColumns()) {
            String columnName = column.getName().toLowerCase();
            // &= keeps looping over all columns, but any single failure leaves the result false.
            result &= isValidColumnName(columnName, whiteList);
        }

        if (!result) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.VIEW.DATA.CANCL.POLICY");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Uses the same switch and white list as the cancelable data check, applied to the single
     * statistics column. The name is lowercased, and isValidColumnName lowercases again for the
     * lookup.
     */
    private void checkStatisticsOnColumnCancelable(ViewDataStatisticsOnColumnCancelableCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(ORDER_BY_SETTING_NAME, false)) {
            return;
        }

        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        whiteList.addAll(Stream.of((command.getWhiteListViewDataColumnsDescription().getColumnsList()).toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));

        boolean result = true;
        String columnName = command.getColumnName().toLowerCase();
        result &= isValidColumnName(columnName, whiteList);

        if (!result) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.STAT.COLUMN.POLICY");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Runs for every statistics command without a switch, because the statistics getSQLClause
     * pastes the column name and precision straight into its SELECT text.
     */
    private void checkStatisticsOnColumn(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        ViewDataStatisticsOnColumnCommand statisticsCommand = (ViewDataStatisticsOnColumnCommand) command;

        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        // Cancelable commands may widen the list with their own columns; a missing description or
        // column list is skipped.
        if (command instanceof ViewDataStatisticsOnColumnCancelableCommand) {
            ViewDataColumnsDescription extraColumns = ((ViewDataStatisticsOnColumnCancelableCommand) command).getWhiteListViewDataColumnsDescription();
            if (extraColumns != null && extraColumns.getColumnsList() != null) {
                whiteList.addAll(Stream.of(extraColumns.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
            }
        }

        boolean result = isValidColumnName(statisticsCommand.getColumnName(), whiteList);
        String precision = statisticsCommand.getPrecision();
        // An empty precision passes. Otherwise, after trimming, only an optionally signed integer
        // is accepted: " -2 " passes and "2.5" fails.
        result &= StringUtils.isEmpty(precision) || precision.trim().matches("-?\\d+");

        if (!result) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.STAT.COLUMN.POLICY");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Only the presence of an extra filter matters, not its contents. If the setting resolves to
     * false, the command is rejected.
     */
    private void checkExtraFilterAccess(UserFilter userFilter) throws ViewCommandException {
        if (userFilter == null) {
            return;
        }

        if (userFilter.getExtraFilter() != null) {
            if (!getSettingAsBoolean(EXTRA_FILTER_SETTING_NAME, true)) {
                writeLog(EXTRA_FILTER_ERROR_MESSAGE, "NAV.VW.FILTER.EXT");
                throw new ViewCommandException(EXTRA_FILTER_ERROR_MESSAGE);
            }
        }
    }

    /**
     * With the switch on, every comma or space separated token of orderBy must be a view column or
     * a direction word; a null orderBy passes.
     */
    private void checkOrderByPolicy(String orderBy, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (getSettingAsBoolean(ORDER_BY_SETTING_NAME, false)) {
            if (!orderByWhiteListCheck(orderBy, metadataViewColumnsDescription)) {
                writeLog(ORDER_BY_ERROR_MESSAGE, "NAV.VW.FILTER.ORDERBY");
                throw new ViewCommandException(ORDER_BY_ERROR_MESSAGE);
            }
        }
    }

    /**
     * ViewDataFilter commands supply the user filter directly, and sum commands supply it through
     * their nested filter. Any other command, or a missing filter, gives null, which callers treat
     * as nothing to check.
     */
    private UserFilter getUserFilter(IViewDataCommand command) {
        UserFilter result = null;

        if ((command instanceof ViewDataFilter) && ((ViewDataFilter) command).getUserFilter() != null) {
            result = ((ViewDataFilter) command).getUserFilter();
        } else if ((command instanceof ViewDataSumColumnsCommand) && ((ViewDataSumColumnsCommand) command).getFilter() != null
                && ((ViewDataSumColumnsCommand) command).getFilter().getUserFilter() != null) {
            result = ((ViewDataSumColumnsCommand) command).getFilter().getUserFilter();
        }

        return result;
    }

    /**
     * Gathers SimpleFilter entries from every applicable user filter into one list, then validates
     * them together, so one bad entry rejects the whole command.
     */
    private void checkSimpleFilters(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        List<SimpleFilter> simpleFilters = new ArrayList<>();

        // Data and sum commands contribute their simple filters only under the simple-filter
        // switch.
        if (getSettingAsBoolean(SIMPLE_FILTER_SETTING_NAME, false)) {
            if (command instanceof ViewDataCommand && ((ViewDataCommand) command).getUserFilter() != null) {
                SimpleFiltersFind simpleFiltersFind = new SimpleFiltersFind(((ViewDataCommand) command).getUserFilter());
                simpleFilters.addAll(simpleFiltersFind.getAll());
            }
            if (command instanceof ViewDataSumColumnsCommand && ((ViewDataSumColumnsCommand) command).getFilter() != null
                    && ((ViewDataSumColumnsCommand) command).getFilter().getUserFilter() != null) {
                SimpleFiltersFind simpleFiltersFind = new SimpleFiltersFind(((ViewDataSumColumnsCommand) command).getFilter().getUserFilter());
                simpleFilters.addAll(simpleFiltersFind.getAll());
            }
        }

        // Cancelable statistics commands are gated by the ORDER BY switch instead. Here the
        // precision must be unsigned digits, which is stricter than checkStatisticsOnColumn: "-2"
        // passes there but fails here.
        if (getSettingAsBoolean(ORDER_BY_SETTING_NAME, false) && command instanceof ViewDataStatisticsOnColumnCancelableCommand) {
            // точность должна быть целым числом
            String precision = ((ViewDataStatisticsOnColumnCancelableCommand) command).getPrecision();
            if (!StringUtils.isEmpty(precision)) {
                if (!precision.toLowerCase().matches("(\\d+)")) {
                    writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.PRECISION.OBJ.POLICY");
                    throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
                }
            }
            if (((ViewDataStatisticsOnColumnCancelableCommand) command).getUserFilter() != null) {
                SimpleFiltersFind simpleFiltersFind = new SimpleFiltersFind(((ViewDataStatisticsOnColumnCancelableCommand) command).getUserFilter());
                simpleFilters.addAll(simpleFiltersFind.getAll());
            }
        }

        // An empty list skips the white-list check entirely.
        if (!simpleFilters.isEmpty() && !simpleFilterWhiteListCheck(simpleFilters, metadataViewColumnsDescription)) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.SIMPLE_FILTER");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Each case-insensitive filter must name a view column, or REF plus digits, and use an
     * operator from FILTER_OPERATORS_WHITE_LIST; the first failure is logged and thrown.
     */
    private void checkCaseInsensitiveFilters(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(CASE_INSENSITIVE_FILTER_SETTING_NAME, false)) {
            return;
        }

        List<CaseInsensitiveFilter> caseInsensitiveFilters = new ArrayList<>();
        UserFilter userFilter = getUserFilter(command);
        if (userFilter != null) {
            CaseInsensitiveFiltersFind caseInsensitiveFiltersFind = new CaseInsensitiveFiltersFind(userFilter);
            caseInsensitiveFilters.addAll(caseInsensitiveFiltersFind.getAll());

            for (CaseInsensitiveFilter caseInsensitiveFilter : caseInsensitiveFilters) {
                if (!isValidFilter(caseInsensitiveFilter.getColumnName(), metadataViewColumnsDescription, caseInsensitiveFilter.getOperator())) {
                    writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.CASE_INSENSITIVE_FILTER");
                    throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Round filters are checked as a batch by roundFilterWhiteListCheck, which also validates each
     * precision.
     */
    private void checkRoundFilters(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(ROUND_FILTER_SETTING_NAME, false)) {
            return;
        }

        List<RoundFilter> roundFilters = new ArrayList<>();
        UserFilter userFilter = getUserFilter(command);
        if (userFilter != null) {
            RoundFiltersFind roundFiltersFind = new RoundFiltersFind(userFilter);
            roundFilters.addAll(roundFiltersFind.getAll());

            if (!roundFilters.isEmpty() && !roundFilterWhiteListCheck(roundFilters, metadataViewColumnsDescription)) {
                writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.ROUND_FILTER");
                throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
            }
        }
    }

    /**
     * Applies the same column and operator rule as the case-insensitive check to date filters,
     * under their own switch.
     */
    private void checkDateFilters(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(DATE_FILTER_SETTING_NAME, false)) {
            return;
        }

        List<DateFilter> dateFilters = new ArrayList<>();
        UserFilter userFilter = getUserFilter(command);
        if (userFilter != null) {
            DateFiltersFind dateFiltersFind = new DateFiltersFind(userFilter);
            dateFilters.addAll(dateFiltersFind.getAll());

            for (DateFilter dateFilter : dateFilters) {
                if (!isValidFilter(dateFilter.getColumnName(), metadataViewColumnsDescription, dateFilter.getOperator())) {
                    writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.DATE_FILTER");
                    throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Takes the dependency filter from data commands or from the nested filter of sum commands.
     * When a command matches both types, the second assignment wins.
     */
    private void checkDependencyFilters(IViewDataCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {
        if (!getSettingAsBoolean(DEPENDENCY_FILTER_SETTING_NAME, false)) {
            return;
        }

        DependencyFilter dependencyFilter = null;

        if (command instanceof ViewDataCommand && ((ViewDataCommand) command).getDependencyFilter() != null) {
            dependencyFilter = ((ViewDataCommand) command).getDependencyFilter();
        }
        if (command instanceof ViewDataSumColumnsCommand && ((ViewDataSumColumnsCommand) command).getFilter() != null
                && ((ViewDataSumColumnsCommand) command).getFilter().getDependencyFilter() != null) {
            dependencyFilter = ((ViewDataSumColumnsCommand) command).getFilter().getDependencyFilter();
        }

        if (dependencyFilter != null && !dependencyFilterWhiteListCheck(dependencyFilter, metadataViewColumnsDescription)) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.DEPENDENCY_FILTER");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Protected so subclasses log through the same audit service at the same level "E".
     */
    protected void writeLog(String message, String errorCode) {
        AUDIT_SERVICE.writeLog("E", message, errorCode);
    }

    /**
     * Reads the setting from the current user profile's resources. A present value is true only
     * for "1", "true", "y" or "yes" in any case, so "0", "no" or any other text is false. With no
     * value, the result is defaultProxyValue in proxy mode and its negation otherwise.
     */
    private boolean getSettingAsBoolean(String settingName, boolean defaultProxyValue) {
        String profile = BusinessAPI.get().getUserProfile();
        String setting = BusinessAPI.get().stdio_get_resource(profile, settingName);
        if (setting != null) {
            return setting.equals("1") || setting.equalsIgnoreCase("true") || setting.equalsIgnoreCase("y") || setting.equalsIgnoreCase("yes");
        } else {
            return GlobalSettings.get().isProxyMode() ? defaultProxyValue : !defaultProxyValue;
        }
    }

    /**
     * Null text passes; otherwise every lowercased comma or space separated token must already be
     * in the white list.
     */
    private boolean checkTextByWhiteList(String text, Set<String> whiteList) {
        if (text == null) {
            return true;
        }
        Set<String> textList = Stream.of(text.toLowerCase().split("[,\\s]")).collect(Collectors.toSet());
        return whiteList.containsAll(textList);
    }

    /**
     * Gated by the sum-columns switch. The white list is built from the view columns plus the
     * command's extra columns. The method checks the GROUP BY text, then every group and sum
     * column's view name and select alias, and for sum columns also the precision.
     */
    private void checkViewDataSumColumnsPolicy(ViewDataSumColumnsCommand command, ViewDataColumnsDescription metadataViewColumnsDescription) throws ViewCommandException {

        if (!getSettingAsBoolean(SUM_COLUMNS_SETTING_NAME, false)) {
            return;
        }

        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        whiteList.addAll(Stream.of((command.getWhiteListViewDataColumnsDescription().getColumnsList()).toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));

        boolean result = checkTextByWhiteList(command.getGroupBy(), whiteList);

        for (GroupColumn column : command.getGroupColumns()) {
            String columnName = column.getNameInView().toLowerCase();
            result &= isValidColumnName(columnName, whiteList);

            String nis = column.getNameInSelect().toLowerCase();
            // Select aliases must be g or su followed by digits after lowercasing, so "G1" and
            // "su12" pass while "x1" fails.
            result &= nis.matches("(g\\d+)") || nis.matches("(su\\d+)");
        }

        for (SumColumn column : command.getSumColumns()) {
            String columnName = column.getNameInView().toLowerCase();
            result &= isValidColumnName(columnName, whiteList);
            String nis = column.getNameInSelect().toLowerCase();
            result &= nis.matches("(g\\d+)") || nis.matches("(su\\d+)");
            // Sum-column precision must be unsigned digits: "2" passes and "-1" fails.
            result &= column.getPrecision().toLowerCase().matches("(\\d+)");
        }

        if (!result) {
            writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.SUM.COLUMNS.POLICY");
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * The direction words are added as their plain string forms while orderBy is lowercased, so a
     * direction token matches only if that string form is lower case.
     */
    private boolean orderByWhiteListCheck(String orderBy, ViewDataColumnsDescription metadataViewColumnsDescription) {
        if (orderBy == null) {
            return true;
        }

        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        whiteList.addAll(Stream.of(ViewDataValue.ASC.toString(), ViewDataValue.DESC.toString()).collect(Collectors.toSet()));

        // Tokens go into a set, so "name desc" becomes {name, desc}, and repeated names are
        // checked once.
        Set<String> orderByList = Stream.of(orderBy.toLowerCase().split("[,\\s]")).collect(Collectors.toSet());
        return whiteList.containsAll(orderByList);
    }

    /**
     * Returns false at the first filter whose column is not in the view list or whose uppercased
     * operator is not among the same ten operators as FILTER_OPERATORS_WHITE_LIST; a null operator
     * is allowed.
     */
    private boolean simpleFilterWhiteListCheck(List<SimpleFilter> simpleFilters, ViewDataColumnsDescription metadataViewColumnsDescription) {

        Set<String> columnNameWhiteList = new HashSet<>();
        columnNameWhiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));
        Set<String> operatorWhiteList = new HashSet<>(Arrays.asList(
                ViewDataValue.IS_NULL.toString(),
                ViewDataValue.IS_NOT_NULL.toString(),
                ViewDataValue.LIKE.toString(),
                ViewDataValue.NOT_LIKE.toString(),
                ViewDataValue.EQ.toString(),
                ViewDataValue.NEQ.toString(),
                ViewDataValue.LT.toString(),
                ViewDataValue.LE.toString(),
                ViewDataValue.GT.toString(),
                ViewDataValue.GE.toString()));

        for (SimpleFilter simpleFilter : simpleFilters) {
            String columnName = simpleFilter.getColumnName();
            if (!isValidColumnName(columnName, columnNameWhiteList)) {
                return false;
            }
            if (simpleFilter.getOperator() != null && !operatorWhiteList.contains(simpleFilter.getOperator().toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each round filter must pass isValidFilter and have an empty or all-digit precision.
     * StringUtils.isNumeric accepts digits only, so "2" passes while "-2" and "2.5" fail. Any
     * exception while reading the precision is logged with its message and treated as a failure.
     */
    private boolean roundFilterWhiteListCheck(List<RoundFilter> roundFilters, ViewDataColumnsDescription metadataViewColumnsDescription) {
        for (RoundFilter roundFilter : roundFilters) {
            if (!isValidFilter(roundFilter.getColumnName(), metadataViewColumnsDescription, roundFilter.getOperator())) {
                return false;
            }

            try {
                String precision = roundFilter.getPrecision();
                if (!StringUtils.isEmpty(precision) && !StringUtils.isNumeric(precision)) {
                    writeLog(QUERY_POLICY_ERROR_MESSAGE, "NAV.VW.PRECISION.OBJ.POLICY");
                    return false;
                }
            } catch (Exception e) {
                writeLog(e.getMessage(), "NAV.VW.PRECISION.OBJ.POLICY");
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the column white list on every call. A null operator is allowed; a null column name
     * is not.
     */
    private boolean isValidFilter(String columnName, ViewDataColumnsDescription metadataViewColumnsDescription, String operator) {
        Set<String> columnNameWhiteList = new HashSet<>();
        columnNameWhiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));

        if (!isValidColumnName(columnName, columnNameWhiteList)) {
            return false;
        }

        if (operator != null && !FILTER_OPERATORS_WHITE_LIST.contains(operator.toUpperCase())) {
            return false;
        }

        return true;
    }

    /**
     * Names of the form REF plus digits pass in any case without a lookup, e.g. "ref12" or "REF3";
     * every other name is looked up lowercased.
     */
    private boolean isValidColumnName(String columnName, Set<String> columnNameWhiteList) {
        if (columnName == null) {
            return false;
        }
        return columnName.toUpperCase().matches("REF\\d+") || columnNameWhiteList.contains(columnName.toLowerCase());
    }

    /**
     * Parses the dependency clause as conditions joined by " and ", each made of space-separated
     * tokens: column, operator and an optional value. The column may be wrapped in upper(), and
     * the value must be a dependencyfilterparameter placeholder, bare or inside to_date(...).
     * Checks after a failure are skipped through the result flag, but a wrong token count returns
     * false at once.
     */
    private boolean dependencyFilterWhiteListCheck(DependencyFilter dependencyFilter, ViewDataColumnsDescription metadataViewColumnsDescription) {
        // Lowercasing makes the " and " split and the placeholder patterns case-insensitive; a
        // null or empty clause passes.
        String clause = dependencyFilter.getClause() != null ? dependencyFilter.getClause().toLowerCase() : "";
        if (clause.isEmpty()) {
            return true;
        }

        // This operator set has NEQ_ instead of NEQ and lacks IS_NOT_NULL and NOT_LIKE, so it
        // differs from the set used for other filters.
        Set<String> operatorWhiteList = new HashSet<>(Arrays.asList(
                ViewDataValue.IS_NULL.toString(),
                ViewDataValue.LIKE.toString(),
                ViewDataValue.EQ.toString(),
                ViewDataValue.NEQ_.toString(),
                ViewDataValue.LT.toString(),
                ViewDataValue.LE.toString(),
                ViewDataValue.GT.toString(),
                ViewDataValue.GE.toString()));

        Set<String> columnNameWhiteList = new HashSet<>();
        columnNameWhiteList.addAll(Stream.of(metadataViewColumnsDescription.getColumnsList().toLowerCase().trim().split("[,\\s]")).collect(Collectors.toSet()));

        Set<String> clauseSubstringList = new HashSet<>();
        // Conditions go into a set, so their order is lost and duplicates collapse.
        clauseSubstringList.addAll(Stream.of(clause.trim().split(" and ")).collect(Collectors.toSet()));
        boolean result = true;
        for (String substring : clauseSubstringList) {
            List<String> subSubStringList = new ArrayList<>();
            subSubStringList.addAll(Stream.of(substring.trim().split(" ")).collect(Collectors.toList()));

            // Each condition must have two to four space-separated tokens; a lone "a", or five
            // tokens, rejects the whole clause at once.
            if (subSubStringList.size() <= 1 || subSubStringList.size() > 4) {
                return false;
            }

            if (result) {
                result &= checkDependencyFilterColumn(subSubStringList.get(0), columnNameWhiteList);
            }

            if (result) {
                // An operator starting with "is" needs exactly three tokens. They are joined as
                // e.g. "is null" and checked, and the value check is skipped; any other token
                // count fails.
                if (subSubStringList.get(1).startsWith("is")  ) {
                    if (subSubStringList.size() == 3) {
                        String operatorIsNull = subSubStringList.get(1) + " " + subSubStringList.get(2);
                        result &= checkDependencyFilterOperator(operatorIsNull, operatorWhiteList);
                        continue;
                    }
                    result = false;
                } else {
                    result &= checkDependencyFilterOperator(subSubStringList.get(1), operatorWhiteList);
                }
            }

            // A two-token condition stops after the operator check. For "d >=
            // to_date(:dependencyfilterparameter1, :dependencyfilterparameter2)" the last two
            // tokens go to checkDependencyFilterValueDate. Otherwise the third token must be a
            // bare placeholder and no fourth token is allowed.
            if(subSubStringList.size() != 2) {
                if (result) {
                    if (subSubStringList.get(2).startsWith("to_date(")) {
                        if (subSubStringList.size() >= 4) {
                            result &= checkDependencyFilterValueDate(subSubStringList.get(2), subSubStringList.get(3));
                        } else {
                            result = false;
                        }
                    } else {
                        result &= checkDependencyFilterValue(subSubStringList.get(2));
                        if (subSubStringList.size() > 3) {
                            return false;
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * "upper(name)" is unwrapped by deleting every "upper(" and ")" before the usual column check.
     */
    private boolean checkDependencyFilterColumn(String columnName, Set<String> columnNameWhiteList) {
        if (columnName.startsWith("upper(") && columnName.endsWith(")")) {
            return isValidColumnName(columnName.replace("upper(", "").replace(")", ""), columnNameWhiteList);
        } else {
            return isValidColumnName(columnName, columnNameWhiteList);
        }
    }

    /**
     * Uppercases the operator because the whole clause was lowercased earlier.
     */
    private boolean checkDependencyFilterOperator(String operator, Set<String> operatorWhiteList) {
        return operatorWhiteList.contains(operator.toUpperCase());
    }

    /**
     * Only a bind placeholder such as ":dependencyfilterparameter7" is accepted as a value.
     */
    private boolean checkDependencyFilterValue(String value) {
        return value.matches("\\:dependencyfilterparameter\\d+");
    }

    /**
     * The first token must open to_date with a placeholder and a trailing comma, and the second
     * must be a placeholder closing it. The single & evaluates both matches and gives the same
     * result as &&.
     */
    private boolean checkDependencyFilterValueDate(String value1, String value2) {
        return value1.matches("to_date\\(\\:dependencyfilterparameter\\d+\\,") & value2.matches("\\:dependencyfilterparameter\\d+\\)");
    }

    /**
     * возвращает Where-клауз для заданного фильтра
     *
     * @param filterSQL - фильтр
     * @param bindings  -  связки для sql
     * @param limit     - ограничение строк
     * @return Where-клауз
     */
    protected String getWhereSQL(String filterSQL, ViewSqlBindings bindings, String limit) {
        // The base version ignores bindings and limit; a null or empty filter produces no WHERE.
        return filterSQL != null && !filterSQL.isEmpty() ? " WHERE " + filterSQL : "";
    }

    /**
     * возвращает список выбираемых колонок
     *
     * @param metadataViewColumnsDescription - информация о колонках представления
     * @return список выбираемых колонок
     */
    protected String getColumnsList(ViewDataColumnsDescription metadataViewColumnsDescription) {
        // The base select list is the view's column list verbatim, the same list the checks split
        // into white lists.
        return metadataViewColumnsDescription.getColumnsList();
    }

    /**
     * возвращает sql для команды ViewDataCommand
     *
     * @param command                        - команда ViewDataCommand
     * @param bindings                       -  связки для sql
     * @param metadataViewColumnsDescription - информация о колонках представления
     * @return sql
     */
    protected String getSQLClause(ViewDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {

        // Appends the pieces in a fixed order. With the base hooks the result is like "SELECT a,b
        // FROM $$$.<escaped name> WHERE <filter> ORDER BY a", with empty hint and limit.
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(getHintSQL(command.getHint()));
        sql.append(getColumnsList(metadataViewColumnsDescription));
        sql.append(getFromSqlWithWhere(command, bindings, metadataViewColumnsDescription, metaViewColumns));
        sql.append(getOrderBySQL(command.getOrderBy(), metadataViewColumnsDescription));
        sql.append(getLimitSQL(bindings, command.getRowsLimit()));
        return sql.toString();
    }

    /**
     * Passes the row limit on to getWhereSQL so an override can use it; the command builds the
     * filter text itself from bindings and column metadata.
     */
    protected String getFromSqlWithWhere(ViewDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {
        StringBuilder sql = new StringBuilder();
        sql.append(getFromSQL(command.isUseArchiveView(), command.getClassID()));
        String filterSQL = command.getFilterSQL(bindings, metadataViewColumnsDescription, metaViewColumns);
        sql.append(getWhereSQL(filterSQL, bindings, command.getRowsLimit()));
        return sql.toString();
    }

    /**
     * возвращает sql для команды CombosDataCommand
     *
     * @param command                        - команда CombosDataCommand
     * @param bindings                       -  связки для sql
     * @param metadataViewColumnsDescription - информация о колонках представления
     * @return sql
     */
    public String getSQLClause(CombosDataCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription) {
        // Combo commands get only the FROM part, never in archive mode; no select list or filter
        // is produced here.
        return getFromSQL(false, command.getClassID());
    }

    /**
     * возвращает sql для команды ViewDataCountCommand
     *
     * @param command                        - команда ViewDataCountCommand
     * @param bindings                       -  связки для sql
     * @param metadataViewColumnsDescription - информация о колонках представления
     * @return sql
     */
    private String getSQLClause(ViewDataCountCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {

        // Produces "SELECT COUNT(*) CO FROM ... [WHERE ...]" with no ORDER BY or limit; null is
        // passed as the limit.
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(getCountSQL());
        sql.append(" CO");
        sql.append(getFromSQL(command.isUseArchiveView(), command.getClassID()));
        String filterSQL = command.getFilterSQL(bindings, metadataViewColumnsDescription, metaViewColumns);
        sql.append(getWhereSQL(filterSQL, bindings, null));
        return sql.toString();
    }

    private String getSQLClause(ViewDataStatisticsOnColumnCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {

        // AVG, MIN, MAX and SUM are each rounded to the command's precision and returned as text
        // under aliases AV, MI, MA and SU, plus the row count CO. The column name and precision
        // are inserted as given, in the form checkStatisticsOnColumn restricts them to.
        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(" TO_CHAR(ROUND(AVG(");
        sql.append(command.getColumnName());
        sql.append("), ");
        sql.append(command.getPrecision());
        sql.append(")) AV,");

        sql.append(" TO_CHAR(ROUND(MIN(");
        sql.append(command.getColumnName());
        sql.append("), ");
        sql.append(command.getPrecision());
        sql.append(")) MI,");

        sql.append(" TO_CHAR(ROUND(MAX(");
        sql.append(command.getColumnName());
        sql.append("), ");
        sql.append(command.getPrecision());
        sql.append(")) MA,");

        sql.append(" TO_CHAR(ROUND(SUM(");
        sql.append(command.getColumnName());
        sql.append("), ");
        sql.append(command.getPrecision());
        sql.append(")) SU,");


        sql.append(" COUNT(*) CO");
        sql.append(getFromSQL(command.isUseArchiveView(), command.getClassID()));
        String filterSQL = command.getFilterSQL(bindings, metadataViewColumnsDescription, metaViewColumns);
        // The WHERE is appended here directly rather than through getWhereSQL, so overrides of
        // getWhereSQL do not affect statistics queries.
        if (!filterSQL.isEmpty())
            sql.append(" WHERE ").append(filterSQL);
        return sql.toString();
    }

    private String getSQLClause(ViewDataSumColumnsCommand command, ViewSqlBindings bindings, ViewDataColumnsDescription metadataViewColumnsDescription, List<MetaViewColumn> metaViewColumns) {

        StringBuilder sql = new StringBuilder("SELECT");

        // Each sum column contributes its own SQL followed by a comma, and the COUNT(*) CNT term
        // then closes the list.
        if (command.getSumColumns() != null) {
            for (SumColumn sc : command.getSumColumns()) {
                sql.append(" ").append(sc.getSQLClause()).append(",");
            }
        }
        sql.append(" ").append(getCountSQL()).append(" CNT");
        if (command.getGroupColumns() != null) {
            for (GroupColumn sc : command.getGroupColumns()) {
                // Changes the command's group columns in place: each view name is replaced by
                // getNameInSelect's result before the column's SQL is taken. The base hook returns
                // the name unchanged.
                sc.setNameInView(getNameInSelect(sc.getNameInView(), metadataViewColumnsDescription));
                sql.append(", ").append(sc.getSQLClause());
            }
        }
        sql.append(getFromSQL(command.isUseArchiveView(), command.getClassID()));
        // Without a nested filter, no WHERE is added.
        if (command.getFilter() != null) {
            String filterSQL = command.getFilter().getFilterSQL(bindings, metadataViewColumnsDescription, metaViewColumns);
            sql.append(getWhereSQL(filterSQL, bindings, null));
        }
        String groupBy = command.getGroupBy();
        if (groupBy != null && !groupBy.isEmpty()) {
            // groupBy is split on ", " and each name is replaced in the text by its select name.
            // The same text then serves for both clauses, so "a, b" gives " GROUP BY a, b ORDER BY
            // a, b".
            for (String groupByColumnName : groupBy.split(", ")) {
                groupBy = groupBy.replace(groupByColumnName, getNameInSelect(groupByColumnName, metadataViewColumnsDescription));
            }
            sql.append(" GROUP BY ").append(groupBy).append(" ORDER BY ").append(groupBy);
        }
        return sql.toString();
    }

    /**
     * Identity in the base view; overrides map view column names to the names used in SELECT for
     * sum queries.
     */
    protected String getNameInSelect(String nameInView, ViewDataColumnsDescription metadataViewColumnsDescription) {
        return nameInView;
    }

    /**
     * Rejects the command when a bind clause comes with quals or with a raw clause, or when the
     * global setting allows only bind-parameter filters and any clause text is present. Otherwise,
     * if quals are present, they are composed against the column metadata, and any Throwable there
     * rejects the command with its message logged.
     */
    private void checkDynamicFilter(ViewDataCommand command, List<MetaViewColumn> metaViewColumns) throws ViewCommandException {
        DynamicFilterBind dynamicFilterBind = command.getDynamicFilterBind();
        DynamicFilter dynamicFilter = command.getDynamicFilter();

        boolean isClause = dynamicFilter != null && dynamicFilter.getClause() != null && !dynamicFilter.getClause().isEmpty();
        boolean isBindClause = dynamicFilterBind != null && dynamicFilterBind.getClause() != null && !dynamicFilterBind.getClause().isEmpty();
        boolean isQualse = dynamicFilterBind != null && dynamicFilterBind.getQuals() != null && !dynamicFilterBind.getQuals().isEmpty();

        boolean throwExcpt = (isBindClause && isQualse) || (isBindClause && isClause)
                || (GlobalSettings.get().isProcessOnlyBindParameterFilter() && (isClause || isBindClause));

        String errorMsg = "";
        if (!throwExcpt) {
            if (isQualse) {
                try {
                    DynamicFilterClause filterClause = new DynamicFilterClause(command.getDynamicFilterBind());
                    filterClause.compose(metaViewColumns);
                } catch (Throwable e) {
                    errorMsg = e.getMessage();
                    throwExcpt = true;
                }
            }
        }

        if (throwExcpt) {
            // The audit entry is the generic message, a line break and the captured error text;
            // the text is empty when the rejection came from the flag rule.
            writeLog(String.format("%s:%n%s", QUERY_POLICY_ERROR_MESSAGE, errorMsg), NAV_VW_DYNAMIC_FILTER_LOG_ERROR_CODE);
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Applies the same rules as checkDynamicFilter to the additional filter pair and logs under
     * its own error code.
     */
    private void checkAdditionalFilter(ViewDataCommand command, List<MetaViewColumn> metaViewColumns) throws ViewCommandException {
        AdditionalFilterBind additionalFilterBind = command.getAdditionalFilterBind();
        AdditionalFilter additionalFilter = command.getAdditionalFilter();

        boolean isClause = additionalFilter != null && additionalFilter.getClause() != null && !additionalFilter.getClause().isEmpty();
        boolean isBindClause = additionalFilterBind != null && additionalFilterBind.getClause() != null && !additionalFilterBind.getClause().isEmpty();
        boolean isQualse = additionalFilterBind != null &&  additionalFilterBind.getQuals() != null && !additionalFilterBind.getQuals().isEmpty();

        boolean throwExcpt = (isBindClause && isQualse) || (isBindClause && isClause)
                || (GlobalSettings.get().isProcessOnlyBindParameterFilter() && (isClause || isBindClause));

        String errorMsg = "";
        if (!throwExcpt) {
            if (isQualse) {
                try {
                    AdditionalFilterClause filterClause = new AdditionalFilterClause(command.getAdditionalFilterBind());
                    filterClause.compose(metaViewColumns);
                } catch (Throwable e) {
                    errorMsg = e.getMessage();
                    throwExcpt = true;
                }
            }
        }

        if (throwExcpt) {
            writeLog(String.format("%s:%n%s", QUERY_POLICY_ERROR_MESSAGE, errorMsg), NAV_VW_ADDITIONAL_FILTER_LOG_ERROR_CODE);
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    /**
     * Applies the same rules to the arbitrary filter pair. It takes a ViewDataFilter and is called
     * for both data commands and cancelable statistics commands.
     */
    private void checkArbitraryFilter(ViewDataFilter command, List<MetaViewColumn> metaViewColumns) throws ViewCommandException {
        ArbitraryFilterBind arbitraryFilterBind = command.getArbitraryFilterBind();
        ArbitraryFilter arbitraryFilter = command.getArbitraryFilter();

        boolean isClause = arbitraryFilter != null && arbitraryFilter.getClause() != null && !arbitraryFilter.getClause().isEmpty();
        boolean isBindClause = arbitraryFilterBind != null && arbitraryFilterBind.getClause() != null && !arbitraryFilterBind.getClause().isEmpty();
        boolean isQualse = arbitraryFilterBind != null &&  arbitraryFilterBind.getQuals() != null && !arbitraryFilterBind.getQuals().isEmpty();

        boolean throwExcpt = (isBindClause && isQualse) || (isBindClause && isClause)
                || (GlobalSettings.get().isProcessOnlyBindParameterFilter() && (isClause || isBindClause));

        String errorMsg = "";
        if (!throwExcpt) {
            if (isQualse) {
                try {
                    ArbitraryFilterClause filterClause = new ArbitraryFilterClause(command.getArbitraryFilterBind());
                    filterClause.compose(metaViewColumns);
                } catch (Throwable e) {
                    errorMsg = e.getMessage();
                    throwExcpt = true;
                }
            }
        }

        if (throwExcpt) {
            writeLog(String.format("%s:%n%s", QUERY_POLICY_ERROR_MESSAGE, errorMsg), NAV_VW_ARBITRARY_FILTER_LOG_ERROR_CODE);
            throw new ViewCommandException(QUERY_POLICY_ERROR_MESSAGE);
        }
    }

    @Override
    public DAO getDao() {
        // The DAO is looked up by viewClassId on each call rather than cached.
        return DATASOURCE_SERVICE.getClassDAO(this.viewClassId);
    }

    @Override
    public SQLTransformer[] getSqlTransformers() {
        // Base views supply no transformers and return null, not an empty array.
        return null;
    }
}
