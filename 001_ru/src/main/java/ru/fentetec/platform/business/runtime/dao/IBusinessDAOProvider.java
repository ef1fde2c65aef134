/*
 * Supplies the business DAO typed as the core DAO.
 */
package ru.fentetec.platform.business.runtime.dao;

import ru.fentetec.platform.core.dao.DAO;

public interface IBusinessDAOProvider {

  /**
   * Возвращает инстанс BusinessDAO
   */
  DAO get();
}
