/*
 * Holds which kinds of meta objects to include: classes, criteria, transitions, methods and hidden
 * methods. Instances come only from the nested builder, which starts every flag at true and copies
 * all five into a new filter on build, so build() with no setters shows everything.
 */
package ru.fentetec.platform.securityadmin.utils.search;

public class ObjectTypeFilter {

    /**
     * Defaults matter: the builder overwrites all five fields, but they keep a filter
     * shown-everything in case it is built another way.
     */
    private boolean showClasses = true;
    private boolean showCriterions = true;
    private boolean showTransitions = true;
    private boolean showMethods = true;
    private boolean showHiddenMethods = true;

    private ObjectTypeFilter() {
    }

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
     * Ignores showHiddenMethods; with the four main flags false and showHiddenMethods true, the
     * filter still counts as empty.
     */
    public boolean isEmpty() {
        return !showClasses && !showCriterions && !showTransitions && !showMethods;
    }

    /**
     * Defaults here match the filter's own defaults, so only the flags that should be off need a
     * setter call.
     */
    public static class ObjectTypeFilterBuilder {

        private boolean showClasses = true;
        private boolean showCriterions = true;
        private boolean showTransitions = true;
        private boolean showMethods = true;
        private boolean showHiddenMethods = true;

        /**
         * Copies the flags into a new filter on each call, so one builder can produce several
         * filters that do not share state.
         */
        public ObjectTypeFilter build() {
            ObjectTypeFilter filter = new ObjectTypeFilter();
            filter.showClasses = this.showClasses;
            filter.showCriterions = this.showCriterions;
            filter.showTransitions = this.showTransitions;
            filter.showMethods = this.showMethods;
            filter.showHiddenMethods = this.showHiddenMethods;
            return filter;
        }

        public ObjectTypeFilter.ObjectTypeFilterBuilder showClasses(boolean showClasses) {
            this.showClasses = showClasses;
            return this;
        }

        public ObjectTypeFilter.ObjectTypeFilterBuilder showCriterions(boolean showCriterions) {
            this.showCriterions = showCriterions;
            return this;
        }

        public ObjectTypeFilter.ObjectTypeFilterBuilder showTransitions(boolean showTransitions) {
            this.showTransitions = showTransitions;
            return this;
        }

        public ObjectTypeFilter.ObjectTypeFilterBuilder showMethods(boolean showMethods) {
            this.showMethods = showMethods;
            return this;
        }

        public ObjectTypeFilter.ObjectTypeFilterBuilder showHiddenMethods(boolean showHiddenMethods) {
            this.showHiddenMethods = showHiddenMethods;
            return this;
        }

    }

    /**
     * The returned builder has every flag true until a setter turns one off.
     */
    public static ObjectTypeFilter.ObjectTypeFilterBuilder builder() {
        return new ObjectTypeFilter.ObjectTypeFilterBuilder();
    }

}
