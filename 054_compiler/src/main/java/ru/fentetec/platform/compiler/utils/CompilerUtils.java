/*
 * Builds the column lists of generated view code, writing every fragment twice: into sqlText,
 * where quotes around names are backslash-escaped, and into cursorText, where they are plain.
 * generateSystemColumns first emits the ID and system columns for a criteria. generateColumns then
 * walks its columns by position and routes each one to common, calculated or invisible handling.
 * The per-kind helpers wrap a column's data source in ViewTemplate fragments through wrapText.
 * Problems are recorded with QueryUtils.addError. When calculated columns exist, generateColumns
 * also writes a block of Java statements that fill alias lists and maps. libPackage must be set
 * before the methods that query it are called.
 */
package ru.fentetec.platform.compiler.utils;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ru.fentetec.platform.compiler.ViewCompilerType;
import ru.fentetec.platform.compiler.data.Criteria;
import ru.fentetec.platform.compiler.data.CriteriaColumn;
import ru.fentetec.platform.compiler.java.ViewTemplate;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class CompilerUtils {
    public static final String ID = "ID";
    public static final String CLASS_ID = "CLASS_ID";
    public static final String COLLECTION_ID = "COLLECTION_ID";
    public static final String STATE_ID = "STATE_ID";
    public static final String NT_ID = "NT$ID";
    public static final String HIERARCHY = "HIERARCHY";

    public static final String COLUMNS_SEPARATOR =", ";
    /**
     * Used only for sqlText in addReferenceColumns: it closes the current string literal,
     * concatenates and opens a new one starting with ", ", while cursorText gets plain
     * COLUMNS_SEPARATOR at the same point.
     */
    public static final String COLUMNS_REF_SEPARATOR ="\" + \", ";
    /**
     * Compared with the criteria flags; when they equal this value, generateColumns uses the
     * per-base-class templates and may collect calculated columns.
     */
    private static final String FOR_VIEW = "Z";
    /**
     * Closes the quoted argument and the add/put call in each generated initializer line.
     */
    private static final String INIT_LINE_ENDING = "\");\n";
    public static final boolean ADD_TO_CURRENT_ROW = true;

    protected static final String ROWID =  "ROWID";

    /**
     * Compared with getUnvisible(): this value marks an ordinary column, CONNECTION_COLUMN marks
     * parameter columns, and any other non-empty value makes a column invisible.
     */
    private static final Varchar2 COMMON_COLUMN = new Varchar2("0");
    private static final Varchar2 CONNECTION_COLUMN = new Varchar2("1");

    /**
     * Error types passed to QueryUtils.addError: unknown collection qualifiers are errors, empty
     * targets are warnings.
     */
    protected static final Varchar2 ERROR_TYPE_EERROR = new Varchar2("E");
    protected static final Varchar2 ERROR_TYPE_WARNING = new Varchar2("W");

    /**
     * Read only in wrapText, where only JAVA inserts newlines between the lines of a multi-line
     * data source.
     */
    private ViewCompilerType compilerType;

    /**
     * Dereferenced without a null check by checkReference, addCollectionColumns, hasCollection,
     * addIdColumn and generateSystemColumnsForSimpleView, so it must be set first.
     */
    private lib libPackage;

    public void setLibPackage(lib libPackage) {
        this.libPackage = libPackage;
    }

    public void setCompilerType(ViewCompilerType compilerType) {
        this.compilerType = compilerType;
    }

    /**
     * The base class id decides the column kind by exact string match, so a different case does
     * not count as a reference.
     */
    public boolean isReference(CriteriaColumn column) {
        return "REFERENCE".equals(column.getBaseClassId().toString());
    }

    public boolean isCollection(CriteriaColumn column) {
        return "COLLECTION".equals(column.getBaseClassId().toString());
    }

    public boolean isWithTarget(CriteriaColumn column) {
        return isReference(column) || isCollection(column);
    }

    /**
     * Returns quietly when the column has a target class; otherwise it records a warning against
     * the column's criteria naming its position, for example "Empty target for column #4", and
     * generation continues.
     */
    public void checkTargetClassIdIsNull(CriteriaColumn column) {
        if (!TextUtils.isNullOrEmpty(column.getTargetClassId()))
            return;

        QueryUtils.addError(
                column.getCriteriaId(), 
                new Varchar2(String.format("Empty target for column #%d", column.getPositionValue())),
                ERROR_TYPE_WARNING
        );
    }

    /**
     * A reference is needed when the column has a reference id but is neither REFERENCE nor
     * COLLECTION, since those two already emit their own ref column. A needed reference with no
     * target class also triggers the empty-target warning.
     */
    public boolean isNeedReference(CriteriaColumn column) {
        boolean needReference = !column.getReferenceId().toString().isEmpty() && !isWithTarget(column);

        if (needReference)
            checkTargetClassIdIsNull(column);

        return needReference;
    }

    /**
     * Parameter columns are matched by alias prefix "$COLUMN$<position>$PARAM$". The trailing
     * "$PARAM$" keeps position 3 from matching "$COLUMN$30$PARAM$1".
     */
    public Predicate<CriteriaColumn> checkExistingParameters(CriteriaColumn column) {
        return c -> c.alias.toString().startsWith("$COLUMN$"+column.getPositionValue()+"$PARAM$");
    }

    /**
     * A column is calculated when at least one parameter column carries its position in its alias.
     */
    public boolean isCalculatedColumn(CriteriaColumn column, List<CriteriaColumn> paramColumns) {
        return paramColumns.stream().anyMatch(checkExistingParameters(column));
    }

    /**
     * Does nothing when the hierarchy attribute is null, null-valued or empty. Otherwise it
     * appends the hierarchy column and records HIERARCHY, which generateColumns later keeps out of
     * resultColumns.
     */
    public void generateHierarсhyColumn(Criteria criteria, StringBuilder sqlText, List<String> columns) {
        Varchar2 hierarchyAttr = criteria.hierarchyAttr;

        if (hierarchyAttr == null
         || hierarchyAttr.isNull_booleanValue()
         || hierarchyAttr.isEmptyString())
            return;

        sqlText.append(ViewTemplate.getHierarhyColumn(hierarchyAttr.getValue()));
        columns.add(HIERARCHY);
    }

    /**
     * The separator goes in first and the data source starts on a new line, because
     * addToCurrentLine is false.
     */
    public void addCommonColumn(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText) {
        sqlText.append(COLUMNS_SEPARATOR);
        cursorText.append(COLUMNS_SEPARATOR);

        wrapSqlText(column, sqlText, cursorText, false);
    }

    /**
     * Returns true only when the target class is set, is not kernel and has no key attribute, and
     * its properties do not give ROWID the value "1". A target whose properties give ROWID as "1"
     * yields false.
     */
    public boolean checkReference(CriteriaColumn column) {
        
		if (TextUtils.isNullOrEmpty(column.getTargetClassId())
         || column.isTargetClassKernel()
         || !TextUtils.isNullOrEmpty(column.getTargetClassKeyAttr()))
            return false;

        // Reads the ROWID entry out of the target class's property string.
        Varchar2 hasRowId = libPackage.extract_property(
                column.getTargetClassProperties(),
                new Varchar2(ROWID)
        );

        return TextUtils.isNullOrEmpty(hasRowId)
                || hasRowId.ne("1").booleanValue();
    }

    public boolean checkOle(CriteriaColumn column) {
        return column.isTargetClassKernel();
    }

    public void addTableColumns(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText) {
        checkTargetClassIdIsNull(column);

        // A null or zero precision selects the count variant of the table column template.
        boolean addCount = column.getDataPrecision() == null
                || column.getDataPrecision().eq(0).booleanValue();

        sqlText.append(ViewTemplate.getTableColumn(column.getDataSource().toString(), addCount, true));
        cursorText.append(ViewTemplate.getTableColumn(column.getDataSource().toString(), addCount, false));
    }

    /**
     * The data source continues on the same line as the ref prefix. The suffix carries
     * commonColumnsCount so the ref column gets this column's number.
     */
    public void addRefColumn(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, int commonColumnsCount) {
        checkTargetClassIdIsNull(column);

        sqlText.append(ViewTemplate.getRefColumnPrefix(true));
        cursorText.append(ViewTemplate.getRefColumnPrefix(false));
        
        wrapSqlText(column, sqlText, cursorText, true);

        sqlText.append(ViewTemplate.getRefColumnSuffix(commonColumnsCount));
        cursorText.append(ViewTemplate.getRefColumnSuffix(commonColumnsCount));
    }

    public void addReferenceColumns(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, int commonColumnsCount) {
        addRefColumn(column, sqlText, cursorText, commonColumnsCount);

        // When no extra reference column is needed, kernel targets and targets with a key
        // attribute still get the raw data source repeated as a second column; any other target
        // gets nothing more.
        if (!checkReference(column)) {
            if (column.isTargetClassKernel()
             || !TextUtils.isNullOrEmpty(column.getTargetClassKeyAttr())) {
                sqlText.append(COLUMNS_REF_SEPARATOR);
                cursorText.append(COLUMNS_SEPARATOR);

                wrapSqlText(column, sqlText, cursorText, false);
            }
            return;
        }

        // For checkReference targets the data source is wrapped once more in the reference
        // template, after the ref column.
        sqlText.append(ViewTemplate.getReferenceColumnPrefix(true));
        cursorText.append(ViewTemplate.getReferenceColumnPrefix(false));

        wrapSqlText(column, sqlText, cursorText, true);
        
        sqlText.append(ViewTemplate.getReferenceColumnSuffix());
        cursorText.append(ViewTemplate.getReferenceColumnSuffix());
    }

    public void addCollectionColumns(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, int commonColumnsCount) {
        addRefColumn(column, sqlText, cursorText, commonColumnsCount);

        Varchar2 table = new Varchar2();
        Varchar2 columnV = new Varchar2();
        Varchar2 features = new Varchar2();
        // A null-valued or zero precision makes addCount true, which selects the non-count
        // collection template further down.
        boolean addCount = column.getDataPrecision().isNull_booleanValue()
                || column.getDataPrecision().eq(0).booleanValue();

        // Looks up the column qualified as COLLECTION_ID in the target class's table, filling
        // table, columnV and features as output parameters.
        if (!libPackage.qual_column$0(
                column.getTargetClassId(),
                new Varchar2(COLLECTION_ID),
                table,
                columnV,
                features,
                new Varchar2("2")
        ).booleanValue())
        {
            // On a failed lookup an error is recorded and an empty count column is emitted
            // instead, so the column list keeps its shape.
            QueryUtils.addError(
                    column.getCriteriaId(),
                    new Varchar2(String.format("Column with qualifier [%s] not found in table of class [%s]", COLLECTION_ID, column.getTargetClassId().toString())),
                    ERROR_TYPE_EERROR
            );
            
            sqlText.append(ViewTemplate.getCollectionCountEmptyColumn(addCount, true));
            cursorText.append(ViewTemplate.getCollectionCountEmptyColumn(addCount, false));

            return;
        }

        Varchar2 cls = new Varchar2();
        Varchar2 sel = new Varchar2();

        // cls becomes the part of features after the last dot, read as the class that owns the
        // collection table.
        cls.assign(features.substr(features.instr(".", -1).add(1)));

        // If that class differs from the target, the target's class table is joined by id. For
        // example, sel "T_X" becomes "T_X ta where" and then " tc, T_X ta where ta.id=tc.id and";
        // otherwise sel is just " tc where".
        if (cls.ne(column.getTargetClassId()).booleanValue())
        {
            Varchar2 prp = new Varchar2();

            libPackage.class_table(column.getTargetClassId(), sel, prp);

            // A " ta where" is added only when the class table text has no "where" yet, so the id
            // condition can follow with "and".
            if (sel.instr("where").eq(0).booleanValue())
                sel.assign(sel.toString() + " ta where");

            sel.assign(" tc, " + sel.toString() + " ta.id=tc.id and");
        }
        else
            sel.assign(" tc where");

        Varchar2 cursorTable = new Varchar2(table);

        // Table names containing "#" are quoted: sqlText gets \"NAME\" and cursorText gets "NAME".
        if (table.instr("#").gt(0).booleanValue()) {
            table.assign("\\\"" + table.toString() + "\\\"");
            cursorTable.assign("\"" + cursorTable.toString() + "\"");
        }

        // Both branches wrap the data source on the prefix's line. Only the surrounding templates
        // differ: addCount true uses the plain collection template, false the count template.
        if (addCount) {
            sqlText.append(ViewTemplate.getCollectionColumnPrefix(table.toString(), sel.toString(), true));
            cursorText.append(ViewTemplate.getCollectionColumnPrefix(cursorTable.toString(), sel.toString(), false));

            wrapSqlText(column, sqlText, cursorText, true);

            sqlText.append(ViewTemplate.getCollectionColumnSuffix());
            cursorText.append(ViewTemplate.getCollectionColumnSuffix());
        } else {
            sqlText.append(ViewTemplate.getCollectionCountColumnPrefix(table.toString(), sel.toString(), true));
            cursorText.append(ViewTemplate.getCollectionCountColumnPrefix(cursorTable.toString(), sel.toString(), false));

            wrapSqlText(column, sqlText, cursorText, true);

            sqlText.append(ViewTemplate.getCollectionCountColumnSuffix());
            cursorText.append(ViewTemplate.getCollectionCountColumnSuffix());
        }
    }

    /**
     * Kernel targets use the kernel OLE template, all others the general one.
     */
    public void addOleColumns(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText) {
        checkTargetClassIdIsNull(column);

        if (checkOle(column)) {
            sqlText.append(ViewTemplate.getKernelOleColumn(column.getDataSource().toString(), true));
            cursorText.append(ViewTemplate.getKernelOleColumn(column.getDataSource().toString(), false));
        } else {
            sqlText.append(ViewTemplate.getOleColumn(column.getDataSource().toString(), true));
            cursorText.append(ViewTemplate.getOleColumn(column.getDataSource().toString(), false));
        }
    }

    /**
     * With forView the base class picks the template, and COLLECTION and REFERENCE also produce a
     * ref column. Without forView every column is emitted as a common column. The alias template
     * is appended after the column text.
     */
    public void composeCommonColumnText(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, int commonColumnsCount, boolean forView, boolean isHasCalculatedColumns, List<String> queryColumns, List<String> resultColumns)
    {
        boolean isAddRefColumn = false;

        if (forView) {
            switch(column.getBaseClassId().toString()) {
                case "COLLECTION":
                    addCollectionColumns(column, sqlText, cursorText, commonColumnsCount);
                    isAddRefColumn = true;
                    break;
                case "REFERENCE":
                    addReferenceColumns(column, sqlText, cursorText, commonColumnsCount);
                    isAddRefColumn = true;
                    break;
                case "TABLE":
                    addTableColumns(column, sqlText, cursorText);
                    break;
                case "OLE":
                    addOleColumns(column, sqlText, cursorText);
                    break;
                default:
                    addCommonColumn(column, sqlText, cursorText);
            }
        } else {
            addCommonColumn(column, sqlText, cursorText);
        }

        // Evaluated after the column text, so any empty-target warning comes after those from the
        // per-kind helpers; it is false for REFERENCE and COLLECTION.
        boolean needReference = isNeedReference(column);

        sqlText.append(ViewTemplate.getCommonColumn(
                forView,
                column.getAlias().toString(),
                commonColumnsCount,
                needReference,
                column.getReferenceId().toString(),
                true
        ));

        cursorText.append(ViewTemplate.getCommonColumn(
                forView,
                column.getAlias().toString(),
                commonColumnsCount,
                needReference,
                column.getReferenceId().toString(),
                false
        ));

        // queryColumns gets the ref alias before the column alias while resultColumns gets them in
        // the opposite order; these lists are only kept when calculated columns exist.
        if (isHasCalculatedColumns) {
            boolean addRef = needReference || isAddRefColumn;
            if (addRef) queryColumns.add(ViewTemplate.refAlias(commonColumnsCount).toString());
            queryColumns.add(ViewTemplate.columnAlias(commonColumnsCount).toString());
            resultColumns.add(ViewTemplate.columnAlias(commonColumnsCount).toString());
            if (addRef) resultColumns.add(ViewTemplate.refAlias(commonColumnsCount).toString());
        }
    }

    /**
     * With isVisible false nothing is written to sqlText or cursorText; only the parameter
     * builders and the alias collections change. The alias is numbered by columnsCount, taken from
     * the visible or the invisible counter.
     */
    public void composeCalculatedColumnText(CriteriaColumn column, List<CriteriaColumn> paramColumns, StringBuilder sqlText, StringBuilder cursorText, StringBuilder paramColumnsText, StringBuilder cursorParamsColumnsText, int columnsCount, List<String> queryColumns, List<String> resultColumns, Map<String, List<String>> paramAliases, List<String> calculatedRefs, Map<String, String> calculatedColls, boolean isVisible)
    {
        String alias =  (isVisible ? ViewTemplate.columnAlias(columnsCount) : ViewTemplate.invisibleAlias(columnsCount)).toString();

        if (isVisible)
            resultColumns.add(alias);

        // For STATE base class columns the ref aliases go to queryColumns but are left out of
        // resultColumns.
        boolean isStateIdColumn = "STATE".equalsIgnoreCase(column.getBaseClassId().toString());

        if (isVisible && isNeedReference(column)) {
            sqlText.append(ViewTemplate.getRefColumn(columnsCount, column.getReferenceId().toString(), true));
            cursorText.append(ViewTemplate.getRefColumn(columnsCount, column.getReferenceId().toString(), false));

            String aliasRef = ViewTemplate.getRefColumnSuffix(columnsCount).toString().trim();
            if (!isStateIdColumn)
                resultColumns.add(aliasRef);

            queryColumns.add(aliasRef);
        }

        List<String> params = new ArrayList<>();

        // Visible reference and collection columns key their calculated value by the ref alias
        // instead of the column alias.
        String aliasCalculated = isWithTarget(column) && isVisible
                ? ViewTemplate.refAlias(columnsCount).toString()
                : alias;

        if (isWithTarget(column) && isVisible) {
            if (!isStateIdColumn)
                resultColumns.add(aliasCalculated);

            // References are listed for the generated calculatedRefs. Collections with a non-null
            // target class map their alias to that class id for calculatedColls.
            if (isReference(column))
                calculatedRefs.add(aliasCalculated);
            else if (isCollection(column) && !column.getTargetClassId().isNull_booleanValue())
                calculatedColls.put(aliasCalculated, column.getTargetClassId().toString());
        }

        // The list is stored before it is filled; the stream below adds to the same list object,
        // so the map sees the parameter aliases.
        paramAliases.put(aliasCalculated,params);

        // A lambda can only use effectively final locals, hence the atomic counter; parameter
        // numbering starts at 1.
        AtomicInteger paramsCount = new AtomicInteger(1);

        // Parameter columns keep the order generateColumns gave them (position -1, -2, ...). Each
        // one adds its data source and a numbered parameter alias to both parameter builders, and
        // the trimmed alias is kept for the index list.
        paramColumns.stream()
                .filter(checkExistingParameters(column))
                .forEach(c -> {
            addCommonColumn(c, paramColumnsText, cursorParamsColumnsText);

            CharSequence paramColumn =  ViewTemplate.getParamColumn(aliasCalculated, paramsCount.getAndIncrement());

            paramColumnsText.append(paramColumn);
            cursorParamsColumnsText.append(paramColumn);

            params.add(paramColumn.toString().trim());

        });
    }

    /**
     * Without the "|NoCheckArrays" marker, the class counts as having a collection if
     * has_collection_id returns true for either the FALSE or the null argument. With the marker it
     * always returns true.
     */
    public boolean hasCollection(Criteria criteria) {
        if (!criteria.getProperties().toString().contains("|NoCheckArrays"))
            return libPackage.has_collection_id(criteria.getClassId(), ru.fentetec.platform.core.runtime.type.Boolean.FALSE).booleanValue()
                    || libPackage.has_collection_id(criteria.getClassId(), null).booleanValue();

        return true;
    }

    /**
     * A "BaseClass" property overrides the class id for the primary-key check, and a "|NoID"
     * marker in the properties is passed to the ID template.
     */
    public void addIdColumn(Criteria criteria, StringBuilder sqlText, String idDataSource) {
        Varchar2 viewClass = libPackage.extract_property(criteria.getProperties(), new Varchar2("BaseClass"));

        if (TextUtils.isNullOrEmpty(viewClass))
            viewClass = new Varchar2(criteria.getClassId());

        boolean pkIsRowid = libPackage.pk_is_rowid(viewClass).booleanValue();

        sqlText.append(ViewTemplate.getIdColumn(
                TextUtils.convertMultilineText(idDataSource),
                criteria.getProperties().toString().contains("|NoID"),
                pkIsRowid
        ));
    }

    public void generateSystemColumnsForComplexView(Criteria criteria, StringBuilder sqlText) {
        // System columns are those at position 0, keyed by qualifier; Collectors.toMap throws
        // IllegalStateException if two of them share a qualifier.
        Map<String, String> systemColumns = criteria.getColumns().stream()
                .filter(c -> Integer.valueOf(0).equals(c.getPositionValue()))
                .collect(Collectors.toMap(CriteriaColumn::getQualValue, CriteriaColumn::getDataSourceValue));

        addIdColumn(criteria, sqlText, systemColumns.get(ID));

        // The nested-table id column is appended only when the criteria has a non-empty nested
        // qualifier.
        if (!Strings.isNullOrEmpty(criteria.getNestedQual().getValue()))
            sqlText.append(COLUMNS_SEPARATOR).append(NT_ID);

        boolean  bHasClass = false;
        boolean  bHasCollection = false;
        boolean  bHasState = false;

        // Unless "|NoSystem" is set, all three system columns are appended by name, COLLECTION_ID
        // with backslash-escaped quotes, and all three flags are reported as present. This variant
        // adds nothing to the column-name list.
        if (!criteria.getProperties().toString().contains("|NoSystem")) {
            bHasClass = true;
            bHasCollection = true;
            bHasState = true;
            sqlText.append(COLUMNS_SEPARATOR).append(CLASS_ID).append(COLUMNS_SEPARATOR).append(STATE_ID).append(COLUMNS_SEPARATOR).append("\\\"" + COLLECTION_ID + "\\\"");
        }

        QueryUtils.refreshProperties(criteria, bHasClass, bHasState, bHasCollection);
    }

    public void generateSystemColumnsForSimpleView(Criteria criteria, StringBuilder sqlText, List<String> columns) {
        Map<String, String> systemColumns = criteria.getColumns().stream()
                .filter(c -> Integer.valueOf(0).equals(c.getPositionValue()))
                .collect(Collectors.toMap(CriteriaColumn::getQualValue, CriteriaColumn::getDataSourceValue));
        
        addIdColumn(criteria, sqlText, systemColumns.get(ID));
        columns.add(ID);
        
        // For kernel classes the CLASS_ID and STATE_ID sources are blanked, so no state column is
        // emitted.
        boolean kernel = libPackage.is_kernel(criteria.getClassId()).booleanValue();

        if (kernel) {
            systemColumns.put(CLASS_ID, "");
            systemColumns.put(STATE_ID, "");
        }

        boolean bHasClass = false;
        boolean bHasCollection = false;
        boolean bHasState = false;

        // Without a CLASS_ID source the STATE_ID source is blanked too, so a state column only
        // appears together with a class id source.
        if (systemColumns.get(CLASS_ID) != null && !systemColumns.get(CLASS_ID).isEmpty()) {
            bHasClass = true;
        } else {
            systemColumns.put(STATE_ID,"");
        }

        if (criteria.getProperties().toString().contains("|NoSystem")) {
            bHasClass = false;
        } else {
            // The class id column is appended even when bHasClass is false; the flag is passed to
            // the template.
            sqlText.append(ViewTemplate.getClassIdColumn(
                    criteria.getClassId().toString(),
                    TextUtils.convertMultilineText(systemColumns.get(CLASS_ID)),
                    bHasClass
            ));
            columns.add(CLASS_ID);
            // The flag is then reset from the kernel check alone, so a non-kernel class with an
            // empty CLASS_ID source still reports a class column.
            bHasClass = !kernel;

            // The collection id column needs a non-empty source and a true hasCollection, and its
            // name is recorded in quoted form.
            if (systemColumns.get(COLLECTION_ID) != null && !systemColumns.get(COLLECTION_ID).isEmpty() && hasCollection(criteria)) {
                
                sqlText.append(ViewTemplate.getCollectionIdColumn(TextUtils.convertMultilineText(systemColumns.get(COLLECTION_ID))));
                columns.add(TextUtils.quoting(COLLECTION_ID));

                bHasCollection = true;
            }

            if (systemColumns.get(STATE_ID) != null && !systemColumns.get(STATE_ID).isEmpty()) {

                sqlText.append(ViewTemplate.getStateIdColumn(TextUtils.convertMultilineText(systemColumns.get(STATE_ID))));
                columns.add(STATE_ID);

                bHasState = true;
            }
        }

        // The NT$ID column does not depend on "|NoSystem", and its source is appended without
        // multi-line conversion.
        if (systemColumns.get(NT_ID) != null && !systemColumns.get(NT_ID).isEmpty()) {
            sqlText.append(ViewTemplate.getNtIdColumn(systemColumns.get(NT_ID)));
            columns.add(NT_ID);
        }

        QueryUtils.refreshProperties(criteria, bHasClass, bHasState, bHasCollection);
    }

    public void generateSystemColumns(Criteria criteria, StringBuilder sqlText, List<String> columns) {
        // Only the simple-view path adds names to columns, so for "|Complex" criteria the list
        // passed in is left unchanged.
        if (criteria.getProperties().toString().contains("|Complex"))
            generateSystemColumnsForComplexView(criteria, sqlText);
        else
            generateSystemColumnsForSimpleView(criteria, sqlText, columns);
    }

    public void generateColumns(
            Criteria criteria,
            StringBuilder sqlText,
            StringBuilder cursorText,
            List<String> systemColumns,
            StringBuilder initColumnsText,
            Map<String, String> calculatedAliases
    ) {
        int commonColumnsCount = 0;
        int invisibleColumnsCount = 0;
        // View-specific templates and calculated columns apply only when the criteria flags equal
        // FOR_VIEW.
        boolean viewForView = FOR_VIEW.equals(criteria.getFlags().getValue());

        StringBuilder invisibleColumnsText = new StringBuilder();
        StringBuilder cursorInvisibleColumnsText = new StringBuilder();
        StringBuilder paramsColumnsText = new StringBuilder();
        StringBuilder cursorParamsColumnsText = new StringBuilder();

        // Parameter columns are left out here and every other column is ordered by ascending
        // position.
        List<CriteriaColumn> sortedColumns =
                criteria.getColumns().stream()
                        .filter(c -> !CONNECTION_COLUMN.equals(c.getUnvisible()))
                        .sorted(Comparator.comparingInt(CriteriaColumn::getPositionValue))
                        .collect(Collectors.toList());

        // Параметры хранятся с отрицательной позицией
        List<CriteriaColumn> paramColumns =
                criteria.getColumns().stream()
                        .filter(c -> CONNECTION_COLUMN.equals(c.getUnvisible()) && c.getPositionValue() < 0)
                        .sorted(Comparator.comparingInt(CriteriaColumn::getPositionValue).reversed())
                        .collect(Collectors.toList());

        List<String> resultColumns =  new ArrayList<>();
        List<String> queryColumns =  new ArrayList<>();
        List<String> invisibleAliases =  new ArrayList<>();
        Map<String,List<String>> paramAliases =  new LinkedHashMap<>();
        List<String> calculatedRefs = new ArrayList<>();
        Map<String,String> calculatedColls =  new LinkedHashMap<>();

        // Calculated handling needs both the view flag and at least one parameter column;
        // otherwise the alias lists built below are discarded.
        boolean hasCalculatedColumns =viewForView && !paramColumns.isEmpty();

        if (hasCalculatedColumns)
        {
            // System columns lead both lists, but HIERARCHY is kept out of the result columns.
            queryColumns.addAll(systemColumns);
            resultColumns.addAll(systemColumns.stream().filter(c -> !HIERARCHY.equals(c)).collect(Collectors.toList()));
        }

        for (CriteriaColumn column : sortedColumns) {
            // Invisible columns have their own counter, so their aliases are numbered apart from
            // the visible ones.
            if (!TextUtils.isNullOrEmpty(column.getUnvisible()) && !COMMON_COLUMN.equals(column.getUnvisible())) {
                invisibleColumnsCount++;

                String aliasInvisibleColumn =  ViewTemplate.invisibleAlias(invisibleColumnsCount).toString();
                invisibleAliases.add(aliasInvisibleColumn);
                resultColumns.add(aliasInvisibleColumn);

                // A plain invisible column has its data source embedded in the invisible-column
                // template, and the resulting text is wrapped starting on a new line.
                if (!isCalculatedColumn(column, paramColumns)) {
                    invisibleColumnsText.append(COLUMNS_SEPARATOR);
                    cursorInvisibleColumnsText.append(COLUMNS_SEPARATOR);

                    Varchar2 text = new Varchar2(ViewTemplate.getUnvisibleColumn(
                            column.getDataSource().toString(),
                            invisibleColumnsCount,
                            false
                    ).toString());

                    wrapText(text, invisibleColumnsText, cursorInvisibleColumnsText, false);

                } else{
                    // An invisible calculated column writes only parameter text; its original
                    // alias is mapped to the invisible alias.
                    composeCalculatedColumnText(
                            column,
                            paramColumns,
                            sqlText,
                            invisibleColumnsText,
                            paramsColumnsText,
                            cursorParamsColumnsText,
                            invisibleColumnsCount,
                            queryColumns,
                            resultColumns,
                            paramAliases,
                            calculatedRefs,
                            calculatedColls,
                            false);

                    calculatedAliases.put(column.alias.toString(), ViewTemplate.invisibleAlias(invisibleColumnsCount).toString());
                }
            } else {
                // The counter goes up before it is used, so the first visible column gets number
                // 1.
                commonColumnsCount++;
                if (!isCalculatedColumn(column, paramColumns)) {
                    composeCommonColumnText(column, sqlText, cursorText, commonColumnsCount, viewForView, hasCalculatedColumns, queryColumns, resultColumns);

                } else{
                    composeCalculatedColumnText(
                            column,
                            paramColumns,
                            sqlText,
                            cursorText,
                            paramsColumnsText,
                            cursorParamsColumnsText,
                            commonColumnsCount,
                            queryColumns,
                            resultColumns,
                            paramAliases,
                            calculatedRefs,
                            calculatedColls,
                            true);

                    // Visible calculated columns with a target map to their ref alias and all
                    // others to their column alias, matching the key used in paramAliases.
                    calculatedAliases.put(column.alias.toString(), isWithTarget(column)
                            ? ViewTemplate.refAlias(commonColumnsCount).toString()
                            : ViewTemplate.columnAlias(commonColumnsCount).toString());
                }
            }
        }

        // Invisible column text follows all visible columns in both builders.
        if (invisibleColumnsText.length() > 0) {
            sqlText.append(invisibleColumnsText);
            cursorText.append(cursorInvisibleColumnsText);
        }

        if (hasCalculatedColumns)
        {
            // Parameter columns go last, after the invisible ones.
            if (paramsColumnsText.length() > 0) {
                sqlText.append(paramsColumnsText);
                cursorText.append(cursorParamsColumnsText);
            }

            // Invisible aliases that are not calculated are added first, then each calculated
            // column's parameter aliases; the indexes written below depend on this order.
            invisibleAliases.stream()
                    .filter(a->!paramAliases.containsKey(a))
                    .collect(Collectors.toList())
                    .forEach(queryColumns::add);

            paramAliases.forEach((k,v) -> {
               queryColumns.addAll(v);
            });

            // Writes a brace-enclosed block of statements that fills the generated class's
            // collections.
            initColumnsText.append("\t{\n");
            resultColumns.forEach(c->initColumnsText.append("\t\tresultColumns.add(\""+c+INIT_LINE_ENDING));
            queryColumns.forEach(c->initColumnsText.append("\t\tqueryColumns.add(\""+c+INIT_LINE_ENDING));
            paramAliases.forEach((k,v) -> {
                // Each calculated alias maps to the positions of its parameters in queryColumns.
                // For example, parameters at indexes 7 and 8 give "Arrays.asList(7,8)", and a
                // missing one would give -1.
                String indexes = v.stream()
                        .map(p->java.lang.Integer.toString(queryColumns.indexOf(p)))
                        .collect(Collectors.joining(","));
                initColumnsText.append("\t\tparamsColumns.put(\"" + k + "\",Arrays.asList(" + indexes + "));\n");
            });
            calculatedRefs.forEach(a->initColumnsText.append("\t\tcalculatedRefs.add(\"" + a + INIT_LINE_ENDING));
            calculatedColls.forEach((k,v) -> {
                initColumnsText.append("\t\tcalculatedColls.put(\"" + k + "\",\"" + v + INIT_LINE_ENDING);
            });
            initColumnsText.append("\t}\n");

            // The parameter columns of this criteria are deleted once their text has been
            // generated.
            QueryUtils.deleteParamColumns(criteria.id);
        }

    }

    /**
     * Splits the text into lines. Unless addToCurrentLine holds for the first line, each line
     * starts a new line, but only for the JAVA compiler type; other types get the lines joined
     * directly, with only the indentation between them. Null arguments or empty text append
     * nothing.
     */
    public void wrapText(Varchar2 text, StringBuilder sqlText, StringBuilder cursorText, boolean addToCurrentLine) {
        boolean addToTheCurrentLine = addToCurrentLine;

        if (text == null || sqlText == null || cursorText == null)
            return;

        if (!TextUtils.isNullOrEmpty(text)) {
            Scanner scanner = new Scanner(text.toString());

            while (scanner.hasNextLine()) {

                String line = scanner.nextLine();

                if(addToTheCurrentLine){
                    addToTheCurrentLine = false;
                }else {
                    if(ViewCompilerType.JAVA.equals(compilerType)){
                        TextUtils.appendNewline(sqlText, cursorText);
                    }
                }

                int tabsCount;
                // Counts the leading tabs; each one becomes four spaces, so "\t\tSELECT x" is
                // written as eight spaces followed by the escaped "SELECT x".
                for (tabsCount=0; line.startsWith("\t", tabsCount); ++tabsCount){}
                String prefix = Strings.repeat("    ", tabsCount);

                sqlText.append(prefix);
                cursorText.append(prefix);

                sqlText.append(ViewTemplate.screenSlashThenQuotes(line.trim(), true));
                cursorText.append(ViewTemplate.screenSlashThenQuotes(line.trim(), false));
            }
            scanner.close();
        }
    }

    /**
     * A null column is ignored; otherwise its data source is wrapped as is.
     */
    public void wrapSqlText(CriteriaColumn column, StringBuilder sqlText, StringBuilder cursorText, boolean addToCurrentLine) {
        if (column == null)
            return;

        wrapText(column.getDataSource(), sqlText, cursorText, addToCurrentLine);
    }
}
