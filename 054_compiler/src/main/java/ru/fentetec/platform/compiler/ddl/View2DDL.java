/*
 * Compiles one stored criterion into a CREATE OR REPLACE VIEW script and a file path. compile()
 * loads the criterion and passes Varchar2 holders to criteria2plsql, which fills them with the
 * query parts and returns a result code. It then records dependencies and errors and sets the
 * path. On failure it stores an error message as the code. On success it reloads the criterion
 * with its columns, generates the system, hierarchy and regular column text, saves the cursor and
 * assembles the script. The script's WHERE clause always gets a current-user condition and a
 * criterion-rights condition, plus an object-rights condition chosen by the criterion's
 * objectRights code.
 */
package ru.fentetec.platform.compiler.ddl;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import ru.fentetec.platform.compiler.ViewCompiler;
import ru.fentetec.platform.compiler.ViewCompilerType;
import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.utils.QueryUtils;
import ru.fentetec.platform.compiler.utils.TextUtils;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

import static ru.fentetec.platform.compiler.data.CriteriaConstant.DEF_2;
import static ru.fentetec.platform.compiler.data.CriteriaConstant.PROPERTY_COMPLEX;

public class View2DDL extends ViewCompiler {
    // для проверки прав на класс
    private static final String CLASS_ACCESS = "0";
    // для проверки прав на экземпляр
    private static final String INSTANCE_ACCESS = "1";
    // вьюха отображается без проверки прав на экземпляр класса
    private static final String NO_OBJECT_ACCESS = "2";
    // вьюха отображается только для тех объектов класса, на которые у пользователя, запрашивающего вьюху, есть права,
    // и на сам класс
    private static final String CLASS_INSTANCE_ACCESS = "3";

    /**
     * Части запроса для построения текста представления
     */
    static class Query {
        /**
         * Plain bundle with package-private fields, built once per successful compile and read
         * only by createCriteriaSourceText and the condition builders.
         */
        Criteria criteria;
        String select;
        String from;
        String where;
        String systemColumns;
        String columns;

        public Query(
                Criteria criteria,
                String select,
                String from,
                String where,
                String systemColumns,
                String columns
        ) {
            this.criteria = criteria;
            this.select = select;
            this.from = from;
            this.where = where;
            this.systemColumns = systemColumns;
            this.columns = columns;
        }
    }

    /**
     * The type must also be set on the CompilerUtils created by the superclass, because that
     * instance exists before the subclass chooses DDL.
     */
    public View2DDL(CorePackageProvider packageProvider, String id) {
        super(packageProvider, id);
        this.compilerType = ViewCompilerType.DDL;
        compilerUtils.setCompilerType(compilerType);
    }

    /**
     * The Varchar2 holders start as nulls and are passed as out-parameters; their contents are
     * read after criteria2plsql returns. The criterion is read three times: before translation,
     * after it for the Complex check and path, and after success together with its columns.
     */
    @Override
    public void compile() {
        Varchar2 viewId = new Varchar2(getId());
        Criteria criteria = QueryUtils.getCriteria(viewId);
        Varchar2 text = Null.toVarchar2();
        Varchar2 from = Null.toVarchar2();
        Varchar2 where = Null.toVarchar2();
        Varchar2 next = Null.toVarchar2();
        Varchar2 bindings = Null.toVarchar2();
        Varchar2 bindingParams = Null.toVarchar2();
        Varchar2 bindingJavaCode = Null.toVarchar2();
        Boolean separateOthers = new Boolean(true);
        Varchar2 others = Null.toVarchar2();
        Varchar2 withText = Null.toVarchar2();
        Varchar2 srcText = null;
        Set<String> daoTableNames = new HashSet<>();
        // Package-level settings are assigned before criteria2plsql runs, and g_class_id takes the
        // criterion's class.
        plp2plsqlPackage.isneedquotetablename.assign(true);
        plibPackage.g_class_id.assign(criteria.classId);

        Map<String, Number> calculateColumnsNodes = new HashMap<>();


        //сурс отчета
        if (!TextUtils.isNullOrEmpty(criteria.getSrcId())) {
            Varchar2 extFormat = libPackage.extract_property(criteria.getProperties(), new Varchar2("ExtFormat"));
            if (!TextUtils.isNullOrEmpty(extFormat) && extFormat.eq(new Varchar2(DEF_2)).booleanValue()) {
                srcText = QueryUtils.getSource(criteria.getSrcId());
            }
        }

        Number result = plp2plsqlPackage.criteria2plsql(
                viewId,
                text, from,
                where,
                next,
                withText,
                srcText, //srcText
                Boolean.TRUE,
                bindings,
                bindingParams,
                bindingJavaCode,
                separateOthers,
                others,
                calculateColumnsNodes,
                daoTableNames
        );

        StringBuilder withStringBuilder = new StringBuilder();
        compilerUtils.wrapText(withText, withStringBuilder, new StringBuilder(), true);
        // A newline is added only after non-empty WITH text, so an empty WITH part adds nothing.
        if (withStringBuilder.length() > 0) {
            TextUtils.appendNewline(withStringBuilder);
        }

        // Can turn a successful result into FAIL when application and metadata tables are mixed,
        // and this happens before the result is written and checked below.
        getDaoTableNameChangeResult(daoTableNames, result);

        criteria = QueryUtils.getCriteria(viewId);
        // For a Complex criterion the whole generated FROM text is wrapped in parentheses as a
        // derived table with alias A1.
        if (criteria.getProperties().toString().contains(PROPERTY_COMPLEX)) {
            from.assign(" FROM(" + from + ") A1");
        }

        // Dependencies and errors are written before the result check, so they are recorded on
        // failure too. Old view errors are deleted before this run's result is written.
        plibPackage.write_dependencies(viewId, new Varchar2("V"));
        plibPackage.delete_view_errors(viewId);
        plibPackage.write_errors(viewId, new Varchar2("VIEW"), result);
        String critShortName = criteria.getShortName().toString();
        String critClassId = criteria.getClassId().toString().toLowerCase();
        // For class "ABC" and short name "V1", the path is
        // "ru/fentetec/platform/business/app/abc/V1.sql".
        String rootPath = "ru.fentetec.platform.business.app".replace(".", "/") + "/";
        setPath(
                rootPath + critClassId + "/" + critShortName + ".sql"
        );

        // On failure the path is already set and code becomes a message such as "Compile error for
        // view V1. See Problems"; no cursor is saved and no script is built.
        if (result.ne(SUCCESS).booleanValue()) {
            setCode(String.format(COMPILE_VIEW_ERROR, criteria.shortName).concat(COMPILE_VIEW_ERROR_SEE));
            return;
        }

        criteria = QueryUtils.getCriteria(viewId);
        criteria.setColumns(QueryUtils.getCriteriaColumns(viewId));

        StringBuilder systemColumnsText = new StringBuilder();
        List<String> systemColumns = new ArrayList<>();
        // System and hierarchy columns are appended to the same builder and list, and
        // generateColumns then receives that list of system columns.
        compilerUtils.generateSystemColumns(criteria, systemColumnsText, systemColumns);
        compilerUtils.generateHierarсhyColumn(criteria, systemColumnsText, systemColumns);

        StringBuilder columnsText = new StringBuilder();
        StringBuilder cursorColumnsText = new StringBuilder();
        Map<String, String> calculatedAliases = new LinkedHashMap<>();
        StringBuilder staticInitColumnsText = new StringBuilder();
        compilerUtils.generateColumns(
                criteria,
                columnsText,
                cursorColumnsText,
                systemColumns,
                staticInitColumnsText,
                calculatedAliases
        );

        // DUAL is added before both saveCursor and Query read from, so both see the same FROM
        // text.
        addDualFromMetadata(from);
        QueryUtils.saveCursor(viewId, from, where, systemColumnsText, cursorColumnsText, withText, next, text);
        Query queryFields = new Query(
                criteria,
                text.toString(),
                from.toString(),
                where.toString(),
                systemColumnsText.toString(),
                columnsText.toString()
        );
        setCode(createCriteriaSourceText(critShortName, queryFields));
        plibPackage.ir.delete();
    }

    /**
     * Builds the script as the header, then SELECT followed by select, system columns, columns,
     * from and where concatenated without separators, so each part must carry its own spacing.
     * WHERE is emitted when where is null or empty, otherwise AND. For objectRights "2" and an
     * empty where, the tail is "WHERE (user check) AND (criterion rights)" followed by a newline
     * and ";".
     */
    private String createCriteriaSourceText(String critShortName, Query query) {
        StringBuilder viewScript = new StringBuilder();

        viewScript.append("CREATE OR REPLACE VIEW ");
        viewScript.append(critShortName);
        viewScript.append(" AS");
        viewScript.append(TextUtils.NL);
        viewScript.append("SELECT ");
        viewScript.append(query.select);
        viewScript.append(query.systemColumns);
        viewScript.append(query.columns);
        viewScript.append(query.from);
        viewScript.append(query.where);
        viewScript.append(TextUtils.NL);
        if (Strings.isNullOrEmpty(query.where)) {
            viewScript.append("WHERE ");
        } else {
            viewScript.append("AND ");
        }
        // условие на доступ текущего пользователя
        addCondition(viewScript, conditionsForUser());

        // добавляем условие на проверку прав на критерий
        String conditionsForCriteriaRights = conditionsForCriteriaRights(query);
        // conditionsForCriteriaRights returns non-empty text in every case, so this branch is
        // always taken.
        if (!Strings.isNullOrEmpty(conditionsForCriteriaRights)) {
            viewScript.append(" AND ");
            addCondition(viewScript, conditionsForCriteriaRights);
        }

        // добавляем условие по правам на объект
        String conditionsForObjectRights = conditionsForObjectRights(query);
        // Empty only for objectRights "2", and then no object-rights clause is added.
        if (!Strings.isNullOrEmpty(conditionsForObjectRights)) {
            viewScript.append(" AND ");
            addCondition(viewScript, conditionsForObjectRights);
        }

        viewScript.append(TextUtils.NL);
        viewScript.append(";");

        return viewScript.toString();
    }

    /**
     * Puts the condition on its own lines inside parentheses and turns the \r\n breaks of the
     * condition strings into TextUtils.NL.
     */
    private void addCondition(StringBuilder sb, String cond) {
        sb.append("(");
        sb.append(TextUtils.NL);
        sb.append(cond.replace("\r\n", TextUtils.NL));
        sb.append(TextUtils.NL);
        sb.append(")");
    }

    /**
     * Returns a scalar subquery used as a predicate. It is true when the current user belongs to
     * ADMIN_GRP, or has UADMIN in PROPERTIES, or has REVISOR in PROPERTIES and no
     * SEC_DOMAIN_ENTRIES rows. The row comes from UADM.USERS, matched to CURRENT_USER
     * case-insensitively.
     */
    private String conditionsForUser() {
        return "\t\tSELECT\r\n" +
                "\t\t\tEXISTS (\r\n" +
                "\t\t\t\tSELECT *\r\n" +
                "\t\t\t\tFROM UADM.SUBJ_EQUAL SE\r\n" +
                "\t\t\t\tWHERE SE.SUBJ_ID = UPPER(U.USERNAME)\r\n" +
                "\t\t\t\tAND SE.EQUAL_ID = 'ADMIN_GRP'\r\n" +
                "\t\t\t) OR\r\n" +
                "\t\t\t(U.PROPERTIES IS NOT NULL AND INSTR(U.PROPERTIES, 'UADMIN') != 0) OR\r\n" +
                "\t\t\t(\r\n" +
                "\t\t\t\tU.PROPERTIES IS NOT NULL AND INSTR(U.PROPERTIES, 'REVISOR') != 0 AND\r\n" +
                "\t\t\t\t(\r\n" +
                "\t\t\t\t\tSELECT COUNT(*)\r\n" +
                "\t\t\t\t\tFROM UADM.SEC_DOMAIN_ENTRIES SDE\r\n" +
                "\t\t\t\t\tWHERE SDE.USER_ID = UPPER(U.USERNAME)\r\n" +
                "\t\t\t\t) = 0\r\n" +
                "\t\t\t)\r\n" +
                "\t\tFROM UADM.USERS U\r\n" +
                "\t\tWHERE UPPER(U.USERNAME) = UPPER(CURRENT_USER)";
    }

    /**
     * Only the first ID and the first COLLECTION_ID columns by qualifier are considered.
     */
    private String conditionsForObjectRights(Query query) {

        Optional<CriteriaColumn> idColumn = query.criteria.getColumns()
                .stream()
                .filter(c -> "ID".equals(c.qual.toString()))
                .findFirst();
        Optional<CriteriaColumn> collectionIdColumn = query.criteria.getColumns()
                .stream()
                .filter(c -> "COLLECTION_ID".equals(c.qual.toString()))
                .findFirst();

        // The alias is the part of the ID column's data source before the first dot, so "a2.ID"
        // gives "a2". A value without a dot is used whole, and a1 is used when the criterion has
        // no ID column.
        String alias = idColumn.isPresent() ? idColumn.get().getDataSourceValue().split("\\.")[0] : "a1";

        String collectionIdCondition = "\t";

        // SQL evaluates AND before OR, so the prefix reads as COLLECTION_ID IS NULL OR
        // (COLLECTION_ID IS NOT NULL AND EXISTS ...). Rows with no collection pass without any
        // rights check. For code "3" both EXISTS clauses join that AND chain.
        if (collectionIdColumn.isPresent()) {
            collectionIdCondition +=
                    alias +
                            ".COLLECTION_ID IS NULL OR " +
                            alias +
                            ".COLLECTION_ID IS NOT NULL AND ";
        }

        String classAccess = "\t\tSELECT 1 FROM UADM.CLASS_RIGHTS C_R, UADM.SUBJ_EQUAL SE\r\n" +
                "\t\tWHERE C_R.SUBJ_ID = SE.EQUAL_ID\r\n" +
                "\t\tAND SE.SUBJ_ID = UPPER(CURRENT_USER)\r\n" +
                "\t\tAND C_R.OBJ_ID = '" + query.criteria.classId.toString() + "'\r\n";

        // Instance rights are matched on the row's ID converted with TO_CHAR and on the
        // criterion's class id.
        String instanceAccess = "\t\tSELECT 1 FROM UADM.OBJECT_RIGHTS O_R, UADM.SUBJ_EQUAL SE\r\n" +
                "\t\tWHERE O_R.SUBJ_ID = SE.EQUAL_ID\r\n" +
                "\t\tAND SE.SUBJ_ID = UPPER(CURRENT_USER)\r\n" +
                "\t\tAND O_R.OBJ_ID = TO_CHAR(" + alias + ".ID)\r\n" +
                "\t\tAND O_R.CLASS_ID = '" + query.criteria.classId.toString() + "'\r\n";

        String result;

        // Codes "0", "1" and "3" give class, instance, or both checks, and "2" gives no clause.
        // Any other value, including an empty one, throws IllegalArgumentException, and that stops
        // compile before setCode runs.
        switch (query.criteria.objectRights.toString()) {
            case CLASS_ACCESS:
                result = collectionIdCondition + "EXISTS (\r\n";
                result += classAccess + "\t)";
                break;
            case INSTANCE_ACCESS:
                result = collectionIdCondition + "EXISTS (\r\n";
                result += instanceAccess + "\t)";
                break;
            case NO_OBJECT_ACCESS:
                result = "";
                break;
            case CLASS_INSTANCE_ACCESS:
                result = collectionIdCondition + "EXISTS (\r\n";
                result += classAccess + "\t) AND EXISTS (\r\n";
                result += instanceAccess + "\t)";
                break;
            default:
                throw new IllegalArgumentException("Для представления указан некорректный объект прав");
        }

        return result;
    }

    /**
     * Grants access when any subject equal to the current user holds a CRITERIA_RIGHTS row for
     * this criterion's id.
     */
    private String conditionsForCriteriaRights(Query query) {
        String result = "\tEXISTS (\r\n" +
                "\t\tSELECT 1 FROM UADM.CRITERIA_RIGHTS M_R, UADM.SUBJ_EQUAL SE\r\n" +
                "\t\tWHERE M_R.SUBJ_ID = SE.EQUAL_ID\r\n" +
                "\t\tAND SE.SUBJ_ID = UPPER(CURRENT_USER)\r\n" +
                "\t\tAND M_R.OBJ_ID = '" + query.criteria.getId().toString() + "'\r\n" +
                "\t)";
        return result;
    }

}
