/*
 * Immutable set of paging and sorting values, created only through the nested builder. The builder
 * copies its four fields into a new object on each build, so one builder can produce several
 * independent objects. No default or check is applied: any value not set stays null.
 */
package ru.fentetec.platform.securityadmin.utils.search;

public class ObjectPaginationParams {

    /**
     * Any of these may be null when the builder setter was not called, so readers must handle
     * null.
     */
    private Integer page;
    private Integer size;
    private String sortBy;
    private String orderType;

    private ObjectPaginationParams(Integer page, Integer size, String sortBy, String orderType) {
        this.page = page;
        this.size = size;
        this.sortBy = sortBy;
        this.orderType = orderType;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSize() {
        return size;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Setters return the same builder for chaining; calling one twice keeps the last value.
     */
    public static class ObjectPaginationParamsBuilder {

        private Integer page;
        private Integer size;
        private String sortBy;
        private String orderType;

        /**
         * Each call creates a new object from the current values, so later setter calls do not
         * change objects already built.
         */
        public ObjectPaginationParams build() {
            return new ObjectPaginationParams(page, size, sortBy, orderType);
        }

        public ObjectPaginationParams.ObjectPaginationParamsBuilder page(Integer page) {
            this.page = page;
            return this;
        }

        public ObjectPaginationParams.ObjectPaginationParamsBuilder size(Integer size) {
            this.size = size;
            return this;
        }

        public ObjectPaginationParams.ObjectPaginationParamsBuilder sortBy(String sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public ObjectPaginationParams.ObjectPaginationParamsBuilder orderType(String orderType) {
            this.orderType = orderType;
            return this;
        }

    }

    /**
     * Starts with every field null.
     */
    public static ObjectPaginationParamsBuilder builder() {
        return new ObjectPaginationParamsBuilder();
    }

}
