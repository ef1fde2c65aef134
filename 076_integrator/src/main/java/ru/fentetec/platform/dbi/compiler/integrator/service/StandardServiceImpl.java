/*
 * Provides database-standard functions built on the runtime value types. Five of them (time zones,
 * timestamp parsing, GUID) throw NotImplemented tagged "standard". The three empty-LOB
 * constructors build an empty value through a factory bound to the current connection. sqlerrm
 * maps two error codes to fixed messages, and sys_context returns a new value without reading its
 * arguments. The connection comes from one SqlCursor.Provider, shared by all instances of this
 * class.
 */
package ru.fentetec.platform.dbi.compiler.integrator.service;

import java.sql.Connection;

import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.service.StandardService;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class StandardServiceImpl implements StandardService {

    /**
     * Looked up once, when the class is initialized, through ServiceUtils.lookup. Each empty_*
     * call then asks it for a connection at call time, so every LOB is bound to whatever
     * connection the provider returns at that moment.
     */
    private final static SqlCursor.Provider cursorProvider = ServiceUtils.lookup(SqlCursor.Provider.class);
    
    public Varchar2 dbtimezone() {
        throw new NotImplemented("standard");
    }

    public Varchar2 sessiontimezone() {
        throw new NotImplemented("standard");
    }

    public Varchar2 tz_offset(Varchar2 time_zone) {
        throw new NotImplemented("standard");
    }

    public Date to_timestamp_tz(Varchar2 left, Varchar2 format) {
        throw new NotImplemented("standard");
    }

    public Raw sys_guid() {
        throw new NotImplemented("standard");
    }

    public Blob empty_blob() {
        final Connection cn = cursorProvider.getConnection();
        final Blob blob = new Blob();
        // makeEmpty receives a factory made from the current connection rather than the connection
        // itself; the same pattern is repeated for Clob and NClob below.
        blob.makeEmpty(Blob.getFactory(cn));
        return blob;
    }

    public Clob empty_clob() {
        final Connection cn = cursorProvider.getConnection();
        final Clob clob = new Clob();
        clob.makeEmpty(Clob.getFactory(cn));
        return clob;
    }

    public NClob empty_nclob() {
        final Connection cn = cursorProvider.getConnection();
        final NClob nclob = new NClob();
        nclob.makeEmpty(NClob.getFactory(cn));
        return nclob;
    }

    public Varchar2 sqlerrm(ru.fentetec.platform.core.runtime.type.Number error_code) {
        // The comparisons go through eq(...).booleanValue(). For example, -1460 returns the first
        // fixed message and -1013 the second. Any other code, such as 100, throws NotImplemented
        // named after the runtime class.
        if (error_code.eq(-1460).booleanValue()) {
            return new Varchar2("01460: затребовано нереализованное или неразумное преобразование");
        } else if (error_code.eq(-1013).booleanValue()) {
            return new Varchar2("01013: пользователем запрошена отмена текущей операции");
        } else {
            throw new NotImplemented(this.getClass().getName());
        }
    }

    @Override
    public Varchar2 sys_context(Varchar2 namespace, Varchar2 parameter, ru.fentetec.platform.core.runtime.type.Number length) {
        // Namespace, parameter and length are all ignored; each call returns a fresh Varchar2 from
        // the no-argument constructor.
        return new Varchar2();
    }
}
