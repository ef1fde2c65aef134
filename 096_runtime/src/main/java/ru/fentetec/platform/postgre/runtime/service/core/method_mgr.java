/*
 * Deletes every object of a collection, picks a default qualifier attribute for a class, and
 * counts rows for a binding check. delete_collection resolves the class, then selects and locks
 * the collection's element ids. It deletes those ids in batches of 1000 from the table of the
 * class and from the table of each ancestor, then clears the session cache. get_def_qual ranks a
 * class's attributes by base-class code, position, owner and id, and descends into structure
 * attributes to build a dotted qualifier. Three operations throw NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtlobj;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.Cursor;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTable;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class method_mgr implements ru.fentetec.platform.business.runtime.core.method_mgr.Service {

    public void delete_collection(Number collection_id, Varchar2 class_id) {
        // The flush runs before any argument check, so it happens even when collection_id is null.
        OperationContext.get().flushInAutoMode();
        // The class id is copied into a local so a derived class can be assigned without altering
        // the caller's class_id.
        final Varchar2 v_class = new Varchar2(16);
        v_class.assign(class_id);
        if (collection_id == null || collection_id.isNull_booleanValue()) {
            return;
        }

        if (v_class.isNull_booleanValue()) {
            // When no class is given, it is derived from the collection. If that also fails, the
            // method returns without deleting anything or clearing the session.
            v_class.assign(rtlobj.coll2class(collection_id));
            if (v_class.isNull_booleanValue()) {
                return;
            }
        }

        // Order matters: ids are selected and row-locked first, then deleted from every table in
        // the hierarchy, and only then is the session cache cleared.
        deleteCollectionByIds(getIdsForCollection(v_class, collection_id), v_class);
        //после выполнения операции объекты закешированные в сессии больше не актуальны
        OperationContext.get().getCurrentSession().clear();
    }

    private void deleteCollectionByIds(List<Long> idsForCollection, Varchar2 v_class) {
        //если коллекция пуста - выходим
        if (idsForCollection.isEmpty()) return;

        //составляем иерархию удаляемых класов: сам класс + его родители
        List<String> classesHierarchy = getClassHierarchy(v_class.getValue());
        //бьем коллекцию на части по тысяче объектов
        List<List<Long>> smallerIdsForCollection = Lists.partition(idsForCollection, 1000);
        for (List<Long> ids : smallerIdsForCollection) {
            //удаляем данные для каждого класа в цикле
            for(String class_id : classesHierarchy) {
                MetaClassTable classTable = MetamodelDataAccess.getInstance().getTableById(class_id);
                // Classes without a table of their own are skipped, so only classes that own a
                // table are touched.
                if (classTable == null)
                    continue;

                String escapedTable = JDBCUtil.escapeSqlObjectName(classTable.getTableName());
                String sql = "DELETE FROM " + escapedTable + " WHERE ID IN (:ids)";
                QueryHelper.executeUpdate(QueryHelper.createExtendedSQLQuery(sql).setParameterList("ids", ids));
            }
        }
    }

    private List<Long> getIdsForCollection(Varchar2 v_class, Number collection_id) {
        Cursor cursor = new Cursor(DataSourceService.getClassDAO(v_class.getValue()));
        Number v_id = new Number();

        MetaClassTable classTable = MetamodelDataAccess.getInstance().getTableById(v_class.getValue());
        // A class with no table yields an empty list. The caller then deletes nothing but still
        // clears the session cache.
        if (classTable == null)
            return Collections.emptyList();

        //выбираем и блокируем идентификаторы элементов коллекции
        String escapedTable = JDBCUtil.escapeSqlObjectName(classTable.getTableName());
        // NOWAIT makes the select fail immediately, instead of blocking, when another transaction
        // already holds a lock on any of these rows. Rows it does lock stay locked until the
        // transaction ends.
        String sql = "SELECT ID FROM " + escapedTable + " WHERE COLLECTION_ID = ? FOR UPDATE NOWAIT";
        cursor.prepare(sql);
        cursor.setNumber(1, collection_id);
        cursor.open(true);
        List<Long> idsForCollection = new ArrayList<>();

        try {
            // v_id is reused for every row; each value is copied out as a long before the next
            // fetch.
            while (cursor.fetch()) {
                cursor.getNumber(1, v_id);
                idsForCollection.add(v_id.getLongValue());
            }
        } finally {
            cursor.close();
        }
        return idsForCollection;
    }

    //цепочка классов от самого класса до корневого предка
    private List<String> getClassHierarchy(String class_id) {
        List<String> classes = new ArrayList<>();
        MetaClass metaClass = null;
        // Follows parent ids until one is null. Example: C whose parent is P, where P has no
        // parent, yields [C, P], listing the class itself first.
        for (; class_id != null; class_id = metaClass.getParentClassId()) {
            metaClass = MetamodelDataAccess.getInstance().getClassById(class_id);
            classes.add(metaClass.getId());
        }
        return classes;
    }

    public void clear_object_refcing(Varchar2 obj_id, Varchar2 class_id, Varchar2 new_id) {
        throw new NotImplemented("clear_object_refcing");
    }

    public Varchar2 create_method(Varchar2 class_id, Varchar2 method_type, Varchar2 meth_sn, Varchar2 meth_nm, Varchar2 use_new) {
        throw new NotImplemented("create_method");
    }

    public Varchar2 copy_method(Varchar2 method_id, Varchar2 class_id, Varchar2 short_name, Varchar2 name, Varchar2 compile, Varchar2 copy_form, Varchar2 copy_bindings, Varchar2 id) {
        throw new NotImplemented("copy_method");
    }

    /**
     * Ranks base classes for default-qualifier selection, where a lower code wins: STRING, NUMBER
     * and any other class get 0, MEMO 1, REFERENCE 2, COLLECTION 3, DATE 4 and STRUCTURE 5. Code 5
     * also makes get_def_qual recurse.
     */
    private int getAttributeCodeForDefQual(MetaClassAttribute attr) {
        int code;

        switch (attr.getSelfClass().getBaseClass()) {
            case MEMO:
                code = 1;
                break;
            case REFERENCE:
                code = 2;
                break;
            case COLLECTION:
                code = 3;
                break;
            case DATE:
                code = 4;
                break;
            case STRUCTURE:
                code = 5;
                break;
            case NUMBER:
            case STRING:
            default:
                code = 0;
        }

        return code;
    }

    /**
     * Only these seven base classes can become the default attribute; all others are ignored
     * before ranking.
     */
    private boolean isAttributeSuitableForDefQual(MetaClassAttribute attr) {
        BaseClass bc = attr.getSelfClass().getBaseClass();
        return (bc == BaseClass.STRING || bc == BaseClass.NUMBER || bc == BaseClass.MEMO ||
                bc == BaseClass.DATE || bc == BaseClass.REFERENCE || bc == BaseClass.COLLECTION ||
                bc == BaseClass.STRUCTURE);
    }

    public void get_def_qual(Varchar2 p_class, Varchar2 p_qual, Varchar2 p_self, Varchar2 p_base, Varchar2 p_targ, Varchar2 p_kern, Varchar2 p_owner) {
        Varchar2 v_qual = Null.toVarchar2();

        // All outputs are reset to null first, so every early return leaves them null.
        p_qual.assign(Null.toVarchar2());
        p_self.assign(Null.toVarchar2());
        p_base.assign(Null.toVarchar2());
        p_targ.assign(Null.toVarchar2());
        p_kern.assign(Null.toVarchar2());
        p_owner.assign(Null.toVarchar2());

        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(p_class.getValue());
        if (cls == null) {
            return;
        }
        MetaClassAttribute defAttr = null;

        // The first eligible attribute is the starting candidate, and later attributes replace it
        // by the rule below. Example: DATE at position 1 against STRING at position 5 picks STRING
        // (code 0 beats 4). NUMBER at 2 against STRING at 3 picks NUMBER (same code, lower
        // position).
        for (MetaClassAttribute attr : cls.getAllAttributes()) {
            if (defAttr == null) {
                if (isAttributeSuitableForDefQual(attr)) {
                    defAttr = attr;
                }
            } else if (isAttributeSuitableForDefQual(attr)) {
                int defAttrCode = getAttributeCodeForDefQual(defAttr);
                int attrCode = getAttributeCodeForDefQual(attr);

                // When code and position tie and the owner classes differ, the later attribute in
                // iteration order replaces the candidate. When the owners are the same, the
                // smaller attribute id wins.
                if ((defAttrCode > attrCode) || (defAttrCode == attrCode && defAttr.getPosition() > attr.getPosition())
                        || (defAttr.getPosition() == attr.getPosition() && defAttrCode == attrCode &&
                        !defAttr.getOwnerClass().getId().equals(attr.getOwnerClass().getId())) ||
                        (defAttr.getPosition() == attr.getPosition() && defAttrCode == attrCode &&
                                defAttr.getOwnerClass().getId().equals(attr.getOwnerClass().getId()) &&
                                defAttr.getAttributeId().compareTo(attr.getAttributeId()) > 0)) {
                    defAttr = attr;
                }
            }
        }

        if (defAttr == null) {
            return;
        }

        // The owner comes from the top-level choice; the recursive call is given a throwaway
        // Varchar2 so it cannot overwrite p_owner.
        p_owner.assign(defAttr.getOwnerClass().getId());
        if (getAttributeCodeForDefQual(defAttr) == 5) {
            // For a structure, p_self, p_base, p_targ and p_kern come from the innermost
            // non-structure attribute. Example: "ADDR" with nested "CITY" gives "ADDR.CITY". If
            // the structure has no eligible attribute, p_qual stays null while p_owner is already
            // set.
            get_def_qual(new Varchar2(defAttr.getSelfClass().getId()), v_qual, p_self, p_base, p_targ, p_kern, new Varchar2());
            if (!v_qual.isNull_booleanValue()) {
                p_qual.assign(defAttr.getAttributeId() + "." + v_qual.getValue());
            }
        } else {
            p_qual.assign(defAttr.getAttributeId());
            MetaClass self = defAttr.getSelfClass();
            p_self.assign(self.getId());
            p_base.assign(self.getBaseClass());
            p_targ.assign(self.getTargetClassId());
            // The kernel flag is returned as the string "1" or "0".
            p_kern.assign(self.isKernel() ? "1" : "0");
        }

    }

    public Number check_bnd(Varchar2 p_table, Varchar2 p_prf, Varchar2 p_left, Varchar2 p_right) {
        Number n = Null.toNumber();
        SqlCursor _sql = Context.SQL();

        // count(1) without grouping always yields exactly one row, so the fetch-first clause does
        // not cap the count; the result is the full number of matching rows.
        String sql = "select count(1) from " + p_table.getValue() + "\n"
                + p_prf.getValue() + " = ?\n"
                + "and COLLECTION_ID = ?\n"
                + " fetch first (1) rows only";
        _sql.prepare(sql);
        _sql.setNumber(1, p_left.toNumber());
        _sql.setNumber(2, p_right.toNumber());
        _sql.open(true);

        try {
            // Exactly one row is expected here. The cursor is closed in finally whether the fetch
            // or the read fails.
            _sql.fetchExactlyOne();
            _sql.getNumber(1, n);
        } finally {
            _sql.close();
        }

        return n;
    }

}
