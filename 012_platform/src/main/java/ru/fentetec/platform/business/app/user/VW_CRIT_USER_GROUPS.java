/*
 * Lists groups (TYPE G) in USERS, leaving out those whose PROPERTIES contain |KERNEL; a NULL
 * PROPERTIES counts as X and so is kept.
 */
package ru.fentetec.platform.business.app.user;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_USER_GROUPS implements IView {
  /**
   * USERNAME fills C_1, REF3 and C_3; ID is the constant 0 on every row.
   */
  private static final String selectClause = "select 0 ID, 'USER' CLASS_ID, a1.USERNAME C_1, a1.NAME C_2, a1.USERNAME REF3, "+
    "a1.USERNAME C_3, a1.USERID C_4 from USERS a1 ";
  private static final String whereClause = "where a1.TYPE = 'G' and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0";
  private static final String nextClause = "";
  private static final String othersClause = "";
  /**
   * Same text as selectClause followed by whereClause, which is why isWhereClauseExists returns
   * true; change them together.
   */
  private static final String SQL = "select 0 ID, 'USER' CLASS_ID, a1.USERNAME C_1, a1.NAME C_2, a1.USERNAME REF3, "+
    "a1.USERNAME C_3, a1.USERID C_4 from USERS a1 where a1.TYPE = 'G' and INSTR(COALESCE(a1.PROPERTIES,'X'),'|KERNEL') = 0";

  public String getSql() {
    return SQL;
  }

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
