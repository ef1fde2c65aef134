package ru.fentetec.platform.core.container.security.orm;

import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * Right of a subject to a class (table CLASS_RIGHTS), keyed by subject and class. NOT_IN_MENU '0'
 * or null shows the class in the subject's menu; any other value hides it.
 */
public class ClassRights extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String subjId;

	private MetaClass object;

	private String notInMenu;

	public MetaClass getObject() {
		return object;
	}

	/**
	 * True when the class is kept out of the menu; a null flag counts as shown.
	 */
	public boolean isNullSafeNotInMenu() {
		return notInMenu != null && !"0".equals(notInMenu.trim());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ClassRights)) {
			return false;
		}
		ClassRights other = (ClassRights) obj;
		return Objects.equals(subjId, other.subjId) && Objects.equals(object, other.object);
	}

	@Override
	public int hashCode() {
		return Objects.hash(subjId, object);
	}
}
