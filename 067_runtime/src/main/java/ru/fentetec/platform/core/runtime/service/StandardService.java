package ru.fentetec.platform.core.runtime.service;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The STANDARD functions that need the database or the session. Each database back end registers
 * one through ServiceLoader.
 */
public interface StandardService {

	Varchar2 dbtimezone();

	Varchar2 sessiontimezone();

	Varchar2 tz_offset(Varchar2 time_zone);

	Date to_timestamp_tz(Varchar2 left, Varchar2 format);

	Raw sys_guid();

	Blob empty_blob();

	Clob empty_clob();

	NClob empty_nclob();

	/**
	 * The message text of an error code.
	 */
	Varchar2 sqlerrm(Number error_code);

	/**
	 * SYS_CONTEXT(namespace, parameter[, length]); length is null when it was not given.
	 */
	Varchar2 sys_context(Varchar2 namespace, Varchar2 parameter, Number length);
}
