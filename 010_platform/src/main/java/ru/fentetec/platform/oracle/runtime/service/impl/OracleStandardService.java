/*
 * Implements StandardService on the database side. Most methods forward directly to the static
 * ora_standard proxy. The three empty LOB methods instead build the value locally, using a factory
 * tied to the connection of the current OperationContext.
 */
package ru.fentetec.platform.oracle.runtime.service.impl;

import java.sql.Connection;

import ru.fentetec.platform.business.runtime.StandardService;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_standard;

public class OracleStandardService implements StandardService {


    public Varchar2 dbtimezone() {
		return ora_standard.dbtimezone();
    }

	public Varchar2 sessiontimezone() {
		return ora_standard.sessiontimezone();
	}

	public Varchar2 tz_offset(Varchar2 time_zone) {
		return ora_standard.tz_offset(time_zone);
	}

	public Date to_timestamp_tz(Varchar2 left, Varchar2 format) {
		return ora_standard.to_timestamp_tz(left, format);
	}

	public Raw sys_guid() {
		return ora_standard.sys_guid();
	}

	/**
	 * An operation context with a current connection must be active, because the empty LOB is
	 * created through a factory obtained from that connection.
	 */
	public Blob empty_blob() {
		Connection cn = OperationContext.get().getCurrentConnection();
		Blob blob = new Blob();
		blob.makeEmpty(Blob.getFactory(cn));
		return blob;
	}

	/**
	 * Follows the same steps as empty_blob, for character LOBs.
	 */
	public Clob empty_clob() {
		Connection cn = OperationContext.get().getCurrentConnection();
		Clob clob = new Clob();
		clob.makeEmpty(Clob.getFactory(cn));
		return clob;
	}

	public Varchar2 sqlerrm(ru.fentetec.platform.core.runtime.type.Number error_code) {
		return ora_standard.sqlerrm(error_code);
	}

	/**
	 * Follows the same steps as empty_blob, for national character LOBs.
	 */
	public NClob empty_nclob() {
		Connection cn = OperationContext.get().getCurrentConnection();
		NClob nclob = new NClob();
		nclob.makeEmpty(NClob.getFactory(cn));
		return nclob;
	}
}
