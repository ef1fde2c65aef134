/*
 * Supplies the security-admin adapter that callers work against.
 */
package ru.fentetec.platform.useradmin.orm;

import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;

public interface SecadminFactory {

    ISecurityadminAdapter get();    

}
