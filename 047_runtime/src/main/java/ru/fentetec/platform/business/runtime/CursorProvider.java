/*
 * Supplies SqlCursor with the connection of the current OperationContext, so cursors use the
 * connection bound to the running operation.
 */
package ru.fentetec.platform.business.runtime;

import java.sql.Connection;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public class CursorProvider extends SqlCursor.AbstractCursorProvider {

	@Override
	public Connection getConnection() {
		return OperationContext.get().getCurrentConnection();
	}

}
