/*
 * Offers transaction calls as a package. read_only and local_transaction_id forward to the
 * ora_dbms_transaction proxy, and the no-argument local_transaction_id asks for the current id
 * with create_transaction set to FALSE.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_transaction;

public class dbms_transaction extends Package {

    private static final long serialVersionUID = 1L;

    @Override
    public void initialize() {

    }

    public static void read_only() {
        ora_dbms_transaction.read_only();
    }

    public Varchar2 local_transaction_id() {
        return local_transaction_id(Boolean.FALSE);
    }

    public Varchar2 local_transaction_id(Boolean create_transaction) {
        return ora_dbms_transaction.local_transaction_id(create_transaction);
    }

}
