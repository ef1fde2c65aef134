/*
 * Holds visibility flags for classes, criterions, transitions, methods and hidden methods, and
 * offers no setters once built. Instances come only from the nested builder, because the
 * constructor is private. Every flag starts true, so builder().build() shows everything and
 * callers switch off only what they hide. build copies the builder's current flags into a new
 * filter, so later setter calls leave filters already built unchanged.
 */
package ru.fentetec.platform.securityadmin.utils;

public class ObjectTypeFilter {

    private boolean showClasses = true;
    private boolean showCriterions = true;
    private boolean showTransitions = true;
    private boolean showMethods = true;
    private boolean showHiddenMethods = true;

    private ObjectTypeFilter() {}

    public boolean isClasses() {
        return showClasses;
    }

    public boolean isShowCriterions() {
        return showCriterions;
    }

    public boolean isShowTransitions() {
        return showTransitions;
    }

    public boolean isShowMethods() {
        return showMethods;
    }

    public boolean isShowHiddenMethods() {
        return showHiddenMethods;
    }

    /**
     * showHiddenMethods is not consulted, so a filter with only hidden methods switched on still
     * counts as empty.
     */
    public boolean isEmpty() {
        return !showClasses && !showCriterions && !showTransitions && !showMethods;
    }

    /**
     * Each setter returns the builder itself for chaining, for example
     * builder().showMethods(false).showHiddenMethods(false).build().
     */
    public static class ObjectTypeFilterBuilder {

        private boolean showClasses = true;
        private boolean showCriterions = true;
        private boolean showTransitions = true;
        private boolean showMethods = true;
        private boolean showHiddenMethods = true;

        public ObjectTypeFilter build() {
            ObjectTypeFilter filter = new ObjectTypeFilter();
            filter.showClasses = showClasses;
            filter.showCriterions = showCriterions;
            filter.showTransitions = showTransitions;
            filter.showMethods = showMethods;
            filter.showHiddenMethods = showHiddenMethods;
            return filter;
        }

        public ObjectTypeFilterBuilder showClasses(boolean showClasses) {
            this.showClasses = showClasses;
            return this;
        }

        public ObjectTypeFilterBuilder showCriterions(boolean showCriterions) {
            this.showCriterions = showCriterions;
            return this;
        }

        public ObjectTypeFilterBuilder showTransitions(boolean showTransitions) {
            this.showTransitions = showTransitions;
            return this;
        }

        public ObjectTypeFilterBuilder showMethods(boolean showMethods) {
            this.showMethods = showMethods;
            return this;
        }

        public ObjectTypeFilterBuilder showHiddenMethods(boolean showHiddenMethods) {
            this.showHiddenMethods = showHiddenMethods;
            return this;
        }
    }

    public static ObjectTypeFilterBuilder builder() {
        return new ObjectTypeFilterBuilder();
    }
}
