/*
 * Supplies a fixed SQL query over USERS that keeps rows with TYPE 'U' whose LOCK_STATUS lacks
 * DELETE, tagging each with class id USERS_U; it has no bind parameters.
 */
package ru.fentetec.platform.business.app.users_u;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_USERS implements IView {

  private static final String selectClause ="select a1.USERNAME ID, 'USERS_U' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, a1.USERNAME REF3, a1.USERNAME C_3, a1.USERNAME REF4, a1.USERNAME C_4, a1.USERID C_5 from USERS a1 ";
  /**
   * A null LOCK_STATUS becomes 'X', so INSTR gives 0 and the user stays; a status like 'DELETED'
   * gives 1 and is dropped.
   */
  private static final String whereClause = "where a1.TYPE = 'U' and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0";
  private static final String nextClause = "";
  private static final String othersClause = "";
  /**
   * Equals selectClause followed by whereClause; edit them together.
   */
  private static final String SQL = "select a1.USERNAME ID, 'USERS_U' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, a1.USERNAME REF3, a1.USERNAME C_3, a1.USERNAME REF4, a1.USERNAME C_4, a1.USERID C_5 from USERS a1 where a1.TYPE = 'U' and INSTR(COALESCE(a1.LOCK_STATUS,'X'),'DELETE') = 0";

  public VW_CRIT_USERS() {
  }

  public String getSql() {
    return SQL;
  }

  /**
   * Empty since the SQL holds no placeholders.
   */
  public void setBindings(SQLQuery sqlQuery){
  }

  public boolean isWhereClauseExists(){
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
