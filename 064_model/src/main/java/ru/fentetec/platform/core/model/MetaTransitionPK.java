/*
 * Composite key of classId and shortName: two keys are equal when both fields match, and the hash
 * combines both.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaTransitionPK implements Serializable {

    private static final long serialVersionUID = -2355709701152882465L;
    
    private String classId;
    
    private String shortName;

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof MetaTransitionPK))
            return false;
        MetaTransitionPK castOther = (MetaTransitionPK) other;
        return Objects.equals(classId, castOther.classId)
                && Objects.equals(shortName, castOther.shortName);
    }

    @Override
    public int hashCode() {
        // The multiplier here is 33 with seed 17. With both fields null the hash is 17*33*33 =
        // 18513.
        final int prime = 33;
        int hash = 17;
        hash = hash * prime + (this.classId != null ? this.classId.hashCode() : 0);
        hash = hash * prime + (this.shortName != null ? this.shortName.hashCode() : 0);
        return hash;
    }

}
