/*
 * Keeps the fixed registry of meta-object classes and answers, for each class, whether it is
 * loaded, exported and exported locally, by checking membership in three further static sets. It
 * also builds a cache name from a scheme and a class's simple name, turns such a name back into a
 * table name, and creates an empty instance by reflection. All state is static and built once at
 * class initialisation. The sets are private and only read afterwards, so the answers never change
 * at run time.
 */
package ru.fentetec.platform.core.metamodel.cache;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASSES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_ATTRIBUTES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_CONSTRAINTS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_IND_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_PARTITIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_PARTS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_REC_FIELDS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_RELATIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_TABLES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_TAB_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CONTROLS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA_METHODS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA_TRIES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CURSORS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CURSORS_BINDS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CURSORS_VIEW;
import ru.fentetec.platform.core.metamodel.cache.orm.core.DEPENDENCIES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.ENTITIES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.ERRORS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.FAVORITES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.GUIDE_GROUPS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.LRAW;
import ru.fentetec.platform.core.metamodel.cache.orm.core.MESSAGES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHODS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_GROUPS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_GROUP_MEMBERS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_PARAMETERS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_VARIABLES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.OBJECTS_OPTIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.OBJ_STATIC;
import ru.fentetec.platform.core.metamodel.cache.orm.core.PARTITIONING_CONDITIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.PARTITIONING_PROFILES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.PART_SUBPROFS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.PART_SUBPROF_CONDS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.REPORT_OBJECTS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.REPORT_PARAM_RELATIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.RTL_ENTRIES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.RTL_PARAMETERS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.SETTINGS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.STATES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.STORAGE_PARAMETERS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.TRANSITIONS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.TRANSITION_METHODS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.VW_CRITERIA_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.deployment.DEPLOYMENT_SUPPLY;
import ru.fentetec.platform.core.metamodel.cache.orm.deployment.HOST2PLP;
import ru.fentetec.platform.core.metamodel.cache.orm.deployment.SEQUENCE;
import ru.fentetec.platform.core.metamodel.cache.orm.deployment.SOURCES;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_COLL_TYPES;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_METHOD_RESULTS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_OBJECTS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_SYNONYMS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TAB_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TYPES;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TYPE_ATTRS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TYPE_METHODS;

public class MetaClasses {
   /**
    * This is the master set returned by getMetaClassesStream. Because it is collected into a
    * HashSet, duplicates collapse and iteration follows hash order, not the order written here.
    * toLoad, toExport and toExportLocal never consult it.
    */
   private static final Set<Class<? extends IMetaObject>> META_CLASSES = Stream.<Class<? extends IMetaObject>>of(
         CLASS_ATTRIBUTES.class,
         CLASS_CONSTRAINTS.class,
         CLASS_IND_COLUMNS.class,
         CLASS_PARTITIONS.class,
         CLASS_REC_FIELDS.class,
         CLASS_RELATIONS.class,
         CLASS_TAB_COLUMNS.class,
         CLASS_TABLES.class,
         CLASS_PARTS.class,
         CLASSES.class,
         CONTROLS.class,
         CRITERIA_COLUMNS.class,
         CRITERIA_METHODS.class,
         CRITERIA_TRIES.class,
         CRITERIA.class,
         CURSORS_BINDS.class,
         CURSORS_VIEW.class,
         CURSORS.class,
         DEPENDENCIES.class,
         ENTITIES.class,
         ERRORS.class,
         FAVORITES.class,
         GUIDE_GROUPS.class,
         MESSAGES.class,
         METHOD_GROUP_MEMBERS.class,
         METHOD_GROUPS.class,
         METHOD_PARAMETERS.class,
         METHOD_VARIABLES.class,
         METHODS.class,
         OBJ_STATIC.class,
         OBJECTS_OPTIONS.class,
         PART_SUBPROF_CONDS.class,
         PART_SUBPROFS.class,
         PARTITIONING_CONDITIONS.class,
         PARTITIONING_PROFILES.class,
         REPORT_OBJECTS.class,
         REPORT_PARAM_RELATIONS.class,
         RTL_ENTRIES.class,
         RTL_PARAMETERS.class,
         SETTINGS.class,
         STATES.class,
         STORAGE_PARAMETERS.class,
         TRANSITIONS.class,
         TRANSITION_METHODS.class,
         VW_CRITERIA_COLUMNS.class,
         LRAW.class,
         DEPLOYMENT_SUPPLY.class,
         HOST2PLP.class,
         SOURCES.class,
         SEQUENCE.class,
         DBA_OBJECTS.class,
         DBA_SYNONYMS.class,
         DBA_TAB_COLUMNS.class,
         DBA_TYPES.class,
         DBA_COLL_TYPES.class,
         DBA_TYPE_METHODS.class,
         DBA_TYPE_ATTRS.class,
         DBA_METHOD_RESULTS.class
   ).collect(Collectors.toCollection(HashSet::new));

   /**
    * toLoad returns false for the classes listed here. Any other class counts as loadable, even
    * one absent from META_CLASSES. Every DBA_* class is listed, along with the cursor, error and
    * partitioning classes.
    */
   private static final Set<Class<? extends IMetaObject>> META_CLASSES_EXCLUDED_FROM_LOAD = Stream.<Class<? extends IMetaObject>>of(
                 ERRORS.class,
                 CURSORS.class,
                 CURSORS_BINDS.class,
                 CURSORS_VIEW.class,

                 DEPENDENCIES.class,
                 DEPLOYMENT_SUPPLY.class,
                 HOST2PLP.class,
                 CLASS_PARTITIONS.class,
                 OBJECTS_OPTIONS.class,
                 PART_SUBPROF_CONDS.class,
                 PART_SUBPROFS.class,
                 PARTITIONING_CONDITIONS.class,
                 PARTITIONING_PROFILES.class,

                 DBA_OBJECTS.class,
                 DBA_SYNONYMS.class,
                 DBA_TAB_COLUMNS.class,
                 DBA_TYPES.class,
                 DBA_COLL_TYPES.class,
                 DBA_TYPE_METHODS.class,
                 DBA_TYPE_ATTRS.class,
                 DBA_METHOD_RESULTS.class
   ).collect(Collectors.toCollection(HashSet::new));

   /**
    * This exclusion set backs toExport and differs from the load set. CLASS_PARTS is excluded here
    * yet still loaded, while DBA_OBJECTS, DBA_TAB_COLUMNS, DBA_TYPE_ATTRS and DBA_METHOD_RESULTS
    * are not loaded but still pass toExport.
    */
   private static final Set<Class<? extends IMetaObject>> META_CLASSES_EXCLUDED_FROM_EXPORT = Stream.<Class<? extends IMetaObject>>of(
                 ERRORS.class,
                 CURSORS.class,
                 CURSORS_BINDS.class,
                 CURSORS_VIEW.class,
                 DEPENDENCIES.class,
                 DEPLOYMENT_SUPPLY.class,
                 HOST2PLP.class,
                 CLASS_PARTITIONS.class,
                 OBJECTS_OPTIONS.class,
                 CLASS_PARTS.class,
                 PART_SUBPROF_CONDS.class,
                 PART_SUBPROFS.class,
                 PARTITIONING_CONDITIONS.class,
                 PARTITIONING_PROFILES.class,
                 DBA_SYNONYMS.class,
                 DBA_TYPES.class,
                 DBA_COLL_TYPES.class,
                 DBA_TYPE_METHODS.class
   ).collect(Collectors.toCollection(HashSet::new));

   /**
    * Unlike the two sets above, this is an inclusion set: toExportLocal is true only for the
    * classes listed here. DBA_SYNONYMS, DBA_TYPES, DBA_COLL_TYPES and DBA_TYPE_METHODS are listed
    * although toExport rejects them, so a class can pass one check and fail the other.
    */
   private static final Set<Class<? extends IMetaObject>> META_CLASSES_EXPORT_LOCAL = Stream.<Class<? extends IMetaObject>>of(
         CLASSES.class,
         RTL_ENTRIES.class,
         RTL_PARAMETERS.class,
         ENTITIES.class,
         SEQUENCE.class,

         DBA_OBJECTS.class,
         DBA_SYNONYMS.class,
         DBA_TAB_COLUMNS.class,
         DBA_TYPES.class,
         DBA_COLL_TYPES.class,
         DBA_TYPE_METHODS.class,
         METHODS.class,
         MESSAGES.class,
         DBA_TYPE_ATTRS.class,
         DBA_METHOD_RESULTS.class
   ).collect(Collectors.toCollection(HashSet::new));

   /**
    * Each call returns a fresh stream over the same shared set. Its order follows Class identity
    * hashes, which can differ between runs.
    */
   public static Stream<Class<? extends IMetaObject>> getMetaClassesStream() {
      return META_CLASSES.stream();
   }

   /**
    * Negated membership test: CLASSES, which is not in the load exclusion set, gives true, while
    * DBA_OBJECTS gives false.
    */
   public static boolean toLoad(Class<? extends IMetaObject> meta) {
      return !META_CLASSES_EXCLUDED_FROM_LOAD.contains(meta);
   }

   /**
    * Same pattern against the export exclusion set: CLASS_PARTS gives false here, although toLoad
    * gives true for it.
    */
   public static boolean toExport(Class<? extends IMetaObject> meta) {
      return !META_CLASSES_EXCLUDED_FROM_EXPORT.contains(meta);
   }

   /**
    * Positive membership test, so CLASSES gives true and an unlisted class such as CRITERIA gives
    * false.
    */
   public static boolean toExportLocal(Class<? extends IMetaObject> meta) {
      return META_CLASSES_EXPORT_LOCAL.contains(meta);
   }

   /**
    * Возвращает имя таблицы из имени кэша, отбрасывая префикс схемы и разделитель "_"
    */
   public static String getTableName(String scheme, String cacheName) {
      // Only the scheme's length is used, and the prefix is never compared. For example, scheme
      // "CORE" with "CORE_CLASSES" gives "CLASSES". A cache name exactly one character longer than
      // the scheme gives an empty string, and a shorter one throws
      // StringIndexOutOfBoundsException.
      return cacheName.substring(scheme.length() + 1);
   }

   public static String getCacheName(String scheme, Class<? extends IMetaObject> cls) {
      // The package is dropped, so with scheme "CORE", CLASSES.class gives "CORE_CLASSES". Two
      // classes with the same simple name in different packages would map to the same cache.
      return getCacheName(scheme, cls.getSimpleName());
   }

   public static String getCacheName(String scheme, String cacheName) {
      // This is plain concatenation with no validation. getTableName undoes it by the scheme's
      // length alone, so both methods must be given the same scheme.
      return scheme + "_" + cacheName;
   }

   /**
    * Builds a fresh, empty object through the class's no-argument constructor, which must exist
    * and be accessible.
    */
   public static IMetaObject getInstance(Class<? extends IMetaObject> cls) {
      IMetaObject meta= null;
      try {
         // Class.newInstance passes on, unwrapped, any exception the constructor itself throws. So
         // not every failure arrives as the RuntimeException below.
         meta = cls.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
         // Reflective failures, such as an abstract class or a private constructor, are wrapped in
         // an unchecked exception that keeps the cause.
         throw new RuntimeException(e);
      }
      // The initial null is never returned, because the catch always throws.
      return meta;
   }
}
