/*
 * Describes a persistent entity with a typed id, class, collection and state identifiers and the
 * numbers Sn and Su. The four changeState overloads drop trailing arguments. Instance fills the
 * missing ones with null values and FALSE for the access check.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;

public interface IBaseInstance<T> extends Serializable, Clonable<IBaseInstance<T>>, Nullable, SpecialEntity {
    T getId();
    void setId(T id);

    Number getSn();
    Number getSu();

    Varchar2 getClassId();
    void setClassId(Varchar2 classId);
    Number getCollectionId();
    void setCollectionId(Number collectionId);

    Varchar2 getStateId();
    void setStateId(Varchar2 stateId);

    Number get$Key();

    Boolean changeState(Varchar2 newState);

    Boolean changeState(Varchar2 newState, Varchar2 methodName);

    Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId);

    Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess);

    void save$();

    /**
     * Instance.assign copies id, class, collection and state from another instance only when this
     * returns true.
     */
    boolean isStructure$();
}
