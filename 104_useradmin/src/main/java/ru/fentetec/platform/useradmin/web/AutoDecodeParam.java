/*
 * Marks method parameters; it is kept at runtime so reflection can find it, and it carries no
 * values.
 */
package ru.fentetec.platform.useradmin.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface AutoDecodeParam {
}
