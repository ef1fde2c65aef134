/*
 * Answers object-history and back-reference queries. Value history comes from one of three
 * sources: the class's own log table, archive tables read through the nav package, or the shared
 * VALUES_HISTORY table when no class is given. Both SQL queries bind the object ID, the exact
 * qualifier and a qualifier prefix, and one private helper maps their rows into ValueHistoryItem
 * objects. State history and back-references are passed on to MetamodelDataAccess and
 * BackreferenceService.
 */
package ru.fentetec.platform.core1.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.business.runtime.BackreferenceService;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.nav;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core1.dao.SystemDAO;

/**
 * {@link ru.fentetec.platform.business.runtime.IObjectService} implementation
 */
public class ObjectServiceImpl implements IObjectService {

	/**
	 * h.username is aliased to user_id so this query returns the same columns as the
	 * VALUES_HISTORY one and both can use one row mapper.
	 */
	private static final String GET_OBJECT_HISTORY
		= "select h.username user_id, h.time, u.name, h.value from $$$.%s h, $$$.users u where h.id = ? and (h.qual= ? or h.qual like ?) and u.username(+) = h.username order by h.time";
	/**
	 * Users are joined on the part of USER_ID before the first '.', or on the whole value when
	 * there is no '.'; for example "ABC.7" matches user ABC.
	 */
	private static final String GET_OBJECT_HISTORY_FROM_VALUES_HISTORY
		= "select H.USER_ID, H.TIME, U.NAME, H.VALUE from $$$.VALUES_HISTORY H, $$$.USERS U\r\n" +
		"where OBJ_ID= ? AND (QUAL= ? OR QUAL LIKE ?) AND U.USERNAME(+) = nvl(substr(H.USER_ID,1,instr(H.USER_ID,'.')-1),H.USER_ID) order by H.TIME";


	@Override
	public Collection<ValueHistoryItem> getObjectValueHistory(String objectId, MetaClass objectClass, String qual) {

		// The connection is the system DAO's current one and is not closed here; only the
		// statement is closed, in the finally block.
		Connection connection = SystemDAO.get().getCurrentConnection();
		PreparedStatement statement = null;
		try {

			if (objectClass != null) {
				String logTable = objectClass.getLogTableName();
				if (logTable == null) {
					// A class without a log table is reported through message.err with
					// NO_ARCHIVING; if that call returns, the caller gets an empty list.
					message msg = Context.getPackage(message.class);
					msg.err(-20999,
						constant.class_error.getValue(),
						"NO_ARCHIVING",
						objectClass.getId());
					return new ArrayList<ValueHistoryItem>();
				} else {
					// Log tables whose name contains "#ARC" are read by nav.select_history, and
					// the per-class SQL is not used for them.
					if (logTable.contains("#ARC")) {
						return SessionContext.get().getPackage(nav.class).select_history(objectId, qual, qual + ".%", logTable, objectClass.getId());
					}
					statement = connection.prepareStatement(
						JDBCUtil.replaceOwner(String.format(GET_OBJECT_HISTORY, logTable)));
				}
			}
			else {
				statement = connection.prepareStatement(
					JDBCUtil.replaceOwner(GET_OBJECT_HISTORY_FROM_VALUES_HISTORY));
			}
			// The third parameter matches nested qualifiers: qual "ADDR" matches both "ADDR" and
			// "ADDR.CITY".
			statement.setString(1, objectId);
			statement.setString(2, qual);
			statement.setString(3, qual + ".%");
			return getObjectValueHistory(statement);
		}
		catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
		finally {
			JDBCUtil.closeQuietly(statement);
		}
	}

	@Override
	public Collection<StateHistoryItem> getObjectStateHistory(String objectId, MetaClass objectClass) {
		return MetamodelDataAccess.getInstance().getObjectStateHistory(objectId, objectClass);
	}

	@Override
	public Collection<Backreference> getObjectBackreferences(String objectId, MetaClass objectClass, MetaClass referenceOwnerClass) {
		return BackreferenceService.getObjectBackreferences(objectId, objectClass, referenceOwnerClass);
	}

	/**
	 * Copies the TIME, VALUE, USER_ID and NAME columns into ValueHistoryItem objects in the order
	 * given by the query's order by. It closes the result set but leaves the statement to the
	 * caller.
	 */
	private Collection<ValueHistoryItem> getObjectValueHistory(PreparedStatement statement) throws SQLException {
		ResultSet set = null;
		try {

			set = statement.executeQuery();
			Collection<ValueHistoryItem> result = new ArrayList<ValueHistoryItem>();
			while (set.next()) {
				ValueHistoryItem item = new ValueHistoryItem();
				item.setTimestamp(set.getTimestamp("TIME"));
				item.setValue(set.getString("VALUE"));
				item.setUserID(set.getString("USER_ID"));
				item.setUserName(set.getString("NAME"));
				result.add(item);
			}
			return result;
		}
		finally {
			JDBCUtil.closeQuietly(set);
		}

	}
}
