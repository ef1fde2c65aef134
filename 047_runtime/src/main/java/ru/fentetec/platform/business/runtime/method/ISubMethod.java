package ru.fentetec.platform.business.runtime.method;

/**
 * A sub-method, opened by a method on the stack rather than pushed onto it.
 */
public interface ISubMethod extends IMethod {
}
