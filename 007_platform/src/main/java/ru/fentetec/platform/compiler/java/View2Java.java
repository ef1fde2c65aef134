/*
 * Compiles one view definition into Java source text, once per DBI target when target-specific
 * output is in use. compile() loops over the targets. compile(target) translates the criteria
 * through criteria2plsql, which fills a set of Varchar2 holders. It then records dependencies and
 * errors, builds the columns, saves the cursor, and renders ViewTemplate into a compile result
 * under a path in the business app package. numRun and the plib globals g_compile_target_used,
 * g_class_id and ir carry state between runs, so the first run always generates and later targets
 * generate only if the flag became true.
 */
package ru.fentetec.platform.compiler.java;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.compiler.ICompiler;
import ru.fentetec.platform.compiler.ViewCompiler;
import ru.fentetec.platform.compiler.ViewCompilerType;
import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.compiler.plp2java;
import ru.fentetec.platform.compiler.template.ViewColumnsBuilder;
import ru.fentetec.platform.compiler.template.ViewTemplate;
import ru.fentetec.platform.compiler.template.ViewTemplateData;
import ru.fentetec.platform.compiler.utils.QueryUtils;
import ru.fentetec.platform.compiler.utils.TextUtils;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class View2Java extends ViewCompiler {

    protected final plp2java plp2javaPackage;
    /**
     * Counts finished compile(target) calls, failed ones included; zero marks the first pass,
     * which resets the compile-target flag and always generates.
     */
    private int numRun = 0;

    public View2Java(CorePackageProvider packageProvider, String id) {
        super(packageProvider, id, ViewCompilerType.JAVA);
        plp2javaPackage = packageProvider.get(plp2java.class);
    }

    @Override
    public void compile() {
        // Every target is visited, but only the first is unconditional; a view whose translation
        // never sets g_compile_target_used yields a single file without suffix.
        for (final ICompiler.DbiTarget dbiTarget : ICompiler.DbiTarget.values()) {
            if (needGenerate()) {
                compile(dbiTarget);
            }
        }
        // Runs once after all targets, using whatever criteria the last compiled target set on the
        // generator.
        QueryUtils.fillDbaViews(dbaDataGenerator);
    }

    public void compile(ICompiler.DbiTarget dbiTarget) {
        final Varchar2 viewId = new Varchar2(getId());
        Criteria criteria = QueryUtils.getCriteria(viewId);
        // These holders start as null and are passed to criteria2plsql, then read afterwards as
        // its output; from is also rewritten in place below.
        final Varchar2 text = Null.toVarchar2();
        final Varchar2 from = Null.toVarchar2();
        final Varchar2 where = Null.toVarchar2();
        final Varchar2 next = Null.toVarchar2();
        final Varchar2 bindings = Null.toVarchar2();
        final Varchar2 bindingParams = Null.toVarchar2();
        final Varchar2 bindingJavaCode = Null.toVarchar2();
        // Starts true and is handed to criteria2plsql together with others.
        final ru.fentetec.platform.core.runtime.type.Boolean separateOthers = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        final Varchar2 others = Null.toVarchar2();
        final Varchar2 withText = Null.toVarchar2();
        // Stays null unless the criteria has a source id and its EXTFORMAT property equals "2";
        // only then is the stored source text loaded.
        Varchar2 srcText = null;
        List<List<String>> daoTableNames = new ArrayList<>();

        plp2plsqlPackage.isneedquotetablename.assign(true);

        plibPackage.g_class_id.assign(criteria.classId);

        // Reset only on the first pass, so a flag raised while translating the first target
        // survives and decides both needGenerate and the file suffix for the rest.
        if (numRun == 0) {
            plibPackage.g_compile_target_used.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        }

        // Shared by criteria2plsql and ViewColumnsBuilder, so calculated-column nodes gathered
        // during translation reach column generation.
        final Map<String, ru.fentetec.platform.core.runtime.type.Number> calculateColumnsNodes = new HashMap<>();
        if (!TextUtils.isNullOrEmpty(criteria.getSrcId())) {
            Varchar2 extFormat = Properties.extractProperty(criteria.getProperties(), Properties.EXTFORMAT);
            if (!TextUtils.isNullOrEmpty(extFormat)) {
                if (extFormat.eq(new Varchar2("2")).booleanValue()) {
                    srcText = QueryUtils.getSource(criteria.getSrcId());
                }
            }
        }

        plib.string_tbl_t transformers = new plib.string_tbl_t();

        ru.fentetec.platform.core.runtime.type.Number result = plp2plsqlPackage.criteria2plsql(viewId, text, from, where, next, withText, srcText, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, bindings, bindingParams, bindingJavaCode, separateOthers, others, calculateColumnsNodes, daoTableNames, transformers, dbiTarget.getCompilerValue());

        StringBuilder withStringBuilder = new StringBuilder();

        // Moves the WITH text into withStringBuilder, shaped for Java output when
        // isCompileJavaType() is true.
        TextUtils.wrapText(withText, withStringBuilder, new StringBuilder(), true, isCompileJavaType(), true);

        // Only non-empty WITH text gets the recursive replacement and a trailing newline, so an
        // absent WITH clause adds nothing to the select.
        if (withStringBuilder.length() > 0) {
            withStringBuilder = TextUtils.replaceRecursive(withStringBuilder);
            TextUtils.appendNewline(withStringBuilder);
        }

        String daoClass = getDaoTableNameChangeResult(daoTableNames, result);

        // The criteria is read again after translation so the checks below use its stored state at
        // that point.
        criteria = QueryUtils.getCriteria(viewId);

        // A "|Complex" property wraps the FROM into a subquery: a from of "X" becomes " FROM(X)
        // A1".
        if (criteria.getProperties().toString().contains("|Complex")) {
            from.assign(" FROM(" + from + ") A1");
        }

        // Dependencies and errors are written before the success check, so a failed translation
        // still has its errors recorded.
        plibPackage.write_dependencies(viewId, new Varchar2("V"));
        plibPackage.delete_view_errors(viewId);
        plibPackage.write_errors(viewId, new Varchar2("VIEW"), result);

        // With the compile-target flag set, the target name is appended: short name V_X and target
        // T give V_X_T.
        String critShortName = criteria.getShortName().concat(getFileSuffix(dbiTarget)).toString();
        String critClassId = criteria.getClassId().toString().toLowerCase();
        dbaDataGenerator.setCriteria(criteria);
        String srvName = "ru.fentetec.platform.business.app";
        final String rootPath = srvName.replace(".", "/") + "/";
        // For class id "ABC" and short name V_X this yields
        // "ru/fentetec/platform/business/app/abc/V_X.java".
        final String path = (rootPath + critClassId + "/" + critShortName + ".java");
        // On failure an error message replaces the source and numRun still advances, so the
        // remaining targets are governed by needGenerate.
        if (result.ne(SUCCESS).booleanValue()) {
            addCompileResult(path, String.format("Compile error for view %s.", criteria.shortName).concat(" See Problems"));
            numRun++;
            return;
        }

        criteria = QueryUtils.getCriteria(viewId);
        // Columns are sorted before they are loaded into the criteria, so the builder sees them in
        // sorted order.
        QueryUtils.sortColumns(viewId, criteria.getSrcId(), libPackage);

        criteria.setColumns(QueryUtils.getCriteriaColumns(viewId));

        ViewColumnsBuilder columnsBuilder = new ViewColumnsBuilder()
                .setLibPackage(libPackage)
                .setDbaDataGenerator(dbaDataGenerator)
                .setGenerateJava(true)
                .setCriteria(criteria)
                .setPlp2javaPackage(plp2javaPackage)
                .setCalculateColumnsNodes(calculateColumnsNodes)
                .build();
        addDualFromMetadata(from);
        // The cursor is saved from the same from, where and column texts that the generated select
        // uses.
        QueryUtils.saveCursor(viewId, from, where,
                columnsBuilder.getSystemColumnsText(), columnsBuilder.getCursorColumnsText(), withText, next, text, criteria.getHints());

        String selectText = TextUtils.getSelectText(
                withStringBuilder, text.toString(),
                columnsBuilder.getSystemColumnsText(), columnsBuilder.getColumnsText(),
                from.toString(), criteria.getHints().toString());

        String whereText = TextUtils.replaceText(where.toString(), true);
        String nextText = TextUtils.replaceText(next.toString(), true);

        String othersText = TextUtils.getOthersText(TextUtils.convertMultilineText(others));

        String bindingsText = bindings.toString().trim();
        String bindingParamsText = TextUtils.prepareBindingParams(bindingParams.toString());
        String bindingJavaCodeText = bindingJavaCode.toString();

        // Same text as whereText, fed separately into the check that tells whether a WHERE clause
        // exists.
        String isWhereClauseExistsText = TextUtils.replaceText(where.toString(), true);

        String columnsValueText = columnsBuilder.getColumnsValueText();
        // The extra imports and the AbstractViewImpl parent are chosen only when column value code
        // was produced; otherwise the class just implements IView.
        String addImportsText = (columnsValueText.isEmpty() ? "" : "import java.util.Arrays;\n" +
                "import java.sql.Timestamp;\n" +
                "import ru.fentetec.platform.core.runtime.type.Date;");

        addImportsText = addImportsText + (transformers.count().castToInt() > 0 ? "\n" +
                "import ru.fentetec.platform.hibernate.SQLTransformer;" : "");

        String parentClassText = (columnsValueText.isEmpty() ? "implements ru.fentetec.platform.business.runtime.view.IView" :
                "extends ru.fentetec.platform.business.runtime.view.AbstractViewImpl");

        // The DataSourceService import is added only when the binding code mentions that name.
        addImportsText = (!bindingJavaCodeText.contains("DataSourceService") ? addImportsText :
                addImportsText + "\n" +
                        "import ru.fentetec.platform.business.runtime.dao.DataSourceService;");

        ViewTemplateData templateData = ViewTemplateData.builder()
                .shortName(critShortName)
                .parentClass(parentClassText)
                .selectClause(TextUtils.addSpaceIfNext(selectText, whereText))
                .whereClause(TextUtils.addSpaceIfNext(whereText, nextText))
                .nextClause(nextText)
                .othersClause(othersText)
                .bindingParams(bindingParamsText)
                .bindingInitialize(TextUtils.bindingInitialize(bindingJavaCodeText))
                .calculatedBindings(TextUtils.calculateBindings(bindingsText, bindingParamsText))
                .className(critClassId)
                .columns(columnsBuilder.getStaticInitColumnsText().toString().replace("\t", "    "))
                .columnValue(!Strings.isNullOrEmpty(columnsValueText) ? columnsValueText : "")
                .imports(addImportsText)
                .isWhereClauseExists(TextUtils.getIsWhereClauseExists(isWhereClauseExistsText))
                .daoClass(daoClass)
                .sqlTransformers(TextUtils.getSqlTransformers(transformers))
                .build();

        // In table-description mode nothing is emitted for this view, though the cursor was
        // already saved.
        if (!dbaDataGenerator.isTableDescription()) {
            addCompileResult(path, ViewTemplate.build(templateData));
        }

        // Clears plib's ir before the next target's run.
        plibPackage.ir.delete();
        numRun++;
    }

    public boolean isCompileTargetUsed() {
        return plibPackage.g_compile_target_used.booleanValue();
    }

    /**
     * Empty when the flag is off; otherwise "_" plus the enum name, such as "_T" for a target
     * named T.
     */
    public String getFileSuffix(ICompiler.DbiTarget dbiTarget) {
        return isCompileTargetUsed() ? "_".concat(dbiTarget.name()) : "";
    }

    /**
     * True on the first pass, or on later passes once the first translation has set the
     * compile-target flag.
     */
    private boolean needGenerate() {
        return this.numRun == 0 || isCompileTargetUsed();
    }

}
