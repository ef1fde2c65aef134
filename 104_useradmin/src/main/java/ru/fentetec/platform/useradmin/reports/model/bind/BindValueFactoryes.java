/*
 * Runtime field marker; BindValueBeanPostProcessor writes its name-to-factory map into each field
 * that carries it.
 */
package ru.fentetec.platform.useradmin.reports.model.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindValueFactoryes {

}
