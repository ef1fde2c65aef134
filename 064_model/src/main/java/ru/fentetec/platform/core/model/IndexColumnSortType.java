/*
 * Maps the one-letter sort codes stored for index columns to a direction and an expression kind.
 * It also resolves the grammar keywords ASC and DESC. findByValue reads stored codes, and
 * findByGrammar turns a keyword plus a TypeQual into an entry. The PLSQL entries carry
 * TypeQual.PL_PLUS.
 */
package ru.fentetec.platform.core.model;

public enum IndexColumnSortType {
    /* sorting ascending true for columns */
    COLUMN_ASC(Constants.COLUMN_ASC, TypeQual.COLUMN),

    /* sorting ascending true for calculated columns in PL+ */
    PLPLUS_ASC(Constants.PLPLUS_ASC, TypeQual.PL_PLUS),

    /* sorting ascending true for calculated columns in PL */
    PLSQL_ASC(Constants.PLSQL_ASC, TypeQual.PL_PLUS),

    /* sorting descending true for columns */
    COLUMN_DESC(Constants.COLUMN_DESC, TypeQual.COLUMN, true),

    /* sorting descending true for calculated columns in PL+ */
    PLPLUS_DESC(Constants.PLPLUS_DESC, TypeQual.PL_PLUS, true),

    /* sorting descending true for calculated columns in PL */
    PLSQL_DESC(Constants.PLSQL_DESC, TypeQual.PL_PLUS, true);

    /**
     * Grammar keywords matched case-insensitively, each carrying its direction.
     */
    enum GrammarSortType {
        ASC(GrammarConstants.ASC, false),
        DESC(GrammarConstants.DESC, true);

        static class GrammarConstants {
            public static final String ASC = "ASC";
            public static final String DESC = "DESC";
        }

        private String value;
        private boolean desc;


        private GrammarSortType(String value, boolean desc) {
            this.desc = desc;
            this.value = value;
        }

        public boolean isDesc() {
            return desc;
        }

        /**
         * A null keyword means ascending. "desc" matches DESC ignoring case, and any other text
         * throws a RuntimeException.
         */
        public static GrammarSortType findByValue(String value) {
            if (value == null) {
                return IndexColumnSortType.GrammarSortType.ASC;
            }
            for (IndexColumnSortType.GrammarSortType gSortType : values()) {
                if (gSortType.value.equalsIgnoreCase(value)) {
                    return gSortType;
                }
            }
            throw new RuntimeException("Value <" + value + "> of DESCENDING is not supported in grammar");
        }
    }

    public enum TypeQual {
        COLUMN, PL_PLUS;
    }

    /**
     * Codes are matched exactly and case-sensitively by findByValue, so "a" is not COLUMN_ASC.
     */
    public static class Constants {
        public static final String COLUMN_ASC = "A";
        public static final String COLUMN_DESC = "D";
        public static final String PLPLUS_ASC = "E";
        public static final String PLPLUS_DESC = "F";
        public static final String PLSQL_ASC = "S";
        public static final String PLSQL_DESC = "T";
    }

    private String value;
    private boolean desc;
    private TypeQual typeQual;

    /**
     * Entries declared without a third argument are ascending.
     */
    IndexColumnSortType(String value, TypeQual typeQual) {
        this(value, typeQual, false);
    }

    IndexColumnSortType(String value, TypeQual typeQual, boolean desc) {
        this.value = value;
        this.typeQual = typeQual;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public boolean isDesc() {
        return desc;
    }

    /**
     * Example: "E" returns PLPLUS_ASC. A null or unknown code matches no entry and throws a
     * RuntimeException.
     */
    public static IndexColumnSortType findByValue(String aValue) {
        for (IndexColumnSortType sortType: values()) {
            if (sortType.value.equals(aValue)) {
                return sortType;
            }
        }
        throw new RuntimeException("Value <" +aValue + "> of CLASS_IND_COLUMNS.DESCENDING is not supported");
    }

    /**
     * Returns the first entry, in declaration order, whose direction and TypeQual both match. For
     * example, ("desc", COLUMN) gives COLUMN_DESC, and ("DESC", PL_PLUS) gives PLPLUS_DESC because
     * it precedes PLSQL_DESC. A null keyword selects an ascending entry. An unsupported keyword
     * throws from GrammarSortType.findByValue on the first iteration.
     */
    public static IndexColumnSortType findByGrammar(String descending, TypeQual typeQual) {
        for (IndexColumnSortType sortType: values()) {
            if (Boolean.compare(sortType.isDesc(), GrammarSortType.findByValue(descending).isDesc()) == 0) {
                if (sortType.typeQual.equals(typeQual)){
                    return sortType;
                }
            }
        }
        throw new RuntimeException("Value " + "of " + "CLASS_IND_COLUMNS.DESCENDING can not define");
    }

    /**
     * Normalises a grammar keyword: "desc" gives "DESC", and null gives "ASC".
     */
    public static String getDesc(String descending) {
        return GrammarSortType.findByValue(descending).value;
    }

    /**
     * Takes a stored code, not a grammar keyword. "E", "F", "S" and "T" all return true, because
     * the PLSQL entries also carry PL_PLUS. Unknown codes throw from findByValue.
     */
    public static boolean isPlPlus(String descending) {
        if (TypeQual.PL_PLUS == findByValue(descending).typeQual) {
            return true;
        } else {
            return false;
        }
    }

}
