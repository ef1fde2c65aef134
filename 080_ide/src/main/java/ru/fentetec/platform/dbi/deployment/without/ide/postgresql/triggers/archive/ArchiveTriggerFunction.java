/*
 * Builds the plpgsql trigger function arc_<classId>, which records changes through calls to the
 * logvals_arc procedure. The body is assembled in a fixed order: collection insert/delete logging
 * (only when the class has COLLECTION_ID), row insert/delete logging, one change check per
 * archived column, then collection-id change logging. Each column block logs the old value when it
 * changed, compared in a null-safe way, or when the row is deleted. Reference columns can be
 * logged through the referenced class's default column; the DefaultColumnInfo found for that is
 * stored on the ColumnElement for reuse.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive;

import static ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive.ArchiveTrigger.STR_END;

import java.util.List;
import java.util.Map;

import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.logging.Logger;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DefaultColumnInfo;

public class ArchiveTriggerFunction {

    private static final Logger logger = LogManager.getLogger(ArchiveTriggerFunction.class);
    public static final String FUNC_NAME_PREFIX = "arc_";
    /**
     * Both %s are filled with classId. %% yields a literal %, so the tag becomes '%COL_INSERT'.
     * When the collection_id comparison is null because one side is null, coalesce counts it as
     * changed.
     */
    private static final String INSERT_DELETE_COLLECTION_TEMPLATE =
            "if (new.collection_id is not null) and ((TG_OP = 'INSERT') or coalesce(old.collection_id != new.collection_id, true)) then " + STR_END +
            "\tcall logvals_arc('Z#%s', new.collection_id, '%%COL_INSERT', null, new.id, t);" + STR_END +
            "end if;" + STR_END +
            "if (old.collection_id is not null) and ((TG_OP = 'DELETE') or coalesce(old.collection_id != new.collection_id, true)) then " + STR_END +
            "\tcall logvals_arc('Z#%s', old.collection_id, '%%COL_DELETE', null, old.id, t);" + STR_END +
            "end if;" + STR_END;
    /**
     * An INSERT returns right after logging, so the column blocks never run for inserts. A DELETE
     * falls through, so the column blocks also log every old value.
     */
    private static final String INSERT_DELETE_ID_TEMPLATE =
            "if (TG_OP = 'INSERT') and new.id is not null then" + STR_END +
            "\tcall logvals_arc('Z#%s', new.id, '%%INSERT',null, null, t);" + STR_END +
            "\treturn new;" + STR_END +
            "end if;" + STR_END +
            "if (TG_OP = 'DELETE') and old.id is not null then" + STR_END +
            "\tcall logvals_arc('Z#%s', old.id, '%%DELETE',null, null, t);" + STR_END +
            "end if;" + STR_END;
    /**
     * Logs the old collection id when it changed (null-safe) or on delete. It runs after the
     * column blocks because it is appended last.
     */
    private static final String UPDATE_COLLECTION_ID_TEMPLATE =
            "if (not ((new.collection_id is null and old.collection_id is null)" + STR_END +
            "\tor coalesce((new.collection_id = old.collection_id), false)) or (TG_OP = 'DELETE')) and old.id is not null then" + STR_END +
            "\tcall logvals_arc('Z#%s', old.id, 'COLLECTION',null, old.collection_id, t);" + STR_END +
            "end if;" + STR_END;
    /**
     * The first %s is the class id; the second receives the body StringBuilder, which is formatted
     * through its toString.
     */
    private static final String CREATE_REPLACE_FUNCTION_TEMPLATE =
            "CREATE OR REPLACE FUNCTION arc_%s()" + STR_END +
            "RETURNS trigger" + STR_END +
            "AS $$" + STR_END +
            "DECLARE " + STR_END +
            "log_val varchar(4000); " + STR_END +
            "val_ varchar(4000); " + STR_END +
            "t timestamp := current_timestamp; " + STR_END +
            "BEGIN " + STR_END +
            "%s" + STR_END +
            "RETURN NEW;" + STR_END +
            "END;" + STR_END +
            "$$ LANGUAGE plpgsql" + STR_END + ";" + STR_END;
    private String classId;
    private List<ColumnElement> classColumns;
    private Map<String, HibernateClass> classes;
    private boolean hasCollectionId;

    public ArchiveTriggerFunction(String classId, List<ColumnElement> classColumns,
                                  Map<String, HibernateClass> classes, boolean hasCollectionId) {
        this.classId = classId;
        this.classColumns = classColumns;
        this.classes = classes;
        this.hasCollectionId = hasCollectionId;
    }

    public String generateFunc() {
        return String.format(CREATE_REPLACE_FUNCTION_TEMPLATE, classId, generateFuncBody());
    }

    public static String generateDropFunc(String classId) {
        return new StringBuilder().append("drop function if exists ").append(FUNC_NAME_PREFIX)
                .append(classId).append("();").append(STR_END).toString();
    }

    /**
     * Column checks go into a separate buffer so they can be placed between the id templates and
     * the trailing collection-id template.
     */
    private StringBuilder generateFuncBody() {
        StringBuilder result = new StringBuilder();
        StringBuilder columnsBody = new StringBuilder();
        for (ColumnElement column : classColumns) {
            String columnName = column.getColumn();
            // Example with old=5 and new=null: "both null" is false and the equality is null,
            // which coalesce turns into false, so not(false) logs. Equal values, or two nulls, log
            // nothing except on DELETE.
            columnsBody.append("if not ((new." + columnName + " is null and ");
            columnsBody.append("old." + columnName + " is null)" + STR_END);
            columnsBody.append("\tor coalesce((new." + columnName + " = old." + columnName + "), false)) " +
                    "or (TG_OP = 'DELETE') then" + STR_END);
            columnsBody.append(getLogValsSrc(column) + STR_END);
            columnsBody.append("end if;" + STR_END);
        }
        if (hasCollectionId) {
            result.append(String.format(INSERT_DELETE_COLLECTION_TEMPLATE, classId, classId));
        }
        result.append(String.format(INSERT_DELETE_ID_TEMPLATE, classId, classId));
        result.append(columnsBody);
        if (hasCollectionId) {
            result.append(String.format(UPDATE_COLLECTION_ID_TEMPLATE, classId));
        }
        return result;
    }

    private String getLogValsSrc(ColumnElement column) {
        String result = "";
        String sGetDefValue = "";

        // References are resolved unless the target is this class itself or the generic OBJECT
        // target.
        boolean isResolveRef = !this.classId.equals(column.getTargetClassId()) &&
                !"OBJECT".equals(column.getTargetClassId());
        DefaultColumnInfo colInfo = null;
        if (isResolveRef && "REFERENCE".equals(column.getBaseClassId())) {
            // The computed DefaultColumnInfo is stored on the column, so later generations for the
            // same ColumnElement reuse it rather than looking it up again.
            if (column.getDefaultRefColumn() == null) {
                HibernateClass refHibernateClass = classes.get("Z#" + column.getTargetClassId());
                column.setDefaultRefColumn(new DefaultColumnInfo(column.getTargetClassId(), refHibernateClass));
            }
            colInfo = column.getDefaultRefColumn();
            // If the default column belongs to this class, resolution is turned off and the else
            // branch logs the raw column value.
            isResolveRef = !colInfo.getClassId().equals(this.classId);
        }

        if (isResolveRef && "REFERENCE".equals(column.getBaseClassId()) && colInfo != null &&
                colInfo.getColumn() != null) {
            ColumnElement defColumn = colInfo.getColumn();
            sGetDefValue = DefaultColumnInfo.attrValsFieldName(column, "log_val", isResolveRef, defColumn);
            // When the helper hands back the supplied fallback "log_val", the default column's old
            // value is logged directly. Otherwise the lookup-and-concatenate block is emitted.
            if ("log_val".equals(sGetDefValue)) {
                sGetDefValue = "old." + defColumn.getColumn();
                result = getSource(defColumn, sGetDefValue);
            } else {
                result = getSourceWithMutatingError(column, sGetDefValue);
            }
        }
        else {
            // The fallback expression is the column's own old value, e.g. "old.AMOUNT".
            sGetDefValue = DefaultColumnInfo.attrValsFieldName(column, "old." + column.getColumn(), isResolveRef, null);
            result = getSource(column, sGetDefValue);
        }
        return result;
    }

    private String getSource(ColumnElement column, String sGetDefValue) {
        // Emits e.g. call logvals_arc('Z#X', old.id, 'QUAL', 'NUMBER', old.COL, t). Qual and base
        // are quoted literals, while the value is inserted unquoted as an SQL expression.
        return String.format("\tcall logvals_arc('Z#%s', old.id, '%s', '%s', %s, t);", classId, column.getQual(),
                correctBase(column.getBaseClassId(), column.getSelfClassId()), sGetDefValue);
    }
    
    private String getSourceWithMutatingError(ColumnElement column, String sGetDefValue) {
        // Emits the class lookup, then the helper's text as its own line, then joins the old
        // reference value, log_val and val_ with dots. For example, 10, 'ACC' and 'N1' give
        // '10.ACC.N1', which is logged with base REFERENCE.
        return buildClass(column) + sGetDefValue + STR_END +
                String.format("\tlog_val:= old.%s||'.'||log_val||'.'||val_;" + STR_END +
                        "\tcall logvals_arc('Z#%s', old.id, '%s', 'REFERENCE', log_val, t);",
                                       column.getColumn(), this.classId, column.getQual());
    }

    private String correctBase(String base, String self) {
        // DATE is narrowed by the self type: the TIMESTAMP variants map to TIMESTAMP and the
        // INTERVAL variants to INTERVAL. Any other pair, such as DATE/DATE, returns base
        // unchanged.
        if ("DATE".equals(base)) {
            if ("TIMESTAMP".equals(self) || "TIMESTAMP_TZ".equals(self) || "TIMESTAMP_LTZ".equals(self)) {
                return "TIMESTAMP";
            } else if ("INTERVAL".equals(self) || "INTERVAL_YM".equals(self)) {
                return "INTERVAL";
            }
        }

        return base;
    }

    private String buildClass(ColumnElement column) {
        // The target class must be mapped; a null hTarget throws NullPointerException on
        // getColumns.
        HibernateClass hTarget = classes.get("Z#" + column.getTargetClassId());

        boolean hasClassId = hTarget.getColumns().stream().anyMatch(col -> "CLASS_ID".equals(col.getColumn()));

        // Without a CLASS_ID column, log_val gets the fixed target class id. With one, the
        // referenced row's stored class_id is read from the target table using the old reference
        // value.
        if (!hasClassId) {
            return new StringBuilder().append("\tlog_val := '").append(column.getTargetClassId()).append("';")
                    .append(STR_END).toString();
        }

        return new StringBuilder().append("\tselect class_id into log_val from \"Z#")
                .append(column.getTargetClassId()).append("\" where id=old.").append(column.getColumn()).append(";")
                .append(STR_END).toString();
    }

}
