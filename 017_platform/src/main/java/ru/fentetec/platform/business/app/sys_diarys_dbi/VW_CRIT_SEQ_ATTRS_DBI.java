/*
 * Defines a read-only view listing each class attribute whose SEQUENCED value is set, with its
 * owning class, the attribute's type class and a computed largest-value text. The four clause
 * strings are joined once into SQL. Callers get either the whole statement from getSql or its
 * parts from the clause getters. No bind parameters are used.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

@SuppressWarnings("all")
public class VW_CRIT_SEQ_ATTRS_DBI implements IView {

	/**
	 * C_8 gives, as text, the largest value the attribute's type holds. For base class NUMBER it
	 * is '2147483647' when the self class is INTEGER. Otherwise it is a run of nines
	 * NVL(DATA_SIZE,38) minus NVL(DATA_PRECISION,0) long, or '<INFINITY>' above 26; size 10 and
	 * precision 2 give '99999999'. For other or null base classes it is DATA_SIZE nines, or
	 * '<INFINITY>' when NVL(DATA_SIZE,128) exceeds 27; size 5 gives '99999'.
	 */
	private static final String selectClause = "select a1.CLASS_ID ID, " +
	        "a1.CLASS_ID REF1, " +
	        "a1.CLASS_ID C_1, " +
	        "b1.NAME C_2, " +
	        "a1.ATTR_ID C_3, " +
	        "a1.NAME C_4, " +
	        "null C_5, " +
	        "null C_6, " +
	        "null C_7, " +
	        "case when c1.BASE_CLASS_ID is NULL then (case when 'NUMBER' is NULL then case when a1.SELF_CLASS_ID is NULL then (case when 'INTEGER' is NULL then '2147483647' else case when SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) else (case SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) when 1 then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) end end) else (case a1.SELF_CLASS_ID when 'INTEGER' then '2147483647' else case when SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) else (case SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) when 1 then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) end end) end else case when SIGN(NVL(c1.DATA_SIZE,128)-27) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',c1.DATA_SIZE,'9') end) else (case SIGN(NVL(c1.DATA_SIZE,128)-27) when 1 then '<INFINITY>' else LPAD('9',c1.DATA_SIZE,'9') end) end end) else (case c1.BASE_CLASS_ID when 'NUMBER' then case when a1.SELF_CLASS_ID is NULL then (case when 'INTEGER' is NULL then '2147483647' else case when SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) else (case SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) when 1 then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) end end) else (case a1.SELF_CLASS_ID when 'INTEGER' then '2147483647' else case when SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) else (case SIGN(NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0)-26) when 1 then '<INFINITY>' else LPAD('9',NVL(c1.DATA_SIZE,38)-NVL(c1.DATA_PRECISION,0),'9') end) end end) end else case when SIGN(NVL(c1.DATA_SIZE,128)-27) is NULL then (case when 1 is NULL then '<INFINITY>' else LPAD('9',c1.DATA_SIZE,'9') end) else (case SIGN(NVL(c1.DATA_SIZE,128)-27) when 1 then '<INFINITY>' else LPAD('9',c1.DATA_SIZE,'9') end) end end) end C_8, " +
	        "a1.SELF_CLASS_ID REF9, " +
	        "a1.SELF_CLASS_ID C_9, " +
	        "c1.BASE_CLASS_ID C_10, " +
	        "c1.DATA_SIZE C_11, " +
	        "c1.DATA_PRECISION C_12 " +
	        "from CLASSES c1, " +
	        "CLASSES b1, " +
	        "VW_CLASS_ATTRIBUTES a1 ";
	/**
	 * b1 supplies the owning class name for C_2 and c1 the type class for C_8 to C_12. An
	 * attribute with no matching CLASSES row for its SELF_CLASS_ID is dropped.
	 */
	private static final String whereClause = "where a1.SEQUENCED is not NULL and a1.CLASS_ID = b1.ID and a1.SELF_CLASS_ID = c1.ID";
	private static final String nextClause = "";
	private static final String othersClause = "";

	/**
	 * Plain concatenation works only because selectClause ends with a space before "where".
	 */
	private static final String SQL = selectClause + whereClause + nextClause + othersClause;

	@Override
	public String getSql() {
		return SQL;
	}

    /**
     * The statement has no placeholders, so there is nothing to bind.
     */
    @Override
    public void setBindings (SQLQuery sqlQuery){
    	//nothing to do
    }

	/**
	 * True because whereClause is non-empty; keep the two in step.
	 */
	@Override
	public boolean isWhereClauseExists() {
		return true;
	}

	@Override
	public String getSelectClause() {
		return selectClause;
	}

	@Override
	public String getWhereClause() {
		return whereClause;
	}

	@Override
	public String getNextClause() {
		return nextClause;
	}

	@Override
	public String getOthersClause() {
		return othersClause;
	}


	@Override
	public String getClassDaoName() {
		return "CLASS_ATTRIBUTES";
	}
}
