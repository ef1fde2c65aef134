package ru.fentetec.platform.core.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of a record type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface PackageImplTypeField {

	String name();

	/**
	 * Type of the field.
	 */
	String base() default "";

	/**
	 * Length or precision of the type, empty when it has none.
	 */
	String size() default "";

	/**
	 * Kind of the type, as PackageImplFunction.rescase.
	 */
	String selfcase() default "";
}
