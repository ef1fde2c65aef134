/*
 * Reads an object's history through plain JDBC on the current connection of SystemDAO. Attribute
 * value history comes either from the class's own log table or, when no class is given, from the
 * shared VALUES_HISTORY table. State history comes from OBJECT_STATE_HISTORY, and each stored
 * state id is matched to a metamodel state of the class. Backreference lookup is handed to
 * BackreferenceService. Each query method closes its statement and result set in finally, wraps
 * SQLException in CoreRuntimeException, and leaves the connection open.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.BackreferenceService;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

/**
 * пакет для анализа данных в разрезе класса или объекта.
 */
public class PostgreObjectService implements IObjectService {

    /** sql запрос получения архивной версии изменения атрибута для логируемых классов*/
    private static final String GET_OBJECT_HISTORY = "select h.username user_id, h.time, u.name, h.value from %s h" +
        " left outer join USERS u on (u.username = h.username)" +
        " where h.id = ? and (h.qual= ? or h.qual like ?) order by h.time";

    /** sql запрос получения архивной версии изменения атрибута для обычных классов */
    private static final String GET_OBJECT_HISTORY_FROM_VALUES_HISTORY = "select H.USER_ID, H.TIME, U.NAME, H.VALUE from VALUES_HISTORY H" +
        " left outer join USERS u on u.username = coalesce(substr(H.USER_ID,1,instr(H.USER_ID,'.')-1),H.USER_ID)" +
        "where OBJ_ID= ? AND (QUAL= ? OR QUAL LIKE ?) order by H.TIME";

    /**
     * The USERS join uses the part of USER_ID before the first '.', so "user.5" matches username
     * "user"; coalesce falls back to the whole USER_ID when that substring comes out null.
     */
    private static final String GET_OBJECT_HISTORY_FROM_OBJECT_STATE_HISTORY = "select H.USER_ID, H.TIME, U.NAME, H.STATE_ID from OBJECT_STATE_HISTORY H" +
        " left outer join USERS u on u.username = coalesce(substr(H.USER_ID,1,instr(H.USER_ID,'.')-1),H.USER_ID)" +
        "where h.CLASS_ID = ? and h.OBJ_ID = ? order by H.TIME";

    /**
     * {@inheritDoc}
     */
    public Collection<ValueHistoryItem> getObjectValueHistory(String objectId, MetaClass objectClass, String qual) {
        // The connection belongs to SystemDAO and is not closed here; only the statement is.
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        try {
            if (objectClass != null) {
                String logTable;
                // A class without a log table keeps no attribute archive. The error goes through
                // the message package, and if err returns, the caller gets an empty list.
                if ((logTable = objectClass.getLogTableName()) == null) {
                    message msg = (message) (Object) Context.getPackage(message.class);
                    msg.err(-20999, constant.class_error.getValue(), "NO_ARCHIVING",
                            objectClass.getId());
                    return new ArrayList<>();
                }
                // Only the table name is formatted into the SQL text; id and qual are bound as
                // parameters.
                statement = connection.prepareStatement(String.format(GET_OBJECT_HISTORY, logTable));
            } else
                statement = connection.prepareStatement(
                        GET_OBJECT_HISTORY_FROM_VALUES_HISTORY);
            // The order of these three parameters matches the placeholders, which is the same in
            // both queries: id, exact qual, qual pattern.
            statement.setString(1, objectId);
            statement.setString(2, qual);
            // The pattern also matches nested qualifiers: qual "ADDR" matches rows for "ADDR"
            // itself and for "ADDR.CITY".
            statement.setString(3, qual + ".%");

            // The overload runs the query and closes its own result set, while the finally block
            // below closes the statement.
            return getObjectValueHistory(statement);
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
        finally {
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**
     * Загрузка архивных данных по изменению текущего состояния
     * @param objectClass метаданные класса объекта
     * @param objectId идентификатор объекта
     * @return список версий текущего состояния
     */
    public Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass) {
        // Unlike value history, objectClass is required here, since its id is the first parameter.
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement(
                GET_OBJECT_HISTORY_FROM_OBJECT_STATE_HISTORY);

            statement.setString(1, objectClass.getId());
            statement.setString(2, objectId);

            set = statement.executeQuery();

            Collection<StateHistoryItem> result = new ArrayList<>();
            // States are loaded on the first row only, so an object with no history never queries
            // the metamodel. Collectors.toMap throws IllegalStateException if two states of the
            // class share a state id.
            boolean initMetaStates = false;
            Map<String, MetaState> metaStates = new HashMap<>();
            while (set.next()) {
                if (!initMetaStates) {
                    metaStates = getStates(objectClass).stream().collect(Collectors.toMap(MetaState::getStateId, metaState -> metaState));
                    initMetaStates = true;
                }
                StateHistoryItem item = new StateHistoryItem();
                item.setTimestamp(set.getTimestamp("TIME"));
                item.setUserID(set.getString("USER_ID"));
                // The User built here only carries the display name taken from the join; it is
                // null when no USERS row matched.
                User user = new User();
                user.setName(set.getString("NAME"));
                item.setUser(user);
                String stateId = set.getString("STATE_ID");
                if (metaStates.containsKey(stateId)){
                    item.setObjectState(metaStates.get(stateId));
                } else {
                    MetaState state = new MetaState();
                    state.setStateId(stateId);
                    state.setName(stateId);
                    item.setObjectState(state);
                }
                result.add(item);
            }
            return result;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
        finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    public Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
        return BackreferenceService.getObjectBackreferences(objectId, objectClass, referenceOwnerClass);
    }

    /**
     * Returns every MetaState owned by the class via an HQL query on the metamodel DAO.
     */
    private Collection<MetaState> getStates(MetaClass objectClass) {
        return MetaModelDAO.get()
            .createQuery("from ru.fentetec.platform.core.container.orm.metamodel.MetaState where ownerClass = :c")
            .setParameter("c", objectClass)
            .list();
    }

    /**
     * Reads TIME, VALUE, USER_ID and NAME by label. The log-table query aliases username to
     * user_id so that both value-history queries fit this mapping.
     */
    private Collection<ValueHistoryItem> getObjectValueHistory(PreparedStatement statement) throws SQLException {
        ResultSet set = null;
        try {
            set = statement.executeQuery();

            Collection<ValueHistoryItem> result = new ArrayList<>();
            while (set.next()) {
                ValueHistoryItem item = new ValueHistoryItem();
                item.setTimestamp(set.getTimestamp("TIME"));
                item.setValue(set.getString("VALUE"));
                item.setUserID(set.getString("USER_ID"));
                item.setUserName(set.getString("NAME"));
                result.add(item);
            }
            return result;
        } finally {
            JDBCUtil.closeQuietly(set);
        }
    }
}
