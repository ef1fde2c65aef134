/*
 * Base for typed references that store an identifier in an internal form INT and expose it as a
 * platform value EXT, with subclasses supplying the two conversions toIntId and toExtId. Both
 * setters keep isEmpty in step with the stored id. Equality, hashing, ordering and the
 * three-valued eq, ne and in comparisons all work on the external form returned by getId, so each
 * call converts the stored value again.
 */
package ru.fentetec.platform.business.runtime.type;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Element;
import ru.fentetec.platform.core.runtime.type.Nullable;

public abstract class BaseRef<EXT extends Comparable<EXT> & Nullable & Element<EXT>, INT> extends BaseObject implements Comparable<BaseRef<EXT, INT>>, Clonable<BaseRef<EXT,INT>>, JavaName {

    protected INT id;
    /**
     * Starts true and is rewritten by setId(INT), so it is true exactly when the stored id is
     * null.
     */
    protected boolean isEmpty = true;

    protected BaseRef() {
    }

    protected BaseRef(EXT id) {
        setId(id);
    }

    protected BaseRef(INT id) {
        setId(id);
    }

    public EXT getId() {
        return toExtId(id);
    }

    /**
     * A null argument and one whose own null test is true both clear the reference. Any other
     * value is converted with toIntId and routed through setId(INT), so isEmpty is set in one
     * place.
     */
    public void setId(EXT id) {
        if (id == null || id.isNull_booleanValue()) {
            this.id = null;
            isEmpty = true;
        } else {
            setId(toIntId(id));
        }
    }

    public void setId(INT id) {
        this.id = id;
        isEmpty = (id == null);
    }


    protected abstract INT toIntId(EXT extId);

    protected abstract EXT toExtId(INT intId);

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", getId()).toString();
    }

    @Override
    public boolean equals(Object other) {

        if (!(other instanceof  BaseRef)) {
            return false;
        }

        Object thisId = getId();
        Object otherId = BaseRef.class.cast(other).getId();

        // Ids of different runtime classes never compare equal, even if their values would, so
        // refs whose EXT types differ are unequal.
        if (!thisId.getClass().equals(otherId.getClass())) {
            return false;
        }

        return new EqualsBuilder()
                .append(thisId, otherId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same getId() value that equals compares, which keeps the two methods
        // consistent.
        return new HashCodeBuilder()
                .append(getId())
                .toHashCode();
    }

    public abstract ru.fentetec.platform.core.runtime.type.Number get$Key();

    public ru.fentetec.platform.core.runtime.type.Boolean eq(BaseRef<EXT, INT> other) {
        return ((Element) getId()).eq(other.getId());
    }

    public ru.fentetec.platform.core.runtime.type.Boolean ne(BaseRef<EXT, INT> other) {
        return ((Element) getId()).ne(other.getId());
    }

    public ru.fentetec.platform.core.runtime.type.Boolean eq(EXT id) {
        return ((Element) getId()).eq(id);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean ne(EXT id) {
        return ((Element) getId()).ne(id);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean eq(INT other) {
        // The internal value is first turned into external form, so the comparison follows EXT
        // semantics.
        return ((Element) getId()).eq(toExtId(other));
    }

    public ru.fentetec.platform.core.runtime.type.Boolean ne(INT id) {
        return ((Element) getId()).ne(toExtId(id));
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean isNull() {
        return getId().isNull();
    }

    @Override
    public boolean isNull_booleanValue() {
        return getId().isNull_booleanValue();
    }


    public ru.fentetec.platform.core.runtime.type.Boolean in(EXT[] ids) {
        return ((Element) getId()).in(ids);
    }

    public ru.fentetec.platform.core.runtime.type.Boolean in(BaseRef<EXT, INT>[] ids) {
        // A null own id gives the platform NULL rather than FALSE. Otherwise the array is scanned
        // and the first element whose eq is true returns TRUE; for example, own id 5 against refs
        // holding 3 and 5 returns TRUE at the second element.
        if (getId().isNull_booleanValue()) return ru.fentetec.platform.core.runtime.type.Boolean.NULL;
        for (int i = 0; i < ids.length; i++) {
            if (((Element) getId()).eq(ids[i].getId()).booleanValue())
                return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }

    @Override
    public int compareTo(BaseRef<EXT, INT> o) {
        // Only a null argument combined with a null-valued own id is handled here, returning 0.
        // All other cases order by the external ids.
        if (o == null && isNull_booleanValue()) {
            return 0;
        }
        return getId().compareTo(o.getId());
    }

    @Override
    public String getJavaName(String qual) {
        return null;
    }
}
