package ru.fentetec.platform.business.runtime.method.binding;

/**
 * A binding that does not hold: the driven statement, the relation and the leading statement.
 */
public class BindingError {
    private final String drivenStatement;
    private final String relation;
    private final String leadingStatement;

    public BindingError(String drivenStatement, String relation, String leadingStatement) {
        this.drivenStatement = drivenStatement;
        this.relation = relation;
        this.leadingStatement = leadingStatement;
    }

    public String getDrivenStatement() {
        return drivenStatement;
    }

    public String getRelation() {
        return relation;
    }

    public String getLeadingStatement() {
        return leadingStatement;
    }
}
