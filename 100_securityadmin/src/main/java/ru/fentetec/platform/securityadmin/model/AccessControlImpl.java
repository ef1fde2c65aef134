/*
 * Holds four independent visibility flags for an object as seen by a user or group, with plain
 * getters and setters and no rules tying the flags together.
 */
package ru.fentetec.platform.securityadmin.model;

public class AccessControlImpl implements AccessControl {

    /**
     * The fields have package access, so code in this package can change them without the setters.
     */
    boolean isAccessible;
    boolean isInherited;
    boolean isImplicitlyAccessible;
    boolean showInMenu;

    /**
     * Starts with every flag false: not accessible, not inherited, not implicitly accessible and
     * hidden from the menu.
     */
    public AccessControlImpl() {
        this(false, false,false, false);
    }

    /**
     * Arguments go in the same order as the fields.
     */
    public AccessControlImpl(boolean isAccessible,
                             boolean isInherited,
                             boolean isImplicitlyAccessible,
                             boolean showInMenu) {
        this.isAccessible = isAccessible;
        this.isInherited = isInherited;
        this.isImplicitlyAccessible = isImplicitlyAccessible;
        this.showInMenu = showInMenu;
    }

    @Override
    public boolean getIsAccessible() {
        return isAccessible;
    }

    @Override
    public void setIsAccessible(boolean isAccessible) {
        this.isAccessible = isAccessible;
    }

    @Override
    public boolean getIsInherited() {
        return isInherited;
    }

    @Override
    public void setIsInherited(boolean isInherited) {
        this.isInherited = isInherited;
    }

    @Override
    public boolean getIsImplicitlyAccessible() {
        return isImplicitlyAccessible;
    }

    @Override
    public void setIsImplicitlyAccessible(boolean isImplicitlyAccessible) {
        this.isImplicitlyAccessible = isImplicitlyAccessible;
    }

    @Override
    public boolean getShowInMenu() {
        return showInMenu;
    }

    @Override
    public void setShowInMenu(boolean showInMenu) {
        this.showInMenu = showInMenu;
    }
}
