/*
 * Mutable holder pairing a column element with a class identifier and an integer weight, with
 * copy() to take all three values from another instance.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;

public class DefaultColumnInfo {

    private int weight;
    private String classId;
    private ColumnElement column;

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public ColumnElement getColumn() {
        return column;
    }

    public void setColumn(ColumnElement column) {
        this.column = column;
    }

    /**
     * Overwrites all three fields from source, which must not be null; the ColumnElement is shared
     * by reference, not duplicated.
     */
    public void copy(DefaultColumnInfo source) {
        this.weight = source.getWeight();
        this.classId = source.getClassId();
        this.column = source.getColumn();
    }

}
