/*
 * Maps class ids to the fully qualified name of the DAO class that serves them. Every one of the
 * 38 keys filled in the static block maps to MetaClassesDAO. Any id not in the table, including
 * unknown ids, falls back to the general BusinessDAO class name, so lookup always returns a class
 * name and never null. The keys include CRITERIA, CRITERIA_COLUMNS, METACLASS and METHOD, the same
 * strings the view classes return from getClassDaoName.
 */
package ru.fentetec.platform.business.runtime.dao.naming;

import java.util.HashMap;
import java.util.Map;

/**
 * Класс, обеспечивающий поиск DAO для классов приложения MetaClasses
 */
public class BusinessApplicationMetaClassNamingImpl extends BusinessApplicationNaming {
    /**
     * Static and package-private, this table is filled once during class initialization; lookup
     * only reads it, and entries are neither added nor removed afterwards.
     */
    final static Map<String, String> classes = new HashMap<String, String>();

    static {
        // Values are class names stored as strings, not class references, so a renamed or moved
        // DAO class would not be caught by the compiler here.
        classes.put("CRITERIA_COLUMNS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CURSORS_VIEW", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("ERRORS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD_CONTROLS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("PARTITIONING_PROFILES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CRITERIA_METHODS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CURSORS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("DEPENDENCIES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD_PARAMETERS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("SOURCES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_IND_COLUMNS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("RTL_ENTRIES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("PARTITIONING_CONDITIONS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("MESSAGES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_TABLES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_TAB_COLUMNS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD_GROUPS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD_VARIABLES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("RTL_PARAMETERS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("ENTITIES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("TRANSITIONS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_RELATIONS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CRITERIA", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CRITERIA_TRIES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("STATES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METACLASS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD_GROUP_MEMBERS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CURSORS_BINDS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("PART_SUBPROFS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("TRANSITION_METHODS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_REC_FIELDS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("PART_SUBPROF_CONDS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("STORAGE_PARAMETERS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_ATTRIBUTES", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_PARTITIONS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("CLASS_CONSTRAINTS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        classes.put("METHOD", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
        // Each key appears once, so no later put overwrites an earlier one.
        classes.put("OBJECTS_OPTIONS", "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO");
    }

    @Override
    public String lookup(String id) {
        // HashMap.get returns null both for a missing key and for a null id, so both cases take
        // the fallback below.
        String res = classes.get(id);
        if (res == null) {
            // Example: lookup("METHOD") returns the MetaClassesDAO name, while lookup("ORDERS")
            // finds no entry and returns this BusinessDAO name.
            res = "ru.fentetec.platform.business.runtime.dao.BusinessDAO";
        }
        return res;
    }
}
