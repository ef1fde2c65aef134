/*
 * Holds the view query parameters shared by view requests and rebuilds them into view links. A
 * link to another view or to this one therefore carries the same collection, filter, binds, class
 * filter, result limit, columns, referencing filter and dependency filters. The parameters come in
 * through the public setters before the request runs, and subclasses read them through the
 * protected getters. List parameters are never null, because their setters turn null into an empty
 * list.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.ui.rest.request.ModelRequest;

/**
 * A request on a view of a class, with the view parameters of the URL; links to other views keep
 * these parameters.
 */
public abstract class ViewRequest<T> extends ModelRequest<T> {

    @Inject
    private ViewLink viewLink;

    private String collectionId;
    private String filter;
    private List<String> filterBinds = new ArrayList<>();
    private List<String> filterTypes = new ArrayList<>();
    private String classFilter;
    /**
     * Every new request starts with the limit parsed from the string constant, and setMaxResults
     * replaces it.
     */
    private int maxResults = Integer.parseInt(ru.fentetec.platform.web.ui.rest.Constants.VIEW_MAX_RESULTS);
    private List<String> filterColumns = new ArrayList<>();
    private String referencingFilter;
    private List<String> dependencyFilters = new ArrayList<>();
    private boolean dependencyFilterIgnoreCase;

    /**
     * A view link with this request's parameters to the view shortName of class classId.
     */
    protected ViewLink getLink(ObjectLink.Relations relation, String classId, String shortName) {
        // Starts a fresh link from the injected template and copies the fields onto it. classId
        // and shortName come from the arguments and objectId from the inherited request state.
        // filterTypes is the one list parameter not copied into the link.
        return viewLink.newInstance()
                .setRel(relation)
                .classId(classId)
                .shortName(shortName)
                .collectionId(collectionId)
                .objectId(objectId)
                .filter(filter)
                .filterBinds(filterBinds)
                .classFilter(classFilter)
                .maxResults(maxResults)
                .columns(filterColumns)
                .referencingFilter(referencingFilter)
                .dependencyFilters(dependencyFilters)
                .dependencyFilterIgnoreCase(dependencyFilterIgnoreCase);
    }

    /**
     * The self link; the action adds the endpoint's part and builds it.
     */
    protected ObjectLink getSelfLink(Consumer<ViewLink> action) {
        // Uses this request's own classId and shortName with the SELF relation. The same object is
        // returned, so whatever the action changes stays on the returned link.
        ViewLink link = getLink(ObjectLink.Relations.SELF, classId, shortName);
        action.accept(link);
        return link;
    }

    protected List<String> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<String> filterColumns) {
        // Copies the list, so later changes to the caller's list don't reach this request; the
        // other list setters keep the caller's list itself.
        this.filterColumns = filterColumns == null ? new ArrayList<>() : new ArrayList<>(filterColumns);
    }

    protected String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    protected String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    protected List<String> getFilterBinds() {
        return filterBinds;
    }

    public void setFilterBinds(List<String> filterBinds) {
        // A null list becomes empty, so getLink and the subclasses can iterate without a null
        // check.
        this.filterBinds = filterBinds == null ? new ArrayList<>() : filterBinds;
    }

    protected List<String> getFilterTypes() {
        return filterTypes;
    }

    public void setFilterTypes(List<String> filterTypes) {
        this.filterTypes = filterTypes == null ? new ArrayList<>() : filterTypes;
    }

    protected String getClassFilter() {
        return classFilter;
    }

    public void setClassFilter(String classFilter) {
        this.classFilter = classFilter;
    }

    protected int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    protected String getReferencingFilter() {
        return referencingFilter;
    }

    public void setReferencingFilter(String referencingFilter) {
        this.referencingFilter = referencingFilter;
    }

    protected List<String> getDependencyFilters() {
        return dependencyFilters;
    }

    public void setDependencyFilters(List<String> dependencyFilters) {
        this.dependencyFilters = dependencyFilters == null ? new ArrayList<>() : dependencyFilters;
    }

    protected boolean isDependencyFilterIgnoreCase() {
        return dependencyFilterIgnoreCase;
    }

    public void setDependencyFilterIgnoreCase(boolean dependencyFilterIgnoreCase) {
        this.dependencyFilterIgnoreCase = dependencyFilterIgnoreCase;
    }
}
