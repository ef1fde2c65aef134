/*
 * Declares boolean-returning lookups against a database dictionary, plus isAvailable to tell
 * whether the service can be used; arguments use the platform's runtime Varchar2, Boolean and
 * Number types.
 */
package ru.fentetec.platform.compiler.util;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface DbDictionaryService {

  boolean isAvailable();

  boolean calcRtlInfo(
    Varchar2 inProcObjName, Varchar2 inPrctObjName, 
    Boolean needCursorName, Number countResultSet,
    Number maxRowSize
  );

  boolean getDbObjectInfo(
    Varchar2 objectName, Varchar2 lastDDLTime,
    Varchar2 timestamp, Varchar2 status
  );

  boolean fillDbTabColumns(
    Varchar2 name, plib.column_rec_tbl_t table
  );

}
