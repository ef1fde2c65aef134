/*
 * Picks the column that best represents a class. Each column gets a weight from its base type band
 * plus its position, and the lowest weight is kept. The result is then compared against the parent
 * chain up to, but not including, OBJECT, and a parent with equal or lower weight takes over.
 * attrValsFieldName builds SQL text that turns a column value into a string, and for references it
 * can emit a select that fetches the referenced class's default column.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

/**
 * The constructor does all the work; afterwards the three fields are only read.
 */
public class DefaultColumnInfo {

    protected static final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(DefaultColumnInfo.class);

    /**
     * Веса базовых типов
     */
    private static final int WEIGHT_1 = 1000000;
    private static final int WEIGHT_2 = 2000000;
    private static final int WEIGHT_3 = 3000000;
    private static final int WEIGHT_4 = 4000000;
    private static final int WEIGHT_5 = 5000000;
    /**
     * Also the initial weight and the result when no column qualifies.
     */
    private static final int WEIGHT_MAX = 10000000;

    /**
     * Текущий вес
     */
    private int weight = WEIGHT_MAX;

    /**
     * Текущий класс
     */
    private String classId;

    /**
     * Текущий колонка
     */
    private ColumnElement column;

    /**
     * If hClass is null, an error is logged and the weight stays WEIGHT_MAX, with classId and
     * column left null.
     */
    public DefaultColumnInfo(String classId, HibernateClass hClass) {
        findDefAttr(classId, hClass);
    }

    public int getWeight() {
        return weight;
    }

    public String getClassId() {
        return classId;
    }

    public ColumnElement getColumn() {
        return column;
    }

    /**
     * Takes over an ancestor's choice, including its classId, so the result can name a parent
     * class.
     */
    private void copy(DefaultColumnInfo c) {
        weight = c.getWeight();
        classId = c.getClassId();
        column = c.getColumn();
    }

    private void findDefAttr(String classId, HibernateClass hClass) {
        if (hClass == null) {
            deploymentLogger.error("Can not find hibernate class " + classId + " for table Z#" + classId);
            return;
        }
        ColumnElement colMinWeight = null;
        int minWeight = WEIGHT_MAX;
        int pos = 0;
        for (ColumnElement col : hClass.getColumns()) {
            // Columns with empty meta are skipped and do not advance pos.
            if (col.getMeta().isEmpty()) {
                continue;
            }
            int weight = getWeight(col.getBaseClassId(), pos);
            // A strict comparison keeps the earlier column on ties; e.g. a STRING at pos 3 weighs
            // 3 and beats a DATE at pos 0 weighing 4000000.
            if (weight < minWeight) {
                minWeight = weight;
                colMinWeight = col;
            }
            pos++;
        }
        // If no column qualifies, the weight is WEIGHT_MAX and column is null, but classId is
        // still set.
        this.weight = minWeight;
        this.classId = classId;
        this.column = colMinWeight;
        HibernateClass hParentClass = hClass.getParentClass();
        if (hParentClass == null) {
            return;
        }
        // OBJECT ends the climb, so it never supplies a column.
        if ("OBJECT".equals(hParentClass.getClassId())) {
            return;
        }
        // The recursion covers the whole chain, because each ancestor's result already includes
        // its own ancestors.
        DefaultColumnInfo parentDefaultColInfo = new DefaultColumnInfo(hParentClass.getClassId(), hParentClass);
        // On equal weights the parent wins, e.g. both 0 keeps the parent's column and classId.
        if (parentDefaultColInfo.getWeight() <= minWeight) {
            copy(parentDefaultColInfo);
        }
    }

    private static int getWeight(String base, int pos) {
        // String-like types weigh just their position, so they rank ahead of memo, reference,
        // collection, date and structure bands.
        if ("STRING".equals(base) || "NUMBER".equals(base) || "NSTRING".equals(base)) {
            return pos;
        }
        if ("MEMO".equals(base) || "NMEMO".equals(base)) {
            return pos + WEIGHT_1;
        }
        if ("REFERENCE".equals(base)) {
            return pos + WEIGHT_2;
        }
        if ("COLLECTION".equals(base)) {
            return pos + WEIGHT_3;
        }
        if ("DATE".equals(base)) {
            return pos + WEIGHT_4;
        }
        if ("STRUCTURE".equals(base)) {
            return pos + WEIGHT_5;
        }
        // Unknown types ignore the position; since selection is strict, such a column is never
        // picked.
        return WEIGHT_MAX;
    }

    public static String attrValsFieldName(ColumnElement column, String value, boolean resolveRef,
                                           ColumnElement defaultColumn) {
        String base = column.getBaseClassId();
        // Numbers and collections are wrapped in to_char.
        if ("NUMBER".equals(base) || "COLLECTION".equals(base)) {
            return "to_char(" + value + ")";
        }
        if ("STRING".equals(base) || "MEMO".equals(base)) {
            return value;
        }
        if ("REFERENCE".equals(base)) {
            // For references with resolveRef and a default column, the result is a statement that
            // selects the target's default column into val_ by old.<column> id, not an expression.
            if (resolveRef && null != defaultColumn) {
                String target = defaultColumn.getInfoForDeploy().getHibernateClass().getTable();
                return "\tselect " + defaultColumn.getColumn() + " into val_ from " + target + " where id=old." + column.getColumn() + ";";
            } else {
                return "to_char(" + value + ")";
            }
        }
        if ("DATE".equals(base)) {
            // The format includes a six-digit fractional-seconds part.
            return "to_char(" + value + ", 'YYYY-MM-DD HH24:MI:SS:FF6')";
        }
        // NSTRING, NMEMO, STRUCTURE and unknown types are returned unchanged.
        return value;
    }
}
