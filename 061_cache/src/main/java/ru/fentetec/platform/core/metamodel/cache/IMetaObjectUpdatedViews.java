/*
 * Holds two constant lists of table names, the second a subset of the first, and requires
 * implementers to return a criteria identifier.
 */
package ru.fentetec.platform.core.metamodel.cache;

import java.util.List;

public interface IMetaObjectUpdatedViews {

   List<String> TABLES = List.of(
         "CRITERIA",
         "CRITERIA_COLUMNS",
         "DBA_OBJECTS",
         "DBA_TAB_COLUMNS"
   );

   List<String> TABLES_CONDITION = List.of(
         "CRITERIA",
         "CRITERIA_COLUMNS"
   );

   String getCriteriaId();
}
