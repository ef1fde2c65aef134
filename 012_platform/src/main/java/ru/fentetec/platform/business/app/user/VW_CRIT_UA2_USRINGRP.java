/*
 * Query that pairs each user (TYPE U) with a group (TYPE G) it is linked to in SUBJ_EQUAL, keeping
 * only rows where the subject is also the owner and differs from the linked entry. It has no
 * parameters, so setBindings does nothing.
 */
package ru.fentetec.platform.business.app.user;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_UA2_USRINGRP implements IView {
  /**
   * C_3 joins group name and username, e.g. Admins and ADM give Admins (ADM); ID is always 0.
   */
  private static final String selectClause = "select 0 ID, 'USER' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, "+
    "b1.NAME||' ('||b1.USERNAME||')' C_3 from SUBJ_EQUAL c1, USERS b1, USERS a1 ";
  /**
   * COALESCE turns a NULL PROPERTIES into X, which holds no |KERNEL, so groups without properties
   * stay in the list.
   */
  private static final String whereClause = "where a1.USERNAME = c1.SUBJ_ID and b1.USERNAME = c1.EQUAL_ID "+
    "and c1.SUBJ_ID = c1.OWNER_ID and c1.SUBJ_ID <> c1.EQUAL_ID "+
    "and a1.TYPE = 'U' and b1.TYPE = 'G' and INSTR(COALESCE(b1.PROPERTIES,'X'),'|KERNEL') = 0";
  private static final String nextClause = "";
  private static final String othersClause = "";
  /**
   * Same text as selectClause followed by whereClause; edit both together.
   */
  private static final String SQL = "select 0 ID, 'USER' CLASS_ID, a1.NAME C_1, a1.USERNAME C_2, "+
    "b1.NAME||' ('||b1.USERNAME||')' C_3 from SUBJ_EQUAL c1, USERS b1, USERS a1 where a1.USERNAME = c1.SUBJ_ID and b1.USERNAME = c1.EQUAL_ID "+
    "and c1.SUBJ_ID = c1.OWNER_ID and c1.SUBJ_ID <> c1.EQUAL_ID "+
    "and a1.TYPE = 'U' and b1.TYPE = 'G' and INSTR(COALESCE(b1.PROPERTIES,'X'),'|KERNEL') = 0";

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
