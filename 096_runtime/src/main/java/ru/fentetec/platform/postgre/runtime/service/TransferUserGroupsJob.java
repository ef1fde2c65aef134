/*
 * Copies the users matched for a subject in the security database, their group memberships and
 * their subject rights into the metamodel database. Users are read through a Hibernate session of
 * SecurityDAO and written with plain JDBC on MetaModelDAO's current connection, in one transaction
 * committed at the end. Each check and insert runs under its own savepoint, so a failing row is
 * logged and undone without aborting the rest. Rows already present are skipped.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.security.orm.SubjEqual;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.core1.orm.Core1User;
import ru.fentetec.platform.hibernate.impl.SessionImpl;
import ru.fentetec.platform.postgre.runtime.service.dao.SecurityDAO;

public class TransferUserGroupsJob {

	private static final Logger LOG = Logger.getLogger(TransferUserGroupsJob.class);

	public void transferUserGroupsToModel(String parameters) {

		// The platform session is unwrapped to the org.hibernate Session it carries so that named
		// queries can run on it.
		Session securitySession = ((SessionImpl) SecurityDAO.get().getCurrentSession()).getHibernateSessionWrapper();

		List<Core1User> securityUserEquals = getUserEquals(securitySession, parameters);

		Connection connection = MetaModelDAO.get().getCurrentConnection();

		// All users are written first, then memberships user by user, then rights. The three
		// passes share one connection and one transaction.
		securityUserEquals.forEach(u -> checkAndSaveUser(connection, u));

		for (Core1User user : securityUserEquals) {
			List<SubjEqual> securitySubjEquals = getUserGroups(securitySession, user.getUserName());
			securitySubjEquals.forEach(s -> checkAndSaveSubjEqual(connection, s));
		}

		TransferSubjectRightsJob transferSubjectRightsJob = new TransferSubjectRightsJob(connection, securitySession);
		// The rights job gets the same connection and session, so its writes are committed
		// together with the ones above.
		securityUserEquals.forEach(transferSubjectRightsJob::transferSubjectRightsToModel);

		try {
			// A commit failure is only logged: the method returns normally.
			connection.commit();
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	private void checkAndSaveUser(Connection connection, Core1User u) {
		PreparedStatement ps = null;
		Savepoint sp = null;
		try {
			// PostgreSQL refuses further statements in a transaction after one fails unless it is
			// rolled back to a savepoint, so each step takes one before touching the database.
			sp = connection.setSavepoint();
			String selectSql;
			selectSql = "select count(1) as cnt from users where username=?";
			ps = connection.prepareStatement(JDBCUtil.replaceOwner(selectSql));
			ps.setString(1, u.getUserName());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					int exists = rs.getInt("cnt");
					if (exists == 0) {
						// saveUser opens a nested savepoint. If the insert fails it is undone
						// there, and this outer savepoint is still released.
						saveUser(connection, u);
					}
				}
			}
			connection.releaseSavepoint(sp);
		} catch (Exception e) {
			LOG.error(e);
			// Restores the connection to its state before this user so the remaining users can
			// still be processed.
			rollbackTo(connection, sp);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	private void saveUser(Connection connection, Core1User u) {
		PreparedStatement insertPS = null;
		Savepoint sp = null;
		try {
			sp = connection.setSavepoint();
			String insertSql;
			// The column order here must match the parameter indexes 1 to 13 bound below.
			insertSql = "insert into users(USERNAME, NAME, TYPE, PROPERTIES, DATE_LOCK, DATE_UNLOCK, LOCK_STATUS, CREATED, USER_CREATED, OS_DOMAIN, OS_USER, DESCRIPTION, USER_LOCKED) "
					+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			insertPS = connection.prepareStatement(JDBCUtil.replaceOwner(insertSql));
			insertPS.setString(1, u.getUserName());
			insertPS.setString(2, u.getName());
			insertPS.setString(3, u.getType());
			insertPS.setString(4, u.getProperties());
			insertPS.setTimestamp(5, u.getDateLock());
			insertPS.setTimestamp(6, u.getDateUnlock());
			insertPS.setString(7, u.getLockStatus());
			insertPS.setTimestamp(8, u.getCreated());
			insertPS.setString(9, u.getUserCreated());
			insertPS.setString(10, u.getOsDomain());
			insertPS.setString(11, u.getOsUser());
			insertPS.setString(12, u.getDescription());
			insertPS.setString(13, u.getUserLocked());
			insertPS.executeUpdate();
			connection.releaseSavepoint(sp);
		} catch (Exception e) {
			LOG.error(e);
			rollbackTo(connection, sp);
		} finally {
			JDBCUtil.closeQuietly(insertPS);
		}
	}

	private void checkAndSaveSubjEqual(Connection connection, SubjEqual s) {
		PreparedStatement ps = null;
		Savepoint sp = null;
		try {
			sp = connection.setSavepoint();
			String selectSql;
			// A membership counts as present only when all three ids match.
			selectSql = "select count(1) as cnt from subj_equal where SUBJ_ID=? and EQUAL_ID=? and OWNER_ID=?";
			ps = connection.prepareStatement(JDBCUtil.replaceOwner(selectSql));
			ps.setString(1, s.getSubjId());
			ps.setString(2, s.getEqualId());
			ps.setString(3, s.getOwnerId());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					int exists = rs.getInt("cnt");
					if (exists == 0) {
						saveSubjEqual(connection, s);
					}
				}
			}
			connection.releaseSavepoint(sp);
		} catch (Exception e) {
			LOG.error(e);
			rollbackTo(connection, sp);
		} finally {
			JDBCUtil.closeQuietly(ps);
		}
	}

	private void saveSubjEqual(Connection connection, SubjEqual s) {
		PreparedStatement insertPS = null;
		Savepoint sp = null;
		try {
			sp = connection.setSavepoint();
			String insertSql;
			insertSql = "insert into subj_equal(SUBJ_ID, EQUAL_ID, OWNER_ID) "
					+ "values(?, ?, ?)";
			insertPS = connection.prepareStatement(JDBCUtil.replaceOwner(insertSql));
			insertPS.setString(1, s.getSubjId());
			insertPS.setString(2, s.getEqualId());
			insertPS.setString(3, s.getOwnerId());
			insertPS.executeUpdate();
			connection.releaseSavepoint(sp);
		} catch (Exception e) {
			LOG.error(e);
			rollbackTo(connection, sp);
		} finally {
			JDBCUtil.closeQuietly(insertPS);
		}
	}

	static void rollbackTo(Connection connection, Savepoint sp) {
		// A null savepoint means setSavepoint itself failed, so there is nothing to roll back.
		if (sp == null) {
			return;
		}
		try {
			connection.rollback(sp);
		} catch (Exception ex) {
			// Rollback errors are logged and swallowed, so the loops keep going.
			LOG.error(ex);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Core1User> getUserEquals(Session session, String subjectId) {
		Query q = session.getNamedQuery("USER_EQUALS");
		q.setString("SUBJID", subjectId);
		q.setCacheable(false);
		return (List<Core1User>) q.list();
	}

	@SuppressWarnings("unchecked")
	private List<SubjEqual> getUserGroups(Session session, String userLogin) {
		Query q = session.getNamedQuery("GET_SUBJ_EQUALITY");
		q.setString("SUBJID", userLogin);
		q.setCacheable(false);
		return (List<SubjEqual>) q.list();
	}
}
