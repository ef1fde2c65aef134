/*
 * Reads an object's value-change and state-change history as JDBC rows on the connection SystemDAO
 * currently holds, mapping each row to a history item in time order. Statements and result sets
 * are closed quietly in finally blocks while the connection is left open, and any SQLException is
 * rethrown wrapped in CoreRuntimeException. State ids are resolved against the class's MetaState
 * records, loaded through MetaModelDAO. Backreference lookup throws NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class PostgreObjectService implements IObjectService {

    public Collection<ValueHistoryItem> getObjectValueHistory(final String objectId, final MetaClass objectClass, final String qual) {
        ValueHistoryItem item;
        Collection<ValueHistoryItem> result;
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            // A non-null class reads its own log table; a null class falls back to the shared
            // VALUES_HISTORY table, whose user id is joined to a user by the text before its first
            // dot, or by the whole id through nvl when that substring is null, so "u1.7" joins
            // user "u1".
            if (objectClass != null) {
                String logTable = objectClass.getLogTableName();
                if (logTable == null) {
                    // Reports NO_ARCHIVING with the class id through the message package; if err
                    // returns, the caller gets an empty list instead of history.
                    message msg = Context.getPackage(message.class);
                    msg.err(-20999, constant.class_error.getValue(), "NO_ARCHIVING", objectClass.getId());
                    return new ArrayList<>();
                }
                // получить историю для объекта логгируемого
                statement = connection.prepareStatement("select h.username user_id, h.time, u.name, h.value from " + logTable +
                        " h left outer join uadm.USERS u on (u.username = h.username) where h.id = ? and (h.qual= ? or h.qual like ?) order by h.time");
            } else
                statement = connection.prepareStatement("select H.USER_ID, H.TIME, U.NAME, H.VALUE from VALUES_HISTORY H \tleft outer join uadm.USERS u on u.username = nvl(substr(H.USER_ID,1,instr(H.USER_ID,'.')-1),H.USER_ID)" +
                        "where OBJ_ID= ? AND (QUAL= ? OR QUAL LIKE ?) order by H.TIME");

            statement.setString(1, objectId);
            statement.setString(2, qual);
            // The two patterns match the qualifier itself or any nested one: qual "A" matches "A"
            // and "A.B" but not "AB", since the LIKE pattern needs the dot.
            statement.setString(3, qual + ".%");
            set = statement.executeQuery();
            result = new ArrayList<>();
            while (set.next()) {
                item = new ValueHistoryItem();
                item.setTimestamp(set.getTimestamp("TIME"));
                item.setValue(set.getString("VALUE"));
                item.setUserID(set.getString("USER_ID"));
                item.setUserName(set.getString("NAME"));
                result.add(item);
            }
            return result;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    /**
     * objectClass must not be null here, because its id is the first query parameter.
     */
    public Collection<StateHistoryItem> getObjectStateHistory(final String objectId, final MetaClass objectClass) {
        StateHistoryItem item;
        Collection<StateHistoryItem> result;
        Connection connection = SystemDAO.get().getCurrentConnection();
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            statement = connection.prepareStatement("select H.USER_ID, H.TIME, U.NAME, H.STATE_ID from OBJECT_STATE_HISTORY H " +
                    "\tleft outer join uadm.USERS u on u.username = nvl(substr(H.USER_ID,1,instr(H.USER_ID,'.')-1),H.USER_ID)" +
                    "where h.CLASS_ID = ? and h.OBJ_ID = ? order by H.TIME");
            statement.setString(1, objectClass.getId());
            statement.setString(2, objectId);
            set = statement.executeQuery();
            result = new ArrayList<>();
            boolean initMetaStates = false;
            Map<String, MetaState> metaStates = new HashMap<>();
            while (set.next()) {
                // States are fetched once, on the first row, so an object with no history costs no
                // metamodel query; Collectors.toMap throws IllegalStateException if two states
                // share an id.
                if (!initMetaStates) {
                    metaStates = getStates(objectClass).stream().collect(Collectors.toMap(MetaState::getStateId, metaState -> metaState));
                    initMetaStates = true;
                }
                item = new StateHistoryItem();
                item.setTimestamp(set.getTimestamp("TIME"));
                item.setUserID(set.getString("USER_ID"));
                // The item gets a new User carrying only the joined name, which is null when no
                // user row matched the outer join.
                User user = new User();
                user.setName(set.getString("NAME"));
                item.setUser(user);
                String stateId = set.getString("STATE_ID");
                if (metaStates.containsKey(stateId)) {
                    item.setObjectState(metaStates.get(stateId));
                } else {
                    MetaState stub = new MetaState();
                    stub.setStateId(stateId);
                    stub.setName(stateId);
                    item.setObjectState(stub);
                }
                result.add(item);
            }
            return result;
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        } finally {
            JDBCUtil.closeQuietly(set);
            JDBCUtil.closeQuietly(statement);
        }
    }

    public Collection<Backreference> getObjectBackreferences(final String objectId, final MetaClassTabColumn column, final MetaClass referenceOwnerClass) {
        throw new NotImplemented("PostgreObjectService");
    }

    /**
     * HQL lookup of every MetaState whose ownerClass is the given class.
     */
    private Collection<MetaState> getStates(final MetaClass objectClass) {
        return MetaModelDAO.get()
                .createQuery("from ru.fentetec.platform.core.container.orm.metamodel.MetaState where ownerClass = :c")
                .setParameter("c", objectClass)
                .list();

    }
}
