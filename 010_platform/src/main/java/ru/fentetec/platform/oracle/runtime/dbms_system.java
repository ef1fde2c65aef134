/*
 * Exposes one diagnostic call, set_ev, which passes session id, serial, event, level and name
 * unchanged to the ora_dbms_system proxy. The package holds no state, so initialize is empty.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_system;

public class dbms_system extends Package {

    private static final long serialVersionUID = 1L;

    public static final Number FREE_ALL_RESOURCES = new Number(1);

    public static final Number REINITIALIZE = new Number(2);

    public static void set_ev(Number sid, Number serial, Number event, Number level, Varchar2 name) {
        ora_dbms_system.set_ev(sid, serial, event, level, name);
    }

    @Override
    public void initialize() {

    }
}
