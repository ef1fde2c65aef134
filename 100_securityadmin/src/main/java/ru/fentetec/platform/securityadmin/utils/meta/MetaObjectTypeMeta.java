/*
 * Builds the query text that checks one subject's rights on a list of objects of a given type. The
 * type code selects a MetaObjectTypeQueryHelper constant, whose table name and column fragments
 * fill the template. The ids go in as placeholders, so the caller binds values in this order:
 * subject, subject, one value per id plus one more, subject, subject.
 */
package ru.fentetec.platform.securityadmin.utils.meta;

import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.securityadmin.model.IMetaObject;

public class MetaObjectTypeMeta {

    private final String query;
    private final List<IMetaObject> metaObjects;

    /**
     * An unknown type makes getByType throw IllegalArgumentException before any field is set.
     */
    public MetaObjectTypeMeta(String type, List<IMetaObject> metaObjects) {
        MetaObjectTypeQueryHelper queryHelper = MetaObjectTypeQueryHelper.getByType(type);
        // Makes one more placeholder than there are objects, so two objects give "?, ?, ?" and an
        // empty list still gives "?", keeping the IN list non-empty.
        String objectIdReplacements = String.join(", ", Collections.nCopies(metaObjects.size() + 1, "?"));
        this.metaObjects = metaObjects;
        // Fragments fill the template in order: class id column, implicit access expression,
        // not-in-menu expression, table name, then the placeholder list.
        this.query = String.format("select\r\n obj_id, %s," +
                "\r\n case when subj_id = ? then 1 else 0 end as is_accessible," +
                "\r\n case when subj_id in (select equal_id from SUBJ_EQUAL where subj_id = ?) then 1 else 0 end as is_inherited," +
                "\r\n %s as is_implicitly_accessible," +
                "\r\n %s as not_in_menu" +
                "\r\nfrom %s" +
                "\r\nwhere obj_id in (%s)" +
                "\r\n and (subj_id = ? or subj_id in (select equal_id from SUBJ_EQUAL where subj_id = ?))\r\n",
                queryHelper.getClassIdColumn(), queryHelper.getImplicitlyAccessibleCondition(),
                queryHelper.getNotInMenuCondition(), queryHelper.getTableName(), objectIdReplacements);
    }

    public String getQuery() {
        return query;
    }

    public List<IMetaObject> getMetaObjects() {
        return metaObjects;
    }
}
