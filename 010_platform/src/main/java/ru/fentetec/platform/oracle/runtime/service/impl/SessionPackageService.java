/*
 * Implements the SessionPackage.Service contract by forwarding each reset_package request directly
 * to the ora_dbms_session proxy, without catching anything.
 */
package ru.fentetec.platform.oracle.runtime.service.impl;

import ru.fentetec.platform.business.runtime.SessionPackage;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_session;

public class SessionPackageService implements SessionPackage.Service {
    @Override
    public void reset_package() {
        ora_dbms_session.reset_package();
    }
}
