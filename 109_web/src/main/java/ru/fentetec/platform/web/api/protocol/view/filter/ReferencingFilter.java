package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

/**
 * Реализует условие WHERE по ссылке
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReferencingFilter")
public class ReferencingFilter implements ISqlFilter {

    /** Допустимый вид имени колонки, не описанной в представлении */
    private static final Pattern COLUMN_NAME_PATTERN =
            Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)*");

    /** Идентификатор ссылки */
    @XmlAttribute(name = "ReferencingObjectID")
    private String objectID;

    /** Список колонок ссылок */
    @XmlElement(name = "ReferencingColumn")
    private List<ReferencingColumn> refColumns;

    /**
     * Осуществляет проверку того, содержится ли колонка с заданным именем
     * в представлении и, если да, то осуществляется преобразование к
     * соответствующему типу данных
     * @param viewDataColumns описание колонок представления
     * @param name название колонки
     * @return значение соответствующего типа, либо просто ID,
     * если колонка не нашлась
     * @throws NumberFormatException в случае, если не удалось
     * привести значение колонки к соответствующему типу
     */
    public Object checkContainNameColumn(List<ViewDataColumnDescription> viewDataColumns, String name)
            throws NumberFormatException {
        for (ViewDataColumnDescription viewColumn : viewDataColumns) {
            if (viewColumn.getAlias().equals(name)) {
                if (viewColumn.getBaseClassId() != null) {
                    return FilterTypeConvertionUtil.tryConvert(this.objectID, viewColumn);
                } else {
                    return this.objectID;
                }
            }
        }
        return Long.parseLong(this.objectID);
    }

    private static String resolveColumnName(List<ViewDataColumnDescription> viewDataColumns, String name) {
        for (ViewDataColumnDescription viewColumn : viewDataColumns) {
            if (viewColumn.getAlias().equals(name)) {
                return viewColumn.getAlias();
            }
        }
        if (name == null || !COLUMN_NAME_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid referencing column name: " + name);
        }
        return name;
    }

    @Override
    public String getSQLClause(ViewSqlBindings bindings, ViewDataColumnsDescription viewDataColumnsDescription,
            List<MetaViewColumn> metaViewColumns) {
        if (refColumns == null) {
            return "";
        }
        // add ref columns
        StringBuilder clause = new StringBuilder();
        for (ReferencingColumn rc : refColumns) {
            if (clause.length() > 0) {
                clause.append(" OR");
            }
            // add criteria
            clause.append(" ");
            clause.append(resolveColumnName(viewDataColumnsDescription.getColumns(), rc.getName()));
            clause.append(" = ");
            clause.append(bindings.add(checkContainNameColumn(viewDataColumnsDescription.getColumns(), rc.getName())));
        }
        return clause.toString();
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public List<ReferencingColumn> getRefColumns() {
        return refColumns;
    }

    public void setRefColumns(List<ReferencingColumn> refColumns) {
        this.refColumns = refColumns;
    }
}
