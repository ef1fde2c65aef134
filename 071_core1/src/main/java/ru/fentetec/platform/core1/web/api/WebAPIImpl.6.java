package ru.fentetec.platform.core1.web.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocErrorLogCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocSignatureAddCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetResult;
import ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckCommand;
import ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetResult;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckResult;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryResult;
import ru.fentetec.platform.web.api.protocol.system.NetworkInformationSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemDateCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoResult;

public class WebAPIImpl extends AbstractWebApi {

	private static final IObjectService OBJECT_SERVICE = ServiceUtils.lookup(IObjectService.class);

	public ObjectValuesHistoryResult handle(ObjectValuesHistoryCommand request) throws ApplicationException {
		checkSession(request);
		String classID = request.getClassID();
		MetaClass objectClass = null;
		if (classID != null) {
			objectClass = MetamodelDataAccess.getInstance().getClassById(classID);
			if (objectClass == null) {
				throw new ApplicationException("Элемент не существует");
			}
		}
		Collection<ValueHistoryItem> history = OBJECT_SERVICE.getObjectValueHistory(request.getObjectID(), objectClass, request.getQualifier());
		ObjectValuesHistoryResult result = new ObjectValuesHistoryResult();
		for (ValueHistoryItem item : history) {
			result.getHistoryItems().add(new ObjectValuesHistoryResult.ValuesHistoryItem(item));
		}
		return result;
	}

	public ClassDefaultRequisiteGetResult handle(ClassDefaultRequisiteGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ClassDefaultRequisiteGetResult result = new ClassDefaultRequisiteGetResult();
		result.setValue(Queries2DB.getClassDefaultRequisite(c, request.getClassId()));
		return result;
	}

	public ObjectDefaultRequisiteValueGetResult handle(ObjectDefaultRequisiteValueGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectDefaultRequisiteValueGetResult result = new ObjectDefaultRequisiteValueGetResult();
		result.setValue(Queries2DB.getObjectDefaultRequisiteValue(c, request.getObjectId(), request.getClassId()));
		return result;
	}

	public DoneResult handle(NetworkInformationSetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		if (SessionContext.get().hasLongTransaction()) {
			throw new ApplicationException("Невалидный запрос");
		}
		NetworkInformation networkInformation = new NetworkInformation(
				request.getClientName(),
				request.getClientIP(),
				request.getClientUser(),
				request.getModuleName(),
				request.getTerminalServerName(),
				request.getTerminalServerIP(),
				request.getTerminalServerUser());
		SessionContext.get().setNetworkInformation(networkInformation);
		return new DoneResult();
	}

	public SystemHelpSystemInfoResult handle(SystemHelpSystemInfoCommand request) throws ApplicationException, SQLException {
		SystemHelpSystemInfoResult response = new SystemHelpSystemInfoResult();
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		try {
			response.setItemsCount(new Integer(Queries2DB.getHelpSystemInfo(c)));
		} catch (SQLException e) {
			// ORA-00942: the help tables do not exist
			if (e.getErrorCode() == 942) {
				throw new ApplicationException("Справка не установлена");
			} else {
				throw new SQLException(e);
			}
		}
		return response;
	}

	public CheckResult handle(SystemDateCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		CheckResult result = new CheckResult();
		result.setValue(Queries2DB.getSystemDateCheck(c, request.getDateFrom(), request.getDateTo()));
		return result;
	}

	public PrintMacrosInfoResult handle(PrintMacrosInfoCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosInfoResult result = new PrintMacrosInfoResult();
		result.setCount(Queries2DB.getPrintMacrosInfo(c));
		return result;
	}

	public PrintMacrosMacrosResult handle(PrintMacrosMacrosCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosMacrosResult result = new PrintMacrosMacrosResult();
		result.setMacros(Queries2DB.getPrintMacros(c));
		return result;
	}

	public PrintMacrosPrintersDriversResult handle(PrintMacrosPrintersDriversCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosPrintersDriversResult result = new PrintMacrosPrintersDriversResult();
		result.setDrivers(Queries2DB.getPrintersDrivers(c));
		return result;
	}

	public MethodPLPCallItemValueResult handle(MethodPLPCallItemValueCommand request) throws ApplicationException {
		checkSession(request);
		PLPCallItem item = request.getItem();
		Object value = item.getValue(MethodStack.get());
		MethodPLPCallItemValueResult result = new MethodPLPCallItemValueResult();
		result.setValue(value == null ? "" : value.toString());
		return result;
	}

	public HelpObjectDataResult handle(HelpObjectDataCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		HelpObjectDataResult result = new HelpObjectDataResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setHelpData(Queries2DB.getHelpData(c, sql, request.getHelpID(), request.getHelpObjectType()));
		return result;
	}

	public HelpCommentResult handle(HelpCommentCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		HelpCommentResult result = new HelpCommentResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setHelpComment(Queries2DB.getHelpComment(c, sql, request.getHelpFileName(), request.getHelpTopicID()));
		return result;
	}

	public EdocUserGetResult handle(EdocUserGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		EdocUserGetResult result = new EdocUserGetResult();
		result.setShortName(Queries2DB.edoc.getUser(c, request.getKeyID()));
		return result;
	}

	public EdocAttributesGetResult handle(EdocAttributesGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		EdocAttributesGetResult result = new EdocAttributesGetResult();
		result.setValue(Queries2DB.edoc.getAttributes(c, request.getEdocClassId()));
		return result;
	}

	public DoneResult handle(EdocErrorLogCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ru.fentetec.platform.core.runtime.type.Number p_obj_id = new ru.fentetec.platform.core.runtime.type.Number(request.getEdocObjectId());
		Varchar2 p_class_id = new Varchar2(request.getClassId());
		Varchar2 p_edt_id = new Varchar2(request.getEdocClassId());
		Varchar2 p_code = new Varchar2(request.getErrorReason());
		Varchar2 p_text = new Varchar2(request.getProperties());
		ru.fentetec.platform.core.runtime.type.Boolean p_do_commit = new ru.fentetec.platform.core.runtime.type.Boolean(request.isCommitRequested());
		Queries2DB.edoc.ErrorLog(c, p_obj_id, p_class_id, p_edt_id, p_code, p_text, p_do_commit);
		return new DoneResult();
	}

	public DoneResult handle(EdocSignatureAddCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		Varchar2 p_edt_id = new Varchar2(request.getEdocClassId());
		ru.fentetec.platform.core.runtime.type.Number p_obj_id = new ru.fentetec.platform.core.runtime.type.Number(request.getEdocObjectId());
		Raw p_block = new Raw(request.getEdocData());
		Raw p_sign = new Raw(request.getSign());
		Varchar2 p_state_id = new Varchar2(request.getEdocStateId());
		ru.fentetec.platform.core.runtime.type.Boolean p_is_commit = new ru.fentetec.platform.core.runtime.type.Boolean(request.isCommitSign());
		Queries2DB.edoc.addSignature(c, p_edt_id, p_obj_id, p_block, p_sign, p_state_id, p_is_commit);
		return new DoneResult();
	}

	public EdocCertificatesGetResult handle(EdocCertificatesGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocCertificatesGetResult result = new EdocCertificatesGetResult();
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.edoc.getSertificates(c, result);
		return result;
	}

	public EdocPKISupportCheckResult handle(EdocPKISupportCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocPKISupportCheckResult result = new EdocPKISupportCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkPKISupport(c));
		return result;
	}

	public EdocEnabledCheckResult handle(EdocEnabledCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocEnabledCheckResult result = new EdocEnabledCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkEdocEnabled(c));
		return result;
	}

	public EdocVersionCheckResult handle(EdocVersionCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocVersionCheckResult result = new EdocVersionCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkEdocVersion(c));
		return result;
	}

	public EdocAvestSupportCheckResult handle(EdocAvestSupportCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocAvestSupportCheckResult result = new EdocAvestSupportCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkAvestSupport(c));
		return result;
	}

	public DoneResult handle(MethodGridStateChangeCommand request) throws ApplicationException {
		MethodStack stack = MethodStack.get();
		if (stack.isEmpty()) {
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		}
		try {
			MethodProvider provider = (MethodProvider) stack.getCurrentAdapter();
			InterfaceParameters params = new InterfaceParameters();
			params.setControls(GridCommandsToParameters(provider.getMethod(), request.getControlID(), request.getGridCommands()));
			provider.set(params);
			if (!request.hasDeleteCommand() && provider.check()) {
				params = provider.get(false);
			}
			return new DoneResult();
		} catch (Exception e) {
			throw new CoreRuntimeException(e);
		}
	}

	public MethodQualificatorInfoResult handle(MethodQualificatorInfoCommand request) throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		return Queries2DB.qualificator_info(c, request.getMethodID(), request.getClassID(), request.getQualificator());
	}

	public MethodQualificatorContainsReferenceCheckResult handle(MethodQualificatorContainsReferenceCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		return Queries2DB.qual_reference_check(c, request.getMethodID(), request.getClassID(), request.getQualificator());
	}

	public MethodAliasesResult handle(MethodAliasesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}
		MethodAliasesResult result = new MethodAliasesResult();
		Collection<MetaMethodControl> aliases = MetamodelDataAccess.getInstance().getMethodAliases(method);
		for (MetaMethodControl c : aliases) {
			result.getAliases().add(new MethodAliasesResult.Alias(c));
		}
		return result;
	}

	public DoneResult handle(MethodDefaultDestructorCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.def_destructor(c, request.getObjectID(), request.getMethodID(), request.getClassID(), request.isCommitRequested());
		return new DoneResult();
	}

	public ServerErrorMessageCheckResult handle(ServerErrorMessageCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ServerErrorMessageCheckResult result = new ServerErrorMessageCheckResult();
		String[] res = Queries2DB.checkServerErrorMessage(c, request.getErrorText());
		result.setErrorNumber(res[0]);
		result.setErrorText(res[1]);
		return result;
	}

	public ObjectLockInformationResult handle(ObjectLockInformationCommand request) throws ApplicationException {
		return null;
	}

	public ServerDirectoriesListGetResult handle(ServerDirectoriesListGetCommand request) throws ApplicationException, SQLException {
		checkSession(request, true);
		ServerDirectoriesListGetResult result = new ServerDirectoriesListGetResult();
		result.setDirectoriesList(
				Queries2DB.getServerFilesList(OperationContext.get().getDAO().getCurrentConnection(), request.getDirectoryName(), "2")
		);
		return result;
	}
}
