/*
 * Holds the text of one print macro for one printer driver. Identity is the pair of owner ids, so
 * two objects for the same macro and driver are equal even with different value text.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Значение макроса печати для драйвера (таблица PRINT_MACRO_VALUES), ключ - макрос и драйвер.
 */
public class MetaPrintMacroValue extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaPrintMacro ownerPrintMacro;
	private MetaPrintDriver ownerPrintDriver;
	private String value;

	public MetaPrintMacro getOwnerPrintMacro() {
		return ownerPrintMacro;
	}

	public MetaPrintDriver getOwnerPrintDriver() {
		return ownerPrintDriver;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MetaPrintMacroValue) {
			MetaPrintMacroValue other = (MetaPrintMacroValue) obj;
			return Objects.equals(idOf(ownerPrintMacro), idOf(other.ownerPrintMacro))
					&& Objects.equals(idOf(ownerPrintDriver), idOf(other.ownerPrintDriver));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(idOf(ownerPrintMacro), idOf(ownerPrintDriver));
	}

	/**
	 * Serves both owners, since both are StandardCoreObject; a missing owner gives null, and
	 * Objects.equals then treats two missing owners as equal.
	 */
	private static Object idOf(StandardCoreObject o) {
		return o == null ? null : o.getId();
	}
}
