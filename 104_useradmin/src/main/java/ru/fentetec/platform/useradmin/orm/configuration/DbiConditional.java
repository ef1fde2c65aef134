/*
 * Meta-annotation for bean methods that registers the bean only when the property orm.database
 * equals DBI; if the property is absent, nothing is registered.
 */
package ru.fentetec.platform.useradmin.orm.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(prefix = "orm", name = "database", havingValue = "DBI")
public @interface DbiConditional {
}
