/*
 * Abstract base for partitioning meta objects. Subclasses supply the id, the name and the two
 * equality checks. This class keeps three string flags and a lazily created collection of
 * conditions. addCondition and removeCondition keep each condition's back-reference in step with
 * that collection. Equality needs the same runtime class and both subclass checks.
 */
package ru.fentetec.platform.core.model;

import java.util.ArrayList;
import java.util.Collection;

public abstract class IMetaPartitioning implements Identifiable, IMetaObject, IMetaDisplayName {
    private static final long serialVersionUID = 1L;
    private String isProfileApplied;
    private String isProfileAssigned;
    private String isDefaultConditionUsed;
    private Collection<IMetaPartitioningCondition> conditions;

    public abstract String getId();

    public abstract void setId(String id);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract boolean partitioningEquals(IMetaPartitioning obj);

    public abstract boolean partitioningConditionsEquals(IMetaPartitioning obj);

    public String getIsProfileApplied() { return isProfileApplied; }

    public void setIsProfileApplied(String isApplied) { this.isProfileApplied = isApplied; }

    public String getIsProfileAssigned() { return isProfileAssigned; }

    public void setIsProfileAssigned(String isProfileAssigned) { this.isProfileAssigned = isProfileAssigned; }

    public String getIsDefaultConditionUsed() {
        return isDefaultConditionUsed;
    }

    public void setIsDefaultConditionUsed(String isDefaultConditionUsed) {
        this.isDefaultConditionUsed = isDefaultConditionUsed;
    }

    /**
     * Never returns null: after construction, or after setConditions(null), the first call
     * installs an empty ArrayList that later calls reuse.
     */
    public Collection<IMetaPartitioningCondition> getConditions() {
        if (conditions == null) {
            conditions = new ArrayList<>();
        }
        return conditions;
    }

    public void setConditions(Collection<IMetaPartitioningCondition> newConditions) {
        this.conditions = newConditions;
    }

    /**
     * Adds first, then points the condition back at this partitioning; the default ArrayList does
     * not reject a condition added twice.
     */
    public IMetaPartitioningCondition addCondition(IMetaPartitioningCondition condition) {
        getConditions().add(condition);
        condition.setPartitioning(this);
        return condition;
    }

    /**
     * Clears the back-reference even when the condition was not in the collection.
     */
    public IMetaPartitioningCondition removeCondition(IMetaPartitioningCondition condition) {
        getConditions().remove(condition);
        condition.setPartitioning(null);
        return condition;
    }

    @Override
    public Identifier getIdentifier() {
        // Uses the base class rather than getClass(), so every subclass with the same id yields an
        // equal Identifier.
        return new Identifier(IMetaPartitioning.class, getId());
    }

    @Override
    public String getDisplayName() {
        return getId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class comparison means instances of two different subclasses are never equal,
        // even with matching ids.
        if (obj == null || getClass() != obj.getClass())
            return false;

        final IMetaPartitioning other = (IMetaPartitioning) obj;

        if (partitioningEquals(other) && partitioningConditionsEquals(other)) {
            return true;
        }
        return false;
    }
}
