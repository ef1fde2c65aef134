package ru.fentetec.platform.core.container.security.orm;

import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;

/**
 * Right of a subject to a view of a class (table CRITERIA_RIGHTS), keyed by subject, view and
 * class.
 */
public class ViewRights extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String subjId;

	private String viewId;

	private MetaClass viewClass;

	/**
	 * The class whose view the right is for.
	 */
	public MetaClass getViewClass() {
		return viewClass;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ViewRights)) {
			return false;
		}
		ViewRights other = (ViewRights) obj;
		return Objects.equals(subjId, other.subjId) && Objects.equals(viewId, other.viewId)
				&& Objects.equals(viewClass, other.viewClass);
	}

	@Override
	public int hashCode() {
		return Objects.hash(subjId, viewId, viewClass);
	}
}
