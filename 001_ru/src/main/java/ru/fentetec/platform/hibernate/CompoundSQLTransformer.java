/*
 * Chains several SQLTransformers into one. Each transformer receives the previous one's output, in
 * constructor-argument order, starting from the original query string. With no transformers, the
 * string is returned unchanged.
 */
package ru.fentetec.platform.hibernate;

public class CompoundSQLTransformer implements SQLTransformer {

    private SQLTransformer[] transformers;

    public CompoundSQLTransformer(SQLTransformer... transformers) {
        // An empty varargs call passes an empty array, not null, so only an explicit null array is
        // rejected here.
        if (transformers == null) {
            throw new NullPointerException("SQLTransformers can't be null");
        }
        this.transformers = transformers;
    }

    @Override
    public String transformQueryString(SQLDialect dialect,
            String queryString) {
        String result = queryString;
        for (SQLTransformer t : transformers) {
            result = t.transformQueryString(dialect, result);
        }
        return result;
    }

}
