/*
 * Field marker; ReportSourceBeanPostProcessor writes its shared name-to-source map into each field
 * carrying it, static fields included.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportSources {

}
