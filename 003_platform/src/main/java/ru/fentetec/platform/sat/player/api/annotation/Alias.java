package ru.fentetec.platform.sat.player.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which an action or one of its fields is written in a script (Do.getAlias,
 * Do.getFieldByAlias).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface Alias {
	String value();
}
