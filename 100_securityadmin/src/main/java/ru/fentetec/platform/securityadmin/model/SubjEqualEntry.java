/*
 * Plain mutable holder of three string values, subj, equal and owner, filled through the no-arg
 * constructor and setters; no method checks or relates them.
 */
package ru.fentetec.platform.securityadmin.model;

public class SubjEqualEntry {
    private String subj;
    private String equal;
    private String owner;

    public SubjEqualEntry() {}

    public String getSubj() {
        return subj;
    }

    public void setSubj(String subj) {
        this.subj = subj;
    }

    public String getEqual() {
        return equal;
    }

    public void setEqual(String equal) {
        this.equal = equal;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
