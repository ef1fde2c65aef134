/*
 * Composite key of classId and id: two keys are equal when both fields match, and the hash
 * combines both.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaStatePK implements Serializable {

    private static final long serialVersionUID = 5410514008887915172L;
    private String classId;
    private String id;

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MetaStatePK))
            return false;
        MetaStatePK castOther = (MetaStatePK) other;
        return Objects.equals(classId, castOther.classId)
                && Objects.equals(id, castOther.id);
    }

    @Override
    public int hashCode() {
        // The multiplier here is 32 and the seed 17. With both fields null the hash is 17*32*32 =
        // 17408.
        final int prime = 32;
        int hash = 17;
        hash = hash * prime + (this.classId != null ? this.classId.hashCode() : 0);
        hash = hash * prime + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }
}
