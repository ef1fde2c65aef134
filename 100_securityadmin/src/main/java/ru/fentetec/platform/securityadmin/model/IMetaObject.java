/*
 * Read-only view of a metadata object's identity, class, hierarchy, paging and flag values, where
 * setAccess is the one mutator and attaches an AccessControl that getAccess reads back.
 */
package ru.fentetec.platform.securityadmin.model;

public interface IMetaObject {
    String getShortname();

    String getFullname();

    String getEntityId();

    String getAgregate();

    String getBaseClassId();

    String getAutonomous();

    String getId();

    String getType();

    String getClassId();

    String getClassName();

    String getParentId();

    boolean isKernel();

    Integer getRowNumber();

    Integer getTotalRows();

    int getAccessibility();

    boolean isUserDriven();

    String getFlags();

    AccessControl getAccess();

    void setAccess(AccessControl accessControl);
}
