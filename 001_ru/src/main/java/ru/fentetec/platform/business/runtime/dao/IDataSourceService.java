package ru.fentetec.platform.business.runtime.dao;

import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;

/**
 * Resolves DAOs and database types by class, method or view id.
 */
public interface IDataSourceService {

  /**
   * Возвращает DAO для данного класса
   */
  DAO getClassDAO(String classId);

  /**
   * Возвращает тип базы данных для данного метода
   */
  DatabaseType getMethodDatabaseType(String methodId);

  /**
   * Возвращает тип базы данных для данной вьюхи
   */
  DatabaseType getViewDatabaseType(String viewId);

  /**
   * Устанавливает тип текущей базы данных
   */
  void setCurrentDatabaseType(DatabaseType type);
}
