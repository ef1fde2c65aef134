/*
 * Composite key of a method id and a control position, compared by value so that equal pairs give
 * equal hashes.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaMethodControlUK implements Serializable {

    private static final long serialVersionUID = 1L;

    private String methodId;
    private long position;

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof MetaMethodControlUK)) {
            return false;
        }

        MetaMethodControlUK castOther = (MetaMethodControlUK) other;

        if (Objects.equals(methodId, castOther.methodId) && position == castOther.position) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int hash = 17;

        hash = hash * prime + (methodId != null ? methodId.hashCode() : 0);
        // Folds the 64-bit position into an int by XORing its halves; methodId null and position 5
        // give 527*31+5 = 16342.
        hash = hash * prime + (int) (position ^ (position >>> 32));

        return hash;
    }
}
