/*
 * Copies one user's access-rights rows, plus every profile row, from what the Hibernate session
 * reads into the tables reached through the JDBC connection. transferSubjectRightsToModel runs one
 * inner transfer class per table, and each follows the same path: get loads the source rows into
 * small holder objects, check counts matching rows on the target, and save inserts while update
 * (where present) overwrites the non-key columns. The only state the inner classes share is the
 * outer connection, session and logger. Every write runs under its own savepoint, and a failing
 * statement is logged and swallowed rather than rethrown.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core1.orm.Core1User;

/**
 * Copies a subject's rights rows into the tables reached through connection. Source rows are read
 * through the Hibernate session, and every count, insert and update runs on the raw JDBC
 * connection. This class never commits; each statement runs under its own savepoint, and a failed
 * one is rolled back to it alone, so the caller's commit still keeps the other rows.
 */
public class TransferSubjectRightsJob {
    /**
     * Receives every SQL failure from check, save and update. Those failures are otherwise
     * swallowed, so this log is the only trace that a row was not copied.
     */
    private static final Logger LOG = Logger.getLogger(TransferSubjectRightsJob.class);

    /**
     * Runs all counts, inserts and updates and all savepoints. This class neither commits nor
     * closes it, so the caller decides whether the whole transfer persists.
     */
    private final Connection connection;
    /**
     * Only used to read source rows with native SQL queries; no write goes through it.
     */
    private final Session session;

    /**
     * Stores both handles without checking them, so a null argument only fails when the first step
     * uses it.
     */
    public TransferSubjectRightsJob(Connection connection, Session session) {
        this.connection = connection;
        this.session = session;
    }

    /**
     * Steps run in a fixed order, and each one reads all its rows before writing any. SQL errors
     * inside check, save and update are logged and rolled back to the statement's savepoint, so
     * one bad row never stops the rest.
     * A runtime exception thrown from a get method is not caught, and it skips every step after
     * it.
     */
    public void transferSubjectRightsToModel(Core1User subject) {
        // Each step builds a fresh inner object that keeps no state of its own, so the steps share
        // only the connection, the session and the logger.
        new ClassRightsTransfer().transfer(subject);
        new MethodRightsTransfer().transfer(subject);
        new CheckMethodRightsTransfer().transfer(subject);
        new CriteriaRightsTransfer().transfer(subject);
        new ObjectRightsTransfer().transfer(subject);
        new TransitionRightsTransfer().transfer(subject);
        new ObjectRightsExTransfer().transfer(subject);
        new ObjectRightsListTransfer().transfer(subject);
        // The profiles step takes no subject. It copies the whole PROFILES table on every call,
        // whichever user is passed.
        new ProfilesTransfer().transfer();
    }

    /**
     * Used for columns that may be null: null stays null and any other value becomes its toString
     * text. Key columns skip this helper and call toString directly, so a null there throws.
     */
    private String readString(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Upserts check-method rows keyed by subject, method and check method, where POSITION is the
     * only column update can change.
     */
    class CheckMethodRightsTransfer {

        /**
         * A true result from check means the count was zero, so the row is inserted. For example,
         * a count of 0 leads to save, while a count of 1, or a failed count, leads to update.
         */
        void transfer(Core1User subject) {
            get(subject).forEach(cr -> {
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        /**
         * Matches on all three key columns. If no target row matches, executeUpdate changes zero
         * rows and nothing is inserted in its place.
         */
        void update(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                // The savepoint is taken before the statement so a failure can be undone without
                // touching earlier rows. If setSavepoint itself throws, sp is still null when it
                // reaches rollbackTo.
                sp = connection.setSavepoint();
                String sql = "update CHECK_METHOD_RIGHTS set POSITION = ? where SUBJ_ID = ?" +
                        " and METHOD_ID = ? and CHECK_METHOD_ID = ?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setInt(1, cmr.position);
                ps.setString(2, cmr.subjId);
                ps.setString(3, cmr.methodId);
                ps.setString(4, cmr.checkMethodId);
                ps.executeUpdate();
                // Releasing after success keeps savepoints from piling up across the many rows one
                // transfer may write.
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                // The exception is not rethrown, so the forEach in transfer carries on with the
                // next row.
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                // Runs on success and on failure. ps is still null here if prepareStatement threw.
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Inserts all four columns, including the position read by get.
         */
        void save(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into CHECK_METHOD_RIGHTS(SUBJ_ID, METHOD_ID, CHECK_METHOD_ID, POSITION) values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cmr.subjId);
                ps.setString(2, cmr.methodId);
                ps.setString(3, cmr.checkMethodId);
                ps.setInt(4, cmr.position);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Returns true only when the target has no row with the same subject, method and check
         * method. Any exception falls through to the final false, so the caller treats the row as
         * present.
         */
        boolean check(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from CHECK_METHOD_RIGHTS" +
                        " where SUBJ_ID=? and METHOD_ID=? and CHECK_METHOD_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cmr.subjId);
                ps.setString(2, cmr.methodId);
                ps.setString(3, cmr.checkMethodId);
                try (ResultSet rs = ps.executeQuery()) {
                    // The query has already run at this point, so the savepoint is released before
                    // the single count row is read.
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        // count(1) without grouping yields one row. A cnt of 0 returns true, and a
                        // cnt of 2 returns false.
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            // Reached after a caught exception, or if the result set has no row.
            return false;
        }

        /**
         * Reads the source rows by user name with a native query. The subject id in each holder
         * comes from that same user name rather than from the row, and columns are read by
         * position in the select list.
         */
        List<CheckMethodRights> get(Core1User subject) {
            String sql = "select METHOD_ID, CHECK_METHOD_ID, POSITION" +
                    " from CHECK_METHOD_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<CheckMethodRights> result = new ArrayList<>();
            rows.forEach(row -> {
                CheckMethodRights cmr = new CheckMethodRights();
                cmr.subjId = subject.getUserName();
                // METHOD_ID and CHECK_METHOD_ID are dereferenced directly, so a null in either
                // throws before any row of this step is written.
                cmr.methodId = row[0].toString();
                cmr.checkMethodId = row[1].toString();
                // POSITION is parsed from its text form. A value such as 3 parses, while text like
                // 3.5 throws NumberFormatException out of get and stops the remaining steps.
                cmr.position = Integer.parseInt(row[2].toString());
                result.add(cmr);
            });
            return result;
        }

        /**
         * Holds one row between get and the write methods. Its fields are set only in get.
         */
        class CheckMethodRights {
            String subjId;
            String methodId;
            String checkMethodId;
            int position;
        }
    }

    /**
     * Insert-only: every column of METHOD_RIGHTS is part of the match key, so an existing row has
     * nothing left to update.
     */
    class MethodRightsTransfer {

        /**
         * Only rows whose count is zero reach save. A row whose check fails with an error returns
         * false and is skipped, not written.
         */
        void transfer(Core1User subject) {
            get(subject).stream()
                    .filter(this::check)
                    .forEach(this::save);
        }

        /**
         * Writes the same three columns that check matched on.
         */
        void save(MethodRights mr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into METHOD_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, mr.subjId);
                ps.setString(2, mr.objId);
                ps.setString(3, mr.classId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Same zero-count rule as the other checks, keyed by subject, object and class.
         */
        boolean check(MethodRights mr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from METHOD_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, mr.subjId);
                ps.setString(2, mr.objId);
                ps.setString(3, mr.classId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * OBJ_ID and CLASS_ID are both required to be non-null, since each goes through toString
         * directly.
         */
        List<MethodRights> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID from METHOD_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<MethodRights> result = new ArrayList<>();
            rows.forEach(row -> {
                MethodRights mr = new MethodRights();
                mr.subjId = subject.getUserName();
                mr.objId = row[0].toString();
                mr.classId = row[1].toString();
                result.add(mr);
            });
            return result;
        }

        /**
         * Holds the three key columns of one method-rights row.
         */
        class MethodRights {
            String subjId;
            String objId;
            String classId;
        }
    }

    /**
     * Upserts class rows keyed by subject and object, where NOT_IN_MENU is the only column update
     * changes.
     */
    class ClassRightsTransfer {

        /**
         * For example, a count of 0 inserts the row, and a count of 1 rewrites its NOT_IN_MENU.
         */
        void transfer(Core1User subject) {
            get(subject).forEach(cr -> {
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });

        }

        /**
         * notInMenu may be null here, because get reads it through readString.
         */
        void save(ClassRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into CLASS_RIGHTS(SUBJ_ID, OBJ_ID, NOT_IN_MENU) values(?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.notInMenu);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Parameter 1 is the new value and parameters 2 and 3 are the key, matching the order of
         * placeholders in the SQL.
         */
        void update(ClassRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "update CLASS_RIGHTS set NOT_IN_MENU = ? where SUBJ_ID = ? and OBJ_ID = ?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.notInMenu);
                ps.setString(2, cr.subjId);
                ps.setString(3, cr.objId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Matches on two columns only, so two source rows with the same object would both count as
         * present after the first is inserted.
         */
        boolean check(ClassRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from CLASS_RIGHTS where SUBJ_ID=? and OBJ_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * NOT_IN_MENU goes through readString so that a null source value is copied as null rather
         * than throwing.
         */
        List<ClassRights> get(Core1User subject) {
            String sql = "select OBJ_ID, NOT_IN_MENU from CLASS_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<ClassRights> result = new ArrayList<>();
            rows.forEach(row -> {
                ClassRights cr = new ClassRights();
                cr.subjId = subject.getUserName();
                cr.objId = row[0].toString();
                cr.notInMenu = readString(row[1]);
                result.add(cr);
            });
            return result;
        }

        /**
         * Holds one class-rights row: the key pair plus the optional menu flag.
         */
        class ClassRights {
            String subjId;
            String objId;
            String notInMenu;
        }
    }

    /**
     * Upserts criteria rows keyed by subject, object and class. The three remaining flag columns
     * are all rewritten on update.
     */
    class CriteriaRightsTransfer {

        /**
         * For example, with a count of 0 the row is inserted, and otherwise IMPLICIT, TO_PRINTER
         * and TO_FILE are overwritten with the source values, nulls included.
         */
        void transfer(Core1User subject) {
            get(subject).forEach(cr -> {
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        void save(CriteriaRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // Column order in the insert must match the setString indexes below, from 1 to 6.
                String sql = "insert into CRITERIA_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID, IMPLICIT, TO_PRINTER, TO_FILE)" +
                        " values(?, ?, ?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.classId);
                ps.setString(4, cr.implicit);
                ps.setString(5, cr.toPrinter);
                ps.setString(6, cr.toFile);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        void update(CriteriaRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // The three new values take parameters 1 to 3 and the key takes 4 to 6. Swapping
                // them would match no rows and change nothing.
                String sql = "update CRITERIA_RIGHTS set IMPLICIT=?, TO_PRINTER=?, TO_FILE=?" +
                        " where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.implicit);
                ps.setString(2, cr.toPrinter);
                ps.setString(3, cr.toFile);
                ps.setString(4, cr.subjId);
                ps.setString(5, cr.objId);
                ps.setString(6, cr.classId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        boolean check(CriteriaRights cr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from CRITERIA_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.classId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * The three flags are optional and read through readString, while OBJ_ID and CLASS_ID must
         * be present.
         */
        List<CriteriaRights> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID, IMPLICIT, TO_PRINTER, TO_FILE" +
                    " from CRITERIA_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<CriteriaRights> result = new ArrayList<>();
            rows.forEach(row -> {
                CriteriaRights cr = new CriteriaRights();
                cr.subjId = subject.getUserName();
                cr.objId = row[0].toString();
                cr.classId = row[1].toString();
                cr.implicit = readString(row[2]);
                cr.toPrinter = readString(row[3]);
                cr.toFile = readString(row[4]);
                result.add(cr);
            });
            return result;
        }

        /**
         * Holds one criteria row: three key fields and three nullable flags.
         */
        class CriteriaRights {
            String subjId;
            String objId;
            String classId;
            String implicit;
            String toPrinter;
            String toFile;
        }
    }

    /**
     * Upserts object rows keyed by subject, object and class, where ACCESS_GROUP is the value
     * update rewrites.
     */
    class ObjectRightsTransfer {

        void transfer(Core1User subject) {
            get(subject).forEach(cr -> {
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        void save(ObjectRights or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into OBJECT_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID, ACCESS_GROUP)" +
                        " values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                ps.setString(4, or.accessGroup);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * An existing row has its ACCESS_GROUP replaced, even with null when the source value is
         * null.
         */
        void update(ObjectRights or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "update OBJECT_RIGHTS set ACCESS_GROUP=?" +
                        " where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.accessGroup);
                ps.setString(2, or.subjId);
                ps.setString(3, or.objId);
                ps.setString(4, or.classId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        boolean check(ObjectRights or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // Uses the same three-column key that update matches on, so a zero count here
                // means update would have found nothing.
                String sql = "select count(1) as cnt from OBJECT_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * ACCESS_GROUP is optional and may come back null.
         */
        List<ObjectRights> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID, ACCESS_GROUP from OBJECT_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<ObjectRights> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRights or = new ObjectRights();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                or.accessGroup = readString(row[2]);
                result.add(or);
            });
            return result;
        }

        /**
         * Holds one object-rights row.
         */
        class ObjectRights {
            String subjId;
            String objId;
            String classId;
            String accessGroup;
        }
    }

    /**
     * Insert-only like the method step, because the three stored columns are all part of the match
     * key.
     */
    class TransitionRightsTransfer {

        /**
         * Rows already on the target, and rows whose count failed, are left untouched.
         */
        void transfer(Core1User subject) {
            get(subject).stream()
                    .filter(this::check)
                    .forEach(this::save);
        }


        void save(TransitionRights tr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into TRANSITION_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Zero-count test on subject, object and class.
         */
        boolean check(TransitionRights tr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from TRANSITION_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * Both id columns are read with toString, so a null in either throws out of this step.
         */
        List<TransitionRights> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID from TRANSITION_RIGHTS where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<TransitionRights> result = new ArrayList<>();
            rows.forEach(row -> {
                TransitionRights tr = new TransitionRights();
                tr.subjId = subject.getUserName();
                tr.objId = row[0].toString();
                tr.classId = row[1].toString();
                result.add(tr);
            });
            return result;
        }

        /**
         * Holds one transition-rights row.
         */
        class TransitionRights {
            String subjId;
            String objId;
            String classId;
        }
    }

    /**
     * Insert-only, with RIGHT_CLASS_ID part of the key. Two source rows that differ only in that
     * column are both inserted as separate rows.
     */
    class ObjectRightsExTransfer {

        void transfer(Core1User subject) {
            get(subject).stream()
                    .filter(this::check)
                    .forEach(this::save);
        }

        void save(ObjectRightsEx tr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into OBJECT_RIGHTS_EX(SUBJ_ID, OBJ_ID, CLASS_ID, RIGHT_CLASS_ID)" +
                        " values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.setString(4, tr.rightClassId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * All four columns must match for a row to count as present, so this check covers every
         * column that save writes.
         */
        boolean check(ObjectRightsEx tr) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from OBJECT_RIGHTS_EX where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?" +
                        " and RIGHT_CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.setString(4, tr.rightClassId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * All three selected columns are required to be non-null, since each goes through toString
         * directly.
         */
        List<ObjectRightsEx> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID, RIGHT_CLASS_ID from OBJECT_RIGHTS_EX where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<ObjectRightsEx> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRightsEx or = new ObjectRightsEx();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                or.rightClassId = row[2].toString();
                result.add(or);
            });
            return result;
        }

        /**
         * Holds one extended object-rights row, all four fields being key columns.
         */
        class ObjectRightsEx {
            String subjId;
            String objId;
            String classId;
            String rightClassId;
        }
    }

    /**
     * Upserts list rows keyed by subject, object and class, where ALLOW and ACCESS_GROUP are the
     * values update rewrites.
     */
    class ObjectRightsListTransfer {

        /**
         * A count of 0 inserts the row, and a count of 1 or more overwrites ALLOW and ACCESS_GROUP
         * on every matching row.
         */
        void transfer(Core1User subject) {
            get(subject).forEach(cr -> {
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        void save(ObjectRightsList or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "insert into OBJECT_RIGHTS_LIST(SUBJ_ID, OBJ_ID, CLASS_ID, ALLOW, ACCESS_GROUP)" +
                        " values(?, ?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                ps.setString(4, or.allow);
                // The accessGrop field is written to the ACCESS_GROUP column.
                ps.setString(5, or.accessGrop);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        void update(ObjectRightsList or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // The two values take parameters 1 and 2 and the key takes 3 to 5, following the
                // placeholder order.
                String sql = "update OBJECT_RIGHTS_LIST set ALLOW=?, ACCESS_GROUP=?" +
                        " where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.allow);
                ps.setString(2, or.accessGrop);
                ps.setString(3, or.subjId);
                ps.setString(4, or.objId);
                ps.setString(5, or.classId);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        boolean check(ObjectRightsList or) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                String sql = "select count(1) as cnt from OBJECT_RIGHTS_LIST where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * ALLOW and ACCESS_GROUP are optional, while OBJ_ID and CLASS_ID must be present.
         */
        List<ObjectRightsList> get(Core1User subject) {
            String sql = "select OBJ_ID, CLASS_ID, ALLOW, ACCESS_GROUP from OBJECT_RIGHTS_LIST where SUBJ_ID=:subjId";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();
            List<ObjectRightsList> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRightsList or = new ObjectRightsList();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                or.allow = readString(row[2]);
                or.accessGrop = readString(row[3]);
                result.add(or);
            });
            return result;
        }

        /**
         * Holds one list-rights row: the key plus two nullable values.
         */
        class ObjectRightsList {
            String subjId;
            String objId;
            String classId;
            String allow;
            String accessGrop;
        }
    }

    /**
     * Upserts profile rows keyed by PROFILE and RESOURCE_NAME. Unlike the other steps it is not
     * limited to one subject.
     */
    class ProfilesTransfer {

        /**
         * Running it again for another user rewrites the same rows, so repeated calls update
         * rather than duplicate them.
         */
        void transfer() {
            get().forEach(p -> {
                if (check(p)) {
                    save(p);
                } else {
                    update(p);
                }
            });
        }

        void save(Profile p) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // Both key columns and both values are inserted. value and description may be
                // null.
                String sql = "insert into PROFILES(PROFILE, RESOURCE_NAME, DESCRIPTION, VALUE)" +
                        " values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, p.profile);
                ps.setString(2, p.resourceName);
                ps.setString(3, p.description);
                ps.setString(4, p.value);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        void update(Profile p) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // VALUE takes parameter 1 and DESCRIPTION parameter 2, while the key takes 3 and
                // 4.
                String sql = "update PROFILES set VALUE=?, DESCRIPTION=? where PROFILE=? and RESOURCE_NAME=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, p.value);
                ps.setString(2, p.description);
                ps.setString(3, p.profile);
                ps.setString(4, p.resourceName);
                ps.executeUpdate();
                connection.releaseSavepoint(sp);
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        boolean check(Profile p) {
            PreparedStatement ps = null;
            Savepoint sp = null;
            try {
                sp = connection.setSavepoint();
                // The key is the profile plus the resource name. Source rows that share both
                // collapse onto one target row, and the last one processed wins.
                String sql = "select count(1) as cnt from PROFILES" +
                        " where PROFILE=? and RESOURCE_NAME=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, p.profile);
                ps.setString(2, p.resourceName);
                try (ResultSet rs = ps.executeQuery()) {
                    connection.releaseSavepoint(sp);
                    if (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception ex) {
                LOG.error(ex);
                TransferUserGroupsJob.rollbackTo(connection, sp);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
            return false;
        }

        /**
         * Loads every profile row with no filter. The select lists VALUE before DESCRIPTION while
         * the insert lists them the other way round, so the mapping goes by field name, not by
         * column position.
         */
        List<Profile> get() {
            String sql = "select PROFILE, RESOURCE_NAME, VALUE, DESCRIPTION from PROFILES";
            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.list();
            List<Profile> result = new ArrayList<>();
            rows.forEach(row -> {
                Profile p = new Profile();
                // PROFILE and RESOURCE_NAME are read with toString directly, so a null in either
                // throws and ends the profiles step.
                p.profile = row[0].toString();
                p.resourceName = row[1].toString();
                p.value = readString(row[2]);
                p.description = readString(row[3]);
                result.add(p);
            });
            return result;
        }

        /**
         * Holds one profile row, used by check, save and update alike.
         */
        class Profile {
            String profile;
            String resourceName;
            String value;
            String description;
        }
    }
}
