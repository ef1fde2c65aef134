/*
 * Adds two flags to Group, read and written under JSON keys that keep the "is" prefix. Equality
 * and hashing extend the parent's, so instances match only when the Group state and both flags
 * agree.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.group.Group;

public class AccessGroup extends Group {
    @JsonProperty("isAccessToAttribute")
    private boolean isAccessToAttribute;

    @JsonProperty("isConsiderSummaryRights")
    private boolean isConsiderSummaryRights;

    /**
     * Hands the subject to Group; both flags start false until their setters are called.
     */
    public AccessGroup(final Subject subject) {
        super(subject);
    }

    public boolean isAccessToAttribute() {
        return isAccessToAttribute;
    }

    public boolean isConsiderSummaryRights() {
        return isConsiderSummaryRights;
    }

    @JsonProperty("isAccessToAttribute")
    public void setAccessToAttribute(final boolean isAccessToAttribute) {
        this.isAccessToAttribute = isAccessToAttribute;
    }

    @JsonProperty("isConsiderSummaryRights")
    public void setConsiderSummaryRights(final boolean isConsiderSummaryRights) {
        this.isConsiderSummaryRights = isConsiderSummaryRights;
    }

    @Override
    public String toString() {
        // Prints only the two flags and leaves out the Group state that equals compares.
        return "AccessGroup(isAccessToAttribute=" + this.isAccessToAttribute() + ", isConsiderSummaryRights=" + this.isConsiderSummaryRights() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AccessGroup)) return false;
        final AccessGroup other = (AccessGroup) o;
        if (!other.canEqual((Object) this)) return false;
        // Group's equality runs before the flag checks, so differing parent state fails first.
        if (!super.equals(o)) return false;
        if (this.isAccessToAttribute() != other.isAccessToAttribute()) return false;
        if (this.isConsiderSummaryRights() != other.isConsiderSummaryRights()) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof AccessGroup;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        // True adds 79 and false adds 97. With a parent hash of 5 and both flags false:
        // 5*59+97=392, then 392*59+97=23225.
        result = result * PRIME + (this.isAccessToAttribute() ? 79 : 97);
        result = result * PRIME + (this.isConsiderSummaryRights() ? 79 : 97);
        return result;
    }
}
