/*
 * Contract for user sessions in one database: open registers a session for a user and returns its
 * integer id, which close, replicate, checkSessionExists and getSessionInfo then take, while
 * getAllSessionIds and clear act on all sessions of one host name. Provider gives the service for
 * a Database, and SessionInfo is a plain holder of one session's details.
 */
package ru.fentetec.platform.core.container.connection.session;

import java.math.BigDecimal;
import java.util.Properties;
import java.util.Set;

import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.Database;

public interface SessionService {

  String getId();

  Integer open(User user, String clientInfo, boolean useReconnect, Properties initProperties) throws SessionLimitExceededException;

  void close(Integer sessionId);

  void replicate(Integer sessionId, String clientInfo);

  Set<Integer> getAllSessionIds(String hostName);

  void clear(String hostName);

  boolean checkSessionExists(Integer sessionId);

  SessionInfo getSessionInfo(Integer sessionId);

  interface Provider {

    SessionService get(Database db);
  }

  class SessionInfo {
    public Integer id;
    public BigDecimal instance;
    public BigDecimal sid;
    public String sesId;
    public String osUser;
    public String oraUser;
    public String userName;
    public String info;
  }

}
