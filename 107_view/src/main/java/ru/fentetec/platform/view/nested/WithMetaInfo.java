package ru.fentetec.platform.view.nested;

/**
 * One nested view to put into a query: its name as written in the SQL, its query text and, for
 * WITH-clause collectors, the column list and the RECURSIVE flag. Instances come from the builder.
 */
public class WithMetaInfo {
    private final String name;
    private final boolean isRecursive;
    private final String columns;
    private final String query;

    private WithMetaInfo(Builder builder) {
        this.name = builder.name;
        this.isRecursive = builder.isRecursive;
        this.columns = builder.columns;
        this.query = builder.query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public boolean isRecursive() {
        return isRecursive;
    }

    public String getColumns() {
        return columns;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Unset values stay null, and false for the flag.
     */
    public static class Builder {
        private String name;
        private boolean isRecursive;
        private String columns;
        private String query;

        private Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder isRecursive(boolean isRecursive) {
            this.isRecursive = isRecursive;
            return this;
        }

        public Builder columns(String columns) {
            this.columns = columns;
            return this;
        }

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public WithMetaInfo build() {
            return new WithMetaInfo(this);
        }
    }
}
