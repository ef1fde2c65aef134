/*
 * Defines a read-only view of the DIARY_EXEC table, limited to a time window whose bounds come
 * from two session context values parsed with a package time format. The runtime takes the SQL or
 * its separate clauses, binds the window through setBindings and reads the selected columns. C_4
 * and C_7 are not selected; each row computes them in getColumnValue from METHOD_ID, which is
 * fetched under the aliases C_4_1 and C_7_1.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import java.util.Arrays;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.AbstractViewImpl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_DIARY_EXEC_DBI
    extends AbstractViewImpl
{

    /**
     * The CASE turns the ACTION codes START, FINISH and ACCESS_DENIED into Russian display labels
     * and passes any other value through unchanged.
     */
    private static final String selectClause = "select a1.ID ID, 'SYS_DIARYS_DBI' CLASS_ID, a1.TIME C_1, a1.USER_ID C_2," +
        " a1.AUDSID C_3, case a1.ACTION when 'START' then 'Запущена' when 'FINISH' then 'Выполнена' when 'ACCESS_DENIED' then 'Ошибка доступа' else a1.ACTION end C_5," +
        " a1.METHOD_ID C_6, a1.OBJ_ID C_8, a1.CLASS_ID C_9, a1.ID C_10, a1.METHOD_ID C_4_1, a1.METHOD_ID C_7_1 from " +
        "DIARY_EXEC a1 ";
    /**
     * The window is half-open: a row stamped exactly at the end bound is left out. The bind names
     * must match those used in setBindings.
     */
    private static final String whereClause = "where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * nextClause and othersClause are empty, so SQL is just the select clause followed by the
     * where clause.
     */
    private static final String SQL = selectClause + whereClause + nextClause + othersClause;


    public VW_CRIT_DIARY_EXEC_DBI()
    {
        resultColumns.add("ID");
        resultColumns.add("CLASS_ID");
        resultColumns.add("C_1");
        resultColumns.add("C_2");
        resultColumns.add("C_3");
        resultColumns.add("C_4");
        resultColumns.add("C_5");
        resultColumns.add("C_6");
        resultColumns.add("C_7");
        resultColumns.add("C_8");
        resultColumns.add("C_9");
        resultColumns.add("C_10");
        queryColumns.add("ID");
        queryColumns.add("CLASS_ID");
        queryColumns.add("C_1");
        queryColumns.add("C_2");
        queryColumns.add("C_3");
        queryColumns.add("C_5");
        queryColumns.add("C_6");
        queryColumns.add("C_8");
        queryColumns.add("C_9");
        queryColumns.add("C_10");
        queryColumns.add("C_4_1");
        queryColumns.add("C_7_1");
        // 10 and 11 are the zero-based positions of C_4_1 and C_7_1 in queryColumns, so both
        // computed columns receive the row's METHOD_ID.
        paramsColumns.put("C_4", Arrays.asList(
            10));
        paramsColumns.put("C_7", Arrays.asList(
            11));
    }

    public String getSql()
    {
        return SQL;
    }

    public void setBindings(SQLQuery query)
    {

        // Both bounds come from the IBS_USER context keys DIARY_BEGIN and DIARY_END, so the rows
        // returned depend on those session values.
        query.
            setTime("plp$1$1",
                standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2(
                    "DIARY_BEGIN")), Context.getPackage(CRIT_DIARY_DBI.class).V_TIME_FORMAT).getValue()).
            setTime("plp$1$2",
                standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2(
                    "DIARY_END")), Context.getPackage(CRIT_DIARY_DBI.class).V_TIME_FORMAT).getValue());
    }

    public boolean isWhereClauseExists()
    {
        return true;
    }

    public String getSelectClause()
    {
        return selectClause;
    }

    public String getWhereClause()
    {
        return whereClause;
    }

    public String getNextClause()
    {
        return nextClause;
    }

    public String getOthersClause()
    {
        return othersClause;
    }

    public String getClassDaoName()
    {
        return "DEFAULT";
    }

    /**
     * Returns null for any alias other than C_4 and C_7. params[0] is cast to String, so the
     * METHOD_ID value must arrive as a string.
     */
    protected Object getColumnValue(String aliasColumn, Object[] params)
    {
        Object value = null;
        switch (aliasColumn)
        {
        case "C_4":
            value = new Varchar2(Context.getPackage(DIARY_EXEC_METH.class).
                GET_SHORTNAME(new Varchar2((String)params[0])));
            break;
        case "C_7":
            value = new Varchar2(Context.getPackage(DIARY_EXEC_METH.class).
                GET_NAME(new Varchar2((String)params[0])));
            break;
        default:
            break;
        }
        return value;
    }
}
