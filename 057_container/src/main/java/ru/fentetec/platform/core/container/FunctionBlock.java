package ru.fentetec.platform.core.container;

/**
 * Code run by OperationContext with another DAO or in an autonomous transaction; returns a result.
 */
public interface FunctionBlock<Result> {

    Result invoke();
}
