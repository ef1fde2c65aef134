/*
 * Contract for reading an object's attribute value history and state history. The implementation
 * is resolved once through ServiceUtils.lookup and shared through INSTANCE. The default
 * getObjectValueHistory maps the rows of a statement the caller has prepared into ValueHistoryItem
 * objects.
 */
package ru.fentetec.platform.business.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface IObjectService {

	public static final IObjectService INSTANCE = ServiceUtils.lookup(IObjectService.class);

	static IObjectService getInstance() {
		return INSTANCE;
	}

	Collection<ValueHistoryItem> getObjectValueHistory(String objectID, MetaClass objectClass, String attributeName);

	Collection<StateHistoryItem> getObjectStateHistory(String objectID, MetaClass objectClass);
	
	/**
	 * Expects TIME, VALUE, USER_ID and NAME columns. Rows keep query order, an empty result gives
	 * an empty collection, and only the result set is closed here; the statement stays with the
	 * caller.
	 */
	default Collection<ValueHistoryItem> getObjectValueHistory(PreparedStatement statement) throws SQLException {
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
