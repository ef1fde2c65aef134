/*
 * Answers two access questions for the container. The first is whether the database function
 * nav.is_novo_allowed reports true, called through JDBC on the system connection. The second is
 * whether a user, given by name or taken from the session, has administrator rights according to
 * the security data access layer.
 */
package ru.fentetec.platform.core1;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * Сервис, предоставляющий доступ к функциям ядра.
 *
 */
public class Core1AccessService implements IAccessService {
  @Override
  public boolean checkNovoAllowed() {
    CallableStatement cs = null;
    try {
      // The boolean result is wrapped in valmgr.bool2char so it comes back as a character value in
      // out parameter 1. The $$$ placeholder is run through JDBCUtil.replaceOwner before the call
      // is prepared.
      cs = SystemDAO.get().getCurrentConnection().prepareCall(JDBCUtil.replaceOwner("begin ? := valmgr.bool2char($$$.nav.is_novo_allowed()); end;"));
      Statement.register(cs, 1, Varchar2.class);
      cs.executeUpdate();
      Varchar2 res = new Varchar2();
      Statement.get(cs, 1, res);

      // rtl.char_bool turns the returned character value back into a Boolean, which is unboxed for
      // the caller.
      return rtl.char_bool(res).booleanValue();
    } catch(SQLException e) {
      // An SQLException is wrapped with the name of the called function. The statement is closed
      // in finally on both the success and the failure path.
      throw new CoreRuntimeException("nav.is_novo_allowed call", e);
    } finally {
      JDBCUtil.closeQuietly(cs);
    }
  }

  /**
   * A user is privileged when he has the administrator rights; an unknown user is not.
   */
  @Override
  public boolean checkUserPrivileged(String userName) {
    // A null userName means the user authenticated in the current session context; otherwise the
    // user is looked up by name.
    User user = userName == null
        ? SessionContext.get().getAuthenticatedUser()
        : UserDataAccess.getInstance().getUser(userName);
    return user != null && SecurityDataAccess.getInstance().checkAdministratorRights(user);
  }
}
