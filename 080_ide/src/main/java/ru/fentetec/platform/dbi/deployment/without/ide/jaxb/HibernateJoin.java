/*
 * Binds a join element through property access: the table and schema attributes, the meta children
 * and a mixed list of column elements. The setters carry the JAXB annotations and are what
 * unmarshalling calls. The list getters create empty lists on first use, so callers never see null
 * for meta or columns.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * {@code <join table=".." schema="..">} of a class: the class's columns stored in another table.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class HibernateJoin {

    private String table;
    private String schema;
    private List<MetaElement> meta;
    private List<ColumnElement> columns;

    public String getTable() {
        return table;
    }

    /**
     * The attribute name defaults to the property name, so this reads table="..."; schema below
     * works the same way.
     */
    @XmlAttribute
    public void setTable(final String table) {
        this.table = table;
    }

    public String getSchema() {
        return schema;
    }

    @XmlAttribute
    public void setSchema(final String schema) {
        this.schema = schema;
    }

    public List<MetaElement> getMeta() {
        // Without meta children the list stays empty rather than null.
        if (meta == null) {
            meta = new ArrayList<>();
        }
        return meta;
    }

    @XmlElement(name = "meta")
    public void setMeta(final List<MetaElement> meta) {
        this.meta = meta;
    }

    public List<ColumnElement> getColumns() {
        if (columns == null) {
            columns = new ArrayList<>();
        }
        return columns;
    }

    /**
     * Seven element names map to ColumnElement subclasses; all of them land in one list in
     * document order, so code that walks the columns has to tell them apart by runtime type.
     */
    @XmlElements({
            @XmlElement(name = "id", type = IdElement.class),
            @XmlElement(name = "version", type = VersionElement.class),
            @XmlElement(name = "many-to-one", type = ManyToOneElement.class),
            @XmlElement(name = "property", type = PropertyElement.class),
            @XmlElement(name = "component", type = ComponentElement.class),
            @XmlElement(name = "key", type = KeyElement.class),
            @XmlElement(name = "discriminator", type = DiscriminatorElement.class)})
    public void setColumns(final List<ColumnElement> columns) {
        this.columns = columns;
    }
}
