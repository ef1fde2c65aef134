/*
 * Defines a query over VALUES_HISTORY for the same context-driven time window and decodes each row
 * for display. The QUAL markers #NEWOBJ# and #DELOBJ# become Russian labels. For REFERENCE and
 * COLLECTION rows, the dotted VALUE is split across C_7, C_9 and C_10, while C_8 keeps BASE_ID
 * raw.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLQuery;

public class VW_CRIT_DBI_VALUES_HISTORY implements IView {

    /**
     * C_7 passes VALUE through when it is null or has no dot. REFERENCE example: A.B.C has dots at
     * 2 and 4, so C_7 is A, C_9 is SUBSTR(v,3,1) = B, and C_10, taken after the second dot, is C.
     * COLLECTION example: X.ADD.Y gives C_7 X and C_9 Y, taken after the last dot. C_10 is ADD.Y
     * with ADD. replaced by the added-element label; DEL. gets the removed-element label instead.
     * Other BASE_ID values leave C_9 and C_10 null.
     */
    private static final String selectClause = "select A1.Id ID, a1.OBJ_ID C_1, a1.TIME C_2, a1.USER_ID C_3, a1.AUDSID C_4, a1.CLASS_ID C_5, " +

            "case when a1.QUAL = '#NEWOBJ#' then 'Создание экземпляра' " +
              "when a1.QUAL = '#DELOBJ#' then 'Удаление экземпляра' " +
                  "else a1.QUAL end C_6, " +

            "case when a1.VALUE is NULL or INSTR(a1.VALUE,'.') = 0 then a1.VALUE " +
              "when a1.BASE_ID in ('REFERENCE','COLLECTION') " +
                  "then SUBSTR(a1.VALUE,1,INSTR(a1.VALUE,'.')-1) " +
                  "else a1.VALUE end C_7, " +

            "a1.BASE_ID C_8, " +

            "case when a1.BASE_ID = 'REFERENCE' " +
              "then SUBSTR(a1.VALUE,INSTR(a1.VALUE,'.')+1,INSTR(a1.VALUE,'.',1,2)-INSTR(a1.VALUE,'.')-1) " +
              "when a1.BASE_ID = 'COLLECTION' " +
              "then case when INSTR(a1.VALUE,'.') = 0 then '' " +
                  "else SUBSTR(a1.VALUE,INSTR(a1.VALUE,'.',(-1))+1) end end C_9, " +

            "case when a1.BASE_ID = 'REFERENCE' " +
              "then case when INSTR(a1.VALUE,'.') = 0 then '' " +
                  "else SUBSTR(a1.VALUE,INSTR(a1.VALUE,'.',1,2)+1) end " +

              "when a1.BASE_ID = 'COLLECTION' " +
              "then REPLACE(REPLACE(case when INSTR(a1.VALUE,'.') = 0 then '' " +
                  "else SUBSTR(a1.VALUE,INSTR(a1.VALUE,'.')+1) end,'ADD.','Добавлен элемент массива: '),'DEL.','Удален элемент массива: ') " +
              "else null end C_10, a1.ID C_11 from VALUES_HISTORY a1 ";


    private static final String whereClause = "where a1.TIME >= :plp$1$1 and a1.TIME < :plp$1$2";
    private static final String nextClause = "";
    private static final String othersClause = "";
    /**
     * SQL is assembled from the four clause constants, so it stays in step with what the getters
     * return.
     */
    private static final String SQL = selectClause + whereClause + nextClause + othersClause;;

    public String getSql() {
        return SQL;
    }

    public void setBindings(SQLQuery sqlQuery) {
        sqlQuery.setTime("plp$1$1", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_BEGIN")),  new Varchar2("YYYY-MM-DD HH24:MI:SS") ).getValue())
             .setTime("plp$1$2", standard.to_date(Context.sys_context(new Varchar2("IBS_USER"), new Varchar2("DIARY_END")),   new Varchar2("YYYY-MM-DD HH24:MI:SS") ).getValue());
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
