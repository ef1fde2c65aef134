/*
 * Reads the platform's metamodel (classes, tables, attributes, columns, methods, views, controls,
 * print settings and host sources) through the DAO that MetaModelDAO.get() returns on each call.
 * Most lookups run HQL, named or native SQL queries and cast the first or only row. Lookups by
 * inherited data join MetaClassRelation, keyed by parent and child class, so a class also sees
 * what its parent classes own. Ordering by the relation's distance makes nearer classes win. The
 * class keeps no state of its own; caching is set per query.
 */
package ru.fentetec.platform.core1.dao;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.Col2Obj;
import ru.fentetec.platform.core.container.orm.CollectionMetaClass;
import ru.fentetec.platform.core.container.orm.InstanceMetaClass;
import ru.fentetec.platform.core.container.orm.InstanceWithStringIdMetaClass;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.HostSourceType;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaEdocClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core1.orm.Core1MetaClass;
import ru.fentetec.platform.core1.orm.Core1MetaMethod;
import ru.fentetec.platform.core1.orm.Core1MetaView;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class MetamodelDataAccessImpl extends AbstractMetamodelDataAccess {

    /**
     * Parameter name shared by the named queries for reference columns, editable columns and
     * collection parents; each of them binds the class under this name.
     */
    private static final String REFERENCE_CLASS = "REFERENCE_CLASS";
    /**
     * Parameter name bound in getAllClassColumns; both query variants there use :CLASS_ID.
     */
    private static final String CLASS_ID = "CLASS_ID";

    @Override
    public MetaClass getClassById(String classId) {
        // A null id gives null before any query runs, so upper-casing never meets null.
        if (classId == null) {
            return null;
        }
        // Class ids are looked up upper-cased, so "abc" and "ABC" find the same class.
        return DAOUtils.getById(MetaModelDAO.get(), Core1MetaClass.class, classId.toUpperCase(), LockMode.NONE);
    }

    @Override
    public MetaClassTable getTableById(String classId) {
        if (classId == null) {
            return null;
        }
        return DAOUtils.getById(MetaModelDAO.get(), MetaClassTable.class, classId.toUpperCase(), LockMode.NONE);
    }

    @Override
    public MetaClassAttribute getAttributeById(String id, String classId) {

        // The join keeps attributes whose owner is any parent class listed for classId in
        // MetaClassRelation, so inherited attributes are found too. setMaxResults(1) lets
        // uniqueResult return the first match.
        return (MetaClassAttribute) MetaModelDAO.get()
                .createQuery("select ca from "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute ca, "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation cr where "
                        + "ca.attributeId = :ATTR_ID and "
                        + "ca.ownerClass = cr.parentClass and "
                        + "cr.childClass = :CLS_ID").setString("CLS_ID", classId).setString("ATTR_ID", id).setMaxResults(1)
                .uniqueResult();
    }

    @Override
    public MetaClassAttribute getAttributeByPosition(int position, String classId) {
        // Same parent-relation join as getAttributeById, but matched by position; the int is bound
        // as a long.
        return (MetaClassAttribute) MetaModelDAO.get()
                .createQuery("select ca from "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute ca, "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation cr where "
                        + "ca.position = :ATTR_POS and "
                        + "ca.ownerClass = cr.parentClass and "
                        + "cr.childClass = :CLS_ID").setString("CLS_ID", classId).setLong("ATTR_POS", position).setMaxResults(1)
                .uniqueResult();
    }

    @Override
    public MetaClassTable getClassTableById(String id) {

        // Finds a table owned by any class related as a parent of the given class; only the first
        // row is returned.
        return (MetaClassTable) MetaModelDAO.get()
                .createQuery("select c1 from "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable c1, "
                        + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation r1 where "
                        + "c1.ownerClassId = r1.parentClass and "
                        + "r1.childClass = :CLS_ID").setString("CLS_ID", id).setMaxResults(1).uniqueResult();
    }

    @Override
    public MetaClassTable getIdByClassTable(String tableName) {

        // Reverse lookup from a physical table name to its metadata. The result is cacheable and
        // limited to one row.
        return (MetaClassTable) MetaModelDAO.get().createQuery("select c1 from "
                + "ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable c1 where "
                + "c1.tableName = :TBL_NAME").setCacheable(true).setString("TBL_NAME", tableName).setMaxResults(1).uniqueResult();
    }

    @Override
    public MetaMethod getMethodById(String id) {
        return DAOUtils.getById(MetaModelDAO.get(), Core1MetaMethod.class, id, LockMode.NONE);
    }

    @Override
    public MetaMethod getMethodByShortName(String shortName, String classId) {

        // The named query is defined outside this class; it is bound by class id and short name,
        // and only its first row is returned.
        Query query = MetaModelDAO.get().getNamedQuery("CLASS_METHOD_SHORT_NAME");
        query.setCacheable(true);
        query.setString("CID", classId);
        query.setString("SHORT_NAME", shortName);
        return (MetaMethod) query.setMaxResults(1).uniqueResult();
    }

    @Override
    public MetaView getViewById(String viewId) {

        return DAOUtils.getById(MetaModelDAO.get(), Core1MetaView.class, viewId, LockMode.NONE);
    }

    @Override
    public MetaMethodControl getControlById(String controlId) {
        return DAOUtils.getById(MetaModelDAO.get(), MetaMethodControl.class, controlId, LockMode.NONE);
    }

    @Override
    public MetaEdocClass getEdocClass(String classId) {
        // A failed load that the handler matches as SQLGrammarException with error code 942 makes
        // this method return null. Any other failure is rethrown.
        try {
            return DAOUtils.getById(MetaModelDAO.get(), MetaEdocClass.class, classId, LockMode.NONE);
        } catch (RuntimeException e) {
            return HibernateExceptionHandleService.handle(e, HibernateException.SQLGrammarException, () -> {
                if (HibernateExceptionHandleService.INSTANCE.getSQLException(e).getErrorCode() == 942) {
                    // ошибка 942 означает, что таблица не найдена
                } else {
                    throw e;
                }
                return null;
            });
        }
    }

    @Override
    public List<MetaClassTabColumn> getAllClassColumns(String classId, String qual) {

        DAO dao = MetaModelDAO.get();
        Query query;
        // Without a qualifier every non-deleted column of the class and its parents is returned.
        // With one, only columns whose qual matches are returned. In both cases the order runs by
        // relation distance, nearest class first.
        if (qual == null) {
            query = dao.createQuery("select ctc from "
                    + "MetaClassTabColumn ctc, "
                    + "MetaClassRelation cr where "
                    + "ctc.ownerClass = cr.parentClass and "
                    + "ctc.deleted = '0' and "
                    + "cr.childClass.id = :CLASS_ID order by "
                    + "cr.distance");
        } else {
            query = dao.createQuery("select ctc from "
                    + "MetaClassTabColumn ctc, "
                    + "MetaClassRelation cr where "
                    + "ctc.ownerClass = cr.parentClass and "
                    + "ctc.qual = :QUAL and "
                    + "ctc.deleted = '0' and "
                    + "cr.childClass.id = :CLASS_ID order by "
                    + "cr.distance").setString("QUAL", qual);
        }

        // Bound after the branch because both query texts use the same class parameter.
        query.setString(CLASS_ID, classId);

        return query.list();
    }

    @Override
    public Collection<MetaClassTabColumn> getReferenceColumns(MetaClass referencedClass, MetaClass referenceOwnerClass) {
        DAO dao = MetaModelDAO.get();
        Query query;
        // A null owner class picks the named query without an owner filter; otherwise the owner is
        // bound as well.
        if (referenceOwnerClass == null) {
            query = dao.getNamedQuery("GET_CLASS_REFERENCE_COLUMNS");
        } else {
            query = dao.getNamedQuery("GET_CLASS_REFERENCE_COLUMNS_WITH_OWNER");
            query.setParameter("OWNER_CLASS", referenceOwnerClass);
        }
        query.setParameter(REFERENCE_CLASS, referencedClass);

        query.setCacheable(true);
        return query.list();
    }

    @Override
    public Collection<MetaGuideGroup> getGuideGroups() {
        // Collects each guide group used by a class with autonomous = "1" and entity "TYPE".
        // Distinct removes repeats when several classes share a group, and the list is sorted by
        // description.
        Query query = MetaModelDAO.get()
                .createQuery("select distinct gg from "
                        + "ru.fentetec.platform.core1.orm.Core1MetaClass c, "
                        + "ru.fentetec.platform.core1.orm.Core1MetaGuideGroup gg where "
                        + "gg.id = c.guideGroup.id and "
                        + "c.autonomous= :AU and c.entity.id= :ENT "
                        + "order by gg.description");
        query.setString("AU", "1");
        query.setString("ENT", "TYPE");
        // This result is not query-cached, so it is read from the database on every call.
        query.setCacheable(false);
        return query.list();
    }

    @Override
    public Collection<MetaClassTabColumn> getEditableColumns(MetaClass ownerClass, String qual) {

        Query query = MetaModelDAO.get().getNamedQuery("GET_CLASS_EDITABLE_COLUMNS");
        query.setParameter(REFERENCE_CLASS, ownerClass);
        query.setParameter("QUAL", qual);
        query.setCacheable(true);

        return query.list();
    }

    @Override
    public String getRawItemById(String rawId) {

        byte[] data = (byte[]) MetaModelDAO.get().createQuery("select data from MetaLRaw mlr where mlr.id = :ID")
                .setString("ID", rawId).setMaxResults(1).uniqueResult();
        // No row, or a null data column, gives null rather than an empty string.
        if (data == null) {
            return null;
        }
        // The bytes are decoded with the JVM's default charset.
        return new String(data);
    }

    @Override
    public Set<String> getChildrenClasses(String classId) {

        List<String> result = MetaModelDAO.get()
                .createQuery("select DISTINCT childClass.id from MetaClassRelation where parentClass.id = :CLS_ID")
                .setString("CLS_ID", classId).list();
        // The query is already DISTINCT; the HashSet gives set semantics. No children gives an
        // empty set.
        return new HashSet<>(result);
    }

    @Override
    public MetaView getViewByShortName(String shortName) {
        Query query = MetaModelDAO.get()
                .createQuery("FROM ru.fentetec.platform.core1.orm.Core1MetaView v WHERE v.shortName = :shortName");
        query.setString("shortName", shortName);
        query.setCacheable(true);
        return (MetaView) query.uniqueResult();
    }

    @Override
    public Collection<MetaMethodControl> getMethodAliases(MetaMethod metaMethod) {
        Query query = MetaModelDAO.get().getNamedQuery("GET_METHOD_ALIASES");
        query.setString("METHOD_ID", metaMethod.getId());
        return query.list();
    }

    @Override
    public Collection<MetaPrintMacro> getPrintMacros() {
        Query query = MetaModelDAO.get().createQuery("from ru.fentetec.platform.core1.orm.Core1MetaPrintMacro");
        query.setCacheable(true);
        return query.list();
    }

    @Override
    public Collection<MetaPrintDriver> getPrintDrivers() {
        Query query = MetaModelDAO.get().createQuery("from ru.fentetec.platform.core1.orm.Core1MetaPrintDriver");
        query.setCacheable(true);
        return query.list();
    }

    @Override
    public MetaClass getCollectionMetaClass(Long collectionId) {
        CollectionMetaClass cmc = DAOUtils.getById(MetaModelDAO.get(), CollectionMetaClass.class, collectionId);
        if (cmc == null) {
            return null;
        }
        return cmc.getCollectionMetaClass();
    }

    @Override
    public MetaClass getInstanceMetaClass(Long instanceId) {
        InstanceMetaClass imc = DAOUtils.getById(MetaModelDAO.get(), InstanceMetaClass.class, instanceId);
        if (imc == null) {
            return null;
        }
        return imc.getInstanceMetaClass();
    }

    @Override
    public MetaClass getInstanceWithStringIdMetaClass(String instanceId) {
        // Only the Oracle dialect is supported here; any other database throws NotImplemented
        // before the lookup.
        if (MetaModelDAO.get().getCurrentSession().getSQLDialect().getDatabase() != SQLDialect.Database.ORACLE) {
            throw new NotImplemented("ru.fentetec.platform.core1.dao.getInstanceWithStringIdMetaClass");
        }
        InstanceWithStringIdMetaClass imc = DAOUtils.getById(MetaModelDAO.get(), InstanceWithStringIdMetaClass.class, instanceId);
        if (imc == null) {
            return null;
        }
        return imc.getInstanceMetaClass();
    }

    @Override
    public Col2Obj getCol2Obj(Long collectionId) {

        return (Col2Obj) MetaModelDAO.get().createQuery("select col "
                + "from ru.fentetec.platform.core.container.orm.Col2Obj col where col.id = :ID").setLong("ID", collectionId).setCacheable(true)
                .setMaxResults(1).uniqueResult();
    }

    @Override
    public Collection<MetaClassRelation> getClassCollectionParent(MetaClass cls) {

        Query query = MetaModelDAO.get().getNamedQuery("GET_CLASS_COLLECTION_PARENT");

        query.setParameter(REFERENCE_CLASS, cls);
        query.setCacheable(true);

        return query.list();
    }

    @Override
    public Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass) {

        Query query = MetaModelDAO.get().getNamedQuery("STATE_HISTORY_ITEM_FOR_OBJECT");

        query.setString("OBJECT_ID", objectId);
        query.setString("CLASS_ID", objectClass.getId());

        return query.list();
    }

    @Override
    public Collection<MetaSource> getMethodSources(String methodId, String section) {
        Query query = MetaModelDAO.get().getNamedQuery("GET_METHOD_SOURCES");
        query.setString("METHOD_ID", methodId);
        query.setString("TYPE", section);
        return query.list();
    }

    @Override
    public MetaHostSource getHostSource(String classId, String methodId) {
        // Both sides are upper-cased, so the class id and method short name match without regard
        // to case. Both arguments must be non-null, since toUpperCase is called on them. Only
        // JAVA-type sources match.
        Query query = MetaModelDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource hs"
                + " WHERE upper(hs.method.ownerClass.id) = :classId AND upper(hs.method.shortName) = :methodId AND hs.type = :type");
        query.setString("classId", classId.toUpperCase());
        query.setString("methodId", methodId.toUpperCase());
        query.setString("type", HostSourceType.JAVA.getMappingValue());
        return (MetaHostSource) query.uniqueResult();
    }

    @Override
    public MetaHostSource getHostSource(String module) {
        // Matches on the exact module name, again limited to JAVA-type sources.
        Query query = MetaModelDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource hs"
                + " WHERE hs.module = :module AND hs.type = :type");
        query.setString("module", module);
        query.setString("type", HostSourceType.JAVA.getMappingValue());
        return (MetaHostSource) query.uniqueResult();
    }

    @Override
    public void lock(Object object) {
        MetaModelDAO.get().lock(object);
    }

    @Override
    public void refresh(MetaMethod method) {
        MetaModelDAO.get().refresh(method);
    }

    @Override
    public boolean sn2props(String childClassId, String methodShortName, StringBuilder classId, StringBuilder belongGroup,
            StringBuilder extId) {

        String sql;
        // A native SQL query resolves a method short name against the class and its parents.
        // Ordering by distance with one row kept picks the nearest class that defines it. For
        // example, if the class's row has a smaller distance than its parent's, the class's own
        // method wins.
        sql = "select /*+ INDEX (class_relations unq_cls_rel_chld_dist) */ \n"
                        + "class_id, belong_group, ext_id from methods, class_relations where short_name = :short_name and class_id = parent_id and child_id = :childClassId order by distance";
        Query query = null;
        query = MetaModelDAO.get().createSQLQuery(sql);
        query.setString("short_name", methodShortName);
        query.setString("childClassId", childClassId);

        Object[] result = (Object[]) query.setMaxResults(1).uniqueResult();

        // Results go out by appending to the caller's builders, which are not cleared first. Null
        // columns append "". Returns false, and leaves the builders untouched, when no method
        // matches.
        if (result != null && result.length > 0) {
            classId.append(Objects.toString(result[0], ""));
            belongGroup.append(Objects.toString(result[1], ""));
            extId.append(Objects.toString(result[2], ""));
            return true;
        }
        return false;
    }

    @Override
    public Collection<MetaClass> getGuidesByIds(Collection<String> ids) {
        // {c.*} and {c} are native-SQL alias placeholders that addEntity below fills in for
        // Core1MetaClass. A null ids leaves out the IN filter and returns all guide classes sorted
        // by name.
        String q = "select {c.*}";
        q += " FROM classes {c}";
        q += " WHERE c.autonomous = '1' AND c.entity_id = 'TYPE'";
        if (ids != null) {
            q += "  AND c.ID in (:CLASSES)";
        }
        q += " ORDER BY c.NAME";
        SQLQuery query = MetaModelDAO.get().createSQLQuery(q);
        if (ids != null) {
            query.setParameterList("CLASSES", ids);
        }
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);
        return query.list();
    }

    @Override
    public Collection<MetaClass> getTypesByIds(Collection<String> ids) {
        String q = "select {c.*}";
        // Selects classes with instances whose entity is not "TYPE" and has a menu caption. They
        // are ordered by entity position, then by class name. A null ids again skips the IN
        // filter.
        q = q + " FROM classes {c}, entities e";
        q = q + " WHERE c.has_instances = '1' AND c.entity_id = e.ID";
        q = q + "  AND e.id <> 'TYPE' AND e.menu_caption IS NOT NULL";
        if (ids != null) {
            q = q + "  AND c.ID in (:CLASSES)";
        }
        q = q + " ORDER BY e.position, c.NAME";
        // The SQL text passes through JDBCUtil.replaceOwner before it is run.
        SQLQuery query = MetaModelDAO.get().createSQLQuery(JDBCUtil.replaceOwner(q));
        if (ids != null) {
            query.setParameterList("CLASSES", ids);
        }
        query.setCacheable(true);
        query.addEntity("c", Core1MetaClass.class);
        return query.list();
    }

    @Override
    public String sn2id(String childClassId, String shortName) {
        // Same nearest-class resolution as sn2props, but only the method id is read.
        String sql = "select /*+ INDEX (class_relations unq_cls_rel_chld_dist) */ + \n"
                + "id from methods, class_relations where short_name = :shortName and class_id = parent_id and child_id = :childClassId order by distance";
        Query query = null;
        query = MetaModelDAO.get().createSQLQuery(sql);
        query.setString("shortName", shortName);
        query.setString("childClassId", childClassId);

        Object result = query.setMaxResults(1).uniqueResult();

        String methodId = null;
        // Null is returned when no method matches. Otherwise the single column is turned into a
        // string.
        if (result != null) {
            methodId = Objects.toString(result, "");
        }
        return methodId;
    }

    @Override
    public Collection<MetaMethod> getBeforeTriggers(String classId) {
        // Returns every method of the class whose methodType is "T"; the class is matched by id
        // string.
        Query query = MetaModelDAO.get()
                .createQuery("select m from ru.fentetec.platform.core1.orm.Core1MetaMethod m where m.ownerClass = :classId and m.methodType = :methodType");
        query.setString("classId", classId);
        query.setString("methodType", "T");
        return query.list();
    }
}
