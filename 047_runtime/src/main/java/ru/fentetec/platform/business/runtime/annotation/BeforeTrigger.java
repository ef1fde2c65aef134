package ru.fentetec.platform.business.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a business package as a before-trigger of its class and names the events it runs on.
 * TriggerRunner reads it; an update fires the trigger only when one of updatedFields changed, or
 * always when updatedFields is empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeforeTrigger {

    boolean insert() default false;

    boolean update() default false;

    boolean delete() default false;

    /**
     * Qualifiers of the attributes whose change fires the trigger on update.
     */
    String[] updatedFields() default {};
}
