/*
 * A method annotation that is kept at runtime, so reflection can find it.
 */
package ru.fentetec.platform.core.container.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) 
@Retention(RetentionPolicy.RUNTIME) 
public @interface ToString {
}
