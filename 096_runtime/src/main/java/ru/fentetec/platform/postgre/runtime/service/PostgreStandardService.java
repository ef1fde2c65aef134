/*
 * Supplies the PostgreSQL runtime's versions of standard SQL-style functions: empty_blob and
 * empty_clob each return a new temporary large object, and every other method throws
 * NotImplemented naming this class.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.business.runtime.StandardService;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PostgreStandardService implements StandardService {

    public Varchar2 dbtimezone() {
        throw new NotImplemented("PostgreStandardService");
    }

    public Varchar2 sessiontimezone() {
        throw new NotImplemented("PostgreStandardService");
    }

    public Varchar2 tz_offset(Varchar2 time_zone) {
        throw new NotImplemented("PostgreStandardService");
    }

    public Date to_timestamp_tz(Varchar2 left, Varchar2 format) {
        throw new NotImplemented("PostgreStandardService");
    }

    public Raw sys_guid() {
        throw new NotImplemented("PostgreStandardService");
    }

    public Blob empty_blob() {
        // Each call builds a fresh Blob and marks it temporary with the TRUE flag and a null
        // number, so two callers never receive the same object.
        Blob blob = new Blob();
        blob.makeTemporary(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        return blob;
    }

    public Clob empty_clob() {
        // Same steps as empty_blob, applied to a new Clob.
        Clob clob = new Clob();
        clob.makeTemporary(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        return clob;
    }

    public NClob empty_nclob() {
        throw new NotImplemented("PostgreStandardService");
    }

    public Varchar2 sqlerrm(ru.fentetec.platform.core.runtime.type.Number error_code) {
        throw new NotImplemented("PostgreStandardService");
    }
}
