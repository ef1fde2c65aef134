package ru.fentetec.platform.securityadmin.utils.clausebuilder;

/**
 * Операторы сравнения и связки условий с их текстом в SQL.
 */
public enum OperatorEnum {
    EQUAL("="),
    NOT_EQUAL("<>"),
    LESS("<"),
    GREATER(">"),
    LESS_EQUAL("<="),
    GREATER_EQUAL(">="),
    LIKE("like"),
    NOT_LIKE("not like"),
    IN("in"),
    NOT_IN("not in"),
    AND("and"),
    OR("or");

    private final String value;

    OperatorEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
