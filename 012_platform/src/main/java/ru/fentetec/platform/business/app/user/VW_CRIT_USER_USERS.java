/*
 * Defines a fixed SQL query that lists application users for display. It joins the application
 * user table to USERS, then to two derived tables computed per username from USERS, and left-joins
 * security domains. Pipe-delimited PROPERTIES and LOCK_STATUS text becomes labels and yes/no
 * columns. The getters return the select and where parts separately, while getSql returns them
 * joined; no parameters are bound.
 */
package ru.fentetec.platform.business.app.user;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

/**
 * View over users that are not deleted. Its class id is USER, matching the literal CLASS_ID column
 * in the select.
 */
public class VW_CRIT_USER_USERS implements IView {
    /**
     * Each yes/no column checks whether INSTR finds a '|FLAG' marker. INSTR gives 0 when the
     * marker is absent, and COALESCE turns a null PROPERTIES into '|' so that case also gives 0
     * and 'Нет'. C_4 checks 'LOCK' before 'EXPIRE', so a status holding both shows the blocked
     * label; a null status becomes 'X' and shows ''. C_5 cuts the text from '|PROFILE' up to the
     * next '|'. For '|ADMIN|PROFILE MAIN|X' that is start 7, end 20, SUBSTR '|PROFILE MAIN', after
     * LTRIM ' MAIN', after TRIM 'MAIN'. With no '|PROFILE' marker the result is 'DEFAULT'.
     */
    private static final String selectClause = "select A1.Id ID, 'USER' CLASS_ID, b1.USERNAME C_1, a1.C_NAME C_2, b1.USERNAME REF3, b1.USERNAME C_3, case when TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'LOCK'))"
            + " is NULL then (case when '0' is NULL then case when TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'EXPIRE')) is NULL "
            + "then (case when '0' is NULL then '' else 'Пароль истек' end) else (case TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'EXPIRE')) "
            + "when '0' then '' else 'Пароль истек' end) end else 'Блокирован' end) "
            + "else (case TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'LOCK')) when '0' then case when "
            + "TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'EXPIRE')) is NULL then (case when '0' is NULL then '' else 'Пароль истек' end) "
            + "else (case TO_CHAR(INSTR(COALESCE(b1.LOCK_STATUS,'X'),'EXPIRE')) when "
            + "'0' then '' else 'Пароль истек' end) end else 'Блокирован' end) end C_4, "
            + "case when COALESCE(f1.\"START_POSITION\",0) = 0 then 'DEFAULT' else TRIM(LTRIM(SUBSTR(b1.PROPERTIES,f1.\"START_POSITION\","
            + "f1.\"END_POSITION\"-f1.\"START_POSITION\"),'|PROFILE')) end C_5, case when (c1.\"SYS\" = '0') and (c1.\"SYS_3L\" = '0') and "
            + "(c1.\"SYS_2L\" = '1') and (c1.\"LOCK_\" = '0') and (c1.\"LOCK_2L\" = '0') and (c1.\"SESSION_\" = '0') then 'Нет' "
            + "when (c1.\"SYS\" = '1') and (c1.\"SYS_3L\" = '0') and (c1.\"SYS_2L\" = '0') and (c1.\"LOCK_\" = '0') and "
            + "(c1.\"LOCK_2L\" = '0') and (c1.\"SESSION_\" = '1') then 'Нет' when (c1.\"SYS\" = '0') and "
            + "(c1.\"SYS_3L\" = '1') and (c1.\"SYS_2L\" = '0') and (c1.\"LOCK_\" = '0') and (c1.\"LOCK_2L\" = '1') and "
            + "(c1.\"SESSION_\" = '1') then 'Нет' when (c1.\"LOCK_\" = '1') and (c1.\"REVISOR\" = '1') then 'Да' when "
            + "(c1.\"LOCK_\" = '0') then 'Да' else 'Нет' end C_6, case when "
            + "INSTR(COALESCE(b1.PROPERTIES,'|'),'|ADMIN') is NULL then (case when 0 is NULL then 'Нет' else 'Да' end) else (case "
            + "INSTR(COALESCE(b1.PROPERTIES,'|'),'|ADMIN') when 0 then 'Нет' else 'Да' end) end C_7, case when INSTR(COALESCE(b1.PROPERTIES,'|')"
            + ",'|UADMIN') is NULL then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),"
            + "'|UADMIN') when 0 then 'Нет' else 'Да' end) end C_8, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|PICKER') is "
            + "NULL then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|PICKER') "
            + "when 0 then 'Нет' else 'Да' end) end C_9, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|UPICKER') is NULL "
            + "then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|UPICKER') "
            + "when 0 then 'Нет' else 'Да' end) end C_10, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|REVISOR') is NULL "
            + "then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|REVISOR') "
            + "when 0 then 'Нет' else 'Да' end) end C_11, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|CONTEXT') is NULL then "
            + "(case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|CONTEXT') "
            + "when 0 then 'Нет' else 'Да' end) end C_12, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|ALLOBJECTS') is NULL "
            + "then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|ALLOBJECTS') "
            + "when 0 then 'Нет' else 'Да' end) end C_13, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|SENIOR') is NULL then "
            + "(case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|SENIOR') "
            + "when 0 then 'Нет' else 'Да' end) end C_14, case when INSTR(COALESCE(b1.PROPERTIES,'|'),'|OPEN_SESSION') "
            + "is NULL then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),"
            + "'|OPEN_SESSION') when 0 then 'Нет' else 'Да' end) end C_15, case when INSTR(COALESCE(b1.PROPERTIES,'|'),"
            + "'|INIT_SESSION') is NULL then (case when 0 is NULL then 'Нет' else 'Да' end) else (case INSTR"
            + "(COALESCE(b1.PROPERTIES,'|'),'|INIT_SESSION') when 0 then 'Нет' else 'Да' end) end C_16, case when "
            + "INSTR(COALESCE(b1.PROPERTIES,'|'),'|SESSION') is NULL then (case when 0 is NULL then 'Нет' "
            + "else 'Да' end) else (case INSTR(COALESCE(b1.PROPERTIES,'|'),'|SESSION') when 0 then 'Нет' else 'Да' end) end C_17,"
            + " case when b1.OS_DOMAIN||b1.OS_USER is NULL then (case when null is NULL then 'Нет' else "
            + "b1.OS_DOMAIN||'\\'||b1.OS_USER end) else (case b1.OS_DOMAIN||b1.OS_USER when null then 'Нет' else b1.OS_DOMAIN||'\\'||b1.OS_USER end) end C_18, case when (c1.\"SYS\" = '0') "
            + "and (c1.\"SYS_3L\" = '0') and (c1.\"SYS_2L\" = '1') and (c1.\"LOCK_\" = '0') and (c1.\"LOCK_2L\" = '0') and (c1.\"SESSION_\" = '0') then 'Да' when "
            + "(c1.\"SYS\" = '1') and (c1.\"SYS_3L\" = '0') and (c1.\"SYS_2L\" = '0') and (c1.\"LOCK_\" = '0') and (c1.\"LOCK_2L\" = '0') and "
            + "(c1.\"SESSION_\" = '1') then 'Да' when (c1.\"SYS\" = '0') and (c1.\"SYS_3L\" = '1') and (c1.\"SYS_2L\" = '0') and (c1.\"LOCK_\" = '0') "
            + "and (c1.\"LOCK_2L\" = '1') and (c1.\"SESSION_\" = '1') then 'Да' else 'Нет' end C_19, e1.ID C_20, e1.NAME C_21, b1.USERID C_22 from \"Z#USER\" a1 join USERS b1 on a1.C_USERNAME = b1.USERNAME "
            + "join (   select  a1.USERNAME \"USERNAME\", case when INSTR(COALESCE(a1.PROPERTIES,'|'),'|SYSUSER|') is NULL then (case when 0 is NULL then '0"
            + "' else '1' end) else (case INSTR(COALESCE(a1.PROPERTIES,'|'),'|SYSUSER|') when 0 then '0' else '1' end) end \"SYS\", case when INSTR(COALESCE(a1.PROPERTIES,'|"
            + "'),'|SYSUSER 3L') is NULL then (case when 0 is NULL then '0' else '1' end) else (case INSTR(COALESCE(a1.PROPERTIES,'|'),'|SYSUSER 3L') when 0 then '0' else '1"
            + "' end) end \"SYS_3L\", case when INSTR(COALESCE(a1.PROPERTIES,'|'),'|SYSUSER 2L') is NULL then (case when 0 is NULL then '0' else '1' end) else (case INSTR(COALESCE(a1."
            + "PROPERTIES,'|'),'|SYSUSER 2L') when 0 then '0' else '1' end) end \"SYS_2L\", case when INSTR(COALESCE(a1.PROPERTIES,'|'),'|LOCK') is NULL then (case when 0 is "
            + "NULL then '0' else '1' end) else (case INSTR(COALESCE(a1.PROPERTIES,'|'),'|LOCK') when 0 then '0' else '1' end) end \"LOCK_\", case when INSTR(COALESCE(a1.PROPERTIES,'|')"
            + ",'|2L_LOCK') is NULL then (case when 0 is NULL then '0' else '1' end) else (case INSTR(COALESCE(a1.PROPERTIES,'|'),'|2L_LOCK') when 0 then '0' else '1' end) end \"L"
            + "OCK_2L\", case when INSTR(COALESCE(a1.PROPERTIES,'|'),'|SESSION') is NULL then (case when 0 is NULL then '0' else '1' end) else (case INSTR(COALESCE(a1."
            + "PROPERTIES,'|'),'|SESSION') when 0 then '0' else '1' end) end \"SESSION_\", case when INSTR(COALESCE(a1.PROPERTIES,'|'),'|REVISOR') is NULL then (case when 0"
            + " is NULL then '0' else '1' end) else (case INSTR(COALESCE(a1.PROPERTIES,'|'),'|REVISOR') when 0 then '0' else '1' end) end \"REVISOR\"   from USERS a1   ) c1 on "
            + "b1.USERNAME = c1.\"USERNAME\" left join SEC_DOMAIN_ENTRIES d1 on d1.USER_ID = b1.USERNAME left join SECURITY_DOMAINS e1 on "
            + "e1.ID = d1.DOMAIN_ID join (    select  g1.USERNAME \"USERNAME\", INSTR(g1.PROPERTIES,'|PROFILE') \"START_POSITION\", INSTR"
            + "(g1.PROPERTIES,'|',INSTR(g1.PROPERTIES,'|PROFILE')+1) \"END_POSITION\"    from USERS g1   ) f1 on f1.\"USERNAME\" = a1.C_USERNAME ";

    /**
     * Removes users whose LOCK_STATUS contains 'DELETE'. A null status becomes 'X', gives 0, and
     * the user stays.
     */
    private static final String whereClause = "where INSTR(COALESCE(b1.LOCK_STATUS,'X'),'DELETE') = 0";

    /**
     * Empty string handed out unchanged by getNextClause.
     */
    private static final String nextClause = "";

    /**
     * Empty string handed out unchanged by getOthersClause.
     */
    private static final String othersClause = "";

    /**
     * Built once when the class loads. selectClause ends with a space, so 'where' stays a separate
     * token. The empty next and others clauses are not appended.
     */
    private static final String SQL = selectClause + whereClause;

    @Override
    public boolean isWhereClauseExists() {
        // True because whereClause is non-empty; keep these in step if the where clause is
        // removed.
        return true;
    }

    @Override
    public String getOthersClause() {
        return othersClause;
    }

    @Override
    public String getNextClause() {
        return nextClause;
    }

    @Override
    public String getWhereClause() {
        // Returns the filter alone, without the select text, for callers that assemble the query
        // themselves.
        return whereClause;
    }

    @Override
    public String getClassDaoName() {
        // Same value as the CLASS_ID literal in every row of the select.
        return "USER";
    }

    @Override
    public String getSelectClause() {
        // The select ends after the f1 join, so the where clause can be appended straight after
        // it.
        return selectClause;
    }

    @Override
    public void setBindings(SQLQuery query) {
    }

    @Override
    public String getSql() {
        // Same text as getSelectClause followed by getWhereClause.
        return SQL;
    }

}
