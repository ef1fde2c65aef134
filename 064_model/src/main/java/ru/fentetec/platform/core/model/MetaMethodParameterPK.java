/*
 * Value key pairing a method id with a parameter position. equals, hashCode and toString all read
 * the same two fields, so equal keys hash alike.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

public class MetaMethodParameterPK implements Serializable {

    private static final long serialVersionUID = 1L;

    private String methodId;
    private long position;

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof MetaMethodParameterPK)) {
            return false;
        }

        MetaMethodParameterPK castOther = (MetaMethodParameterPK) other;

        // Objects.equals lets two null method ids match.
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
        hash = hash * prime + (int) (position ^ (position >>> 32));

        return hash;
    }

    @Override
    public String toString() {
        // Drops the methodId part when it is null, so a key with no method and position 3 prints
        // as MetaMethodParameterPK [position=3].
        return new StringBuilder("MetaMethodParameterPK [")
                .append((methodId != null) ? "methodId=" + methodId + ", " : "")
                .append("position=").append(position).append("]")
                .toString();
    }
}
