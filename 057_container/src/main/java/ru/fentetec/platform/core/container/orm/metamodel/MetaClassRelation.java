package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Связь класса с предком (таблица CLASS_RELATIONS). Every class also has a row with itself as
 * parent at distance 0.
 */
public class MetaClassRelation extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaClass parentClass;
	private MetaClass childClass;
	private Integer distance;

	public MetaClass getParentClass() {
		return parentClass;
	}

	public void setParentClass(MetaClass parentClass) {
		this.parentClass = parentClass;
	}

	public MetaClass getChildClass() {
		return childClass;
	}

	public void setChildClass(MetaClass childClass) {
		this.childClass = childClass;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	/**
	 * Identity is the pair of class ids, the key of CLASS_RELATIONS.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaClassRelation) {
			MetaClassRelation other = (MetaClassRelation) obj;
			return Objects.equals(idOf(parentClass), idOf(other.parentClass)) && Objects.equals(idOf(childClass), idOf(other.childClass));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(idOf(parentClass), idOf(childClass));
	}

	private static String idOf(MetaClass c) {
		return c == null ? null : c.getId();
	}
}
