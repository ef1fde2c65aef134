/*
 * Turns one combobox request read from XML into a SELECT over a view. getSQLClause builds the
 * select list, the source, a WHERE part from up to three filters and an optional ORDER BY. It
 * checks ColumnName, Hint and OrderBy against fixed patterns, and checks all filter clauses before
 * any of them is written. It also records this request's Index in the caller's set when the
 * selected column is VARCHAR2 in the view's metadata.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.ElementNotExistException;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.filter.ComboFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterCheckPolicyUtil;
import ru.fentetec.platform.web.api.protocol.view.filter.ISqlFilter;
import ru.fentetec.platform.web.api.protocol.view.service.CheckComboParameters;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ComboParameters")
public class ComboParameters {
    @XmlAttribute(name = "ViewShortName")
    private String viewShortName; // имя вьюхи, по которой выбираются данные для комбобокса
    @XmlAttribute(name = "ColumnName")
    private String columnName; // имя колонки, выбираемой в результирующий датасет
    @XmlAttribute(name = "Index")
    private String index; // признак колонки (берется из запроса, используется для привязки результата)
    @XmlAttribute(name = "Hint")
    private String hint;
    @XmlAttribute(name = "OrderBy")
    private String orderBy;

    @XmlElement(name = "ComboFilter")
    private ComboFilter comboFilter;
    @XmlElement(name = "DynamicFilter")
    private DynamicFilter dynamicFilter;
    @XmlElement(name = "DynamicFilterBind")
    private DynamicFilterBind dynamicFilterBind;

    /**
     * Short form with no custom source and no data view, so ColumnName must be a plain identifier.
     */
    public String getSQLClause(ViewSqlBindings bindings, Set<String> varcharValueIndexes) throws ApplicationException {
        return getSQLClause(bindings, varcharValueIndexes, null, null);
    }

    public String getSQLClause(ViewSqlBindings bindings, Set<String> varcharValueIndexes, String from, IDataView dataView) throws ApplicationException {

        StringBuilder sql = new StringBuilder("SELECT");
        if (hint != null && hint.length() > 0 && !hint.contains("*/")) {
            sql.append(" /*+ ").append(hint).append(" */");
        }
        String selectList = columnName;
        // Calculated columns of the data view are replaced by their parameter aliases; any other
        // name may use only letters, digits, underscore, $ or #, so ACC_NAME passes and ACC.NAME
        // throws.
        if (dataView != null && dataView.isCalculatedColumn(columnName)) {
            selectList = dataView.getParamAliases(columnName);
        } else if (columnName != null && !columnName.matches("[\\w$#]+")) {
            throw new ApplicationException("Недопустимое значение ColumnName");
        }
        sql.append("('' || ID) ID, ").append(selectList);
        // A non-empty from is appended as given and must bring its own leading space and FROM
        // keyword; otherwise the escaped view short name follows the $$$. prefix.
        if (from != null && !from.isEmpty()) {
            sql.append(from);
        } else {
            sql.append(" FROM $$$.").append(JDBCUtil.escapeSqlObjectName(viewShortName));
        }
        ArrayList<String> clauses = new ArrayList<String>();

        // All clauses are checked together before any is appended, so one rejected clause aborts
        // the whole statement; checker errors are rethrown as ApplicationException with their
        // message.
        FilterCheckPolicyUtil.addFilterClauseInList(comboFilter, clauses);
        FilterCheckPolicyUtil.addFilterClauseInList(dynamicFilterBind, clauses);
        FilterCheckPolicyUtil.addFilterClauseInList(dynamicFilter, clauses);

        try {
            FilterCheckPolicyUtil.checkClausesInWhiteList(clauses);
        } catch (Exception e) {
            throw new ApplicationException(e.getMessage());
        }

        CheckComboParameters checkComboParameters = new CheckComboParameters(comboFilter);
        checkComboParameters.check();

        // Each call returns the flag that is passed to the next, so later filters know whether an
        // earlier one was already written; clauses are appended in the order combo, dynamic, bound
        // dynamic.
        boolean andFlag = false;
        andFlag = addComboFilter(sql, bindings, andFlag, true, ISqlFilter.Operator.AND, comboFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, null, null, true, ISqlFilter.Operator.AND, dynamicFilter);
        ISqlFilter.addFilter(sql, bindings, andFlag, null, null, true, ISqlFilter.Operator.AND, dynamicFilterBind);

        if (StringUtils.isNotEmpty(orderBy)) {
            // Allows word characters, whitespace, commas, dots, double quotes, $ and #, so NAME
            // DESC, ID passes and NAME(1) throws.
            if (!orderBy.matches("[\\w\\s,.\"$#]+")) {
                throw new ApplicationException("Недопустимое значение OrderBy");
            }
            sql.append(" ORDER BY ").append(orderBy);
        }
        // Runs after the SQL text is complete, so a view missing from the metamodel still fails
        // the whole call.
        addVarcharValueIndex(varcharValueIndexes);
        return sql.toString();
    }

    public String getViewShortName() {
        return viewShortName;
    }

    public void setViewShortName(String viewShortName) {
        this.viewShortName = viewShortName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public ComboFilter getComboFilter() {
        return comboFilter;
    }

    public void setComboFilter(ComboFilter comboFilter) {
        this.comboFilter = comboFilter;
    }

    public DynamicFilter getDynamicFilter() {
        return dynamicFilter;
    }

    public void setDynamicFilter(DynamicFilter dynamicFilter) {
        this.dynamicFilter = dynamicFilter;
    }

    /**
     * Uses the extension view when the view has one, loads its column description from ID,
     * properties and type, and adds index to the set when columnName is VARCHAR2 there; a missing
     * view or element becomes ApplicationException.
     */
    private void addVarcharValueIndex(Set<String> varcharValueIndexes) throws ApplicationException {

        MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(viewShortName);

        if (v == null) {
            throw new ApplicationException("Элемент не существует");
        }
        if (v.getExtensionView() != null) {
            v = v.getExtensionView();
        }

        String viewID = v.getId();
        String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(v);
        ViewDataColumnsDescription viewDataColumnsDescription;

        try {
            viewDataColumnsDescription = ViewUtil.getColumnsDescription(viewID, viewProperties, v.getViewType());
        } catch (ElementNotExistException e) {
            throw new ApplicationException(e.getMessage());
        }

        if (viewDataColumnsDescription.containVarchar2Column(columnName)) {
            varcharValueIndexes.add(index);
        }
    }

    /**
     * Returns flag unchanged for a null filter; otherwise the filter renders its clause against
     * the bindings and the view's metadata, and ISqlFilter.addFilter appends it and returns the
     * new flag.
     */
    private boolean addComboFilter(StringBuilder sql, ViewSqlBindings bindings, boolean flag, boolean addWhere, ISqlFilter.Operator operator, ComboFilter sqlFilter) {

        if (sqlFilter == null) {
            return flag;
        }
        MetaView metaView = MetamodelDataAccess.getInstance().getViewByShortName(viewShortName);
        String sqlClause = sqlFilter.getSQLClause(bindings, metaView);

        return ISqlFilter.addFilter(sql, flag, addWhere, operator, sqlClause);
    }
}
