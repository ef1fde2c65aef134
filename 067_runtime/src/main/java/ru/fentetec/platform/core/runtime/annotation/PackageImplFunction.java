package ru.fentetec.platform.core.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A function or procedure of the package. Its parameters carry PackageImplFunctionParam.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.FIELD })
public @interface PackageImplFunction {

	String name();

	/**
	 * Type of the result; empty for a procedure.
	 */
	String resbase() default "";

	/**
	 * Kind of the result type: "udt" for a type of this package, "dbt" for a database type, empty
	 * for a built-in type.
	 */
	String rescase() default "";
}
