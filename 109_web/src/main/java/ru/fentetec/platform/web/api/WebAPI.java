/*
 * Defines the server-side contract for the web API as a single interface that has one handle
 * overload per request command class. Java picks the overload at compile time from the static type
 * of the argument, so a dispatcher holding a command as its concrete class reaches the matching
 * handler. Each handler declares ApplicationException, and many also declare SQLException or
 * session and password exceptions. Almost all handlers are abstract and left to implementing
 * classes. Default bodies exist for the authentication-URL and session-key handlers, which read
 * server settings and the current SessionContext. A default helper resyncs a user's groups and
 * refreshes the administrator setting in the context when membership in the admin group changed.
 */
package ru.fentetec.platform.web.api;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationAvailableCheckCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationDataGetResult;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationFeedbackSetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationRemindLaterCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetCommand;
import ru.fentetec.platform.web.api.protocol.ci.ContextInformationStandardCommentsGetResult;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassNeedCollectionIDCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesResult;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.classes.TypesCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypesResult;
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
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionAvailableCheckCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionGetResourceCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionPostCommand;
import ru.fentetec.platform.web.api.protocol.eis.EmbeddedInteractionRequiredCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoriesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoryCreateCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingInstallationIDCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingInstallationIDResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingIsGULCheckCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingIsGULCheckResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataIDsCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataIDsResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseDataResult;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingLicenseInfoCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingSystemIDCommand;
import ru.fentetec.platform.web.api.protocol.licensing.LicensingSystemIDResult;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserUpdateCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsResult;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsResult;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoResult;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationKeyCommand;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationKeyResult;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationURLCommand;
import ru.fentetec.platform.web.api.protocol.misc.AuthenticationURLResult;
import ru.fentetec.platform.web.api.protocol.misc.AutoLogonAuthenticationURLCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.ConnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.ConnectResult;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameResult;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.DisconnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpCommentResult;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataCommand;
import ru.fentetec.platform.web.api.protocol.misc.HelpObjectDataResult;
import ru.fentetec.platform.web.api.protocol.misc.NCLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.misc.OLEDeleteCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLELoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLELoadResult;
import ru.fentetec.platform.web.api.protocol.misc.OLESaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLESaveResult;
import ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeResult;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosMacrosResult;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversCommand;
import ru.fentetec.platform.web.api.protocol.misc.PrintMacrosPrintersDriversResult;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckResult;
import ru.fentetec.platform.web.api.protocol.misc.SessionInitCommand;
import ru.fentetec.platform.web.api.protocol.misc.SessionTimeoutSetCommand;
import ru.fentetec.platform.web.api.protocol.misc.WebAuthenticationURLCommand;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ClassDefaultRequisiteGetResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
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
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectValuesHistoryResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.api.protocol.system.NetworkInformationSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextResult;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemDateCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemHelpSystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMACAddressCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemMenuResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionLimitCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionResult;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsResult;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemAddResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemDeleteCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuItemUpdateCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterAddCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsResult;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesCommand;
import ru.fentetec.platform.web.api.protocol.view.ClassViewsWithReferencesResult;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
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

/**
 * Objectpro Web API requests handler interface
 * See method doc for details.
 */
public interface WebAPI {
    /**
     * Fields declared in an interface are implicitly public, static and final, so every
     * implementation shares this one logger. The default handlers below use it to record failures
     * before they are rethrown. Implementations can log through it without declaring their own
     * logger.
     */
    ILogger LOG = Logger.getLogger(WebAPI.class);

// core.1

    /**
     * @param request AuthenticationURLCommand
     * @return AuthenticationURLResult
     */
    default AuthenticationURLResult handle(AuthenticationURLCommand request) throws ApplicationException {
        // Builds the basic-authentication URL by appending "/" and "authbasic" to the configured
        // web application name. For example, a name of "web" gives "web/authbasic". The request is
        // used only to select this overload, and its contents are not read. Unlike the next two
        // handlers, this one has no try block, so a runtime exception raised while building the
        // string propagates as it is and is not wrapped in ApplicationException.
        return new AuthenticationURLResult(WebAPISettings.WEB_APP_NAME.concat("/").concat("authbasic"));
    }

    /**
     * @param request AutoLogonAuthenticationURLCommand
     * @return AuthenticationURLResult
     */
    default AuthenticationURLResult handle(AutoLogonAuthenticationURLCommand request) throws ApplicationException {
        // The try covers the settings lookup as well as the URL construction. Any failure in
        // either step ends up as an ApplicationException, and no URL is returned in that case.
        try {
            // The returned list is not kept. The call matters only because it can throw. Control
            // reaches the return on the next line only if GlobalSettings.get() and this getter
            // both complete normally. Otherwise the catch below converts the failure.
            GlobalSettings.get().getAutoLogonJAASConfigNameList();
            // Produces the auto-logon URL in the same shape as the basic one, with "authntlm" as
            // the last segment. For example, a web application name of "web" gives "web/authntlm".
            return new AuthenticationURLResult(WebAPISettings.WEB_APP_NAME.concat("/").concat("authntlm"));
        } catch (Exception e) {
            // Rethrows the failure as an ApplicationException, which is the exception type callers
            // of this overload must handle. The original message is kept and the original
            // exception is attached as the cause. Nothing is logged here, in contrast with the
            // session-key handler further down.
            throw new ApplicationException(e.getMessage(), e);
        }
    }

    /**
     * @param request WebAuthenticationURLCommand
     * @return AuthenticationURLResult
     */
    default AuthenticationURLResult handle(WebAuthenticationURLCommand request) throws ApplicationException {
        // This try wraps only the string construction below. Its effect is that any runtime
        // exception raised while building the URL reaches callers as an ApplicationException
        // rather than as an unchecked exception.
        try {
            // The last segment contains its own slash, so the result has two path levels after the
            // application name. For example, a name of "web" gives "web/auth/chain".
            return new AuthenticationURLResult(WebAPISettings.WEB_APP_NAME.concat("/").concat("auth/chain"));
        } catch (Exception e) {
            // Same conversion as in the auto-logon handler: the message and cause are kept, and
            // nothing is logged.
            throw new ApplicationException(e.getMessage(), e);
        }
    }

    /**
     * @param request AuthenticationKeyCommand
     * @return AuthenticationKeyResult
     */
    default AuthenticationKeyResult handle(AuthenticationKeyCommand request) throws ApplicationException {
        // Everything that can fail in this handler sits inside this try: fetching the context, the
        // authentication check and building the key. Each of those failures leaves through the
        // single catch below.
        try {
            // The key is derived only from the session context returned by SessionContext.get().
            // The request object carries nothing that this default body uses.
            SessionContext context = SessionContext.get();
            // Refuses to issue a key unless the context reports an authenticated user. The plain
            // Exception thrown here is caught immediately by the catch below, so callers receive
            // it as an ApplicationException. The message names the HTTP session id, so the log
            // line identifies which session asked for a key without being authenticated.
            if (!context.isAuthenticated()) throw new Exception("Authenticated user not found for session: " + context.getHttpSessionId());
            // Returns the HTTP session id in cookie form, with "JSESSIONID", the standard servlet
            // session cookie name, as the prefix. For example, a session id of "ABC123" yields
            // "JSESSIONID=ABC123". A client can send this value as a cookie to act within the same
            // authenticated HTTP session.
            return new AuthenticationKeyResult("JSESSIONID=" + context.getHttpSessionId());
        } catch (Exception e) {
            // Logs the failure with its stack trace before rethrowing. Among the default handlers,
            // only this one writes to the shared logger, so an unauthenticated key request leaves
            // a server-side trace.
            LOG.error(e.getMessage(), e);
            // Wraps the failure so that the only checked exception leaving this overload is
            // ApplicationException. The original exception is kept as the cause, so a caller can
            // still see whether the authentication check failed or the context lookup did.
            throw new ApplicationException(e.getMessage(), e);
        }
    }

    /**
     * @param request ProtocolInfoCommand
     * @return ProtocolInfoResult
     */
    ProtocolInfoResult handle(ProtocolInfoCommand request) throws ApplicationException;

    /**
     * @param request ConnectCommand
     * @return ConnectResult
     */
    ConnectResult handle(ConnectCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException;

    /**
     * @param request DisconnectCommand
     * @return DoneResult
     */
    DoneResult handle(DisconnectCommand request) throws ApplicationException;

    /**
     * @param request SessionTimeoutSetCommand
     * @return DoneResult
     */
    @Deprecated
    DoneResult handle(SessionTimeoutSetCommand request) throws ApplicationException;

    /**
     * @param request UserInfoCommand
     * @return UserInfoResult
     */
    UserInfoResult handle(UserInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuCommand
     * @return UserMenuResult
     */
    UserMenuResult handle(UserMenuCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemSettingsCommand
     * @return SystemSettingsResult
     */
    SystemSettingsResult handle(SystemSettingsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemSettingCommand
     * @return SystemSetting
     */
    SystemSetting handle(SystemSettingCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemContextInfoCommand
     * @return SystemContextInfoResult
     */
    SystemContextInfoResult handle(SystemContextInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemContextCommand
     * @return SystemContextResult
     */
    SystemContextResult handle(SystemContextCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemCoreInfoCommand
     * @return SystemCoreInfoResult
     */
    SystemCoreInfoResult handle(SystemCoreInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemLimitCommand
     * @return SystemLimitResult
     */
    SystemLimitResult handle(SystemLimitCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemInfoCommand
     * @return SystemInfoResult
     */
    SystemInfoResult handle(SystemInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemApplicationNameCommand
     * @return SystemApplicationNameResult
     */
    SystemApplicationNameResult handle(SystemApplicationNameCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemUserPrivilegedCommand
     * @return SystemUserPrivilegedResult
     */
    SystemUserPrivilegedResult handle(SystemUserPrivilegedCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemServerVersionCommand
     * @return SystemServerVersionResult
     */
    SystemServerVersionResult handle(SystemServerVersionCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemLogWriteCommand
     * @return SystemLogWriteResult
     */
    SystemLogWriteResult handle(SystemLogWriteCommand request) throws ApplicationException, SQLException;

////////////////////////////////////////////////////////////////////////
// core.2

    /**
     * @param request SystemNetAddressSetCommand
     * @return SystemNetAddressSetResult
     */
    SystemNetAddressSetResult handle(SystemNetAddressSetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemMACAddressCheckCommand
     * @return CheckResult
     */
    CheckResult handle(SystemMACAddressCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemMenuCommand
     * @return SystemMenuResult
     */
    SystemMenuResult handle(SystemMenuCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassCommand
     * @return BaseClass
     */
    BaseClass handle(ClassCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassesCommand
     * @return ClassesResult
     */
    ClassesResult handle(ClassesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request GuidesGroupsCommand
     * @return GuidesGroupsResult
     */
    GuidesGroupsResult handle(GuidesGroupsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request GuidesCommand
     * @return GuidesResult
     */
    GuidesResult handle(GuidesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request TypesCommand
     * @return TypesResult
     */
    TypesResult handle(TypesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassChildrenCommand
     * @return ClassChildrenResult
     */
    ClassChildrenResult handle(ClassChildrenCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassViewsCommand
     * @return ClassViewsResult
     */
    ClassViewsResult handle(ClassViewsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsCommand
     * @return ClassMethodsResult
     */
    ClassMethodsResult handle(ClassMethodsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupsUserCommand
     * @return ClassMethodsGroupsUserResult
     */
    ClassMethodsGroupsUserResult handle(ClassMethodsGroupsUserCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupsSystemCommand
     * @return ClassMethodsGroupsSystemResult
     */
    ClassMethodsGroupsSystemResult handle(ClassMethodsGroupsSystemCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupSystemMembersCommand
     * @return ClassMethodsGroupSystemMembersResult
     */
    ClassMethodsGroupSystemMembersResult handle(ClassMethodsGroupSystemMembersCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewAvailableMethodsCommand
     * @return ViewAvailableMethodsResult
     */
    ViewAvailableMethodsResult handle(ViewAvailableMethodsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewColumnsCommand
     * @return ViewColumnsResult
     */
    ViewColumnsResult handle(ViewColumnsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataCommand
     * @return ViewDataResult
     */
    ViewDataResult handle(ViewDataCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataCancelableCommand
     * @return ViewDataCancelableResult
     */
    ViewDataCancelableResult handle(ViewDataCancelableCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodCommand
     * @return Method
     */
    Method handle(MethodCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassNeedCollectionIDCheckCommand
     * @return CheckResult
     */
    CheckResult handle(ClassNeedCollectionIDCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodCommentCommand
     * @return MethodCommentResult
     */
    MethodCommentResult handle(MethodCommentCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodControlsCommand
     * @return MethodControlsResult
     */
    MethodControlsResult handle(MethodControlsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodParametersCommand
     * @return MethodParametersResult
     */
    MethodParametersResult handle(MethodParametersCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodVariablesCommand
     * @return MethodVariablesResult
     */
    MethodVariablesResult handle(MethodVariablesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodClientScriptCommand
     * @return MethodClientScriptResult
     */
    MethodClientScriptResult handle(MethodClientScriptCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodBeginCommand
     * @return MethodFrame
     */
    MethodFrame handle(MethodBeginCommand request) throws ApplicationException;

    /**
     * @param request MethodEndCommand
     * @return MethodFrame
     */
    MethodFrame handle(MethodEndCommand request) throws ApplicationException;

    /**
     * @param request SubMethodBeginCommand
     * @return SubMethodFrame
     */
    SubMethodFrame handle(SubMethodBeginCommand request) throws ApplicationException;

    /**
     * @param request SubMethodEndCommand
     * @return DoneResult
     */
    DoneResult handle(SubMethodEndCommand request) throws ApplicationException;

    /**
     * @param request MethodGridStateChangeCommand
     * @return DoneResult
     */
    DoneResult handle(MethodGridStateChangeCommand request) throws ApplicationException;

    /**
     * @param request MethodQualificatorInfoCommand
     * @return MethodQualificatorInfoResult
     */
    MethodQualificatorInfoResult handle(MethodQualificatorInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodQualificatorContainsReferenceCheckCommand
     * @return MethodQualificatorContainsReferenceCheckResult
     */
    MethodQualificatorContainsReferenceCheckResult handle(MethodQualificatorContainsReferenceCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodAliasesCommand
     * @return MethodAliasesResult
     */
    MethodAliasesResult handle(MethodAliasesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodDefaultDestructorCommand
     * @return DoneResult
     */
    DoneResult handle(MethodDefaultDestructorCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerErrorMessageCheckCommand
     * @return ServerErrorMessageCheckResult
     */
    ServerErrorMessageCheckResult handle(ServerErrorMessageCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodValidateDefaultCommand
     * @return ValidateResult
     */
    ValidateResult handle(MethodValidateDefaultCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodValidateCommand
     * @return ValidateResult
     */
    ValidateResult handle(MethodValidateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodExecuteCommand
     * @return MethodExecuteResult
     */
    MethodExecuteResult handle(MethodExecuteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodPLPCallItemValueCommand
     * @return MethodPLPCallItemValueResult
     */
    MethodPLPCallItemValueResult handle(MethodPLPCallItemValueCommand request) throws ApplicationException;

    /**
     * @param request MethodBindingsCheckCommand
     * @return MethodBindingsCheckResult
     */
    MethodBindingsCheckResult handle(MethodBindingsCheckCommand request) throws ApplicationException;

    /**
     * @param request ObjectsLockCommand
     * @return LockResult
     */
    LockResult handle(ObjectsLockCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectsRelockCommand
     * @return LockDoneResult
     */
    LockDoneResult handle(ObjectsRelockCommand request) throws ApplicationException;

    /**
     * @param request ObjectsUnlockCommand
     * @return LockDoneResult
     */
    LockDoneResult handle(ObjectsUnlockCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectLockInformationCommand
     * @return ObjectLockInformationResult
     */
    ObjectLockInformationResult handle(ObjectLockInformationCommand request) throws ApplicationException;

    /**
     * @param request ClassesHierarchyCheckCommand
     * @return CheckResult
     */
    CheckResult handle(ClassesHierarchyCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request DebugTextCommand
     * @return DebugTextResult
     */
    DebugTextResult handle(DebugTextCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemNewIDCommand
     * @return SystemNewIDResult
     */
    SystemNewIDResult handle(SystemNewIDCommand request) throws ApplicationException, SQLException;

    /**
     * @param request TypeValidatorScriptCommand
     * @return TypeValidatorScriptResult
     */
    TypeValidatorScriptResult handle(TypeValidatorScriptCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodPrintTemplateCommand
     * @return MethodPrintTemplateResult
     */
    MethodPrintTemplateResult handle(MethodPrintTemplateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportParametersRelationsCommand
     * @return ReportParametersRelationsResult
     */
    ReportParametersRelationsResult handle(ReportParametersRelationsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportQueueCommand
     * @return ReportQueueResult
     */
    ReportQueueResult handle(ReportQueueCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportDeleteCommand
     * @return ReportDeleteResult
     */
    ReportDeleteResult handle(ReportDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportListCommand
     * @return ReportListResult
     */
    ReportListResult handle(ReportListCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportBodyCommand
     * @return ReportBodyResult
     */
    ReportBodyResult handle(ReportBodyCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportHasOutputCommand
     * @return ReportHasOutputResult
     */
    ReportHasOutputResult handle(ReportHasOutputCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassStatesCommand
     * @return ClassStatesResult
     */
    ClassStatesResult handle(ClassStatesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request CombosDataCommand
     * @return CombosDataResult
     */
    CombosDataResult handle(CombosDataCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassTransitionsCommand
     * @return ClassTransitionsResult
     */
    ClassTransitionsResult handle(ClassTransitionsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectStateChangeCommand
     * @return DoneResult
     */
    DoneResult handle(ObjectStateChangeCommand request) throws ApplicationException;

    /**
     * @param request ClassViewsWithReferencesCommand
     * @return ClassViewsWithReferencesResult
     */
    ClassViewsWithReferencesResult handle(ClassViewsWithReferencesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SavePointSetCommand
     * @return SavePointResult
     */
    SavePointResult handle(SavePointSetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SavePointRollbackCommand
     * @return SavePointRollbackResult
     */
    SavePointRollbackResult handle(SavePointRollbackCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SavePointDeleteCommand
     * @return SavePointDeleteResult
     */
    SavePointDeleteResult handle(SavePointDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ChangesRollbackCommand
     * @return ChangesRollbackResult
     */
    ChangesRollbackResult handle(ChangesRollbackCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassAttributesCommand
     * @return ClassAttributesResult
     */
    ClassAttributesResult handle(ClassAttributesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewClassCommand
     * @return ViewClassResult
     */
    ViewClassResult handle(ViewClassCommand request) throws ApplicationException, SQLException;

    /**
     * @param request PasswordChangeCommand
     * @return PasswordChangeResult
     */
    PasswordChangeResult handle(PasswordChangeCommand request) throws ApplicationException, Exception;

    /**
     * @param request ViewDataSumColumnsCommand
     * @return ViewDataResult
     */
    ViewDataResult handle(ViewDataSumColumnsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataSumColumnsCancelableCommand
     * @return ViewDataCancelableResult
     */
    ViewDataCancelableResult handle(ViewDataSumColumnsCancelableCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerDateCommand
     * @return ServerDateResult
     */
    ServerDateResult handle(ServerDateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectRequisiteValueGetCommand
     * @return ObjectRequisiteValueGetResult
     */
    ObjectRequisiteValueGetResult handle(ObjectRequisiteValueGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectEditValidateCommand
     * @return ObjectEditValidateResult
     */
    ObjectEditValidateResult handle(ObjectEditValidateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectClassCommand
     * @return ObjectClassResult
     */
    ObjectClassResult handle(ObjectClassCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectClassAndArchiveKeyCommand
     * @return ObjectClassAndArchiveKeyResult
     */
    ObjectClassAndArchiveKeyResult handle(ObjectClassAndArchiveKeyCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectBackwardReferencesCommand
     * @return ObjectBackwardReferencesResult
     */
    ObjectBackwardReferencesResult handle(ObjectBackwardReferencesCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectStatesHistoryCommand
     * @return ObjectStatesHistoryResult
     */
    ObjectStatesHistoryResult handle(ObjectStatesHistoryCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectValuesHistoryCommand
     * @return ObjectValuesHistoryResult
     */
    ObjectValuesHistoryResult handle(ObjectValuesHistoryCommand request) throws ApplicationException;

    /**
     * @param request ViewDataStatisticsOnColumnCommand
     * @return ViewDataStatisticsOnColumnResult
     */
    ViewDataStatisticsOnColumnResult handle(ViewDataStatisticsOnColumnCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataStatisticsOnColumnCancelableCommand
     * @return ViewDataStatisticsOnColumnCancelableResult
     */
    ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnCancelableCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataCountCommand
     * @return ViewDataCountResult
     */
    ViewDataCountResult handle(ViewDataCountCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataCountCancelableCommand
     * @return ViewDataCountCancelableResult
     */
    ViewDataCountCancelableResult handle(ViewDataCountCancelableCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassDefaultRequisiteGetCommand
     * @return ClassDefaultRequisiteGetResult
     */
    ClassDefaultRequisiteGetResult handle(ClassDefaultRequisiteGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ObjectDefaultRequisiteValueGetCommand
     * @return ObjectDefaultRequisiteValueGetResult
     */
    ObjectDefaultRequisiteValueGetResult handle(ObjectDefaultRequisiteValueGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request NetworkInformationSetCommand
     * @return DoneResult
     */
    DoneResult handle(NetworkInformationSetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemHelpSystemInfoCommand
     * @return SystemHelpSystemInfoResult
     */
    SystemHelpSystemInfoResult handle(SystemHelpSystemInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewShortInfoGetCommand
     * @return ViewShortInfoResult
     */
    ViewShortInfoResult handle(ViewShortInfoGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemDateCheckCommand
     * @return CheckResult
     */
    CheckResult handle(SystemDateCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewCommentCommand
     * @return ViewCommentResult
     */
    ViewCommentResult handle(ViewCommentCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewPrintPatternsCommand
     * @return ViewPrintPatternsResult
     */
    ViewPrintPatternsResult handle(ViewPrintPatternsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewPrintPatternColumnsCommand
     * @return ViewPrintPatternColumnsResult
     */
    ViewPrintPatternColumnsResult handle(ViewPrintPatternColumnsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request PrintMacrosInfoCommand
     * @return PrintMacrosInfoResult
     */
    PrintMacrosInfoResult handle(PrintMacrosInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request PrintMacrosMacrosCommand
     * @return PrintMacrosMacrosResult
     */
    PrintMacrosMacrosResult handle(PrintMacrosMacrosCommand request) throws ApplicationException, SQLException;

    /**
     * @param request PrintMacrosPrintersDriversCommand
     * @return PrintMacrosPrintersDriversResult
     */
    PrintMacrosPrintersDriversResult handle(PrintMacrosPrintersDriversCommand request) throws ApplicationException, SQLException;

    /**
     * @param request HelpObjectDataCommand
     * @return HelpObjectDataResult
     */
    HelpObjectDataResult handle(HelpObjectDataCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocUserGetCommand
     * @return EdocUserGetResult
     */
    EdocUserGetResult handle(EdocUserGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocAttributesGetCommand
     * @return EdocAttributesGetResult
     */
    EdocAttributesGetResult handle(EdocAttributesGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocErrorLogCommand
     * @return DoneResult
     */
    DoneResult handle(EdocErrorLogCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocSignatureAddCommand
     * @return DoneResult
     */
    DoneResult handle(EdocSignatureAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocCertificatesGetCommand
     * @return EdocCertificatesGetResult
     */
    EdocCertificatesGetResult handle(EdocCertificatesGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocPKISupportCheckCommand
     * @return EdocPKISupportCheckResult
     */
    EdocPKISupportCheckResult handle(EdocPKISupportCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocEnabledCheckCommand
     * @return EdocEnabledCheckResult
     */
    EdocEnabledCheckResult handle(EdocEnabledCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocVersionCheckCommand
     * @return EdocVersionCheckResult
     */
    EdocVersionCheckResult handle(EdocVersionCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EdocAvestSupportCheckCommand
     * @return EdocAvestSupportCheckResult
     */
    EdocAvestSupportCheckResult handle(EdocAvestSupportCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuViewColumnsCommand
     * @return UserMenuViewColumnsResult
     */
    UserMenuViewColumnsResult handle(UserMenuViewColumnsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuViewTextFilterCommand
     * @return UserMenuViewTextFilterResult
     */
    UserMenuViewTextFilterResult handle(UserMenuViewTextFilterCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuViewFilterCommand
     * @return UserMenuViewFilterResult
     */
    UserMenuViewFilterResult handle(UserMenuViewFilterCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuItemAddCommand
     * @return UserMenuItemAddResult
     */
    UserMenuItemAddResult handle(UserMenuItemAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuItemDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(UserMenuItemDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuItemUpdateCommand
     * @return DoneResult
     */
    DoneResult handle(UserMenuItemUpdateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuViewColumnsAddCommand
     * @return DoneResult
     */
    DoneResult handle(UserMenuViewColumnsAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserMenuViewFilterAddCommand
     * @return DoneResult
     */
    DoneResult handle(UserMenuViewFilterAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewCommand
     * @return View
     */
    View handle(ViewCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewPrintPatternAddCommand
     * @return DoneResult
     */
    DoneResult handle(ViewPrintPatternAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewPrintPatternDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(ViewPrintPatternDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewPrintPatternUpdateCommand
     * @return DoneResult
     */
    DoneResult handle(ViewPrintPatternUpdateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerDirectoriesListGetCommand
     * @return ServerDirectoriesListGetResult
     */
    ServerDirectoriesListGetResult handle(ServerDirectoriesListGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerDirectoryCreateCommand
     * @return DoneResult
     */
    DoneResult handle(ServerDirectoryCreateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFilesCheckCommand
     * @return ServerFilesCheckResult
     */
    ServerFilesCheckResult handle(ServerFilesCheckCommand request) throws ApplicationException;

    /**
     * @param request ServerFilesListGetCommand
     * @return ServerFilesListGetResult
     */
    ServerFilesListGetResult handle(ServerFilesListGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(ServerFileDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileUploadCommand
     * @return DoneResult
     */
    DoneResult handle(ServerFileUploadCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileDownloadCommand
     * @return ServerFileDownloadResult
     */
    ServerFileDownloadResult handle(ServerFileDownloadCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupUserAddCommand
     * @return ClassMethodsGroupUserAddResult
     */
    ClassMethodsGroupUserAddResult handle(ClassMethodsGroupUserAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupUserDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(ClassMethodsGroupUserDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupUserUpdateCommand
     * @return DoneResult
     */
    DoneResult handle(ClassMethodsGroupUserUpdateCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupUserMemberAddCommand
     * @return DoneResult
     */
    DoneResult handle(ClassMethodsGroupUserMemberAddCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ClassMethodsGroupUserMemberDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(ClassMethodsGroupUserMemberDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request OLELoadCommand
     * @return OLELoadResult
     */
    OLELoadResult handle(OLELoadCommand request) throws ApplicationException, SQLException;

    /**
     * @param request OLEDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(OLEDeleteCommand request) throws ApplicationException, SQLException;

    /**
     * @param request OLESaveCommand
     * @return OLESaveResult
     */
    OLESaveResult handle(OLESaveCommand request) throws ApplicationException, SQLException;

    /**
     * @param request PipeTextCommand
     * @return PipeTextResult
     */
    PipeTextResult handle(PipeTextCommand request) throws ApplicationException, SQLException;

    /**
     * @param request MethodShortInfoCommand
     * @return MethodShortInfoResult
     */
    MethodShortInfoResult handle(MethodShortInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingSystemIDCommand
     * @return LicensingSystemIDResult
     */
    LicensingSystemIDResult handle(LicensingSystemIDCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingInstallationIDCommand
     * @return LicensingInstallationIDResult
     */
    LicensingInstallationIDResult handle(LicensingInstallationIDCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingLicenseInfoCommand
     * @return DoneResult
     */
    DoneResult handle(LicensingLicenseInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingIsGULCheckCommand
     * @return LicensingIsGULCheckResult
     */
    LicensingIsGULCheckResult handle(LicensingIsGULCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingLicenseDataIDsCommand
     * @return LicensingLicenseDataIDsResult
     */
    LicensingLicenseDataIDsResult handle(LicensingLicenseDataIDsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request LicensingLicenseDataCommand
     * @return LicensingLicenseDataResult
     */
    LicensingLicenseDataResult handle(LicensingLicenseDataCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserProfilePropertyCommand
     * @return UserProfilePropertyResult
     */
    UserProfilePropertyResult handle(UserProfilePropertyCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemLegalNoticeCommand
     * @return SystemLegalNoticeResult
     */
    SystemLegalNoticeResult handle(SystemLegalNoticeCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserLastSuccessfulLoginInfoCommand
     * @return UserLastSuccessfulLoginInfoResult
     */
    UserLastSuccessfulLoginInfoResult handle(UserLastSuccessfulLoginInfoCommand request) throws ApplicationException, SQLException;

    /**
     * @param request HelpCommentCommand
     * @return HelpCommentResult
     */
    HelpCommentResult handle(HelpCommentCommand request) throws ApplicationException, SQLException;

    /**
     * @param request FileOnReportPathGetCommand
     * @return FileOnReportPathGetResult
     */
    FileOnReportPathGetResult handle(FileOnReportPathGetCommand request) throws ApplicationException;

///////////////////////////////////////////////////////////////////////////////////////////////////
// core.3
    /**
     * @param request DSEExchange
     * @return DSEResponse
     */
    DSEResponse handle(DSEExchange request) throws ApplicationException;

    /**
     * @param request ViewDataJobPingCommand
     * @return ViewDataCancelableResult
     */
    ViewDataCancelableResult handle(ViewDataJobPingCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataCountJobPingCommand
     * @return ViewDataCountCancelableResult
     */
    ViewDataCountCancelableResult handle(ViewDataCountJobPingCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataStatisticsOnColumnJobPingCommand
     * @return ViewDataStatisticsOnColumnCancelableResult
     */
    ViewDataStatisticsOnColumnCancelableResult handle(ViewDataStatisticsOnColumnJobPingCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ViewDataJobDeleteCommand
     * @return DoneResult
     */
    DoneResult handle(ViewDataJobDeleteCommand request) throws ApplicationException, SQLException;

///////////////////////////////////////////////////////////////////////////////////////////////////
// ep.1

    /**
     * @param request ServerFileDownloadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(ServerFileDownloadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileUploadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(ServerFileUploadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ReportBodyStreamCommand
     * @return ReportBodyStreamResult
     */
    ReportBodyStreamResult handle(ReportBodyStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request FileOnReportPathGetStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(FileOnReportPathGetStreamCommand request) throws ApplicationException;

    /**
     * @param request BLOBLoadCommand
     * @return BLOBLoadResult
     */
    BLOBLoadResult handle(BLOBLoadCommand request) throws ApplicationException;

    /**
     * @param request CLOBLoadCommand
     * @return CLOBLoadResult
     */
    CLOBLoadResult handle(CLOBLoadCommand request) throws ApplicationException;

    /**
     * @param request BLOBSaveCommand
     * @return DoneResult
     */
    DoneResult handle(BLOBSaveCommand request) throws ApplicationException;

    /**
     * @param request RemoteProcedureCallCommand
     * @return RemoteProcedureCallResult
     */
    RemoteProcedureCallResult handle(RemoteProcedureCallCommand request) throws ApplicationException;

    /**
     * @param request RemoteServiceCallCommand
     * @return RemoteServiceCallResult
     */
    RemoteServiceCallResult handle(RemoteServiceCallCommand request) throws ApplicationException;

    /**
     * @param request SystemOptionEnabledCheckCommand
     * @return SystemOptionEnabledCheckResult
     */
    SystemOptionEnabledCheckResult handle(SystemOptionEnabledCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request SystemOptionLimitCheckCommand
     * @return CheckResult
     */
    CheckResult handle(SystemOptionLimitCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileAttributesGetCommand
     * @return ServerFileAttributesGetResult
     */
    ServerFileAttributesGetResult handle(ServerFileAttributesGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileMoveCommand
     * @return DoneResult
     */
    DoneResult handle(ServerFileMoveCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileCopyCommand
     * @return DoneResult
     */
    DoneResult handle(ServerFileCopyCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileAppendCommand
     * @return DoneResult
     */
    DoneResult handle(ServerFileAppendCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ServerFileExistsCommand
     * @return ServerFileExistsResult
     */
    ServerFileExistsResult handle(ServerFileExistsCommand request) throws ApplicationException, SQLException;

    /**
     * @param request UserLoginHistoryCommand
     * @return UserLoginHistoryResult
     */
    UserLoginHistoryResult handle(UserLoginHistoryCommand request) throws ApplicationException;

    /**
     * @param request ViewPrintingLogCommand
     * @return DoneResult
     */
    DoneResult handle(ViewPrintingLogCommand request) throws ApplicationException, SQLException;

    /**
     * @param request  NovoAllowedCheckCommand
     * @return NovoAllowedCheckResult
     */
    NovoAllowedCheckResult handle(NovoAllowedCheckCommand request) throws ApplicationException, SQLException;

//////////////////////////////////////////////////////////////////////////////////////////////////
// ep.2

    /**
     * @param request SessionInitCommand
     * @return ConnectResult
     */
    ConnectResult handle(SessionInitCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException;

    /**
     * @param request UserBelongsGroupCheckCommand
     * @return CheckResult
     */
    CheckResult handle(UserBelongsGroupCheckCommand request) throws ApplicationException;

    /**
     * @param request FormCommand
     * @return Form
     */
    Form handle(FormCommand request) throws ApplicationException;

    /**
     * @param request FormControlsCommand
     * @return FormControlsResult
     */
    FormControlsResult handle(FormControlsCommand request) throws ApplicationException;

    /**
     * @param request BLOBUploadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(BLOBUploadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request BLOBDownloadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(BLOBDownloadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request CLOBDownloadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(CLOBDownloadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request NCLOBDownloadStreamCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(NCLOBDownloadStreamCommand request) throws ApplicationException, SQLException;

    /**
     * @param request DebugPipeNameCommand
     * @return DebugPipeNameResult
     */
    DebugPipeNameResult handle(DebugPipeNameCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ContextInformationDataGetCommand
     * @return ContextInformationDataGetResult
     */
    ContextInformationDataGetResult handle(ContextInformationDataGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ContextInformationFeedbackSetCommand
     * @return CheckResult
     */
    CheckResult handle(ContextInformationFeedbackSetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ContextInformationRemindLaterCommand
     * @return DoneResult
     */
    DoneResult handle(ContextInformationRemindLaterCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ContextInformationStandardCommentsGetCommand
     * @return ContextInformationStandardCommentsGetResult
     */
    ContextInformationStandardCommentsGetResult handle(ContextInformationStandardCommentsGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request ContextInformationAvailableCheckCommand
     * @return CheckResult
     */
    CheckResult handle(ContextInformationAvailableCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EmbeddedInteractionPostCommand
     * @return DoneResult
     */
    DoneResult handle(EmbeddedInteractionPostCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EmbeddedInteractionGetCommand
     * @return CheckResult
     */
    CheckResult handle(EmbeddedInteractionGetCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EmbeddedInteractionRequiredCheckCommand
     * @return CheckResult
     */
    CheckResult handle(EmbeddedInteractionRequiredCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EmbeddedInteractionAvailableCheckCommand
     * @return CheckResult
     */
    CheckResult handle(EmbeddedInteractionAvailableCheckCommand request) throws ApplicationException, SQLException;

    /**
     * @param request EmbeddedInteractionGetResourceCommand
     * @return StreamDataResult
     */
    StreamDataResult handle(EmbeddedInteractionGetResourceCommand request) throws ApplicationException, SQLException;

////////////////////////////////////////////////////////////////////////////////////////////////////

default boolean isCore1Protocol() {
        // Returns false unless an implementing class overrides it. Nothing in this interface reads
        // the value, so its effect depends entirely on the callers and implementations that do.
        return false;
    }

    /**
     * Allows synchronization with the user groups.
     */
    default void syncUserGroup(SessionContext context, User authenticatedUser) {
        // A new synchronization service is built for each call and bound to the given user, so no
        // synchronization state carries over between calls through this method.
        UserGroupSynchronizationService userGroupSynchronizationService = new UserGroupSynchronizationService(authenticatedUser);
        // run() must come before the two getters on the next line, because those lists are read
        // from this same instance afterwards and describe the groups this run added and removed.
        userGroupSynchronizationService.run();
        // The administrator setting in the context is touched only when this run changed
        // membership in the group named "ADMIN_GRP", either by adding it or by removing it. The
        // check is an exact contains test on each collection. If neither collection holds that
        // name, the context is left as it was. Because both directions lead to the same call
        // below, a grant and a revocation are handled alike.
        if (userGroupSynchronizationService.getGroupsHasAdded().contains("ADMIN_GRP") ||
                userGroupSynchronizationService.getGroupsHasRemoved().contains("ADMIN_GRP")) {
            // Hands setAdministrator the user that the context itself reports as authenticated,
            // not the authenticatedUser argument passed to this method. Whatever setAdministrator
            // derives from that user is recomputed right after the group change, so the session
            // reflects the new membership without a new login.
            context.setAdministrator(context.getAuthenticatedUser());
        }
    }

}
