/*
 * Carries the definition of one criteria (a view over a class): condition, grouping, ordering,
 * rights and display strings, plus links to its class, its extension and source criteria and a
 * method. Columns, prints and tries are child collections. Their add and remove helpers also set
 * or clear each child's back-reference to this criteria. Several transient flags and a map of
 * Boolean special properties travel with the object but are not Java-serialised. Equality and
 * hashing rest on class id and short name only, while the identifier uses the short name alone.
 */
package ru.fentetec.platform.core.model;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * Конкретная реализация предоставления запрашиваемых объектов, их атрибутов в
 * некотором виде, в удобном происследовании порядке.
 */
public class MetaCriteria implements Identifiable, IMetaObject, IMetaDisplayName {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, while classId, shortName and accessGroup are upper-cased by their setters.
     */
    private String id;
    private String accessGroup;
    private String cardCondition;
    private String cellStyle;
    private String condition;
    private String def;
    private String flags;
    private String groupBy;
    private String hierarchyAttr;
    private String hints;
    private Date modified;
    private String name;
    private String nestedQual;
    private String notObjects;
    private String notRights;
    private String objectRights;
    private String orderBy;
    private String propagate;
    private String properties;
    private String refRights;
    private String shortName;
    private String tag;

    /**
     * The object links here and the id strings below (classId, extCritId, srcCritId) are set
     * separately: assigning one does not update the other.
     */
    private MetaClass metaClass;
    private MetaCriteria extensionCriteria;
    private MetaCriteria sourceCriteria;
    private MetaMethod metaMethod;

    private String classId;
    private String extCritId;
    private String srcCritId;

    /**
     * No collection is created by default. The add and remove helpers go through the getters, so
     * the matching collection must be set first, or they throw a NullPointerException.
     */
    private Collection<MetaMethod> methods;
    private Collection<MetaCriteriaColumn> columns;

    private List<MetaCriteriaPrint> criteriaPrints;
    private List<MetaCriteriaTrie> criteriaTries;

    /**
     * Ordinary fields, unlike the transient flags further down, so they survive Java
     * serialisation.
     */
    private boolean removeVwHash = false;
    private boolean removeVpHash = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessGroup() {
        return accessGroup;
    }

    public void setAccessGroup(String accessGroup) {
        this.accessGroup = Strings.toUpperCase(accessGroup);
    }

    public String getCardCondition() {
        return cardCondition;
    }

    public void setCardCondition(String cardCondition) {
        this.cardCondition = cardCondition;
    }

    public String getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(String cellStyle) {
        this.cellStyle = cellStyle;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getDef() {
        return def;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getHierarchyAttr() {
        return hierarchyAttr;
    }

    public void setHierarchyAttr(String hierarchyAttr) {
        this.hierarchyAttr = hierarchyAttr;
    }

    public String getHints() {
        return hints;
    }

    public void setHints(String hints) {
        this.hints = hints;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNestedQual() {
        return nestedQual;
    }

    public void setNestedQual(String nestedQual) {
        this.nestedQual = nestedQual;
    }

    public String getNotObjects() {
        return notObjects;
    }

    public void setNotObjects(String notObjects) {
        this.notObjects = notObjects;
    }

    public String getNotRights() {
        return notRights;
    }

    public void setNotRights(String notRights) {
        this.notRights = notRights;
    }

    public String getObjectRights() {
        return objectRights;
    }

    public void setObjectRights(String objectRights) {
        this.objectRights = objectRights;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getPropagate() {
        return propagate;
    }

    public void setPropagate(String propagate) {
        this.propagate = propagate;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getRefRights() {
        return refRights;
    }

    public void setRefRights(String refRights) {
        this.refRights = refRights;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = Strings.toUpperCase(shortName);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MetaClass getMetaClass() {
        return metaClass;
    }

    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    public MetaCriteria getExtensionCriteria() {
        return extensionCriteria;
    }

    public void setExtensionCriteria(MetaCriteria extensionCriteria) {
        this.extensionCriteria = extensionCriteria;
    }

    public MetaCriteria getSourceCriteria() {
        return this.sourceCriteria;
    }

    public void setSourceCriteria(MetaCriteria sourceCriteria) {
        this.sourceCriteria = sourceCriteria;
    }

    /**
     * Reads and writes the single metaMethod link, which is separate from the methods collection.
     */
    public MetaMethod getMethod() {
        return metaMethod;
    }

    public void setMethod(MetaMethod metaMethod) {
        this.metaMethod = metaMethod;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = Strings.toUpperCase(classId);
    }

    public String getExtCritId() {
        return extCritId;
    }

    public void setExtCritId(String extCritId) {
        this.extCritId = extCritId;
    }

    public String getSrcCritId() {
        return this.srcCritId;
    }

    public void setSrcCritId(String srcCritId) {
        this.srcCritId = srcCritId;
    }

    public Collection<MetaCriteriaColumn> getColumns() {
        return this.columns;
    }

    public void setColumns(Collection<MetaCriteriaColumn> columns) {
        this.columns = columns;
    }

    public MetaCriteriaColumn addColumn(MetaCriteriaColumn column) {
        // Adds the child before pointing it back at this criteria. With a list-backed collection,
        // adding the same column twice stores it twice.
        getColumns().add(column);
        column.setCriteria(this);
        return column;
    }

    public MetaCriteriaColumn removeColumn(MetaCriteriaColumn column) {
        // The back-reference is cleared even when the column was not in the collection, since the
        // result of remove is ignored.
        getColumns().remove(column);
        column.setCriteria(null);
        return column;
    }

    public List<MetaCriteriaPrint> getCriteriaPrints() {
        return criteriaPrints;
    }

    public void setCriteriaPrints(List<MetaCriteriaPrint> criteriaPrints) {
        this.criteriaPrints = criteriaPrints;
    }

    public MetaCriteriaPrint addCriteriaPrint(MetaCriteriaPrint criteriaPrint) {
        // Follows the same pattern as addColumn: append to the list, then set the print's
        // back-reference.
        getCriteriaPrints().add(criteriaPrint);
        criteriaPrint.setCriteria(this);
        return criteriaPrint;
    }

    public MetaCriteriaPrint removeCriteriaPrint(MetaCriteriaPrint criteriaPrint) {
        getCriteriaPrints().remove(criteriaPrint);
        criteriaPrint.setCriteria(null);
        return criteriaPrint;
    }

    public List<MetaCriteriaTrie> getCriteriaTries() {
        return criteriaTries;
    }

    public void setCriteriaTries(List<MetaCriteriaTrie> criteriaTries) {
        this.criteriaTries = criteriaTries;
    }

    public MetaCriteriaTrie addCriteriaTrie(MetaCriteriaTrie criteriaTrie) {
        // Follows the same pattern as addColumn, applied to the list of tries.
        getCriteriaTries().add(criteriaTrie);
        criteriaTrie.setCriteria(this);
        return criteriaTrie;
    }

    public MetaCriteriaTrie removeCriteriaTrie(MetaCriteriaTrie criteriaTrie) {
        getCriteriaTries().remove(criteriaTrie);
        criteriaTrie.setCriteria(null);
        return criteriaTrie;
    }

    public Collection<MetaMethod> getMethods() {
        return methods;
    }

    public void setMethods(Collection<MetaMethod> methods) {
        this.methods = methods;
    }

    @Override
    public Identifier getIdentifier() {
        // Uses only the short name, while equals also compares the class id.
        return new Identifier(MetaCriteria.class, this.getShortName());
    }

    /**
     * Transient, so after Java deserialisation it reads false whatever was set before.
     */
    private transient boolean onlySpecialProperties = false;

    public void setOnlySpecialProperties(boolean onlySpecialProperties) {
        this.onlySpecialProperties = onlySpecialProperties;
    }

    public boolean isOnlySpecialProperties() {
        return onlySpecialProperties;
    }

    /**
     * After deserialisation this transient field is null, because field initializers do not run
     * then. That is why getSpecialProperties recreates the map on demand.
     */
    private transient Map<String, Object> specialProperties = new HashMap<>();

    protected Map<String, Object> getSpecialProperties() {
        if (specialProperties == null) {
            specialProperties = new HashMap<>();
        }
        return specialProperties;
    }

    /**
     * Null values are skipped, so a missing key means "not set". Repeating a property name
     * overwrites the earlier value: adding "x" as true and then as false leaves false.
     */
    public void addBooleanSpecialProperty(String property, Boolean value) {
        if (value != null) {
            getSpecialProperties().put(property, value);
        }
    }

    @Override
    public String getDisplayName() {
        // Formats as "[classId].shortName", for example "[DOC].ALL". A null part is appended as
        // the text "null".
        return new StringBuilder("[").append(this.getClassId()).append("].").append(this.getShortName()).toString();
    }

    public boolean isRemoveVwHash() {
        return removeVwHash;
    }

    public void setRemoveVwHash(boolean removeVwHash) {
        this.removeVwHash = removeVwHash;
    }

    public boolean isRemoveVpHash() {
        return removeVpHash;
    }

    public void setRemoveVpHash(boolean removeVpHash) {
        this.removeVpHash = removeVpHash;
    }

    /**
     * Transient like onlySpecialProperties, so it resets to false on deserialisation.
     */
    private transient boolean onlyDeleteVCS = false;

    public void setOnlyDeleteVCS(boolean onlyDeleteVCS) {
        this.onlyDeleteVCS = onlyDeleteVCS;
    }

    public boolean isOnlyDeleteVCS() {
        return onlyDeleteVCS;
    }

    /**
     * Not transient, so unlike the neighbouring flags it is kept through serialisation.
     */
    private boolean uploadVp;

    public void setUploadVp(boolean uploadVp) {
        this.uploadVp = uploadVp;
    }

    public boolean isUploadVp() {
        return this.uploadVp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof lets a subclass instance equal a plain MetaCriteria with the same class id
        // and short name.
        if (!(obj instanceof MetaCriteria)) {
            return false;
        }
        MetaCriteria crit = (MetaCriteria) obj;
        // Both compared values are upper-cased by their setters, so short names "all" and "ALL" on
        // the same class count as equal. Objects.equals makes two null ids match.
        return Objects.equals(this.getClassId(), crit.getClassId()) && Objects.equals(this.getShortName(), crit.getShortName());
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, which keeps the equals/hashCode
        // contract.
        return Objects.hash(this.getClassId(), this.getShortName());
    }
}
