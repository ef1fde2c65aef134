/*
 * Turns an XML Request into a series of WebAPI calls and gathers one Result per command. JAXB
 * fills the command list from the child elements; execute then takes each command in turn, gives
 * Connect and PasswordChange commands the request's client address when they have none, tells the
 * before-listeners, opens SLA statistics, and calls the handle overload that getHandler finds by
 * reflection and keeps in a static cache shared by every request. Handler failures become
 * NotFoundResult or ErrorResult instead of escaping, and the statistics and after-listeners then
 * see that result.
 */
package ru.fentetec.platform.web.api.protocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.exception.ExceptionUtils;

import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.misc.ConnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand;
import ru.fentetec.platform.web.api.sla.ActionStatisticManager;
import ru.fentetec.platform.web.api.sla.ContainerStatisticsFactory;
import ru.fentetec.platform.web.event.AfterStandaloneRequestExecuteEvent;
import ru.fentetec.platform.web.event.AfterStandaloneRequestExecuteEventListener;
import ru.fentetec.platform.web.event.BeforeStandaloneRequestExecuteEvent;
import ru.fentetec.platform.web.event.BeforeStandaloneRequestExecuteEventListener;
import ru.fentetec.platform.web.event.EventListeners;

/**
 * Одиночный запрос Web API: корневой элемент Request с командами. Каждая команда передаётся
 * перегрузке WebAPI.handle для её класса; результаты идут в ответ Response в порядке команд.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Request")
public class StandaloneRequest extends Request {
    /**
     * Used only by toErrorResult, to log with its stack trace a failure that is not an
     * ApplicationException.
     */
    private static final ILogger LOG = Logger.getLogger(StandaloneRequest.class);

    /** handle overloads of WebAPI by the command class they take */
    private static final Map<Class<?>, Method> HANDLERS = new ConcurrentHashMap<>();

    @XmlElementRefs({
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.AuthenticationKeyCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.AuthenticationURLCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.AutoLogonAuthenticationURLCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassChildrenCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserUpdateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassNeedCollectionIDCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ClassViewsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.CombosDataCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.ConnectCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.ci.ContextInformationAvailableCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.ci.ContextInformationFeedbackSetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.ci.ContextInformationRemindLaterCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.DSEExchange.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.DisconnectCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocAttributesGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocAvestSupportCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocCertificatesGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocEnabledCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocErrorLogCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocPKISupportCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocSignatureAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocUserGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.edoc.EdocVersionCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionAvailableCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetResourceCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionPostCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionRequiredCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.form.FormCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.form.FormControlsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.GuidesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.HelpCommentCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingInstallationIDCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingIsGULCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataIDsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.licensing.LicensingSystemIDCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodControlsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodEndCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodParametersCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodShortInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.MethodVariablesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.NCLOBDownloadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.NetworkInformationSetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.OLEDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.OLELoadCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.OLESaveCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectDefaultRequisiteValueGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.PipeTextCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportListCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.ServerDateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerDirectoryCreateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.SessionInitCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.SessionTimeoutSetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemContextCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemContextInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemDateCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemLimitCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemLogWriteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemMACAddressCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemMenuCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemOptionLimitCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemServerVersionCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemSettingsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.classes.TypesCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuItemDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuItemUpdateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewAvailableMethodsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewClassCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewColumnsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewCommentCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataCountCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataCountJobPingCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataJobDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataJobPingCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnJobPingCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCancelableCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewDataSumColumnsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternAddCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternColumnsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternDeleteCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternUpdateCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintPatternsCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewPrintingLogCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.view.ViewShortInfoGetCommand.class),
        @XmlElementRef(type = ru.fentetec.platform.web.api.protocol.misc.WebAuthenticationURLCommand.class)
    })
    private List<Command> commands = new ArrayList<Command>();

    /** address of the client, handed to the commands that log in with it */
    @XmlTransient
    private String clientInfo;

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes commands changes
     * what execute will run.
     */
    public List<Command> getCommands() {
        return commands;
    }

    /**
     * A null list is stored as given and makes execute fail with NullPointerException when its
     * for-each starts.
     */
    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    /**
     * Must be called before execute to take effect, because the address is copied into
     * ConnectCommand and PasswordChangeCommand only while each command runs.
     */
    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * Runs the commands one after another on the calling thread, in list order, passing each
     * result to setResult of a fresh StandaloneResponse. An empty list gives a response on which
     * setResult was never called.
     */
    @Override
    public StandaloneResponse execute(WebAPI webAPI) {
        // A new response per call, but the command objects are reused: a client address injected
        // on the first run stays on the command, so a second run keeps it even if setClientInfo
        // was changed in between.
        StandaloneResponse response = new StandaloneResponse();
        // A handler failure does not stop the loop, because the private execute turns it into a
        // result; an exception thrown by a listener or by the statistics code is not caught there
        // and ends the whole request.
        for (Command command : commands) {
            response.setResult(execute(webAPI, command));
        }
        return response;
    }

    /**
     * Runs one command and returns its Result without throwing for a handler failure. The order is
     * client address, before-listeners, statistics start, handler call, statistics finish,
     * after-listeners, so listeners and statistics all see the same command and the after-side
     * sees the final result, error results included.
     */
    private Result execute(WebAPI webAPI, Command command) {
        // Fills the client address only where the command has none of its own, so a ClientInfo
        // sent in the XML wins over the request's; when clientInfo is null too the setter just
        // stores null again. It happens before the listeners so they already see the final value.
        if (command instanceof ConnectCommand && ((ConnectCommand) command).getClientInfo() == null) {
            ((ConnectCommand) command).setClientInfo(clientInfo);
        } else if (command instanceof PasswordChangeCommand && ((PasswordChangeCommand) command).getClientInfo() == null) {
            ((PasswordChangeCommand) command).setClientInfo(clientInfo);
        }
        // Each listener receives a new event object, but all of them wrap the same command and
        // webAPI; an exception from a listener escapes this method before the statistics start or
        // the handler runs.
        for (BeforeStandaloneRequestExecuteEventListener listener : EventListeners.getBeforeStandaloneRequestExecuteEventListeners()) {
            listener.onBeforeStandaloneRequestExecute(new BeforeStandaloneRequestExecuteEvent(command, webAPI));
        }
        // The statistics manager is fetched per command; startActionStatistics reports whether it
        // began timing, and finishActionStatistics below is called only when it did, so commands
        // the manager skips get no finish call.
        ActionStatisticManager statistics = ContainerStatisticsFactory.getInstance();
        boolean timed = statistics.startActionStatistics(command, webAPI);
        // Assigned on every path of the try below, so each command ends with exactly one result,
        // which is null if the handler returned null.
        Result result;
        try {
            // The handler is a public WebAPI.handle overload whose parameter type is the command's
            // class or one of its superclasses; its return value is cast to Result, so a handler
            // returning another type fails the cast and lands in the general catch below.
            result = (Result) getHandler(command.getClass()).invoke(webAPI, command);
        } catch (InvocationTargetException e) {
            // a handler's NotFoundException is the protocol's NotFound element
            result = e.getCause() instanceof NotFoundException ? new NotFoundResult()
                    : toErrorResult(e.getCause() != null ? e.getCause() : e);
        } catch (Exception e) {
            // Reached by the NotImplementedRequestException from getHandler, which as an
            // ApplicationException becomes an error whose message goes to the client without
            // logging, and by reflection or cast failures, which are logged and carry their stack
            // trace.
            result = toErrorResult(e);
        }
        // The finish call also receives ErrorResult and NotFoundResult values, so failed commands
        // are timed like successful ones.
        if (timed) {
            statistics.finishActionStatistics(command, webAPI, result);
        }
        // After-listeners run for every command that reached this point without an escaping
        // exception, and receive the result the client will get.
        for (AfterStandaloneRequestExecuteEventListener listener : EventListeners.getAfterStandaloneRequestExecuteEventListeners()) {
            listener.onAfterStandaloneRequestExecute(new AfterStandaloneRequestExecuteEvent(command, webAPI, result));
        }
        return result;
    }

    /**
     * The command as the protocol names it: the element name of its class (Connect, MethodExecute
     * ...), else the class name.
     */
    public static String commandToString(Command command) {
        // Reads the annotation from the runtime class of the command, so the answer depends only
        // on the class; a null command fails with NullPointerException at getClass.
        XmlRootElement root = command.getClass().getAnnotation(XmlRootElement.class);
        return root != null ? root.name() : command.getClass().getSimpleName();
    }

    /**
     * Finds the WebAPI.handle overload for a command class, caching the hit under that class in
     * HANDLERS so the reflective search runs once per class. Two threads missing the cache at once
     * both search and store an equal Method, the later put replacing the earlier one.
     */
    private static Method getHandler(Class<?> commandClass) throws ApplicationException {
        // ConcurrentHashMap lets concurrent requests read and fill the cache without extra
        // locking; the key is never null because it comes from getClass.
        Method handler = HANDLERS.get(commandClass);
        if (handler == null) {
            // the overload of the command's own class, else of its nearest superclass
            for (Class<?> c = commandClass; c != null && handler == null; c = c.getSuperclass()) {
                try {
                    // NoSuchMethodException only means this class has no public overload; the loop
                    // then moves on to the superclass.
                    handler = WebAPI.class.getMethod("handle", c);
                } catch (NoSuchMethodException e) {
                    // try the superclass
                }
            }
            // A miss is not cached, so an unsupported command class is searched again on every
            // request before this exception is thrown.
            if (handler == null) {
                throw new NotImplementedRequestException();
            }
            // Keyed by the command's own class, not the class whose overload matched, so the next
            // lookup for the same class is a single map read.
            HANDLERS.put(commandClass, handler);
        }
        return handler;
    }

    /**
     * Builds the client-facing error for a failure: the message text, a stack trace only for
     * exceptions outside ApplicationException, and independent flags, so one exception can set
     * BadSession, PasswordExpired and SessionsExceed together.
     */
    private static ErrorResult toErrorResult(Throwable e) {
        // Falls back to toString when there is no message; for example new IllegalStateException()
        // has no message, so the text becomes java.lang.IllegalStateException.
        ErrorResult error = new ErrorResult(e.getMessage() != null ? e.getMessage() : e.toString());
        // ApplicationException and its subclasses, such as NotImplementedRequestException and
        // RequestNotAllowedException, are expected answers: they are neither logged nor sent with
        // a stack trace, while any other failure is logged and its stack trace goes to the client
        // in ServerErrorInfo.
        if (!(e instanceof ApplicationException)) {
            LOG.error("Error handling WebAPI command", e);
            // ExceptionUtils.getStackTrace renders the exception with its whole cause chain as
            // text, the same trace that was just logged.
            error.setServerErrorInfo(ExceptionUtils.getStackTrace(e));
        }
        // NoSuchSessionException counts only as the exception itself or a subclass of it, while
        // BadSessionException is found anywhere in the cause chain, subclasses included, through
        // ExceptionUtils.indexOfType.
        if (e instanceof NoSuchSessionException || ExceptionUtils.indexOfType(e, BadSessionException.class) >= 0) {
            error.setBadSession(true);
        }
        // Searches the whole cause chain, so a PasswordExpiredException wrapped by the handler
        // still sets the flag.
        if (ExceptionUtils.indexOfType(e, PasswordExpiredException.class) >= 0) {
            error.setPasswordExpired(true);
        }
        // A SessionLimitExceededException anywhere in the chain sets SessionsExceed without
        // replacing the message or the other flags.
        if (ExceptionUtils.indexOfType(e, SessionLimitExceededException.class) >= 0) {
            error.setSessionsExceed(true);
        }
        // The message text, the optional stack trace and the flags are all the result takes from
        // the exception; the exception object itself is not passed on.
        return error;
    }
}
