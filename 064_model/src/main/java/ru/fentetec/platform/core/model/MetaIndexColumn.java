package ru.fentetec.platform.core.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A column of an index, written into the index XML as a "column" element. Columns are equal when
 * their positions are, which is what MetaIndex compares after sorting by position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaIndexColumn implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private int position;

	public int getPosition() {
		return position;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}
		return position == ((MetaIndexColumn) other).position;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(position);
	}
}
