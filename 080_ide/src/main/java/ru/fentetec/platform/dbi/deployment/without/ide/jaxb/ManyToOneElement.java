/*
 * Describes a many-to-one property whose database column is a reference to another class. The
 * referenced class name comes from the XML "class" attribute, the target class id from a meta
 * entry, and column creation is handed to the inherited reference-column logic.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

@XmlAccessorType(XmlAccessType.PROPERTY)
public class ManyToOneElement extends PropertyElement {
    private String refClass;

    @Override
    protected String getRefClass() {
        return this.refClass;
    }

    @XmlAttribute(name = "class")
    public void setRefClass(final String refClass) {
        this.refClass = refClass;
    }

    @Override
    public String getTargetClassId() {
        // Looked up in this element's meta entries under "target-class-id", ignoring case; null
        // when absent.
        return getElementValue("target-class-id");
    }

    @Override
    public DeployerUtils.ModelColumnType getModelColumnType() {
        return DeployerUtils.ModelColumnType.REFERENCE;
    }

    @Override
    public void addColumn(final Table table) {
        // Unlike plain properties, the column is built by the shared reference-column path.
        addReferenceColumn(table);
    }

}
