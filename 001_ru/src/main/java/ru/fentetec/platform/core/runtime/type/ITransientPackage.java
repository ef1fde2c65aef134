package ru.fentetec.platform.core.runtime.type;

/**
 * Marks a package whose state lives for one operation only: while an operation context is
 * established, the session keeps it there instead of in the session's package map.
 */
public interface ITransientPackage {
}
