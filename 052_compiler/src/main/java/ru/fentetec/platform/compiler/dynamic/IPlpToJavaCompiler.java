package ru.fentetec.platform.compiler.dynamic;

import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Компилятор для преобразования scale pl/p в исходный код java
 */
public interface IPlpToJavaCompiler {

    /**
     * The result is a platform Number; imports and error text are read through separate calls.
     */
    ru.fentetec.platform.core.runtime.type.Number parse(Varchar2 plpScale, Varchar2 className);

    Varchar2 getImports();

    Varchar2 getErrorText();
}
