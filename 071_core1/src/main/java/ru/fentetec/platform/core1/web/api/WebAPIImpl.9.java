package ru.fentetec.platform.core1.web.api;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.core.context_information;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Hex;
import ru.fentetec.platform.core1.core.embedded_interaction;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.core1.view.ViewData4Core1;
import ru.fentetec.platform.core1.view.ViewModel4Core1;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationAvailableCheckCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationData;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetResult;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationFeedbackSetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationRemindLaterCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetResult;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionAvailableCheckCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetResourceCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionPostCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionRequiredCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.NCLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesResult;
import ru.fentetec.platform.web.api.protocol.view.View;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewClassCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewClassResult;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewCommentResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnJobPingCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCancelableCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternAddCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternDeleteCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternUpdateCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsResult;
import ru.fentetec.platform.web.api.protocol.view.ViewPrintingLogCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoGetCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewShortInfoResult;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.WebProxyGuard;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;

/**
 * Web API command handlers for forms, remote services, context information,
 * embedded interaction, views and view data.
 */
public class WebAPIImpl extends AbstractWebApi {

	private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

	/**
	 * One view model and one view data object per WebAPIImpl instance, shared by every handler
	 * called on it.
	 */
	private final IViewModel viewModel = new ViewModel4Core1();
	private final IViewData viewData = new ViewData4Core1();

	/**
	 * Returns the form and, when isWithMethod is set, the method found for it. A missing form and
	 * a missing method both give NotFoundException. FormControlsCommand reports a missing form as
	 * ApplicationException instead.
	 */
	public Form handle(FormCommand request) throws ApplicationException {
		checkSession(request);

		StandardCoreObject[] result = getClassAndForm(request.getClassId(), request.getFormShortName());
		MetaClass metaClass = (MetaClass) result[0];
		MetaForm form = (MetaForm) result[1];
		if (form == null) {
			throw new NotFoundException();
		}

		MetaMethod method = null;
		if (request.isWithMethod()) {
			// The method is looked up by the form's own short name, not by a request field, so the
			// form and the method must share a short name.
			method = getMethodByShortName(MetamodelDataAccess.getInstance(), metaClass, form.getShortName(), true);
			if (method == null) {
				throw new NotFoundException();
			}
		}

		return new Form(form, method);
	}

	/**
	 * Returns a two-element array. Index 0 is the MetaClass and is never null. Index 1 is the
	 * MetaForm, or null when the class has no form with that short name. A null argument gives
	 * ApplicationException, and an unknown class id gives NotFoundException.
	 */
	private static StandardCoreObject[] getClassAndForm(String classId, String formShortName) throws ApplicationException {
		if (classId == null || formShortName == null) {
			throw new ApplicationException("Невалидный запрос");
		}

		// Set before the first metamodel lookup, so the lookups below run at this initialization
		// level.
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(classId);
		if (metaClass == null) {
			throw new NotFoundException();
		}

		/*
		 * Форма может оказаться null, это проверяет вызывающая сторона.
		 */
		return new StandardCoreObject[] { metaClass, metaClass.getFormByShortName(formShortName) };
	}
	

	/**
	 * Returns the controls of the form. An unknown class gives NotFoundException, and a missing
	 * form gives ApplicationException.
	 */
	public FormControlsResult handle(FormControlsCommand request) throws ApplicationException {
		checkSession(request);

		StandardCoreObject[] result = getClassAndForm(request.getClassId(), request.getFormShortName());
		MetaForm form = (MetaForm) result[1];
		if (form == null) {
			throw new ApplicationException("Элемент не существует");
		}

		return new FormControlsResult(form.getControls());
	}

	public RemoteServiceCallResult handle(RemoteServiceCallCommand request) throws ApplicationException {
		checkSession(request);

		Connection c = OperationContext.get().getCurrentConnection();
		RemoteServiceCallResult result = new RemoteServiceCallResult();
		// Настроечный вызов проверяется по настройкам, остальные - по операции класса
		if (request.isSetting()) {
			// Both guard checks run before the try block, so a refused call never changes the
			// module label and never reaches the finally reset.
			WebProxyGuard.getInstance().checkFromSettings();
		}
		else {
			// The operation key is class short name, a dot, then method short name. For example,
			// class "ACC" and method "SEND" give "ACC.SEND".
			WebProxyGuard.getInstance().checkFromOperation(request.getClassSN() + '.' + request.getMethodSN());
		}

		// The flag stays true until the result has been filled. While it is true, a failure in the
		// finally reset is only logged, so it cannot replace the exception already leaving the try
		// block. Once the call has succeeded, a reset failure is rethrown, and the caller gets an
		// error instead of the result.
		boolean ignoryFinallyException = true;
		try {
			// The module label is set before the adapter call, so the database session carries the
			// method short name while it runs. The finally block always resets it to
			// "Http.Unknown", on success and on failure alike.
			Queries2DB.SetModule(c, "Http.Service1", "Http.Service1 " + request.getMethodSN());

			Blob requestParam = new Blob();
			// A null decode result becomes an empty array, so both Blob parameters are always
			// assigned before the adapter call.
			byte[] decodedParam = Hex.decodeHexStringToByte(request.getRequest());
			requestParam.assign(decodedParam != null ? decodedParam : new byte[] {});
			Blob responseParam = new Blob();
			decodedParam = Hex.decodeHexStringToByte(request.getResponse());
			responseParam.assign(decodedParam != null ? decodedParam : new byte[] {});

			// Both Blobs are passed in and read back afterwards. The client gets their contents
			// after this call, not the hex it sent.
			Queries2DB.appServiceAdapter(c, request.getClassSN(), request.getMethodSN(), request.getProcSN(), requestParam, responseParam);
			// The commit comes before the result is filled. If it throws SQLException, the catch
			// rolls back and no result is returned.
			OperationContext.get().commitTransaction();

			result.setRequest(requestParam.toString());
			result.setResponse(responseParam.toString());
			ignoryFinallyException = false;

		} catch (SQLException e) {
			// Only SQLException rolls back here. Any other exception from the try block leaves the
			// transaction as it is and propagates after the finally reset.
			OperationContext.get().rollbackTransaction();
			LOG.error("RemoteService Bad Request", e);
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			try {
				Queries2DB.SetModule(c, "Http.Unknown", "Http.Unknown");
			} catch (Exception e) {
				if (!ignoryFinallyException) {
					throw new ApplicationException(e.getMessage(), e);
				}
				LOG.error(e);
			}
		}
		return result;
	}

	public ContextInformationDataGetResult handle(ContextInformationDataGetCommand request) throws ApplicationException {
		checkSession(request);
		
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (metaMethod == null) {
			throw new ApplicationException("Элемент не существует");
		}

		// The result is final so the anonymous serializer can add to it. Each ResultSet passed to
		// serializeData becomes one ContextInformationData entry. If none is passed, the result
		// stays empty.
		final ContextInformationDataGetResult result = new ContextInformationDataGetResult();
		context_information.getProxyService().load_data(metaMethod, request.getTypes(), new IBusinessAPI.OraDataSerializer() {
			@Override
			public void serializeData(ResultSet data) throws SQLException {
				result.add(new ContextInformationData(data));
			}
		});

		return result;
	}

	public CheckResult handle(ContextInformationFeedbackSetCommand request) throws ApplicationException {
		checkSession(request);

		// Every text field is wrapped as Varchar2 and the rating as the platform Number. The
		// returned Varchar2 value goes back to the client unchanged inside CheckResult.
		Varchar2 res = context_information.getProxyService().save_feedback(new Varchar2(request.getClassId()), new Varchar2(request.getShortName()), new Varchar2(request.getControlId()), new Varchar2(request.getFeedback()), new Varchar2(request.getFeedbackOther()), new ru.fentetec.platform.core.runtime.type.Number(request.getRating()), new Varchar2(request.getContext()));

		return new CheckResult(res.getValue());
	}

	public DoneResult handle(ContextInformationRemindLaterCommand request) throws ApplicationException {
		checkSession(request);

		context_information.getProxyService().remind_later(new Varchar2(request.getClassId()), new Varchar2(request.getShortName()), new Varchar2(request.getControlId()), new Varchar2(request.getContext()));
		
		return new DoneResult();
	}

	public ContextInformationStandardCommentsGetResult handle(ContextInformationStandardCommentsGetCommand request) throws ApplicationException {
		checkSession(request);

		ContextInformationStandardCommentsGetResult result = new ContextInformationStandardCommentsGetResult(context_information.getProxyService().get_standard_comments().getValue());
		
		return result;
	}

	public CheckResult handle(ContextInformationAvailableCheckCommand request) throws ApplicationException {
		checkSession(request);

		return new CheckResult(context_information.getProxyService().is_available().getValue());
	}

	public DoneResult handle(EmbeddedInteractionPostCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		// A new embedded_interaction is created for every call, so this class keeps no embedded
		// interaction state between requests.
		new embedded_interaction().post(new Varchar2(request.GetRequest()));
		return new DoneResult();
	}

	public CheckResult handle(EmbeddedInteractionGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		Varchar2 result = new embedded_interaction().get(new Varchar2(request.GetRequest()));		
		return new CheckResult(result.getValue());
	}

	public CheckResult handle(EmbeddedInteractionRequiredCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		return new CheckResult(new embedded_interaction().is_required().getValue());
	}

	public CheckResult handle(EmbeddedInteractionAvailableCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		return new CheckResult(new embedded_interaction().is_available().getValue());
	}

	public StreamDataResult handle(EmbeddedInteractionGetResourceCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		StreamDataResult result = new StreamDataResult();
		HashMap<String, String> parameters = new HashMap<String, String>();
		// The URL is built only from this fixed map, with "proxy" set to the platform Boolean TRUE
		// string. No field of the request is used.
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());

		String url = StreamDataExchangeServlet.createSdeEISClobGetUrl(parameters);

		result.setURL(url);

		return result;
	}

	public StreamDataResult handle(NCLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		StreamDataResult result = new StreamDataResult();
		// The handler returns only a URL built from the request's LOB parameters. The client
		// fetches the content from that URL.
		String url = StreamDataExchangeServlet.createSdeNClobGetUrl(getLOBDownloadStreamParameters(request));		
		result.setURL(url);
		
		return result;
	}

	private interface IControlsStatesConverter {
		public void onGridRowSet(int i, GridRowSet gridRowSet);
		public void onNonGridControlUpdate(int garbage, MetaMethodControl methodControl, ControlState controlsState);
	}

	/**
	 * Each view handler from here on checks the session first and then delegates with no further
	 * checks. Exceptions from the delegate reach the caller unchanged.
	 */
	public ClassViewsResult handle(ClassViewsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getClassViews(request);
	}

	public ViewClassResult handle(ViewClassCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getViewOwnerClass(request);
	}

	public ViewAvailableMethodsResult handle(ViewAvailableMethodsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getViewAvailableMethods(request);
	}

	public ViewColumnsResult handle(ViewColumnsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getViewColumns(request);
	}

	public ClassViewsWithReferencesResult handle(ClassViewsWithReferencesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getClassViewsWithReferences(request);
	}

	public ViewShortInfoResult handle(ViewShortInfoGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getViewShortInfo(request);
	}

	public ViewCommentResult handle(ViewCommentCommand request) throws ApplicationException {
		checkSession(request);
		return viewModel.getViewComment(request);
	}

	public ViewPrintPatternsResult handle(ViewPrintPatternsCommand request) throws ApplicationException {
		checkSession(request);
		return viewModel.getViewPrintPatterns(request);
	}

	public ViewPrintPatternColumnsResult handle(ViewPrintPatternColumnsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.getViewPrintPatternColumns(request);
	}

	public View handle(ViewCommand request) throws ApplicationException {
		checkSession(request);
		return viewModel.getViewInfo(request);
	}

	public DoneResult handle(ViewPrintPatternAddCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.addViewPrintPattern(request);
	}

	public DoneResult handle(ViewPrintPatternDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.deleteViewPrintPattern(request);
	}

	public DoneResult handle(ViewPrintPatternUpdateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewModel.updateViewPrintPattern(request);
	}

	/**
	 * The view data handlers follow the same pattern: session check first, then a direct call to
	 * the shared view data object.
	 */
	public ViewDataResult handle(ViewDataCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewData(request);
	}

	public ViewDataCancelableResult handle(ViewDataCancelableCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCancelable(request);
	}

	public DoneResult handle(ViewPrintingLogCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.printViewLog(request);
	}

	public ViewDataCancelableResult handle(ViewDataJobPingCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCancelablePing(request);
	}

	public ViewDataCountCancelableResult handle(ViewDataCountJobPingCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCountCancelablePing(request);
	}

	public ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnJobPingCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataStatisticsOnColumnPing(request);
	}

	public DoneResult handle(ViewDataJobDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.deleteViewDataJob(request);
	}

	public ViewDataResult handle(ViewDataSumColumnsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataSum(request);
	}

	public ViewDataCancelableResult handle(ViewDataSumColumnsCancelableCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataSumCancelable(request);
	}

	public ViewDataStatisticsOnColumnResult handle(ViewDataStatisticsOnColumnCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataStatisticsOnColumn(request);
	}

	public ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnCancelableCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataStatisticsOnColumnCancelable(request);
	}

	public ViewDataCountResult handle(ViewDataCountCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCount(request);
	}

	public ViewDataCountCancelableResult handle(ViewDataCountCancelableCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCountCancelable(request);
	}

	protected void canHandleCommand(boolean allowUAdmin, String sessionId) throws ApplicationException {
	}
}
