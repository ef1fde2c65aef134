/*
 * Wraps the API's savepoint commands for the current session. createSavepoint returns the
 * savepoint number the API reports, deleteSavepoint removes a savepoint and rollbackSavepoint
 * rolls back to one. Each of them reuses a single injected command object.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class SavepointHelper extends AbstractRequestContext {
	private static final ILogger log = Logger.getLogger(ru.fentetec.platform.web.ui.rest.request.method.SavepointHelper.class);

	@Inject
	private SavePointSetCommand savepointSetCommand;
	@Inject
	private SavePointDeleteCommand deleteCommand;
	@Inject
	private SavePointRollbackCommand rollbackCommand;

	public Integer createSavepoint() throws ApplicationException, SQLException {
		savepointSetCommand.setSessionId(getSessionId());
		SavePointResult savepointResult = getApi().handle(savepointSetCommand);
		return savepointResult.getValue();
	}

	public void deleteSavepoint(Integer savepoint) throws ApplicationException, SQLException {
		// A null savepoint is ignored without calling the API.
		if (savepoint == null) {
			return;
		}
		deleteCommand.setSessionId(getSessionId());
		deleteCommand.setSavePoint(savepoint);
		try {
			getApi().handle(deleteCommand);
		} catch (TransactionManager.InvalidSavepoint | TransactionManager.SavepointMustBeSet e) {
			log.warn(e);
		}
	}

	public void rollbackSavepoint(Integer savepoint) throws ApplicationException, SQLException {
		rollbackCommand.setSessionId(getSessionId());
		// The savepoint is passed as given, null included; MethodResetRequest relies on this when
		// it rolls back with null.
		rollbackCommand.setSavePoint(savepoint);
		try {
			getApi().handle(rollbackCommand);
		} catch (CoreRuntimeException e) {
			log.error(String.format(Messages.getString("SAVEPOINT_DELETE_ERROR"), savepoint));
			log.error(e);
			throw e;
		}
	}
}
