package ru.fentetec.platform.core.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A parameter of a PackageImplFunction.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PackageImplFunctionParam {

	String name();

	/**
	 * "in", "out", "inout" (or I, O, B).
	 */
	String dir() default "in";

	/**
	 * Type of the parameter.
	 */
	String base() default "";

	/**
	 * Default value; a parameter that has one is described with direction DEF.
	 */
	String def() default "";

	/**
	 * Kind of the type, as PackageImplFunction.rescase.
	 */
	String selfcase() default "";
}
