/*
 * Marks a DynamicPLP method with a redirect rule that can be read by reflection at runtime.
 */
package ru.fentetec.platform.compiler.dynamic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация методов класса {@link ru.fentetec.platform.compiler.dynamic.DynamicPLP} устанавливающая правило перенаправления
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Deprecated
public @interface Redirect {

  /**
   * Has no default, so each use must name the target.
   */
  String proc();
}
