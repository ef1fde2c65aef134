/*
 * Links a subject id to an equal id and an owner id. The identifier uses subjId alone, while
 * equals and hashCode use all three fields, so two objects can share an identifier yet be unequal.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

public class MetaSubGroup implements Identifiable, IMetaDisplayName, IMetaObject {

    private static final long serialVersionUID = 7483481226710975794L;

    @Override
    public String getDisplayName() {
        // String.valueOf turns a null equalId into "null", since the StringBuilder constructor
        // would throw on null. With equalId "A" and subjId "B" this gives "A is subgroup of B".
        return new StringBuilder(String.valueOf(getEqualId())).append(" is subgroup of ").append(getSubjId()).toString();
    }

    @Override
    public Identifier getIdentifier() {
        return new Identifier(MetaSubGroup.class, this.getSubjId());
    }

    private String subjId;
    private String equalId;
    private String ownerId;

    public String getSubjId() {
        return subjId;
    }

    public String getEqualId() {
        return equalId;
    }

    public void setEqualId(String equalId) {
        this.equalId = equalId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSubjId(String subjId) {
        this.subjId = subjId;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps hashing consistent with equality.
        return Objects.hash(equalId, ownerId, subjId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MetaSubGroup)) {
            return false;
        }
        MetaSubGroup other = (MetaSubGroup) obj;
        return Objects.equals(equalId, other.equalId) && Objects.equals(ownerId, other.ownerId)
                && Objects.equals(subjId, other.subjId);

    }
}
