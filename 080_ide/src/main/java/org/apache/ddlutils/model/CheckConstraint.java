package org.apache.ddlutils.model;

/**
 * A check constraint of a table: its name and condition; a NOT VALID constraint is created without
 * checking the rows already present.
 */
public class CheckConstraint {

    private String name;
    private String condition;
    private boolean notValid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isNotValid() {
        return notValid;
    }

    public void setNotValid(boolean notValid) {
        this.notValid = notValid;
    }
}
