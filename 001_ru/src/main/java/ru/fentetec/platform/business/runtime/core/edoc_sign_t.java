/*
 * Declares an empty final type with no fields or methods.
 */
package ru.fentetec.platform.business.runtime.core;

public final class edoc_sign_t {
}
