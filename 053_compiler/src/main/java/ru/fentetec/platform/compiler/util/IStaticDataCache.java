/*
 * Declares a cache of class, table, attribute, key-attribute and setting metadata keyed by
 * Varchar2 identifiers. The explicitCreation flag on two getters chooses whether a missing entry
 * is created; clear empties the cache.
 */
package ru.fentetec.platform.compiler.util;

import java.util.TreeMap;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface IStaticDataCache {

  lib.TABLE_INFO_T getClassTableInfo(Varchar2 classId, boolean explicitCreation);
  void removeClassTableInfo(Varchar2 classId);
  boolean containsClassTables(Varchar2 classId);
  boolean hasClassTables();

  lib.CLASS_INFO_T getClassInfo(Varchar2 classId, boolean explicitCreation);
  void removeClassInfo(Varchar2 classId);
  boolean hasClasses();

  TreeMap<Long, lib.ATTR_INFO_T> getClassAttributeInfo(Varchar2 classId);
  Long getLastClassAttributeIndex(Varchar2 className);

  constant.string_tbl_s getClassesAttributes();

  plib.integer_table_s getAttributesDistances();

  plib.integer_table_s getAttributesIndexes();

  constant.refstring_table getClassKeyAttribute(Varchar2 classId);

  Varchar2 getSettingValue(Varchar2 key);
  boolean hasSettings();

  void clear();

  /**
   * Takes a callback that loads the data; SimpleStaticDataCache just runs it directly.
   */
  void fill(Runnable populate);
}
