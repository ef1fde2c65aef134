/*
 * Reads and writes metamodel records (classes, tables, columns, attributes, methods, views, method
 * groups, favorites, print settings, host sources and long data) for the platform's
 * MetamodelDataAccess interface. The class declares no fields, and each method obtains the data
 * access object from MetaModelDAO.get() when it is called. Methods use one of four routes:
 * DAOUtils lookups by primary key, HQL or named queries, Criteria queries on the current session,
 * or plain JDBC on the session's current connection. Lookups that must see inherited metadata join
 * through MetaClassRelation, where a child class is linked to itself and its ancestors, ordered by
 * distance where order matters. Creation methods only build unsaved objects, which callers then
 * pass to the matching save method.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.hibernate.exception.SQLGrammarException;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Col2Obj;
import ru.fentetec.platform.core.container.orm.CollectionMetaClass;
import ru.fentetec.platform.core.container.orm.InstanceMetaClass;
import ru.fentetec.platform.core.container.orm.InstanceWithStringIdMetaClass;
import ru.fentetec.platform.core.container.orm.LongData;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.HostSourceType;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaEdocClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavoriteFilter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaHostSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaSource;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.orm.Core1MetaClass;
import ru.fentetec.platform.core1.orm.Core1MetaFavorite;
import ru.fentetec.platform.core1.orm.Core1MetaGuideGroup;
import ru.fentetec.platform.core1.orm.Core1MetaMethod;
import ru.fentetec.platform.core1.orm.Core1MetaMethodGroup;
import ru.fentetec.platform.core1.orm.Core1MetaPrintDriver;
import ru.fentetec.platform.core1.orm.Core1MetaPrintMacro;
import ru.fentetec.platform.core1.orm.Core1MetaView;
import ru.fentetec.platform.hibernate.Criteria;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.Session;

/**
 * Abstract base for metamodel access; every method is stateless and relies only on
 * MetaModelDAO.get() for the session and connection it uses.
 */
public abstract class AbstractMetamodelDataAccess implements MetamodelDataAccess {

    /** Возвращает информацию о запрашиваемом классе в соответствии с заданным идентификатором. */
    public MetaClass getClassById(String classId) {
        // A null id is answered with null before any lookup, because the next step calls
        // toUpperCase on it.
        if (classId == null) {
            return null;
        }
        // The id is upper-cased before lookup, so "doc" and "DOC" resolve to the same class;
        // lookups go through the Core1MetaClass mapping and take no lock.
        return (MetaClass)DAOUtils.getById(MetaModelDAO.get(), Core1MetaClass.class, classId.toUpperCase(), LockMode.NONE);
    }

    /** Возвращает таблицу, которой соответствует запрашиваемый класс. */
    public MetaClassTable getTableById(String classId) {
        // Same null guard as getClassById, for the same reason.
        if (classId == null) {
            return null;
        }
        // Looks the table up directly by the upper-cased class id, without walking ancestors;
        // getClassTableById is the variant that searches ancestors.
        return DAOUtils.getById(MetaModelDAO.get(), MetaClassTable.class, classId.toUpperCase(), LockMode.NONE);
    }

    /** Возвращает свойство по идентификатору. */
    public MetaClassAttribute getAttributeById(String id, String classId) {
        MetaModelDAO dao = MetaModelDAO.get();
        // The join with MetaClassRelation lets an attribute declared on any ancestor of the class
        // match, since an owner class only needs to be a parent of the requested child. Limiting
        // the result to one row keeps uniqueResult from seeing several rows when more than one
        // ancestor defines the same attribute id.
        return (MetaClassAttribute)dao.createQuery("select ca from " + MetaClassAttribute.class.getName() + " ca, "
            + MetaClassRelation.class.getName() + " cr where ca.attributeId = :ATTR_ID and ca.ownerClass = cr.parentClass and " +
                "cr.childClass = :CLS_ID").setString("CLS_ID", classId).setString("ATTR_ID", id).setMaxResults(1).uniqueResult();
    }

    /** Возвращает свойство по позиции. */
    public MetaClassAttribute getAttributeByPosition(int position, String classId) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Same ancestor search as getAttributeById, but matched on the attribute's position; the
        // int position is bound as a long parameter.
        return (MetaClassAttribute)dao.createQuery("select ca from " + MetaClassAttribute.class.getName() + " ca, "
            + MetaClassRelation.class.getName() + " cr where ca.position = :ATTR_POS and ca.ownerClass = cr.parentClass and " +
                "cr.childClass = :CLS_ID").setString("CLS_ID", classId).setLong("ATTR_POS", position).setMaxResults(1).uniqueResult();
    }

    /** Возвращает таблицу по id класса */
    public MetaClassTable getClassTableById(String id) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Finds the table owned by the class itself or by any of its ancestors, returning at most
        // one row; the query has no distance order, so the row picked among several owners is left
        // to the database.
        return (MetaClassTable)dao.createQuery("select c1 from " + MetaClassTable.class.getName() + " c1, " +
            MetaClassRelation.class.getName() + " r1 where c1.ownerClassId = r1.parentClass and r1.childClass = :CLS_ID").
            setString("CLS_ID", id).setMaxResults(1).uniqueResult();
    }

    /** Возвращает класс по tableName */
    public MetaClassTable getIdByClassTable(String tableName) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Reverse lookup from a physical table name to its MetaClassTable; the query is marked
        // cacheable, so repeated calls for the same name can be served from the query cache.
        return (MetaClassTable)dao.createQuery("select c1 from " + MetaClassTable.class.getName() + " c1 where " +
            "c1.tableName = :TBL_NAME").setCacheable(true).setString("TBL_NAME", tableName).setMaxResults(1).uniqueResult();
    }

    /** Возвращает информацию о запрашиваемом методе в соответствии с заданным идентификатором. */
    public MetaMethod getMethodById(String id) {
        // Unlike class lookups, the method id is used as given, with no upper-casing and no null
        // check.
        return (MetaMethod)DAOUtils.getById(MetaModelDAO.get(), Core1MetaMethod.class, id, LockMode.NONE);
    }

    /** Возвращает метод по шорт нейму. */
    public MetaMethod getMethodByShortName(String shortName, String classId) {
        MetaModelDAO dao = MetaModelDAO.get();
        // The named query CLASS_METHOD_SHORT_NAME takes the class id as CID and the short name as
        // SHORT_NAME; its result is cacheable and limited to one row.
        Query query = dao.getNamedQuery("CLASS_METHOD_SHORT_NAME");
        query.setCacheable(true);
        query.setString("CID", classId);
        query.setString("SHORT_NAME", shortName);
        return (MetaMethod)query.setMaxResults(1).uniqueResult();
    }

    /** Возвращает информацию о запрашиваемой метавьюхе в соответствии с заданным идентификатором. */
    public MetaView getViewById(String viewId) {
        // Loads through the Core1MetaView mapping, by the exact id given.
        return (MetaView)DAOUtils.getById(MetaModelDAO.get(), Core1MetaView.class, viewId, LockMode.NONE);
    }

    /**
     * Возвращает объект, содержащий информацию об условиях применения,
     * соответствующий заданному идентификатору.
     */
    public MetaMethodControl getControlById(String controlId) {
        // Loads the control with no lock mode beyond NONE; no cast is needed because the requested
        // class is MetaMethodControl itself.
        return DAOUtils.getById(MetaModelDAO.get(), MetaMethodControl.class,
            controlId, LockMode.NONE);
    }

    /**
     * Возвращает группу методов по идентификатору.
     */
    public MetaMethodGroup getMethodGroupById(String groupId) {
        // Uses the DAOUtils overload without a lock mode argument.
        return (MetaMethodGroup)DAOUtils.getById(MetaModelDAO.get(), Core1MetaMethodGroup.class, groupId);
    }

    /**
     * Возвращает MetaEdocClass для класса или null, если таблица не существует (ORA-00942).
     */
    public MetaEdocClass getEdocClass(String classId) {
        try {
            // Direct primary-key lookup of the edoc description for a class id, taken as given.
            return DAOUtils.getById(MetaModelDAO.get(), MetaEdocClass.class,
                classId, LockMode.NONE);
        } catch (SQLGrammarException e) {
            // Only error code 942 is turned into a null result; any other grammar error is
            // rethrown unchanged.
            if (e.getErrorCode() == 942) {
                return null;
            } else {
                throw e;
            }
        }
    }

    /** Возвращает коллекцию, содержащую информацию обо всех колонках указанного класса. */
    public List<MetaClassTabColumn> getAllClassColumns(String classId, String qual) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query = null;
        // A null qual means no qualifier filter: every non-deleted column of the class and its
        // ancestors is returned.
        if (qual == null) {
            query =
                    dao.createQuery(
                        "select ctc from MetaClassTabColumn ctc, MetaClassRelation cr where " +
                            "ctc.ownerClass = cr.parentClass and ctc.deleted = '0' and cr.childClass.id = :CLASS_ID order by cr.distance");
        } else {
            // With a qual, only columns whose qual equals it are kept; the rest of the query is
            // identical.
            query =
                    dao.createQuery(
                        "select ctc from MetaClassTabColumn ctc, MetaClassRelation cr where " +
                            "ctc.ownerClass = cr.parentClass and ctc.qual = :QUAL and ctc.deleted = '0' and cr.childClass.id = :CLASS_ID order by cr.distance").setString(
                        "QUAL", qual);
        }
        // CLASS_ID is bound after the branch because both query texts use it. The results follow
        // cr.distance, so columns of nearer classes come first.
        query.setString("CLASS_ID", classId);
        //noinspection unchecked
        return query.list();
    }

    /**
     * Возвращает коллекцию колонок, содержащих ссылки на класс referencedClass;
     * если задан referenceOwnerClass, то только колонок этого класса.
     */
    public Collection<MetaClassTabColumn> getReferenceColumns(MetaClass referencedClass,
                                                              MetaClass referenceOwnerClass) {
        MetaModelDAO dao = MetaModelDAO.get();
        Query query;
        // Without an owner class, every column referencing referencedClass is returned; with one,
        // the other named query also binds OWNER_CLASS to narrow the set.
        if (referenceOwnerClass == null) {
            query = dao.getNamedQuery("GET_CLASS_REFERENCE_COLUMNS");
        } else {
            query = dao.getNamedQuery("GET_CLASS_REFERENCE_COLUMNS_WITH_OWNER");
            query.setParameter("OWNER_CLASS", referenceOwnerClass);
        }
        // REFERENCE_CLASS is bound in both cases after the branch, and the result is marked
        // cacheable.
        query.setParameter("REFERENCE_CLASS", referencedClass);
        query.setCacheable(true);
        //noinspection unchecked
        return (Collection<MetaClassTabColumn>)query.list();
    }

    /** Возвращает группы справочников */
    public Collection<MetaGuideGroup> getGuideGroups() {
        MetaModelDAO dao = MetaModelDAO.get();
        // Collects guide groups used by classes with autonomous = "1" and entity TYPE; distinct
        // removes a group that several such classes share, and the result is sorted by group
        // description.
        Query query = dao.createQuery("select distinct gg from " + Core1MetaClass.class.getName() + " c, " +
            Core1MetaGuideGroup.class.getName() + " gg where gg.id = c.guideGroup.id and " +
            "c.autonomous= :AU and c.entity.id= :ENT " +
            "order by gg.description");
        query.setString("AU", "1");
        query.setString("ENT", "TYPE");
        // This query is explicitly not cached, unlike most lookups here.
        query.setCacheable(false);
        //noinspection unchecked
        return (Collection<MetaGuideGroup>)query.list();
    }

    /**
     * Возвращает коллекцию колонок ownerClass,
     * содержащих редактируемые поля.
     */
    public Collection<MetaClassTabColumn> getEditableColumns(MetaClass ownerClass, String qual) {
        MetaModelDAO dao = MetaModelDAO.get();
        // The named query receives the owner class as REFERENCE_CLASS together with the qualifier
        // as QUAL; qual is passed through as given, including null.
        Query query = dao.getNamedQuery("GET_CLASS_EDITABLE_COLUMNS");
        query.setParameter("REFERENCE_CLASS", ownerClass);
        query.setParameter("QUAL", qual);
        query.setCacheable(true);
        //noinspection unchecked
        return (Collection<MetaClassTabColumn>)query.list();
    }

    /**
     * Reads one row of the lraw table by id through plain JDBC and returns its data column as
     * text, or null when no row has that id.
     */
    public String getRawItemById(String rawId) {
        Connection connection = MetaModelDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            // The $$$ owner prefix in the SQL text is rewritten by JDBCUtil.replaceOwner before
            // the statement is prepared.
            statement = connection.prepareStatement(JDBCUtil.replaceOwner("select data from $$$.lraw where id = ?"));
            statement.setString(1, rawId);
            set = statement.executeQuery();
            if (!set.next()) {
                return null;
            }
            // The data column is read as long raw bytes through JDBCUtil.readLongRawField.
            byte[] rawData = JDBCUtil.readLongRawField(set, "data");
            // The bytes are decoded with the platform default charset, since no charset is passed
            // to the String constructor.
            return new String(rawData);
        } catch (SQLException e) {
            // Checked SQL errors are wrapped in CoreRuntimeException, so callers never see
            // SQLException.
            throw new CoreRuntimeException(e);
        } finally {
            // The finally block also runs after the early null return; the result set is closed
            // before its statement, and the connection itself is left open because it belongs to
            // the current session.
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    public MetaView getViewByShortName(String shortName) {
        Session session = MetaModelDAO.get().getCurrentSession();
        Criteria criteria = session.createCriteria(Core1MetaView.class);
        // Matches the view by its natural id property shortName, and the criteria result is
        // cacheable.
        criteria.add(Restrictions.naturalId().set("shortName", shortName));
        criteria.setCacheable(true);
        return (MetaView)criteria.uniqueResult();
    }

    public Collection<MetaMethodControl> getMethodAliases(MetaMethod metaMethod) {
        // Aliases are the controls returned by the named query GET_METHOD_ALIASES for the method's
        // id; metaMethod must not be null, since its id is read here.
        Query query = MetaModelDAO.get().getNamedQuery("GET_METHOD_ALIASES");
        query.setString("METHOD_ID", metaMethod.getId());
        //noinspection unchecked
        return query.list();
    }

    public MetaMethodGroup getMethodGroup(MetaMethod metaMethod, User user) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Finds a group owned by the user's name that has the method as a member, joining groups
        // to members through mgm.ownerGroup.id; at most one group is returned.
        return (MetaMethodGroup)dao.createQuery("select mg from Core1MetaMethodGroup" +
            " mg, MetaMethodGroupMember mgm where mg.ownerUser = :USERNAME and " +
            "mgm.ownerMethod.id = :METHOD_ID and mgm.ownerGroup.id = mg.id").
            setString("METHOD_ID", metaMethod.getId()).setString("USERNAME", user.getUserName()).
            setMaxResults(1).uniqueResult();
    }

    public Collection<MetaPrintMacro> getPrintMacros() {
        MetaModelDAO dao = MetaModelDAO.get();
        // Loads every Core1MetaPrintMacro with no filter; the result is cacheable.
        Query query = dao.createQuery("from " + Core1MetaPrintMacro.class.getName());
        query.setCacheable(true);
        // noinspection unchecked
        return (Collection<MetaPrintMacro>)query.list();
    }

    public Collection<MetaPrintDriver> getPrintDrivers() {
        MetaModelDAO dao = MetaModelDAO.get();
        // Loads every Core1MetaPrintDriver with no filter; the result is cacheable.
        Query query = dao.createQuery("from " + Core1MetaPrintDriver.class.getName());
        query.setCacheable(true);
        // noinspection unchecked
        return (Collection<MetaPrintDriver>)query.list();
    }

    public Collection<MetaMethodGroup> getClassMethodGroups(User user, MetaClass metaClass) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Binds the user's name and the class id; both user and metaClass must be non-null because
        // their getters are called.
        Query query = dao.getNamedQuery("GET_CLASS_METHOD_GROUPS");
        query.setString("USERNAME", user.getUserName());
        query.setString("CLASS_ID", metaClass.getId());
        //noinspection unchecked
        return query.list();
    }

    public MetaClass getCollectionMetaClass(Long collectionId) {
        // Resolves a collection id to its metaclass through the CollectionMetaClass mapping; an
        // unknown id gives null instead of a null dereference.
        CollectionMetaClass cmc = DAOUtils.getById(MetaModelDAO.get(),
            CollectionMetaClass.class, collectionId);
        if (cmc == null) {
            return null;
        }
        return cmc.getCollectionMetaClass();
    }

    public MetaClass getInstanceMetaClass(Long instanceId) {
        // Same pattern as getCollectionMetaClass, keyed by a numeric instance id.
        InstanceMetaClass imc = DAOUtils.getById(MetaModelDAO.get(),
            InstanceMetaClass.class, instanceId);
        if (imc == null) {
            return null;
        }
        return imc.getInstanceMetaClass();
    }

    public MetaClass getInstanceWithStringIdMetaClass(String instanceId) {
        // Variant of getInstanceMetaClass for instances whose ids are strings.
        InstanceWithStringIdMetaClass imc = DAOUtils.getById(MetaModelDAO.get(),
            InstanceWithStringIdMetaClass.class, instanceId);
        if (imc == null) {
            return null;
        }
        return imc.getInstanceMetaClass();
    }

    public Col2Obj getCol2Obj(Long collectionId) {
        MetaModelDAO dao = MetaModelDAO.get();
        return
            (Col2Obj)dao.createQuery("select col from " + Col2Obj.class.getName() + " col where col.id = :ID").
                setLong("ID", collectionId).setCacheable(true).setMaxResults(1).uniqueResult();
    }

    public Collection<MetaClassRelation> getClassCollectionParent(MetaClass cls) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Returns the relations found by GET_CLASS_COLLECTION_PARENT for the class, with the
        // result cached.
        Query query = dao.getNamedQuery("GET_CLASS_COLLECTION_PARENT");
        query.setParameter("REFERENCE_CLASS", cls);
        query.setCacheable(true);
        // noinspection unchecked
        return (Collection<MetaClassRelation>)query.list();
    }

    public Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass) {
        MetaModelDAO dao = MetaModelDAO.get();
        // History rows are selected by both object id and class id; objectClass must not be null.
        Query query = dao.getNamedQuery("STATE_HISTORY_ITEM_FOR_OBJECT");
        query.setString("OBJECT_ID", objectId);
        query.setString("CLASS_ID", objectClass.getId());
        // noinspection unchecked
        return (Collection<StateHistoryItem>)query.list();
    }

    /**
     * Returns four values for the row with the given id in the named collection table: object_id,
     * class_id, qual and logging, in that order.
     */
    public List<String> getParentCollection(String parentCollectionTableName, long collectionId) {
        List<String> lst = new ArrayList<String>();
        MetaModelDAO dao = MetaModelDAO.get();
        // The table name is joined into the SQL text, because a bind parameter cannot stand for a
        // table.
        Query query = dao.createSQLQuery("select object_id, class_id, qual, logging from " +
            parentCollectionTableName + " where id = :ID");
        Object result = query.setLong("ID", collectionId).setMaxResults(1).uniqueResult();
        if (result == null) {
            // When no row matches, the result is a fixed-size list of four nulls, so callers
            // always get four positions but cannot add to or remove from this list.
            return Arrays.asList(new String[]{null, null, null, null});
        }
        Object[] array = (Object[])result;
        // String.valueOf turns a null object_id or class_id into the text "null", while null qual
        // and logging values stay null.
        lst.add(String.valueOf(array[0]));
        lst.add(String.valueOf(array[1]));
        lst.add(array[2] == null ? null : String.valueOf(array[2]));
        lst.add(array[3] == null ? null : String.valueOf(array[3]));
        return lst;
    }

    public Collection<MetaFavorite> getFavorites(User user) {
        MetaModelDAO dao = MetaModelDAO.get();
        // The favorites are those returned for the user's name by GET_FAVORITES; the result is
        // cacheable.
        Query query = dao.getNamedQuery("GET_FAVORITES");
        query.setString("USERNAME", user.getUserName());
        query.setCacheable(true);
        // noinspection unchecked
        return query.list();
    }

    public MetaFavorite getFavoriteById(String fvrId) {
        // Loads through the Core1MetaFavorite mapping by id.
        return (MetaFavorite)DAOUtils.getById(MetaModelDAO.get(), Core1MetaFavorite.class, fvrId);
    }

    public Collection<MetaSource> getMethodSources(String methodId, String section) {
        MetaModelDAO dao = MetaModelDAO.get();
        // Selects sources of the method for the section given, bound as TYPE; the result is
        // cacheable.
        Query query = dao.getNamedQuery("GET_METHOD_SOURCES");
        query.setString("METHOD_ID", methodId);
        query.setString("TYPE", section);
        query.setCacheable(true);
        //noinspection unchecked
        return query.list();
    }

    public LongData getLongData(Long id) {
        return DAOUtils.getById(MetaModelDAO.get(), LongData.class, id);
    }

    public void saveLongData(LongData ld) {
        // Saving goes through DAOUtils on the metamodel DAO, like the other save methods here.
        DAOUtils.save(MetaModelDAO.get(), ld);
    }

    public void deleteLongData(Long id) {
        // Loads the record first and then deletes the loaded object.
        DAOUtils.delete(MetaModelDAO.get(), getLongData(id));
    }

    public MetaHostSource getHostSource(String classId, String methodId) {
        Session session = MetaModelDAO.get().getCurrentSession();
        Criteria criteria = session.createCriteria(MetaHostSource.class);
        // The aliases join the host source to its method and that method's owner class, so the
        // restrictions below can refer to ownerClass.id and method.shortName.
        criteria.createAlias("method", "method");
        criteria.createAlias("method.ownerClass", "ownerClass");
        // Class id and method short name are matched without regard to case, and only JAVA host
        // sources count.
        criteria.add(Restrictions.eq("ownerClass.id", classId).ignoreCase().ignoreCase());
        criteria.add(Restrictions.eq("method.shortName", methodId).ignoreCase().ignoreCase());
        criteria.add(Restrictions.eq("type", HostSourceType.JAVA));
        return (MetaHostSource)criteria.uniqueResult();
    }

    public MetaHostSource getHostSource(String module) {
        Session session = MetaModelDAO.get().getCurrentSession();
        // Looks the source up by module name instead of class and method, again only among JAVA
        // host sources; module is matched with case sensitivity.
        Criteria criteria = session.createCriteria(MetaHostSource.class);
        criteria.createAlias("method", "method");
        criteria.createAlias("method.ownerClass", "ownerClass");
        criteria.add(Restrictions.eq("module", module));
        criteria.add(Restrictions.eq("type", HostSourceType.JAVA));
        return (MetaHostSource)criteria.uniqueResult();
    }

    public void lock(Object object) {
        // Lock handling is left entirely to MetaModelDAO.lock.
        MetaModelDAO.get().lock(object);        
    }

    public MetaFavorite createFavorite() {
        // Returns a new, unsaved Core1MetaFavorite, the mapped subclass that the favorite queries
        // load; the caller must pass it to save to store it.
        return new Core1MetaFavorite();
    }

    public void save(MetaFavorite f) {
        DAOUtils.save(MetaModelDAO.get(), f);
    }

    public void delete(MetaFavorite f) {
        DAOUtils.delete(MetaModelDAO.get(), f);
    }

    public MetaFavoriteFilter createFavoriteFilter() {
        // Returns a new, unsaved filter; nothing is written until save(MetaFavoriteFilter) is
        // called.
        return new MetaFavoriteFilter();
    }

    public void save(MetaFavoriteFilter ff) {
        DAOUtils.save(MetaModelDAO.get(), ff);
    }

    public MetaMethodGroup createMethodGroup() {
        // Returns a new, unsaved Core1MetaMethodGroup, matching the mapping that
        // getMethodGroupById reads.
        return new Core1MetaMethodGroup();
    }

    public void save(MetaMethodGroup mg) {
        DAOUtils.save(MetaModelDAO.get(), mg);
    }

    public void delete(MetaMethodGroup mg) {
        DAOUtils.delete(MetaModelDAO.get(), mg);
    }

    public MetaMethodGroupMember createMethodGroupMember() {
        // Returns a new, unsaved member; its group and method links are for the caller to set
        // before save.
        return new MetaMethodGroupMember();
    }

    public void save(MetaMethodGroupMember mgm) {
        DAOUtils.save(MetaModelDAO.get(), mgm);
    }

    public void delete(MetaMethodGroupMember mgm) {
        DAOUtils.delete(MetaModelDAO.get(), mgm);
    }

    public void refresh(MetaMethod method) {
        // Reloads the method's state through the metamodel DAO.
        MetaModelDAO.get().refresh(method);
    }

    /**
     * Resolves a method short name against a class and its ancestors, filling the three Varchar2
     * out-parameters from the nearest match and returning true; when nothing matches it returns
     * false and leaves them unchanged.
     */
    public boolean sn2props(Varchar2 childClassId, Varchar2 methodShortName, Varchar2 classId,
                         Varchar2 belongGroup, Varchar2 extId) {
        // Ordering by distance puts the class's own method before inherited ones, so only the
        // first row, the closest definition, is read; the comment block in the SQL is an index
        // hint for class_relations.
        String sql =
            "select /*+ INDEX (class_relations unq_cls_rel_chld_dist) */ \nclass_id, belong_group, ext_id" +
                " from methods, class_relations where short_name = ? and class_id = parent_id and child_id = ?" +
                " order by distance";
        PreparedStatement ps = null;
        try {
            ps = MetaModelDAO.get().getCurrentConnection().prepareStatement(sql);
            // Parameter 1 is the short name and parameter 2 the child class id, matching the order
            // of the placeholders in the SQL.
            StatementTools.setVarchar2(ps, 1, methodShortName);
            StatementTools.setVarchar2(ps, 2, childClassId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return false;
            }
            // Each out-parameter is overwritten with the matching column value, including null
            // when the column is empty.
            classId.assign(rs.getString(1));
            belongGroup.assign(rs.getString(2));
            extId.assign(rs.getString(3));
            return true;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            // Only the statement is closed here; the connection belongs to the current session and
            // stays open.
            JDBCUtil.closeQuietly(ps);
        }
    }

}
