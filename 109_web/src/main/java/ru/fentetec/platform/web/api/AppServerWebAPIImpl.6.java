package ru.fentetec.platform.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.HelpDataAccess;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacroValue;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacro;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversResult;
import ru.fentetec.platform.web.api.protocol.misc.PrinterDriver;
import ru.fentetec.platform.web.api.protocol.object.BackwardReference;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryResult;
import ru.fentetec.platform.web.api.protocol.system.NetworkInformationSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemDateCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoResult;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.Queries2DB;

public class AppServerWebAPIImpl extends AbstractWebApi
{

	private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);

	private static final IObjectService OBJECT_SERVICE = (IObjectService) ServiceUtils.lookup(
			IObjectService.class);

	@Override
	public ObjectRequisiteValueGetResult handle(ObjectRequisiteValueGetCommand request) throws ApplicationException,
			SQLException
	{
		checkSession(request);

        canHandleCommand(false, request.getSessionId());
        
		MethodStack stack = MethodStack.get();
		if (stack.isEmpty())
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		if (proxy(stack))
			return getProxyImpl().handle(request);

		ObjectRequisiteValueGetResult result = new ObjectRequisiteValueGetResult();

		if (request.getMethodId() == null)
			result.setValue(BusinessAPI.get().bindings_attr_value_ext(request.getObjectId(),
					request.getQualificator(), request.getClassId()));
		else
		{
			if (request.getReferenceClassId() == null && request.getReferenceMethodId() == null
					&& request.getReferenceQualificator() == null)
				result.setValue(BusinessAPI.get().bindings_get_value_ext(request.getObjectId(),
						request.getQualificator(), request.getMethodId(), request.getClassId()));
			else
			{
				String parVal = BusinessAPI.get().bindings_get_value_ext(request.getObjectId(), request.getQualificator(),
						request.getMethodId(), request.getClassId());
				if (parVal != null && !parVal.isEmpty())
					parVal = BusinessAPI.get().bindings_get_value_ext(parVal, request.getReferenceQualificator(),
							request.getReferenceMethodId(), request.getReferenceClassId());
				if (parVal != null)
					result.setValue(parVal);
			}
		}

		if (result.getValue() == null)
			result.setValue("");

		return result;
	}

	@Override
	public MethodCommentResult handle(MethodCommentCommand request) throws ApplicationException
	{
		checkSession(request);

        canHandleCommand(false, request.getSessionId());
        
		// obtain Method
		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null)
			throw new ApplicationException("Не найдена операция");

		MethodCommentResult result = new MethodCommentResult();
		MetaTopic topic = (MetaTopic) method.getTopics().get("DESCRIPTION");
		if (topic != null)
		{
			String rawItemText = MetamodelDataAccess.getInstance().getRawItemById(topic.getRawId());
			result.setText(rawItemText);
		}
		else
		{
			result.setText("");
		}

		return result;
	}

	@Override
	public ObjectEditValidateResult handle(ObjectEditValidateCommand request) throws ApplicationException
	{
		checkSession(request);

        canHandleCommand(false, request.getSessionId());
        
		checkSettingsForRequest("NAV.VW.OBJECT_VALIDATE.ENABLED");
		checkRequest(request);

		Integer savePoint = null;

		if (request.isCommitRequested())
		{
			if (SessionContext.get().hasLongTransaction())
			{
				if (SessionContext.get().getSavePoint() == null)
				{
					throw new ApplicationException("Неверное значение параметра запроса");
				}
			}
		}
		else
		{
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}

		boolean ignoryFinallyException = true;
		try
		{
			String objId = request.getObjectID();
			if (objId == null || objId.isEmpty())
			{
				objId = BusinessAPI.get().valmgr_new_object(request.getClassID(), request.getCollectionID());
			}

			BusinessAPI.get().valmgr_set_value(objId, request.getQualifier(), request.getData(), request.getClassID());

			if (request.isCommitRequested())
			{
				BusinessAPI.get().cache_mgr_cache_commit(true, false);
			}
			else
			{
				BusinessAPI.get().cache_mgr_cache_flush();
			}

			savePoint = null;
			ignoryFinallyException = false;

			return new ObjectEditValidateResult(objId);
		}
		finally
		{
			try
			{
				if (savePoint != null)
				{
					TransactionManager.get().savePointRollback(savePoint);
				}

			}
			catch (Exception e)
			{
				if (ignoryFinallyException == false)
				{
					throw new ApplicationException(e.getMessage(), e);
				}

				LOG.error(e);
			}
		}
	}

	@Override
	public ObjectClassResult handle(ObjectClassCommand request) throws ApplicationException, SQLException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		if (proxy())
			return getProxyImpl().handle(request);

		try
		{
			String object_class = BusinessAPI.get().rtl_object_class(request.getObjectID(), request.getBaseClassID());
			ObjectClassResult result = new ObjectClassResult();
			result.setClassID(object_class);
			return result;
		}
		catch (CoreRuntimeException e)
		{
			throw new NotFoundException();
		}
	}

	@Override
	public ObjectClassAndArchiveKeyResult handle(ObjectClassAndArchiveKeyCommand request) throws ApplicationException,
			SQLException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		if (proxy())
			return getProxyImpl().handle(request);

		ObjectClassAndArchiveKeyResult result = new ObjectClassAndArchiveKeyResult();

		try
		{
			ObjectClassCommand rq = new ObjectClassCommand();
			rq.setSessionId(request.getSessionId());
			rq.setObjectID(request.getObjectID());
			rq.setBaseClassID(request.getBaseClassID());
			ObjectClassResult r = this.handle(rq);
			result.setClassID(r.getClassID());
			result.setArchiveKey("1000");
		}
		catch (NotFoundException e)
		{

		}
		return result;
	}

	@Override
	public ObjectBackwardReferencesResult handle(ObjectBackwardReferencesCommand request)
			throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MetaClass objectClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (objectClass == null)
		{
			throw new ApplicationException("Элемент не существует");
		}

		MetaClass referencingClass = null;
		if (request.getReferenceClassID() != null)
		{
			referencingClass = MetamodelDataAccess.getInstance().getClassById(request.getReferenceClassID());
			if (referencingClass == null)
			{
				throw new ApplicationException("Элемент не существует");
			}
		}

		Collection<Backreference> refs = OBJECT_SERVICE.getObjectBackreferences(request.getObjectID(),
				objectClass, referencingClass);

		ObjectBackwardReferencesResult result = new ObjectBackwardReferencesResult();
		for (Backreference ref : refs)
		{
			BackwardReference reference = new BackwardReference();
			reference.setClassID(ref.getReferencingClass().getId());
			reference.setClassName(ref.getReferencingClass().getName());

			reference.setQualifier(ref.getReferenceColumn().getQual());

			String class_id = ref.getReferencingClass().getId();
			String qual = ref.getReferenceColumn().getQual();
			String qn = BusinessAPI.get().types_qual_name(class_id, qual);
			reference.setQualifierName(qn == null ? "" : qn);

			result.getReferences().add(reference);
		}

		return result;
	}

	@Override
	public ObjectStatesHistoryResult handle(ObjectStatesHistoryCommand request)
			throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MetaClass objectClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (objectClass == null)
		{
			throw new ApplicationException("Элемент не существует");
		}

		Collection<StateHistoryItem> items = OBJECT_SERVICE.getObjectStateHistory(request.getObjectID(), objectClass);

		ObjectStatesHistoryResult result = new ObjectStatesHistoryResult();
		for (StateHistoryItem item : items)
		{
			try
			{
				ObjectStatesHistoryResult.StatesHistoryItem i = new ObjectStatesHistoryResult.StatesHistoryItem();
				i.setTime(item.getTimestamp());
				i.setStateName(item.getObjectStateName());
				i.setUserID(item.getUserID());
				i.setUserName(item.getUserName());
				result.getHistoryItems().add(i);
			}
			catch (Exception e)
			{
			}
		}

		return result;
	}

	@Override
	public ObjectValuesHistoryResult handle(ObjectValuesHistoryCommand request)
			throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		String classID = request.getClassID();
		MetaClass objectClass = null;
		if (classID != null)
		{
			objectClass = MetamodelDataAccess.getInstance().getClassById(classID);
			if (objectClass == null)
			{
				throw new ApplicationException("Элемент не существует");
			}
		}

		Collection<ValueHistoryItem> history = OBJECT_SERVICE.getObjectValueHistory(request.getObjectID(),
				objectClass, request.getQualifier());

		ObjectValuesHistoryResult result = new ObjectValuesHistoryResult();
		for (ValueHistoryItem item : history)
		{
			result.getHistoryItems().add(new ObjectValuesHistoryResult.ValuesHistoryItem(item));
		}

		return result;
	}

	@Override
	public ClassDefaultRequisiteGetResult handle(ClassDefaultRequisiteGetCommand request)
			throws ApplicationException, SQLException
	{
		canHandleCommand(false, request.getSessionId());
		String value = BusinessAPI.get().valmgr_get_def_qual(request.getClassId());
		ClassDefaultRequisiteGetResult result = new ClassDefaultRequisiteGetResult();
		result.setValue(value == null ? "" : value);
		return result;
	}

	@Override
	public ObjectDefaultRequisiteValueGetResult handle(ObjectDefaultRequisiteValueGetCommand request)
			throws ApplicationException, SQLException
	{
		canHandleCommand(false, request.getSessionId());
		String value = BusinessAPI.get().valmgr_get_obj_name(request.getObjectId(), request.getClassId());
		ObjectDefaultRequisiteValueGetResult result = new ObjectDefaultRequisiteValueGetResult();
		result.setValue(value == null ? "" : value);
		return result;
	}

	@Override
	public DoneResult handle(NetworkInformationSetCommand request) throws ApplicationException
	{
		canHandleCommand(false, request.getSessionId());
		if (SessionContext.get().hasLongTransaction())
		{
			throw new ApplicationException("Невалидный запрос");
		}

		NetworkInformation networkInformation = new NetworkInformation(request.getClientName(),
				request.getClientIP(), request.getClientUser(), request.getModuleName(),
				request.getTerminalServerName(), request.getTerminalServerIP(),
				request.getTerminalServerUser());

		SessionContext.get().setNetworkInformation(networkInformation);

		return new DoneResult();
	}

	@Override
	public SystemHelpSystemInfoResult handle(SystemHelpSystemInfoCommand request) throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		int count = HelpDataAccess.getInstance().getHelpSystemEntriesCount();

		if (count == -1)
			throw new ApplicationException("Справка не установлена");

		SystemHelpSystemInfoResult result = new SystemHelpSystemInfoResult();
		result.setItemsCount(count);

		return result;
	}

	@Override
	public CheckResult handle(SystemDateCheckCommand request) throws ApplicationException, SQLException
	{
		canHandleCommand(false, request.getSessionId());

		if (request.getDateFrom() == null || request.getDateTo() == null)
			return new CheckResult("0");

		Timestamp from = new Timestamp(request.getDateFrom().getTime());
		Timestamp to = new Timestamp(request.getDateTo().getTime());
		Timestamp sysTimestamp = DateUtil.getSysTimestamp();
		if (sysTimestamp.before(from) || sysTimestamp.after(to))
		{
			return new CheckResult("0");
		}
		else
		{
			return new CheckResult("1");
		}
	}

	@Override
	public PrintMacrosInfoResult handle(PrintMacrosInfoCommand request) throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		PrintMacrosInfoResult result = new PrintMacrosInfoResult();
		result.setCount(3);
		return result;
	}

	@Override
	public PrintMacrosMacrosResult handle(PrintMacrosMacrosCommand request) throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		PrintMacrosMacrosResult result = new PrintMacrosMacrosResult();

		Collection<MetaPrintMacro> pm = MetamodelDataAccess.getInstance().getPrintMacros();

		if (pm != null)
		{
			for (MetaPrintMacro m : pm)
			{
				if (m != null)
				{
					List<MetaPrintMacroValue> mv = m.getValues();
					if (mv != null)
					{
						for (MetaPrintMacroValue v : mv)
						{
							if (v != null && v.getOwnerPrintDriver() != null)
							{
								result.getMacros().add(
										new PrintMacro(v.getOwnerPrintDriver().getId(), m.getName(), v.getValue()));
							}
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public PrintMacrosPrintersDriversResult handle(PrintMacrosPrintersDriversCommand request)
			throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		PrintMacrosPrintersDriversResult result = new PrintMacrosPrintersDriversResult();

		Collection<MetaPrintDriver> pd = MetamodelDataAccess.getInstance().getPrintDrivers();
		if (pd != null)
		{
			for (MetaPrintDriver d : pd)
			{
				result.getDrivers().add(new PrinterDriver(d.getId(), d.getName(), d.getProxy()));
			}
		}

		return result;
	}

	@Override
	public HelpObjectDataResult handle(HelpObjectDataCommand request) throws ApplicationException,
			SQLException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		checkRequest(request);

		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		HelpObjectDataResult result = new HelpObjectDataResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		try
		{
			result.setHelpData(Queries2DB.getHelpData(c, sql, request.getHelpID(), request.getHelpObjectType()));
		}
		finally
		{
			JDBCUtil.closeQuietly(c);
		}
		return result;
	}

	@Override
	public HelpCommentResult handle(HelpCommentCommand request) throws ApplicationException, SQLException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		checkRequest(request);

		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		HelpCommentResult result = new HelpCommentResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		try
		{
			result.setHelpComment(Queries2DB.getHelpComment(c, sql, request.getHelpFileName(), request.getHelpTopicID()));
		}
		finally
		{
			JDBCUtil.closeQuietly(c);
		}
		return result;
	}

}
