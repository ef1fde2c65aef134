/*
 * Exposes a fixed set of hashing-related operations as a runtime package by forwarding every call
 * to a Service implementation found through ServiceUtils.lookup. Each wrapper first turns Java
 * null arguments into the runtime's typed Null values, so the service always receives a typed
 * value for every parameter. The init and initr pair and the calc and calcr pair differ only in
 * taking Varchar2 or Raw for the password and the buffers.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class forhash_inet extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 1385987784684902996L;

    public interface Service {
        void close();

        void open();

        Number init(Varchar2 passwd, Varchar2 filename);

        Number initr(Raw passwd, Varchar2 filename);

        Number uninit();

        Number calc(Varchar2 client, Varchar2 indate, Varchar2 buf, Varchar2 res);

        Number calcr(Varchar2 client, Varchar2 indate, Raw buf, Raw res);

        void err_msg(Number errr, Varchar2 msg);

        void add_port(Varchar2 filename, Varchar2 port);
    }

    /**
     * Holder-class idiom: the lookup runs on the first access to INSTANCE, not when forhash_inet
     * is loaded, and the JVM makes that one-time initialisation thread-safe; a failing lookup
     * surfaces at that first call.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    public void close() {
        ServiceHolder.INSTANCE.close();
    }

    /**
     * Unlike close, open is static, so it can be called without a package instance; both reach the
     * same shared INSTANCE.
     */
    public static void open() {
        ServiceHolder.INSTANCE.open();
    }

    public Number init(Varchar2 passwd, Varchar2 filename) {
        // A missing password becomes Null.toVarchar2() rather than staying null, so init(null,
        // null) reaches the service as two typed null Varchar2 values.
        if (passwd == null) {
            passwd = Null.toVarchar2();
        }
        if (filename == null) {
            filename = Null.toVarchar2();
        }
        return ServiceHolder.INSTANCE.init(passwd, filename);
    }

    /**
     * Same as init, but the password is Raw and is replaced by Null.toRaw() when absent.
     */
    public Number initr(Raw passwd, Varchar2 filename) {
        if (passwd == null) {
            passwd = Null.toRaw();
        }
        if (filename == null) {
            filename = Null.toVarchar2();
        }
        return ServiceHolder.INSTANCE.initr(passwd, filename);
    }

    public Number uninit() {
        return ServiceHolder.INSTANCE.uninit();
    }

    /**
     * Each of the four arguments is replaced independently, so calc(c, null, b, null) forwards c
     * and b unchanged with typed Null Varchar2 values for indate and res.
     */
    public Number calc(Varchar2 client, Varchar2 indate, Varchar2 buf, Varchar2 res) {
        if (client == null) {
            client = Null.toVarchar2();
        }
        if (indate == null) {
            indate = Null.toVarchar2();
        }
        if (buf == null) {
            buf = Null.toVarchar2();
        }
        if (res == null) {
            res = Null.toVarchar2();
        }
        return ServiceHolder.INSTANCE.calc(client, indate, buf, res);
    }

    /**
     * Client and date stay Varchar2 and get Null.toVarchar2(), while buf and res are Raw and get
     * Null.toRaw().
     */
    public Number calcr(Varchar2 client, Varchar2 indate, Raw buf, Raw res) {
        if (client == null) {
            client = Null.toVarchar2();
        }
        if (indate == null) {
            indate = Null.toVarchar2();
        }
        if (buf == null) {
            buf = Null.toRaw();
        }
        if (res == null) {
            res = Null.toRaw();
        }
        return ServiceHolder.INSTANCE.calcr(client, indate, buf, res);
    }

    public void err_msg(Number errr, Varchar2 msg) {
        if (errr == null) {
            // The error code is a Number, so its null substitute comes from Null.toNumber().
            errr = Null.toNumber();
        }
        if (msg == null) {
            msg = Null.toVarchar2();
        }
        ServiceHolder.INSTANCE.err_msg(errr, msg);
    }

    public void add_port(Varchar2 filename, Varchar2 port) {
        if (filename == null) {
            filename = Null.toVarchar2();
        }
        if (port == null) {
            port = Null.toVarchar2();
        }
        ServiceHolder.INSTANCE.add_port(filename, port);
    }

    /**
     * Empty: the package holds no state of its own to set up.
     */
    @Override
    public void initialize() {
    }

}
