package ru.fentetec.platform.core.container;

/**
 * Code run by OperationContext with another DAO or in an autonomous transaction.
 */
public interface ProcedureBlock {

    void invoke();
}
