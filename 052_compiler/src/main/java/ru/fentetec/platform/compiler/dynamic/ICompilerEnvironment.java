package ru.fentetec.platform.compiler.dynamic;

/**
 * Окружение компилятора java.
 * Позволяет задать используемый classPath и вернуть класслоадер, предназначенный для загрузки откомпилированных классов
 */
public interface ICompilerEnvironment {

  /**
   * Произвести инициализацию окружения
   */
  void initalize();

  /**
   * @return  текстовое представление classPath для компилятора
   */
  String getClassPath();

  /**
   * Вернуть класслоадер для загрузки ранее скомпилированных классов в classPath
   * @return null если отсутствует
   */
  ClassLoader getClassLoader();
}
