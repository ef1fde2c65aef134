/*
 * Turns the ColumnName, Operator, Value and optional Format attributes into one SQL condition on a
 * date column. getSQLClause runs the check shared with SimpleFilter, then parses the value text
 * with the given or default pattern into a Timestamp and binds it through ViewSqlBindings. A parse
 * failure is rethrown unchecked.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.util.xml.DateAdapter;

/**
 * Фильтр по дате: Поле оператор Дата; значение в формате протокола (dd/MM/yyyy HH:mm:ss)
 * передаётся как параметр типа дата-время.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DateFilter")
public class DateFilter implements ISqlFilter {
    @XmlAttribute(name = "ColumnName")
    private String columnName;
    @XmlAttribute(name = "Operator")
    private String operator;
    @XmlAttribute(name = "Value")
    private String value;
    /**
     * Optional pattern in the DD, YYYY, HH24, MI, SS style; getSQLClause rewrites it before
     * parsing. A null format falls back to DateAdapter.FORMAT.
     */
    @XmlAttribute(name = "Format")
    private String format;

    /**
     * Only the Timestamp is bound. The column name and operator are placed into the SQL text as
     * given, after the check below.
     */
    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {
        // Called with the column, operator and column description before anything is built. The
        // method goes on only when this call returns normally.
        SimpleFilter.checkColumnAndOperator(columnName, operator, viewDataColumnsDescription);
        // With no Value, nothing is parsed or bound. For example, ColumnName CREATED with Operator
        // IS NOT NULL gives CREATED IS NOT NULL.
        if (value == null) {
            return columnName + " " + operator;
        }
        Timestamp date;
        try {
            // The replacements are case-sensitive and run in order. For example, DD/MM/YYYY
            // HH24:MI:SS becomes dd/MM/yyyy HH24:MI:SS, then dd/MM/yyyy HH:MI:SS, then dd/MM/yyyy
            // HH:mm:ss. MM is left as is, and a pattern already in lower case passes through
            // unchanged. Timestamp is built from getTime, so it keeps the parsed milliseconds.
            date = new Timestamp(ThreadSafeDateParser.parse(value, format == null ? DateAdapter.FORMAT
                    : format.replace("DD", "dd").replace("YYYY", "yyyy").replace("HH24", "HH").replace("MI", "mm")
                        .replace("SS", "ss")).getTime());
        } catch (ParseException e) {
            // A value that does not fit the pattern becomes an unchecked IllegalArgumentException
            // that names the value and keeps the parse error as its cause.
            throw new IllegalArgumentException("Unable to parse date: " + value, e);
        }
        // For example, column CREATED with operator >= gives CREATED >= followed by the text
        // bindings.add returns for the Timestamp.
        return columnName + " " + operator + " " + bindings.add(date);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
