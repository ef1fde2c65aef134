package ru.fentetec.platform.core.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A package variable, constant or exception.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface PackageImplVariable {

	String name();

	/**
	 * Type of the variable.
	 */
	String base() default "";

	/**
	 * Initial value.
	 */
	String def() default "";

	/**
	 * Kind of the type, as PackageImplFunction.rescase.
	 */
	String basecase() default "";

	/**
	 * Length or precision of the type, empty when it has none.
	 */
	String size() default "";
}
