/*
 * Forwards each call to a Service implementation found by ServiceUtils.lookup. Before forwarding,
 * any null argument is replaced with the platform's typed Null value, so the service receives a
 * Varchar2, Raw or Number object rather than a null reference. open is static while the other
 * calls need an instance, and all of them share the one lazily looked-up service.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class forhash extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = -3061840101673832513L;

    /**
     * Parameter names differ from the wrappers': init passes filename as p_str, and calc passes
     * client, indate, buf, res as p_inf, p_format, p_res, p_check. Only argument order links them.
     */
    public interface Service {
        void close();
        void open();
        Number init(Varchar2 p_passwd, Varchar2 p_str);
        Number initr(Raw p_passwd, Varchar2 p_str);
        Number uninit();
        Number calc(Varchar2 p_inf, Varchar2 p_format, Varchar2 p_res, Varchar2 p_check);
        Number calcr(Varchar2 p_inf, Varchar2 p_format, Raw p_res, Raw p_check);
        void err_msg(Number p_errr, Varchar2 p_msg);
        void add_port(Varchar2 p_h, Varchar2 p_s);
    }

    /**
     * The lookup happens once, on first access to INSTANCE.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    @Override
    public void initialize() {
        // Do not need initialization.
    }

    public void close() {
        ServiceHolder.INSTANCE.close();
    }

    public static void open() {
        ServiceHolder.INSTANCE.open();
    }

    /**
     * For example, init(null, name) sends Null.toVarchar2() as the password and name unchanged.
     */
    public Number init(Varchar2 passwd, Varchar2 filename) {
        if (passwd == null) passwd = Null.toVarchar2();
        if (filename == null) filename = Null.toVarchar2();
        return ServiceHolder.INSTANCE.init(passwd, filename);
    }

    public Number initr(Raw passwd, Varchar2 filename) {
        if (passwd == null) passwd = Null.toRaw();
        if (filename == null) filename = Null.toVarchar2();
        return ServiceHolder.INSTANCE.initr(passwd, filename);
    }

    public Number uninit() {
        return ServiceHolder.INSTANCE.uninit();
    }

    public Number calc(Varchar2 client, Varchar2 indate, Varchar2 buf, Varchar2 res) {
        if (client == null) client = Null.toVarchar2();
        if (indate == null) indate = Null.toVarchar2();
        if (buf == null) buf = Null.toVarchar2();
        if (res == null) res = Null.toVarchar2();
        return ServiceHolder.INSTANCE.calc(client, indate, buf, res);
    }

    /**
     * Raw variant of calc: its last two arguments default to Null.toRaw() instead of
     * Null.toVarchar2().
     */
    public Number calcr(Varchar2 client, Varchar2 indate, Raw buf, Raw res) {
        if (client == null) client = Null.toVarchar2();
        if (indate == null) indate = Null.toVarchar2();
        if (buf == null) buf = Null.toRaw();
        if (res == null) res = Null.toRaw();
        return ServiceHolder.INSTANCE.calcr(client, indate, buf, res);
    }

    /**
     * errr defaults to Null.toNumber(), the only Number argument given a typed null.
     */
    public void err_msg(Number errr, Varchar2 msg) {
        if (errr == null) errr = Null.toNumber();
        if (msg == null) msg = Null.toVarchar2();
        ServiceHolder.INSTANCE.err_msg(errr, msg);
    }

    /** Установка сетевого адреса устройства проверки ЭИУ */
    public void add_port(Varchar2 filename, Varchar2 port) {
        if (filename == null) filename = Null.toVarchar2();
        if (port == null) port = Null.toVarchar2();
        ServiceHolder.INSTANCE.add_port(filename, port);
    }
}
