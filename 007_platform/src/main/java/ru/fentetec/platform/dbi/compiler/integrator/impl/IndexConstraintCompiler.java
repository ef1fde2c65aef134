/*
 * Turns an index expression written against a class into a bare column expression. It wraps the
 * expression in a generated script that tests it against null, and passes that script to the
 * generator held for the compiler's lifetime. It then cuts the condition out of the returned SQL,
 * between " where " and the last " is NULL", and drops the "a1." prefix. translateIndex first
 * rewrites system column names into this% references.
 */
package ru.fentetec.platform.dbi.compiler.integrator.impl;

import com.google.common.base.Strings;

import ru.fentetec.platform.compiler.core.methodImpl;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class IndexConstraintCompiler {
    private methodImpl method;

    public IndexConstraintCompiler(CorePackageProvider packageProvider) {
        method = new methodImpl(packageProvider);
    }

    public String translateExpression(String classId, String expr) {
        String result = "";
        method.plib().g_index.assign(true);
        String aexpr =
                "-- begin pl/plus \r\n" +
                "pragma pls_sql(true); \r\n" +
                "pragma calculate(false); \r\n" +
                "pragma archive(false); \r\n" +
                "a ref[" + classId + "]; \r\n" +
                "begin \r\n" +
                " a := ::[" + classId + "](" + expr + " is null); \r\n" +
                "end; \r\n" +
                "-- end pl/plus ";
        Varchar2 p_text = new Varchar2(aexpr);
        Varchar2 p_err_text = new Varchar2(""); //выходной параметр - описание ошибки, если генерация выполнилась с ошибкой
        int start = 0;
        int end = 0;

        // p_text is read back afterwards as the generated SQL, and p_err_text carries any error
        // message.
        Number code = method.generate_view(p_text, p_err_text);
        if (!Strings.isNullOrEmpty(p_err_text.getValue())) {
            throw new RuntimeException(p_err_text.getValue());
        }

        // A non-zero code with no error text leaves the result as an empty string.
        if (code.getIntValue()==0) {
            result = p_text.getValue().replaceAll("\t", " ");
            start=result.indexOf(" from ");
            if (start<=0){
                throw new RuntimeException("No from clause");
            }
            end=result.indexOf(" where ");
            if (end<=0){
                throw new RuntimeException("No where clause");
            }
            // A comma in the from clause means more than one table is joined, so the expression is
            // rejected.
            if (result.substring(start,end).indexOf(",")>0){
                throw new RuntimeException("Using columns from different tables");
            }
            // 7 is the length of " where ", so start lands on the first character of the
            // condition.
            start=end+7;
            // The last occurrence is used, so an " is NULL" inside the user expression stays part
            // of the result.
            end=result.lastIndexOf(" is NULL");
            result=result.substring(start,end).replace("a1.","");

        }

        return result;
    }

    public String translateIndex(String classId, String expr) throws Exception {
        return translateExpression(classId, convertSystemColumns(expr));
    }

    /**
     * Each pattern matches its name in any case, bare or in brackets. The name must be at the
     * start or follow a non-word character other than % or [, and must not be followed by a word
     * character. For example, "[ID] || name" becomes "this%id || name".
     */
    private static String convertSystemColumns(String expr) {
        return expr
                .replaceAll("(?i)(^ID)(?!\\w)|(^\\[ID\\])|(?<=[\\W&&[^%\\[]])(ID)(?![\\w\\]])|(?<=\\W)(\\[ID\\])(?!\\w)", "this%id")
                .replaceAll("(?i)(^CLASS_ID)(?!\\w)|(^\\[CLASS_ID\\])|(?<=[\\W&&[^%\\[]])(CLASS_ID)(?![\\w\\]])|(?<=\\W)(\\[CLASS_ID\\])(?!\\w)", "this%class")
                .replaceAll("(?i)(^COLLECTION_ID)(?!\\w)|(^\\[COLLECTION_ID\\])|(?<=[\\W&&[^%\\[]])(COLLECTION_ID)(?![\\w\\]])|(?<=\\W)(\\[COLLECTION_ID\\])(?!\\w)", "this%collection")
                .replaceAll("(?i)(^STATE_ID)(?!\\w)|(^\\[STATE_ID\\])|(?<=[\\W&&[^%\\[]])(STATE_ID)(?![\\w\\]])|(?<=\\W)(\\[STATE_ID\\])(?!\\w)", "this%state");
    }
}
