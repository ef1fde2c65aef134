/*
 * Immutable metadata record except for its access control: every descriptive field is final and
 * set once through the full constructor, which each shorter constructor calls with defaults.
 * Lombok generates getters for all fields, and these implement IMetaObject. It generates a setter
 * only for access, because it skips final fields.
 */
package ru.fentetec.platform.securityadmin.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MetaObjectImpl implements IMetaObject {
    private final String id;
    private final String classId;
    private final String className;
    private final String shortname;
    private final String fullname;
    private final String entityId;
    private final String agregate;
    private final String baseClassId;
    private final String autonomous;
    private final String type;
    private final String parentId;
    private final boolean isKernel;
    private final Integer rowNumber;
    private final Integer totalRows;
    private final int accessibility;
    private final boolean isUserDriven;
    private final String flags;
    /**
     * Stays null until setAccess is called; no constructor sets it.
     */
    private AccessControl access;

    /**
     * All seventeen values are stored as given, without checks.
     */
    public MetaObjectImpl(String id, String classId, String className, String shortname, String fullname, String entityId,
                          String agregate, String baseClassId, String autonomous, String type, String parentId,
                          boolean isKernel, Integer rowNumber, Integer totalRows, int accessibility, boolean isUserDriven, String flags) {
        this.shortname = shortname;
        this.fullname = fullname;
        this.id = id;
        this.type = type;
        this.classId = classId;
        this.className = className;
        this.entityId = entityId;
        this.agregate = agregate;
        this.baseClassId = baseClassId;
        this.autonomous = autonomous;
        this.parentId = parentId;
        this.isKernel = isKernel;
        this.rowNumber = rowNumber;
        this.totalRows = totalRows;
        this.accessibility = accessibility;
        this.isUserDriven = isUserDriven;
        this.flags = flags;
    }

    public MetaObjectImpl(String shortname, String fullname) {
        // Shorter constructors share these defaults: null for every string and Integer not passed,
        // isKernel false, accessibility 0, isUserDriven true. Here id and classId both stay null,
        // as does type.
        this(null, null, null, shortname, fullname, null, null, null, null, null, null, false, null, null,
                0, true, null);
    }

    /**
     * Leaves className, rowNumber and totalRows null.
     */
    public MetaObjectImpl(String id, String classId, String shortname, String fullname, String type) {
        this(id, classId, null, shortname, fullname, null, null, null, null, type, null, false, null, null,
                0, true, null);
    }

    public MetaObjectImpl(String id, String classId, String shortname, String fullname, String type,
                          Integer rowNumber, Integer totalRows) {
        this(id, classId, null, shortname, fullname, null, null, null, null, type, null, false, rowNumber, totalRows,
                0, true, null);
    }

    /**
     * Has one string fewer than the constructor above; the missing argument is classId, which
     * stays null here.
     */
    public MetaObjectImpl(String id, String shortname, String fullname, String type,
                          Integer rowNumber, Integer totalRows) {
        this(id, null, null, shortname, fullname, null, null, null, null, type, null, false, rowNumber, totalRows,
                0, true, null);
    }

    /**
     * Takes no id, so id stays null, while classId, className and parentId are filled; it differs
     * from the next constructor only by that leading id.
     */
    public MetaObjectImpl(String classId, String className, String shortname, String fullname, String type,
                          String parentId, Integer rowNumber, Integer totalRows) {
        this(null, classId, className, shortname, fullname, null, null, null, null, type, parentId, false, rowNumber, totalRows,
                0, true, null);
    }

    public MetaObjectImpl(String id, String classId, String className, String shortname, String fullname, String type,
                          String parentId, Integer rowNumber, Integer totalRows) {
        this(id, classId, className, shortname, fullname, null, null, null, null, type, parentId, false, rowNumber, totalRows,
                0, true, null);
    }

    /**
     * The only shorter form that sets isKernel; everything but the names, the parent and the
     * kernel flag keeps the defaults.
     */
    public MetaObjectImpl(String shortname, String fullname, String parentId, boolean isKernel) {
        this(null, null, null, shortname, fullname, null, null, null, null, null, parentId, isKernel, null, null,
                0, true, null);
    }

}
