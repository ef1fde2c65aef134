/*
 * Wraps web API calls as static helpers. Each helper builds one protocol command, fills it from
 * its arguments, runs it through RequestExecutor.execute and returns a value taken from the typed
 * result. The calls share no state except the logger. Any exception is logged and rethrown as a
 * UIException. The LOB calls build a message naming the class, requisite and object; the other
 * calls log a fixed text and rethrow with the cause's own message.
 */
package ru.fentetec.platform.web.ui.api.protocol.misc;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameResult;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class MiscRequestExecutor {
	private static final String CHANGE_PASSWORD_ERROR_TEXT = "Ошибка смены пароля";
	private static final String READ_SESSION_BUFFER_ERROR_TEXT = "Ошибка чтения буфера сессии";
	private static final String DEBUG_PIPE_NAME_ERROR_TEXT = "Ошибка получения имени DEBUG PIPE";
	private static final String BLOB_DOWNLOAD_ERROR_TEXT = "Ошибка скачивания BLOB из ::[%s].[%s] с ID='%s'";
	private static final String BLOB_UPLOAD_ERROR_TEXT = "Ошибка загрузки BLOB в ::[%s].[%s] с ID='%s'";
	private static final String BLOB_SAVE_ERROR_TEXT = "Ошибка сохранения BLOB в ::[%s].[%s] с ID='%s'";
	private static final String CLOB_LOAD_ERROR_TEXT = "Ошибка получения CLOB из ::[%s].[%s] с ID='%s'";
	private static final String NOVO_ALLOWED_CHECK_ERROR_TEXT = "Ошибка проверки, является ли пользователь технологическим";

	/**
	 * Sent as the direction of the debug text command when the session buffer is read.
	 */
	private static final String SESSION_BUFFER_DIRECTION = "B";

	private static final Logger LOG = Logger.getLogger(MiscRequestExecutor.class);

	/**
	 * Sends the login with the old and new passwords and returns nothing, so success means only
	 * that execute did not throw.
	 */
	public static void changePassword(final WebAPI webAPI,
									  final String user,
									  final String oldPassword,
									  final String newPassword) throws UIException {
		try {
			PasswordChangeCommand command = new PasswordChangeCommand();
			command.setLogin(user);
			command.setOldPassword(oldPassword);
			command.setNewPassword(newPassword);

			PasswordChangeResult result = RequestExecutor.execute(command, webAPI);
		} catch (Exception e) {
			LOG.error(CHANGE_PASSWORD_ERROR_TEXT, e);
			// The rethrown exception carries the cause's message, while the fixed text goes only
			// to the log.
			throw new UIException(e.getMessage(), e);
		}
	}

	public static String readSessionBuffer(WebAPI webAPI) throws UIException {
		try {
			DebugTextCommand command = new DebugTextCommand();
			command.setDirection(SESSION_BUFFER_DIRECTION);

			DebugTextResult result = RequestExecutor.execute(command, webAPI);

			return result.getValue();
		} catch (Exception e) {
			LOG.error(READ_SESSION_BUFFER_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
		}
	}

	/**
	 * Maps requisiteName onto the command's qualificator and passes the upload field name, which
	 * the parameters already default to "fileuploadid". Returns the stream result's content
	 * unchanged.
	 */
	public static String getBLOBUploadStreamURL(WebAPI webAPI, LOBParametersForUpload parameters) throws UIException {
		try {
			BLOBUploadStreamCommand command = new BLOBUploadStreamCommand();
			command.setClassID(parameters.getClassId());
			command.setQualificator(parameters.getRequisiteName());
			command.setObjectID(parameters.getObjectId());
			command.setUploadFieldName(parameters.getUploadFieldName());

			StreamDataResult result = RequestExecutor.execute(command, webAPI);

			return result.getContent();
		} catch (Exception e) {
			// createLOBError only builds and logs the exception, so this throw is what leaves the
			// method.
			throw createLOBError(BLOB_UPLOAD_ERROR_TEXT, parameters, e);
		}
	}

	/**
	 * Fills the template's three %s slots in the order class, requisite, object. For example,
	 * classId "Doc", requisiteName "Scan" and objectId "42" with BLOB_SAVE_ERROR_TEXT give a
	 * message ending "::[Doc].[Scan] с ID='42'". The message is logged together with the cause
	 * before the UIException is returned, so callers do not log it again.
	 */
	private static UIException createLOBError(String errorText, LOBParameters parameters, Throwable cause) {
		String message = String.format(errorText,
				parameters.getClassId(),
				parameters.getRequisiteName(),
				parameters.getObjectId());

		LOG.error(message, cause);
		return Utilities.createDetalizedUIException(message, cause);
	}

	/**
	 * Mirrors the upload call but passes the error response type, which may be null because the
	 * parameters do not check it.
	 */
	public static String getBLOBDownloadStreamURL(WebAPI webAPI, LOBParametersForDownload parameters) throws UIException {
		try {
			BLOBDownloadStreamCommand command = new BLOBDownloadStreamCommand();
			command.setClassID(parameters.getClassId());
			command.setQualificator(parameters.getRequisiteName());
			command.setObjectID(parameters.getObjectId());
			command.setErrorResponseType(parameters.getErrorResponseType());

			StreamDataResult result = RequestExecutor.execute(command, webAPI);

			return result.getContent();
		} catch (Exception e) {
			throw createLOBError(BLOB_DOWNLOAD_ERROR_TEXT, parameters, e);
		}
	}

	/**
	 * Sends dataBase64 unchanged as the command data. DoneResult is not read, so success means
	 * only that execute returned without an exception.
	 */
	public static void saveBLOB(WebAPI webAPI, LOBParameters parameters, String dataBase64) throws UIException {
		try {
			BLOBSaveCommand command = new BLOBSaveCommand();
			command.setClassID(parameters.getClassId());
			command.setQualificator(parameters.getRequisiteName());
			command.setObjectID(parameters.getObjectId());
			command.setData(dataBase64);

			DoneResult result = RequestExecutor.execute(command, webAPI);
		} catch (Exception e) {
			throw createLOBError(BLOB_SAVE_ERROR_TEXT, parameters, e);
		}
	}

	/**
	 * The command takes no arguments, and the method returns its result's value.
	 */
	public static String getDebugPipeName(final WebAPI webAPI)  throws UIException  {
		try {
			DebugPipeNameCommand command = new DebugPipeNameCommand();
			DebugPipeNameResult result = RequestExecutor.execute(command, webAPI);
			return result.getValue();
		} catch (Exception e) {
			LOG.error(DEBUG_PIPE_NAME_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
		}
	}

	/**
	 * Uses the same ID mapping as the BLOB calls and returns the result's CLOB content as a
	 * string.
	 */
	public static String loadCLOB(WebAPI webAPI, LOBParameters parameters) throws UIException {
		try {
			CLOBLoadCommand command = new CLOBLoadCommand();
			command.setClassID(parameters.getClassId());
			command.setQualificator(parameters.getRequisiteName());
			command.setObjectID(parameters.getObjectId());

			CLOBLoadResult result = RequestExecutor.execute(command, webAPI);

			return result.getCLOBContent();
		} catch (Exception e) {
			throw createLOBError(CLOB_LOAD_ERROR_TEXT, parameters, e);
		}
	}

	/**
	 * Takes no arguments and returns the result's value as a string, without turning it into a
	 * boolean.
	 */
	public static String checkNovoAllowed(final WebAPI webAPI) throws UIException {
		try {
			NovoAllowedCheckCommand command = new NovoAllowedCheckCommand();
			NovoAllowedCheckResult result = RequestExecutor.execute(command, webAPI);
			return result.getValue();
		} catch (Exception e) {
			LOG.error(NOVO_ALLOWED_CHECK_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
		}
	}
}
