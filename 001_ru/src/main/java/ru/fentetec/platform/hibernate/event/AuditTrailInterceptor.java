package ru.fentetec.platform.hibernate.event;

import java.io.Serializable;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

import ru.fentetec.platform.hibernate.SessionInterceptor;

/**
 * Writes the user session id into the "su" property of every entity that is saved or updated.
 * Entities without that property are left unchanged.
 */
public class AuditTrailInterceptor extends EmptyInterceptor implements SessionInterceptor {

	private static final long serialVersionUID = 1L;

	private static final String SU_PROPERTY = "su";

	/**
	 * May be null when there is no user session.
	 */
	private final Long su;

	public AuditTrailInterceptor(Long su) {
		this.su = su;
	}

	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		return setSu(state, propertyNames);
	}

	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
			String[] propertyNames, Type[] types) {
		return setSu(currentState, propertyNames);
	}

	/**
	 * Returns true, so that Hibernate takes the changed state, only when the property exists.
	 */
	private boolean setSu(Object[] state, String[] propertyNames) {
		for (int i = 0; i < propertyNames.length; i++) {
			if (SU_PROPERTY.equals(propertyNames[i])) {
				state[i] = su;
				return true;
			}
		}
		return false;
	}
}
