package ru.fentetec.platform.compiler.java.dynamic;

/**
 * Исходник для компилятора {@link CharSequenceCompiler}
 */
public interface Source {

  /**
   * @return текст исходника на java
   */
  CharSequence getSource();
}
