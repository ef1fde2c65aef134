package ru.fentetec.platform.compiler.dynamic;

import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Слушатель для получения входного и выходного scale
 */
public interface ICompilerListener {
  /**
   * Only the input scale is known at this point.
   */
  void before(Varchar2 plpScale);
  /**
   * Receives both the input PL/P scale and the generated Java scale.
   */
  void after(Varchar2 plpScale, Varchar2 javaScale);
}
