package ru.fentetec.platform.web.auth.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Авторизационный параметр фильтра
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface AuthFilterParameter {

	/**
	 * @return наименование параметра инициализации фильтра
	 */
	String name();

	/**
	 * @return обязательный параметр или нет
	 */
	boolean required() default true;
}
