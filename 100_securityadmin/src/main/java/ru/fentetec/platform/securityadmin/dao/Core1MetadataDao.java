/*
 * Builds one SQL listing that merges classes, criteria, methods and transitions into a single row
 * shape, tags each row with a type from 0 to 3, and then filters, sorts and pages the result.
 * getObjects checks the sort key and direction against fixed sets and builds the where, order and
 * row-range clauses. It passes them to getObjectsQuery, binds parameters in placeholder order and
 * maps each row into a MetaObjectImpl. getObjectsClasses runs the same query with a distinct
 * class-name projection and no paging. Both return an empty list when no object type is selected
 * or when the cursor reports code 100.
 */
package ru.fentetec.platform.securityadmin.dao;

import com.google.common.base.Strings;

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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.fentetec.platform.securityadmin.Messages;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.MetaObjectImpl;
import ru.fentetec.platform.securityadmin.utils.FilterClauseBuilder;
import ru.fentetec.platform.securityadmin.utils.RowPerPageLimits;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectTypeFilter;

/**
 * Core-specific metadata queries; of the DAO's methods only the object search and its class list
 * are overridden here.
 */
public class Core1MetadataDao extends MetadataDao {

    /**
     * Maps the lowercase sort key a caller may pass to a column of the union; every key maps to
     * itself, so it acts as a whitelist before the value is pasted into the SQL text.
     */
    private static final Map<String, String> SORT_METAOBJECTS_COLUMN = new HashMap<>();
    /**
     * Allowed sort directions, compared in lowercase.
     */
    private static final Set<String> ORDER_TYPE_COLUMNS = new HashSet<>(Arrays.asList("asc", "desc"));
    static {
        SORT_METAOBJECTS_COLUMN.put("classname", "classname");
        SORT_METAOBJECTS_COLUMN.put("fullclassname", "fullclassname");
        SORT_METAOBJECTS_COLUMN.put("shortname", "shortname");
        SORT_METAOBJECTS_COLUMN.put("fullname", "fullname");
    }


    /**
     * Wraps the union in two layers. The middle select applies whereClause, numbers rows with
     * row_number over orderClause and puts the count of all matching rows into total_rows. The
     * outer select applies limitClause and sorts again. The window functions run after the filter,
     * so total_rows is the full match count, repeated on every row. With fields "a.*" the columns
     * are, in order: row_number, total_rows, obj_id, classname, fullclassname, parentname,
     * shortname, fullname, entity_id, agregate, base_class_id, autonomous, type, user_driven,
     * accessibility, flags.
     */
    @Override
    public String getObjectsQuery(String fields, String whereClause, String orderClause, String limitClause) {
        // Type 0 rows are classes, and their parentname is the class's own parent_id. Type 1 rows
        // are criteria, listed for related child classes at distance 0, or for every related child
        // when propagate is '1'. Type 2 rows are methods, listed for every child in
        // class_relations of the method's class. Type 3 rows are transitions, listed only on their
        // own class. Only methods carry real user_driven, accessibility and flags values; the
        // other branches use '1', 0 and null. Criteria and methods need a null src_id, and methods
        // flagged 'A' or 'Z' are dropped.
        return "select " + fields + " from (\r\n"
                + "    select\r\n"
                + "        row_number() over (" + orderClause + ") as row_number,\r\n"
                + "        count(*) over (partition by 1) as total_rows,\r\n"
                + "        a.*\r\n"
                + "    from (\r\n"
                + "        select\r\n"
                + "            c.id as obj_id,\r\n"
                + "            c.id as classname,\r\n"
                + "\t\t\t c.name as fullclassname,\r\n"
                + "\t\t\t c.parent_id as parentname,\r\n"
                + "            c.id as shortname,\r\n"
                + "            c.name as fullname,\r\n"
                + "            c.entity_id as entity_id,\r\n"
                + "            c.agregate as agregate,\r\n"
                + "            c.base_class_id as base_class_id,\r\n"
                + "            c.autonomous as autonomous,\r\n"
                + "            0 as type,\r\n"
                + "            '1' as user_driven,\r\n"
                + "            0 as accessibility,\r\n"
                + "            null as flags\r\n"
                + "        from classes c\r\n"
                + "        union all\r\n"
                + "        select\r\n"
                + "            c.id as obj_id,\r\n"
                + "            cr.child_id as classname,\r\n"
                + "\t\t\t c2.name as fullclassname,\r\n"
                + "\t\t\t cr.parent_id as parentname,\r\n"
                + "            c.short_name AS shortname,\r\n"
                + "            c.name as fullname,\r\n"
                + "            null as entity_id,\r\n"
                + "            null as agregate,\r\n"
                + "            null as base_class_id,\r\n"
                + "            null as autonomous,\r\n"
                + "            1 as type,\r\n"
                + "            '1' as user_driven,\r\n"
                + "            0 as accessibility,\r\n"
                + "            null as flags\r\n"
                + "        from criteria c\r\n"
                + "        join class_relations cr ON c.class_id = cr.parent_id and (cr.distance=0 OR c.propagate='1')\r\n"
                + "        join classes c2 on c2.id = cr.child_id\r\n"
                + "        where c.src_id is null \r\n"
                + "        union all\r\n"
                + "        select\r\n"
                + "            c.id as obj_id,\r\n"
                + "            cr.child_id as classname,\r\n"
                + "\t\t\t c2.name as fullclassname,\r\n"
                + "\t\t\t cr.parent_id as parentname,\r\n"
                + "            c.short_name AS shortname,\r\n"
                + "            c.name as fullname,\r\n"
                + "            null as entity_id,\r\n"
                + "            null as agregate,\r\n"
                + "            null as base_class_id,\r\n"
                + "            null as autonomous,\r\n"
                + "            2 as type,\r\n"
                + "            c.user_driven as user_driven,\r\n"
                + "            c.accessibility as accessibility,\r\n"
                + "            c.flags as flags\r\n"
                + "        from methods c\r\n"
                + "\t\t join class_relations cr on cr.parent_id = c.class_id\r\n"
                + "        join classes c2 on c2.id = cr.child_id\r\n"
                + "        where c.src_id is null and c.flags NOT IN ('A', 'Z')\r\n"
                + "        union all\r\n"
                + "        select\r\n"
                + "            c.id as obj_id,\r\n"
                + "            c2.id as classname,\r\n"
                + "\t\t\t c2.name as fullclassname,\r\n"
                + "\t\t\t null as parentname,\r\n"
                + "            c.short_name AS shortname,\r\n"
                + "            c.name as fullname,\r\n"
                + "            null as entity_id,\r\n"
                + "            null as agregate,\r\n"
                + "            null as base_class_id,\r\n"
                + "            null as autonomous,\r\n"
                + "            3 as type,\r\n"
                + "            '1' as user_driven,\r\n"
                + "            0 as accessibility,\r\n"
                + "            null as flags\r\n"
                + "        from transitions c\r\n"
                + "        join classes c2 on c2.id = c.class_id\r\n"
                + "    ) a\r\n"
                + whereClause + "\r\n"
                + orderClause + "\r\n"
                + ") a\r\n"
                + limitClause + " " + orderClause;
    }

    @Override
    public Collection<IMetaObject> getObjects(
            ObjectSearchParams searchParams,
            ObjectTypeFilter objectTypeFilter,
            ObjectPaginationParams paginationParams
    ) throws SecadminException {
        // Page bounds come from RowPerPageLimits and are bound at the end as the inclusive lower
        // and exclusive upper row_number.
        Integer from = RowPerPageLimits.from(paginationParams.getPage(), paginationParams.getSize());
        Integer to = RowPerPageLimits.to(paginationParams.getPage(), paginationParams.getSize());
        
        // The sort key check ignores case; a null or unknown key throws before any SQL is built,
        // even when no object type is selected.
        boolean haveSortColumn = paginationParams.getSortBy() != null
                && SORT_METAOBJECTS_COLUMN.containsKey(paginationParams.getSortBy().toLowerCase(Locale.ROOT));
        boolean haveClassNameFilter = !Strings.isNullOrEmpty(searchParams.getClassName());

        if (!haveSortColumn) {
            throw new SecadminException(String.format(Messages.Secadmin_WrongField, paginationParams.getSortBy()));
        }

        // The direction is checked in lowercase but goes into the order clause as the caller wrote
        // it, such as "DESC".
        boolean validOrderType = paginationParams.getOrderType() != null
                && ORDER_TYPE_COLUMNS.contains(paginationParams.getOrderType().toLowerCase(Locale.ROOT));
        if (!validOrderType) {
            throw new SecadminException(String.format(Messages.Secadmin_WrongOrderSort, paginationParams.getOrderType()));
        }

        // With no type selected the in-list would come out as "()", so no query is run.
        if (objectTypeFilter.isEmpty()) {
            return Collections.emptyList();
        }

        String whereClause = "where ";
        // Builds the type in-list from the selected flags; for example, classes plus methods gives
        // "a.type in (0,2)".
        whereClause += " a.type in " + Stream.of(
                (objectTypeFilter.isClasses() ? "0" : null),
                (objectTypeFilter.isShowCriterions() ? "1" : null),
                (objectTypeFilter.isShowMethods() ? "2" : null),
                (objectTypeFilter.isShowTransitions() ? "3" : null))
                .filter(Objects::nonNull)
                .collect(Collectors.joining(",", "(", ")")
        );

        // Only the methods branch has a user_driven value other than '1', so in effect this hides
        // methods not marked '1'.
        if (!objectTypeFilter.isShowHiddenMethods()) {
            whereClause += " and a.user_driven = '1'";
        }

        // The search filter uses "?" as its placeholder, and its values are the first ones bound
        // after prepare.
        whereClause += " and (" + FilterClauseBuilder.getFilterClause(searchParams.getSearchFields(), "?") + ")";

        if (haveClassNameFilter) {
            whereClause += " and a.classname = ?";
        }

        // The row_number bounds stay placeholders here; from and to are bound last through
        // setInteger.
        String limitClause = String.format("where row_number >= ? and row_number < ?", from, to);
        // Example: sortBy "FullName" with orderType "asc" gives "order by lower(fullname) asc", so
        // sorting ignores letter case.
        String orderClause = String.format(
                "order by lower(%s) %s",
                SORT_METAOBJECTS_COLUMN.get(paginationParams.getSortBy().toLowerCase(Locale.ROOT)),
                paginationParams.getOrderType()
        );
        Collection<IMetaObject> result = new ArrayList<>();
        try {
            int statementIndex = 1;
            SqlCursor sql = new SqlCursor(connection);
            String query = getObjectsQuery(
                    "a.*",
                    whereClause,
                    orderClause,
                    limitClause
            );
            sql.prepare(query);
            // Binds one lowercase "%text%" pattern per search field. The binding order must match
            // the placeholder order: search patterns first, then the class name if filtered, then
            // the two row bounds.
            for (String field : searchParams.getSearchFields()) {
                sql.setString(statementIndex++, "%" + searchParams.getSearchText().toLowerCase(Locale.ROOT) + "%");
            }

            if (haveClassNameFilter) {
                sql.setString(statementIndex++, searchParams.getClassName());
            }
            sql.setInteger(statementIndex++, from);
            sql.setInteger(statementIndex++, to);
            sql.open(true);
            try {
                while (sql.fetch()) {

                    // Columns 4 and 6 are classname and parentname. If the parent equals the row's
                    // own class, comparing nulls as empty strings, the parent becomes null, so
                    // only rows listed under another class keep one.
                    String classId = sql.getString(4);
                    String parentId = sql.getString(6);
                    parentId = Strings.nullToEmpty(classId).equals(Strings.nullToEmpty(parentId))
                            ? null
                            : parentId;

                    // Columns 14 to 16 are user_driven, accessibility and flags; userDriven is
                    // true only when user_driven reads as 1.
                    boolean userDriven = sql.getInteger(14) == 1;
                    int accessibility = sql.getInteger(15);
                    String flags = sql.getString(16);

                    // Arguments follow the select order from obj_id on, then the adjusted parent,
                    // a fixed false, and row_number and total_rows from columns 1 and 2.
                    result.add(
                            new MetaObjectImpl(
                                    sql.getString(3),
                                    classId,
                                    sql.getString(5),
                                    sql.getString(7),
                                    sql.getString(8),
                                    sql.getString(9),
                                    sql.getString(10),
                                    sql.getString(11),
                                    sql.getString(12),
                                    sql.getString(13),
                                    parentId,
                                    false,
                                    sql.getInteger(1),
                                    sql.getInteger(2),
                                    accessibility,
                                    userDriven,
                                    flags
                            )
                    );
                }
            } finally {
                // Closed in finally so the cursor is released even when fetching or mapping
                // throws.
                sql.close();
            }
        } catch (SecadminException e) {
            // Code 100 from the cursor counts as no rows and gives an empty list; any other error
            // propagates.
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            }
            throw e;
        }
        return result;
    }

    /**
     * Returns the distinct class ids of objects that pass the same type, hidden-method and search
     * filters as getObjects. It skips the class-name filter, the sort checks and paging.
     */
    @Override
    public Collection<String> getObjectsClasses(
            ObjectSearchParams searchParams,
            ObjectTypeFilter objectTypeFilter
    ) throws SecadminException {
        if (objectTypeFilter.isEmpty()) {
            return Collections.emptyList();
        }

        String whereClause = "where a.type in " + Stream.of(
                (objectTypeFilter.isClasses() ? "0" : null),
                (objectTypeFilter.isShowCriterions() ? "1" : null),
                (objectTypeFilter.isShowMethods() ? "2" : null),
                (objectTypeFilter.isShowTransitions() ? "3" : null))
                .filter(Objects::nonNull)
                .collect(Collectors.joining(",", "(", ")")
        );

        if (!objectTypeFilter.isShowHiddenMethods()) {
            whereClause += " and a.user_driven = '1'";
        }

        // The search patterns are the only parameters here, since the empty limit clause leaves no
        // row bounds to bind.
        whereClause += " and (" + FilterClauseBuilder.getFilterClause(searchParams.getSearchFields(), "?") + ")";

        Collection<String> result = new ArrayList<>();
        try {
            int statementIndex = 1;
            SqlCursor sql = new SqlCursor(connection);
            // With an empty limitClause the outer select keeps every row. "order by classname asc"
            // drives both the row numbering and the final order.
            String query = getObjectsQuery(
                    "distinct classname",
                    whereClause,
                    "order by classname asc",
                    ""
            );
            sql.prepare(query);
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
        } catch (SecadminException e) {
            if (e.equalsTo(100)) {
                return Collections.emptyList();
            }
            throw e;
        }
        return result;
    }
}
