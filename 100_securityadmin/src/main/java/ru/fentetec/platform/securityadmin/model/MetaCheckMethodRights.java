/*
 * Mutable record linking a subject, method and check method at a position, with Lombok accessors.
 */
package ru.fentetec.platform.securityadmin.model;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The fully qualified name picks the core model interface, not the IMetaObject declared in this
 * package.
 */
@NoArgsConstructor
@Getter
@Setter
public class MetaCheckMethodRights implements ru.fentetec.platform.core.model.IMetaObject {

    private static final long serialVersionUID = -5718934439211963133L;

    private String subjId;
    private String methodId;
    private String checkMethodId;
    private Integer position;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MetaCheckMethodRights that = (MetaCheckMethodRights) o;
        // Equality and the hash use all four fields, so changing one while the object is a hash
        // key loses it.
        return Objects.equals(subjId, that.subjId) && Objects.equals(methodId, that.methodId)
                && Objects.equals(checkMethodId, that.checkMethodId) && Objects.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subjId, methodId, checkMethodId, position);
    }
}
