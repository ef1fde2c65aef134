package ru.fentetec.platform.core.dao.trigger;

import java.util.Map;
import java.util.function.Predicate;

import ru.fentetec.platform.hibernate.Session;

/**
 * Reads the mapped fields of an entity for its triggers (found through ServiceUtils).
 */
public interface TriggerService {

	/**
	 * The fields that carry a qualifier in the mapping, by qualifier.
	 *
	 * @param session the session the entity belongs to
	 * @param object the entity: the new state, or the one read from the database when it is deleted
	 * @param classFilter accepts the classes, from the entity's class upwards, whose fields are
	 *        looked at
	 * @param state the entity state as Hibernate holds it, or null
	 * @param oldState the state in the database, or null
	 * @param propertyNames the property names matching state and oldState
	 */
	Map<String, FieldInfo> getOjectFieldsInfo(Session session, Object object, Predicate<Class<?>> classFilter,
			Object[] state, Object[] oldState, String[] propertyNames) throws IllegalAccessException;

}
