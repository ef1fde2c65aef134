package ru.fentetec.platform.core.runtime.type;

/**
 * Marks a named constant. A constant is a subclass of its value type (for example Number.Constant),
 * so reflective callers that need the declared type take the superclass of a value marked with it.
 */
public interface IConstant {
}
