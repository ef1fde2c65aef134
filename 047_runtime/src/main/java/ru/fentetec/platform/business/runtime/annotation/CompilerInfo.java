package ru.fentetec.platform.business.runtime.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the compiler that generated a business package class and the version of its output.
 * PackageFactory.checkCompat compares the version with the one the runtime requires.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CompilerInfo {

    /**
     * Compiler name, for example "plp2java".
     */
    String compiler();

    int version();
}
