package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.util.Map;

/**
 * Counterpart of IExtId; toExtId converts back to the paired E type.
 */
public interface IIntId<E extends IExtId<E, I>, I extends IIntId<E, I>> extends Serializable {

    boolean isNull_booleanValue();

    E toExtId();

    /** The key fields of the internal id by name. */
    Map<String, Object> getFields();

}
