/*
 * Abstract partitioning profile holding scalar settings (type, attribute ids, interval value and
 * unit, ratio, default-part and row-movement strings), an optional subprofile, a map of classes by
 * id and a list of class tables. Two comparisons serve code that diffs profiles:
 * partitioningEquals checks the scalar settings and partitioningConditionsEquals checks the
 * inherited condition collections. classesMerged, isNeedClassesCheck and forCheckUniqueId are only
 * stored here for other code to use.
 */
package ru.fentetec.platform.core.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public abstract class MetaPartitioningProfile extends IMetaPartitioning {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String attrId;
    private String attrClassId;
    private String type;
    private String hasDefaultPart;
    private String rowMovement;
    private String subprofileId;
    private Integer intervalValue;
    private String intervalUnit;
    private Float ratio;

    private MetaClass attrClass;
    private MetaPartitioningSubprofile subprofile;

    /**
     * Starts as an empty HashMap keyed by class id; adding a second class with the same id
     * replaces the first.
     */
    private Map<String, MetaClass> classes = new HashMap<>();

    private boolean classesMerged;

    /**
     * Unlike classes, starts null; setClassTables must supply a list before addClassTable or
     * removeClassTable, or they throw NullPointerException.
     */
    private List<MetaClassTable> classTables;

    /**
     * Held apart from subprofile and never synced with it or with subprofileId.
     */
    private MetaPartitioningSubprofile forCheckUniqueId;

    private boolean isNeedClassesCheck = false;

    public boolean getIsNeedClassesCheck() {
        return this.isNeedClassesCheck;
    }

    public void setIsNeedClassesCheck(boolean isNeedClassesCheck) {
        this.isNeedClassesCheck = isNeedClassesCheck;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        // id, attrId, attrClassId, type and intervalUnit are stored after Strings.toUpperCase;
        // name, hasDefaultPart, rowMovement and subprofileId are stored as given.
        this.id = Strings.toUpperCase(id);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getAttrId() {
        return this.attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = Strings.toUpperCase(attrId);
    }

    public String getAttrClassId() {
        return this.attrClassId;
    }

    public void setAttrClassId(String attrClassId) {
        this.attrClassId = Strings.toUpperCase(attrClassId);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = Strings.toUpperCase(type);
    }

    public String getHasDefaultPart() {
        return this.hasDefaultPart;
    }

    public void setHasDefaultPart(String hasDefaultPart) {
        this.hasDefaultPart = hasDefaultPart;
    }

    public String getRowMovement() {
        return this.rowMovement;
    }

    public void setRowMovement(String rowMovement) {
        this.rowMovement = rowMovement;
    }

    public String getSubprofileId() {
        return this.subprofileId;
    }

    public void setSubprofileId(String subprofileId) {
        this.subprofileId = subprofileId;
    }

    public Integer getIntervalValue() {
        return this.intervalValue;
    }

    public void setIntervalValue(Integer intervalValue) {
        this.intervalValue = intervalValue;
    }

    public String getIntervalUnit() {
        return this.intervalUnit;
    }

    public void setIntervalUnit(String intervalUnit) {
        this.intervalUnit = Strings.toUpperCase(intervalUnit);
    }

    public Float getRatio() {
        return this.ratio;
    }

    public void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    public Map<String, MetaClass> getClasses() {
        return this.classes;
    }

    public void setClasses(Map<String, MetaClass> classes) {
        this.classes = classes;
    }

    public void addClass(MetaClass clazz) {
        // Uses clazz.getId() as the key, so clazz must not be null.
        getClasses().put(clazz.getId(), clazz);
    }

    public void removeClass(MetaClass clazz) {
        // Removes whatever entry has this id, even a different MetaClass instance with the same
        // id.
        getClasses().remove(clazz.getId());
    }

    public List<MetaClassTable> getClassTables() {
        return this.classTables;
    }

    public void setClassTables(List<MetaClassTable> classTables) {
        this.classTables = classTables;
    }

    /**
     * Appends the table, then points it back at this profile and returns it.
     */
    public MetaClassTable addClassTable(MetaClassTable classTable) {
        getClassTables().add(classTable);
        classTable.setPartitioningProfile(this);

        return classTable;
    }

    public MetaClassTable removeClassTable(MetaClassTable classTable) {
        getClassTables().remove(classTable);
        classTable.setPartitioningProfile(null);

        return classTable;
    }

    public MetaClass getAttributeClass() {
        return this.attrClass;
    }

    public void setAttributeClass(MetaClass attributeClass) {
        this.attrClass = attributeClass;
        // Keeps attrClassId in step with the reference, copying getId() directly instead of going
        // through setAttrClassId, and clears the id when the class is null.
        this.attrClassId = (attributeClass != null) ? attributeClass.getId() : null;
    }

    public MetaPartitioningSubprofile getSubprofile() {
        return this.subprofile;
    }

    public void setSubprofile(MetaPartitioningSubprofile subprofile) {
        this.subprofile = subprofile;
        // Keeps subprofileId in step in the same way and sets it to null when the subprofile is
        // null.
        this.subprofileId = (subprofile != null) ? subprofile.getId() : null;
    }

    @Override
    public boolean partitioningEquals(IMetaPartitioning other) {

        // other must be a MetaPartitioningProfile: any other IMetaPartitioning makes this cast
        // throw ClassCastException, and null throws NullPointerException at the first getter.
        MetaPartitioningProfile that = (MetaPartitioningProfile) other;
        // Compares only scalar fields: strings through Strings.equals, and intervalValue and ratio
        // through Objects.equals. For Float that compares bit patterns, so 0.0f and -0.0f differ
        // while NaN matches NaN. The map, the table list, the object references and the flags are
        // ignored.
        if (Strings.equals(this.getId(), that.getId()) && Strings.equals(this.getName(), that.getName())
                && Strings.equals(this.getAttrId(), that.getAttrId())
                && Strings.equals(this.getAttrClassId(), that.getAttrClassId())
                && Strings.equals(this.getType(), that.getType())
                && Strings.equals(this.getHasDefaultPart(), that.getHasDefaultPart())
                && Strings.equals(this.getRowMovement(), that.getRowMovement())
                && Strings.equals(this.getSubprofileId(), that.getSubprofileId())
                && Objects.equals(this.getIntervalValue(), that.getIntervalValue())
                && Strings.equals(this.getIntervalUnit(), that.getIntervalUnit())
                && Objects.equals(this.getRatio(), that.getRatio())) {

            return true;
        }

        return false;
    }

    @Override
    public boolean partitioningConditionsEquals(IMetaPartitioning other) {

        Collection<IMetaPartitioningCondition> thatConditions = ((MetaPartitioningProfile) other).getConditions();

        // The size check is a quick exit before the full equals, whose result then depends on the
        // equals of the collection that getConditions returns.
        if (this.getConditions().size() != thatConditions.size()) {
            return false;
        }

        if (!this.getConditions().equals(thatConditions)) {
            return false;
        }

        return true;
    }

    public MetaPartitioningSubprofile getSubprofileForCheckUniqueId() {
        return this.forCheckUniqueId;
    }

    public void setSubprofileForCheckUniqueId(MetaPartitioningSubprofile forCheckUniqueId) {
        this.forCheckUniqueId = forCheckUniqueId;
    }

    public boolean isClassesMerged() {
        return this.classesMerged;
    }

    public void setClassesMerged(boolean classesMerged) {
        this.classesMerged = classesMerged;
    }
}
