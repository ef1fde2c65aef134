/*
 * Compiles one stored view definition into the source of a Java view class. compile loads the
 * view's criteria row and passes it to criteria2plsql together with empty text holders that it
 * reads back afterwards. It then records dependencies and errors, and stops with a short error
 * text when translation fails. On success it reloads the criteria with its columns, generates
 * system, hierarchy and regular column code, and saves the cursor text through QueryUtils. It then
 * assembles the class with ViewTemplate, and getColumnValueText adds calculated-column code only
 * for aliases that translation reported nodes for.
 */
package ru.fentetec.platform.compiler.java;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.compiler.ViewCompiler;
import ru.fentetec.platform.compiler.ViewCompilerType;
import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.plp2java;
import ru.fentetec.platform.compiler.utils.QueryUtils;
import ru.fentetec.platform.compiler.utils.TextUtils;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class View2Java extends ViewCompiler {

    protected final plp2java plp2javaPackage;

    /**
     * The plp2java package comes from the same provider and, in this class, is used only to
     * generate calculated-column code. The compiler type is pushed into compilerUtils so that
     * later column generation targets Java.
     */
    public View2Java(CorePackageProvider packageProvider, String id) {
        super(packageProvider, id);
        plp2javaPackage = packageProvider.get(plp2java.class);
        compilerType =  ViewCompilerType.JAVA;
        compilerUtils.setCompilerType(compilerType);
    }

    @Override
    public void compile() {
        Varchar2 viewId = new Varchar2(getId());
        Criteria criteria = QueryUtils.getCriteria(viewId);

        // These holders start as null and are passed into criteria2plsql; everything later reads
        // them back, so that call is expected to fill them in place.
        Varchar2 text = Null.toVarchar2();
        Varchar2 from = Null.toVarchar2();
        Varchar2 where = Null.toVarchar2();
        Varchar2 next = Null.toVarchar2();
        Varchar2 bindings = Null.toVarchar2();
        Varchar2 bindingParams = Null.toVarchar2();
        Varchar2 bindingJavaCode = Null.toVarchar2();
        Boolean separate_others = new Boolean(true);
        Varchar2 others = Null.toVarchar2();
        Varchar2 withText = Null.toVarchar2();
        Varchar2 srcText = null;


        Set<String> daoTableNames = new HashSet<>();

        // Both are set before translation: table names get quoted, and the view's class id becomes
        // the current class in the shared package state.
        plp2plsqlPackage.isneedquotetablename.assign(true);
        plibPackage.g_class_id.assign(criteria.classId);
        java.util.Map<String, Number> calculateColumnsNodes = new HashMap<>();

        // srcText stays null unless the view has a source id and its ExtFormat property equals
        // "2"; only then is the stored source text passed to the translator.
        if (!TextUtils.isNullOrEmpty(criteria.getSrcId())) {
            // Если свойство ExtFormat равно 2, берём исходный текст представления
            Varchar2 extFormat = libPackage.extract_property(criteria.getProperties(), new Varchar2("ExtFormat"));
            if (!TextUtils.isNullOrEmpty(extFormat))
                if (extFormat.eq(new Varchar2("2")).booleanValue()) srcText = QueryUtils.getSource(criteria.getSrcId());
        }

        Number result = plp2plsqlPackage.criteria2plsql(viewId, text, from, where, next, withText, srcText, Boolean.TRUE, bindings, bindingParams,
                bindingJavaCode, separate_others, others, calculateColumnsNodes, daoTableNames);

        // A non-empty WITH clause is closed with appendNewline so the select text that follows
        // starts on its own Java string line.
        StringBuilder withStringBuilder = new StringBuilder();
        compilerUtils.wrapText(withText, withStringBuilder, new StringBuilder(), true);
        if (withStringBuilder.length() > 0) {
            TextUtils.appendNewline(withStringBuilder);
        }

        String daoClass = getDaoTableNameChangeResult(daoTableNames, result);

        // The criteria row is read again after translation, so the "|Complex" check sees current
        // properties; a complex view gets its FROM text wrapped as a subquery aliased A1.
        criteria = QueryUtils.getCriteria(viewId);
        if (criteria.getProperties().toString().contains("|Complex")) from.assign(" FROM(" + from + ") A1");

        // Dependencies and error rows are written before the result check, so a failed compile
        // still records its errors.
        plibPackage.write_dependencies(viewId, new Varchar2("V"));
        plibPackage.delete_view_errors(viewId);
        plibPackage.write_errors(viewId, new Varchar2("VIEW"), result);

        String critShortName = criteria.getShortName().toString();
        String critClassId = criteria.getClassId().toString().toLowerCase();
        // For class id "ABC" and short name "V1" the path is
        // ru/fentetec/platform/business/app/abc/V1.java; only the class id is lowercased.
        String rootPath = "ru.fentetec.platform.business.app".replace(".", "/") + "/";

        // The path is set before the failure branch, so a failed view still gets a file location
        // along with its error text.
        setPath(rootPath + critClassId + "/" + critShortName + ".java");

        // text after functions call without errors
        if (result.ne(SUCCESS).booleanValue()) {
            setCode(String.format("Compile error for view %s.", criteria.shortName).concat(" See Problems"));
            return;
        }

        // Reloaded once more, this time with its columns; the system and hierarchy columns are
        // generated first and their list is handed to generateColumns.
        criteria = QueryUtils.getCriteria(viewId);
        criteria.setColumns(QueryUtils.getCriteriaColumns(viewId));

        StringBuilder systemColumnsText = new StringBuilder();
        List<String> systemColumns = new ArrayList<>();
        compilerUtils.generateSystemColumns(criteria, systemColumnsText, systemColumns);
        compilerUtils.generateHierarсhyColumn(criteria, systemColumnsText, systemColumns);

        StringBuilder columnsText = new StringBuilder();
        StringBuilder cursorColumnsText = new StringBuilder();
        Map<String, String> calculatedAliases = new LinkedHashMap<>();
        StringBuilder staticInitColumnsText = new StringBuilder();

        compilerUtils.generateColumns(criteria, columnsText, cursorColumnsText, systemColumns, staticInitColumnsText, calculatedAliases);
        addDualFromMetadata(from);

        // The cursor text is stored from the same pieces as the select before the Java code is
        // assembled.
        QueryUtils.saveCursor(viewId, from, where, systemColumnsText, cursorColumnsText, withText, next, text);

        String selectText = ViewTemplate.getSelectText(withStringBuilder, text.toString(), systemColumnsText, columnsText, from.toString());
        String whereText = ViewTemplate.replaceText(where.toString(), true);
        String nextText = ViewTemplate.replaceText(next.toString(), true);
        String othersText = TextUtils.convertMultilineText(others);
        String bindingsText = bindings.toString().replace("\n\t", "\n").trim();
        String bindingParamsText = bindingParams.toString();
        String bindingJavaCodeText = bindingJavaCode.toString();
        String columnValueText = getColumnValueText(calculatedAliases, calculateColumnsNodes);
        // Calculated columns decide the class shape: with no calculated code the view only
        // implements IView and needs no extra imports, otherwise it extends AbstractViewImpl and
        // imports Arrays, Timestamp and Date.
        String addImportsText = columnValueText.isEmpty() ? "" :
                "import java.util.Arrays;\nimport java.sql.Timestamp;\nimport ru.fentetec.platform.core.runtime.type.Date;\n";
        String parentClass = columnValueText.isEmpty() ? "implements ru.fentetec.platform.business.runtime.view.IView" :
                "extends ru.fentetec.platform.business.runtime.view.AbstractViewImpl";
        // Tabs in the static column init code and the calculated code are replaced by four spaces
        // each.
        setCode(ViewTemplate.getJavaCode(critShortName, selectText, bindingsText, TextUtils.prepareBindingParams(bindingParamsText),
                bindingJavaCodeText, critClassId, whereText, othersText, nextText, staticInitColumnsText.toString().replace("\t", TextUtils.TAB_REPLACE), 
                columnValueText.replace("\t", TextUtils.TAB_REPLACE), addImportsText,
                parentClass, daoClass));

        plibPackage.ir.delete();

    }

    /**
     * Each alias, in calculatedAliases insertion order, that also has a translator node gets code
     * from generate_calc wrapped by getCalculateCode. Returns "" when either map is empty or no
     * alias matched, which compile reads as no calculated columns.
     */
    private String getColumnValueText(Map<String, String> calculatedAliases, Map<String, Number> calculateColumnsNodes) {

        if (calculatedAliases.isEmpty() || calculateColumnsNodes.isEmpty()) return "";

        StringBuilder calculateCode = new StringBuilder();
        calculatedAliases.forEach((k, v) -> {
            if (calculateColumnsNodes.containsKey(k)) {
                calculateCode.append(ViewTemplate.getCalculateCode(v, plp2javaPackage.generate_calc(calculateColumnsNodes.get(k))));
            }
        });

        if (calculateCode.toString().isEmpty())
            return "";
        else
            return ViewTemplate.getColumnValueCode(calculateCode.toString());
    }
}
