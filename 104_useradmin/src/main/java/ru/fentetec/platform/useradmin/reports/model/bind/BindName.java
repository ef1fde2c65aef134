/*
 * Runtime-visible class annotation giving the key under which BindValueBeanPostProcessor files a
 * bind value factory bean.
 */
package ru.fentetec.platform.useradmin.reports.model.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindName {
    String name();
}
