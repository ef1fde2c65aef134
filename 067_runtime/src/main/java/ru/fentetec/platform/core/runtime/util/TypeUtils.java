package ru.fentetec.platform.core.runtime.util;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The character form a BOOLEAN takes across JDBC, which has no PL/SQL BOOLEAN: "1" for TRUE, "0"
 * for FALSE, NULL for NULL. In the database valmgr.char2bool and valmgr.bool2char do the same.
 */
public class TypeUtils {

	private static final String TRUE = "1";
	private static final String FALSE = "0";

	public static Varchar2 bool_char(Boolean value) {
		if (value == null || value.isNull_booleanValue()) {
			return new Varchar2();
		}
		return bool2char(value.booleanValue());
	}

	public static Varchar2 bool2char(boolean value) {
		return new Varchar2(value ? TRUE : FALSE);
	}

	/**
	 * "1" gives TRUE, NULL gives NULL, anything else FALSE.
	 */
	public static Boolean char_bool(Varchar2 value) {
		if (value == null || value.isNull_booleanValue()) {
			return new Boolean();
		}
		return new Boolean(TRUE.equals(value.getValue()));
	}
}
