/*
 * Copies one subject's access rights, plus the whole profile table, from a database read through a
 * Hibernate session into a database written through a plain JDBC connection.
 * transferSubjectRightsToModel creates one handler per table and runs them one after another. Each
 * handler's get reads the subject's rows with a native query keyed by the user name and turns them
 * into small holder objects. For each holder, check counts rows with the same key on the
 * connection side: a zero count leads to an insert, otherwise tables with non-key columns are
 * updated and tables whose columns are all key are skipped. Statement failures are logged and the
 * loop moves on to the next row.
 */
package ru.fentetec.platform.dbi.security.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;

/**
 * В этом классе находится логика переноса прав субъекта: данные читаются через
 * сессию и записываются через коннект.<br>
 * Переносятся следующие объекты:<br>
 * - class_rights -> class_rights;<br>
 * - check_method_rights -> check_method_rights;<br>
 * - criteria_rights -> criteria_rights;<br>
 * - method_rights -> method_rights;<br>
 * - object_rights -> object_rights;<br>
 * - object_rights_ex -> object_rights_ex;<br>
 * - object_rights_list -> object_rights_list;<br>
 * - transition_rights -> transition_rights;<br>
 * - profiles -> profiles;<br>
 */
public class TransferSubjectRightsJob {
    /**
     * Shared by every nested handler. SQL failures in save, update and check are written here at
     * error level instead of being thrown, so the caller is not told that a row failed.
     */
    private static final Logger LOG = Logger.getLogger(TransferSubjectRightsJob.class);

    /**
     * Коннект к БД
     */
    private final Connection connection;

    /**
     * Сессия к БД
     */
    private final Session session;

    /**
     * 
     * @param connection
     *            коннект к БД.
     * @param session
     *            сессия к БД.
     */
    public TransferSubjectRightsJob(Connection connection, Session session) {
        // Target side: every check, save and update prepares its statements on this connection.
        // Nothing in this class commits or closes it, so the caller owns its transaction and
        // lifecycle.
        this.connection = connection;
        // Source side: only the get methods use it, issuing native SQL through createSQLQuery. The
        // table and column names must therefore exist exactly as written in the source schema.
        this.session = session;
    }

    /**
     * Перенос прав.
     * 
     * @param subject
     *            субъект
     */
    public void transferSubjectRightsToModel(User subject) {
        // Each handler reads all of its rows for the subject before writing any, and finishes
        // before the next handler starts. An exception thrown from a get, such as a null key
        // column reaching toString, is not caught here and stops the remaining transfers.
        new ClassRightsTransfer().transfer(subject);
        new MethodRightsTransfer().transfer(subject);
        new CheckMethodRightsTransfer().transfer(subject);
        new CriteriaRightsTransfer().transfer(subject);
        new ObjectRightsTransfer().transfer(subject);
        new TransitionRightsTransfer().transfer(subject);
        new ObjectRightsExTransfer().transfer(subject);
        new ObjectRightsListTransfer().transfer(subject);

        // Profiles take no subject, so every call copies the entire PROFILES table. Transferring
        // two users copies the same profiles twice, and the second pass finds every key and turns
        // into updates.
        new ProfilesTransfer().transfer();
    }

    /**
     * Lets columns that may be null pass through as null instead of throwing. Any other value,
     * whatever its JDBC type, is bound as its toString form.
     */
    private String readString(Object value) {
        return value == null ? null : value.toString();
    }

    //
    // ClassRightsTransfer.
    //

    /**
     * Класс для переноса данных из class_rights.
     */
    class ClassRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).forEach(cr -> {
                // check returns true only when the count query ran and returned 0. If the query
                // throws, it logs the error and returns false, so the row is sent to update rather
                // than to insert.
                if (check(cr)) {
                    save(cr);
                } else {
                    // The SUBJ_ID and OBJ_ID pair already exists in the target, so only
                    // NOT_IN_MENU is overwritten with the source value. For example, a target
                    // value '0' and a source value '1' leave '1'.
                    update(cr);
                }
            });
        }

        /**
         * Структура для хранения данных из class_rights.
         */
        class ClassRights {
            /**
             * Filled from subject.getUserName() rather than from the row, because the source query
             * filters on it and does not select it.
             */
            String subjId;
            String objId;
            /**
             * Read through readString, so a null source value reaches setString as null instead of
             * failing.
             */
            String notInMenu;
        }

        /**
         * Сохранение в БД.
         * 
         * @param cr
         *            сущность для сохранения.
         */
        void save(ClassRights cr) {
            // ps starts as null so that the finally block can run even when prepareStatement
            // itself fails.
            PreparedStatement ps = null;
            try {
                String sql = "insert into CLASS_RIGHTS(SUBJ_ID, OBJ_ID, NOT_IN_MENU) values(?, ?, ?)";
                // Every statement text in this class goes through JDBCUtil.replaceOwner before it
                // is prepared. Keep that call when adding SQL so new statements are prepared the
                // same way as the existing ones.
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.notInMenu);
                // One row per call with no batching: a subject with N class rights costs N count
                // queries plus N inserts or updates.
                ps.executeUpdate();
            } catch (Exception e) {
                // Only the exception is logged, without the row's key values. The forEach in
                // transfer then continues with the next row.
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Обновление в БД.
         * 
         * @param cr
         *            сущность для сохранения.
         */
        void update(ClassRights cr) {
            PreparedStatement ps = null;
            try {
                // The WHERE clause uses the same two key columns as check, so the row counted
                // there is the row changed here. If the count was above one, every matching row
                // gets the new value.
                String sql = "update CLASS_RIGHTS set NOT_IN_MENU = ? where SUBJ_ID = ? and OBJ_ID = ?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, cr.notInMenu);
                ps.setString(2, cr.subjId);
                ps.setString(3, cr.objId);

                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param cr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(ClassRights cr) {
            PreparedStatement ps = null;
            try {
                // count(1) with no GROUP BY yields exactly one row, so the loop body runs once and
                // returns. Its result is true only for a count of 0.
                String sql = "select count(1) as cnt from CLASS_RIGHTS where SUBJ_ID=? and OBJ_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);

                // try-with-resources closes the result set before the finally block releases the
                // statement.
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            // Reached only when the query threw or returned no row. In that case false means
            // "treat as existing".
            return false;
        }

        /**
         * Получение данных из class_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<ClassRights> get(User subject) {
            // Read through the Hibernate session with a named parameter. The subject id is the
            // user name, so the rights are copied under the same id.
            String sql = "select OBJ_ID, NOT_IN_MENU from CLASS_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            // Each element is an Object[] in select-column order: [0] is OBJ_ID and [1] is
            // NOT_IN_MENU.
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<ClassRights> result = new ArrayList<>();
            rows.forEach(row -> {
                ClassRights cr = new ClassRights();
                cr.subjId = subject.getUserName();
                // OBJ_ID is converted with a bare toString. A null there throws
                // NullPointerException, which escapes get and transfer uncaught.
                cr.objId = row[0].toString();
                cr.notInMenu = readString(row[1]);
                result.add(cr);
            });

            return result;
        }
    }

    //
    // MethodRightsTransfer.
    //

    /**
     * Класс для переноса данных из method_rights.
     */
    class MethodRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).stream().filter(this::check).forEach(this::save);
        }

        /**
         * Структура для хранения данных из method_rights.
         */
        class MethodRights {
            /**
             * All three fields together form the key that check counts. An existing target row
             * therefore already holds the same data, and transfer's stream filter simply drops it;
             * this handler defines no update.
             */
            String subjId;
            String objId;
            String classId;
        }

        /**
         * Сохранение в БД.
         * 
         * @param mr
         *            сущность для сохранения.
         */
        void save(MethodRights mr) {
            PreparedStatement ps = null;
            try {
                // Called only for rows whose check returned true, which means a count of 0 in the
                // target.
                String sql = "insert into METHOD_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, mr.subjId);
                ps.setString(2, mr.objId);
                ps.setString(3, mr.classId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param mr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(MethodRights mr) {
            PreparedStatement ps = null;
            try {
                // CLASS_ID is part of the lookup here, unlike in CLASS_RIGHTS. The same OBJ_ID
                // under two classes therefore counts as two separate rows.
                String sql = "select count(1) as cnt from METHOD_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, mr.subjId);
                ps.setString(2, mr.objId);
                ps.setString(3, mr.classId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            // false here removes the row in transfer's filter, so a lookup that throws means the
            // row is not inserted.
            return false;
        }

        /**
         * Получение данных из method_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<MethodRights> get(User subject) {
            String sql = "select OBJ_ID, CLASS_ID from METHOD_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<MethodRights> result = new ArrayList<>();
            rows.forEach(row -> {
                MethodRights mr = new MethodRights();
                mr.subjId = subject.getUserName();
                mr.objId = row[0].toString();
                // CLASS_ID is read with toString, not readString, so it must be non-null in the
                // source.
                mr.classId = row[1].toString();
                result.add(mr);
            });

            return result;
        }
    }

    //
    // CheckMethodRightsTransfer.
    //

    /**
     * Класс для переноса данных из check_method_rights.
     */
    class CheckMethodRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).forEach(cr -> {
                // The key is SUBJ_ID, METHOD_ID and CHECK_METHOD_ID. POSITION is the only column
                // that update can change.
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        /**
         * Структура для хранения данных из check_method_rights.
         */
        class CheckMethodRights {
            String subjId;
            String methodId;
            String checkMethodId;
            /**
             * A primitive int: it is always bound with setInt and cannot carry a null position.
             */
            int position;
        }

        /**
         * Обновление в БД.
         * 
         * @param cmr
         *            сущность для обновления.
         */
        void update(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            try {
                String sql = "update CHECK_METHOD_RIGHTS set POSITION = ? where SUBJ_ID = ? and METHOD_ID = ? and CHECK_METHOD_ID = ?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                // The parameter order differs from the insert. The new POSITION comes first,
                // followed by the three key values for the WHERE clause.
                ps.setInt(1, cmr.position);
                ps.setString(2, cmr.subjId);
                ps.setString(3, cmr.methodId);
                ps.setString(4, cmr.checkMethodId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Сохранение в БД.
         * 
         * @param cmr
         *            сущность для сохранения.
         */
        void save(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            try {
                // POSITION is the fourth parameter and is bound with setInt, while the three ids
                // are strings.
                String sql = "insert into CHECK_METHOD_RIGHTS(SUBJ_ID, METHOD_ID, CHECK_METHOD_ID, POSITION) values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, cmr.subjId);
                ps.setString(2, cmr.methodId);
                ps.setString(3, cmr.checkMethodId);
                ps.setInt(4, cmr.position);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param cmr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(CheckMethodRights cmr) {
            PreparedStatement ps = null;
            try {
                // POSITION is left out of the lookup, so a row with a different position still
                // counts as existing and goes to update.
                String sql = "select count(1) as cnt from CHECK_METHOD_RIGHTS where SUBJ_ID=? and METHOD_ID=? and CHECK_METHOD_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cmr.subjId);
                ps.setString(2, cmr.methodId);
                ps.setString(3, cmr.checkMethodId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из check_method_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<CheckMethodRights> get(User subject) {
            // Returns three columns per row: [0] METHOD_ID, [1] CHECK_METHOD_ID and [2] POSITION.
            String sql = "select METHOD_ID, CHECK_METHOD_ID, POSITION from CHECK_METHOD_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<CheckMethodRights> result = new ArrayList<>();
            rows.forEach(row -> {
                CheckMethodRights cmr = new CheckMethodRights();
                cmr.subjId = subject.getUserName();
                cmr.methodId = row[0].toString();
                cmr.checkMethodId = row[1].toString();
                // POSITION arrives as whatever numeric type the session returns, and its string
                // form must parse as a plain integer: "3" gives 3. A null value, or a form like
                // "3.0", throws out of get uncaught.
                cmr.position = Integer.parseInt(row[2].toString());
                result.add(cmr);
            });

            return result;
        }
    }

    //
    // CriteriaRightsTransfer.
    //

    /**
     * Класс для переноса данных из criteria_rights.
     */
    class CriteriaRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).forEach(cr -> {
                // Rows are matched on SUBJ_ID, OBJ_ID and CLASS_ID. The three flag columns are
                // copied as data by save or overwritten by update.
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        /**
         * Структура для хранения данных из criteria_rights.
         */
        class CriteriaRights {
            String subjId;
            String objId;
            String classId;
            /**
             * IMPLICIT, TO_PRINTER and TO_FILE are read with readString and copied as strings
             * without interpretation; any of them may be null.
             */
            String implicit;
            String toPrinter;
            String toFile;
        }

        /**
         * Сохранение в БД.
         * 
         * @param cr
         *            сущность для сохранения.
         */
        void save(CriteriaRights cr) {
            PreparedStatement ps = null;
            try {
                // Six parameters in column order: the three key values first, then the three
                // flags.
                String sql = "insert into CRITERIA_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID, IMPLICIT, TO_PRINTER, TO_FILE) values(?, ?, ?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.classId);
                ps.setString(4, cr.implicit);
                ps.setString(5, cr.toPrinter);
                ps.setString(6, cr.toFile);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Обновление в БД.
         * 
         * @param cr
         *            сущность для сохранения.
         */
        void update(CriteriaRights cr) {
            PreparedStatement ps = null;
            try {
                // SET holds the three data columns and WHERE holds the three key columns, and the
                // six parameters follow that order.
                String sql = "update CRITERIA_RIGHTS set IMPLICIT=?, TO_PRINTER=?, TO_FILE=? where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, cr.implicit);
                ps.setString(2, cr.toPrinter);
                ps.setString(3, cr.toFile);
                ps.setString(4, cr.subjId);
                ps.setString(5, cr.objId);
                ps.setString(6, cr.classId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param cr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(CriteriaRights cr) {
            PreparedStatement ps = null;
            try {
                // Uses the same three columns as update's WHERE clause, so the insert-or-update
                // decision and the update target agree.
                String sql = "select count(1) as cnt from CRITERIA_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, cr.subjId);
                ps.setString(2, cr.objId);
                ps.setString(3, cr.classId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из criteria_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<CriteriaRights> get(User subject) {
            // Five columns per row, from [0] OBJ_ID through [4] TO_FILE.
            String sql = "select OBJ_ID, CLASS_ID, IMPLICIT, TO_PRINTER, TO_FILE from CRITERIA_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<CriteriaRights> result = new ArrayList<>();
            rows.forEach(row -> {
                CriteriaRights cr = new CriteriaRights();
                cr.subjId = subject.getUserName();
                cr.objId = row[0].toString();
                cr.classId = row[1].toString();
                // The flags go through readString, while the two ids above use toString and must
                // be present.
                cr.implicit = readString(row[2]);
                cr.toPrinter = readString(row[3]);
                cr.toFile = readString(row[4]);
                result.add(cr);
            });

            return result;
        }
    }

    //
    // ObjectRightsTransfer.
    //

    /**
     * Класс для переноса данных из object_rights.
     */
    class ObjectRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).forEach(cr -> {
                // Rows are keyed by SUBJ_ID, OBJ_ID and CLASS_ID. An existing row only has its
                // ACCESS_GROUP replaced.
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        /**
         * Структура для хранения данных из object_rights.
         */
        class ObjectRights {
            String subjId;
            String objId;
            String classId;
            /**
             * The only non-key column. update rewrites it and leaves the key untouched.
             */
            String accessGroup;
        }

        /**
         * Сохранение в БД.
         * 
         * @param or
         *            сущность для сохранения.
         */
        void save(ObjectRights or) {
            PreparedStatement ps = null;
            try {
                // Inserts the full row, including a possibly null ACCESS_GROUP.
                String sql = "insert into OBJECT_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID, ACCESS_GROUP) values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                ps.setString(4, or.accessGroup);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Обновление в БД.
         * 
         * @param or
         *            сущность для сохранения.
         */
        void update(ObjectRights or) {
            PreparedStatement ps = null;
            try {
                // The first parameter is the new group, and parameters 2 to 4 are the key in the
                // order check uses.
                String sql = "update OBJECT_RIGHTS set ACCESS_GROUP=? where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, or.accessGroup);
                ps.setString(2, or.subjId);
                ps.setString(3, or.objId);
                ps.setString(4, or.classId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param or
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(ObjectRights or) {
            PreparedStatement ps = null;
            try {
                // Same key as update, so a row counted here is exactly the row update will change.
                String sql = "select count(1) as cnt from OBJECT_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из object_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<ObjectRights> get(User subject) {
            String sql = "select OBJ_ID, CLASS_ID, ACCESS_GROUP from OBJECT_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<ObjectRights> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRights or = new ObjectRights();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                // ACCESS_GROUP may be null in the source and is passed on as null.
                or.accessGroup = readString(row[2]);
                result.add(or);
            });

            return result;
        }
    }

    //
    // TransitionRightsTransfer.
    //

    /**
     * Класс для переноса данных из transition_rights.
     */
    class TransitionRightsTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).stream().filter(this::check).forEach(this::save);
        }

        /**
         * Структура для хранения данных из transition_rights.
         */
        class TransitionRights {
            /**
             * Same shape as method rights: every field is in the check key. Rows already found in
             * the target are skipped, and there is no update.
             */
            String subjId;
            String objId;
            String classId;
        }

        /**
         * Сохранение в БД.
         * 
         * @param tr
         *            сущность для сохранения.
         */
        void save(TransitionRights tr) {
            PreparedStatement ps = null;
            try {
                // Runs only after check reported a count of 0 for all three columns.
                String sql = "insert into TRANSITION_RIGHTS(SUBJ_ID, OBJ_ID, CLASS_ID) values(?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param tr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(TransitionRights tr) {
            PreparedStatement ps = null;
            try {
                // All three stored columns are compared, so an existing row cannot differ from the
                // source row.
                String sql = "select count(1) as cnt from TRANSITION_RIGHTS where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            // A failed or empty lookup returns false, so the row is left out by transfer's filter.
            return false;
        }

        /**
         * Получение данных из transition_rights.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<TransitionRights> get(User subject) {
            String sql = "select OBJ_ID, CLASS_ID from TRANSITION_RIGHTS where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<TransitionRights> result = new ArrayList<>();
            rows.forEach(row -> {
                TransitionRights tr = new TransitionRights();
                tr.subjId = subject.getUserName();
                tr.objId = row[0].toString();
                // Both ids use toString and must be non-null in the source.
                tr.classId = row[1].toString();
                result.add(tr);
            });

            return result;
        }
    }

    //
    // ObjectRightsExTransfer.
    //

    /**
     * Класс для переноса данных из object_rights_ex.
     */
    class ObjectRightsExTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).stream().filter(this::check).forEach(this::save);
        }

        /**
         * Структура для хранения данных из object_rights_ex.
         */
        class ObjectRightsEx {
            String subjId;
            String objId;
            String classId;
            /**
             * RIGHT_CLASS_ID is the fourth key column. The same object and class may appear with
             * several right classes, and each combination is counted and inserted on its own.
             */
            String rightClassId;
        }

        /**
         * Сохранение в БД.
         * 
         * @param tr
         *            сущность для сохранения.
         */
        void save(ObjectRightsEx tr) {
            PreparedStatement ps = null;
            try {
                // Only reached for combinations missing from the target, since transfer filters
                // with check first.
                String sql = "insert into OBJECT_RIGHTS_EX(SUBJ_ID, OBJ_ID, CLASS_ID, RIGHT_CLASS_ID) values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.setString(4, tr.rightClassId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param tr
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(ObjectRightsEx tr) {
            PreparedStatement ps = null;
            try {
                // Compares all four columns, so this handler never needs an update step.
                String sql = "select count(1) as cnt from OBJECT_RIGHTS_EX where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=? and RIGHT_CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, tr.subjId);
                ps.setString(2, tr.objId);
                ps.setString(3, tr.classId);
                ps.setString(4, tr.rightClassId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из object_rights_ex.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<ObjectRightsEx> get(User subject) {
            String sql = "select OBJ_ID, CLASS_ID, RIGHT_CLASS_ID from OBJECT_RIGHTS_EX where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<ObjectRightsEx> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRightsEx or = new ObjectRightsEx();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                // Read with toString, so a null RIGHT_CLASS_ID in the source throws inside get.
                or.rightClassId = row[2].toString();
                result.add(or);
            });

            return result;
        }
    }

    //
    // ObjectRightsListTransfer.
    //

    /**
     * Класс для переноса данных из object_rights_list.
     */
    class ObjectRightsListTransfer {

        /**
         * Перенос данных.
         * 
         * @param subject
         *            субъект, для которого переносятся данные.
         */
        void transfer(User subject) {
            get(subject).forEach(cr -> {
                // Rows are keyed by SUBJ_ID, OBJ_ID and CLASS_ID. ALLOW and ACCESS_GROUP are the
                // values copied or refreshed.
                if (check(cr)) {
                    save(cr);
                } else {
                    update(cr);
                }
            });
        }

        /**
         * Структура для хранения данных из object_rights_list.
         */
        class ObjectRightsList {
            String subjId;
            String objId;
            String classId;
            String allow;
            /**
             * Maps to the ACCESS_GROUP column in every statement of this handler.
             */
            String accessGrop;
        }

        /**
         * Сохранение в БД.
         * 
         * @param or
         *            сущность для сохранения.
         */
        void save(ObjectRightsList or) {
            PreparedStatement ps = null;
            try {
                // Column order here sets the parameter order: three key values, then ALLOW, then
                // ACCESS_GROUP.
                String sql = "insert into OBJECT_RIGHTS_LIST(SUBJ_ID, OBJ_ID, CLASS_ID, ALLOW, ACCESS_GROUP) values(?, ?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);
                ps.setString(4, or.allow);
                ps.setString(5, or.accessGrop);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Обновление в БД.
         * 
         * @param or
         *            сущность для сохранения.
         */
        void update(ObjectRightsList or) {
            PreparedStatement ps = null;
            try {
                // ALLOW and ACCESS_GROUP are refreshed. The WHERE clause matches the three columns
                // that check counts.
                String sql = "update OBJECT_RIGHTS_LIST set ALLOW=?, ACCESS_GROUP=? where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, or.allow);
                ps.setString(2, or.accessGrop);
                ps.setString(3, or.subjId);
                ps.setString(4, or.objId);
                ps.setString(5, or.classId);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param or
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(ObjectRightsList or) {
            PreparedStatement ps = null;
            try {
                // Neither ALLOW nor ACCESS_GROUP is part of the lookup. A row that differs only in
                // those values is therefore updated, not duplicated.
                String sql = "select count(1) as cnt from OBJECT_RIGHTS_LIST where SUBJ_ID=? and OBJ_ID=? and CLASS_ID=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, or.subjId);
                ps.setString(2, or.objId);
                ps.setString(3, or.classId);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из object_rights_list.
         * 
         * @param subject
         *            субъект, для которого получаем данные.
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<ObjectRightsList> get(User subject) {
            // Four columns per row: [0] OBJ_ID, [1] CLASS_ID, [2] ALLOW and [3] ACCESS_GROUP.
            String sql = "select OBJ_ID, CLASS_ID, ALLOW, ACCESS_GROUP from OBJECT_RIGHTS_LIST where SUBJ_ID=:subjId";

            Query query = session.createSQLQuery(sql);
            List<Object[]> rows = query.setString("subjId", subject.getUserName()).list();

            List<ObjectRightsList> result = new ArrayList<>();
            rows.forEach(row -> {
                ObjectRightsList or = new ObjectRightsList();
                or.subjId = subject.getUserName();
                or.objId = row[0].toString();
                or.classId = row[1].toString();
                // Both data columns may be null and pass through readString.
                or.allow = readString(row[2]);
                or.accessGrop = readString(row[3]);
                result.add(or);
            });

            return result;
        }
    }

    //
    // ProfilesTransfer.
    //

    /**
     * Класс для переноса данных из profiles.
     */
    class ProfilesTransfer {

        /**
         * Перенос данных всех профилей.
         */
        void transfer() {
            get().forEach(p -> {
                // Profiles are keyed by PROFILE and RESOURCE_NAME, with no subject column, so this
                // decision is the same for every subject.
                if (check(p)) {
                    save(p);
                } else {
                    update(p);
                }
            });
        }

        /**
         * Структура для хранения данных из profiles.
         */
        class Profile {
            /**
             * PROFILE and RESOURCE_NAME are read with toString and form the key. VALUE and
             * DESCRIPTION may be null.
             */
            String profile;
            String resourceName;
            String value;
            String description;
        }

        /**
         * Сохранение в БД.
         * 
         * @param p
         *            сущность для сохранения.
         */
        void save(Profile p) {
            PreparedStatement ps = null;
            try {
                // The column list puts DESCRIPTION before VALUE, so parameter 3 is the description
                // and parameter 4 is the value, unlike the field order in Profile.
                String sql = "insert into PROFILES(PROFILE, RESOURCE_NAME, DESCRIPTION, VALUE) values(?, ?, ?, ?)";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, p.profile);
                ps.setString(2, p.resourceName);
                ps.setString(3, p.description);
                ps.setString(4, p.value);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Обновление в БД.
         * 
         * @param p
         *            сущность для сохранения.
         */
        void update(Profile p) {
            PreparedStatement ps = null;
            try {
                // VALUE and DESCRIPTION are overwritten from the source, and the two key columns
                // fill the WHERE clause.
                String sql = "update PROFILES set VALUE=?, DESCRIPTION=? where PROFILE=? and RESOURCE_NAME=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));

                ps.setString(1, p.value);
                ps.setString(2, p.description);
                ps.setString(3, p.profile);
                ps.setString(4, p.resourceName);
                ps.executeUpdate();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }
        }

        /**
         * Проверка отсутствия записи в БД.
         * 
         * @param p
         *            сущность для проверки.
         * @return true, если такой записи ещё нет.
         */
        boolean check(Profile p) {
            PreparedStatement ps = null;
            try {
                // Counts by the same two key columns as update, so a count of 0 is the only case
                // that leads to insert.
                String sql = "select count(1) as cnt from PROFILES where PROFILE=? and RESOURCE_NAME=?";
                ps = connection.prepareStatement(JDBCUtil.replaceOwner(sql));
                ps.setString(1, p.profile);
                ps.setString(2, p.resourceName);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        return rs.getInt("cnt") == 0;
                    }
                }
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                JDBCUtil.closeQuietly(ps);
            }

            return false;
        }

        /**
         * Получение данных из profiles.
         * 
         * @return список объектов для сохранения в новую БД.
         */
        @SuppressWarnings("unchecked")
        List<Profile> get() {
            // There is no WHERE clause, so every profile row is loaded into memory at once,
            // whichever subject is being transferred.
            String sql = "select PROFILE, RESOURCE_NAME, VALUE, DESCRIPTION from PROFILES";

            Query query = session.createSQLQuery(sql);
            // The query has no parameters to bind, so it is listed directly.
            List<Object[]> rows = query.list();

            List<Profile> result = new ArrayList<>();
            rows.forEach(row -> {
                Profile p = new Profile();
                // A null PROFILE or RESOURCE_NAME throws here and stops the profile transfer
                // uncaught.
                p.profile = row[0].toString();
                p.resourceName = row[1].toString();
                p.value = readString(row[2]);
                p.description = readString(row[3]);
                result.add(p);
            });

            return result;
        }
    }
}
