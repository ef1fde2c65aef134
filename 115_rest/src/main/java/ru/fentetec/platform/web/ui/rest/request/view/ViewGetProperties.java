/*
 * Request body holding view query options, bound from JSON with unknown properties ignored or from
 * XML under the root element "properties". It only stores values; every field defaults to null
 * except dependencyFilterIgnoreCase, which starts false, and maxResults, which starts at 100. The
 * filter, filterBinds, filterTypes and filterExtended fields have the same shape as the inputs
 * that ViewFilterProcessor.getDynamicFilterBind accepts.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Параметры запроса (свойства)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "properties")
public class ViewGetProperties {

    private String classFilter;
    private String collectionId;
    /**
     * Requested column names; null when the request omits them.
     */
    private List<String> columns;
    private List<String> dependencyFilters;
    /**
     * Parsing the constant yields false, so the flag is off unless the request sets it.
     */
    private boolean dependencyFilterIgnoreCase = Boolean.parseBoolean("false");
    private String filter;
    private List<String> filterBinds;
    /**
     * Kept parallel by position to filterBinds.
     */
    private List<String> filterTypes;
    private FilterExtended filterExtended;
    /**
     * Parsing the constant yields 100, which applies whenever the request omits maxResults; as a
     * primitive int it is never null.
     */
    private int maxResults = Integer.parseInt("100");
    private String objectId;
    private String referencingFilter;

    public String getClassFilter() {
        return classFilter;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public List<String> getColumns() {
        return columns;
    }

    public List<String> getDependencyFilters() {
        return dependencyFilters;
    }

    public boolean isDependencyFilterIgnoreCase() {
        return dependencyFilterIgnoreCase;
    }

    public String getFilter() {
        return filter;
    }

    public List<String> getFilterBinds() {
        return filterBinds;
    }

    public List<String> getFilterTypes() {
        return filterTypes;
    }

    public FilterExtended getFilterExtended() {
        return filterExtended;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getReferencingFilter() {
        return referencingFilter;
    }

    public void setClassFilter(String classFilter) {
        this.classFilter = classFilter;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public void setDependencyFilters(List<String> dependencyFilters) {
        this.dependencyFilters = dependencyFilters;
    }

    public void setDependencyFilterIgnoreCase(boolean dependencyFilterIgnoreCase) {
        this.dependencyFilterIgnoreCase = dependencyFilterIgnoreCase;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFilterBinds(List<String> filterBinds) {
        this.filterBinds = filterBinds;
    }

    public void setFilterTypes(List<String> filterTypes) {
        this.filterTypes = filterTypes;
    }

    public void setFilterExtended(FilterExtended filterExtended) {
        this.filterExtended = filterExtended;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setReferencingFilter(String referencingFilter) {
        this.referencingFilter = referencingFilter;
    }

}
