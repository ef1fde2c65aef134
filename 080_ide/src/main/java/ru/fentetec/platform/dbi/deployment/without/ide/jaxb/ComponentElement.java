/*
 * Binds a nested component element whose child columns (properties, references and further
 * components) are unmarshalled by JAXB into one list. When a table is built, the component adds no
 * column of its own. It hands each child its deploy info and this component's structure id, then
 * lets the child add itself. A nested component therefore repeats the same step for its own
 * children.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils.ModelColumnType;

/**
 * {@code <component name=".." class="..">}: a structure attribute whose fields are columns of the
 * class's own table. Each field is added with the structure's name and deploy info.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ComponentElement extends ColumnElement {

    private List<ColumnElement> columns;

    public List<ColumnElement> getColumns() {
        // Created lazily so that callers always get a list, even when the XML has no child
        // elements; with an empty list addColumn adds nothing to the table.
        if (columns == null) {
            columns = new ArrayList<>();
        }
        return columns;
    }

    /**
     * The element name decides which ColumnElement subclass JAXB creates; all children share one
     * list in document order.
     */
    @XmlElements({
            @XmlElement(name = "many-to-one", type = ManyToOneElement.class),
            @XmlElement(name = "property", type = PropertyElement.class),
            @XmlElement(name = "component", type = ComponentElement.class)})
    public void setColumns(final List<ColumnElement> columns) {
        this.columns = columns;
    }

    @Override
    public ModelColumnType getModelColumnType() {
        return ModelColumnType.STRUCTURE_ATTRIBUTE;
    }

    @Override
    public void addColumn(Table table) {
        for (ColumnElement column : getColumns()) {
            // Both values are set on the child before its addColumn runs, so the child is added
            // with them; a nested component passes its own structure id down to its children in
            // turn.
            column.setInfoForDeploy(getInfoForDeploy());
            column.setColumnStructName(getStructId());
            column.addColumn(table);
        }
    }
}
