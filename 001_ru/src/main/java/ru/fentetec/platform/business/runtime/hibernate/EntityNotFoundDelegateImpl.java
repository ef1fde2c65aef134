/*
 * Answers Hibernate's entity-not-found callback by passing the entity name and identifier to
 * BaseObject.throwObjectNotFound.
 */
package ru.fentetec.platform.business.runtime.hibernate;

import java.io.Serializable;

import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.hibernate.proxy.EntityNotFoundDelegate;

public class EntityNotFoundDelegateImpl implements EntityNotFoundDelegate {
    @Override
    public void handleEntityNotFound(String entityName, Serializable id) {
        BaseObject.throwObjectNotFound(entityName, id);
    }
}
