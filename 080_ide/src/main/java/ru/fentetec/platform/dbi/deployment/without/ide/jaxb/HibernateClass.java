/*
 * Maps a Hibernate class element, with its attributes, meta entries, column-like children,
 * composite id and nested subclasses, into an object tree. When a join element is present, the
 * getters for table, schema, meta and columns overwrite the class's own fields with the join's
 * values. This means the join wins and the class's own values are lost after the first such call.
 * getChildClasses links each child back to this class as its parent, so parent links exist only
 * after it has been called. Lookups of named meta values share one case-insensitive search.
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
    public void setJoin(final HibernateJoin join) {
        this.join = join;
    }

    /**
     * Never returns null. A missing list is replaced by a new empty one that is stored in the
     * field.
     */
    public List<MetaElement> getMeta() {
        if (this.join != null) {
            this.meta = join.getMeta();
        }
        if (this.meta == null) {
            setMeta(new ArrayList<MetaElement>());
        }
        return this.meta;
    }

    public void setMeta(final List<MetaElement> meta) {
        this.meta = meta;
    }

    public String getTable() {
        if (this.join != null) {
            this.table = join.getTable();
        }
        return table;
    }

    @XmlAttribute
    public void setTable(final String table) {
        this.table = table;
    }

    public String getName() {
        return name;
    }

    @XmlAttribute
    public void setName(final String name) {
        this.name = name;
    }

    public String getSchema() {
        if (this.join != null) {
            this.schema = join.getSchema();
        }
        return schema;
    }

    @XmlAttribute
    public void setSchema(final String schema) {
        this.schema = schema;
    }

    public List<ColumnElement> getColumns() {
        if (this.join != null) {
            this.columns = join.getColumns();
        }
        if (this.columns == null) {
            setColumns(new ArrayList<ColumnElement>());
        }
        return this.columns;
    }

    /**
     * The element name picks the concrete subclass, e.g. a "many-to-one" child becomes a
     * ManyToOneElement. All of these types end up in the one columns list, in document order.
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

    /**
     * Parents are set lazily here and not during unmarshalling, so getParentClass on a child stays
     * null until this getter has run on its parent.
     */
    public List<HibernateClass> getChildClasses() {
        if (childClasses != null) {
            childClasses.forEach((HibernateClass cls) -> cls.setParentClass(this));
        } else {
            setChildClasses(new ArrayList<HibernateClass>());
        }
        return this.childClasses;
    }

    /**
     * Lists the direct children first, then each child's descendants in turn. For A with children
     * B and C, where B has child D, the result is [B, C, D].
     */
    public List<HibernateClass> getChildClassesRecursive(){
        List<HibernateClass> result = new ArrayList<>();
        // Calling getChildClasses first also replaces a null field with an empty list, so the
        // isEmpty check below cannot throw.
        result.addAll(getChildClasses());
        if (!childClasses.isEmpty()){
            for (HibernateClass hbClass : childClasses) {
                result.addAll(hbClass.getChildClassesRecursive());
            }
        }
        return result;
    }

    @XmlElements({
            @XmlElement(name = "joined-subclass", type = HibernateClass.class),
            @XmlElement(name = "subclass", type = HibernateClass.class)
    })
    public void setChildClasses(final List<HibernateClass> childClasses) {
        this.childClasses = childClasses;
    }

    public void setParentClass(final HibernateClass parentClass) {
        this.parentClass = parentClass;
    }

    public HibernateClass getParentClass(){
        return parentClass;
    }

    public String getKeyAttr() {
        return getElementValue("clsprmkey");
    }

    public String getClassId() {
        return getElementValue("class-id");
    }

    /**
     * Returns the value of the first meta entry whose attribute equals name, ignoring case. It
     * returns null when there is no meta or no match. A meta entry with a null attribute would
     * throw here.
     */
    private String getElementValue(String name) {
        if (this.join != null) {
            this.meta = join.getMeta();
        }
        if (meta == null || meta.isEmpty()) {
            return null;
        }
        Optional<MetaElement> element = meta.stream()
                .filter(m -> m.getAttribute().equalsIgnoreCase(name))
                .findFirst();
        return element.isPresent() ? element.get().getValue() : null;
    }

    public CompositeKey getCompositeId() {
        return compositeId;
    }

    @XmlElement(name = "composite-id")
    public void setCompositeId(CompositeKey compositeId) {
        this.compositeId = compositeId;
    }

    public String getTempType(){
        return getElementValue("temp-type");
    }

    /**
     * Any temp-type meta entry counts, even one with an empty value.
     */
    public boolean isTemp(){
        return getTempType()!=null;
    }
}
