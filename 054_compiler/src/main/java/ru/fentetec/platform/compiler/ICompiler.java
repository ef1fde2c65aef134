/*
 * A single-method contract that ViewCompiler implements, where one compile() call runs a whole
 * compilation.
 */
package ru.fentetec.platform.compiler;

public interface ICompiler {

    /**
     * Компилирует предствление
     */
    void compile();

}
