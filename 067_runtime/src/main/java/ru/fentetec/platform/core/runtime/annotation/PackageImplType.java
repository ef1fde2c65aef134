package ru.fentetec.platform.core.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A type declared by the package. The fields of a record are listed with PackageImplTypeFields on
 * the same member.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface PackageImplType {

	String name();

	/**
	 * Base type; for a table the element type.
	 */
	String base() default "";

	/**
	 * What the type is: "record", "table", "subtype", "refcursor", "var"; empty for a type based on
	 * base.
	 */
	String selfcase() default "";

	/**
	 * Kind of the base type, as PackageImplFunction.rescase.
	 */
	String basecase() default "";

	/**
	 * Length or precision of the base type, empty when it has none.
	 */
	String size() default "";
}
