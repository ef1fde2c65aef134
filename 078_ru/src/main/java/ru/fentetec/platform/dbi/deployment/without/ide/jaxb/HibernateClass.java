/*
 * JAXB model of a mapped class: table, name and schema attributes, meta entries, column elements
 * chosen by tag name, a composite id, an optional join and nested subclasses. When a join is
 * present, the meta, table, schema and column getters, and every meta lookup, overwrite this
 * object's own value with the join's. Parent links are set lazily: a child learns its parent only
 * when the parent's getChildClasses runs. Meta-based getters find an entry by case-insensitive
 * attribute name and give null or false when it is absent.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Класс, описывающий класс dbi.
 * В том числе содержит список колонок (ColumnElement), определённых в таблице.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "class")
public class HibernateClass {

    private String table;
    private String name;
    private String schema;
    private List<MetaElement> meta;
    private List<ColumnElement> columns;
    private List<HibernateClass> childClasses;
    private HibernateJoin join;
    private HibernateClass parentClass;
    private CompositeKey compositeId;


    @XmlElement(name = "join", type = HibernateJoin.class)
    public void setJoin(HibernateJoin join) {
        this.join = join;
    }

    /**
     * Returns the stored list, never null, so entries added through it are seen by later meta
     * lookups on this object.
     */
    public List<MetaElement> getMeta() {
        if (join != null) {
            meta = join.getMeta();
        }

        if (meta == null) {
            setMeta(new ArrayList<>());
        }
        return meta;
    }

    public void setMeta(List<MetaElement> meta) {
        this.meta = meta;
    }

    public String getTable() {
        if (join != null) {
            table = join.getTable();
        }
        return table;
    }

    @XmlAttribute
    public void setTable(String table) {
        this.table = table;
    }

    public String getName() {
        return name;
    }

    @XmlAttribute
    public void setName(String name) {
        this.name = name;
    }

    public String getSchema() {
        if (join != null) {
            schema = join.getSchema();
        }
        return schema;
    }

    @XmlAttribute
    public void setSchema(String schema) {
        this.schema = schema;
    }

    public List<ColumnElement> getColumns() {
        if (join != null) {
            columns = join.getColumns();
        }

        if (columns == null) {
            setColumns(new ArrayList<>());
        }
        return columns;
    }

    /**
     * Each tag maps to one ColumnElement subclass, and the list keeps document order, so id,
     * property and other columns can interleave.
     */
    @XmlElements(
            {
                    @XmlElement(name = "id", type = IdElement.class),
                    @XmlElement(name = "version", type = VersionElement.class),
                    @XmlElement(name = "many-to-one", type = ManyToOneElement.class),
                    @XmlElement(name = "property", type = PropertyElement.class),
                    @XmlElement(name = "component", type = ComponentElement.class),
                    @XmlElement(name = "key", type = KeyElement.class),
                    @XmlElement(name = "discriminator", type = DiscriminatorElement.class)
            }
    )
    public void setColumns(List<ColumnElement> columns) {
        this.columns = columns;
    }

    /**
     * Sets each child's parent to this class on every call and replaces a null list with a stored
     * empty one, so callers always get the live list.
     */
    public List<HibernateClass> getChildClasses() {
        if (this.childClasses != null) {
            this.childClasses.forEach(cls -> cls.setParentClass(this));
        } else {
            setChildClasses(new ArrayList<>());
        }
        return this.childClasses;
    }

    /**
     * Collects all descendants: direct children first, then each child's own descendants in turn.
     * For A with children B and C, where B has child D, the result is B, C, D. Calling
     * getChildClasses first ensures the field is non-null before the loop reads it.
     */
    public List<HibernateClass> getChildClassesRecursive() {
        final List<HibernateClass> result = new ArrayList<>();

        result.addAll(getChildClasses());

        if (!childClasses.isEmpty()) {
            for (HibernateClass hbClass : childClasses) {
                result.addAll(hbClass.getChildClassesRecursive());
            }
        }

        return result;
    }

    /**
     * Both joined-subclass and subclass elements go into the same child list, with no record of
     * which tag was used.
     */
    @XmlElements(
            {@XmlElement(name = "joined-subclass", type = HibernateClass.class),
                    @XmlElement(name = "subclass", type = HibernateClass.class)}
    )
    public void setChildClasses(List<HibernateClass> childClasses) {
        this.childClasses = childClasses;
    }

    public void setParentClass(HibernateClass parentClass) {
        this.parentClass = parentClass;
    }

    public HibernateClass getParentClass() {
        return this.parentClass;
    }

    public String getKeyAttr() {
        return getElementValue("clsprmkey");
    }

    public String getClassId() {
        return getElementValue("class-id");
    }

    public String getAbstractClassesChildren() {
        return getElementValue("abstract-classes-children");
    }

    public boolean getAccessInstance() {
        return Boolean.valueOf(getElementValue("access-instance"));
    }

    private String getElementValue(String name) {
        if (join != null) {
            meta = join.getMeta();
        }

        if (meta == null || meta.isEmpty()) {
            return null;
        }

        Optional<MetaElement> element = meta.stream().filter(m -> m.getAttribute().equalsIgnoreCase(name)).findFirst();
        return element.isPresent() ? element.get().getValue() : null;
    }

    public CompositeKey getCompositeId() {
        return compositeId;
    }

    @XmlElement(name = "composite-id")
    public void setCompositeId(CompositeKey compositeId) {
        this.compositeId = compositeId;
    }

    public String getTempType() {
        return getElementValue("temp-type");
    }

    /**
     * Any temp-type entry, even one with an empty value, marks the class as temporary.
     */
    public boolean isTemp() {
        return getTempType() != null;
    }

    public String getProfileId() {
        return getElementValue("profile-id");
    }

    public boolean isAbstractClass() {
        return Boolean.valueOf(getElementValue("abstract-class"));
    }

    /**
     * Scans getColumns, so the join's columns are checked when a join is present; a column
     * attribute of id in any letter case counts.
     */
    public boolean isHasId() {
        for (ColumnElement column : getColumns()) {
            if (null != column.getColumn() && column.getColumn().equalsIgnoreCase("id")) {
                return true;
            }
        }
        return false;
    }

    private boolean isLocal;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
