/*
 * Immutable set of search criteria, created only through the nested builder. The builder copies
 * its four references into a new object on build, and nothing is validated or defaulted, so unset
 * values stay null.
 */
package ru.fentetec.platform.securityadmin.utils.search;

import java.util.Set;

public class ObjectSearchParams {

    /**
     * Stored as passed, not copied, by both the builder and this object, so changes to the
     * caller's set after build show through getSearchFields.
     */
    private Set<String> searchFields;
    private String searchText;
    private String className;
    private String subjectId;

    /**
     * Private so that instances come only from ObjectSearchParamsBuilder.build.
     */
    private ObjectSearchParams(Set<String> searchFields, String searchText, String className, String subjectId) {
        this.searchFields = searchFields;
        this.searchText = searchText;
        this.className = className;
        this.subjectId = subjectId;
    }

    public Set<String> getSearchFields() {
        return searchFields;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getClassName() {
        return className;
    }

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * Each setter overwrites its field and returns this builder; build can be called again and
     * gives a new object with the current values.
     */
    public static class ObjectSearchParamsBuilder {

        private Set<String> searchFields;
        private String searchText;
        private String className;
        private String subjectId;

        public ObjectSearchParams build() {
            return new ObjectSearchParams(searchFields, searchText, className, subjectId);
        }

        public ObjectSearchParamsBuilder searchFields(Set<String> searchFields) {
            this.searchFields = searchFields;
            return this;
        }

        public ObjectSearchParamsBuilder searchText(String searchText) {
            this.searchText = searchText;
            return this;
        }

        public ObjectSearchParamsBuilder className(String className) {
            this.className = className;
            return this;
        }

        public ObjectSearchParamsBuilder subjectId(String subjectId) {
            this.subjectId = subjectId;
            return this;
        }

    }

    /**
     * A fresh builder has all four fields null.
     */
    public static ObjectSearchParamsBuilder builder() {
        return new ObjectSearchParamsBuilder();
    }

}
