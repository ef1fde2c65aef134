/*
 * Keeps the compiler's static metadata in in-memory hash maps keyed by the string value of a
 * Varchar2 identifier, plus three shared tables returned as they are. Most getters create and
 * store an empty entry when the key is missing, so callers can fill the returned object in place;
 * getClassTableInfo and getClassInfo follow explicitCreation instead. Null or SQL-null keys are
 * rejected with IllegalArgumentException. fill just runs the callback on the calling thread, and
 * clear resets every collection.
 */
package ru.fentetec.platform.compiler.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.compiler.plib;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class SimpleStaticDataCache implements IStaticDataCache {
  private final HashMap<String, lib.TABLE_INFO_T> classTables;
  private final HashMap<String, lib.CLASS_INFO_T> classes;
  /**
   * Holds each class's attributes ordered by a Long index; getLastClassAttributeIndex reads the
   * highest key.
   */
  private final HashMap<String, TreeMap<Long, lib.ATTR_INFO_T>> classAttributesInfo;
  private final constant.string_tbl_s classAttributes;
  private final plib.integer_table_s classAttributesDistances;
  private final plib.integer_table_s classAttributesIndexes;
  private final Map<String, constant.refstring_table> classKeyAttributes;
  private final HashMap<String, Varchar2> settings;

  public SimpleStaticDataCache() {
    this.classTables = new HashMap<>();
    this.classes = new HashMap<>();
    this.classAttributesInfo = new HashMap<>();
    this.classAttributes = new constant.string_tbl_s();
    this.classAttributesDistances = new plib.integer_table_s();
    this.classAttributesIndexes = new plib.integer_table_s();
    this.classKeyAttributes = new HashMap<>();
    this.settings = new HashMap<>();
  }

  @Override
  public lib.TABLE_INFO_T getClassTableInfo(Varchar2 classId, boolean explicitCreation) {
    checkNotNull(classId);
    String classIdStr = classId.getValue();
    // With explicitCreation, an empty TABLE_INFO_T is stored if absent and then returned; without
    // it, a missing class raises NoDataFoundException.
    if (explicitCreation) {
      classTables.putIfAbsent(classIdStr, new lib.TABLE_INFO_T());
    }
    lib.TABLE_INFO_T result = classTables.get(classIdStr);
    if (!explicitCreation) {
      if (result == null) {
        throw new NoDataFoundException();
      }
    }
    return result;
  }

  @Override
  public void removeClassTableInfo(Varchar2 classId) {
    checkNotNull(classId);
    classTables.remove(classId.getValue());
  }

  @Override
  public boolean containsClassTables(Varchar2 classId) {
    checkNotNull(classId);
    return classTables.containsKey(classId.getValue());
  }

  @Override
  public boolean hasClassTables() {
    return !classTables.isEmpty();
  }

  @Override
  public lib.CLASS_INFO_T getClassInfo(Varchar2 className, boolean explicitCreation) {
    checkNotNull(className);
    // Unlike getClassTableInfo, a missing class without explicitCreation returns null instead of
    // throwing.
    if (explicitCreation) {
      classes.putIfAbsent(className.getValue(), new lib.CLASS_INFO_T());
    }
    return classes.get(className.getValue());
  }

  @Override
  public void removeClassInfo(Varchar2 className) {
    checkNotNull(className);
    classes.remove(className.getValue());
  }

  @Override
  public boolean hasClasses() {
    return !classes.isEmpty();
  }

  @Override
  public TreeMap<Long, lib.ATTR_INFO_T> getClassAttributeInfo(Varchar2 className) {
    checkNotNull(className);
    // Creates the per-class map on the first request, so this never returns null.
    classAttributesInfo.putIfAbsent(className.getValue(), new TreeMap<>());
    return classAttributesInfo.get(className.getValue());
  }

  @Override
  public constant.string_tbl_s getClassesAttributes() {
    return classAttributes;
  }

  @Override
  public plib.integer_table_s getAttributesDistances() {
    return classAttributesDistances;
  }

  @Override
  public plib.integer_table_s getAttributesIndexes() {
    return classAttributesIndexes;
  }

  @Override
  public constant.refstring_table getClassKeyAttribute(Varchar2 className) {
    checkNotNull(className);
    classKeyAttributes.putIfAbsent(className.getValue(), new constant.refstring_table());
    return classKeyAttributes.get(className.getValue());
  }

  @Override
  public Varchar2 getSettingValue(Varchar2 key) {
    checkNotNull(key);
    // An unknown setting key is stored with an empty Varchar2 and returned, which also makes
    // hasSettings true afterwards.
    settings.putIfAbsent(key.getValue(), new Varchar2());
    return settings.get(key.getValue());
  }

  @Override
  public boolean hasSettings() {
    return !settings.isEmpty();
  }

  @Override
  public void clear() {
    classTables.clear();
    classes.clear();
    classAttributesInfo.clear();
    // The shared tables are emptied in place with delete, so references handed out earlier stay
    // usable but see no data.
    classAttributes.delete();
    classAttributesDistances.delete();
    classAttributesIndexes.delete();
    classKeyAttributes.clear();
    settings.clear();
  }

  /**
   * Shared guard for every keyed accessor except getLastClassAttributeIndex, which treats a null
   * name as index 0.
   */
  private void checkNotNull(Varchar2 key) {
    if (key == null || key.isNull_booleanValue()) {
      throw new IllegalArgumentException("Can not be is null!");
    }
  }

  @Override
  public Long getLastClassAttributeIndex(Varchar2 className) {
    // A null name gives 0. Otherwise the lookup creates an empty attribute map when needed, so an
    // unknown class also gives 0, while attribute keys 3 and 10 give 10.
    if (className == null || className.isNull_booleanValue()) {
      return Number.ZERO().getLongValue();
    }
    TreeMap<Long, lib.ATTR_INFO_T> classAttributeInfo = getClassAttributeInfo(className);
    return (classAttributeInfo == null || classAttributeInfo.size() == 0) ?
        Number.ZERO().getLongValue() :
        classAttributeInfo.lastKey();
  }

  @Override
  public void fill(Runnable populate) {
    populate.run();
  }
}
