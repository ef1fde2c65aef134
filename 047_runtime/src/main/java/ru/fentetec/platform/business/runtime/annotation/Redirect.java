package ru.fentetec.platform.business.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a generated business package with the procedure it implements. The proxy
 * handlers read proc to send a call to an extension or to an external service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Redirect {

    /**
     * Name of the procedure inside the package, for example "PAY_EXECUTE".
     */
    String proc();
}
