/*
 * Extends MetaClass with a collection of object strings and three flags, each read and written
 * under a JSON key that keeps the "is" prefix. equals and hashCode build on the parent's versions,
 * so two instances match only when the parent's state, all three flags and the object collections
 * all match.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;

public class AccessClass extends MetaClass {
    /**
     * Starts as an empty list, but setObjects stores whatever it is given, including null, which
     * equals and hashCode both handle.
     */
    @JsonProperty("objects")
    private Collection<String> objects = new ArrayList<>();

    @JsonProperty("isAvailableGroup")
    private boolean isAvailableGroup;

    @JsonProperty("isControlAccess")
    private boolean isControlAccess;

    @JsonProperty("isHavingViewWithAccess")
    private boolean isHavingViewWithAccess;

    public Collection<String> getObjects() {
        return objects;
    }

    public boolean isAvailableGroup() {
        return isAvailableGroup;
    }

    public boolean isControlAccess() {
        return isControlAccess;
    }

    public boolean isHavingViewWithAccess() {
        return isHavingViewWithAccess;
    }

    @JsonProperty("objects")
    public void setObjects(final Collection<String> objects) {
        this.objects = objects;
    }

    @JsonProperty("isAvailableGroup")
    public void setAvailableGroup(final boolean isAvailableGroup) {
        this.isAvailableGroup = isAvailableGroup;
    }

    @JsonProperty("isControlAccess")
    public void setControlAccess(final boolean isControlAccess) {
        this.isControlAccess = isControlAccess;
    }

    @JsonProperty("isHavingViewWithAccess")
    public void setHavingViewWithAccess(final boolean isHavingViewWithAccess) {
        this.isHavingViewWithAccess = isHavingViewWithAccess;
    }

    @Override
    public String toString() {
        // Only this class's fields are printed, although equals also compares the parent's state.
        return "AccessClass(objects=" + this.getObjects() + ", isAvailableGroup=" + this.isAvailableGroup() + ", isControlAccess=" + this.isControlAccess() + ", isHavingViewWithAccess=" + this.isHavingViewWithAccess() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AccessClass)) return false;
        final AccessClass other = (AccessClass) o;
        // The reverse canEqual check keeps equals symmetric when a subclass overrides canEqual.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        if (this.isAvailableGroup() != other.isAvailableGroup()) return false;
        if (this.isControlAccess() != other.isControlAccess()) return false;
        if (this.isHavingViewWithAccess() != other.isHavingViewWithAccess()) return false;
        final Object this$objects = this.getObjects();
        final Object other$objects = other.getObjects();
        // Two null collections count as equal; otherwise the collection's own equals decides.
        if (this$objects == null ? other$objects != null : !this$objects.equals(other$objects)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof AccessClass;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        // True adds 79 and false adds 97. With a parent hash of 1, flags true, false, true and
        // null objects: 1*59+79=138, 138*59+97=8239, 8239*59+79=486180, 486180*59+43=28684663.
        result = result * PRIME + (this.isAvailableGroup() ? 79 : 97);
        result = result * PRIME + (this.isControlAccess() ? 79 : 97);
        result = result * PRIME + (this.isHavingViewWithAccess() ? 79 : 97);
        final Object $objects = this.getObjects();
        result = result * PRIME + ($objects == null ? 43 : $objects.hashCode());
        return result;
    }
}
