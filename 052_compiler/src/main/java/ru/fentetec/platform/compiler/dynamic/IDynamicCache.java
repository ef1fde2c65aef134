package ru.fentetec.platform.compiler.dynamic;

import java.util.Map;

/**
 * Источник доступа к кэшу с проверенными экземплярами
 */
public interface IDynamicCache {

  /**
   * @return ранее заполненный кэш
   */
  Map<String, Class<? extends DynamicPLP>> getCache();

}
