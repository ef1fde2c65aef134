/*
 * Declares a JSR-330 scope annotation, kept at runtime, which WebApiProvider carries.
 */
package ru.fentetec.platform.web.ui.rest.guice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestScoped {
}
