package ru.fentetec.platform.postgre.runtime.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

/**
 * Access to the core functions on PostgreSQL: nav.is_novo_allowed of the platform schema, and the
 * administrator rights of the security data access.
 */
public class PgAccessService implements IAccessService {
  @Override
  public boolean checkNovoAllowed() {
    try (PreparedStatement ps = SystemDAO.get().getCurrentConnection().prepareStatement("select nav.is_novo_allowed()");
         ResultSet rs = ps.executeQuery()) {
      return rs.next() && rs.getBoolean(1);
    } catch (SQLException e) {
      throw new CoreRuntimeException("nav.is_novo_allowed call", e);
    }
  }

  /**
   * A user is privileged when he has the administrator rights; an unknown user is not.
   */
  @Override
  public boolean checkUserPrivileged(String userName) {
    User user = userName == null
        ? SessionContext.get().getAuthenticatedUser()
        : UserDataAccess.getInstance().getUser(userName);
    return user != null && SecurityDataAccess.getInstance().checkAdministratorRights(user);
  }
}
