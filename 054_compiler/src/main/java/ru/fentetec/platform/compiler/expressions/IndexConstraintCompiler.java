/*
 * Turns an index expression into a bare SQL condition on a class's table. translateIndex first
 * rewrites system column names into this% attributes. translateExpression then wraps the
 * expression in a pl/plus block, has the shared methodImpl generate SQL for it, and cuts out the
 * condition between " where " and the trailing " is NULL".
 */
package ru.fentetec.platform.compiler.expressions;

import com.google.common.base.Strings;

import ru.fentetec.platform.compiler.core.methodImpl;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class IndexConstraintCompiler {

	private methodImpl method;

	public IndexConstraintCompiler(CorePackageProvider packageProvider) {
		method = new methodImpl(packageProvider);
	}

	/**
	 * Транслирует выражение pl/plus в условие SQL по таблице класса
	 */
	public String translateExpression(String classId, String expr) {
		String result = ""; 
		{
			method.plib().g_index.assign(true);

			// The expression is wrapped as "(expr is null)" so the generated query ends with that
			// predicate, which is later cut off.
			String aexpr = "-- begin pl/plus \r\n"
				+ "pragma pls_sql(true); \r\n"
				+ "pragma calculate(false); \r\n"
				+ "pragma archive(false); \r\n"
				+ "a ref[" + classId + "]; \r\n"
				+ "begin \r\n"
				+ " a := ::[" + classId + "](" + expr + " is null); \r\n" 
				+ "end; \r\n"
				+ "-- end pl/plus ";

			Varchar2 p_text = new Varchar2(aexpr);
			Varchar2 p_err_text = new Varchar2("");
			int start = 0;
			int end = 0;
			
			// generate_view rewrites p_text in place with the generated SQL and reports problems
			// through p_err_text.
			ru.fentetec.platform.core.runtime.type.Number code = method.generate_view(p_text, p_err_text);

			if (!Strings.isNullOrEmpty(p_err_text.getValue()))
				throw new RuntimeException(p_err_text.getValue());
			
			// On a nonzero code the initial empty result is returned.
			if (code.getIntValue() == 0) {
				result = p_text.getValue().replaceAll("\t"," ");
				start = result.indexOf(" from ");
				if (start <= 0) throw new RuntimeException("No from clause");
				
				end = result.indexOf(" where ");
				if (end <= 0) throw new RuntimeException("No where clause"); 
				
				// A comma between from and where means the condition reaches more than one table.
				if (result.substring(start, end).indexOf(",") > 0)
					throw new RuntimeException("Using columns from different tables"); 
				
				// 7 is the length of " where ", so start points at the first character of the
				// condition.
				start = end + 7;
				end = result.lastIndexOf(" is NULL");
				
				// Drops the a1. alias so the columns are unqualified.
				result = result.substring(start, end).replace("a1.","");
			}
		}
		return result;
	}

	public String translateIndex(String classId, String expr) throws Exception {
		return translateExpression(classId, convertSystemColumns(expr));
	}
	
	// заменяет системные колонки (ID, CLASS_ID, COLLECTION_ID, STATE_ID) на атрибуты this%...
	private static String convertSystemColumns(String expr) {
		// A name matches only as a whole word not preceded by % or [ nor followed by ], so "ID >
		// 0" becomes "this%id > 0" while "[ID]" stays.
		String toWord = "^|[\\W&&[^%\\[]]";
		String fromWord =  "$|[\\W&&[^\\]]]";
		return expr
				.replaceAll("(?i)(" + toWord + ")(ID)(" + fromWord + ")", "$1this%id$3")
				.replaceAll("(?i)(" + toWord + ")(CLASS_ID)(" + fromWord + ")", "$1this%class$3")
				.replaceAll("(?i)(" + toWord + ")(COLLECTION_ID)(" + fromWord + ")", "$1this%collection$3")
				.replaceAll("(?i)(" + toWord + ")(STATE_ID)(" + fromWord + ")", "$1this%state$3");
	}
}
