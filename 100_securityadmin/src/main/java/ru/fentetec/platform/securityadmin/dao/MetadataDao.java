/*
 * Looks up security-relevant metadata (classes, methods, criteria, transitions, table columns and
 * access criteria) with parameterised SQL run through SqlCursor on one shared JDBC connection.
 * setConnection must be called before any query; every method opens its own cursor and closes it
 * in a finally block. Single-row lookups call fetchExactlyOne and turn a SecadminException
 * matching code 100 into null, false or an empty list, while any other exception is rethrown.
 * Name-based method and transition lookups climb the parent chain through getObjectInHierarchy.
 * getObjects and getObjectsClasses search a four-way union built by getObjectsQuery, with a
 * validated sort column and order.
 */
package ru.fentetec.platform.securityadmin.dao;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.core.model.MetaClass;
import ru.fentetec.platform.core.model.MetaClassTable;
import ru.fentetec.platform.core.model.MetaClassTableColumn;
import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.securityadmin.Messages;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.MetaObjectImpl;
import ru.fentetec.platform.securityadmin.utils.FilterClauseBuilder;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;

public class MetadataDao implements IMetadataDao {
    private static Logger logger = LoggerFactory.getLogger(MetadataDao.class);

    /**
     * Whitelist of accepted sort keys, held in lower case, mapped to the column placed in the
     * ORDER BY clause; any sortBy outside these four keys is rejected before SQL is built.
     */
    private static final Map<String, String> SORT_METAOBJECTS_COLUMN = new HashMap<>();
    /**
     * Accepted order directions, compared after lower-casing, so "ASC" and "Desc" both pass.
     */
    private static final Set<String> ORDER_TYPE_COLUMNS = new HashSet<>(Arrays.asList("asc", "desc"));

    static {
        SORT_METAOBJECTS_COLUMN.put("classname", "classname");
        SORT_METAOBJECTS_COLUMN.put("fullclassname", "fullclassname");
        SORT_METAOBJECTS_COLUMN.put("shortname", "shortname");
        SORT_METAOBJECTS_COLUMN.put("fullname", "fullname");
    }

    /**
     * Shared by every cursor in this class; it is only stored here, never opened or closed, so its
     * lifetime belongs to the caller.
     */
    protected Connection connection;

    @Override
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Always returns an empty string whatever name is given; nothing is read from the database.
     */
    @Override
    public String getSetting(String name) {
        return "";
    }

    /**
     * Returns null when no class row has this id; the kernel flag is read as a string and
     * coalesced, so NULL counts as not kernel.
     */
    @Override
    public IMetaObject getClass(String classId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select name, parent_id, coalesce(kernel, '0') from classes where id = ?");
            sql.setString(1, classId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                String fullName = sql.getString(1);
                String parentId = sql.getString(2);
                // Only the exact value "1" marks a kernel class; "0", the coalesced NULL or any
                // other value gives false.
                boolean isKernel = "1".equals(sql.getString(3));
                return new MetaObjectImpl(classId, fullName, parentId, isKernel);
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            // Only the code-100 exception is read as "not found"; every other database failure is
            // passed on to the caller.
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Searches the given class first, then each ancestor in turn, and returns the first method
     * with this short name, or null.
     */
    @Override
    public IMetaObject getMethod(String classId, String shortname) throws SecadminException {
        // A failure at one level is logged and treated as "not found", so the search goes on to
        // the parent class instead of aborting.
        UnaryOperator<IMetaObject> getObject = o -> {
            try {
                return getMethodInClass(o.getClassId(), shortname);
            } catch (SecadminException e) {
                logger.error(e.getMessage());
                return null;
            }
        };
        return getObjectInHierarchy(classId, shortname, getObject);
    }

    /**
     * The constructor arguments follow the order id, class id, short name, name, flags, the same
     * order used by getMethodInClass.
     */
    @Override
    public IMetaObject getMethodById(String id) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select Class_Id, Short_Name, Name, Flags from Methods where ID = ?");
            sql.setString(1, id);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return new MetaObjectImpl(id, sql.getString(1), sql.getString(2), sql.getString(3), sql.getString(4));
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The checks short-circuit left to right, so later queries run only when earlier ones pass; an
     * empty or null id returns false without touching the database.
     */
    @Override
    public boolean isCheckMethodValid(String checkMethodId) throws SecadminException {
        return !Strings.isNullOrEmpty(checkMethodId) && isSimpleMethod(checkMethodId) &&
                isFirstThreeParametersAreStrings(checkMethodId) &&
                !isParametersFromFourthPositionHaveNonDefaultValues(checkMethodId);
    }

    /**
     * Looks criteria up by short name alone, not by class, and returns null when none exist.
     */
    @Override
    public IMetaObject getCriteria(String shortname) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select Id, Class_id, Name, Flags from Criteria where Short_Name = ?");
            sql.setString(1, shortname);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                // The row's own id is column 1 here, while the short name comes from the argument
                // rather than from the result set.
                return new MetaObjectImpl(sql.getString(1), sql.getString(2), shortname, sql.getString(3), sql.getString(4));
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same shape as getMethodById, reading class, short name, name and flags for the given
     * criteria id; null when the id is unknown.
     */
    @Override
    public IMetaObject getCriteriaById(String id) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select Class_Id, Short_Name, Name, Flags from Criteria where ID = ?");
            sql.setString(1, id);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return new MetaObjectImpl(id, sql.getString(1), sql.getString(2), sql.getString(3), sql.getString(4));
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same hierarchy walk as getMethod, but over transitions; per-level failures are logged and
     * skipped.
     */
    @Override
    public IMetaObject getTransition(String classId, String shortname) throws SecadminException {
        UnaryOperator<IMetaObject> getObject = o -> {
            try {
                return getTransitionInClass(o.getClassId(), shortname);
            } catch (SecadminException e) {
                logger.error(e.getMessage());
                return null;
            }
        };
        return getObjectInHierarchy(classId, shortname, getObject);
    }

    /**
     * True when the class or any of its ancestors has an undeleted column with this qualifier.
     */
    @Override
    public boolean isQualExists(String classId, String qual) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            // The joins keep only columns whose owning class also has a class_tables row; ordering
            // by distance and fetching one row picks the nearest ancestor, so at most one row
            // comes back.
            sql.prepare("select 1 from class_tables ct, class_tab_columns ctc, class_relations cr\r\n" +
                    "         where ct.class_id = ctc.class_id\r\n" +
                    "           and ctc.class_id= cr.parent_id\r\n" +
                    "           and ctc.qual = ?\r\n" +
                    "           and ctc.deleted = '0'\r\n" +
                    "           and cr.child_id = ?\r\n" +
                    "         order by cr.distance\r\n" +
                    "         FETCH FIRST ROW ONLY");
            sql.setString(1, qual);
            sql.setString(2, classId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return true;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Finds the qualifier of the undeleted column with this column name on the class or its
     * nearest ancestor that defines it; null when no class in the chain has it.
     */
    @Override
    public String getColumn(String classId, String attributeId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            // Ordered by relation distance, so a column redefined closer to the class wins; for
            // example, definitions at distance 0 and 2 yield the distance-0 qualifier.
            sql.prepare("select ctc.qual\r\n" +
                    "          from class_tables ct, class_tab_columns ctc, class_relations cr\r\n" +
                    "         where ct.class_id = ctc.class_id\r\n" +
                    "           and ctc.class_id= cr.parent_id\r\n" +
                    "           and ctc.column_name = ?\r\n" +
                    "           and ctc.deleted = '0'\r\n" +
                    "           and cr.child_id = ?\r\n" +
                    "         order by cr.distance\r\n" +
                    "         FETCH FIRST ROW ONLY");
            sql.setString(1, attributeId);
            sql.setString(2, classId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return sql.getString(1);
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    // Walks up the class hierarchy until the object is found or the root class is reached
    private IMetaObject getObjectInHierarchy(String classId, String shortname, UnaryOperator<IMetaObject> getter) throws SecadminException {
        // A null starting class ends the walk at once with null; each next step reloads the parent
        // by id.
        IMetaObject objectClass = getClass(classId);
        while (objectClass != null) {
            // The current class's short name is passed in the class-id slot of a probe object, and
            // the getter reads it back through getClassId; the other probe fields stay null.
            IMetaObject object = getter.apply(new MetaObjectImpl(null, objectClass.getShortname(), shortname, null, null));
            // The walk stops on the first hit, or at a class with no parent id, returning whatever
            // the getter gave at that level, which may be null.
            if (object != null || Strings.isNullOrEmpty(objectClass.getParentId())) {
                return object;
            }
            objectClass = getClass(objectClass.getParentId());
        }
        return null;
    }

    /**
     * Looks a transition up on exactly one class, with no inheritance; the hierarchy walk is done
     * by getObjectInHierarchy.
     */
    private IMetaObject getTransitionInClass(String classId, String shortname) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select Id, Name from Transitions where Class_Id = ? and Short_Name = ?");
            sql.setString(1, classId);
            sql.setString(2, shortname);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                // Transitions carry no flags, so the last constructor argument is null.
                return new MetaObjectImpl(sql.getString(1), classId, shortname, sql.getString(2), null);
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Looks a method up on exactly one class, by class id and short name; returns null when that
     * class does not declare it.
     */
    private IMetaObject getMethodInClass(String classId, String shortname) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select id, name, flags from methods where class_id = ? and short_name = ?");
            sql.setString(1, classId);
            sql.setString(2, shortname);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                String id = sql.getString(1);
                String fullName = sql.getString(2);
                String type = sql.getString(3);
                return new MetaObjectImpl(id, classId, shortname, fullName, type);
            } finally {
                sql.close();
            }

        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns class id, short name and name of the transition, with null flags; null when the id
     * is unknown.
     */
    @Override
    public IMetaObject getTransitionById(String id) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("select Class_Id, Short_Name, Name from Transitions where ID = ?");
            sql.setString(1, id);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return new MetaObjectImpl(id, sql.getString(1), sql.getString(2), sql.getString(3), null);
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the class's own table mapping only, with no ancestor lookup; null when the class or
     * its table row is missing.
     */
    @Override
    public MetaClassTable getClassTable(String classId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare("SELECT ct.Table_Name, ct.Param_Group, c.key_attr\r\n" +
                    "      FROM Classes c, Class_Tables ct\r\n" +
                    "     WHERE ct.Class_Id=c.Id and c.Id=?");
            sql.setString(1, classId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                MetaClassTable metaClassTable = new MetaClassTable();
                metaClassTable.setTableName(sql.getString(1));
                metaClassTable.setParamGroup(sql.getString(2));
                // The class's key attribute column is stored as the old-id source of the table
                // description.
                metaClassTable.setOldIdSource(sql.getString(3));
                return metaClassTable;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Collects all undeleted columns of the class and its ancestors, keyed by upper-cased column
     * name, so each name appears once in the result.
     */
    @Override
    public Collection<MetaClassTableColumn> getClassTableColumns(String classId) throws SecadminException {
        Map<String, MetaClassTableColumn> columns = new HashMap<>();
        try {
            SqlCursor sql = new SqlCursor(connection);
            // Ordered by distance descending, so the nearest class's rows arrive last and
            // overwrite inherited rows with the same name in the map.
            sql.prepare("SELECT CT.Class_Id, CT.Table_Name, CTC.Column_Name,\r\n" +
                    "               CTC.SELF_CLASS_ID, CTC.BASE_CLASS_ID, CTC.TARGET_CLASS_ID, CTC.Qual, CTC.Flags\r\n" +
                    "          FROM Class_Tables CT, Class_Tab_Columns CTC, Class_Relations CR\r\n" +
                    "         WHERE CTC.Class_Id = CR.Parent_Id AND CR.Child_Id = ?\r\n" +
                    "           AND CTC.Deleted = '0' AND CT.Class_Id = CTC.Class_Id\r\n" +
                    "         ORDER BY CR.Distance DESC");
            sql.setString(1, classId);
            sql.open(true);
            try {
            while (sql.fetch()) {
                MetaClassTableColumn column = new MetaClassTableColumn();
                column.setClassId(sql.getString(1));
                column.setTableName(sql.getString(2));
                // Upper-casing makes "Name" and "NAME" one key, so differently cased names from
                // different levels collapse into one entry.
                String columnName = sql.getString(3).toUpperCase();
                column.setColumnName(columnName);
                column.setSelfClassId(sql.getString(4));
                column.setBaseClassId(sql.getString(5));
                column.setTargetClassId(sql.getString(6));
                column.setQual(sql.getString(7));
                column.setFlags(sql.getString(8));

                // A later row with the same name replaces the earlier one; for example, NAME from
                // a grandparent at distance 2 is replaced by NAME from the class itself at
                // distance 0.
                columns.put(columnName, column);
            }
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
        // Values of a HashMap, so the columns come back in no defined order.
        return columns.values();
    }

    /**
     * Picks one criteria owned by the given class with flag 'Z' and def '2' or '3', taking the
     * smallest relation distance first, then loads its columns; null when none matches.
     */
    @Override
    public MetaCriteria findCriteriaForAccess(String classId) throws SecadminException {
        String SQL =
                "SELECT c.id, c.short_name, c.HIERARCHY_ATTR\n" +
                " FROM criteria c \n" +
                " \tJOIN class_relations cr ON c.class_id = cr.parent_id\n" +
                " WHERE \n" +
                " \t(cr.distance = 0 OR c.propagate = '1') \n" +
                " \tAND c.class_id = ?\n" +
                " \tAND c.flags = 'Z'\n" +
                " \tAND c.def IN ('2', '3')\n" +
                " ORDER BY\n" +
                " \tcr.distance\n" +
                " FETCH FIRST 1 ROW ONLY";

        // Preparing and opening happen outside the try, so errors there are never mapped to null;
        // only fetch and column loading are covered by the code-100 handling.
        SqlCursor sql = new SqlCursor(connection);
        sql.prepare(SQL);
        sql.setString(1, classId);
        sql.open(true);
        try {
            sql.fetchExactlyOne();
            MetaCriteria criteria = new MetaCriteria();
            criteria.setClassId(classId);
            criteria.setId(sql.getString(1));
            criteria.setShortName(sql.getString(2));
            criteria.setHierarchyAttr(sql.getString(3));
            // Column loading uses the same connection and a second cursor while this one is still
            // open.
            fillColumns(criteria);
            return criteria;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return null;
            } else {
                throw e;
            }
        } finally {
            sql.close();
        }
    }

    /**
     * showColumns is bound as the FETCH FIRST row count; with 5, at most five rows are returned.
     */
    @Override
    public Collection<MetaCriteriaColumn> getCriteriaColumnsForAccess(String criteriaId, Integer showColumns) throws SecadminException {
        // At most showColumns visible, non-reference columns with a positive position are
        // returned, in position order.
        String SQL =
                "SELECT cc.position, cc.NAME \n" +
                " FROM\n" +
                "\t\tVW_CRITERIA_COLUMNS cc\n" +
                " WHERE\n" +
                "\t\tcc.criteria_id = ?\n" +
                " \tAND cc.position > 0\n" +
                " \tAND coalesce(cc.unvisible, '0') = '0'\n" +
                " \tAND cc.base <> 'REFERENCE'\n" +
                " ORDER BY cc.position\n" +
                " FETCH FIRST ? ROW ONLY";

        SqlCursor sql = new SqlCursor(connection);
        sql.prepare(SQL);
        sql.setString(1, criteriaId);
        // The second placeholder is the row limit, bound as an integer after the criteria id.
        sql.setInteger(2, showColumns);
        sql.open(true);
        Collection<MetaCriteriaColumn> result = new ArrayList<>();
        try {
            while (sql.fetch()) {
                MetaCriteriaColumn column = new MetaCriteriaColumn();
                column.setPosition(sql.getInteger(1));
                column.setName(sql.getString(2));
                result.add(column);
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        } finally {
            sql.close();
        }
    }

    /**
     * Lists classes that have instances (a NULL has_instances counts as '0') and at least one
     * criteria with def '2' or '3'; DISTINCT removes repeats caused by several such criteria.
     */
    @Override
    public Collection<MetaClass> findAccessClasses() throws SecadminException {
        Collection<MetaClass> result = new ArrayList<>();
        try {
                // Only id and name are read; the result is empty, not null, when nothing matches.
                String SQL = "SELECT distinct cls.id, cls.name \n" +
                        "FROM classes cls\n" +
                        "JOIN criteria c ON c.class_id = cls.ID AND c.def IN ('2', '3')\n" +
                        "WHERE coalesce(cls.has_instances, '0')= '1'";
                SqlCursor sql = new SqlCursor(connection);
                sql.prepare(SQL);
                sql.open(true);
                try {
                while (sql.fetch()) {
                    MetaClass cls = new MetaClass();
                    cls.setId(sql.getString(1));
                    cls.setName(sql.getString(2));
                    result.add(cls);
                }
            } finally {
                sql.close();
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the classes owning a 'Z' criteria that controls access through a column targeting
     * classId, together with all their descendant classes from class_relations.
     */
    @Override
    public Collection<MetaClass> getClassesControlAccessByCurrentAttribute(String classId) throws SecadminException {
        Collection<MetaClass> result = new ArrayList<>();
        try {
            // The LIKE pattern is built from the column qualifier: qual "a.b" gives
            // "%[a].[b]%access_ref%", so a column counts when its bracketed path is followed by
            // access_ref in ref_rights, or when access_check is '1' or '3'.
            String SQL = "SELECT DISTINCT child_id class_id FROM class_relations WHERE PARENT_ID IN (SELECT DISTINCT class_id FROM Criteria C, VW_Criteria_Columns CC WHERE C.id = CC.criteria_id AND C.flags = 'Z' AND CC.target_class_id = ? AND (( CC.access_check IN ('1','3')) OR C.ref_rights LIKE  '%[' || replace(CC.qual, '.', '].[') || ']%access_ref%'))";
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare(SQL);
            sql.setString(1, classId);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    MetaClass cls = new MetaClass();
                    cls.setId(sql.getString(1));
                    result.add(cls);
                }
            } finally {
                sql.close();
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    /**
     * Same criteria test as getClassesControlAccessByCurrentAttribute, but returns only the owning
     * classes, without their descendants.
     */
    @Override
    public Collection<MetaClass> getClassesHavingViewWithAccessByCurrentAttribute(String classId) throws SecadminException {
        Collection<MetaClass> result = new ArrayList<>();
        try {
            // Only class ids are filled in; the names on the returned MetaClass objects stay
            // unset.
            String SQL = "SELECT DISTINCT class_id FROM Criteria C, VW_Criteria_Columns CC WHERE C.id = CC.criteria_id AND C.flags = 'Z' AND CC.target_class_id = ? AND (( CC.access_check IN ('1','3')) OR C.ref_rights LIKE '%[' || replace(CC.qual, '.', '].[') || ']%access_ref%')";
            SqlCursor sql = new SqlCursor(connection);
            sql.prepare(SQL);
            sql.setString(1, classId);
            sql.open(true);
            try {
                while (sql.fetch()) {
                    MetaClass cls = new MetaClass();
                    cls.setId(sql.getString(1));
                    result.add(cls);
                }
            } finally {
                sql.close();
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    /**
     * Builds one query over a union of four kinds of object, tagged by type: 0 classes, 1
     * criteria, 2 methods, 3 transitions. Columns come in a fixed order: obj_id, classname,
     * fullclassname, parentname, shortname, fullname, entity_id, agregate, base_class_id,
     * autonomous, type, user_driven, accessibility, flags. getObjects reads a.* by these
     * positions, so reordering breaks it. Criteria appear on descendants only when propagate is
     * '1'. Methods are repeated for every child class, transitions only on their own class, and
     * where, order and the outer suffix are pasted in as given.
     */
    public String getObjectsQuery(String fields, String whereClause, String orderClause, String limitClause) {
        return "select " + fields + " from (\r\n" +
                "    select a.*\r\n" +
                "    from (\r\n" +
                "        select\r\n" +
                "            c.id as obj_id,\r\n" +
                "            c.id as classname,\r\n" +
                "\t\t\t c.name as fullclassname,\r\n" +
                "\t\t\t c.parent_id as parentname,\r\n" +
                "            c.id as shortname,\r\n" +
                "            c.name as fullname,\r\n" +
                "            c.entity_id as entity_id,\r\n" +
                "            c.agregate as agregate,\r\n" +
                "            c.base_class_id as base_class_id,\r\n" +
                "            c.autonomous as autonomous,\r\n" +
                "            0 as type,\r\n" +
                "            1 as user_driven,\r\n" +
                "            0 as accessibility,\r\n" +
                "            null as flags\r\n" +
                "        from classes c\r\n" +
                "        union all\r\n" +
                "        select\r\n" +
                "            c.id as obj_id,\r\n" +
                "            cr.child_id as classname,\r\n" +
                "\t\t\t c2.name as fullclassname,\r\n" +
                "\t\t\t cr.parent_id as parentname,\r\n" +
                "            c.short_name AS shortname,\r\n" +
                "            c.name as fullname,\r\n" +
                "            null as entity_id,\r\n" +
                "            null as agregate,\r\n" +
                "            null as base_class_id,\r\n" +
                "            null as autonomous,\r\n" +
                "            1 as type,\r\n" +
                "            1 as user_driven,\r\n" +
                "            0 as accessibility,\r\n" +
                "            null as flags\r\n" +
                "        from criteria c\r\n" +
                "\t\t join class_relations cr ON c.class_id = cr.parent_id and (cr.distance=0 OR c.propagate='1')\r\n" +
                "        join classes c2 on c2.id = cr.child_id\r\n" +
                "        where c.src_id is null \r\n" +
                "        union all\r\n" +
                "        select\r\n" +
                "            m.id as obj_id,\r\n" +
                "            cr.child_id as classname,\r\n" +
                "\t\t\t c.name as fullclassname,\r\n" +
                "\t\t\t cr.parent_id as parentname,\r\n" +
                "            m.short_name AS shortname,\r\n" +
                "            m.name as fullname,\r\n" +
                "            null as entity_id,\r\n" +
                "            null as agregate,\r\n" +
                "            null as base_class_id,\r\n" +
                "            null as autonomous,\r\n" +
                "            2 as type,\r\n" +
                "            m.user_driven as user_driven,\r\n" +
                "            m.accessibility as accessibility,\r\n" +
                "            m.flags as flags\r\n" +
                "        from methods m\r\n" +
                "\t\t join class_relations cr on cr.parent_id = m.class_id\r\n" +
                "        join classes c on c.id = cr.child_id\r\n" +
                "        where m.src_id is null and m.flags NOT IN ('A', 'Z')\r\n" +
                "        union all\r\n" +
                "        select\r\n" +
                "            c.id as obj_id,\r\n" +
                "            c2.id as classname,\r\n" +
                "\t\t\t c2.name as fullclassname,\r\n" +
                "\t\t\t null as parentname,\r\n" +
                "            c.short_name AS shortname,\r\n" +
                "            c.name as fullname,\r\n" +
                "            null as entity_id,\r\n" +
                "            null as agregate,\r\n" +
                "            null as base_class_id,\r\n" +
                "            null as autonomous,\r\n" +
                "            3 as type,\r\n" +
                "            1 as user_driven,\r\n" +
                "            0 as accessibility,\r\n" +
                "            null as flags\r\n" +
                "        from transitions c\r\n" +
                "        join classes c2 on c2.id = c.class_id\r\n" +
                "    ) a\r\n" +
                whereClause + "\r\n" +
                orderClause + "\r\n" +
                ") a" + limitClause;
    }

    /**
     * Validates sort column and order, counts matching rows, then fetches one page; each returned
     * object carries the total row count for the caller's pagination.
     */
    @Override
    public Collection<IMetaObject> getObjects(ObjectSearchParams searchParams, ObjectTypeFilter objectTypeFilter,
                                              ObjectPaginationParams paginationParams) throws SecadminException {
        // A null sortBy fails here just like an unknown one, with the wrong-field message.
        boolean haveSortColumn = paginationParams.getSortBy() != null &&
                SORT_METAOBJECTS_COLUMN.containsKey(paginationParams.getSortBy().toLowerCase(Locale.ROOT));
        boolean haveClassNameFilter = !Strings.isNullOrEmpty(searchParams.getClassName());
        if (!haveSortColumn)
            throw new SecadminException(
                    String.format(Messages.Secadmin_WrongField, paginationParams.getSortBy()));
        boolean validOrderType = paginationParams.getOrderType() != null
                && ORDER_TYPE_COLUMNS.contains(paginationParams.getOrderType().toLowerCase(Locale.ROOT));
        if (!validOrderType) {
            throw new SecadminException(String.format(
                    Messages.Secadmin_WrongOrderSort, paginationParams.getOrderType()));
        }

        // Returns before any clause is built, so no SQL runs when the filter selects nothing.
        if (objectTypeFilter.isEmpty())
            return Collections.emptyList();

        // Builds the type list from the enabled kinds; for example, classes and methods enabled
        // gives "where a.type in (0,2)".
        String whereClause = "where a.type in " + Stream.of(
                        objectTypeFilter.isClasses() ? "0" : null,
                        objectTypeFilter.isShowCriterions() ? "1" : null,
                        objectTypeFilter.isShowMethods() ? "2" : null,
                        objectTypeFilter.isShowTransitions() ? "3" : null
                ).filter(Objects::nonNull)
                .collect(Collectors.joining(",", "(", ")"));
        // Without hidden methods only rows with user_driven 1 remain; only methods can have
        // another value, since every other row sets it to 1.
        if (!objectTypeFilter.isShowHiddenMethods()) {
            whereClause += " and a.user_driven = '1'";
        }

        // One placeholder per search field is assumed here, since the binding loops below bind one
        // search pattern for each field, in order.
        whereClause += " and (" + FilterClauseBuilder.getFilterClause(searchParams.getSearchFields(), "?") + ")";
        if (haveClassNameFilter) whereClause += " and a.classname = ?";

        // The column name comes from the whitelist, while the order type is inserted as given,
        // already checked against asc and desc.
        String orderClause = String.format("order by lower(%s) %s", SORT_METAOBJECTS_COLUMN.get(
                paginationParams.getSortBy().toLowerCase(Locale.ROOT)), paginationParams.getOrderType());

        Collection<IMetaObject> result = new ArrayList<>();
        try {
            // Placeholders are bound strictly in order: each search pattern, then the class name
            // if filtered; for example, two fields and a class name use indexes 1 to 3.
            int statementIndex = 1;
            int totalRows = 0;
            SqlCursor sqlCount = new SqlCursor(connection);
            // The count query reuses the same clauses without a limit, so it must be bound with
            // the same values in the same order as the page query.
            String queryCount = getObjectsQuery("count(a.*)", whereClause, orderClause, "");
            sqlCount.prepare(queryCount);
            // The loop variable is unused; each field gets the same pattern, the search text
            // lower-cased and wrapped in percent signs, so "Abc" becomes "%abc%".
            for (String field : searchParams.getSearchFields()) {
                sqlCount.setString(statementIndex++, "%" + searchParams.getSearchText().toLowerCase(Locale.ROOT) + "%");
            }
            if (haveClassNameFilter) {
                sqlCount.setString(statementIndex++, searchParams.getClassName());
            }
            sqlCount.open(true);
            try {

                while (sqlCount.fetch()) totalRows = sqlCount.getInteger(1);
            }
            finally {
                sqlCount.close();
            }

            statementIndex = 1;
            SqlCursor sql = new SqlCursor(connection);
            // Same as the count query plus limit and offset placeholders, which are bound last,
            // after the filter values.
            String query = getObjectsQuery("a.*", whereClause, orderClause, " limit ? offset ?");

            sql.prepare(query);

            for (String field : searchParams.getSearchFields()) {
                sql.setString(statementIndex++, "%" + searchParams.getSearchText().toLowerCase(Locale.ROOT) + "%");
            }
            if (haveClassNameFilter) {
                sql.setString(statementIndex++, searchParams.getClassName());
            }

            // Page size becomes the LIMIT; pages are numbered from 1.
            sql.setInteger(statementIndex++, paginationParams.getSize());
            // The offset skips the earlier pages: page 3 with size 20 gives (3 - 1) * 20 = 40.
            sql.setInteger(statementIndex++, (paginationParams.getPage() - 1) * paginationParams.getSize());

            sql.open(true);
            try {
                while (sql.fetch()) {
                    // Indexes follow the fixed column order of getObjectsQuery: 2 is classname and
                    // 4 is parentname.
                    String classId = sql.getString(2);
                    String parentId = sql.getString(4);
                    // When the row's class and parent ids match (nulls count as empty), the parent
                    // is dropped to null, so only objects reached through another class keep a
                    // parent id.
                    parentId = (Strings.nullToEmpty(classId).equals(Strings.nullToEmpty(parentId)) ? null : parentId);

                    // Columns 12 and 13 are user_driven and accessibility; only the value 1 counts
                    // as user-driven.
                    boolean userDriven = sql.getInteger(12) == 1;
                    int accessibility = sql.getInteger(13);
                    String flags = sql.getString(14);
                    result.add(new MetaObjectImpl(
                            sql.getString(1),
                            classId,
                            sql.getString(3),
                            sql.getString(5),
                            sql.getString(6),
                            sql.getString(7),
                            sql.getString(8),
                            sql.getString(9),
                            sql.getString(10),
                            sql.getString(11),
                            parentId,
                            false,
                            0,
                            totalRows,
                            accessibility,
                            userDriven,
                            flags));
                }
            } finally {
                sql.close();
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the distinct class names of objects matching the type filter and search text, sorted
     * ascending; it applies neither the class-name filter nor pagination.
     */
    @Override
    public Collection<String> getObjectsClasses(ObjectSearchParams searchParams, ObjectTypeFilter objectTypeFilter)
            throws SecadminException {
        if (objectTypeFilter.isEmpty())
            return Collections.emptyList();

        // The type list and hidden-method rule are built exactly as in getObjects, so both methods
        // select the same kinds of object.
        String whereClause = "where  a.type in " + Stream.of(
                        objectTypeFilter.isClasses() ? "0" : null,
                        objectTypeFilter.isShowCriterions() ? "1" : null,
                        objectTypeFilter.isShowMethods() ? "2" : null,
                        objectTypeFilter.isShowTransitions() ? "3" : null
                ).filter(Objects::nonNull)
                .collect(Collectors.joining(",", "(", ")"));
        if (!objectTypeFilter.isShowHiddenMethods()) {
            whereClause += " and a.user_driven = '1'";
        }
        whereClause += " and (" + FilterClauseBuilder.getFilterClause(searchParams.getSearchFields(), "?") + ")";

        Collection<String> result = new ArrayList<>();
        try {
            int statementIndex = 1;
            SqlCursor sql = new SqlCursor(connection);
            // No inner order is passed, and the sorting is appended after the outer alias in the
            // suffix slot, so it orders the distinct class names.
            String query = getObjectsQuery("distinct classname", whereClause, "", " order by classname asc");

            sql.prepare(query);

            // Only search patterns are bound, one per search field, matching the placeholders of
            // the filter clause.
            for (String field : searchParams.getSearchFields()) {
                sql.setString(statementIndex++, "%" + searchParams.getSearchText().toLowerCase(Locale.ROOT) + "%");
            }

            sql.open(true);
            try {
                while (sql.fetch()) {
                    result.add(sql.getString(1));
                }
            } finally {
                sql.close();
            }
            return result;
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            } else {
                throw e;
            }
        }
    }

    /**
     * True only when the method's flags contain 'M' and its result class has base class STRING.
     */
    private boolean isSimpleMethod(String checkMethodId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            // The join on the result class means a method without a result class, or whose result
            // class row is missing, yields no row and so false.
            sql.prepare("select 1 from METHODS m, CLASSES c where m.id = ? and c.id = m.result_class_id " +
                    "and m.flags like '%M%' and m.result_class_id is not null and c.base_class_id = 'STRING'");
            sql.setString(1, checkMethodId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return true;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Counts the method's parameters below position 4 with direction 'I' or 'D' whose class has
     * base class STRING; three or more pass.
     */
    public boolean isFirstThreeParametersAreStrings(String checkMethodId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            // A count always returns one row, so an unknown method id gives 0 and false rather
            // than the not-found exception.
            sql.prepare("select count(1) from METHOD_PARAMETERS p, CLASSES c where p.method_id = ? and c.id = p.class_id " +
                    "and p.direction in ('I','D') and p.position < 4 and c.base_class_id = 'STRING'");
            sql.setString(1, checkMethodId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                // For example, STRING parameters at positions 1 and 2 plus a number at position 3
                // count as 2, which fails.
                return sql.getInteger(1) >= 3;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * True when any parameter after position 3 has a direction other than 'D'; one such row is
     * enough, so the query stops at the first.
     */
    private boolean isParametersFromFourthPositionHaveNonDefaultValues(String checkMethodId) throws SecadminException {
        try {
            SqlCursor sql = new SqlCursor(connection);
            // Only existence matters: a row makes the method true, and none gives false through
            // the code-100 handling.
            sql.prepare("select 1 from METHOD_PARAMETERS m where m.method_id = ? and m.direction != 'D' and m.position > 3 fetch first 1 rows only");
            sql.setString(1, checkMethodId);
            sql.open(true);
            try {
                sql.fetchExactlyOne();
                return true;
            } finally {
                sql.close();
            }
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return false;
            } else {
                throw e;
            }
        }
    }

    /**
     * Loads all columns of the criteria into it, in no stated order; this runs while the caller's
     * cursor is still open on the same connection.
     */
    private void fillColumns(MetaCriteria criteria) throws SecadminException {
        String SQL =
                "SELECT cc.ALIAS, cc.NAME, cc.DATA_SOURCE, cc.BASE_CLASS_ID\n" +
                " FROM criteria_columns cc \n" +
                " WHERE cc.criteria_id = ?";
        SqlCursor sql = new SqlCursor(connection);
        sql.prepare(SQL);
        sql.setString(1, criteria.getId());
        sql.open(true);
        Collection<MetaCriteriaColumn> columns = new ArrayList<>();
        try {
            while (sql.fetch()) {
                MetaCriteriaColumn column = new MetaCriteriaColumn();
                column.setAlias(sql.getString(1));
                column.setName(sql.getString(2));
                column.setDataSource(sql.getString(3));
                column.setBaseClassId(sql.getString(4));
                columns.add(column);
            }
            // Set only after all rows are read, so a failure mid-fetch leaves the criteria's
            // columns untouched.
            criteria.setColumns(columns);
        } catch (SecadminException e) {
            // A code-100 exception is swallowed, leaving the criteria without columns set; any
            // other failure propagates to findCriteriaForAccess.
            if (!e.equalsTo(100)) {
                throw e;
            }
        } finally {
            sql.close();
        }
    }

}
