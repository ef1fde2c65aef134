/*
 * Reads and writes the security tables behind user administration over one shared JDBC connection:
 * users and groups, class, method, criteria, transition and object rights, object rules, the
 * subj_equal links between subjects, security domains, profiles, favorites menus and audit
 * records. Each statement runs through its own SqlCursor that is prepared, bound by 1-based index,
 * opened and closed in a finally block. Most read methods catch a SecadminException for which
 * equalsTo(100) holds and return null, false, -1 or an empty collection instead, while other
 * failures propagate. Link changes keep subj_equal closed over transitive pairs: addSubjEqual and
 * setOwnerEqual insert derived pairs with an owner, and deleteSubjEqual searches the remaining
 * direct links to either re-own or remove each derived pair.
 */
package ru.fentetec.platform.securityadmin.dao;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaSubGroup;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.securityadmin.Messages;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.model.AccessControl;
import ru.fentetec.platform.securityadmin.model.AccessControlImpl;
import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.MetaCheckMethodRights;
import ru.fentetec.platform.securityadmin.model.SecurityDomainEntry;
import ru.fentetec.platform.securityadmin.model.SubjEqualEntry;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserImpl;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.utils.FilterClauseBuilder;
import ru.fentetec.platform.securityadmin.utils.RowPerPageLimits;
import ru.fentetec.platform.securityadmin.utils.StringUtils;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Glue;
import ru.fentetec.platform.securityadmin.utils.meta.MetaObjectTypeMeta;

public class UadmDao implements IUadmDao {

  /**
   * Allowed sort columns, compared in lower case. sortBy is concatenated into the ORDER BY text
   * rather than bound, so only these names may reach the statement. They are the aliases used by
   * the inner derived table in the private getUsers.
   */
  private static final Set<String> SORT_USER_COLUMN = new HashSet<>(
      Arrays.asList("fullname", "shortname", "lock_status"));
  /**
   * Allowed sort directions, matched case-insensitively. orderType is also spliced into the
   * statement text, so any other value is refused before the query is built.
   */
  private static final Set<String> ORDER_TYPE_COLUMNS = new HashSet<>(Arrays.asList("asc", "desc"));
  private static Logger uadmDaoLogger = LoggerFactory.getLogger(UadmDao.class);
  /**
   * Shared by every cursor this object creates. It must be set through setConnection before any
   * query method runs, and no method here closes it.
   */
  protected Connection connection;

  @Override
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  @Override
  public Connection getConnection() {
    return connection;
  }

  @Override
  public IUser getUser(String shortName) throws SecadminException {
    // Trims and upper-cases the key, so " abc " looks up "ABC". A null or blank name becomes empty
    // and yields null without a query. The empty suffix adds no type filter, so both users and
    // groups match.
    return getUser(Strings.nullToEmpty(shortName).trim().toUpperCase(), "");
  }

  /**
   * Loads one subject by exact username. whereClause is appended after the username condition to
   * narrow the match, so it must start with " and". Returns null for an empty name or when the
   * catch sees equalsTo(100); any other failure is rethrown.
   */
  private IUser getUser(String shortName, String whereClause)
      throws SecadminException {
    if (Strings.isNullOrEmpty(shortName)) {
      return null;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      // The trust column counts subj_equal rows in which this subject links to another subject
      // that owns the link (equal_id equals owner_id and subj_id differs).
      String query = "select u.name,\r\n       u.username,\r\n       u.type,\r\n       u.properties,\r\n       u.date_lock,\r\n       u.date_unlock,\r\n       u.created,\r\n       u.user_created,\r\n       u.os_domain,\r\n       u.os_user,\r\n       u.description,\r\n       u.user_locked,\r\n       u.userid,\r\n       u.Lock_Status,\r\n       coalesce((SELECT count(1) FROM subj_equal se WHERE se.subj_id = u.username AND se.subj_id <> se.owner_id AND se.equal_id = se.owner_id), 0) as trust\r\n  from users u\r\n where u.username = ?" + whereClause;
      sql.prepare(query);

      sql.setString(1, shortName);
      sql.open(true);

      try {
        // If this throws a SecadminException matching 100, the outer catch turns it into a null
        // result.
        sql.fetchExactlyOne();
        UserImpl user = new UserImpl();

        user.setFullName(sql.getString(1));
        user.setShortName(sql.getString(2));
        // Getter positions follow the select list above. Adding or reordering a selected column
        // means renumbering every getter in this block.
        user.setType(SubjectType.SubjectTypeConverter.convertToEntityAttribute(sql.getString(3)));
        user.setProperties(sql.getString(4));
        user.setDateLock(sql.getDate(5));
        user.setDateUnlock(sql.getDate(6));
        user.setCreated(sql.getDate(7));
        user.setUserCreated(sql.getString(8));
        user.setOsDomain(sql.getString(9));
        user.setOsUser(sql.getString(10));
        user.setDescription(sql.getString(11));
        user.setUserLocked(sql.getString(12));
        user.setUserId(sql.getBigDecimal(13));
        user.setUserLockStatus(
            UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(sql.getString(14)));
        user.setTrust(sql.getInteger(15));
        // Runs a second query per user. getUserDomain gives the first sec_domain_entries domain,
        // or an empty string when the user has none.
        user.setDomainId(getUserDomain(user.getShortName()));

        return user;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return null;
      } else {
        throw e;
      }
    }
  }

  @Override
  public Collection<IUser> getUsers() throws SecadminException {
    // Lists every type 'U' row with the default paging: all rows, sorted by full name ascending.
    // The clause is applied to the inner derived table, whose columns type, properties and so on
    // keep their names.
    return getUsers(" where type = 'U'", Collections.emptyList());
  }

  @Override
  public Collection<IUser> getUsers(Integer page, Integer size, Set<String> searchFields,
      String searchText, String sortBy, String orderType,
      Glue additionalClauses) throws SecadminException {

    // from and to bound the row_number window as from <= row_number < to. How page and size map
    // onto them is decided by RowPerPageLimits.
    Integer from = RowPerPageLimits.from(page, size);
    Integer to = RowPerPageLimits.to(page, size);
    // Validation comes before any SQL is built because both sortBy and orderType are concatenated
    // into the statement. A null or unknown value raises SecadminException whose message carries
    // the rejected value.
    boolean haveSortColumn = sortBy != null && SORT_USER_COLUMN
        .contains(sortBy.toLowerCase(Locale.ROOT));

    if (!haveSortColumn) {
      throw new SecadminException(String.format(Messages.Secadmin_WrongField, sortBy));
    }

    boolean validOrderType = orderType != null && ORDER_TYPE_COLUMNS.contains(orderType.toLowerCase(Locale.ROOT));

    if (!validOrderType) {
      throw new SecadminException(String.format(Messages.Secadmin_WrongOrderSort, orderType));
    }

    // The caller's Glue supplies both clause text and bind values. When it is null, "1 = 1" keeps
    // the AND chain valid and no binds are passed. Its placeholders come first in the final
    // statement, so its values are bound first.
    String clause = String.format("where type = 'U' and %s", additionalClauses == null ? "1 = 1" : additionalClauses.build());
    return getUsers(searchFields, searchText, sortBy, orderType, from, to, clause, additionalClauses == null ? Collections.emptyList() : additionalClauses.getBinds());
  }


  @Override
  public Collection<IUser> getUsers4License() throws SecadminException {
    // coalesce to '|' lets rows with null properties pass the NOT LIKE test, which would otherwise
    // be unknown and drop them. A null lock_status is kept explicitly for the same reason.
    String where = " where type = 'U' and coalesce(properties, '|') not like '%|KERNEL%' and (lock_status is null or lock_status not in ('DELETED', 'LOCKED'))";

    return getUsers(where, Collections.emptyList());
  }

  @Override
  public Collection<IUser> getAllNonOracleUsers() throws SecadminException {
    // Returns active users that are neither KERNEL nor SESSION and have no row of the same name in
    // sys.all_users, ordered by lower-cased username. Only five fields are filled on each
    // UserImpl; type, dates, id and lock status stay unset.
    SqlCursor sql = new SqlCursor(connection);
    // Statuses DELETED, TO_DELETE, LOCKED and TO_UNLOCK are excluded after upper-casing. coalesce
    // to '*' keeps null statuses in the result instead of making the NOT IN test unknown.
    String query = "select u.name, u.username, u.properties, u.os_domain, u.os_user from users u\r\n       left join sys.all_users sys on sys.username = u.username\r\n       left join sec_domain_entries sde on u.username = sde.user_id\r\n       left join security_domains d on d.id = sde.domain_id\r\n       where u.type is not null and u.type = 'U'\r\n       and not upper(coalesce(u.lock_status, '*')) in ('DELETED', 'TO_DELETE', 'LOCKED', 'TO_UNLOCK')\r\n       and coalesce(u.properties, '|') not like '%|KERNEL%'\r\n       and coalesce(u.properties, '|') not like '%|SESSION%' and sys.username is null\r\n\t\torder by Lower(u.username) ";
    sql.prepare(query);
    sql.open(true);
    try {
      List<IUser> result = new ArrayList<>();
      while(sql.fetch()) {
        UserImpl user = new UserImpl();
        user.setFullName(sql.getString(1));
        user.setShortName(sql.getString(2));
        user.setProperties(sql.getString(3));
        user.setOsDomain(sql.getString(4));
        user.setOsUser(sql.getString(5));
        result.add(user);
      }
      return result;
    }
    finally {
      sql.close();
    }
  }

  @Override
  public IUser getGroup(String shortName) throws SecadminException {
    // Same lookup as getUser, but limited to type 'G' rows whose properties lack '|KERNEL'. A user
    // name or a kernel group gives null.
    return getUser(Strings.nullToEmpty(shortName).trim().toUpperCase(),
        " and type = 'G' and coalesce(properties, '|') not like '%|KERNEL%'");

  }

  @Override
  public Collection<IUser> getGroups() throws SecadminException {
    // Every non-kernel group, with the default paging and sort applied by the private getUsers.
    return getUsers(" where type = 'G' and coalesce(properties, '|') not like '%|KERNEL%'", Collections.emptyList());
  }

  @Override
  public Collection<IUser> getGroups(Integer page, Integer size, Set<String> searchFields,
      String searchText, String sortBy, String orderType,
      Glue additionalClauses) throws SecadminException {
    // Validation and paging are identical to the user variant; only the base clause differs.
    Integer from = RowPerPageLimits.from(page, size);
    Integer to = RowPerPageLimits.to(page, size);
    boolean haveSortColumn = sortBy != null && SORT_USER_COLUMN
        .contains(sortBy.toLowerCase(Locale.ROOT));
    if (!haveSortColumn) {
      throw new SecadminException(String.format(Messages.Secadmin_WrongField, sortBy));
    }
    boolean validOrderType = orderType != null && ORDER_TYPE_COLUMNS.contains(orderType.toLowerCase(Locale.ROOT));
    if (!validOrderType) {
      throw new SecadminException(String.format(Messages.Secadmin_WrongOrderSort, orderType));
    }
    // %% is the String.format escape for a literal %, so the SQL receives '%|KERNEL%'.
    String clause = String.format(
        "where type = 'G' and coalesce(properties, '|') not like '%%|KERNEL%%' and %s", additionalClauses == null ? "1 = 1" : additionalClauses.build());

    return getUsers(searchFields, searchText, sortBy, orderType, from, to, clause, additionalClauses == null ? Collections.emptyList() : additionalClauses.getBinds());
  }

  /**
   * Convenience form with no search, full-name ascending order and the window 1 to
   * Integer.MAX_VALUE, which keeps every matching row.
   */
  private Collection<IUser> getUsers(String whereClause, List<String> whereClauseBinds) throws SecadminException {
    return getUsers(Collections.emptySet(), "", "fullname", "asc", 1, Integer.MAX_VALUE,
        whereClause, whereClauseBinds);
  }

  /**
   * Builds a three-level query. The innermost select renames users columns to fullname, shortname
   * and so on and computes trust. The middle level applies the filter, numbers the rows in sort
   * order and counts all filtered rows into total_rows. The outer level keeps rows with from <=
   * row_number < to and sorts them again. A failure matching 100 yields an empty list.
   */
  private Collection<IUser> getUsers(Set<String> searchFields, String searchText,
      String sortBy, String orderType, Integer from,
      Integer to, String additionalClause, List<String> additionalClauseBinds) throws SecadminException {
    try {
      int statementIndex = 1;
      // The builder writes the search condition with '?' placeholders. The loop below binds one
      // value per search field, so the builder has to emit exactly one placeholder per field, in
      // iteration order.
      String filterClause = FilterClauseBuilder
          .getFilterClause(searchFields, "?");
      // An empty filter becomes "1 = 1", so the parenthesized AND term is always syntactically
      // present.
      String whereClause = String
          .format("%s and (%s)", additionalClause, (Strings.isNullOrEmpty(filterClause) ? "1 = 1" : filterClause));
      // lower() makes the ordering case-insensitive. The same clause is used inside row_number(),
      // after the middle level and at the very end, so numbering and final order agree.
      String orderClause = String.format(" order by lower(%s) %s", sortBy, orderType);
      // The upper bound is exclusive: with from = 1 and to = 11, rows 1 to 10 are kept.
      String limitClause = "where row_number >= ? and row_number < ?";

      SqlCursor sql = new SqlCursor(connection);
      String query = "select u.* from (\r\n    select\r\n        u.*,\r\n        row_number() over ("
          + orderClause
          + ") AS row_number,\r\n        count(*) over (partition by 1) AS total_rows\r\n    from (\r\n        select u.name as fullname,\r\n            u.username as shortname,\r\n            u.type,\r\n            u.properties,\r\n            u.date_lock,\r\n            u.date_unlock,\r\n            u.created,\r\n            u.user_created,\r\n            u.os_domain,\r\n            u.os_user,\r\n            u.description,\r\n            u.user_locked,\r\n            u.userid,\r\n            u.Lock_Status,\r\n            coalesce((SELECT count(1) FROM subj_equal se WHERE se.subj_id = u.username AND se.subj_id <> se.owner_id AND se.equal_id = se.owner_id), 0) as trust\r\n        from users u\r\n    ) u\r\n    "
          + whereClause
          + "\r\n    " + orderClause
          + "\r\n) u\r\n" + limitClause + orderClause;
      sql.prepare(query);

      // Binds follow placeholder order in the text: the caller's clause values, then the search
      // patterns, then the two window limits.
      for(String bind: additionalClauseBinds) {
        sql.setString(statementIndex++, bind);
      }
      for (String field : searchFields) {
        // Every search field gets the same pattern: the lower-cased, escaped search text wrapped
        // in '%' wildcards for a substring match.
        sql.setString(statementIndex++,
                "%" + StringUtils.escapeSpecialCharacters(searchText.toLowerCase(Locale.ROOT)) + "%");
      }
      sql.setInteger(statementIndex++, from);
      sql.setInteger(statementIndex++, to);
      sql.open(true);

      try {
        List<IUser> result = new ArrayList<>();

        while (sql.fetch()) {
          UserImpl user = new UserImpl();

          user.setFullName(sql.getString(1));
          user.setShortName(sql.getString(2));
          user.setType(SubjectType.SubjectTypeConverter.convertToEntityAttribute(sql.getString(3)));
          user.setProperties(sql.getString(4));
          user.setDateLock(sql.getDate(5));
          user.setDateUnlock(sql.getDate(6));
          user.setCreated(sql.getDate(7));
          user.setUserCreated(sql.getString(8));
          user.setOsDomain(sql.getString(9));
          user.setOsUser(sql.getString(10));
          user.setDescription(sql.getString(11));
          user.setUserLocked(sql.getString(12));
          user.setUserId(sql.getBigDecimal(13));
          user.setUserLockStatus(
              UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(sql.getString(14)));
          user.setTrust(sql.getInteger(15));
          // Columns 16 and 17 are the row_number and total_rows from the middle level. total_rows
          // is the filtered count before paging, so every row of a page carries the same total.
          user.setRowNumber(sql.getInteger(16));
          user.setTotalRows(sql.getInteger(17));

          result.add(user);
        }

        return result;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public void createUser(String username, String fullname, SubjectType userType, String properties, String osUser, String osDomain,
                         String description, String currentUser) throws SecadminException {
    // Fills userid on any existing rows that still lack one before the new id is drawn, so all ids
    // come from the same app.seq_id sequence.
    fillUserid();

    // A separate nextval call reserves the id here, so the insert can bind it explicitly.
    long id = getNextUserid();

    SqlCursor sql = new SqlCursor(connection);
    try {
      // created comes from the database clock, and user_created records the acting user passed as
      // currentUser.
      sql.prepare("insert into users (username, name, type, properties, userid, created, user_created, os_user, os_domain, description) values(?, ?, ?, ?, ?, current_timestamp, ?, ?, ?, ?)");
      sql.setString(1, username);
      sql.setString(2, fullname);
      sql.setString(3, SubjectType.SubjectTypeConverter.convertToDatabaseColumn(userType));
      sql.setString(4, properties);
      sql.setLong(5, id);
      sql.setString(6, currentUser);
      sql.setString(7, osUser);
      sql.setString(8, osDomain);
      sql.setString(9, description);
      sql.open(false);
    } finally {
      sql.close();
    }

    // Each new subject gets a self row (username, username, owner username) in subj_equal. The
    // joins in addSubjEqual and setOwnerEqual rely on these self rows to include the two ends
    // themselves when they build derived pairs.
    insertSubjectToSubject(username, username, username);

  }

  /**
   * Rewrites all five descriptive columns at once, so a null argument clears that column. The
   * username key and the type are not changed here.
   */
  @Override
  public void editUser(String username, String fullname, String properties, String osUser,
                       String osDomain, String description) throws SecadminException {

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update users set name = ?, properties = ?, os_user = ?, os_domain = ?, description = ? where username = ?");
      sql.setString(1, fullname);
      sql.setString(2, properties);
      sql.setString(3, osUser);
      sql.setString(4, osDomain);
      sql.setString(5, description);
      sql.setString(6, username);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void fillUserid() throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      // Touches only rows whose userid is null; rows that already have an id keep it.
      sql.prepare("update users set userid = nextval('app.seq_id') where userid is null");
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public long getNextUserid() throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select nextval('app.seq_id')");
    sql.open(true);

    try {
      sql.fetchExactlyOne();

      return sql.getLong(1);
    } finally {
      sql.close();
    }
  }

  /**
   * Callers tell three outcomes apart: null for an empty username or a failure matching 100, an
   * empty string when the user has no sec_domain_entries row, and otherwise the first domain_id
   * returned. FETCH FIRST ROW ONLY picks one domain when several exist.
   */
  @Override
  public String getUserDomain(String username) throws SecadminException {
    if (Strings.isNullOrEmpty(username)) {
      return null;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select domain_id from sec_domain_entries where user_id = ? FETCH FIRST ROW ONLY");
      sql.setString(1, username);
      sql.open(true);

      try {
        // A missing row gives the empty string, which isDomainsAreEqual treats differently from
        // null.
        if (!sql.fetch()) {
          return "";
        }

        return sql.getString(1);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return null;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Decides whether groupId has an entry in the user's domain. A user whose domain lookup gives an
   * empty string, meaning no entry, matches any group and returns true; a null lookup returns
   * false.
   */
  @Override
  public boolean isDomainsAreEqual(String username, String groupId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(groupId)) {
      return false;
    }

    String usrDomain = getUserDomain(username);

    if (Strings.isNullOrEmpty(usrDomain)) {
      return (usrDomain != null);
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select 1 from sec_domain_entries grp where grp.domain_id = ? and grp.user_id = ?");
      sql.setString(1, usrDomain);
      sql.setString(2, groupId);
      sql.open(true);

      try {
        if (!sql.fetch()) {
          return false;
        }

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * True when a Class_Rights row links the subject to the class. fetchExactlyOne throws when it
   * cannot return a row, and a failure matching 100 becomes false.
   */
  @Override
  public boolean hasClassRights(String username, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select '1' from Class_Rights where Subj_Id = ? and Obj_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Does nothing when either key is empty. An empty or null notInMenu is stored as "0".
   */
  @Override
  public void addClassRights(String username, String classId, String notInMenu) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
      return;
    }

    String vNotInMenu = notInMenu;
    if (Strings.isNullOrEmpty(vNotInMenu)) {
      vNotInMenu = "0";
    }

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into Class_Rights (Subj_Id, Obj_Id, Not_In_Menu) values(?, ?, ?)");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.setString(3, vNotInMenu);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Changes Not_In_Menu only when the stored value differs from the new one, and returns true only
   * if a row changed. Stored "0" with notInMenu "1" gives true; "0" with "0" gives false. A null
   * notInMenu makes Not_In_Menu <> null unknown in SQL, so no row updates and the result is false.
   */
  @Override
  public boolean updateClassRights(String username, String classId, String notInMenu) throws SecadminException {
    int rowsUpdated = 0;

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update Class_Rights set Not_In_Menu = coalesce(?, Not_In_Menu) where Subj_Id = ? and Obj_Id = ? and Not_In_Menu<>?");
      sql.setString(1, notInMenu);
      sql.setString(2, username);
      sql.setString(3, classId);
      sql.setString(4, notInMenu);
      rowsUpdated = sql.openUpdate();
    } finally {
      sql.close();
    }

    return rowsUpdated > 0;
  }

  /**
   * Removes only the Class_Rights row; method, criteria and transition rows for that class live in
   * other tables and remain.
   */
  @Override
  public void deleteClassRights(String username, String classId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from Class_Rights where Subj_Id = ? and Obj_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Obj_Id holds the method id and Class_Id the class id, so the binds below are in a different
   * order from the parameters (classId, methodId).
   */
  @Override
  public boolean hasMethodRights(String username, String classId, String methodId) throws SecadminException {
    if (Strings.isNullOrEmpty(username)
        || Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(methodId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select '1' from METHOD_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, methodId);
      sql.setString(3, classId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * True when the subject holds a right to any method of the class, whichever method it is.
   */
  @Override
  public boolean hasMethodRights(String username, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select '1' from METHOD_RIGHTS where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Method ids the subject holds in the class, in database order; a failure matching 100 gives an
   * empty list.
   */
  @Override
  public Collection<String> getMethodsWithRightsByClass(String username, String classId)
      throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select Obj_Id from METHOD_RIGHTS where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * obj_id receives methodId and class_id receives classId, the same mapping hasMethodRights
   * reads.
   */
  @Override
  public void addMethodRights(String username, String classId, String methodId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into method_rights (subj_id, obj_id, class_id) values (?, ?, ?)");
      sql.setString(1, username);
      sql.setString(2, methodId);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteMethodRights(String username, String classId, String methodId)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from method_rights where subj_id = ? and obj_Id = ? and class_id = ?");
      sql.setString(1, username);
      sql.setString(2, methodId);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Rows come back in database order, not sorted by position. Each entry is stamped with the
   * subject and method passed in, since only the check method id and position are selected.
   */
  @Override
  public Collection<MetaCheckMethodRights> getCheckMethodRights(String subjectId, String methodId)
      throws SecadminException {
    List<MetaCheckMethodRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select check_method_id, position from CHECK_METHOD_RIGHTS where subj_id = ? and method_id = ?");
      sql.setString(1, subjectId);
      sql.setString(2, methodId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaCheckMethodRights metaCheckMethodRights = new MetaCheckMethodRights();

          metaCheckMethodRights.setCheckMethodId(sql.getString(1));
          metaCheckMethodRights.setPosition(sql.getInteger(2));
          metaCheckMethodRights.setMethodId(methodId);
          metaCheckMethodRights.setSubjId(subjectId);

          result.add(metaCheckMethodRights);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Reads max(position) for the subject and method. An aggregate without GROUP BY returns one row
   * even when nothing matches, so fetchExactlyOne always has a row here.
   */
  @Override
  public int getCheckMethodMaxPos(String subjectId, String methodId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select max(position) from CHECK_METHOD_RIGHTS where subj_id = ? and method_id = ?");
    sql.setString(1, subjectId);
    sql.setString(2, methodId);
    sql.open(true);

    try {
      sql.fetchExactlyOne();

      return sql.getInteger(1);
    } finally {
      sql.close();
    }
  }

  /**
   * -1 signals either an empty key or no matching row, so it never collides with a stored
   * position.
   */
  @Override
  public int getPositionCheckMethodRights(String shortName, String methodId, String checkMethodId)
      throws SecadminException {
    if (Strings.isNullOrEmpty(shortName)
        || Strings.isNullOrEmpty(methodId)
        || Strings.isNullOrEmpty(checkMethodId)) {
      return -1;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select position from CHECK_METHOD_RIGHTS where subj_id = ? and method_id = ? and check_method_id = ?");
      sql.setString(1, shortName);
      sql.setString(2, methodId);
      sql.setString(3, checkMethodId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return sql.getInteger(1);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return -1;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Opens a gap first: every entry at or after newPos moves up by one, then the new entry takes
   * newPos. For positions 1, 2, 3 and newPos 2, the old rows become 1, 3, 4 and the new one is 2.
   * Inserting first would put two rows at position 2 and then shift both.
   */
  @Override
  public void addCheckMethodRights(String shortName, String methodId, String checkMethodId, int newPos)
      throws SecadminException {

    moveDownAllStartingFromInsertedIndex(shortName, methodId, newPos);
    insertCheckMethodRights(shortName, methodId, checkMethodId, newPos);
  }

  /**
   * Three steps in this order: park the moving entry at 0 so the range shift cannot catch it,
   * shift the entries between the two positions by one toward oldPos, then put the entry at
   * newPos. Parking at 0 keeps it out of the shifted range as long as that range starts above 0.
   */
  @Override
  public void updateCheckMethodRights(String shortName, String methodId, String checkMethodId, int newPos, int oldPos)
      throws SecadminException {

    setIndexToZeroCheckMethodRights(shortName, methodId, checkMethodId);
    moveEverythingBetweenOldAndNewPos(shortName, methodId, newPos, oldPos);
    setDesiredIndexCheckMethodRights(shortName, methodId, checkMethodId, newPos);
  }

  /**
   * Removes the subject's check-method entries for methods the subject holds rights to in the
   * class. The subquery reads method_rights, so this has to run before those method rights are
   * deleted, or it matches nothing.
   */
  @Override
  public void deleteCheckMethodRights(String username, String classId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from CHECK_METHOD_RIGHTS where Subj_Id = ? and Method_Id IN (select obj_id from method_rights where Subj_Id=? and Class_Id=?)");
      sql.setString(1, username);
      sql.setString(2, username);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public boolean hasCriteriaRights(String username, String classId, String criteriaId, Boolean implicit)
      throws SecadminException {
    if (Strings.isNullOrEmpty(username)
        || Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(criteriaId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);

      // A null implicit matches only rows whose implicit column is null, since "= null" never
      // matches in SQL. true and false map to 'Y' and 'N'.
      if (implicit == null) {
        sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit is null FETCH FIRST ROW ONLY");
      } else {
        sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit = ? FETCH FIRST ROW ONLY");
      }

      sql.setString(1, username);
      sql.setString(2, criteriaId);
      sql.setString(3, classId);

      if (implicit != null) {
        // The two texts differ by one placeholder, so parameter 4 is bound only when implicit is
        // not null.
        sql.setString(4, (implicit) ? "Y" : "N");
      }

      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Class-wide form: true when any criterion of the class matches the subject and the implicit
   * state.
   */
  @Override
  public boolean hasCriteriaRights(String username, String classId, Boolean implicit)
      throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);

      if (implicit == null) {
        sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Class_Id = ? and implicit is null FETCH FIRST ROW ONLY");
      } else {
        sql.prepare("select '1' from CRITERIA_RIGHTS where Subj_Id = ? and Class_Id = ? and implicit = ? FETCH FIRST ROW ONLY");
      }

      sql.setString(1, username);
      sql.setString(2, classId);

      if (implicit != null) {
        sql.setString(3, (implicit) ? "Y" : "N");
      }

      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  @Override
  public Collection<String> getCriteriaWithRightsByClass(String username, String classId)
      throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select Obj_Id from CRITERIA_RIGHTS where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * The column list puts To_Printer before To_File, so the printer value takes the earlier
   * placeholder even though toFile comes first among the parameters. A null flag becomes a literal
   * null in the text instead of a bind, which shifts the later placeholder numbers; paramNum
   * tracks that. For implicit null, toPrinter true and toFile false, the values read (?, ?, ?,
   * null, ?, ?) and parameters 4 and 5 get "1" and "0".
   */
  @Override
  public void addCriteriaRights(String username, String classId, String criteriaId,
      Boolean implicit,
      Boolean toFile, Boolean toPrinter) throws SecadminException {
    StringBuilder sqlText = new StringBuilder("insert into CRITERIA_RIGHTS (SUBJ_ID, OBJ_ID, CLASS_ID, IMPLICIT, To_Printer, To_File) values (?, ?, ?, ");
    sqlText.append(((implicit != null) ? "?" : "null"));
    sqlText.append(", ");
    sqlText.append(((toPrinter != null) ? "?" : "null"));
    sqlText.append(", ");
    sqlText.append(((toFile != null) ? "?" : "null"));
    sqlText.append(")");

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare(sqlText.toString());

      int paramNum = 1;
      sql.setString(paramNum++, username);
      sql.setString(paramNum++, criteriaId);
      sql.setString(paramNum++, classId);

      if (implicit != null) {
        // implicit is stored as 'Y' or 'N', while the two output flags are stored as '1' or '0'.
        sql.setString(paramNum++, implicit ? "Y" : "N");
      }

      if (toPrinter != null) {
        sql.setString(paramNum++, toPrinter ? "1" : "0");
      }

      if (toFile != null) {
        sql.setString(paramNum, toFile ? "1" : "0");
      }

      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteCriteriaRights(String username, String classId, String criteriaId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from criteria_rights where subj_id = ? and obj_id = ? and class_id = ?");
      sql.setString(1, username);
      sql.setString(2, criteriaId);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public boolean updateCriteriaRights(String username, String classId, String criteriaId, Boolean implicit, Boolean toFile, Boolean toPrinter)
      throws SecadminException {
    // With neither flag given there is nothing to set, so it returns false without a query.
    if ((toFile == null) && (toPrinter == null)) {
      return false;
    }

    // The SET list is built from the non-null flags. For toFile null, toPrinter true and implicit
    // false the text is "set To_Printer = ? where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and
    // implicit = ?", bound to "1", user, criterion, class and "N".
    StringBuilder sqlText = new StringBuilder("update CRITERIA_RIGHTS set");

    if (toFile != null) {
      sqlText.append(" To_File = ?");
    }

    if (toPrinter != null) {
      if (toFile != null) {
        sqlText.append(",");
      }

      sqlText.append(" To_Printer = ?");
    }

    sqlText.append(" where Subj_Id = ? and Obj_Id = ? and Class_Id = ? and implicit ");

    if (implicit == null) {
      sqlText.append("is null");
    } else {
      sqlText.append("= ?");
    }

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare(sqlText.toString());

      int paramNum = 1;
      if (toFile != null) {
        sql.setString(paramNum++, (toFile) ? "1" : "0");
      }

      if (toPrinter != null) {
        sql.setString(paramNum++, (toPrinter) ? "1" : "0");
      }

      sql.setString(paramNum++, username);
      sql.setString(paramNum++, criteriaId);
      sql.setString(paramNum++, classId);

      if (implicit != null) {
        sql.setString(paramNum, implicit ? "Y" : "N");
      }

      sql.open(false);
    } finally {
      sql.close();
    }

    // true means the statement ran, not that a row matched.
    return true;
  }

  /**
   * Obj_Id holds the transition id, so transitionId is bound second and classId third.
   */
  @Override
  public boolean hasTransitionRights(String username, String classId, String transitionId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(transitionId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select '1' from TRANSITION_RIGHTS where Subj_Id = ? and Obj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, transitionId);
      sql.setString(3, classId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  @Override
  public boolean hasTransitionRights(String username, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(classId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select '1' from TRANSITION_RIGHTS where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  @Override
  public Collection<String> getTransitionsWithRightsByClass(String username, String classId) throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select Obj_Id from TRANSITION_RIGHTS where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public void addTransitionRights(String username, String classId, String transitionId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into TRANSITION_RIGHTS (SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)");
      sql.setString(1, username);
      sql.setString(2, transitionId);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteTransitionRights(String username, String classId, String transitionId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from transition_rights where subj_id = ? and obj_id = ? and class_id = ?");
      sql.setString(1, username);
      sql.setString(2, transitionId);
      sql.setString(3, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Gives an existing (subjId, equalId) row the subject as owner when someone else owns it,
   * turning it into a link the subject holds itself. A missing row, or one already owned by
   * subjId, is left unchanged.
   */
  @Override
  public void updateSubjEqual(String subjId, String equalId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjId) || Strings.isNullOrEmpty(equalId)) {
      return;
    }

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update subj_equal set owner_id = ? where subj_id = ? and equal_id = ? and owner_id <> ?");
      sql.setString(1, subjId);
      sql.setString(2, subjId);
      sql.setString(3, equalId);
      sql.setString(4, subjId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void addSubjEqual(String subjId, String equalId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjId) || Strings.isNullOrEmpty(equalId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      // Builds the transitive closure for the new link subjId to equalId in one select. Side a is
      // every subject already equal to subjId, including subjId through its self row. Side b is
      // everything equalId equals, including equalId. Each missing pair gets an owner: subjId for
      // (subjId, equalId), equalId for subjId paired with anything reached through equalId, and
      // subjId for pairs that start from other subjects.
      sql.prepare("select a.subj_id, b.equal_id, \r\ncase a.subj_id when ? then case b.equal_id when ? then ? else ? end else ? end owner_id \r\nfrom subj_equal a, subj_equal b \r\nwhere a.equal_id = ? and b.subj_id = ? \r\nand not exists (select 1 from subj_equal se where se.subj_id = a.subj_id and se.equal_id = b.equal_id)");

      // Example: with rows (S,S), (G,G), (G,H) and (X,S), adding S to G yields (S,G) owned by S,
      // (S,H) owned by G, and (X,G) and (X,H) owned by S. Pairs that already exist are removed by
      // the not exists clause.
      sql.setString(1, subjId);
      sql.setString(2, equalId);
      sql.setString(3, subjId);
      sql.setString(4, equalId);
      sql.setString(5, subjId);
      sql.setString(6, subjId);
      sql.setString(7, equalId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          // The inserts run while the select cursor is still open, each through its own cursor on
          // the same connection.
          insertSubjectToSubject(sql.getString(1), sql.getString(2), sql.getString(3));
        }
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * First hands an existing (subjId, equalId) row to ownerId unless it is already owned by ownerId
   * or by subjId itself. The select then adds the missing pairs from subjId to everything equalId
   * equals. Because side a is pinned to subjId, each inserted row takes ownerId as owner.
   */
  @Override
  public void setOwnerEqual(String subjId, String equalId, String ownerId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjId) || Strings.isNullOrEmpty(equalId) || Strings.isNullOrEmpty(ownerId)) {
      return;
    }

    replaceOwnerSubjEqual(subjId, equalId, ownerId);

    try {
      SqlCursor sql = new SqlCursor(connection);
      // Parameters 4 and 6 pin side a to subjId through its self row, and parameter 5 selects
      // equalId's links on side b.
      sql.prepare("select a.subj_id,b.equal_id, (case when a.subj_id = ? then ? else ? end) owner_id\r\n    from subj_equal a, subj_equal b\r\n   where a.equal_id=? and b.subj_id=?\r\n     and a.subj_id=? and not exists (select 1 from subj_equal se where se.subj_id=a.subj_id and se.equal_id=b.equal_id)");

      sql.setString(1, subjId);
      sql.setString(2, ownerId);
      sql.setString(3, subjId);
      sql.setString(4, subjId);
      sql.setString(5, equalId);
      sql.setString(6, subjId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          insertSubjectToSubject(sql.getString(1), sql.getString(2), sql.getString(3));
        }
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * Inserts without checking for an existing pair; the selects in addSubjEqual and setOwnerEqual
   * exclude existing pairs before they call it.
   */
  @Override
  public void insertSubjectToSubject(String fromSubject, String toSubject, String owner) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into subj_equal (subj_id, equal_id, owner_id) values(?, ?, ?)");
      sql.setString(1, fromSubject);
      sql.setString(2, toSubject);
      sql.setString(3, owner);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Deletes only when the owner matches too, so the same pair held under a different owner stays.
   */
  @Override
  public void deleteSubjectFromSubject(String fromSubject, String toSubject, String owner) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from subj_equal where subj_id=? and equal_id=? and owner_id=?");
      sql.setString(1, fromSubject);
      sql.setString(2, toSubject);
      sql.setString(3, owner);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * The stored user_id has the form "<database user>.<application user>", with the database user
   * read from the connection metadata. A metadata failure is wrapped in SecadminException before
   * anything is written.
   */
  @Override
  public void writeLog(String currentUserName, String code, String message, BigDecimal audsid) throws SecadminException {
    String connectionUserName;
    try {
      connectionUserName = connection.getMetaData().getUserName();
    } catch (SQLException e) {
      throw new SecadminException(e);
    }

    // Messages longer than 4000 characters are cut to their first 4000. A null message stays null,
    // because the length test on the empty substitute fails and the original value is kept.
    String messageText = (Strings.nullToEmpty(message).length() > 4000) ? message.substring(0,
        4000) : message;

    // Logged at info level before the insert, so the text reaches the log even if the insert
    // fails.
    uadmDaoLogger.info(messageText);

    SqlCursor sql = new SqlCursor(connection);
    try {
      // The row id comes from the aud.diary_id sequence and the time from the database clock;
      // topic "U" marks these entries.
      sql.prepare("insert into aud.diary3 (id, time, audsid, user_id, topic, code, text) values(nextval('aud.diary_id'), current_timestamp, ?, ?, ?, ?, ?)");
      sql.setBigDecimal(1, audsid);
      sql.setString(2, connectionUserName + "." + currentUserName);
      sql.setString(3, "U");
      sql.setString(4, code);
      sql.setString(5, messageText);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Same layout as writeLog, but written to aud.diary5 with topic "I" and the application name as
   * user_id, and nothing is sent to the logger.
   */
  @Override
  public void writeLogUserRegister(String applicationName, String code, String message, BigDecimal audsid) throws SecadminException {
    String messageText = (Strings.nullToEmpty(message).length() > 4000) ? message.substring(0, 4000) : message;

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into aud.diary5 (id, time, audsid, user_id, topic, code, text) values(nextval('aud.diary_id'), current_timestamp, ?, ?, ?, ?, ?)");
      sql.setBigDecimal(1, audsid);
      sql.setString(2, applicationName);
      sql.setString(3, "I");
      sql.setString(4, code);
      sql.setString(5, messageText);
      sql.open(false);
    } finally {
      sql.close();
    }

  }

  /**
   * Looks for a link in which a domain of currentUser is a parent, in sec_domain_equals, of a
   * domain of username. The entry is built from the admin's domain, the admin's uadmin_properties
   * and the user's domain, in that argument order. An empty key or no such link gives null.
   */
  @Override
  public SecurityDomainEntry getSecurityDomainEntry(String username, String currentUser) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(currentUser)) {
      return null;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);

      sql.prepare("select usr.domain_id, adm.domain_id, adm.uadmin_properties \r\nfrom sec_domain_equals eqs, sec_domain_entries adm, sec_domain_entries usr \r\nwhere eqs.child_id = usr.domain_id and usr.user_id = ? \r\nand eqs.parent_id = adm.domain_id and adm.user_id = ? FETCH FIRST ROW ONLY");

      sql.setString(1, username);
      sql.setString(2, currentUser);
      sql.open(true);

      try {
        sql.fetchExactlyOne();
        return new SecurityDomainEntry(sql.getString(2), sql.getString(3), sql.getString(1));
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return null;
    }
  }

  /**
   * Looks for a domain of currentUser that is listed as a parent of the given domain, and builds
   * the entry from that parent, its uadmin_properties and the given domain.
   */
  @Override
  public SecurityDomainEntry getSecurityDomainEntry(String domain, boolean including, String currentUser) throws SecadminException {
    if (Strings.isNullOrEmpty(domain) || Strings.isNullOrEmpty(currentUser)) {
      return null;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select usr.domain_id, usr.uadmin_properties \r\nfrom sec_domain_equals eqs, sec_domain_entries usr \r\nwhere eqs.child_id = ? \r\nand usr.domain_id = eqs.parent_id and usr.user_id =  ? FETCH FIRST ROW ONLY");
      sql.setString(1, domain);
      sql.setString(2, currentUser);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        // With including false, a parent that is the domain itself, compared case-insensitively,
        // counts as no match and gives null. Only the one fetched row is checked.
        if (!including && domain.equalsIgnoreCase(sql.getString(1))) {
          return null;
        }

        return new SecurityDomainEntry(sql.getString(1), sql.getString(2), domain);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return null;
    }
  }

  /**
   * Requires that group and currentUser both have entries in the same parent of domain, leaving
   * out the self link where parent and child are equal. The entry is built from that parent
   * domain, the current user's uadmin_properties and the child domain; a failure matching 100
   * gives null.
   */
  @Override
  public SecurityDomainEntry getSecurityDomainEntry(String domain, String group, String currentUser)
      throws SecadminException {
    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select eqs.child_id, usr.domain_id, usr.uadmin_properties\r\nfrom sec_domain_equals eqs, sec_domain_entries grp, sec_domain_entries usr\r\n where eqs.child_id = ? and eqs.child_id <> eqs.parent_id\r\n and grp.domain_id = eqs.parent_id and grp.user_id = ?\r\n and usr.domain_id = eqs.parent_id and usr.user_id = ?");
      sql.setString(1, domain);
      sql.setString(2, group);
      sql.setString(3, currentUser);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return new SecurityDomainEntry(sql.getString(2), sql.getString(3), sql.getString(1));
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100)) {
        throw e;
      }

      return null;
    }
  }

  /**
   * Takes the first domain that username and groupId share, then asks whether currentUser has an
   * entry in a parent of that domain. No shared domain, or any empty key, gives false.
   */
  @Override
  public boolean isCanCreateUserGroupInDomain(String username, String groupId, String currentUser) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(groupId) || Strings.isNullOrEmpty(currentUser)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select grp.domain_id from sec_domain_entries grp, sec_domain_entries usr \r\nwhere grp.domain_id = usr.domain_id and usr.user_id = ? and grp.user_id = ?");
      sql.setString(1, username);
      sql.setString(2, groupId);
      sql.open(true);

      try {
        if (!sql.fetch()) {
          return false;
        }

        // The nested check opens its own cursor while this one is still open; only the first
        // shared domain is examined.
        return isCanCreateUserGroupInDomain(sql.getString(1), currentUser);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return false;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Checks sec_domain_equals for a parent of grpDomain in which currentUser has an entry. A null
   * or empty domain gives false without a query.
   */
  private boolean isCanCreateUserGroupInDomain(String grpDomain, String currentUser)
      throws SecadminException {
    if (Strings.isNullOrEmpty(grpDomain)) {
      return false;
    }

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select 1 from sec_domain_equals eqs, sec_domain_entries adm \r\nwhere eqs.child_id = ? and eqs.parent_id = adm.domain_id and adm.user_id = ? \r\nFETCH FIRST ROW ONLY");
    sql.setString(1, grpDomain);
    sql.setString(2, currentUser);
    sql.open(true);

    try {
      if (!sql.fetch()) {
        return false;
      }

      return true;
    } finally {
      sql.close();
    }
  }

  @Override
  public boolean isAppUserExists(String table, String column, String username) throws SecadminException {
    if (Strings.isNullOrEmpty(table)
        || Strings.isNullOrEmpty(column)
        || Strings.isNullOrEmpty(username)) {
      return false;
    }

    // the column name goes into the statement text, so only plain identifiers are accepted
    if (!column.matches("[A-Za-z_][A-Za-z0-9_$]*")) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      // The table name is wrapped in double quotes with embedded quotes doubled, so it is read as
      // a single quoted identifier, which also makes its case significant. Any count above zero
      // gives true.
      sql.prepare("select count(1) from \"" + table.replace("\"", "\"\"") + "\" where " + column + " =  ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return sql.getInteger(1) > 0;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return false;
    }
  }

  /**
   * Looks for a different user already bound to the same OS account. At least one of osDomain and
   * osUser must be non-empty. An empty part is matched as null in the database, so for osUser "u1"
   * and an empty domain the query requires os_domain is null.
   */
  @Override
  public boolean isUserExists(String username, String osDomain, String osUser)
      throws SecadminException {
    if (Strings.isNullOrEmpty(username) || (Strings.isNullOrEmpty(osDomain)
        && Strings.isNullOrEmpty(osUser))) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);

      boolean isDomainNull = Strings.isNullOrEmpty(osDomain);
      boolean isOsUserNull = Strings.isNullOrEmpty(osUser);

      // Parameters 2 and 3 are bound inside each branch; parameter 1, the username to exclude, is
      // the same in every text and is bound after the branch.
      if (!isDomainNull && !isOsUserNull) {
        sql.prepare("select count(1) from users where username <> ? and os_user = ? and os_domain = ?");
        sql.setString(2, osUser);
        sql.setString(3, osDomain);
      } else if (!isOsUserNull) {
        sql.prepare("select count(1) from users where username <> ? and os_user = ? and os_domain is null");
        sql.setString(2, osUser);
      } else {
        sql.prepare("select count(1) from users where username <> ? and os_domain = ? and os_user is null");
        sql.setString(2, osDomain);
      }

      sql.setString(1, username);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return sql.getInteger(1) > 0;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return false;
    }
  }

  /**
   * Works as an upsert: the user's existing entries move to the new domain, and a row is inserted
   * only when no row was updated. An empty domain does nothing, and the username is not checked.
   * If the user has several entries, all of them move.
   */
  @Override
  public void setUserSecurityDomain(String username, String domain) throws SecadminException {
    if (Strings.isNullOrEmpty(domain)) {
      return;
    }

    int updatedRows = 0;

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("update sec_domain_entries set domain_id = ? where user_id = ?");
        sql.setString(1, domain);
        sql.setString(2, username);
        updatedRows = sql.openUpdate();
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }

    // A positive count means the update already did the work, so the insert is skipped.
    if (updatedRows > 0) {
      return;
    }

    setSecurityDomain(username, domain);
  }

  /**
   * Inserts unconditionally; setUserSecurityDomain calls it only after its update changed no row.
   */
  @Override
  public void setSecurityDomain(String username, String domain) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("insert into sec_domain_entries (user_id, domain_id) values (?, ?)");
      sql.setString(1, username);
      sql.setString(2, domain);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteSecurityDomain(String username, String domain) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("delete from sec_domain_entries where user_id = ? and domain_id = ?");
      sql.setString(1, username);
      sql.setString(2, domain);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Clears uadmin_properties on every domain entry of the user but keeps the entries themselves.
   */
  @Override
  public void clearDomainUadminPriviligies(String username) throws SecadminException {
    if (Strings.isNullOrEmpty(username)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("update sec_domain_entries set uadmin_properties = null where user_id = ?");
        sql.setString(1, username);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  @Override
  public void deleteObjectRightsList(String username, String classId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from Object_Rights_List where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteObjectRightsEx(String username, String classId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from Object_Rights_Ex where Subj_Id = ? and Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, classId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Clears the subject from every rights table, one statement per table. Each runs in its own
   * cursor and swallows a failure matching 100, so the remaining deletes still run.
   */
  @Override
  public void revokeAllRights(String username) throws SecadminException {
    if (Strings.isNullOrEmpty(username)) {
      return;
    }

    List<String> revokes = Arrays.asList(
        "delete from class_rights where subj_id = ?",
        "delete from object_rules where subj_id = ?",
        "delete from object_rights       where subj_id = ?",
        "delete from object_rights_ex    where subj_id = ?",
        "delete from object_rights_list  where subj_id = ?",
        "delete from criteria_rights     where subj_id = ?",
        "delete from method_rights       where subj_id = ?",
        "delete from check_method_rights where subj_id = ?",
        "delete from transition_rights   where subj_id = ?");

    for (String command : revokes) {
      try {
        SqlCursor sql = new SqlCursor(connection);
        try {
          sql.prepare(command);
          sql.setString(1, username);
          sql.open(false);
        } finally {
          sql.close();
        }
      } catch (SecadminException e) {
        if (!e.equalsTo(100)) {
          throw e;
        }
      }
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        // AND binds tighter than OR, so this removes rows (user, other) and (other, user) but
        // keeps the self row (user, user) that the subj_equal joins elsewhere rely on.
        sql.prepare("delete from subj_equal where subj_id = ? and equal_id <> ? \r\nor equal_id= ? and subj_id <> ?");
        sql.setString(1, username);
        sql.setString(2, username);
        sql.setString(3, username);
        sql.setString(4, username);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * Restricted to type 'U', so a group name changes nothing.
   */
  @Override
  public void changeUserLockStatus(String username, UserLockStatus status) throws SecadminException {
    if (Strings.isNullOrEmpty(username)) {
      return;
    }

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update users set lock_status = ? where username = ? and type='U'");
      sql.setString(1, UserLockStatus.UserLockStatusConverter.convertToDatabaseColumn(status));
      sql.setString(2, username);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Does nothing without a username, currentUser or status. user_locked records currentUser in
   * every case.
   */
  @Override
  public void changeUserLockStatus(String username, UserLockStatus status, String currentUser,
      Date dateLock, Date dateUnlock) throws SecadminException {
    if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(currentUser) || (status == null)) {
      return;
    }

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update users set lock_status = ?, user_locked = ?, date_lock = ?, date_unlock = ? where username = ? and type='U'");
      sql.setString(1, UserLockStatus.UserLockStatusConverter.convertToDatabaseColumn(status));
      sql.setString(2, currentUser);

      // Fills the date for the transition being made when the caller gave none. For LOCKED or
      // TO_LOCK, date_lock defaults to now and date_unlock is stored as given. For any other
      // status, date_unlock defaults to now and date_lock is stored as given, so a null clears it.
      if ((status != UserLockStatus.LOCKED) && (status != UserLockStatus.TO_LOCK)) {
        sql.setDate(3, dateLock);
        sql.setDate(4, (dateUnlock == null) ? new Date() : dateUnlock);
      } else {
        sql.setDate(3, (dateLock == null) ? new Date() : dateLock);
        sql.setDate(4, dateUnlock);
      }

      sql.setString(5, username);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Matches on Right_Class_Id, not Class_Id; any count above zero means present.
   */
  @Override
  public boolean hasObjectRightsEx(String username, String objectId, String referenceClassId)
      throws SecadminException {
    if (Strings.isNullOrEmpty(username)
        || Strings.isNullOrEmpty(objectId)
        || Strings.isNullOrEmpty(referenceClassId)) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select count(1) from Object_Rights_Ex where Subj_Id = ? and Obj_Id = ? and Right_Class_Id = ?");
      sql.setString(1, username);
      sql.setString(2, objectId);
      sql.setString(3, referenceClassId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return sql.getInteger(1) > 0;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return false;
    }
  }

  /**
   * All four keys must be non-empty, otherwise nothing is written; a failure matching 100 is
   * ignored.
   */
  @Override
  public void addObjectRightsEx(String username, String objectId, String classId, String referenceClassId) throws SecadminException {
    if (Strings.isNullOrEmpty(username)
        || Strings.isNullOrEmpty(objectId)
        || Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(referenceClassId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("insert into Object_Rights_Ex (Subj_Id, Obj_Id, Class_Id, Right_Class_Id) values (?, ?, ?, ?)");
        sql.setString(1, username);
        sql.setString(2, objectId);
        sql.setString(3, classId);
        sql.setString(4, referenceClassId);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * Deletes by the referenced class, matching hasObjectRightsEx; class_id plays no part in the key
   * here.
   */
  @Override
  public void deleteObjectRightsEx(String username, String objectId, String referenceClassId)
      throws SecadminException {
    if (Strings.isNullOrEmpty(username)
        || Strings.isNullOrEmpty(objectId)
        || Strings.isNullOrEmpty(referenceClassId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("delete from object_rights_ex where subj_id=? and obj_id=? and right_class_id=?");
        sql.setString(1, username);
        sql.setString(2, objectId);
        sql.setString(3, referenceClassId);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * classId, attribute id, attribute value and level must be present, otherwise false without a
   * query. username and accessGroup are bound as given.
   */
  @Override
  public boolean hasRule(String classId, String username, String attributeId,
      String attributeValue, Integer attributeLevel, String accessGroup) throws SecadminException {
    if (Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(attributeId)
        || Strings.isNullOrEmpty(attributeValue)
        || attributeLevel == null) {
      return false;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select count(1) from object_rules where class_id=? and subj_id=? and attr_id=? and attr_value=? and attr_level=? and access_group=?");
      sql.setString(1, classId);
      sql.setString(2, username);
      sql.setString(3, attributeId);
      sql.setString(4, attributeValue);
      sql.setInteger(5, attributeLevel);
      sql.setString(6, accessGroup);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return sql.getInteger(1) > 0;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      return false;
    }
  }

  @Override
  public void addRule(String classId, String username, String attributeId, String attributeValue,
      Integer attributeLevel, String accessGroup) throws SecadminException {
    if (Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(attributeId)
        || Strings.isNullOrEmpty(attributeValue)
        || attributeLevel == null) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("insert into object_rules(class_id, subj_id, attr_id, attr_value, attr_level, access_group)  values (?, ?, ?, ?, ?, ?)");
        sql.setString(1, classId);
        sql.setString(2, username);
        sql.setString(3, attributeId);
        // Values are truncated to 4000 characters. deleteRule truncates the same way, so a long
        // value can later be deleted using its original text.
        sql.setString(4, (attributeValue.length() > 4000) ? attributeValue.substring(0, 4000) : attributeValue);
        sql.setInteger(5, attributeLevel);
        sql.setString(6, accessGroup);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  @Override
  public void deleteRule(String classId, String username, String attributeId,
      String attributeValue, Integer attributeLevel, String accessGroup) throws SecadminException {
    if (Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(attributeId)
        || Strings.isNullOrEmpty(attributeValue)
        || attributeLevel == null) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("delete from object_rules where class_id=? and subj_id=? and attr_id=? and attr_value=? and attr_level=? and access_group=?");
        sql.setString(1, classId);
        sql.setString(2, username);
        sql.setString(3, attributeId);
        // Same truncation as addRule, so the shortened stored value is what gets matched.
        sql.setString(4, (attributeValue.length() > 4000) ? attributeValue.substring(0, 4000) : attributeValue);
        sql.setInteger(5, attributeLevel);
        sql.setString(6, accessGroup);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * Upserts the allow flag for subject and object: '+' for allowed, '-' for rejected. The update
   * matches on subject and object only, across classes, and a row is inserted only when nothing
   * was updated.
   */
  @Override
  public void setObjectRightList(String subjectId, String classId, String objectId,
      boolean isRejected, Function<String, String> classGetter) throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId)
        || Strings.isNullOrEmpty(classId)
        || Strings.isNullOrEmpty(objectId)) {
      return;
    }

    int updatedRows = 0;

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("update object_rights_list set allow = ? where subj_id = ? and obj_id=?");
        sql.setString(1, isRejected ? "-" : "+");
        sql.setString(2, subjectId);
        sql.setString(3, objectId);
        updatedRows = sql.openUpdate();
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }

    if (updatedRows > 0) {
      return;
    }

    // classGetter, when given, maps the class id stored on the new row; the update path does not
    // use it.
    String realClassId = classId;

    if (classGetter != null) {
      realClassId = classGetter.apply(classId);
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("insert into object_rights_list (subj_id, obj_id, allow, class_id) values (?, ?, ?, ?)");
        sql.setString(1, subjectId);
        sql.setString(2, objectId);
        sql.setString(3, isRejected ? "-" : "+");
        sql.setString(4, realClassId);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  @Override
  public void deleteObjectRightList(String subjectId, String objectId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId) || Strings.isNullOrEmpty(objectId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("delete from object_rights_list where subj_id = ? and obj_id=?");
        sql.setString(1, subjectId);
        sql.setString(2, objectId);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  @Override
  public void deleteObjectRights(String subjectId, String classId, String objectId)
      throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId) || Strings.isNullOrEmpty(objectId)) {
      return;
    }

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("delete from object_rights where subj_id = ? and obj_id=? and class_id=?");
      sql.setString(1, subjectId);
      sql.setString(2, objectId);
      sql.setString(3, classId);
      sql.open(false);
      sql.close();
    } catch (SecadminException e) {
      if (!e.equalsTo(100)) {
        throw e;
      }
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteObjectRights(String subjectId, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId) || Strings.isNullOrEmpty(classId)) {
      return;
    }

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("delete from object_rights where subj_Id=? and class_id=?");
      sql.setString(1, subjectId);
      sql.setString(2, classId);
      sql.open(false);
    } catch (SecadminException e) {
      if (!e.equalsTo(100)) {
        throw e;
      }
    } finally {
      sql.close();
    }
  }

  /**
   * Always raises SecadminException wrapping UnsupportedOperationException; nothing is written.
   */
  @Override
  public void addObjectRights(String subjectId, String classId) throws SecadminException {
    throw new SecadminException(new UnsupportedOperationException("addObjectRights"));
  }

  /**
   * Removes the subject's object rights for every object listed in the subject's
   * object_rights_list for classId, whatever the allow sign. Rows for objects not in the list
   * stay.
   */
  @Override
  public void deleteObjectRightsByList(String subjectId, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("delete from object_rights o where subj_id=? and exists\r\n    (select 1 from object_rights_list l where subj_id=? and l.obj_id=o.obj_id and l.class_id=?)");
        sql.setString(1, subjectId);
        sql.setString(2, subjectId);
        sql.setString(3, classId);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * Copies only the allowed ('+') list entries of the class into object_rights, carrying
   * access_group over.
   */
  @Override
  public void addObjectRightsByList(String subjectId, String classId) throws SecadminException {
    if (Strings.isNullOrEmpty(subjectId)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare("insert into object_rights (subj_id, obj_id, class_id, access_group)\r\n   select subj_id, obj_id, class_id, access_group from object_rights_list\r\n    where subj_id=? and class_id=? and Allow='+'");
        sql.setString(1, subjectId);
        sql.setString(2, classId);
        sql.openUpdate();
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100)) {
        throw e;
      }
    }
  }

  /**
   * A null access group becomes an empty string, and rows come sorted by attr_level.
   */
  @Override
  public Collection<MetaObjectRule> getObjectRules(String subjectId, String classId)
      throws SecadminException {
    Collection<MetaObjectRule> rules = new ArrayList<MetaObjectRule>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select o_r.access_group, o_r.attr_id, o_r.attr_level, o_r.attr_value \r\n from object_rules o_r\r\n where o_r.subj_id = ? and o_r.class_id = ?\r\norder by o_r.attr_level");
      sql.setString(1, subjectId);
      sql.setString(2, classId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRule rule = new MetaObjectRule();
          rule.setAccessGroup(Strings.nullToEmpty(sql.getString(1)));
          rule.setAttributeId(sql.getString(2));
          rule.setAttributeLevel(sql.getInteger(3));
          rule.setAttributeValue(sql.getString(4));
          rule.setClassId(classId);
          rule.setSubjId(subjectId);
          rules.add(rule);
        }
      } finally {
        sql.close();
      }

      return rules;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Gives the next free level: max(attr_level) + 1, or 0 when the subject has no rules for the
   * class. For levels 0, 1 and 4 the result is 5.
   */
  @Override
  public int getStartLevelObjectRules(String subjectId, String classId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select max(attr_level) from OBJECT_RULES where subj_id = ? and class_id = ?");
    sql.setString(1, subjectId);
    sql.setString(2, classId);
    sql.open(true);

    try {
      sql.fetchExactlyOne();
      int maxAttributeLevel = sql.getInteger(1);

      // A null maximum, meaning no rules, is detected through wasNull and mapped to 0.
      return (sql.wasNull()) ? 0 : (maxAttributeLevel + 1);
    } finally {
      sql.close();
    }
  }

  /**
   * Runs the caller's statement text as it is, with no bind values. An empty text does nothing,
   * and a failure matching 100 is ignored.
   */
  @Override
  public void changeObjectRightsByRules(String objectsSql) throws SecadminException {
    if (Strings.isNullOrEmpty(objectsSql)) {
      return;
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      try {
        sql.prepare(objectsSql);
        sql.open(false);
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * For each group of duplicate rules, deletes all rows but one.
   */
  @Override
  public void purgeRules(String classId, String subjectId) throws SecadminException {
    Map<MetaObjectRule, Integer> duplicateObjectRules = getDuplicateObjectRules(classId, subjectId);

    for (Map.Entry<MetaObjectRule, Integer> duplicateObjectRule : duplicateObjectRules.entrySet()) {
      deleteDuplicateObjectRules(duplicateObjectRule.getKey(), duplicateObjectRule.getValue());
    }
  }

  /**
   * UNION removes duplicates across the two tables, so a class with both list entries and rules
   * appears once.
   */
  @Override
  public Collection<String> getRulesAndExceptionsClasesBySubject(String subjectId)
      throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select distinct class_id from OBJECT_RIGHTS_LIST where subj_id = ? union select distinct class_id from OBJECT_RULES where subj_id= ?");
      sql.setString(1, subjectId);
      sql.setString(2, subjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaClassRights> getClassRights(String username) throws SecadminException {
    List<MetaClassRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id, not_in_menu from CLASS_RIGHTS where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaClassRights cr = new MetaClassRights();
          cr.setObjId(sql.getString(1));
          cr.setNotInMenu(sql.getString(2));
          cr.setSubjId(username);
          result.add(cr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaCriteriaRights> getCriteriaRights(String username)
      throws SecadminException {
    List<MetaCriteriaRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id, class_id from CRITERIA_RIGHTS where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaCriteriaRights cr = new MetaCriteriaRights();
          cr.setObjId(sql.getString(1));
          cr.setClassId(sql.getString(2));
          cr.setSubjId(username);
          result.add(cr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Selects the source's criteria rights that are not implicit (implicit is null) and whose class
   * the destination already holds in CLASS_RIGHTS. Each entry keeps the source as its subject.
   */
  @Override
  public Collection<MetaCriteriaRights> getCriteriaRightsForCopyingRights(String sourceSubjectId,
      String destSubjectId)
      throws SecadminException {
    List<MetaCriteriaRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.obj_id, r.class_id from CRITERIA_RIGHTS r where r.subj_id = ? and r.implicit is null and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.class_id)");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaCriteriaRights cr = new MetaCriteriaRights();
          cr.setObjId(sql.getString(1));
          cr.setClassId(sql.getString(2));
          cr.setSubjId(sourceSubjectId);
          result.add(cr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaMethodRights> getMethodRights(String username) throws SecadminException {
    List<MetaMethodRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id, class_id from METHOD_RIGHTS where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaMethodRights mr = new MetaMethodRights();
          mr.setObjId(sql.getString(1));
          mr.setClassId(sql.getString(2));
          mr.setSubjId(username);
          result.add(mr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Keeps only method rights whose class the destination already holds a class right for; entries
   * keep the source as subject.
   */
  @Override
  public Collection<MetaMethodRights> getMethodRightsForCopyingRights(String sourceSubjectId, String destSubjectId) throws SecadminException {
    List<MetaMethodRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.obj_id, r.class_id from METHOD_RIGHTS r where r.subj_id = ? and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.class_id)");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaMethodRights mr = new MetaMethodRights();
          mr.setObjId(sql.getString(1));
          mr.setClassId(sql.getString(2));
          mr.setSubjId(sourceSubjectId);
          result.add(mr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaTransitionRights> getTransitionRights(String username)
      throws SecadminException {
    List<MetaTransitionRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id, class_id from TRANSITION_RIGHTS where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaTransitionRights tr = new MetaTransitionRights();
          tr.setObjId(sql.getString(1));
          tr.setClassId(sql.getString(2));
          tr.setSubjId(username);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Same filter as the method variant: only transitions whose class the destination already holds.
   */
  @Override
  public Collection<MetaTransitionRights> getTransitionRightsForCopyingRights(
      String sourceSubjectId, String destSubjectId)
      throws SecadminException {
    List<MetaTransitionRights> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.obj_id, r.class_id from TRANSITION_RIGHTS r where r.subj_id = ? and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.class_id)");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaTransitionRights tr = new MetaTransitionRights();
          tr.setObjId(sql.getString(1));
          tr.setClassId(sql.getString(2));
          tr.setSubjId(sourceSubjectId);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaObjectRightEx> getMetaObjectRightEx(String username)
      throws SecadminException {
    List<MetaObjectRightEx> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id, class_id, right_class_id from object_rights_ex where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRightEx tr = new MetaObjectRightEx();
          tr.setObjId(sql.getString(1));
          tr.setClassId(sql.getString(2));
          tr.setReferenceClassId(sql.getString(3));
          tr.setSubjId(username);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * The destination filter checks right_class_id, the referenced class, not the row's class_id.
   * Results are ordered by class_id.
   */
  @Override
  public Collection<MetaObjectRightEx> getMetaObjectRightExForCopyingRights(
      String sourceSubjectId, String destSubjectId)
      throws SecadminException {
    List<MetaObjectRightEx> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.obj_id, r.class_id, r.right_class_id from OBJECT_RIGHTS_EX r where r.subj_id = ? and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.right_class_id) order by r.class_id");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRightEx tr = new MetaObjectRightEx();
          tr.setObjId(sql.getString(1));
          tr.setClassId(sql.getString(2));
          tr.setReferenceClassId(sql.getString(3));
          tr.setSubjId(sourceSubjectId);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaObjectRight> getMetaObjectRight(String username, String classid)
      throws SecadminException {
    List<MetaObjectRight> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select obj_id from object_rights where subj_id = ? and class_id = ?");
      sql.setString(1, username);
      sql.setString(2, classid);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRight or = new MetaObjectRight();
          or.setObjId(sql.getString(1));
          or.setClassId(classid);
          or.setSubjId(username);
          result.add(or);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Lists links a group owns itself (owner equals subject), leaving out its self row and targets
   * marked '|KERNEL'. The subject must be of type 'G', so a user name yields an empty list. The
   * inner joins to users also drop links whose ends have no users row.
   */
  @Override
  public Collection<MetaSubGroup> getGroupsIncludingGroup(String username) throws SecadminException {
    List<MetaSubGroup> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select \n"
          + "    se.equal_id, \n"
          + "    se.subj_id, \n"
          + "    se.owner_id \n"
          + "from \n"
          + "    subj_equal se \n"
          + "join users eq  on se.equal_id=eq.username \n"
          + "join users subj  on se.subj_id=subj.username \n"
          + "where \n"
          + "    se.subj_id=? \n"
          + "    and se.equal_id<>? \n"
          + "    and se.subj_id=se.owner_id \n"
          + "    and subj.type='G' \n"
          + "    and coalesce(eq.properties, '|') not like '%|KERNEL%'");
      sql.setString(1, username);
      sql.setString(2, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaSubGroup sg = new MetaSubGroup();
          sg.setEqualId(sql.getString(1));
          sg.setSubjId(sql.getString(2));
          sg.setOwnerId(sql.getString(3));
          result.add(sg);
        }
      } finally {
        sql.close();
      }

       return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Unlike getObjectRules, the access group is returned as stored, null included, and the rows are
   * not sorted.
   */
  @Override
  public Collection<MetaObjectRule> getMetaObjectRules(String username) throws SecadminException {
    List<MetaObjectRule> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select class_id, attr_id, attr_value, attr_level, access_group from object_rules where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRule tr = new MetaObjectRule();
          tr.setClassId(sql.getString(1));
          tr.setAttributeId(sql.getString(2));
          tr.setAttributeValue(sql.getString(3));
          tr.setAttributeLevel(sql.getInteger(4));
          tr.setAccessGroup(sql.getString(5));
          tr.setSubjId(username);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Only rules for classes the destination holds rights to, ordered by class and then level.
   */
  @Override
  public Collection<MetaObjectRule> getMetaObjectRulesForCopyingRights(String sourceSubjectId,
      String destSubjectId)
      throws SecadminException {
    List<MetaObjectRule> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.class_id, r.attr_id, r.attr_value, r.attr_level, r.access_group from OBJECT_RULES r where r.subj_id = ? and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.class_id) order by r.class_id, r.attr_level");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRule tr = new MetaObjectRule();
          tr.setClassId(sql.getString(1));
          tr.setAttributeId(sql.getString(2));
          tr.setAttributeValue(sql.getString(3));
          tr.setAttributeLevel(sql.getInteger(4));
          tr.setAccessGroup(sql.getString(5));
          tr.setSubjId(sourceSubjectId);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Each entry carries its own class id from the list table and the requested user as subject.
   */
  @Override
  public Collection<MetaObjectRight> getMetaObjectRightsList(String username)
      throws SecadminException {
    List<MetaObjectRight> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select class_id, obj_id, allow from object_rights_list where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRight tr = new MetaObjectRight();
          tr.setClassId(sql.getString(1));
          tr.setObjId(sql.getString(2));
          // The allow flag is trimmed before comparing, so a padded '-' still counts as rejected.
          // '+', null and any other value count as allowed.
          tr.setRejected("-".equals(Strings.nullToEmpty(sql.getString(3)).trim()));
          tr.setSubjId(username);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  @Override
  public Collection<MetaObjectRight> getMetaObjectRightsListForCopyingRights(
      String sourceSubjectId, String destSubjectId) throws SecadminException {
    List<MetaObjectRight> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select r.class_id, r.obj_id, r.allow from OBJECT_RIGHTS_LIST r where r.subj_id = ? and exists (select 1 from CLASS_RIGHTS cr where cr.subj_id = ? and cr.obj_id = r.class_id) order by class_id");
      sql.setString(1, sourceSubjectId);
      sql.setString(2, destSubjectId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRight tr = new MetaObjectRight();
          tr.setClassId(sql.getString(1));
          tr.setObjId(sql.getString(2));
          tr.setRejected("-".equals(Strings.nullToEmpty(sql.getString(3)).trim()));
          tr.setSubjId(sourceSubjectId);
          result.add(tr);
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Distinct classes in which the subject has object rights; a failure matching 100 gives an empty
   * set.
   */
  @Override
  public Set<String> getAllUniqueObjectRightsClassIds(String username) throws SecadminException {
    Set<String> result = new HashSet<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select distinct class_id from object_rights where subj_id = ?");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptySet();
      }

      throw e;
    }
  }

  /**
   * True if a list entry with the given sign exists for the object; class is not part of the
   * lookup.
   */
  @Override
  public boolean hasMetaObjectRight(String username, String objectId, boolean isRejected) throws SecadminException {
    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select 1 from object_rights_list where subj_id = ? and obj_id = ? and allow = ?");
      sql.setString(1, username);
      sql.setString(2, objectId);
      sql.setString(3, isRejected ? "-" : "+");
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return true;
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return false;
      }

      throw e;
    }
  }

  /**
   * Defaults to allowed: a missing entry gives true, and only a stored '-' gives false. With
   * several entries for the object, the first row fetched decides.
   */
  @Override
  public boolean getAllowMetaObjectRight(String username, String objectId) throws SecadminException {
    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select allow from object_rights_list where subj_id = ? and obj_id = ? FETCH FIRST 1 ROWS ONLY");
      sql.setString(1, username);
      sql.setString(2, objectId);
      sql.open(true);

      try {
        sql.fetchExactlyOne();

        return !Strings.nullToEmpty(sql.getString(1)).equals("-");
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return true;
      }

      throw e;
    }
  }

  /**
   * Order matters: links touching the group are unwound first, then every rights row and the
   * group's remaining links are removed, and only then is the users row deleted. Unlike
   * deleteUser, the users row itself goes.
   */
  @Override
  public void deleteGroup(String groupId) throws SecadminException {
    deleteSubjEqualByGroup(groupId);
    revokeAllRights(groupId);

    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from users where username=?");
      sql.setString(1, groupId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Soft delete: the users row stays, with lock_status 'DELETED', the OS account cleared, and the
   * '|SESSION|' and '|AUTH_DOMAIN|' tokens each replaced by a single '|'. For properties
   * '|A|SESSION|B|' the result is '|A|B|'.
   */
  @Override
  public void deleteUser(String shortname) throws SecadminException {
    deleteSubjEqualByUser(shortname);

    SqlCursor sql = new SqlCursor(connection);
    try {
      // Rights rows are not revoked here; only the user-to-user links removed by
      // deleteSubjEqualByUser change.
      sql.prepare("update users set lock_status='DELETED', os_user=null, os_domain=null, properties=replace(replace(properties,'|SESSION|','|'), '|AUTH_DOMAIN|', '|') where username=?");
      sql.setString(1, shortname);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Lists users that own a link from selfUser: the owner is the target, the target is of type 'U'
   * and differs from selfUser. This overload further requires the target to be ownerUser, so every
   * returned value equals ownerUser.
   */
  @Override
  public Collection<String> getTopLevelTemporaryUserRights(String selfUser, String ownerUser) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select equal_id from subj_equal, users where subj_id=? and owner_id=equal_id and username=equal_id and type='U' and subj_id<>equal_id and equal_id=?");
    sql.setString(1, selfUser);
    sql.setString(2, ownerUser);
    sql.open(true);

    List<String> result = new ArrayList<>();

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }

  /**
   * Same query without the ownerUser filter, so every user that owns a link from selfUser is
   * listed.
   */
  @Override
  public Collection<String> getTopLevelTemporaryUserRights(String selfUser) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select equal_id from subj_equal, users where subj_id=? and owner_id=equal_id and username=equal_id and type='U' and subj_id<>equal_id");
    sql.setString(1, selfUser);
    sql.open(true);

    List<String> result = new ArrayList<>();

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }

  /**
   * Returns groupId when username holds a link to it that username owns itself and the group is
   * not marked '|KERNEL'; otherwise the list is empty.
   */
  @Override
  public Collection<String> getGroupsTransferredRightsUserDirectly(String username,
      String groupId) throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select se.equal_id from subj_equal se, users u where se.equal_id = u.username and se.subj_id=? and se.owner_id=? and se.subj_id<>se.equal_id and se.equal_id=? and u.type='G' and coalesce(u.properties, '|') not like '%|KERNEL%'");
      sql.setString(1, username);
      sql.setString(2, username);
      sql.setString(3, groupId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }


  /**
   * Accepts a link from destGroupId to groupId owned by either end, so both a link the destination
   * holds itself and one owned by the group count.
   */
  @Override
  public Collection<String> getGroupsTransferredRightsGroupDirectly(String destGroupId,
      String groupId) throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select se.equal_id from subj_equal se, users u where se.subj_id=? and se.owner_id in (se.subj_id,se.equal_id) and se.subj_id <> se.equal_id and se.equal_id=? and u.username = se.equal_id and u.type='G' and coalesce(u.properties, '|') not like '%|KERNEL%'");
      sql.setString(1, destGroupId);
      sql.setString(2, groupId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Counts the (subjectId, equalId) row only when its owner is one of the two ends. A row owned by
   * a third subject, or no row, gives false.
   */
  @Override
  public boolean hasIndirectly(String subjectId, String equalId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select count(1) from subj_equal where subj_id = ? and equal_id = ? and owner_id in (?, ?)");
    sql.setString(1, subjectId);
    sql.setString(2, equalId);
    sql.setString(3, subjectId);
    sql.setString(4, equalId);
    sql.open(true);

    try {
      sql.fetchExactlyOne();

      return sql.getInteger(1) > 0;
    } finally {
      sql.close();
    }
  }

  /**
   * Removal starts only from a row owned by one of its ends; a pair owned by a third subject is
   * left unchanged. Every derived pair that could pass through the link is then re-examined.
   */
  @Override
  public void deleteSubjEqual(String subjId, String equalId) throws SecadminException {
    if (!hasIndirectly(subjId, equalId)) {
      return;
    }

    // Candidates are pairs (x, y) where x already equals subjId and y is something equalId equals;
    // the set holds the derived pairs and the link itself.
    Set<SubjEqualEntry> hierarchy = getHierarchySubjEqual(subjId, equalId);
    List<String> subjs;

    for (SubjEqualEntry se : hierarchy) {
      subjs = new ArrayList<>();

      // A fresh visited list per pair. checkDirectEqual searches direct links, skipping the link
      // being removed, for another path from the pair's subject to its target.
      String eq = checkDirectEqual(se.getSubj(), se.getEqual(), subjId, equalId, subjs);

      // No other path means the pair existed only through the removed link, so it is deleted.
      // Otherwise the first hop of the path found becomes its owner.
      if (eq == null) {
        removeSubjEqual(se.getSubj(), se.getEqual());
      } else {
        updateOwnerSubjEqual(se.getSubj(), se.getEqual(), eq);
      }
    }
  }

  /**
   * Depth-first search over direct links. subjs records visited subjects so cycles end, and the
   * search gives up once more than 500 subjects have been visited, returning null for that branch.
   * The result is the neighbour of subjId through which aEqualId was reached.
   */
  @Override
  public String checkDirectEqual(String subjId, String aEqualId, String adSubjId, String adEqualId,
      List<String> subjs) throws SecadminException {
    if (subjs.contains(subjId) || (subjs.size() > 500)) {
      return null;
    }

    // Marked before recursing, so a cycle back to subjId stops at the visited check above.
    subjs.add(subjId);

    List<String> eqs = getDirectEqual(subjId, adSubjId, adEqualId);

    for (String eq : eqs) {
      if (aEqualId.equals(eq)) {
        return eq;
      }

      // A hit deeper down is reported as this level's neighbour eq, not the final target, so the
      // top-level caller receives the first hop.
      if (checkDirectEqual(eq, aEqualId, adSubjId, adEqualId, subjs) != null) {
        return eq;
      }
    }

    return null;
  }

  /**
   * Sets the owner whatever it was before; the int returned is what open(false) reports.
   */
  @Override
  public int updateOwnerSubjEqual(String subjectId, String equalId, String newOwner)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update subj_equal set owner_id=? where subj_id=? and equal_id=?");
      sql.setString(1, newOwner);
      sql.setString(2, subjectId);
      sql.setString(3, equalId);

      return sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Leaves the row unchanged when it is already owned by newOwner or by the subject itself, so a
   * link the subject holds directly keeps its owner.
   */
  @Override
  public void replaceOwnerSubjEqual(String subjectId, String equalId, String newOwner) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update subj_equal set owner_id=? where subj_id=? and equal_id=? and owner_id<>? and owner_id<>?");
      sql.setString(1, newOwner);
      sql.setString(2, subjectId);
      sql.setString(3, equalId);
      sql.setString(4, newOwner);
      sql.setString(5, subjectId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public Set<SubjEqualEntry> getHierarchySubjEqual(String subjectId, String equalId)
      throws SecadminException {
    Set<SubjEqualEntry> result = new HashSet<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      // a1 holds the subjects equal to subjectId and a2 everything equalId equals, both including
      // the ends through self rows. Existing pairs from their cross product are kept when they are
      // derived (owner is neither end) or when they are the link itself.
      sql.prepare("select se.subj_id, se.equal_id\r\n"
          + "\tfrom (select * from (select subj_id from subj_equal where equal_id = ?) a1, (select equal_id from subj_equal where subj_id = ?) a2) a, subj_equal se\r\n"
          + "\twhere se.subj_id = a.subj_id and se.equal_id = a.equal_id and (se.owner_id not in (se.subj_id,se.equal_id) or (se.subj_id = ? and se.equal_id = ?))");
      sql.setString(1, subjectId);
      sql.setString(2, equalId);
      sql.setString(3, subjectId);
      sql.setString(4, equalId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          SubjEqualEntry se = new SubjEqualEntry();
          se.setSubj(sql.getString(1));
          se.setEqual(sql.getString(2));
          result.add(se);
        }
      } finally {
        sql.close();
      }

       return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptySet();
      }

      throw e;
    }
  }

  /**
   * Direct links of subjId: rows owned by one of their ends, without the self row and without the
   * single pair (adSubjId, adEqualId). A row is left out only when both of its ends match that
   * pair.
   */
  @Override
  public List<String> getDirectEqual(String subjId, String adSubjId, String adEqualId) throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select equal_id from subj_equal\r\n"
          + "            where subj_id = ? and equal_id <> subj_id and owner_id in (subj_id,equal_id) and\r\n"
          + "                  (subj_id <> ? or equal_id <> ?)");
      sql.setString(1, subjId);
      sql.setString(2, adSubjId);
      sql.setString(3, adEqualId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

       return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * The clause runs against the inner derived table of the private getUsers, which is why it uses
   * shortname rather than username. It keeps users that are not deleted or pending deletion and
   * not kernel, that own some link of userName, that differ from userName and that have no
   * security domain entry.
   */
  @Override
  public Collection<IUser> geTemporaryUserRights(String userName) throws SecadminException {

    String where = "   where coalesce(u.lock_status, ' ') NOT IN ('DELETED', 'TO_DELETE')\r\n" +
            "   AND coalesce(u.properties, '|') not like '%%|KERNEL%%'\r\n" +
            "   AND u.type = 'U'\r\n" +
            "   AND u.shortname <> ?\r\n" +
            "   AND u.shortname IN (\r\n" +
            "      SELECT owner_id\r\n" +
            "      FROM subj_equal\r\n" +
            "      WHERE subj_id = ?)\r\n" +
            "      AND u.shortname NOT IN (SELECT e.user_id FROM sec_domain_entries e)";

    // userName fills both placeholders: shortname <> ? and subj_id = ?.
    return getUsers(where, Lists.newArrayList(userName, userName));
  }

  /**
   * Targets of links the subject owns itself, self row excluded.
   */
  @Override
  public List<String> getOwnSubjEqual(String subjId) throws SecadminException {
    List<String> result = new ArrayList<>();

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select equal_id from subj_equal where subj_id=? and owner_id=? and equal_id<>subj_id");
    sql.setString(1, subjId);
    sql.setString(2, subjId);
    sql.open(true);

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }

  /**
   * Targets of the subject's links that are owned by the target, self row excluded.
   */
  @Override
  public List<String> getEqualSubjEqual(String subjId) throws SecadminException {
    List<String> result = new ArrayList<>();

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select equal_id from subj_equal where subj_id=? and owner_id=equal_id and equal_id<>subj_id");
    sql.setString(1, subjId);
    sql.open(true);

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }

  /**
   * Lists groups the source owns a link to and the destination does not yet own a link to. A
   * non-empty usrDomain limits the list to groups in the destination's domain; only its emptiness
   * matters, since the value itself is never bound. A non-root caller with a name further limits
   * it to groups in domains below one of that caller's domains.
   */
  @Override
  public List<String> getEqualSubjEqualForCopyingGroups(String sourceSubjectId, String destSubjectId,
      boolean isNotRootDomainUser,
      String currentUserName, String usrDomain) throws SecadminException {
    List<String> result = new ArrayList<>();

    try {
      boolean isUsrDomainNotEmpty = !Strings.isNullOrEmpty(usrDomain);
      StringBuilder sqlText = new StringBuilder("select se.equal_id from subj_equal se ");

      if (isUsrDomainNotEmpty) {
        sqlText.append(", sec_domain_entries grp_dom, sec_domain_entries dst_dom ");
      }

      if (isNotRootDomainUser && !Strings.isNullOrEmpty(currentUserName)) {
        // grp_dom is joined only once: by the domain part when that is present, otherwise here
        // together with the admin tables.
        sqlText.append(isUsrDomainNotEmpty ? ", sec_domain_equals de, sec_domain_entries adm_dom " : ", sec_domain_entries grp_dom, sec_domain_equals de, sec_domain_entries adm_dom ");
      }

      sqlText.append("where se.subj_id = ? and se.owner_id = se.subj_id and se.equal_id <> se.subj_id ");

      if (isUsrDomainNotEmpty) {
        sqlText.append(
            "and se.equal_id = grp_dom.user_id and grp_dom.domain_id = dst_dom.domain_id and dst_dom.user_id = ? ");
      }

      if (isNotRootDomainUser && !Strings.isNullOrEmpty(currentUserName)) {
        // Without the domain part, the link from se.equal_id to grp_dom has not been written yet,
        // so it is added here.
        sqlText.append((isUsrDomainNotEmpty ? "" : "and se.equal_id = grp_dom.user_id ") + "and grp_dom.domain_id = de.child_id and de.parent_id = adm_dom.domain_id and adm_dom.user_id = ? ");
      }

      sqlText.append("and not exists (select 1 from subj_equal se2 where se2.subj_id = ? and se2.equal_id = se.equal_id and se2.owner_id = se2.subj_id)");

      SqlCursor sql = new SqlCursor(connection);
      sql.prepare(sqlText.toString());
      sql.setString(1, sourceSubjectId);
      // Bind 2 is destSubjectId unless only the admin part is present. It fills dst_dom.user_id
      // when the domain part is present, and otherwise the not exists placeholder. With the domain
      // and admin parts, 3 is the admin user and 4 the destination; with the domain part only, 3 is
      // the destination; with the admin part only, 2 is the admin user and 3 the destination.
      sql.setString(2, destSubjectId);

      if (isUsrDomainNotEmpty) {
        if (isNotRootDomainUser && !Strings.isNullOrEmpty(currentUserName)) {
          sql.setString(3, currentUserName);
          sql.setString(4, destSubjectId);
        } else {
          sql.setString(3, destSubjectId);
        }
      } else if (isNotRootDomainUser && !Strings.isNullOrEmpty(currentUserName)) {
        sql.setString(2, currentUserName);
        sql.setString(3, destSubjectId);
      }

      sql.open(true);

      try {
        while (sql.fetch()) {
          result.add(sql.getString(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyList();
      }

      throw e;
    }
  }

  /**
   * Reverse direction of getEqualSubjEqual: subjects whose link to equalId is owned by equalId.
   */
  @Override
  public List<String> getSubjEqual(String equalId) throws SecadminException {
    List<String> result = new ArrayList<>();

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select subj_id from subj_equal where equal_id=? and owner_id=equal_id and equal_id<>subj_id");
    sql.setString(1, equalId);
    sql.open(true);

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }

  /**
   * Always raises SecadminException wrapping UnsupportedOperationException; nothing is written.
   */
  @Override
  public void setObjRights(String objectId, String subjectId, String sign, String accessGroup, String classId) throws SecadminException {
    throw new SecadminException(new UnsupportedOperationException("setObjRights"));
  }

  /**
   * A profile counts as existing when it has at least one row in profiles.
   */
  @Override
  public boolean isExistsProfile(String profileName) throws SecadminException {
    SqlCursor cursor = new SqlCursor(connection);
    cursor.prepare("SELECT COUNT(*) FROM profiles WHERE PROFILE=?");
    cursor.setString(1, profileName);

    try {
      cursor.open(true);
      cursor.fetchExactlyOne();

      return cursor.getLong(1) > 0;
    } finally {
      cursor.close();
    }
  }

  /**
   * Deletes every row of the profile; each row is one property.
   */
  @Override
  public void removeProfile(String profileName) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from profiles where profile = ?");
      sql.setString(1, profileName);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public boolean isExistsProfileProperty(String profileName, String propertyName) throws SecadminException {
    SqlCursor cursor = new SqlCursor(connection);
    cursor.prepare("SELECT COUNT(*) FROM profiles WHERE PROFILE=? AND RESOURCE_NAME=?");
    cursor.setString(1, profileName);
    cursor.setString(2, propertyName);

    try {
      cursor.open(true);
      cursor.fetchExactlyOne();

      return cursor.getLong(1) > 0;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void createProfileProperty(String profileName, String propertyName, String value, String description) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("insert into profiles (profile, resource_name, value, description) values(?, ?, ?, ?)");
      sql.setString(1, profileName);
      sql.setString(2, propertyName);
      sql.setString(3, value);
      sql.setString(4, description);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * A property that does not exist is not created; the update then matches no row.
   */
  @Override
  public void editProfileProperty(String profileName, String propertyName, String value, String description) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update profiles set value = ?, description = ? where profile = ? and resource_name = ?");
      sql.setString(1, value);
      sql.setString(2, description);
      sql.setString(3, profileName);
      sql.setString(4, propertyName);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void deleteProfileProperty(String profileName, String propertyName) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from profiles where profile = ? and resource_name = ?");
      sql.setString(1, profileName);
      sql.setString(2, propertyName);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void createSecurityDomain(String domain, String parent, String name, String appId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("insert into security_domains (id, parent_id, name, app_id) values(?, ?, ?, ?)");
    sql.setString(1, domain);
    sql.setString(2, parent);
    sql.setString(3, name);
    sql.setString(4, appId);

    try {
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  @Override
  public void addSecDomainEquals(String parentDomain, String childrenDomain) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("insert into sec_domain_equals (parent_id, child_id) values(?, ?)");
    sql.setString(1, parentDomain);
    sql.setString(2, childrenDomain);

    try {
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * A failure matching 100 is not caught here, so an unknown domain raises instead of returning
   * null as getDomainFromAppId does.
   */
  @Override
  public String getParentDomain(String domain) throws SecadminException {
    SqlCursor cursor = new SqlCursor(connection);
    cursor.prepare("select parent_id from security_domains where id = ?");
    cursor.setString(1, domain);

    try {
      cursor.open(true);
      cursor.fetchExactlyOne();

      return cursor.getString(1);
    } finally {
      cursor.close();
    }
  }

  /**
   * An app id without a domain gives null through the 100 catch.
   */
  @Override
  public String getDomainFromAppId(String appId) throws SecadminException {
    SqlCursor cursor = new SqlCursor(connection);
    cursor.prepare("select id from security_domains where app_id = ?");
    cursor.setString(1, appId);

    try {
      cursor.open(true);
      cursor.fetchExactlyOne();

      return cursor.getString(1);
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return null;
      }

      throw e;
    } finally {
      cursor.close();
    }
  }

  /**
   * A missing domain gives null, and so can a stored null revisor_group.
   */
  @Override
  public String getRevisorGroupDomain(String domain) throws SecadminException {
    SqlCursor cursor = new SqlCursor(connection);
    cursor.prepare("select revisor_group from security_domains where id = ?");
    cursor.setString(1, domain);

    try {
      cursor.open(true);
      cursor.fetchExactlyOne();

      return cursor.getString(1);
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return null;
      }

      throw e;
    } finally {
      cursor.close();
    }
  }

  /**
   * Groups the subject's rules in the class by attribute, value, access group and level, keeping
   * groups with more than one row. Rules whose access group is '-' have their level replaced by
   * -1, so they count as duplicates whatever their stored levels. Each rule group maps to its row
   * count; three identical rows give 3.
   */
  protected Map<MetaObjectRule, Integer> getDuplicateObjectRules(String classId, String subjectId)
      throws SecadminException {
    Map<MetaObjectRule, Integer> result = new HashMap<>();

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select count(*) cnt, attr_id,attr_value, access_group, case access_group when '-' then -1 else attr_level end lvl from object_rules where subj_id = ? and class_id = ? group by attr_id, attr_value, access_group, case access_group when '-' then -1 else attr_level end having count(*) > 1");
      sql.setString(1, subjectId);
      sql.setString(2, classId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          MetaObjectRule tr = new MetaObjectRule();
          tr.setClassId(classId);
          tr.setAttributeId(sql.getString(2));
          tr.setAttributeValue(sql.getString(3));
          tr.setAccessGroup(sql.getString(4));
          tr.setAttributeLevel(sql.getInteger(5));
          tr.setSubjId(subjectId);
          result.put(tr, sql.getInteger(1));
        }
      } finally {
        sql.close();
      }

      return result;
    } catch (SecadminException e) {
      if (e.equalsTo(100)) {
        return Collections.emptyMap();
      }

      throw e;
    }
  }

  /**
   * Removes the pair whoever owns it.
   */
  private void removeSubjEqual(String subjectId, String equalId) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("delete from subj_equal where subj_id=? and equal_id=?");
      sql.setString(1, subjectId);
      sql.setString(2, equalId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Every link touching the group at either end and owned by one of its ends goes to
   * deleteSubjEqual, which also unwinds pairs derived through it. The deletes run while the select
   * cursor is still open.
   */
  private void deleteSubjEqualByGroup(String groupId) throws SecadminException {
    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select subj_id,equal_id from subj_equal where ? in (subj_id,equal_id) and owner_id in (subj_id,equal_id)");
      sql.setString(1, groupId);
      sql.open(true);

      try {
        while (sql.fetch()) {
          deleteSubjEqual(sql.getString(1), sql.getString(2));
        }
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  /**
   * No class filter: result rows are matched to objects by id and the row's own class.
   */
  @Override
  public Collection<IMetaObject> getObjectsWithAccessControl(String subjectId,
      Collection<IMetaObject> metaObjects)
      throws SecadminException {
    return getObjectsWithAccessControl(subjectId, null, metaObjects);
  }

  /**
   * The copy holds the same object references as metaObjects, so the setAccess calls below change
   * the caller's objects too.
   */
  @Override
  public Collection<IMetaObject> getObjectsWithAccessControl(String subjectId,
      String classId, Collection<IMetaObject> metaObjects)
      throws SecadminException {
    Collection<IMetaObject> result = new ArrayList<>(metaObjects);

    // One subquery per distinct type, built by MetaObjectTypeMeta and joined with UNION ALL. The
    // list order fixes both the query order and the bind order below.
    Map<String, List<IMetaObject>> metaObjectsGroupedByTypes = result.stream()
        .collect(Collectors.groupingBy(IMetaObject::getType, Collectors.toList()));

    List<MetaObjectTypeMeta> metaObjectTypesMetas = metaObjectsGroupedByTypes.keySet().stream()
        .map(type -> new MetaObjectTypeMeta(type,
            metaObjectsGroupedByTypes.getOrDefault(type, Collections.emptyList())))
        .collect(Collectors.toList());

    String finalQuery = metaObjectTypesMetas.stream().map(MetaObjectTypeMeta::getQuery)
        .collect(Collectors.joining("union all\r\n"));

    // No objects give an empty statement, which the database rejects; there is nothing to look up.
    if (metaObjectTypesMetas.isEmpty()) {
      return result;
    }

    try {
      // Every object first gets a default AccessControlImpl, so objects absent from the result
      // still carry an access value.
      result.forEach(metaObject1 -> metaObject1.setAccess(new AccessControlImpl()));
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare(finalQuery);

      int replacementIndex = 1;

      // Binds per type: subjectId twice, a null, each object id of that type in list order, then
      // subjectId twice. This sequence has to match the placeholders getQuery writes for that
      // type.
      for (MetaObjectTypeMeta typeMeta: metaObjectTypesMetas) {
        sql.setString(replacementIndex++, subjectId);
        sql.setString(replacementIndex++, subjectId);
        sql.setString(replacementIndex++, null);

        for (IMetaObject metaObject: typeMeta.getMetaObjects()) {
          sql.setString(replacementIndex++, metaObject.getId());
        }

        sql.setString(replacementIndex++, subjectId);
        sql.setString(replacementIndex++, subjectId);
      }

      sql.open(true);

      try {
        while (sql.fetch()) {
          String objectId = sql.getString(1);
          String rightsClass = sql.getString(2);
          boolean isAccessible = sql.getInteger(3) == 1;
          boolean isInherited = sql.getInteger(4) == 1;
          boolean isImplicitlyAccessible = sql.getInteger(5) == 1;
          Integer notInMenu = sql.getInteger(6);
          // A null or 0 not-in-menu value shows the object in the menu; any other number hides it.
          boolean showInMenu = (notInMenu == null) || (notInMenu == 0);
          AccessControl access = new AccessControlImpl(isAccessible, isInherited, isImplicitlyAccessible, showInMenu);

          // The row's class decides matching. With no class, only the first object with that id is
          // updated. With no classId argument, every object with that id and the row's class is.
          // Otherwise every object with that id is updated, provided the row's class equals
          // classId.
          if (rightsClass == null) {
            result.stream().filter(metaObject1 -> objectId.equals(metaObject1.getId())).findFirst()
                .ifPresent(metaObject1 -> metaObject1.setAccess(access));
          } else if (classId == null) {

            result.stream()
                .filter(
                    metaObject1 -> objectId.equals(metaObject1.getId()) && metaObject1.getClassId()
                        .equals(rightsClass)).forEach(metaObject1 -> metaObject1.setAccess(access));
          } else {

            result.stream().filter(
                metaObject1 -> objectId.equals(metaObject1.getId()) && classId.equals(rightsClass))
                .forEach(metaObject1 -> metaObject1.setAccess(access));
          }
        }
      } finally {
        sql.close();
      }

       return metaObjects;
    } catch (SecadminException e) {
      if (e.equalsTo(100))
      {
        return result;
      }

      throw e;
    }
  }

  /**
   * Unwinds user-to-user links in both directions: first links from this user to other users that
   * the target owns, then links from other users to this user that this user owns. Links to groups
   * are not touched.
   */
  private void deleteSubjEqualByUser(String username) throws SecadminException {
    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select se.equal_id from subj_equal se, users u\r\n"
          + " where se.subj_id = ? and se.owner_id = se.equal_id and se.subj_id <> se.equal_id\r\n"
          + "  and se.equal_id = u.username and u.type = 'U'");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          deleteSubjEqual(username, sql.getString(1));
        }
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }

    try {
      SqlCursor sql = new SqlCursor(connection);
      sql.prepare("select se.subj_id from subj_equal se, users u\r\n"
          + " where se.equal_id = ? and se.owner_id = se.equal_id and se.subj_id <> se.equal_id\r\n"
          + "  and se.subj_id = u.username and u.type = 'U'");
      sql.setString(1, username);
      sql.open(true);

      try {
        while (sql.fetch()) {
          deleteSubjEqual(sql.getString(1), username);
        }
      } finally {
        sql.close();
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    }
  }

  private void setIndexToZeroCheckMethodRights(String shortName, String methodId,
      String checkMethodId)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update CHECK_METHOD_RIGHTS set position = 0 where subj_id = ? and method_id = ? and check_method_id = ?");
      sql.setString(1, shortName);
      sql.setString(2, methodId);
      sql.setString(3, checkMethodId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * position >= newPos includes the entry currently at newPos, which has to move to free the slot.
   */
  private void moveDownAllStartingFromInsertedIndex(String shortName, String methodId, int newPos)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update CHECK_METHOD_RIGHTS set position = position + 1 where subj_id = ? and method_id = ? and position >= ?");
      sql.setString(1, shortName);
      sql.setString(2, methodId);
      sql.setInteger(3, newPos);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  private void insertCheckMethodRights(String shortName, String methodId, String checkMethodId,
      int newPos)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("insert into CHECK_METHOD_RIGHTS (subj_id, method_id, check_method_id, position) values (?, ?, ?, ?)");
      sql.setString(1, shortName);
      sql.setString(2, methodId);
      sql.setString(3, checkMethodId);
      sql.setInteger(4, newPos);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * sign(oldPos - newPos) picks the direction and the range. Moving later, oldPos 2 to newPos 5,
   * gives sign -1: rows at 3 to 5 move to 2 to 4. Moving earlier, oldPos 5 to newPos 2, gives sign
   * 1: rows at 2 to 4 move to 3 to 5. With equal positions the range newPos to oldPos - 1 is
   * empty, and sign 0 would add nothing anyway.
   */
  private void moveEverythingBetweenOldAndNewPos(String shortName, String methodId, int newPos,
      int oldPos)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update CHECK_METHOD_RIGHTS set position = position + sign(?) where subj_id = ? and method_id = ? and position between case sign(?) when -1 then ? else ? end and case sign(?) when -1 then ? else ? end");
      // The difference is bound three times: once for the shift and once for each bound's case
      // test.
      sql.setInteger(1, oldPos - newPos);
      sql.setString(2, shortName);
      sql.setString(3, methodId);
      sql.setInteger(4, oldPos - newPos);
      sql.setInteger(5, oldPos + 1);
      sql.setInteger(6, newPos);
      sql.setInteger(7, oldPos - newPos);
      sql.setInteger(8, newPos);
      sql.setInteger(9, oldPos - 1);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  private void setDesiredIndexCheckMethodRights(String shortName, String methodId,
      String checkMethodId,
      int newPos)
      throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("update CHECK_METHOD_RIGHTS set position = ? where subj_id = ? and method_id = ? and check_method_id = ?");
      sql.setInteger(1, newPos);
      sql.setString(2, shortName);
      sql.setString(3, methodId);
      sql.setString(4, checkMethodId);
      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Deletes duplicateCount - 1 of the matching rows, picked through the ctid system column, so one
   * row of the group remains; for a count of 3, two rows are deleted.
   */
  private void deleteDuplicateObjectRules(MetaObjectRule objectRule, Integer duplicateCount)
      throws SecadminException {
    if ((objectRule == null) || (duplicateCount == null)) {
      return;
    }

    StringBuilder sqlText = new StringBuilder("delete from object_rules where ctid in (select ctid from object_rules where subj_id = ? and class_id = ? and attr_id = ? and attr_value = ? ");
    // Level -1 marks a group that getDuplicateObjectRules built for access group '-', whose stored
    // levels differ, so level is left out of the match. Other groups match level and access group,
    // with null equal to null through the coalesce defaults.
    boolean isLevelEqualsMinusOne = Integer.valueOf(-1).equals(objectRule.getAttributeLevel());

    if (isLevelEqualsMinusOne) {
      sqlText.append("and access_group = ? ");
    } else {
      sqlText.append(
          "and coalesce(attr_level, -1) = coalesce(?, -1) and coalesce(access_group, '000') = coalesce(?, '000') ");
    }

    sqlText.append("fetch first ? rows only)");

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare(sqlText.toString());
      sql.setString(1, objectRule.getSubjId());
      sql.setString(2, objectRule.getClassId());
      sql.setString(3, objectRule.getAttributeId());
      sql.setString(4, objectRule.getAttributeValue());

      if (isLevelEqualsMinusOne) {
        sql.setString(5, objectRule.getAccessGroup());
        // The limit is the last placeholder, number 6 or 7 depending on whether the level
        // condition is present.
        sql.setInteger(6, duplicateCount - 1);
      } else {
        sql.setInteger(5, objectRule.getAttributeLevel());
        sql.setString(6, objectRule.getAccessGroup());
        sql.setInteger(7, duplicateCount - 1);
      }

      sql.open(false);
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }
    } finally {
      sql.close();
    }
  }

  /**
   * Copies the source's favorites that the destination lacks; two favorites are the same when
   * name, class id and criterion id match, with nulls read as empty strings. Each copy gets a
   * fresh id drawn by nextval inside the select, and its filter rows are cloned from the original
   * id to the new one. Returns the number of favorites copied.
   */
  @Override
  public int copyUserMenu(String sourceSubject, String destSubject) throws SecadminException {
    String sqlSelectFavorites = "select f.name, f.class_id, f.criterion_id, f.collection_id, f.properties, nextval('app.seq_id') as newid, f.id from favorites f where f.username = ? and not exists (select 1 from favorites f1 where f1.name=f.name and coalesce(f1.class_id, '')=coalesce(f.class_id, '') and coalesce(f1.criterion_id, '')=coalesce(f.criterion_id, '') and f1.username=?)";
    String sqlInsertFavorites = "insert into favorites (username, id, name, class_id, criterion_id, collection_id, properties) values (?, ?, ?, ?, ?, ?, ?)";
    String sqlSelectFilters = "insert into fvr_filters select ?, ind, value_min, value_max, cond_min, cond_max, syst_name, properties, alias from fvr_filters where fvr_id=?";
    int copiedMenuCount = 0;

    SqlCursor sql = new SqlCursor(connection);

    try {
      sql.prepare("select f.name, f.class_id, f.criterion_id, f.collection_id, f.properties, nextval('app.seq_id') as newid, f.id from favorites f where f.username = ? and not exists (select 1 from favorites f1 where f1.name=f.name and coalesce(f1.class_id, '')=coalesce(f.class_id, '') and coalesce(f1.criterion_id, '')=coalesce(f.criterion_id, '') and f1.username=?)");
      sql.setString(1, sourceSubject);
      sql.setString(2, destSubject);
      sql.open(true);

      // The insert cursors run while this select cursor is still open on the same connection.
      while (sql.fetch()) {
        String newId = sql.getString(6);
        String originalId = sql.getString(7);

        SqlCursor sql1 = new SqlCursor(connection);

        try {
          sql1.prepare("insert into favorites (username, id, name, class_id, criterion_id, collection_id, properties) values (?, ?, ?, ?, ?, ?, ?)");
          sql1.setString(1, destSubject);
          sql1.setString(2, newId);
          sql1.setString(3, sql.getString(1));
          sql1.setString(4, sql.getString(2));
          sql1.setString(5, sql.getString(3));
          sql1.setString(6, sql.getString(4));
          sql1.setString(7, sql.getString(5));
          sql1.open(false);
        } finally {
          sql1.close();
        }

        // Counted after the favorite insert and before its filters are copied.
        copiedMenuCount++;

        SqlCursor sql2 = new SqlCursor(connection);

        try {
          sql2.prepare("insert into fvr_filters select ?, ind, value_min, value_max, cond_min, cond_max, syst_name, properties, alias from fvr_filters where fvr_id=?");
          sql2.setString(1, newId);
          sql2.setString(2, originalId);
          sql2.open(false);
        } finally {
          sql2.close();
        }
      }
    } catch (SecadminException e) {
      if (!e.equalsTo(100))
      {
        throw e;
      }

      // A failure matching 100 returns the count reached so far instead of propagating.
      return copiedMenuCount;
    } finally {
      sql.close();
    }

    return copiedMenuCount;
  }

  /**
   * Maps each child domain id to its revisor group, which may be null.
   */
  @Override
  public Map<String, String> getSecurityDomainsByParent(String domain) throws SecadminException {
    Map<String, String> result = new HashMap<>();

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select id, revisor_group from security_domains where parent_id = ?");
    sql.setString(1, domain);
    sql.open(true);

    try {
      while (sql.fetch()) {
        String id = sql.getString(1);
        String revisorGroup = sql.getString(2);

        result.put(id, revisorGroup);
      }
    } finally {
      sql.close();
    }

    return result;
  }

  @Override
  public void setRevisorGroup(String domain, String revisorGroup) throws SecadminException {
    SqlCursor sql = new SqlCursor(connection);
    try {
      sql.prepare("update security_domains set revisor_group = ? where id = ?");
      sql.setString(1, revisorGroup);
      sql.setString(2, domain);

      sql.open(false);
    } finally {
      sql.close();
    }
  }

  /**
   * Groups (type 'G') with an entry in the domain; the join against users drops entries of users
   * of any other type.
   */
  @Override
  public List<String> getRevosirGroups(String domain) throws SecadminException {
    List<String> result = new ArrayList<>();

    SqlCursor sql = new SqlCursor(connection);
    sql.prepare("select sde.user_id\r\n"
        + "from sec_domain_entries sde\r\n"
        + "join users u on u.username = sde.user_id\r\n"
        + "where u.type = 'G' and sde.domain_id = ?");
    sql.setString(1, domain);
    sql.open(true);

    try {
      while (sql.fetch()) {
        result.add(sql.getString(1));
      }
    } finally {
      sql.close();
    }

    return result;
  }
}
