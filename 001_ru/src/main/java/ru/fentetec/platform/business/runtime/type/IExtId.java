/*
 * Describes an external id that is comparable, cloneable and nullable. It converts to its paired
 * internal id type and to a Varchar2, can be assigned back from a Varchar2, and exposes its key
 * fields by name.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.util.Map;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Element;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface IExtId<E extends IExtId<E, I>, I extends IIntId<E, I>> extends Comparable<E>, Element<E>, Clonable<E>,
        Nullable, Serializable {

    Map<String, Object> getFields();

    I toIntId();

    Varchar2 toVarchar2();

    void assign(Varchar2 other);

}
