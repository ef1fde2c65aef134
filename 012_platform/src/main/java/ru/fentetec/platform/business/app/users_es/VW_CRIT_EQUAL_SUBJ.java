/*
 * Lists SUBJ_EQUAL links as rows keyed by EQUAL_ID, with the subject (a1) and owner (c1) looked up
 * in USERS. Links where the subject equals the linked entry are dropped. So are subjects or owners
 * marked |KERNEL in PROPERTIES or carrying DELETE in LOCK_STATUS. Each side's username is also
 * split into group and user columns by its TYPE, and no parameters are bound.
 */
package ru.fentetec.platform.business.app.users_es;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_EQUAL_SUBJ implements IView {
  /**
   * C_3 gives the group label for TYPE G and the user label otherwise; in the NULL branch the test
   * on the literal G is never true, so a NULL TYPE also gets the user label. The same pattern puts
   * the username in REF5/C_5 only for G and in REF6/C_6 only for U, so a NULL or other TYPE such
   * as X leaves all four NULL. C_7 to C_9 repeat this for the owner c1, with C_7 always its
   * username.
   */
  private static final String selectClause = "select b1.EQUAL_ID ID, 'USERS_ES' CLASS_ID, "+
    "a1.USERNAME C_1, "+
    "a1.NAME C_2, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then 'Группа' else 'Пользователь' "+
    "end) else (case a1.TYPE when 'G' then 'Группа' else 'Пользователь' end) end C_3, "+
    "a1.USERID C_4, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'G' then a1.USERNAME else null end) end REF5, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'G' then a1.USERNAME else null end) end C_5, "+
    "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'U' then a1.USERNAME else null end) end REF6, "+
    "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'U' then a1.USERNAME else null end) end C_6, "+
    "c1.USERNAME C_7, "+
    "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'G' then c1.USERNAME else null end) end REF8, "+
    "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'G' then c1.USERNAME else null end) end C_8, "+
    "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'U' then c1.USERNAME else null end) end REF9, "+
    "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'U' then c1.USERNAME else null end) end C_9 from USERS a1, SUBJ_EQUAL b1, USERS c1 ";
  /**
   * COALESCE to X keeps rows whose PROPERTIES or LOCK_STATUS is NULL; a LOCK_STATUS such as
   * DELETED contains DELETE and removes the row. The owner c1 must pass the same two tests as the
   * subject.
   */
  private static final String whereClause = "where a1.USERNAME = b1.SUBJ_ID and b1.SUBJ_ID <> b1.EQUAL_ID and c1.USERNAME = b1.OWNER_ID "+
    "and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0 and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0 "+
    "and INSTR(COALESCE(c1.PROPERTIES,'X'),'|KERNEL') = 0 and INSTR(COALESCE(c1.LOCK_STATUS,'X'),'DELETE') = 0";
  private static final String nextClause = "";
  private static final String othersClause = "";
  /**
   * Spells out the select list and conditions of the two clauses above as one statement; a change
   * to either must be repeated here.
   */
  private static final String SQL = "select b1.EQUAL_ID ID, 'USERS_ES' CLASS_ID, a1.USERNAME C_1, a1.NAME C_2, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then 'Группа' else 'Пользователь' end) else "+
    "(case a1.TYPE when 'G' then 'Группа' else 'Пользователь' end) end C_3, a1.USERID C_4, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'G' then a1.USERNAME else null end) end REF5, "+
    "case when a1.TYPE is NULL then (case when 'G' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'G' then a1.USERNAME else null end) end C_5, "+
    "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'U' then a1.USERNAME else null end) end REF6, "+
    "case when a1.TYPE is NULL then (case when 'U' is NULL then a1.USERNAME else null end) else "+
    "(case a1.TYPE when 'U' then a1.USERNAME else null end) end C_6, c1.USERNAME C_7, "+
    "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'G' then c1.USERNAME else null end) end REF8, "+
    "case when c1.TYPE is NULL then (case when 'G' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'G' then c1.USERNAME else null end) end C_8, "+
    "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'U' then c1.USERNAME else null end) end REF9, "+
    "case when c1.TYPE is NULL then (case when 'U' is NULL then c1.USERNAME else null end) else "+
    "(case c1.TYPE when 'U' then c1.USERNAME else null end) end C_9 from USERS a1, SUBJ_EQUAL b1, USERS c1 where a1.USERNAME = b1.SUBJ_ID and b1.SUBJ_ID <> b1.EQUAL_ID "+
    "and c1.USERNAME = b1.OWNER_ID and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0 and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0 "+
    "and INSTR(COALESCE(c1.PROPERTIES,'X'),'|KERNEL') = 0 and INSTR(COALESCE(c1.LOCK_STATUS,'X'),'DELETE') = 0";

  public String getSql() {
    return SQL;
  }

  /**
   * Empty because the query has no bind parameters.
   */
  public void setBindings(SQLQuery query) {
  }

  public boolean isWhereClauseExists() {
    return true;
  }

  public String getSelectClause() {
    return selectClause;
  }

  public String getWhereClause() {
    return whereClause;
  }

  /**
   * No next or other clauses exist, so these return empty strings.
   */
  public String getNextClause() {
    return nextClause;
  }

  public String getOthersClause() {
    return othersClause;
  }

  public String getClassDaoName() {
    return "DEFAULT";
  }
}
