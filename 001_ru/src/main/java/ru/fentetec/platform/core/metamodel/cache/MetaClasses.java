/*
 * Holds a fixed registry of metadata record classes and two subsets of it: classes skipped when
 * loading and classes exported locally. A caller streams the registry and filters it with toLoad
 * and toExportLocal. It names each class's cache by joining a scheme and the class's simple name
 * with an underscore, and can recover the table name from that cache name with getTableName.
 * getInstance builds a fresh object of a class to reach its extractors. All state is static, built
 * once at class initialization and not changed by any method here.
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
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_OBJECTS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TAB_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TYPES;
import ru.fentetec.platform.core.metamodel.cache.orm.oracle.DBA_TYPE_METHODS;

public class MetaClasses {
    /**
     * Full set handed out by getMetaClassesStream; because it is a HashSet, a class listed twice
     * collapses to one entry and the written order is not kept. A class left off this list is
     * never streamed, whatever the other two sets say about it.
     */
    private static final Set<Class<? extends IMetaObject>> META_CLASSES = Stream.of(
            CLASS_ATTRIBUTES.class
            , CLASS_CONSTRAINTS.class
            , CLASS_IND_COLUMNS.class
            , CLASS_PARTITIONS.class
            , CLASS_REC_FIELDS.class
            , CLASS_RELATIONS.class
            , CLASS_TAB_COLUMNS.class
            , CLASS_TABLES.class
            , CLASSES.class
            , CONTROLS.class
            , CRITERIA_COLUMNS.class
            , CRITERIA_METHODS.class
            , CRITERIA_TRIES.class
            , CRITERIA.class
            , CURSORS_BINDS.class
            , CURSORS_VIEW.class
            , CURSORS.class
            , DEPENDENCIES.class
            , ENTITIES.class
            , ERRORS.class
            , FAVORITES.class
            , GUIDE_GROUPS.class
            , MESSAGES.class
            , METHOD_GROUP_MEMBERS.class
            , METHOD_GROUPS.class
            , METHOD_PARAMETERS.class
            , METHOD_VARIABLES.class
            , METHODS.class
            , OBJ_STATIC.class
            , PART_SUBPROF_CONDS.class
            , PART_SUBPROFS.class
            , PARTITIONING_CONDITIONS.class
            , PARTITIONING_PROFILES.class
            , REPORT_OBJECTS.class
            , REPORT_PARAM_RELATIONS.class
            , RTL_ENTRIES.class
            , RTL_PARAMETERS.class
            , SETTINGS.class
            , STATES.class
            , STORAGE_PARAMETERS.class
            , TRANSITIONS.class
            , TRANSITION_METHODS.class
            , VW_CRITERIA_COLUMNS.class
            , LRAW.class
            , DEPLOYMENT_SUPPLY.class
            , HOST2PLP.class
            , SOURCES.class
            , SEQUENCE.class
            , DBA_OBJECTS.class
            , DBA_TAB_COLUMNS.class
            , DBA_TYPES.class
            , DBA_COLL_TYPES.class
            , DBA_TYPE_METHODS.class
    ).collect(Collectors.toCollection(HashSet::new));

    /**
     * Classes for which toLoad returns false. Each entry here also appears in META_CLASSES; the
     * lookup is by Class identity, so listing an unregistered class would only change toLoad's
     * answer for that class.
     */
    private static final Set<Class<? extends IMetaObject>> META_CLASSES_EXCLUDED_FROM_LOAD = Stream.of(
            ERRORS.class
            , CURSORS.class
            , CURSORS_BINDS.class
            , CURSORS_VIEW.class
            , DEPENDENCIES.class
            , DEPLOYMENT_SUPPLY.class
            , HOST2PLP.class
            , CLASS_PARTITIONS.class
            , PART_SUBPROF_CONDS.class
            , PART_SUBPROFS.class
            , PARTITIONING_CONDITIONS.class
            , PARTITIONING_PROFILES.class
            , SEQUENCE.class
            , DBA_OBJECTS.class
            , DBA_TAB_COLUMNS.class
            , DBA_TYPES.class
            , DBA_COLL_TYPES.class
            , DBA_TYPE_METHODS.class
    ).collect(Collectors.toCollection(HashSet::new));

    /**
     * Classes for which toExportLocal returns true. SEQUENCE and the five DBA_ classes are also in
     * the excluded-from-load set, so they are skipped by toLoad yet still reported as local
     * exports; the two flags are checked independently.
     */
    private static final Set<Class<? extends IMetaObject>> META_CLASSES_EXPORT_LOCAL = Stream.of(
            RTL_ENTRIES.class,
            RTL_PARAMETERS.class,
            ENTITIES.class,
            SEQUENCE.class,
            DBA_OBJECTS.class,
            DBA_TAB_COLUMNS.class,
            DBA_TYPES.class,
            DBA_COLL_TYPES.class,
            DBA_TYPE_METHODS.class
    ).collect(Collectors.toCollection(HashSet::new));

    /**
     * Each call returns a new stream over the registry, so later callers can consume it again; the
     * iteration order follows HashSet hashing.
     */
    public static Stream<Class<? extends IMetaObject>> getMetaClassesStream() {
        return META_CLASSES.stream();
    }

    /**
     * True for any class not in the exclusion set, including classes never registered in
     * META_CLASSES and null, since HashSet lookups of null return false.
     */
    public static boolean toLoad(Class<? extends IMetaObject> meta) {
        return !META_CLASSES_EXCLUDED_FROM_LOAD.contains(meta);
    }

    /**
     * Plain membership test; unregistered classes and null give false.
     */
    public static boolean toExportLocal(Class<? extends IMetaObject> meta) {
        return META_CLASSES_EXPORT_LOCAL.contains(meta);
    }

    /**
     * Inverse of getCacheName(String, String): it drops the scheme and the one separator
     * character. For scheme "CORE" and cache name "CORE_METHODS" it skips 4 + 1 = 5 characters and
     * returns "METHODS". The prefix itself is not compared, and a cache name shorter than the
     * scheme length plus one throws StringIndexOutOfBoundsException.
     */
    public static String getTableName(String scheme, String cacheName) {
        return cacheName.substring(scheme.length() + 1);
    }

    /**
     * Uses the simple name without the package, so DBA_TYPES under scheme "SYS" yields
     * "SYS_DBA_TYPES".
     */
    public static String getCacheName(String scheme, Class<? extends IMetaObject> cls) {
        return getCacheName(scheme, cls.getSimpleName());
    }

    /**
     * The second argument is the bare name, as passed from getCacheName(String, Class) and
     * returned by getTableName; the result is the prefixed form. A null scheme becomes the text
     * "null" through string concatenation instead of failing.
     */
    public static String getCacheName(String scheme, String cacheName) {
        return scheme + "_" + cacheName;
    }

    /**
     * Returns a fresh object on every call, not a shared one; the class needs an accessible
     * no-argument constructor.
     */
    public static IMetaObject getInstance(Class<? extends IMetaObject> cls) {
        IMetaObject meta = null;
        try {
            // Class.newInstance rethrows any exception thrown by the constructor itself, checked
            // ones included, so those pass through without being caught below.
            meta = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Wraps reflection failures, such as an abstract class, an interface or a missing or
            // inaccessible no-argument constructor, in an unchecked exception.
            throw new RuntimeException(e);
        }
        return meta;
    }
}
