package ru.fentetec.platform.core.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * NLS parameters for a database that has none of its own (PostgreSQL): Oracle's defaults for
 * AMERICAN_AMERICA, with the character set of a UTF-8 database. Names are those of
 * NLS_SESSION_PARAMETERS.
 */
public class DefaultNlsParameters {

	private static final DefaultNlsParameters INSTANCE = new DefaultNlsParameters();

	private final Map<String, String> params = new HashMap<>();

	private DefaultNlsParameters() {
		params.put("NLS_LANGUAGE", "AMERICAN");
		params.put("NLS_TERRITORY", "AMERICA");
		params.put("NLS_DATE_LANGUAGE", "AMERICAN");
		params.put("NLS_DATE_FORMAT", "DD-MON-RR");
		params.put("NLS_NUMERIC_CHARACTERS", ".,");
		params.put("NLS_CHARACTERSET", "AL32UTF8");
		params.put("NLS_NCHAR_CHARACTERSET", "AL16UTF16");
		params.put("NLS_SORT", "BINARY");
		params.put("NLS_COMP", "BINARY");
	}

	public static DefaultNlsParameters getInstance() {
		return INSTANCE;
	}

	/**
	 * The value of the parameter, null for a name that is not known.
	 */
	public String getParams(String name) {
		return params.get(name);
	}
}
