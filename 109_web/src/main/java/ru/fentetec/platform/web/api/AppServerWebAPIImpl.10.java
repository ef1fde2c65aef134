package ru.fentetec.platform.web.api;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.api.protocol.IRequestCheckService;
import ru.fentetec.platform.web.api.protocol.NotImplementedRequestException;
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
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.NCLOBDownloadStreamCommand;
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
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;
import ru.fentetec.platform.web.view.ViewData;
import ru.fentetec.platform.web.view.ViewModel;

public class AppServerWebAPIImpl extends AbstractWebApi {

    private final IViewModel viewModel = new ViewModel();
    private final IViewData viewData = new ViewData();

    private static final IRequestCheckService REQUEST_SERVICE = (IRequestCheckService) ServiceUtils.lookup(IRequestCheckService.class);


    @Override
    public StreamDataResult handle(CLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());


        StreamDataResult result = new StreamDataResult();
        String url = StreamDataExchangeServlet.createSdeClobGetUrl(getLOBDownloadStreamParameters(request));

        result.setURL(url);
        return result;
    }

    private static HashMap<String, String> getLOBDownloadStreamParameters(BLOBDownloadStreamCommand request) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("classId", request.getClassID());
        parameters.put("requisiteName", request.getQualificator());
        parameters.put("objectId", request.getObjectID());
        parameters.put("proxy", Boolean.FALSE.toString());
        parameters.put("errorResponseType", request.getErrorResponseType());
        return parameters;
    }

    @Override
    public StreamDataResult handle(BLOBUploadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        checkRequest(request);

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("classId", request.getClassID());
        parameters.put("requisiteName", request.getQualificator());
        parameters.put("objectId", request.getObjectID());
        parameters.put("uploadFieldname", request.getUploadFieldName());
        parameters.put("proxy", Boolean.FALSE.toString());
        String errorResponseType = StreamDataExchangeServlet.ErrorResponseType.JSON.toString();
        parameters.put("errorResponseType", errorResponseType);

        StreamDataResult result = new StreamDataResult();
        String url = StreamDataExchangeServlet.createSdeGetUrl(parameters);
        result.setURL(url);

        return result;
    }

    @Override
    public ContextInformationDataGetResult handle(ContextInformationDataGetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);

        MetamodelDataAccess dao = MetamodelDataAccess.getInstance();
        MetaMethod metaMethod = dao.getMethodById(request.getMethodId());
        if (metaMethod == null) {
            throw new ApplicationException("Элемент не существует");
        }

        final ContextInformationDataGetResult result = new ContextInformationDataGetResult();

        IBusinessAPI.DataSerializer serializer = new IBusinessAPI.DataSerializer() {
            @Override
            public void serializeData(ResultSet resultSet) throws SQLException {
                result.add(new ContextInformationData(resultSet));
            }

            @Override
            public void serializeData(
            		String controlId 
            		,String headline 
            		,String description 
            		, String link 
            		, String settings
            		, String context) {
                ContextInformationData data = new ContextInformationData(
                		controlId
                		,headline 
                		,description 
                		,link 
                		,settings
                		,context
                		);
                result.add(data);
            }
        };
        BusinessAPI.get().context_information_load_data(metaMethod, request.getTypes(), serializer);
        return result;
    }

    @Override
    public CheckResult handle(ContextInformationFeedbackSetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);

        String result = BusinessAPI.get().context_information_save_feedback(
                request.getClassId(), request.getShortName(), request.getControlId(), request.getFeedback(), request.getFeedbackOther(), request.getRating(), request.getContext());

        return new CheckResult(result);
    }

    @Override
    public DoneResult handle(ContextInformationRemindLaterCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);

        BusinessAPI.get().context_information_remind_later(request.getClassId(), request.getShortName(), request.getControlId(), request.getContext());

        return new DoneResult();
    }

    @Override
    public ContextInformationStandardCommentsGetResult handle(ContextInformationStandardCommentsGetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);

        String standardComment = BusinessAPI.get().context_information_get_standard_comments();
        return new ContextInformationStandardCommentsGetResult(standardComment);
    }

    /**
     * Возвращает признак возможности получения контекстной информации.
     */
    @Override
    public CheckResult handle(ContextInformationAvailableCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        try {
            checkRequest(request);
        } catch (NotImplementedRequestException e) {
            return new CheckResult("Контекстное информирование недоступно.");
        }

        return new CheckResult(BusinessAPI.get().context_information_is_available());
    }



    /**
     * Отправка запроса встроенного взаимодействия.
     */
    @Override
    public DoneResult handle(EmbeddedInteractionPostCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        BusinessAPI.get().embedded_interaction_post(request.GetRequest());

        return new DoneResult();
    }

    /**
     * Получение ответа встроенного взаимодействия.
     */
    @Override
    public CheckResult handle(EmbeddedInteractionGetCommand request) throws ApplicationException, SQLException {
        checkSession(request); 
        canHandleCommand(false, request.getSessionId());

        String result = BusinessAPI.get().embedded_interaction_get(request.GetRequest());

        return new CheckResult(result);
    }

    /**
     * Возвращает признак необходимости встроенного взаимодействия.
     */
    @Override
    public CheckResult handle(EmbeddedInteractionRequiredCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        boolean isDebug = WebAPISettings.isCoreEISDebugMode();

        return new CheckResult(BusinessAPI.get().embedded_interaction_is_required(isDebug));
    }

    /**
     * Возвращает признак доступности встроенного взаимодействия.
     */
    @Override
    public CheckResult handle(EmbeddedInteractionAvailableCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        boolean isDebug = WebAPISettings.isCoreEISDebugMode();

        return new CheckResult(BusinessAPI.get().embedded_interaction_is_available(isDebug));
    }

    /**
     * Возвращает ссылку для загрузки ресурса встроенного взаимодействия.
     */
    @Override
    public StreamDataResult handle(EmbeddedInteractionGetResourceCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        StreamDataResult result = new StreamDataResult();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("proxy", Boolean.FALSE.toString());
        String url = StreamDataExchangeServlet.createSdeEISClobGetUrl(parameters);
        result.setURL(url);

        return result;
    }

    /**
     * Provides a URL for reading the specified NCLOB value as a stream.
     */
    @Override
    public StreamDataResult handle(NCLOBDownloadStreamCommand command) throws ApplicationException, SQLException {
        checkSession(command, true);
        canHandleCommand(false, command.getSessionId());
        StreamDataResult result = new StreamDataResult();
        result.setURL(StreamDataExchangeServlet.createSdeNClobGetUrl(getLOBDownloadStreamParameters(command)));
        return result;
    }

    @Override
    public ClassViewsResult handle(ClassViewsCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getClassViews(request);
    }

    @Override
    public ViewClassResult handle(ViewClassCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewOwnerClass(request);
    }


    @Override
    public ViewAvailableMethodsResult handle(ViewAvailableMethodsCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewAvailableMethods(request);
    }


    @Override
    public ViewColumnsResult handle(ViewColumnsCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewColumns(request);
    }


    @Override
    public ClassViewsWithReferencesResult handle(ClassViewsWithReferencesCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getClassViewsWithReferences(request);
    }

    @Override
    public ViewShortInfoResult handle(ViewShortInfoGetCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewShortInfo(request);
    }

    @Override
	public ViewCommentResult handle(ViewCommentCommand request) throws ApplicationException {
    	checkSession(request);
    	canHandleCommand(false, request.getSessionId());
    	return viewModel.getViewComment(request);
    }


    @Override
    public ViewPrintPatternsResult handle(ViewPrintPatternsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewPrintPatterns(request);
    }


    @Override
    public ViewPrintPatternColumnsResult handle(ViewPrintPatternColumnsCommand request) throws ApplicationException, SQLException {

        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewPrintPatternColumns(request);
    }


    @Override
    public View handle(ViewCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.getViewInfo(request);
    }

    @Override
    public DoneResult handle(ViewPrintPatternAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.addViewPrintPattern(request);
    }

    @Override
    public DoneResult handle(ViewPrintPatternDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.deleteViewPrintPattern(request);
    }

    @Override
	public DoneResult handle(ViewPrintPatternUpdateCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewModel.updateViewPrintPattern(request);
	}

    @Override
    public ViewDataResult handle(ViewDataCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(true, request.getSessionId());
        return viewData.getViewData(request);
    }

    @Override
    public ViewDataCancelableResult handle(ViewDataCancelableCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(true, request.getSessionId());
        return viewData.getViewDataCancelable(request);
    }

    @Override
    public DoneResult handle(ViewPrintingLogCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.printViewLog(request);
    }

    @Override
    public ViewDataCancelableResult handle(ViewDataJobPingCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION); //инициализация сессии не требуется
        canHandleCommand(true, request.getSessionId());
        return viewData.getViewDataCancelablePing(request);
    }

    @Override
    public ViewDataCountCancelableResult handle(ViewDataCountJobPingCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION); //инициализация сессии не требуется
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataCountCancelablePing(request);
    }

    @Override
    public ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnJobPingCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION); //инициализация сессии не требуется
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataStatisticsOnColumnPing(request);
    }

    @Override
    public DoneResult handle(ViewDataJobDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION); //инициализация сессии не требуется
        canHandleCommand(true, request.getSessionId());
        return viewData.deleteViewDataJob(request);
    }

    @Override
    public ViewDataResult handle(ViewDataSumColumnsCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataSum(request);
    }

    @Override
    public ViewDataCancelableResult handle(ViewDataSumColumnsCancelableCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataSumCancelable(request);
    }

    @Override
    public ViewDataStatisticsOnColumnResult handle(ViewDataStatisticsOnColumnCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataStatisticsOnColumn(request);
    }

    @Override
    public ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnCancelableCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataStatisticsOnColumnCancelable(request);
    }

    @Override
    public ViewDataCountResult handle(ViewDataCountCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataCount(request);
    }

    @Override
    public ViewDataCountCancelableResult handle(ViewDataCountCancelableCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return viewData.getViewDataCountCancelable(request);
    }

    // Проверка пользователя выполняется без инициализации сессии, затем прежний уровень восстанавливается
    @Override
    protected void canHandleCommand(boolean allowUAdmin, String sessionId) throws ApplicationException {
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        try {
            if (StringUtils.isEmpty(sessionId) || SecurityDataAccess.INSTANCE.checkUserAllowed(SessionContext.get().getAuthenticatedUser(), allowUAdmin)) {
                return;
            }
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
        throw new ApplicationException("Невалидный запрос");
    }

    private void checkRequest(CommandBase request) throws NotImplementedRequestException {
        REQUEST_SERVICE.checkRequest(request);
    }


}
