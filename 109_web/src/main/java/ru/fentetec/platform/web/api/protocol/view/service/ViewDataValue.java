package ru.fentetec.platform.web.api.protocol.view.service;

/**
 * Words a view query may hold: the filter operators (upper case, as the checks compare them) and
 * the order directions (lower case, as order-by texts are compared).
 */
public enum ViewDataValue {
    IS_NULL("IS NULL"),
    IS_NOT_NULL("IS NOT NULL"),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE"),
    EQ("="),
    NEQ("<>"),
    NEQ_("!="),
    LT("<"),
    LE("<="),
    GT(">"),
    GE(">="),
    ASC("asc"),
    DESC("desc");

    private final String value;

    ViewDataValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
