/*
 * Base class for generated PL/+ classes, holding the parameter tables that DynamicPLPImpl's
 * wrapper code fills before the user block runs.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.compiler.dynamic.AbstractDynamicPLP;

public abstract class AbstractBusinessDynamicPLP extends AbstractDynamicPLP implements DynamicPLP {

    /**
     * Filled through FILL_PARAM in plain modes; modes containing "_T" copy into the three tables
     * below instead.
     */
    protected constant.StringTable PARAM = new constant.StringTable();

    protected constant.StringTable STR_PARAMS = new constant.StringTable();
    protected SqlPackage.clob_table CLOB_PARAMS = new SqlPackage.clob_table();
    protected SqlPackage.blob_table BLOB_PARAMS = new SqlPackage.blob_table();

}
