/*
 * Builds the WHERE condition for a view data request out of optional filter parts read from the
 * XML "Filter" element. getFilterSQL visits the parts in a fixed order and writes each present
 * part into one StringBuilder as a condition. Parameter values go through the shared
 * ViewSqlBindings, and the text each bindings.add call returns is what lands in the SQL. A boolean
 * andFlag is passed through every helper and returned by it, so " AND" is written only before the
 * second and later conditions. getFilterClauseList and isObjectFilters read the same fields for
 * other checks, and ViewDataStatisticsOnColumnCommand extends this class.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.ArbitraryFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ArbitraryFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;
import ru.fentetec.platform.web.api.protocol.view.filter.CollectionFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DependencyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DynamicFilterBind;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterCheckPolicyUtil;
import ru.fentetec.platform.web.api.protocol.view.filter.FilterTypeConvertionUtil;
import ru.fentetec.platform.web.api.protocol.view.filter.HierarchyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ISqlClauseFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ISqlFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ObjectFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ObjectsCheckFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.ReferencingFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Filter")
public class ViewDataFilter extends CommandBase {
    /**
     * collectionFilter, objectFilter, classFilter and objectsCheckFilter add nothing when they are
     * null. The remaining parts are passed to ISqlFilter.addFilter exactly as they are.
     */
    @XmlElement(name = "CollectionFilter")
    private CollectionFilter collectionFilter;
    @XmlElement(name = "ObjectFilter")
    private ObjectFilter objectFilter;
    /**
     * Read from a ClassFilter wrapper element holding one ClassInfo element per class.
     */
    @XmlElementWrapper(name = "ClassFilter")
    @XmlElement(name = "ClassInfo")
    private List<ClassInfo> classFilter;
    @XmlElement(name = "DependencyFilter")
    private DependencyFilter dependencyFilter;
    @XmlElement(name = "DynamicFilter")
    private DynamicFilter dynamicFilter;
    @XmlElement(name = "DynamicFilterBind")
    private DynamicFilterBind dynamicFilterBind;
    @XmlElement(name = "UserFilter")
    private UserFilter userFilter;
    @XmlElement(name = "AdditionalFilter")
    private AdditionalFilter additionalFilter;
    @XmlElement(name = "AdditionalFilterBind")
    private AdditionalFilterBind additionalFilterBind;
    @XmlElement(name = "HierarchyFilter")
    private HierarchyFilter hierarchyFilter;
    @XmlElement(name = "ReferencingFilter")
    private ReferencingFilter referencingFilter;
    @XmlElement(name = "ArbitraryFilter")
    private ArbitraryFilter arbitraryFilter;
    @XmlElement(name = "ArbitraryFilterBind")
    private ArbitraryFilterBind arbitraryFilterBind;
    /**
     * Read from an ObjectsCheckFilter wrapper element holding one Object element per object.
     */
    @XmlElementWrapper(name = "ObjectsCheckFilter")
    @XmlElement(name = "Object")
    private List<ObjectsCheckFilter> objectsCheckFilter;

    /**
     * The result starts with a space and has no WHERE keyword. With no parts set it is an empty
     * string. Example: a collection id plus two ClassInfo entries gives " COLLECTION_ID = b1 AND
     * CAST(CLASS_ID AS VARCHAR(16)) IN (b2, b3)", where each bN is the text returned by
     * bindings.add.
     */
    public String getFilterSQL(ViewSqlBindings bindings, ViewDataColumnsDescription columnsDescription, List<MetaViewColumn> metaViewColumns) {
        // Stays false until a condition has been written. It tells each later part whether it must
        // put " AND" in front of itself.
        boolean andFlag = false;

        StringBuilder sql = new StringBuilder();
        andFlag = addCollectionFilter(bindings, andFlag, sql);
        andFlag = addObjectFilter(bindings, andFlag, sql, columnsDescription, metaViewColumns);
        andFlag = addClassFilter(bindings, andFlag, sql);

        // Each call receives the current andFlag and returns the updated one. The order of these
        // calls is the order of the conditions in the SQL, and the binding values are registered
        // in that same order.
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, dependencyFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, dynamicFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, dynamicFilterBind);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, userFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, additionalFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, additionalFilterBind);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, hierarchyFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, referencingFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, arbitraryFilter);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, metaViewColumns, false, ISqlFilter.Operator.AND, arbitraryFilterBind);

        // Added last. No later part needs the flag, so this helper returns nothing.
        addObjectsCheckFilter(bindings, andFlag, sql, columnsDescription);

        return sql.toString();
    }

    /**
     * One entry is written as "ID = value". Several entries are written as "ID IN (v1, v2, ...)",
     * with each id passed through FilterTypeConvertionUtil toward Long. An empty list adds
     * nothing.
     */
    private void addObjectsCheckFilter(ViewSqlBindings bindings, boolean andFlag, StringBuilder sql, ViewDataColumnsDescription columnsDescription) {
        if(objectsCheckFilter != null && !objectsCheckFilter.isEmpty()){
            if (!andFlag) {
                andFlag = true;
            } else {
                sql.append(" AND");
            }
            sql.append(" ID");
            if(objectsCheckFilter.size() == 1) {
                sql.append(" = ");
                sql.append(bindings.add(objectsCheckFilter.get(0).getId()));
            } else {
                sql.append(" IN (");
                boolean delimit = false;
                // delimit is false only for the first item, so a comma goes before every item
                // except the first. With three ids this gives "(b1, b2, b3)".
                for (ObjectsCheckFilter ocf : objectsCheckFilter) {
                    if (!delimit) {
                        delimit = true;
                    } else {
                        sql.append(", ");
                    }
                    sql.append(bindings.add(FilterTypeConvertionUtil.tryConvert(ocf.getId(), Long.class)));
                }
                sql.append(")");
            }
        }
    }

    /**
     * Compares CLASS_ID cast to VARCHAR(16) with the class ids exactly as getClassId returns them.
     * A single class uses "=" and several use an IN list.
     */
    private boolean addClassFilter(ViewSqlBindings bindings, boolean andFlag, StringBuilder sql) {
        if (classFilter != null && !classFilter.isEmpty()) {
            if (!andFlag) {
                andFlag = true;
            } else {
                sql.append(" AND");
            }
            sql.append(" CAST(CLASS_ID AS VARCHAR(16))");
            if(classFilter.size() == 1) {
                sql.append(" = ");
                sql.append(bindings.add(classFilter.get(0).getClassId()));
            } else {
                sql.append(" IN (");
                boolean delimit = false;
                for (ClassInfo clf : classFilter) {
                    if (!delimit) {
                        delimit = true;
                    } else {
                        sql.append(", ");
                    }
                    sql.append(bindings.add(clf.getClassId()));
                }
                sql.append(")");
            }
        }
        return andFlag;
    }

    /**
     * Writes a condition that selects one object. A view with a composite key gets one equality
     * per key field. Any other view gets a single ID comparison.
     */
    private boolean addObjectFilter(ViewSqlBindings bindings, boolean andFlag, StringBuilder sql, ViewDataColumnsDescription columnsDescription, List<MetaViewColumn> metaViewColumns) {
        if (objectFilter != null) {
            if (!andFlag) {
                andFlag = true;
            } else {
                sql.append(" AND");
            }
            // The owner view is taken from the first meta column. If metaViewColumns is empty,
            // metaView ends up null and the plain ID branch runs.
            MetaViewColumn firstColumn = metaViewColumns.stream().findFirst().orElse(null);
            MetaView metaView = firstColumn != null ? firstColumn.getOwnerView() : null;
            if(metaView != null && metaView.isIdCompositeKey()) {
                // Asks BusinessAPI to split the object id into composite key field values, using
                // the id of the view's owner class.
                Map<String, Object> compositeKeyBindings = BusinessAPI.get().getCompositeKeyFields(metaView.getOwnerClass().getId(), objectFilter.getObjectId());
                // The counter is an AtomicInteger because the lambda cannot change a local int.
                // Numbering follows the map's key iteration order, so a two-field key gives " ID_1
                // = b1 and ID_2 = b2".
                AtomicInteger cnt = new AtomicInteger(1);
                sql.append(" ");
                sql.append(compositeKeyBindings.keySet().stream().map(key -> "ID_" + cnt.getAndIncrement() + " = " + bindings.add(compositeKeyBindings.get(key))).collect(Collectors.joining(" and ")));
            }
            else {
                sql.append(" ID = ");
                // The object id is converted to whatever type columnsDescription reports for the
                // ID column before it is bound.
                sql.append(bindings.add(FilterTypeConvertionUtil.tryConvert(objectFilter.getObjectId(), columnsDescription.get("ID"))));
            }
        }
        return andFlag;
    }

    /**
     * A non-empty collection id wins and gives "COLLECTION_ID = value", converted toward Long.
     * Otherwise a CollectionIDIsNULL value of "true" (any letter case, through
     * Boolean.parseBoolean) gives "COLLECTION_ID IS NULL". Any other combination adds nothing and
     * leaves andFlag unchanged.
     */
    private boolean addCollectionFilter(ViewSqlBindings bindings, boolean andFlag, StringBuilder sql) {
        if (collectionFilter != null) {
            if (StringUtils.isNotEmpty(collectionFilter.getCollectionId())) {
                if (!andFlag) {
                    andFlag = true;
                } else {
                    sql.append(" AND");
                }
                sql.append(" COLLECTION_ID = ");
                sql.append(bindings.add(FilterTypeConvertionUtil.tryConvert(collectionFilter.getCollectionId(), Long.class)));
            } else if(collectionFilter.getCollectionIDIsNULL() != null && Boolean.parseBoolean(collectionFilter.getCollectionIDIsNULL())) {
                if (!andFlag) {
                    andFlag = true;
                } else {
                    sql.append(" AND");
                }
                sql.append(" COLLECTION_ID IS NULL");
            }
        }
        return andFlag;
    }

    /**
     * Gathers clause strings from nine of the filter parts: the bind variants first, then the
     * plain ones, then the user filter. The predicate is passed on to FilterCheckPolicyUtil, which
     * decides what gets added. The collection, object, class, referencing and object-check parts
     * are not consulted.
     */
    public List<String> getFilterClauseList(Predicate<ISqlClauseFilter> filter) {
        ArrayList<String> list = new ArrayList<>();

        FilterCheckPolicyUtil.addFilterClauseInList(additionalFilterBind, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(arbitraryFilterBind, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(dependencyFilter, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(dynamicFilterBind, list, filter);

        FilterCheckPolicyUtil.addFilterClauseInList(additionalFilter, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(arbitraryFilter, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(dynamicFilter, list, filter);
        FilterCheckPolicyUtil.addFilterClauseInList(hierarchyFilter, list, filter);

        FilterCheckPolicyUtil.addFilterClauseInList(userFilter, list, filter);

        return list;
    }

    /**
     * True when a single object filter or a non-empty object-check list is set. Class and
     * collection filters do not count.
     */
    public boolean isObjectFilters(){
        return objectFilter != null || (objectsCheckFilter != null && objectsCheckFilter.size() > 0);
    }

    /* Getters/Setters */
    public void setClassFilter(List<ClassInfo> classFilter) {
        this.classFilter = classFilter;
    }

    public List<ClassInfo> getClassFilter() {
        return classFilter;
    }

    public void setCollectionFilter(CollectionFilter collectionFilter){
        this.collectionFilter = collectionFilter;
    }

    public CollectionFilter getCollectionFilter(){
        return this.collectionFilter;
    }

    public void setObjectFilter(ObjectFilter objectFilter){
        this.objectFilter = objectFilter;
    }

    public ObjectFilter getObjectFilter(){
        return this.objectFilter;
    }

    public DependencyFilter getDependencyFilter() {
        return dependencyFilter;
    }

    public void setDependencyFilter(DependencyFilter dependencyFilter) {
        this.dependencyFilter = dependencyFilter;
    }

    public DynamicFilter getDynamicFilter() {
        return dynamicFilter;
    }

    public void setDynamicFilter(DynamicFilter dynamicFilter) {
        this.dynamicFilter = dynamicFilter;
    }

    public DynamicFilterBind getDynamicFilterBind() {
        return dynamicFilterBind;
    }

    public void setDynamicFilterBind(DynamicFilterBind dynamicFilterBind) {
        this.dynamicFilterBind = dynamicFilterBind;
    }

    public UserFilter getUserFilter() {
        return userFilter;
    }

    public void setUserFilter(UserFilter userFilter) {
        this.userFilter = userFilter;
    }

    public AdditionalFilter getAdditionalFilter() {
        return additionalFilter;
    }

    public void setAdditionalFilter(AdditionalFilter additionalFilter) {
        this.additionalFilter = additionalFilter;
    }

    public AdditionalFilterBind getAdditionalFilterBind() {
        return additionalFilterBind;
    }

    public void setAdditionalFilterBind(AdditionalFilterBind additionalFilterBind) {
        this.additionalFilterBind = additionalFilterBind;
    }

    public HierarchyFilter getHierarchyFilter() {
        return hierarchyFilter;
    }

    public void setHierarchyFilter(HierarchyFilter hierarchyFilter) {
        this.hierarchyFilter = hierarchyFilter;
    }

    public ReferencingFilter getReferencingFilter() {
        return referencingFilter;
    }

    public void setReferencingFilter(ReferencingFilter referencingFilter) {
        this.referencingFilter = referencingFilter;
    }

    public ArbitraryFilter getArbitraryFilter() {
        return arbitraryFilter;
    }

    public void setArbitraryFilter(ArbitraryFilter arbitraryFilter) {
        this.arbitraryFilter = arbitraryFilter;
    }

    public ArbitraryFilterBind getArbitraryFilterBind() {
        return arbitraryFilterBind;
    }

    public void setArbitraryFilterBind(ArbitraryFilterBind arbitraryFilterBind) {
        this.arbitraryFilterBind = arbitraryFilterBind;
    }

    public List<ObjectsCheckFilter> getObjectsCheckFilter() {
        return objectsCheckFilter;
    }

    /**
     * Accepts null. getFilterSQL and isObjectFilters treat null and an empty list alike as no
     * restriction.
     */
    public void setObjectsCheckFilter(List<ObjectsCheckFilter> objectsCheckFilter) {
        this.objectsCheckFilter = objectsCheckFilter;
    }
}
