/*
 * Runtime class annotation naming a Source bean; ReportSourceBeanPostProcessor files the bean
 * under this name.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportSource {
    String name();
}
