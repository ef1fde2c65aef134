/*
 * Turns a property that belongs to a composite key into a database column on a DdlUtils table.
 * addColumn builds the column from the inherited property data, sets its name, type, size and
 * scale, marks it required, and then adds it to the table.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class CompositePropertyElement extends PropertyElement {

    private final DeploymentLogger deploymentLogger = LogManager.getDeploymentLogger(CompositePropertyElement.class);

    @Override
    public DeployerUtils.ModelColumnType getModelColumnType() {
        return DeployerUtils.ModelColumnType.SIMPLE_ATTRIBUTE;
    }

    @Override
    public void addColumn(final Table table) {
        // Without a mapped column nothing is added. The problem is only logged and the table stays
        // unchanged.
        if (getColumn() == null) {
            deploymentLogger.error("Column does not exist. Property: " + getName() + " table: " + table.getName());
            return;
        }
        Column column = super.createDBColumn(table);
        column.setName(DeployerUtils.getColumnName(getColumn()));

        // When Java date-time generation is off, the literal "true" is passed as the time flag
        // instead of the property's own hasTime value.
        if (this.getInfoForDeploy().getGenDateTimeJava()) {
            DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), getHasTime());
        } else {
            DeployerUtils.setColumnTypeAndSize(column, getType(), getSize(), "true");
        }
        Integer precision = this.getPrecision();
        if (precision != null) {
            column.setScale(precision);
        }
        // Key columns are always marked NOT NULL, whatever the property declared.
        column.setRequired(true);
        // This runs after the first type and size call. For BigDecimal and String it sets the type
        // again with a fixed size, so the declared size applies only to other types.
        setSize(column);

        DeployerUtils.addColumn(table, column, true);
    }

    private void setSize(final Column column) {
        // A switch on a String throws NullPointerException when getType() is null. Here the time
        // flag always comes from getHasTime, even when the generation flag above is off.
        switch (getType()) {
            case "java.math.BigDecimal":
                DeployerUtils.setColumnTypeAndSize(column, getType(), 38, getHasTime());
                break;
            case "java.lang.String":
                DeployerUtils.setColumnTypeAndSize(column, getType(), 128, getHasTime());
                break;
            default:
                break;
        }
    }

}
