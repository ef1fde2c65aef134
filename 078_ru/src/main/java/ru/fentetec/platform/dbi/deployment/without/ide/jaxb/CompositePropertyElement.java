/*
 * Turns one property of a composite key into a required ddlutils column and adds it to a table.
 * addColumn names the column, then either makes it an auto-incremented identifier or sets its type
 * and size. In the second case setSize then applies per-type size defaults.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

/**
 * Класс, описывающий колонку-property, в которой хранится композитный id.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CompositePropertyElement extends PropertyElement {

    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(CompositePropertyElement.class);

    @Override
    public DeployerUtils.ModelColumnType getModelColumnType() {
        return DeployerUtils.ModelColumnType.SIMPLE_ATTRIBUTE;
    }

    /**
     * getType must not be null here, because a switch on a null String throws. A BigDecimal
     * without a scale gets size 38. A String keeps the size already on the column, parsed as an
     * integer, or falls back to 128. Other types keep what addColumn set.
     */
    private void setSize(Column column) {
        switch (getType()) {
            case "java.math.BigDecimal":
                if (getScale() != null) {
                    setScaleSize(column);
                } else {
                    DeployerUtils.setColumnTypeAndSize(column, getType(), 38, getHasTime(),getProperties());
                }
                break;
            case "java.lang.String":
                if (column.getSize() != null) {
                    DeployerUtils.setColumnTypeAndSize(column, getType(), Integer.parseInt(column.getSize()), getHasTime(),getProperties());
                } else {
                    DeployerUtils.setColumnTypeAndSize(column, getType(), 128, getHasTime(),getProperties());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addColumn(final Table table) {
        // Without a column attribute nothing is added to the table; the problem is only logged.
        if (getColumn() == null) {
            deploymentLogger.error("Column does not exist. Property: " + getName() + " table: " + table.getName());
            return;
        }

        final Column column = super.createDBColumn(table);
        column.setName(DeployerUtils.getColumnName(getColumn()));
        // Only a column named exactly "id", case-sensitive, becomes an auto-increment identifier
        // with the sequence from getSeq; precision and setSize are skipped for it.
        if ("id".equals(getColumn())) {
            DeployerUtils.setColumnIdentifierType(column, getInfoForDeploy().isIdentifiersWithoutPrecision(), getProperties());

            column.setAutoIncrement(true);
            column.setAutoIncrementSeq(getSeq());

        } else {
            // When getGenDateTimeJava is false, the has-time argument is forced to "true" instead
            // of taking the meta value.
            if (getInfoForDeploy().getGenDateTimeJava()) {
                DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), getHasTime(),getProperties());
            } else {
                DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), "true",getProperties());
            }

            Integer precision = getPrecision();
            if (precision != null) {
                column.setScale(precision);
            }

            // Runs after the generic type and size call, so its BigDecimal and String sizes take
            // precedence.
            setSize(column);
        }
        //По умолчанию в композитных ключах колонки не могут быть null
        column.setRequired(true);
        DeployerUtils.addColumn(table, column, true);
    }
}
