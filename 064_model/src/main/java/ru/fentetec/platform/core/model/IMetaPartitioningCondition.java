/*
 * Abstract condition owned by a partitioning. Subclasses hold the back-reference, an integer id
 * and a string value; IMetaPartitioning.addCondition and removeCondition set and clear the
 * back-reference. This class stores only the applied flag, as a string.
 */
package ru.fentetec.platform.core.model;

public abstract class IMetaPartitioningCondition implements IMetaObject {
    private static final long serialVersionUID = 1L;
    private String isConditionApplied;

    public abstract IMetaPartitioning getPartitioning();

    public abstract void setPartitioning(IMetaPartitioning partitioning);

    public abstract Integer getConditionId();

    public abstract void setConditionId(Integer conditionId);

    public abstract String getConditionValue();

    public abstract void setConditionValue(String conditionValue);

    public String getIsConditionApplied() {
        return isConditionApplied;
    }

    public void setIsConditionApplied(String isConditionApplied) {
        this.isConditionApplied = isConditionApplied;
    }
}
