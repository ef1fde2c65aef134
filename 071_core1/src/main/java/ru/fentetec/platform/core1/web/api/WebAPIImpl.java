/*
 * Dispatches Core1 web-protocol commands. Each public handle overload takes one command object and
 * most begin with checkSession. The handler then does one of three things: reads metadata through
 * MetamodelDataAccess and MetamodelSecurity, calls a Queries2DB helper on the operation's current
 * connection, or drives the per-session MethodStack of interactive method forms. The method-form
 * handlers share one sequence: set a save point unless a commit is requested, tag the database
 * module, turn the client's control states into InterfaceParameters, and run validate, execute or
 * check on the IMethodProvider. The provider's changed controls then go back to the client as
 * ControlState, and the finalizer rolls back to the save point only when the action did not
 * finish. View and view-data commands are passed to two per-instance helpers, and stream commands
 * return StreamDataExchangeServlet URLs instead of carrying data.
 */
package ru.fentetec.platform.core1.web.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.method.MetaMethodWrapper;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.core1.view.ViewData4Core1;
import ru.fentetec.platform.core1.view.ViewModel4Core1;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.GridCellState;
import ru.fentetec.platform.web.api.protocol.method.GridRowSet;
import ru.fentetec.platform.web.api.protocol.misc.CommandWithExtraLogging;
import ru.fentetec.platform.web.api.protocol.misc.ConnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.ConnectResult;
import ru.fentetec.platform.web.api.protocol.misc.DisconnectCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.SessionInitCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemApplicationNameResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemContextInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemContextResult;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemCoreInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemInfoResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLimitResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLogWriteResult;
import ru.fentetec.platform.web.api.protocol.system.SystemMACAddressCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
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
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;
import java.util.Collections;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ChildClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassChildrenResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassNeedCollectionIDCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassesResult;
import ru.fentetec.platform.web.api.protocol.classes.GuideClass;
import ru.fentetec.platform.web.api.protocol.classes.GuidesCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroup;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsCommand;
import ru.fentetec.platform.web.api.protocol.classes.GuidesGroupsResult;
import ru.fentetec.platform.web.api.protocol.classes.GuidesResult;
import ru.fentetec.platform.web.api.protocol.classes.TypeClass;
import ru.fentetec.platform.web.api.protocol.classes.TypesCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypesResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupSystemMembersResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsSystemResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupsUserResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsResult;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodControlsResult;
import ru.fentetec.platform.web.api.protocol.method.MethodInfo;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodParametersResult;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodVariablesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodsGroup;
import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;
import java.util.HashMap;
import java.util.List;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.ControlGridRow;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.IMethodProvider;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameter;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameterValue;
import ru.fentetec.platform.core1.method.arguments.grid.GridRowData;
import ru.fentetec.platform.web.api.protocol.method.GridCommand;
import ru.fentetec.platform.web.api.protocol.method.GridRowEvent;
import ru.fentetec.platform.web.api.protocol.method.IMethodActionCommand;
import ru.fentetec.platform.web.api.protocol.method.IMethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.method.ActiveMethods;
import java.util.HashSet;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.State;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.method.BindingsError;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodStateActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.api.protocol.view.ComboParameters;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
import ru.fentetec.platform.web.view.ViewQueue;
import java.text.ParseException;
import ru.fentetec.platform.business.runtime.core.edoc.edoc_mgr;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.Transition;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointDeleteResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.SavePointRollbackResult;
import ru.fentetec.platform.web.api.protocol.method.SavePointSetCommand;
import ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeCommand;
import ru.fentetec.platform.web.api.protocol.misc.PasswordChangeResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerDateResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectBackwardReferencesResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassAndArchiveKeyResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectEditValidateResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectStatesHistoryResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.util.DateUtil;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.runtime.type.Raw;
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
import java.io.IOException;
import java.sql.Timestamp;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core1.method.plpcall.InterfacePackagePLPCallParameters;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoryCreateCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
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
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserUpdateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugPipeNameResult;
import ru.fentetec.platform.web.api.protocol.misc.OLEDeleteCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLELoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLELoadResult;
import ru.fentetec.platform.web.api.protocol.misc.OLESaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.OLESaveResult;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextResult;
import ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemLegalNoticeResult;
import ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLastSuccessfulLoginInfoResult;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStream;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginInfo;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.LobUtil;
import java.sql.ResultSet;
import ru.fentetec.platform.business.runtime.core.context_information;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.util.Hex;
import ru.fentetec.platform.core1.core.embedded_interaction;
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
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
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
import ru.fentetec.platform.web.util.WebProxyGuard;

/**
 * Web API implementation: handlers for file, stream, BLOB/CLOB,
 * report, user and access requests.
 */
/**
 * Web API command handlers for forms, remote services, context information,
 * embedded interaction, views and view data.
 */
/**
 * Реализация методов Core1 Web API.
 */
@SuppressWarnings("unused")
public class WebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

    /**
     * Looked up once when the class loads and shared by every instance; only the object
     * value-history handler uses it.
     */
    private static final IObjectService OBJECT_SERVICE = ServiceUtils.lookup(IObjectService.class);

    /**
     * First-pass-free converter used by controlsToParameters: it writes each client control state
     * into the target InterfaceParameters, grid rows as per-cell column values and other controls
     * as single values typed by the control's attribute base class.
     */
    private static class ControlsStatesConverter implements IControlsStatesConverter {

        /**
         * Used to resolve grid cell control ids back to their metamodel controls.
         */
        private final MetaMethodWrapper method;

        /**
         * Target parameters supplied by the caller and filled in place; this object never creates
         * or replaces it.
         */
        private final InterfaceParameters result;

        public ControlsStatesConverter(MetaMethodWrapper method, InterfaceParameters result) {
            this.method = method;
            this.result = result;
        }

        /**
         * Each cell names its own control, so the column index comes from that cell control rather
         * than from the grid; the row index from the event is narrowed to int and all cells of one
         * row share it.
         */
        @Override
        public void onGridRowSet(int gridControlIndex, GridRowSet rowState) {
            for (GridCellState cellState : rowState.getCells()) {
                MetaMethodControl cellControl = method.getControlById(cellState.getControlId());
                result.setGridColumnValue(
                        cellControl.getNullSafeControlIndex(), (int) rowState.getRowIndex(),
                        cellControl.getAttributeClass().getBaseClass(), cellState.getValue());
            }
        }

        /**
         * controlIndex is the null-safe index computed by convertControlsStates, so it matches the
         * index the grid and value setters of InterfaceParameters expect.
         */
        @Override
        public void onNonGridControlUpdate(int controlIndex, MetaMethodControl control, ControlState state) {
            // Upper bound applied only to controls whose control type is OLE, compared
            // case-insensitively.
            int maxOleIdLength = 128;
            String value = state.getValue();
            // Значение поля типа OLE длиннее maxOleIdLength символов сбрасывается в пустую строку
            if ("OLE".equalsIgnoreCase(control.getControl()) && StringUtils.isNotEmpty(value) && value.length() > maxOleIdLength) {
                // Example: an OLE value of 129 characters is replaced by an empty string, a value
                // of exactly 128 characters is passed through unchanged; empty or null values are
                // never touched.
                value = "";
            }
            // The base class of the control's attribute class travels with the raw string so
            // InterfaceParameters can store the value with its type.
            result.set(controlIndex, control.getAttributeClass().getBaseClass(), value);
        }

    }

    /**
     * Сборщик строк, к которым применяется команда построчной вставки.
     */
    private static class GridsRowsInserter implements IControlsStatesConverter {

        /**
         * Grid control index mapped to the row indices that received a set event; TreeMap and
         * TreeSet keep both keys and rows ascending, which insert relies on to find runs, and a
         * row reported twice is stored once.
         */
        private final Map<Integer, Set<Integer>> gridsRows = new TreeMap<Integer, Set<Integer>>();

        public GridsRowsInserter() {
        }

        /**
         * Only records which rows exist; the cell values are written later by
         * ControlsStatesConverter in a second pass over the same states.
         */
        @Override
        public void onGridRowSet(int gridControlIndex, GridRowSet rowState) {
            if (!gridsRows.containsKey(gridControlIndex)) {
                gridsRows.put(gridControlIndex, new TreeSet<Integer>());
            }
            // The row index arrives as a long and is narrowed to int before it is stored.
            gridsRows.get(gridControlIndex).add((int)rowState.getRowIndex());
        }

        /**
         * Non-grid controls need no row insertion, so this collector ignores them.
         */
        @Override
        public void onNonGridControlUpdate(int controlIndex, MetaMethodControl control, ControlState state) {
            // empty
        }

        /**
         * Emits one row-insert command per run of consecutive row indices in each grid. Example:
         * rows {2,3,4,7,8} give an insert at 2 for 3 rows and an insert at 7 for 2 rows. Trace:
         * 2,3,4 extend the run; at 7 the previous end 4 is not 6, so 2..4 is flushed and a new run
         * starts at 7; 8 extends it and the final run is flushed after the loop.
         */
        public void insert(InterfaceParameters result) {
            for (Map.Entry<Integer, Set<Integer>> entry : gridsRows.entrySet()) {
                int gridControlIndex = entry.getKey();
                Integer startRowIndex = null;
                Integer endRowIndex = null;

                for (int rowIndex : entry.getValue()) {
                    if (startRowIndex == null) {
                        startRowIndex = rowIndex;
                    }
                    // A gap is detected when the last seen row is not exactly one below the
                    // current row; the run that ended is flushed before the new run starts.
                    if (endRowIndex != null && endRowIndex != rowIndex - 1) {
                        insertRows(result, gridControlIndex, startRowIndex, endRowIndex);
                        startRowIndex = rowIndex;
                    }
                    endRowIndex = rowIndex;
                }

                // After the loop the last open run has not been flushed yet; the null check skips
                // a grid that recorded no rows.
                if (startRowIndex != null) {
                    insertRows(result, gridControlIndex, startRowIndex, endRowIndex);
                }
            }
        }

        /**
         * Converts an inclusive range to a count, e.g. rows 7..8 become a start of 7 and a count
         * of 2.
         */
        private void insertRows(InterfaceParameters result, int gridControlIndex, int startRowIndex, int endRowIndex) {
            result.setGridCommandRowInsert(gridControlIndex, startRowIndex, endRowIndex - startRowIndex + 1);
        }

    }

    /**
     * Shared finally-step for method actions: rolls back to the save point if one is still held,
     * then resets the database module name. When ignoreFinallyException is true its own errors are
     * only logged, because an exception thrown from a finally block would replace the one already
     * propagating; when false they surface as ApplicationException.
     */
    private static class MethodActionFinalizer {

        public MethodActionFinalizer() {
        }

        /**
         * Callers pass a null savePoint once the action has succeeded, so the rollback happens
         * only on failure paths.
         */
        public void processFinally(Integer savePoint, Connection connection, boolean ignoreFinallyException) throws ApplicationException {
            try {

                if (savePoint != null) {
                    TransactionManager.get().savePointRollback(savePoint);
                }

                // Runs on every path, success or failure, so the module tag set at the start of a
                // validate or execute never outlives the request.
                Queries2DB.SetModule(connection, "Http.Unknown", "Http.Unknown"); // сброс модуля
            } catch (Exception e) {
                if (ignoreFinallyException) {
                    LOG.error(e);
                } else {
                    throw new ApplicationException(e.getMessage(), e);
                }
            } finally {
                // The subclass hook runs even when the rollback or module reset threw.
                processOwnFinally();
            }
        }

        /**
         * Extension point called last by processFinally; empty here.
         */
        protected void processOwnFinally() {
        }

    }

    /**
     * Finalizer for the validate handlers that, after the usual rollback and module reset, logs
     * the session out when the handler caught CloseSessionException.
     */
    private static class MethodValidateFinalizer extends MethodActionFinalizer {

        /**
         * Set by the handler only in its CloseSessionException branch.
         */
        private boolean logout;

        public MethodValidateFinalizer(boolean logout) {
            this.logout = logout;
        }

        @Override
        protected void processOwnFinally() {

            if (logout) {
                // Logout comes after the save-point rollback and module reset, so those still run
                // on the connection of the session being closed.
                SessionContext.get().logout();
            }
        }

    }

    /**
     * Per-instance helper that receives all view metadata commands after the session check.
     */
    private final IViewModel viewModel = new ViewModel4Core1();
    /**
     * Per-instance helper that receives all view-data, count, sum, statistics and job commands
     * after the session check.
     */
    private final IViewData viewData = new ViewData4Core1();

    /**
     * Always true for this implementation.
     */
    public boolean isCore1Protocol() {
        return true;
    }

    /**
     * No session check here, so a client can ask for the protocol version before connecting.
     */
    public ProtocolInfoResult handle(ProtocolInfoCommand request) {
        ProtocolInfoResult response = new ProtocolInfoResult();
        response.setVersion(WebAPISettings.getProtocolVersion());
        return response;
    }

    /**
     * Logs in with explicit credentials or, when both are empty, with the certificate DNs stored
     * in session attributes, then fills the result with the HTTP session id. An already
     * authenticated session is aborted first, so a repeated connect replaces the old session
     * instead of failing. Unless doNotOpenSession is set, it also reads the debug pipe name and
     * loads the user's context items on the current connection.
     */
    public ConnectResult handle(ConnectCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException {
        SessionContext context = SessionContext.get();

        if (context.isAuthenticated()) {
            LOG.error("Session already exists: " + context.getHttpSessionId());
            // Прервем существующую сессию
            context.abort();
        }

        String login = request.getLogin();
        String password = request.getPassword();
        final String clientInfo = request.getClientInfo();

        // Логинимся по умолчанию без сертификата.
        boolean loginByCert = false;

        if ((login == null || login.isEmpty()) && (password == null || password.isEmpty())) {
            // Логин и пароль не переданы: берем DN сертификата из атрибутов сессии.
            login = context.getSessionAttribute(String.class, "SubjectDN");
            password = context.getSessionAttribute(String.class, "IssuerDN");

            // Certificate login is chosen when either DN is present. Example: empty login and
            // password with SubjectDN set gives loginByCert true; with neither attribute present
            // the call goes on with the empty values and loginByCert false.
            if ((login != null && !login.isEmpty()) || (password != null && !password.isEmpty())) {
                // Т.к. login не передан, а сертификат при этом присутствует, то логинимся сертификатом.
                loginByCert = true;
            }
        }

        // The kill-sessions and do-not-open-session flags from the request are forwarded
        // unchanged; a failed login surfaces from here as one of the declared exceptions.
        context.login(login, password, clientInfo, request.isKillSessions(), request.isDoNotOpenSession(), loginByCert);

        setExtraLogging(request, context);

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // Debug pipe lookup and context upload need a database session, so they are skipped when
        // the client asked not to open one.
        if (!request.isDoNotOpenSession()) {
            Connection connect = OperationContext.get().getCurrentConnection();
            result.setDebugPipeName(Queries2DB.getDebugPipeName(connect));
            SessionContext.get().uploadUserContextItems(connect);
        }
        return result;
    }

    /**
     * Дополнительное логирование обработки запросов над сессией.
     * @param request запрос, для которого включается дополнительное логирование
     * @param context контекст сессии
     * @deprecated Текущая логика включения дополнительного логирования устарела.
     */
    @Deprecated
    private static void setExtraLogging(CommandWithExtraLogging request, SessionContext context) {
        if (request.isExtraLogging()) {
            context.setExtraLogging();
        }
    }


    /** Инициализация сессии после аутентификации
     */
    public ConnectResult handle(SessionInitCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException, SQLException {
        SessionContext context = SessionContext.get();
        
        // The authentication step stores its failure instead of throwing; PasswordExpiredException
        // and CoreRuntimeException are rethrown with their own type, anything else is wrapped in
        // RuntimeException.
        Exception e = context.getAuthException();
        if (e != null) {
            if (e instanceof PasswordExpiredException) {
                throw (PasswordExpiredException) e;
            } else if (e instanceof CoreRuntimeException) {
                throw (CoreRuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }

        // Reached when no failure was stored but no user was authenticated either; the error is
        // logged with the HTTP session id before being thrown.
        if (!context.isAuthenticated()) {
            String err = "Authenticated user not found for session: " + context.getHttpSessionId();
            LOG.error(err);
            throw new ApplicationException(err);
        }

        setExtraLogging(request, context);

        syncUserGroup(context, context.getAuthenticatedUser());
        // A do-not-open-session request registers a monitor session; otherwise a regular session
        // is registered and the kill-sessions flag decides the handling of the user's other
        // sessions.
        if (request.isDoNotOpenSession()) {
            context.registerMonitorSession();
        } else {
            context.registerSession(request.isKillSessions());
        }

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // Не общаемся с БД, если клиентом не было запрошено открытие сессии.
        if (!request.isDoNotOpenSession()) {
            Connection connect = OperationContext.get().getCurrentConnection();
            // The debug pipe name is skipped when the client said it does not need a session if
            // avoidable, but user context items are still uploaded.
            if (!request.isDoNotOpenSessionIfPossible()) {
                result.setDebugPipeName(Queries2DB.getDebugPipeName(connect));
            }
            SessionContext.get().uploadUserContextItems(connect);
        }

        // Monitor sessions never get single-connection holding; for others the user profile
        // setting AS.DB_SESSION_MODE equal to SINGLE, in any letter case, turns it on.
        if (!SessionContext.get().isMonitorSession()) {
            final String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
            if ("SINGLE".equalsIgnoreCase(asDbSessionMode)) {
                // включаем удержание единого соединения
                SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, true);
            }
        }

        // Enables alive-active-session timeout handling, which the validate and execute handlers
        // later check before registering their thread in ActiveMethods.
        if (request.getAliveActiveSession()) {
            SessionTimeout.enableAliveActiveSessionTimeoutManagement();
        }
        return result;
    }

    /** Отключение сессии
     */
    public DoneResult handle(DisconnectCommand request) throws ApplicationException {
        DoneResult response = new DoneResult();
        checkSession(request, true);
        // необходимо снять холдирование соединения и закрыть его для завершения сессии
        final SessionContext context = SessionContext.get();
        context.setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, false);
        // Holding was switched off just before, so logout and abort can then release the session's
        // connection.
        context.logout();
        context.abort();

        return response;
    }

    /** Получение информации о пользователе с которым установлена сессия с сервером
     */
    public UserInfoResult handle(UserInfoCommand request) throws ApplicationException, SQLException {
        UserInfoResult response = new UserInfoResult();
        checkSession(request);
        final Connection c = OperationContext.get().getCurrentConnection();
        ArrayList<String> info = Queries2DB.getUserInfo(c);
        if (info.size() == 3) {
            response.setName(info.get(0));
            response.setShortName(info.get(1));
            response.setProperties(info.get(2));
        }
        return response;
    }

    /** Получение настроек системы
     */
    public SystemSettingsResult handle(SystemSettingsCommand request) throws ApplicationException, SQLException 
    {
        // Returns every system setting as name/value pairs, sorted by name.
        checkSession(request);
        
        // Уменьшение уровня инициализации соединения.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
                
        SystemSettingsResult result = new SystemSettingsResult();

        final Collection<Setting> allSettings = SettingsDataAccess.getInstance().getSettings();
        // The comparator uses an empty string in place of a null name on the left operand.
        allSettings.stream().sorted((s1, s2) -> StringUtils.defaultString(s1.getName()).compareTo(s2.getName())).forEach(
            s -> result.addSetting(s.getName(), s.getValue())
        );
        
        return result;
    }


    /** Получение настройки системы
     */
    public SystemSetting handle(SystemSettingCommand request) throws ApplicationException, SQLException 
    {
        // Looks up one setting by its upper-cased name; a RuntimeException from the lookup is
        // logged at info level and the setting is returned with a null value. Example: a request
        // for "nav.x" that is not found yields SystemSetting("NAV.X", null).
        checkSession(request, true);

        // Уменьшение уровня инициализации соединения.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        
        final String name = request.getName().toUpperCase();
        Setting setting = null;
        try {
            setting = SettingsDataAccess.getInstance().getSetting(name);
        } catch (RuntimeException e) {
            LOG.info(e.getMessage() + "\nНастройка будет загружена пустой");
        }

        final String value = (setting == null) ? null : setting.getValue();        
        return new SystemSetting(name, value);
    }

    /** Получение информации о контексте Ядра Системы
     */
    public SystemContextInfoResult handle(SystemContextInfoCommand request) throws ApplicationException, SQLException {
        // Copies system date, name and info only when Queries2DB returns exactly three values; the
        // user's context items are uploaded first because the query reads context data.
        SystemContextInfoResult response = new SystemContextInfoResult();
        checkSession(request);

        // Выбираются данные из контекста, поэтому обращение с БД обязательно.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
        
        final Connection c = OperationContext.get().getCurrentConnection();
        SessionContext.get().uploadUserContextItems(c);

        ArrayList<String> context = Queries2DB.getContextInfo(c);
        if (context.size() == 3) {
            response.setSystemDate(context.get(0));
            response.setSystemName(context.get(1));
            response.setSystemInfo(context.get(2));
        }
        return response;
    }

    /** Получение данных из контекста
     */
    public SystemContextResult handle(SystemContextCommand request) throws ApplicationException, SQLException {
        // Reads one attribute of the given namespace from the database session context, after
        // uploading the user's context items so the value reflects the current user.
        SystemContextResult response = new SystemContextResult();

        checkSession(request);

        // Выбираются данные из контекста, поэтому обращение с БД обязательно.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

        final Connection c = OperationContext.get().getCurrentConnection();
        SessionContext.get().uploadUserContextItems(c);

        response.setValue(Queries2DB.getSystemContext(c, request.getNamespace(), request.getAttributeName()));
        return response;
    }

    /** Получение информации о ядре системы
     */
    public SystemCoreInfoResult handle(SystemCoreInfoCommand request) throws ApplicationException, SQLException {
        // Copies the five core values in a fixed order and adds the application server version and
        // WAR date; with any other value count none of the fields, including the server ones, is
        // set.
        checkSession(request, true);

        SystemCoreInfoResult response = new SystemCoreInfoResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        ArrayList<String> info = Queries2DB.getCoreInfo(c);

        if (info.size() == 5) {
            response.setAuditor(info.get(0));
            response.setOwner(info.get(1));
            response.setVersion(info.get(2));
            response.setBuild(info.get(3));
            response.setRevision(info.get(4));
            response.setAppServerVersion(WebAPISettings.getServerVersion());
            response.setAppServerWARDate(WebAPISettings.getServerWARDate());
        }
        return response;
    }

    /** Получение лимита ядра
     */
    public SystemLimitResult handle(SystemLimitCommand request) throws ApplicationException, SQLException {
        // Passes the limit name through to Queries2DB and returns its value unchanged.
        SystemLimitResult response = new SystemLimitResult();
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.getSystemLimit(c, request.getLimitName()));
        return response;
    }

    /** Получение системной информации
     */
    public SystemInfoResult handle(SystemInfoCommand request) throws ApplicationException, SQLException {
        // Passes the requested parameter name through to Queries2DB and returns the value
        // unchanged.
        checkSession(request, true);

        SystemInfoResult response = new SystemInfoResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.getSystemInfo(c, request.getParameterName()));
        return response;
    }

    /** Получение имени приложения
     */
    public SystemApplicationNameResult handle(SystemApplicationNameCommand request) throws ApplicationException, SQLException {
        // Returns the application name read from the database on the current connection.
        checkSession(request);

        SystemApplicationNameResult response = new SystemApplicationNameResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setName(Queries2DB.getApplicationName(c));
        return response;
    }

    /** Проверка привилегии пользователя системы
     */
    public SystemUserPrivilegedResult handle(SystemUserPrivilegedCommand request)
        throws ApplicationException, SQLException 
    {
        // Reports whether the current database user is privileged, as decided by Queries2DB.
        checkSession(request);

        SystemUserPrivilegedResult response = new SystemUserPrivilegedResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setIsPrivileged(Queries2DB.getUserPrivileged(c));
        return response;
    }

    /** Получение версии сервера
     */
    public SystemServerVersionResult handle(SystemServerVersionCommand request)
        throws ApplicationException, SQLException 
    {
        // Returns the server version string as read from the database, not the application server
        // version that SystemCoreInfoCommand also reports.
        checkSession(request);

        SystemServerVersionResult response = new SystemServerVersionResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setVersion(Queries2DB.getServerVersion(c));
    return response;
    }

    /** Запись в лог сообщение
     */
    public SystemLogWriteResult handle(SystemLogWriteCommand request) throws ApplicationException, SQLException
    {
        // Writes topic, text and code to the database log; the empty result only signals
        // completion.
        checkSession(request, true);
    
        SystemLogWriteResult response = new SystemLogWriteResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.logWrite(c, request.getTopic(), request.getText(), request.getCode());
        return response;
    }

    /** Проверка, включена опция или нет.
     */
    public SystemOptionEnabledCheckResult handle(SystemOptionEnabledCheckCommand request) throws ApplicationException, SQLException 
    {
        // Returns the enabled flag Queries2DB computes for the named option.
        checkSession(request);

        SystemOptionEnabledCheckResult result = new SystemOptionEnabledCheckResult();
        final Connection c = OperationContext.get().getCurrentConnection();
        result.setEnabled(Queries2DB.optionEnabled(c, request.getOptionName()));
        return result;
    }

    /** Проверка лимита опции.
     */ 
    public CheckResult handle(SystemOptionLimitCheckCommand request) throws ApplicationException, SQLException 
    {
        // Encodes the boolean outcome of the option limit check as "1" or "0" in CheckResult.
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        
        final CheckResult result = new CheckResult();
        final boolean checked = Queries2DB.checkSystemOptionLimit(c, request.getOptionName());
        result.setValue(checked ? "1" : "0");
        return result;
    }
    
    /** Установка MAC- и IP-адреса для проверки MAC на сервере.
     */ 
    public SystemNetAddressSetResult handle(SystemNetAddressSetCommand request) throws ApplicationException, SQLException 
    {
        // Records the client's MAC and IP address on the database session for a later MAC check.
        SystemNetAddressSetResult response = new SystemNetAddressSetResult();
        
        checkSession(request);

        final Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.netAddressSet(c, request.getMACAddress(), request.getIPAddress());
        
        return response;
    }

    /** Проверка MAC-адреса для пользователя.
     */ 
    public CheckResult handle(SystemMACAddressCheckCommand request) throws ApplicationException, SQLException 
    {
        // Returns the string value Queries2DB produces for the given MAC address and user,
        // unchanged.
        CheckResult response = new CheckResult();
        
        checkSession(request);
        
        final Connection c = OperationContext.get().getCurrentConnection();
        response.setValue(Queries2DB.MACAddressCheck(c, request.getMACAddress(), request.getUser()));
        
        return response;
    }


	/**
	 * Metadata comes from MetamodelDataAccess, so connection initialization is lowered to none; a
	 * missing class yields NotFoundException.
	 */
	public BaseClass handle(ClassCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new NotFoundException();

		return new BaseClass(metaClass);
	}

	/**
	 * Keeps the order of the requested classes; the first unknown id fails the whole request, so a
	 * partial list is never returned.
	 */
	public ClassesResult handle(ClassesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		ClassesResult result = new ClassesResult();
		for (ClassInfo c: request.getClasses()) {
			MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(c.getClassId());
			if (metaClass == null)
				throw new ApplicationException("Элемент не существует");

			BaseClass baseClass = new BaseClass(metaClass);
			result.getClasses().add(baseClass);
		}
		return result;
	}
	
	/**
	 * Lists a guide group when at least one of its guides is accessible to the user; the break
	 * stops at the first such guide so each group appears once, and null groups are skipped.
	 */
	public GuidesGroupsResult handle(GuidesGroupsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		
		GuidesGroupsResult result = new GuidesGroupsResult();
		Collection<MetaGuideGroup> guideGroups = MetamodelDataAccess.getInstance().getGuideGroups();
		for (MetaGuideGroup guideGroup: guideGroups) {
			if (guideGroup != null) {
				for (MetaClass guide: guideGroup.getGuides()) {
					if (MetamodelSecurity.getInstance().checkClassAccessible(guide)) {
						result.getGroups().add(new GuidesGroup(guideGroup.getId(), guideGroup.getDescription()));
						break;
					}
				}
			}
		}
		// An entry with empty id and description is always appended last, even when no group
		// qualified.
		result.getGroups().add(new GuidesGroup("", ""));

		return result;
	}

	/**
	 * Returns the guides the user may access. With setting HIDE_NOVIEW_TYPES equal to YES (any
	 * case), a guide is kept only when it has an accessible view that is not marked "|OpOnly" or
	 * "|PLPOnly". Example: a guide whose only views carry "|OpOnly" is hidden when the setting is
	 * YES and listed otherwise.
	 */
	public GuidesResult handle(GuidesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		GuidesResult result = new GuidesResult();
		Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
		boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
		for (MetaClass c: SecurityDataAccess.getInstance().getAccessibleGuides()) {
			boolean needAdd = !hnt;
			
			if (hnt) {
				for (MetaView v: c.getAllViews()) {
					// Views whose properties contain either marker are skipped before the access
					// check, so they never make a guide visible.
					if (v.getPropertiesString() != null && (v.getPropertiesString().indexOf("|OpOnly") >= 0 || v.getPropertiesString().indexOf("|PLPOnly") >= 0))
						continue;
					
					if (MetamodelSecurity.getInstance().checkViewAccessible(v, c)) {
						needAdd = true;
						break;
					}
				}
			}
			
			if (needAdd)
				result.getGuides().add(new GuideClass(c));
		}

		return result;
	}
	
	/**
	 * Same selection rule as the guides handler, applied to accessible types, with the result
	 * sorted by TypeClass's natural order when non-empty.
	 */
	public TypesResult handle(TypesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		TypesResult result = new TypesResult();
		Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
		boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
		for (MetaClass c: SecurityDataAccess.getInstance().getAccessibleTypes()) {
			boolean needAdd = !hnt;
			
			if (hnt) {
				for (MetaView v: c.getAllViews()) {
					if (v.getPropertiesString() != null && (v.getPropertiesString().indexOf("|OpOnly") >= 0 || v.getPropertiesString().indexOf("|PLPOnly") >= 0))
						continue;
					
					if (MetamodelSecurity.getInstance().checkViewAccessible(v, c)) {
						needAdd = true;
						break;
					}
				}
			}
			
			if (needAdd)
				result.getTypes().add(new TypeClass(c));
		}

		if (result.getTypes().size() > 0)
			Collections.sort(result.getTypes());
		return result;
	}
	
	/**
	 * Returns every accessible descendant of the class with its distance from the base class,
	 * sorted by ChildClass's natural order; an unknown base class yields NotFoundException.
	 */
	public ClassChildrenResult handle(ClassChildrenCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		MetaClass base = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (base == null)
			throw new NotFoundException();
		
		ClassChildrenResult result = new ClassChildrenResult();
		for (MetaClass child: base.getAllChildren()) {
			if (MetamodelSecurity.getInstance().checkClassAccessible(child)) {
				ChildClass c = new ChildClass( child.getId() );
				c.setName( child.getName() );
				c.setDistance( child.getDistanceToParent( base ) );
				result.getClasses().add( c );
			}
		}

		if (result.getClasses().size() > 0)
			Collections.sort(result.getClasses());
		return result;
	}
	
	/**
	 * Lists the class's methods, inherited ones included. Filtering and the access check use the
	 * source method when one exists, while distance and method group are taken from the listed
	 * method itself. Methods that are not user-driven are skipped, as are report methods of the
	 * excluded report type.
	 */
	public ClassMethodsResult handle(ClassMethodsCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		ClassMethodsResult result = new ClassMethodsResult();
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		for (MetaMethod m: metaClass.getAllMethods()) {
			MetaMethod mm = m.getSourceMethod() == null ? m : m.getSourceMethod();
			if (!mm.isUserDriven() || 
					(mm.getMethodType() == MethodType.REPORT && mm.getReportType().equals("CRYSTAL")))
				continue;

			if (!MetamodelSecurity.getInstance().checkMethodAccessible(mm, metaClass))
				continue;
			
			// Distance from the class to the class that owns the listed method, reported alongside
			// the method.
			int distance = metaClass.getDistanceToParent( m.getOwnerClass() );
			MetaMethodGroup group = 
			   SystemDataAccess.getInstance().getMethodGroup( m, SessionContext.get().getAuthenticatedUser() );
			result.getMethods().add(new Method(m, distance, group ));
		}

		return result;
	}
	
	/**
	 * Returns the authenticated user's method groups for the class, sorted; when
	 * checkClassAccessibleOnly rejects the class the result is empty rather than an error.
	 */
	public ClassMethodsGroupsUserResult handle(ClassMethodsGroupsUserCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		ClassMethodsGroupsUserResult result = new ClassMethodsGroupsUserResult();
		if (MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass)) {
			User user = SessionContext.get().getAuthenticatedUser();
			Collection<MetaMethodGroup> groups =
			   SystemDataAccess.getInstance().getClassMethodGroups(user, metaClass);
			for (MetaMethodGroup group: groups) {
				result.getMethodsGroups().add(new MethodsGroup(group, true));
			}
		}
		
		if (result.getMethodsGroups().size() > 0)
			Collections.sort(result.getMethodsGroups());
		return result;
	}

	/**
	 * Same as the user variant but reads the groups owned by the user named "%SYSTEM%", so every
	 * user sees the same system menu groups.
	 */
	public ClassMethodsGroupsSystemResult handle(ClassMethodsGroupsSystemCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null)
			throw new ApplicationException("Элемент не существует");

		ClassMethodsGroupsSystemResult result = new ClassMethodsGroupsSystemResult();
		if (MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass)) {
			User systemMenuUser = UserDataAccess.getInstance().getUser("%SYSTEM%");
			Collection<MetaMethodGroup> groups =
			   SystemDataAccess.getInstance().getClassMethodGroups(systemMenuUser, metaClass);
			for (MetaMethodGroup group: groups) {
				result.getMethodsGroups().add(new MethodsGroup(group, true));
			}
		}
		
		if (result.getMethodsGroups().size() > 0)
			Collections.sort(result.getMethodsGroups());
		return result;
	}
	
	/**
	 * Lists the members of one method group. An unknown group or a group failing the group-level
	 * access check yields an empty result; members whose method cannot be found are logged and
	 * skipped, and only accessible methods are returned with their position.
	 */
	public ClassMethodsGroupSystemMembersResult handle(ClassMethodsGroupSystemMembersCommand request) throws ApplicationException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
		
		ClassMethodsGroupSystemMembersResult result = new ClassMethodsGroupSystemMembersResult();

		SystemDataAccess sda = SystemDataAccess.getInstance();
		MetamodelDataAccess mda = MetamodelDataAccess.getInstance();

		MetaMethodGroup mg = sda.getMethodGroupById(request.getGroupID());
		
		if (mg != null) {
	        // Проверка доступности всей группы
			if (MetamodelSecurity.getInstance().checkMethodGroupSystemAccessible(mda.getClassById(mg.getOwnerClassId()), mg.getOwnerUser())) {
				for (MetaMethodGroupMember member: sda.getMethodGroupMembers(mg)) {
					MetaMethod m = mda.getMethodById(member.getOwnerMethodId());
					if (m == null) {
						LOG.error("Не удалось получить информацию о операции по идентификатору "+member.getOwnerMethodId());
						continue;
					}
					
					// Members are checked without a class context, unlike the class-scoped checks
					// elsewhere.
					if (MetamodelSecurity.getInstance().checkMethodAccessible(m, null))
						result.getMethodGroupMembers().add(new MethodInfo( m.getId(), m.getOwnerClass().getId(), m.getName(), member.getPosition().intValue() ));
				}
			}
		}

		return result;
	}
	
	/**
	 * Resolves a method of the class either by id or, when no id is given, by short name through
	 * the class hierarchy. A method found by id is rejected when it belongs to a class that is not
	 * the requested class or one of its ancestors, or when its source method, or the method itself
	 * when there is none, is not accessible. Any failure ends in NotFoundException.
	 */
	public Method handle(MethodCommand request) throws ApplicationException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		String methodID = request.getMethodID();

		MetaMethod metaMethod = null;
		
		
		if (((Object) request).getClass() == null)
			throw new ApplicationException("Невалидный запрос");
		
		MetamodelDataAccess model = MetamodelDataAccess.getInstance();
		MetaClass metaClass = model.getClassById(request.getClassID());
		if (metaClass != null) {
			if (methodID != null) {
				metaMethod = model.getMethodById(methodID);
				if (metaMethod != null) {
					if (metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
						metaMethod = null;
					} else {
						if (!MetamodelSecurity.getInstance().checkMethodAccessible(metaMethod.getSourceMethod() == null ? metaMethod : metaMethod.getSourceMethod(), metaClass)) {
							metaMethod = null;
						}
					}
				} 				
			} else {
				metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), true);
			}
		}

		if (metaMethod == null)
			throw new NotFoundException();

		// Distance from the requested class to the method's owner class is reported with the
		// method; no menu group is attached.
		return new Method(metaMethod, metaClass.getDistanceToParent(metaMethod.getOwnerClass()), null);
	}

	/**
	 * Walks from the given class up through its parents and returns the first method with the
	 * short name, so a nearer class shadows its ancestors. With checkAccessible, a found but
	 * inaccessible method is dropped and the search goes on upward. Example: C extends B extends
	 * A; the name exists in B but is inaccessible, so A is tried next. Access is always checked
	 * against the starting class.
	 */
	private static MetaMethod getMethodByShortName(MetamodelDataAccess model, MetaClass metaClass, String methodShortName,
			boolean checkAccessible) {
		MetamodelSecurity security = null;
		if (checkAccessible) {
			security = MetamodelSecurity.getInstance();
		}

		MetaMethod method = null;
		MetaClass currentClass = metaClass;
		while (currentClass != null && method == null) {
			method = model.getMethodByShortName(methodShortName, currentClass.getId());

			if (checkAccessible) {
				if (method != null) {
					MetaMethod sourceMethod = method.getSourceMethod();
					// The source method is checked when present, matching the rule used by the
					// class-methods and method handlers.
					if (!security.checkMethodAccessible(sourceMethod == null ? method : sourceMethod, metaClass)) {
						method = null;
					}
				}
			}

			currentClass = currentClass.getParentClass();
		}

		return method;
	}

	/**
	 * Passes class id and the check-children flag to Queries2DB and returns its value as
	 * CheckResult.
	 */
	public CheckResult handle( ClassNeedCollectionIDCheckCommand request ) throws ApplicationException, SQLException {
		
		CheckResult response = new CheckResult();
		
	    checkSession( request );
        
	    Connection c = OperationContext.get().getCurrentConnection();
	    response.setValue(
	     Queries2DB.getClassNeedCollectionIDCheck( c, request.getClassID(), request.getCheckChilds() )
	    );

		return response;
	}
	
	/**
	 * Returns the form's controls, dropping null entries and any control whose owning method id
	 * differs from the requested method's id.
	 */
	public MethodControlsResult handle(MethodControlsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MethodControlsResult result = new MethodControlsResult();
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getFormID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		for (MetaMethodControl control: metaMethod.getControls()) {
			if (control != null) {
				if (control.getMethod().getId() == metaMethod.getId())
					result.getControls().add(new Control(control));
			}
		}

		return result;
	}

	/**
	 * Maps each metamodel parameter of the method to a protocol MethodParameter, keeping the
	 * metamodel's order.
	 */
	public MethodParametersResult handle(MethodParametersCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		MethodParametersResult response = new MethodParametersResult();
		for (MetaMethodParameter p: metaMethod.getParameters()) {
			response.getParameters().add(new MethodParameter(p));
		}
		return response;
	}

	/**
	 * Method variables are returned with the same MethodParameter type used for parameters.
	 */
	public MethodVariablesResult handle(MethodVariablesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (metaMethod == null)
			throw new ApplicationException("Элемент не существует");

		MethodVariablesResult result = new MethodVariablesResult();
		for (MetaMethodVariable v: metaMethod.getVariables()) {
			result.getVariables().add(new MethodParameter(v));
		}
		return result;
	}


	/**
	 * Returns the client script stored for the method, read on the current connection.
	 */
	public MethodClientScriptResult handle(MethodClientScriptCommand request) throws ApplicationException, SQLException {
		MethodClientScriptResult response = new MethodClientScriptResult();

		checkSession(request);

		Connection c = OperationContext.get().getCurrentConnection();

		response.setValue(Queries2DB.getMethodClientScript(c, request.getMethodID()));

		return response;
	}

	/**
	 * Pushes a new method frame onto the session's MethodStack; the returned frame id identifies
	 * it in the later end command.
	 */
	public MethodFrame handle(MethodBeginCommand request) throws ApplicationException {
		checkSession(request);

		MethodFrame result = new MethodFrame();

		result.setFrameID(MethodStack.get().beginMethodCore1(request.getMethodID()));

		return result;
	}

	/**
	 * Pops the given frame and returns the id of the frame that is current afterwards.
	 */
	public MethodFrame handle(MethodEndCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack stack = MethodStack.get();

		SessionContext context = SessionContext.get();
		// When the last frame of a long transaction that still has a session save point is ending,
		// the long transaction is stopped with false before the frame is removed.
		if (context.hasLongTransaction() && stack.size() == 1 && context.getSavePoint() != null) {
			TransactionManager.stopLongTransaction(false);
		}

		// The session is held when the request asks for it or when the LOCK_SESSION value in the
		// user namespace of the session context is "1".
		boolean holdSession = request.needHoldSession();
		if (!holdSession) {
			LOG.debug("Checking LOCK_SESSION context...");
			try {
				if ("1".equals(Queries2DB.getSystemContext(OperationContext.get().getCurrentConnection(),
						SessionContext.IBS_USER_NAMESPACE, "LOCK_SESSION"))) {
					LOG.debug("LOCK_SESSION = 1, holding the session");
					holdSession = true;
				}
			} catch (SQLException e) {
				// A failed lookup is only logged and leaves holdSession false.
				LOG.error("Checking LOCK_SESSION error", e);
			}
		}

		stack.endMethod(request.getFrameID(), holdSession);

		MethodFrame result = new MethodFrame();

		result.setFrameID(stack.getCurrentFrame());

		return result;
	}

	/**
	 * Starts a sub-method inside the given method; the returned key addresses it in later action
	 * and end commands.
	 */
	public SubMethodFrame handle(SubMethodBeginCommand request) throws ApplicationException {
		checkSession(request);

		SubMethodFrame result = new SubMethodFrame();

		result.setSubMethodKey(MethodStack.get().beginSubMethod(request.getMethodID(), request.getSubMethodID()));

		return result;
	}

	/**
	 * Ends the sub-method identified by method id and key.
	 */
	public DoneResult handle(SubMethodEndCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack.get().endSubMethod(request.getMethodID(), request.getSubMethodKey());

		return new DoneResult();
	}
	
	/**
	 * Turns the provider's output parameters into ControlState entries, merging items that share a
	 * control index. Each grid item contributes one row; a DELETE event becomes a Delete row and a
	 * SET event an Add row with column values, while other events are skipped. For plain controls
	 * the last value seen wins, and grid column controls are skipped on their own. Output order
	 * follows HashMap iteration, not input order.
	 */
	private static List<ControlState> getChangedControlValues(
			MetaMethodWrapper method,
			ArrayList<InterfaceParameter> controls, boolean optimizedGridUpdates) {
		Map<Integer, ControlChange> changes = new HashMap<Integer, ControlChange>();
		
		ControlChange change;
		int controlIndex;
		MetaMethodControl control;
		
		for (InterfaceParameter item : controls) {
			controlIndex = item.getControlIndex();
			
			change = changes.get(controlIndex);

			control = method.getControlByControlIndex(controlIndex);
			
			// Items whose index resolves to no valid control are dropped.
			if (!MetaMethodControl.isValidControl(control)) {
				continue;
			}
			
			InterfaceParameterValue itemValue = item.getValue();
			
			if (control.isGridControl()) {
				
				ControlGridChange grid = null;
				
				// The first row for a grid creates its change object; later rows for the same
				// index are appended to it.
				if (change == null) {
					grid = new ControlGridChange(control);
				} else {
					grid = (ControlGridChange)change;
				}

				ControlGridRow row;

				GridRowData rowData = itemValue.getGridRowValue();

				row = new ControlGridRow();
				
				long rowIndex = rowData.getRowIndex();
				
				row.setIndex(rowIndex);

				GridRowData.GridEvent event = rowData.getGridEvent();
				
				if (event == GridRowData.GridEvent.DELETE) {
					row.setAction(ControlGridRow.ChangeAction.Delete);
				} else if (event == GridRowData.GridEvent.SET) {
					
					row.setAction(ControlGridRow.ChangeAction.Add);

					String value = null;

					GridRowData.GridRowValues values = rowData.getCellValues();
					
					for (MetaMethodControl column : control.getGridControls()) {
						int columnControlIndex = column.getNullSafeControlIndex();
						// A column without a value is omitted when optimized grid updates are on
						// and sent as an empty string otherwise. Example: a SET row with a value
						// for column 1 only and grid columns 1 and 2 yields one column in
						// optimized mode and two, the second empty, otherwise.
						if (! values.hasCellValue(columnControlIndex)) {
							if (optimizedGridUpdates) {
								continue;
							} else {
								value = "";
							}
						} else {
							value = values.getCellValue(columnControlIndex);
						}

						row.addColumn(new ControlValueChange(column, value));
					}

				} else {
					// Grid events other than DELETE and SET leave the grid change unchanged and
					// are not recorded.
					continue;
				}

				grid.addRow(row, rowIndex);
				
				changes.put(controlIndex, grid);
			} else if (! control.isGridColControl()) {
				ControlValueChange value = null;

				if (change == null) {
					value = new ControlValueChange(control);
				} else {
					value = (ControlValueChange)change;
				}

				value.setValue(itemValue.getStringValue());

				changes.put(controlIndex, value);
			}
		}
		
		List<ControlState> result = new ArrayList<ControlState>();

		for (ControlChange c : changes.values()) {
			result.add(new ControlState(c));
		}
		
		return result;
	}

	/**
	 * Convenience form without row refill.
	 */
	private static InterfaceParameters controlsToParameters(MetaMethodWrapper method,
			Collection<ControlState> controls) {
		return controlsToParameters(method, controls, false);
	}

	/**
	 * With refillState, a first pass collects the grid rows the client set and records row-insert
	 * commands in the result. The value pass runs second, so those inserts precede the cell values
	 * written into the same parameters.
	 */
	private static InterfaceParameters controlsToParameters(MetaMethodWrapper method,
			Collection<ControlState> controls, boolean refillState) {
		InterfaceParameters result = new InterfaceParameters();

		if (refillState) {
			GridsRowsInserter inserter = new GridsRowsInserter();

			convertControlsStates(method, controls, inserter);

			inserter.insert(result);
		}

		convertControlsStates(method, controls, new ControlsStatesConverter(method, result));

		return result;
	}

	/**
	 * Drives a converter over client control states. States whose control id does not resolve to a
	 * valid control are skipped. Grid controls forward only GridRowSet events, so other row events
	 * never reach the converter; every other control goes to onNonGridControlUpdate.
	 */
	private static void convertControlsStates(MetaMethodWrapper method,
			Collection<ControlState> states, IControlsStatesConverter converter) {
		int controlIndex;
		MetaMethodControl control;
		for (ControlState state : states) {
			control = method.getControlById(state.getControlId());

			if (! MetaMethodControl.isValidControl(control)) {
				continue;
			}

			controlIndex = control.getNullSafeControlIndex();

			if (control.isGridControl()) {
				for (GridRowEvent event : state.getGridEvents()) {
					if (event instanceof GridRowSet) {
						converter.onGridRowSet(controlIndex, (GridRowSet)event);
					}
				}
			} else {
				converter.onNonGridControlUpdate(controlIndex, control, state);
			}
		}
	}

	/**
	 * Converts client grid commands for one grid control into InterfaceParameters. Insert uses a
	 * row count of at least 1, appending when no row index is given; delete covers the inclusive
	 * range from the row index. Example: delete at index 4 with count 3 removes rows 4 to 6.
	 * Command names are matched ignoring case and unknown names are ignored.
	 */
	private static InterfaceParameters GridCommandsToParameters(MetaMethodWrapper method, String controlId,
			Collection<GridCommand> gridCommands) {
		InterfaceParameters result = new InterfaceParameters();

		int controlIndex = method.getControlById(controlId).getNullSafeControlIndex();

		for (GridCommand c : gridCommands) {
			String command = c.getCommand();

			if ("insert".equalsIgnoreCase(command)) {
				int rowCount = c.getRowCount();
				if (rowCount <= 0) {
					rowCount = 1;
				}

				Long rowIndex = c.getRowIndex();

				if (rowIndex == null) {
					result.setGridCommandRowAppend(controlIndex, rowCount);
				} else {
					result.setGridCommandRowInsert(controlIndex, rowIndex.intValue(), rowCount);
				}

			} else if ("delete".equalsIgnoreCase(command)) {
				int rowStart = c.getRowIndex().intValue();
				int rowEnd = rowStart + c.getRowCount() - 1;
				result.setGridCommandRowDelete(controlIndex, rowStart, rowEnd);
			}
		}

		return result;
	}

	// Bit flags: 1 - not called from another method, 2 - read-only
	private Integer buildLockClear(Boolean isCalledFromAnotherMethod, Boolean isReadOnly) {
		// Both flags must be present; otherwise null is returned and the caller sets no lock-clear
		// value. Example: not called from another method and read-only gives 1+2=3, called from
		// another method and not read-only gives 0.
		Integer lockClear = null;
		if (isCalledFromAnotherMethod != null && isReadOnly != null) {
			lockClear = 0;
			if (isCalledFromAnotherMethod != null) {
				lockClear += isCalledFromAnotherMethod ? 0 : 1;
			}
			if (isReadOnly != null) {
				lockClear += isReadOnly ? 2 : 0;
			}
			return lockClear;
		}
		return null;
	}

	/**
	 * Runs the default validation of the current method form. It optionally enables per-form
	 * connection holding, sets a save point unless a commit is requested, tags the database module
	 * and sends the DEFAULT message with class, object, debug level, lock class and lock-clear
	 * values. It then validates and returns the changed controls. Success clears the save point so
	 * the finalizer neither rolls back nor hides its own errors.
	 */
	public ValidateResult handle(MethodValidateDefaultCommand request) throws ApplicationException, SQLException {
		final MethodStack stack = checkMethodActionRequest(request);

		final String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
		// Profile setting AS.DB_SESSION_MODE equal to FORM (any case) holds the connection for the
		// method form.
		if ("FORM".equalsIgnoreCase(asDbSessionMode)) {
			SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM, true);
		}

		Integer savePoint = getSavePointForValidate(request);

		final ValidateResult result = new ValidateResult();
	
		Connection c = OperationContext.get().getCurrentConnection();

		boolean ignoreFinallyException = true;

		boolean logout = false;

		try {
			// The module tag carries the method id for the duration of the call;
			// MethodActionFinalizer resets it on every path.
			Queries2DB.SetModule(c, "Http.Validate1", "Http.Validate1 " + request.getMethodId());

			final IMethodProvider provider = getMethodProvider(stack, request);

			final InterfaceParameters params = new InterfaceParameters();

			params.setMessage("DEFAULT");

			fillClassAndObject(request, params);

			fillValidationInfo(request, params);

			if (request.getDebugLevel() != null) {
				params.setDebugLevel(request.getDebugLevel());
			}

			if (request.getLockObjectClassID() != null) {
				params.setLockObjectClassId(request.getLockObjectClassID());
			}

			Integer lockClear = buildLockClear(request.isCalledFromAnotherMethod(), request.isReadOnly());

			if (lockClear != null) {
				params.setLockClear(lockClear.toString());
			}

			provider.set(params);

			// When the validation info is "%PLPCALL%" and the message is still DEFAULT, the
			// provider is cleared after the parameters have been set.
			if ("%PLPCALL%".equalsIgnoreCase(params.getInfo())
					&& "DEFAULT".equalsIgnoreCase(params.getMessage())) {
				provider.clear();
			}

			validate(request, provider, result);

			// Reached only after validation succeeded; nulling the save point tells the finalizer
			// to keep the changes.
			savePoint = null;

			ignoreFinallyException = false;

			return result;
		} catch (CoreRuntimeException e) { 
			// CoreRuntimeException propagates with its original type instead of being wrapped.
			throw e;
		} catch (CloseSessionException e) {
			// A closed session is not wrapped: the finalizer logs out, and the client may still
			// receive debug text.
			logout = true;
			return handleCloseSessionOnValidate(request, e, result);
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodValidateFinalizer(logout).processFinally(savePoint, c, ignoreFinallyException);
		}
	}

	/**
	 * Common entry check for method actions: session check, then the method stack must hold at
	 * least one frame, otherwise ApplicationException.
	 */
	private MethodStack checkMethodActionRequest(IMethodActionCommand request) throws ApplicationException {
		checkSession(request);

		MethodStack stack = MethodStack.get();
		if (stack.isEmpty()) {
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		}
		return stack;
	}

	/**
	 * With a commit requested no save point is set, but a long transaction that has no session
	 * save point makes the request invalid. Otherwise the long transaction state is checked and a
	 * fresh save point is returned for the finalizer.
	 */
	private static Integer getSavePointForValidate(IMethodValidateCommand request) throws ApplicationException, RuntimeException {
		if (request.isCommitRequested()) {
			if (SessionContext.get().hasLongTransaction()
					&& SessionContext.get().getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
			return null;
		}
		TransactionManager.checkLongTransaction();

		return TransactionManager.get().savePointSet();
	}

	/**
	 * Without a sub-method key the adapter of the current top frame is used; with a key, the
	 * sub-method is taken from the top method for the request's method id.
	 */
	private static IMethodProvider getMethodProvider(MethodStack stack, IMethodActionCommand request)
			throws RuntimeException {
		String subMethodKey = request.getSubMethodKey();
		if (subMethodKey == null) {
			return (IMethodProvider) stack.getCurrentAdapter();
		} else {
			return (IMethodProvider) stack.getTopMethod(request.getMethodId()).getSubMethod(subMethodKey);
		}
	}

	/**
	 * Only non-null ids are copied, so existing values in the parameters are left as they are when
	 * the request omits them.
	 */
	private static void fillClassAndObject(IMethodActionCommand request, InterfaceParameters parameters) {
		if (request.getObjectID() != null) {
			parameters.setObjectId(request.getObjectID());
		}

		if (request.getClassID() != null) {
			parameters.setClassId(request.getClassID());
		}
	}

	/**
	 * Copies the validation info only when the request supplies one.
	 */
	private static void fillValidationInfo(IMethodValidateCommand request, InterfaceParameters parameters) {
		String validationInfo = request.getValidationInfo();
		if (validationInfo != null) {
			parameters.setInfo(validationInfo);
		}
	}

	/**
	 * Validates through the provider and, when validation returns true, copies changed controls,
	 * result info and object id into the result. Cache changes are committed whether or not
	 * validation returned true, and debug text from direction "B" is appended when requested.
	 */
	private static void validate(IMethodValidateCommand request, final IMethodProvider provider, final ValidateResult result)
		throws SQLException {
		InterfaceParameters parameters;
		if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
			try {
				// While alive-session timeout management is on, the current thread is registered
				// under the session id for the duration of validation and removed in the finally
				// block even when validation throws.
				ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
				if (provider.validate(request.isCommitRequested())) {
					parameters = setMethodActionResult(result, request, provider);
					result.setResultInfo(parameters.getInfo());
					result.setObjectID(parameters.getObjectId());
				}
			} finally {
				ActiveMethods.get().remove(request.getSessionId());
			}
		} else if (provider.validate(request.isCommitRequested())) {
			parameters = setMethodActionResult(result, request, provider);
			result.setResultInfo(parameters.getInfo());
			result.setObjectID(parameters.getObjectId());
		}
		Context.getPackage(cache_mgr.class).cache_commit(false, true);

		if (request.isDebugTextRequested()) {
			result.setDebugText(Queries2DB
					.getDebugText(OperationContext.get().getCurrentConnection(), "B"));
		}
	}

	/**
	 * Reads the provider's output with the request's optimized-grid flag and stores the converted
	 * control changes in the result; the returned parameters give callers access to result, info
	 * and binding errors.
	 */
	private static InterfaceParameters setMethodActionResult(MethodActionResult result, IMethodActionCommand request,
			IMethodProvider provider) {
		InterfaceParameters parameters;
		boolean optimizedGridUpdates = request.isOptimizedGridUpdates();
		parameters = provider.get(optimizedGridUpdates);
		result.setControls(getChangedControlValues(provider.getMethod(), parameters.getControls(),
				optimizedGridUpdates));
		return parameters;
	}

	/**
	 * Uses the cause's message and the cause itself when the exception has no message of its own.
	 * Example: a wrapper with a null message around a cause saying "X" yields the fixed prefix
	 * plus " X", with the cause attached.
	 */
	private static ApplicationException createMethodActionException(Throwable e) {
		String message = e.getMessage();
		Throwable cause = e.getCause();
		if (message == null && cause != null) {
			return new ApplicationException("Ошибка в ходе выполнения операции:\n "
					+ cause.getMessage(), cause);
		}

		return new ApplicationException("Ошибка в ходе выполнения операции:\n " + message, e);
	}

	/**
	 * When debug text is requested, it is read through executor and the result is returned
	 * normally; otherwise a session-closed ApplicationException is thrown. Either way the caller's
	 * finalizer performs the logout.
	 */
	private static ValidateResult handleCloseSessionOnValidate(IMethodValidateCommand request, CloseSessionException e,
			ValidateResult result) throws ApplicationException {
		if (request.isDebugTextRequested()) {
			result.setDebugText(new Varchar2(executor
					.get_debug_text(new Varchar2("B"))).toString());
			return result;
		}
		throw new ApplicationException("Ошибка в ходе выполнения операции:\n "
				+ ("Сессия закрыта. Зайдите заново."), e);
	}

	/**
	 * Validates the current method form with the client's control values. Steps in order: save
	 * point, module tag, validation info and type, provider fill, input call parameters unless the
	 * interface package is being refreshed, LOB values, validation, then output call parameters
	 * and out parameters. Error and finalizer handling match the default validation.
	 */
	public ValidateResult handle(MethodValidateCommand request) throws ApplicationException, SQLException {
		final MethodStack stack = checkMethodActionRequest(request);

		Integer savePoint = getSavePointForValidate(request);

		final ValidateResult result = new ValidateResult();
	
		Connection c = OperationContext.get().getCurrentConnection();

		boolean ignoreFinallyException = true;

		boolean logout = false;

		try {
			Queries2DB.SetModule(c, "Http.Validate1", "Http.Validate1 " + request.getMethodId());

			final IMethodProvider provider = getMethodProvider(stack, request);

			final InterfaceParameters params = new InterfaceParameters();

			fillValidationInfo(request, params);

			if (request.getValidationType() != null) {
				params.setMessage(request.getValidationType());
			}

			fillMethodProvider(request, false, provider, params);

			// On an interface-package refresh the input call parameters are not assigned before
			// validation.
			if (!request.isRefreshInterfacePackage()) {
				assignPLPCallParameters(request.getInPLPCallParameters(), stack);
			}

			assignLobParameters(request, provider);
			
			validate(request, provider, result);

			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);

			fillOutParameters(request, result, provider);

			savePoint = null;

			ignoreFinallyException = false;

			return result;
		} catch (CoreRuntimeException e) { 
			throw e;
		} catch (CloseSessionException e) {
			logout = true;
			return handleCloseSessionOnValidate(request, e, result);
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodValidateFinalizer(logout).processFinally(savePoint, c, ignoreFinallyException);
		}
	}


	/**
	 * Runs only when the request asks for it. For each client state bound to an OLE control of
	 * class CLOB or BLOB that is a method parameter or variable, the named feature is set directly
	 * from the state value. This follows fillMethodProvider, whose converter blanks OLE values
	 * longer than 128 characters, so here the unshortened value reaches the feature.
	 */
	private void assignLobParameters(MethodRegularActionCommandBase request, IMethodProvider provider) {
		if (!request.isAssignLobParameters()) {
			return;
		}


		LOG.debug(request.getClass().toString() + " " + provider.getMethod().getOwnerClass().getId() + "." +
				provider.getMethod().getShortName() + ":  Assigning lob parameters");
		for (ControlState state : request.getControls()) {
			MetaMethodControl ctrl = provider.getMethod().getControlById(state.getControlId());
			if (ctrl != null && ("OLE".equalsIgnoreCase(ctrl.getControl()) && ("CLOB".equalsIgnoreCase(ctrl.getAttributeClassId()) || "BLOB"
					.equalsIgnoreCase(ctrl.getAttributeClassId())) &&
					(MetaMethodControl.isControlParameter(ctrl) || MetaMethodControl.isControlVariable(ctrl)))) {
				MetaMethodFeature feature = null;
				// The feature name is derived from the control qualifier; an empty name or an
				// unknown feature leaves the value unset.
				String featureName = MethodInterface.getParamName(ctrl.getQualifier());
				if (StringUtils.isNotEmpty(featureName)) {
					if (MetaMethodControl.isControlParameter(ctrl)) {
						feature = provider.getMethod().getParameterByShortName(featureName);
					} else {
						feature = provider.getMethod().getVariableByShortName(featureName);
					}

					if (feature != null) {// Устанавливаем значение.
						try {
							provider.setFeatureValue(feature, null, null, state.getValue());
						} catch (Exception e) {
							// Any failure while setting the value is rethrown as
							// CoreRuntimeException.
							throw new CoreRuntimeException(e);
						}
					}
				}
			}
		}
	}

	/**
	 * Regular-action form: the refresh flag comes from the request itself.
	 */
	private static void fillMethodProvider(final MethodRegularActionCommandBase request, final boolean setChangesWhenRefresh,
										   final IMethodProvider provider, InterfaceParameters parameters) {
		fillMethodProvider(request, request.isRefreshInterfacePackage(), setChangesWhenRefresh, provider, parameters);
	}

	/**
	 * State-action form: never a refresh, and the changes are always set.
	 */
	private static void fillMethodProvider(MethodStateActionCommandBase request, IMethodProvider provider, InterfaceParameters parameters) {
		fillMethodProvider(request, false, true, provider, parameters);
	}

	/**
	 * Clears the provider when the request needs a refill or a refresh. The controls are pushed
	 * unless this is a refresh with setChangesWhenRefresh false. Example: MethodValidateCommand
	 * passes false, so a refresh only clears the provider, while MethodExecuteCommand passes true
	 * and still sends the controls.
	 */
	private static void fillMethodProvider(MethodStateActionCommandBase request, final boolean refreshInterfacePackage,
										   final boolean setChangesWhenRefresh, IMethodProvider provider, InterfaceParameters parameters) {
		boolean refillState = request.needRefillState();
		if (refillState || refreshInterfacePackage) {
			provider.clear();
		}

		fillClassAndObject(request, parameters);

		if (setChangesWhenRefresh || !refreshInterfacePackage) {
			parameters.setControls(controlsToParameters(provider.getMethod(), request.getControls(), refillState));
			provider.set(parameters);
		}
	}

	/**
	 * Assigns each call expression against the current method stack in collection order; the first
	 * failure stops the rest.
	 */
	private static void assignPLPCallParameters(Collection<PLPCallExpression> parameters, MethodStack stack) throws ApplicationException {
		for (PLPCallExpression parameter : parameters) {
			parameter.assign(stack);
		}
	}

	/**
	 * Executes the current method with the client's control values. It keeps a save point unless a
	 * commit is requested, fills the provider, assigns LOB values, executes, assigns outputs and
	 * fills the result value. It then commits the cache on commit requests and closes a long
	 * transaction when this is the last frame. Filter methods get connection holding on every exit
	 * path.
	 */
	public MethodExecuteResult handle(MethodExecuteCommand request) throws ApplicationException, SQLException {
		MethodStack stack = checkMethodActionRequest(request);
		Integer savePoint = null;
		if (!request.isCommitRequested()) {
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}
		Connection c = OperationContext.get().getCurrentConnection();
		boolean ignoreFinallyException = true;

		// The current adapter is cast to the concrete MethodProvider because execute and
		// getResultAsObject are called on it.
		MethodProvider provider = (MethodProvider) stack.getCurrentAdapter();
		MethodExecuteResult result;
		try {
			Queries2DB.SetModule(c, "Http.Execute1", "Http.Execute1 " + request.getMethodId());
			InterfaceParameters params = new InterfaceParameters();
			fillMethodProvider(request, true, provider, params);

			assignLobParameters(request, provider);

			result = new MethodExecuteResult();
			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					if (provider.execute()) {
						params = setMethodActionResult(result, request, provider);
					}
				} finally {
					ActiveMethods.get().remove(request.getSessionId());
				}
			} else if (provider.execute()) {
				params = setMethodActionResult(result, request, provider);
			}
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, provider);

			// When execute returned false, params is still the parameters built for the fill, so
			// the result value comes from them.
			result.setValue(params.getResult());
			// An object form of the result is added only on request, when the method declares a
			// result class and that class's base class is neither STRUCTURE nor TABLE.
			if (request.isResultValueAsObject() && StringUtils.isNotEmpty(provider.getMethod().getResultClassId())) {
				MetaClass resultClass = MetamodelDataAccess.getInstance().getClassById(provider.getMethod().getResultClassId());
				ru.fentetec.platform.core.container.orm.metamodel.BaseClass baseClass = resultClass.getBaseClass();
				if (!ru.fentetec.platform.core.container.orm.metamodel.BaseClass.STRUCTURE.equals(baseClass)
						&& !ru.fentetec.platform.core.container.orm.metamodel.BaseClass.TABLE.equals(baseClass)) {
					result.setValueAsObject(provider.getResultAsObject());
				}
			}

			if (request.isCommitRequested()) {
				Context.getPackage(cache_mgr.class).cache_commit(false, true);
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  COMMIT");
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  Операция контролирует транзакцию");
				}
			}

			// A long transaction still holding a session save point is stopped with true once the
			// stack has a single frame.
			if (SessionContext.get().getSavePoint() != null && stack.size() == 1) {
				TransactionManager.stopLongTransaction(true);
				if (LOG.isDebugEnabled()) {
					LOG.debug("MethodExecuteCommand " + provider.getMethod().getOwnerClass().getId() + "." +
							provider.getMethod().getShortName() + ":  Закрытие длинной транзакции " +
							SessionContext.get().getLongTransaction().getKey());
				}
			}
			// On success the savepoint is kept and finalization errors are not ignored
			savePoint = null;
			ignoreFinallyException = false;
		} catch (CoreRuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			// Runs even when execution failed, so a filter method always leaves the connection
			// held.
			if (provider != null && provider.getMethod().getMethodType() == MethodType.FILTER) {
				SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FILTER, true);
			}

			new MethodActionFinalizer().processFinally(savePoint, c, ignoreFinallyException);
		}

		return result;
	}

	/**
	 * Checks the bindings of the current method, or of the frame under the top when forUnderTop is
	 * set. The provider is filled, input call parameters are assigned, and when check returns true
	 * the newline-separated binding errors become separate entries. Example: "a\nb" yields two
	 * BindingsError items. No save point or module tag is used here.
	 */
	public MethodBindingsCheckResult handle(MethodBindingsCheckCommand request) throws ApplicationException {
		MethodStack stack = checkMethodActionRequest(request);
		try {
            IMethodProvider provider = null;
            if (request.isForUnderTop()) {
                final IMethod underTopMethod = stack.getUnderTopAdapter();
                // With only one frame there is nothing under the top, which is reported like an
                // empty stack.
                if (underTopMethod == null) {
                    throw new ApplicationException("Текущее состояние пакетов было сброшено.");
                }
                final String subMethodKey = request.getSubMethodKey();
                if (subMethodKey == null) {
                    provider = (IMethodProvider) underTopMethod;
                } else {
                    provider = (IMethodProvider) underTopMethod.getSubMethod(subMethodKey);
                }
            } else {
                provider = getMethodProvider(stack, request);
            }

            InterfaceParameters params = new InterfaceParameters();
            fillMethodProvider(request, provider, params);

			assignPLPCallParameters(request.getInPLPCallParameters(), stack);

			MethodBindingsCheckResult result = new MethodBindingsCheckResult();
			if (provider.check(request.getBindMode())) {
				params = setMethodActionResult(result, request, provider);
				String bindingErrorsStr = params.getBindError();
				if (bindingErrorsStr != null && !bindingErrorsStr.isEmpty()) {
					for (String error : bindingErrorsStr.split("\n")) {
						result.getBindingsErrors().add(new BindingsError(error));
					}
				}
			}
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			return result;
		} catch (CoreRuntimeException e) {
			throw e;
		} catch (ApplicationException e) {
			// ApplicationException passes through unwrapped, unlike the other method actions.
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		}
	}

	/**
	 * Requests locks on the listed objects; a non-empty failure message in the result describes
	 * objects that were not locked.
	 */
	public LockResult handle(ObjectsLockCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		LockResult result = new LockResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setFailureMessage(Queries2DB.lock_request(c, request.getObjects()));
		return result;
	}

	/**
	 * Re-locks objects through a new provider built from the method id rather than the stack's
	 * adapter. Ids are joined with commas, e.g. 10 and 11 become "10,11", and self equal to 1 maps
	 * to TRUE.
	 */
	public LockDoneResult handle(ObjectsRelockCommand request) throws ApplicationException {
		checkSession(request);
		MethodProvider provider = new MethodProvider(request.getMethodID());
		StringBuilder objects = new StringBuilder();

		for (ObjectInfo objId : request.getObjects()) {
			objects.append((objects.length() > 0 ? "," : "").concat(objId.getObjectID()));
		}

		provider.requestLock(new Varchar2(objects), new Varchar2(request.getClassID()),
				request.getSelf() != 1 ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE
						: ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				Null.toNumber(), new Varchar2(request.getInfo()));

		return new LockDoneResult();
	}

	/**
	 * Any failure while clearing locks is swallowed, so the command always reports completion.
	 */
	public LockDoneResult handle(ObjectsUnlockCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		try {
			Queries2DB.lock_clear(c, request.isClearAllLocks());
		} catch (Exception ignored) {
		}
		return new LockDoneResult();
	}

	/**
	 * Returns debug text for the given direction only when the view queue reports no active job
	 * for the session; otherwise an empty string.
	 */
	public DebugTextResult handle(DebugTextCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		DebugTextResult result = new DebugTextResult();
		if (!ViewQueue.get().isSessionActive(request.getSessionId())) {
			String bufferText = new String();
			Connection connection;
			MethodStack.get();
			// When the system DAO and the operation's DAO report different database types, the
			// operation DAO connection is used; otherwise the system DAO connection.
			if (!SystemDAO.get().getCurrentDatabaseType().equals(OperationContext.get().getDAO().getCurrentDatabaseType())) {
				connection = OperationContext.get().getDAO().getCurrentConnection();
			} else {
				connection = SystemDAO.get().getCurrentConnection();
			}
			bufferText = Queries2DB.getDebugText(connection, request.getDirection());
			result.setValue(bufferText);
		} else {
			result.setValue("");
		}
		return result;
	}

	/**
	 * Both classes must exist. The value is "1" when they have a common parent and is left unset
	 * otherwise.
	 */
	public CheckResult handle(ClassesHierarchyCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaClass firstClass = MetamodelDataAccess.getInstance().getClassById(request.getFirstClassID());
		if (firstClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		MetaClass secondClass = MetamodelDataAccess.getInstance().getClassById(request.getSecondClassID());
		if (secondClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		CheckResult result = new CheckResult();

		if (firstClass.hasCommonParent(secondClass)) {
			result.setValue("1");
		}
		return result;
	}

	/**
	 * Lists the authenticated user's reports for the given job id and position.
	 */
	public ReportListResult handle(ReportListCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportListResult result = new ReportListResult();
		result.setReports(Queries2DB.getReportList(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition()));
		return result;
	}

	/**
	 * A class without a state map yields a null state list rather than an empty one.
	 */
	public ClassStatesResult handle(ClassStatesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		ClassStatesResult result = new ClassStatesResult();
		if (metaClass.getStates() != null) {
			for (MetaState s : metaClass.getStates().values()) {
				result.getStates().add(new State(s));
			}
		} else {
			result.setStates(null);
		}
		return result;
	}

	/**
	 * Returns a new identifier produced by the database.
	 */
	public SystemNewIDResult handle(SystemNewIDCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SystemNewIDResult result = new SystemNewIDResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.getSystemNewID(c));
		return result;
	}

	/**
	 * The validator script text is stored as a raw item and read by its id.
	 */
	public TypeValidatorScriptResult handle(TypeValidatorScriptCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		TypeValidatorScriptResult result = new TypeValidatorScriptResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setText(Queries2DB.getRawItemById(c, request.getTypeValidatorID()));
		return result;
	}

	/**
	 * The print template text is read as a raw item by the template id.
	 */
	public MethodPrintTemplateResult handle(MethodPrintTemplateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		MethodPrintTemplateResult result = new MethodPrintTemplateResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setText(Queries2DB.getRawItemById(c, request.getPrintMethodTemplateID()));
		return result;
	}

	/**
	 * Loads the data of several combo boxes in one call; each combo builds its own SQL bindings
	 * and appends its rows to one shared list.
	 */
	public CombosDataResult handle(CombosDataCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

		CombosDataResult result = new CombosDataResult();
		// Shared by all combos and filled by getSQLClause, which records which bound values are
		// varchar.
		Set<String> varcharValueIndexes = new HashSet<String>();

		ViewSqlBindings params;
		Connection c = OperationContext.get().getCurrentConnection();
		for (ComboParameters comboParam : request.getComboParameters()) {
			params = new ViewSqlBindings();
			final MetaView v = MetamodelDataAccess.getInstance().getViewByShortName(comboParam.getViewShortName());

			// The user's context items are uploaded when the view is unknown or asks for it, so
			// SQL that reads context sees current values.
			if (v == null || v.needToUploadUserContext()) {
				SessionContext.get().uploadUserContextItems(c);
			}

			result.getComboData().addAll(
					Queries2DB.getCombosData(comboParam.getSQLClause(params, varcharValueIndexes), params, varcharValueIndexes, comboParam
							.getIndex())
			);
		}
		return result;
	}


	/**
	 * Lists transitions whose user-driven flag is "1" and that the user may access; a class
	 * without transitions yields a null list.
	 */
	public ClassTransitionsResult handle(ClassTransitionsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}

		ClassTransitionsResult result = new ClassTransitionsResult();
		if (metaClass.getTransitions() != null) {
			for (MetaTransition t : metaClass.getTransitions()) {
				if ("1".equals(t.getUserDriven())) {
					if (MetamodelSecurity.getInstance().checkTransitionAccessible(t, metaClass)) {
						result.getTransitions().add(new Transition(t));
					}
				}
			}
		} else {
			result.setTransitions(null);
		}
		return result;
	}

	/**
	 * Moves an object to a target state. It uses the same save-point rule as the validate
	 * handlers, inlined: a save point unless a commit is requested, rolled back only when the call
	 * did not succeed.
	 */
	public DoneResult handle(ObjectStateChangeCommand request) throws ApplicationException {
		checkSession(request);

		Integer savePoint = null;
		if (request.isCommitRequested()) {
			if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
		} else {
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}

		// while true, a failed rollback to the save point is only logged
		boolean ignoryFinallyException = true;
		Connection c = OperationContext.get().getCurrentConnection();
		try {
			Queries2DB.change_state(
					c,
					request.getDebugLevel(),
					request.getObjectID(),
					request.getTargetState(),
					request.getTransitionMethodShortName(),
					request.getClassID(),
					request.isCommitRequested()
					);
			// the call succeeded: no rollback to the save point
			savePoint = null;
			ignoryFinallyException = false;
		} catch (SQLException e) {
			// A database error with this vendor code is rethrown as the edoc sign exception; any
			// other SQL error is wrapped in ApplicationException.
			if (e.getErrorCode() == 20401) {
				throw new edoc_mgr.signs_exception(e);
			}
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			try {
				if (savePoint != null) {
					TransactionManager.get().savePointRollback(savePoint);
				}
			} catch (Exception e) {
				if (!ignoryFinallyException) {
					throw new ApplicationException(e.getMessage(), e);
				} else {
					LOG.error(e);
				}
			}
		}
		return new DoneResult();
	}

	/**
	 * Returns method/report parameter name pairs; an unknown method is an error, while a method
	 * that is not a report yields an empty result.
	 */
	public ReportParametersRelationsResult handle(ReportParametersRelationsCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		ReportParametersRelationsResult result = new ReportParametersRelationsResult();
		if (method.getMethodType() != MethodType.REPORT) {
			return result;
		}

		Collection<ReportParamRelation> relations = ReportDataAccess.getInstance().getReportParamRelations(method);
		for (ReportParamRelation r : relations) {
			ReportParametersRelationsResult.Relation relation = new ReportParametersRelationsResult.Relation();
			relation.setMethodParameter(r.getMethodParameterName());
			relation.setReportParameter(r.getReportParameterName());
			result.getRelations().add(relation);
		}

		return result;
	}

	/**
	 * Queues a report for the authenticated user. When the operation has a session id,
	 * "|SESSION_ID <id>" is appended to the properties string. Example: properties "|A 1" with
	 * session 42 become "|A 1|SESSION_ID 42". The database returns job id and position in that
	 * order.
	 */
	public ReportQueueResult handle(ReportQueueCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportQueueResult result = new ReportQueueResult();
		Long sessionId = OperationContext.get().getSessionId();
		String sessionIdProperty = (sessionId == null) ? new String() : "|SESSION_ID " + sessionId.toString(); 	
		int[] res = Queries2DB.reportCreate(
				c,
				request.getJobID(),
				request.getPosition(),
				SessionContext.get().getAuthenticatedUserName(),
				request.getClassID(),
				request.getMethodID(),
				request.getParametersString(),
				request.getReportName(),
				request.getOutName(),
				request.getPropertiesString() + sessionIdProperty,
				request.getReportTargetType(),
				request.getTraceOptionsString(),
				request.getDateSchedule(),
				request.getPriority()
				);
		result.setJobID(res[0]);
		result.setPosition(res[1]);
		return result;
	}

	/**
	 * Deletes a report entry scoped to the authenticated user name.
	 */
	public ReportDeleteResult handle(ReportDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.deleteReport(c, SessionContext.get().getAuthenticatedUserName(), request.getJobID(), request.getPosition());
		return new ReportDeleteResult();
	}

	/**
	 * Reads report bodies of the requested output type for the authenticated user.
	 */
	public ReportBodyResult handle(ReportBodyCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportBodyResult result = new ReportBodyResult();
		result.setReports(Queries2DB.getReport(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition(), request.getOutType()));
		return result;
	}

	/**
	 * Reports whether the user's report job and position have output.
	 */
	public ReportHasOutputResult handle(ReportHasOutputCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ReportHasOutputResult result = new ReportHasOutputResult();
		result.setHasOutput(Queries2DB.getReportHasOutput(c, SessionContext.get().getAuthenticatedUserName(),
				request.getJobID(), request.getPosition()));
		return result;
	}

	/**
	 * Starts a long transaction when none is active, then returns a new save point; calling it
	 * repeatedly stacks save points in one long transaction.
	 */
	public SavePointResult handle(SavePointSetCommand request) throws ApplicationException {
		checkSession(request);
		if (!SessionContext.get().hasLongTransaction()) {
			SessionContext.get().beginLongTransaction();
		}
		SavePointResult result = new SavePointResult();
		result.setValue(TransactionManager.get().savePointSet());
		return result;
	}

	/**
	 * Outside a long transaction the command does nothing. Otherwise it rolls back to the save
	 * point, and when no save point remains it ends the long transaction and rolls back the whole
	 * transaction.
	 */
	public SavePointRollbackResult handle(SavePointRollbackCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SavePointRollbackResult result = new SavePointRollbackResult();
		if (SessionContext.get().hasLongTransaction()) {
			TransactionManager.get().savePointRollback(request.getSavePoint());
			if (TransactionManager.get().getCurrentSavePoint() == null) { //точки сохранения закончились
				SessionContext.get().endLongTransaction();
				TransactionManager.transactionRollback();
			}
		}
		return result;
	}

	/**
	 * Mirror of the rollback: deleting the last save point ends the long transaction and commits.
	 * An invalid save point is only logged as a warning, prefixed with the current method id when
	 * an adapter is on the stack.
	 */
	public SavePointDeleteResult handle(SavePointDeleteCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		SavePointDeleteResult result = new SavePointDeleteResult();
		if (SessionContext.get().hasLongTransaction()) {
			try {
				TransactionManager.get().savePointDelete(request.getSavePoint());
				if (TransactionManager.get().getCurrentSavePoint() == null) { //точки сохранения закончились
					SessionContext.get().endLongTransaction();
					TransactionManager.transactionCommit();
				}
			} catch (TransactionManager.InvalidSavepoint e) {
				String warnStr = e.getMessage() + " - \"" + request.getSavePoint() + "\"";
				MethodStack stack = MethodStack.get();
				if (stack != null) {
					IMethod adapter = stack.getCurrentAdapter();
					if (adapter != null) {
						warnStr = "MethodId=" + adapter.getMethod().getId() + ", " + warnStr;
					}
				}
				LOG.warn(warnStr);
			}
		}
		return result;
	}

	/**
	 * Only inside a long transaction: ends it, then rolls back changes in the database, optionally
	 * unlocking objects.
	 */
	public ChangesRollbackResult handle(ChangesRollbackCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		if (SessionContext.get().hasLongTransaction()) {
			SessionContext.get().endLongTransaction();
			Connection c = OperationContext.get().getCurrentConnection();
			Queries2DB.changes_rollback(c, request.isUnlockObjects());
		}
		return new ChangesRollbackResult();
	}

	/**
	 * Collects the class's own attributes and, when parents are requested, those of each ancestor
	 * up to the root, own class first.
	 */
	public ClassAttributesResult handle(ClassAttributesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ClassAttributesResult result = new ClassAttributesResult();
		MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
		if (metaClass == null) {
			throw new ApplicationException("Элемент не существует");
		}
		do {
			addClassAttributes(metaClass, result.getAttributes());
			metaClass = (request.isCheckParentsRequested()) ? metaClass.getParentClass() : null;
		} while (metaClass != null);
		return result;
	}

	/**
	 * A null attribute collection adds nothing; an attribute without a self class is reported with
	 * an empty class id.
	 */
	private void addClassAttributes(MetaClass metaClass, Collection<ClassAttribute> attributes) {
		Collection<MetaClassAttribute> metaClassAttrs = metaClass.getAttributes();
		if (metaClassAttrs != null) {
			for (MetaClassAttribute attr : metaClassAttrs) {
				attributes.add(new ClassAttribute(attr.getAttributeId(), attr.getSelfClass() != null ? attr.getSelfClass().getId() : ""));
			}
		}
	}

	/**
	 * Changes the password without a session check, then writes a password-change warning entry to
	 * the database log on the current connection.
	 */
	public PasswordChangeResult handle(PasswordChangeCommand request) throws ApplicationException, Exception {
		PasswordChangeResult result = new PasswordChangeResult();
		SecurityDataAccess.changeUserPassword(request.getLogin(), request.getNewPassword(), request.getOldPassword(), request.getClientInfo());
		Connection c = OperationContext.get().getCurrentConnection();
		String logStr = new StringBuilder().append("Пользователь ").append(request.getLogin()).append(", ").append("изменил пароль.").toString();
		Queries2DB.RtlWriteLog (c, "U", logStr , "C2.WARNING.PASSWORD_CHANGE");
		return result;
	}
	
	/**
	 * Returns the database server's date.
	 */
	public ServerDateResult handle(ServerDateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ServerDateResult result = new ServerDateResult();
		result.setServerDate(Queries2DB.getServerDate(c));
		return result;
	}

	/**
	 * Returns the input unchanged when it cannot be parsed, after logging the error.
	 */
	private static String convertDateFormatFromSqlToXml(String dateString) {
		try {
			return DateUtil.convertDateFormatFromSqlToXml(dateString);
		} catch (ParseException e) {
			LOG.error("Date parse exception", e);
		}
		return dateString;
	}
	
	/**
	 * Reads a requisite value of the object, optionally through a reference. When the request
	 * marks it as a date, the value is converted from SQL to XML date format.
	 */
	public ObjectRequisiteValueGetResult handle(ObjectRequisiteValueGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		String value = Queries2DB.getObjectRequisiteValue(
				c,
				request.getObjectId(),
				request.getQualificator(),
				request.getClassId(),
				request.getMethodId(),
				request.getReferenceQualificator(),
				request.getReferenceClassId(),
				request.getReferenceMethodId()
				);
		if (request.isDateValue()) {
			value = convertDateFormatFromSqlToXml(value);
		}
		ObjectRequisiteValueGetResult response = new ObjectRequisiteValueGetResult();
		response.setValue(value);
		return response;
	}
	
	/**
	 * Returns the raw text of the method's DESCRIPTION topic, or an empty string when the method
	 * has none.
	 */
	public MethodCommentResult handle(MethodCommentCommand request) throws ApplicationException {
		checkSession(request);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		MethodCommentResult result = new MethodCommentResult();
		MetaTopic topic = method.getTopics().get("DESCRIPTION");
		if (topic != null) {
			String rawItemText = MetamodelDataAccess.getInstance().getRawItemById(topic.getRawId());
			result.setText(rawItemText);
		} else {
			result.setText("");
		}

		return result;
	}

	/**
	 * Validates an edit of an object requisite when setting NAV.VW.OBJECT_VALIDATE.ENABLED allows
	 * it. A commit is refused while a long transaction is active; without commit the long
	 * transaction state is checked, and no save point is set.
	 */
	public ObjectEditValidateResult handle(ObjectEditValidateCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		// Проверка настройки на возможность выполнения запроса:
		checkSettingsForRequest("NAV.VW.OBJECT_VALIDATE.ENABLED");

		if (request.isCommitRequested()) {
			if (SessionContext.get().hasLongTransaction()) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
		} else {
			TransactionManager.checkLongTransaction();
		}

		Connection c = OperationContext.get().getCurrentConnection();
		return new ObjectEditValidateResult(Queries2DB.objectEditValidate(
				c,
				request.getClassID(),
				request.getQualifier(),
				request.getData(),
				request.getObjectID(),
				request.getCollectionID(),
				request.isCommitRequested()));
	}

	/**
	 * Returns the class id of the object, resolved relative to the given base class.
	 */
	public ObjectClassResult handle(ObjectClassCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectClassResult result = new ObjectClassResult();
		result.setClassID(Queries2DB.getObjectClass(c, request.getObjectID(), request.getBaseClassID()));
		return result;
	}

	/**
	 * The database returns class id and archive key in that order.
	 */
	public ObjectClassAndArchiveKeyResult handle(ObjectClassAndArchiveKeyCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectClassAndArchiveKeyResult result = new ObjectClassAndArchiveKeyResult();
		String[] res = Queries2DB.getObjectClassAndArchiveKey(c, request.getObjectID(), request.getBaseClassID());
		result.setClassID(res[0]);
		result.setArchiveKey(res[1]);
		return result;
	}

	/**
	 * Returns references pointing to the object from the given reference class.
	 */
	public ObjectBackwardReferencesResult handle(ObjectBackwardReferencesCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectBackwardReferencesResult result = new ObjectBackwardReferencesResult();
		result.setReferences(Queries2DB.getBackwardReferences(c, request.getObjectID(), request.getClassID(), request.getReferenceClassID()));
		return result;
	}

	/**
	 * Returns the state history of the object.
	 */
	public ObjectStatesHistoryResult handle(ObjectStatesHistoryCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectStatesHistoryResult result = new ObjectStatesHistoryResult();
		result.setHistoryItems(Queries2DB.getHistoryItems(c, request.getClassID(), request.getObjectID()));
		return result;
	}


	/**
	 * The class id is optional: without it a null class is passed to the object service, while an
	 * unknown id is an error.
	 */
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

	/**
	 * Returns the default requisite of the class.
	 */
	public ClassDefaultRequisiteGetResult handle(ClassDefaultRequisiteGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ClassDefaultRequisiteGetResult result = new ClassDefaultRequisiteGetResult();
		result.setValue(Queries2DB.getClassDefaultRequisite(c, request.getClassId()));
		return result;
	}

	/**
	 * Returns the value of the object's default requisite.
	 */
	public ObjectDefaultRequisiteValueGetResult handle(ObjectDefaultRequisiteValueGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		ObjectDefaultRequisiteValueGetResult result = new ObjectDefaultRequisiteValueGetResult();
		result.setValue(Queries2DB.getObjectDefaultRequisiteValue(c, request.getObjectId(), request.getClassId()));
		return result;
	}

	/**
	 * Stores client and terminal network details on the session context; refused while a long
	 * transaction is active.
	 */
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

	/**
	 * Returns the number of help items; the database string is parsed as an integer, and any SQL
	 * error other than missing tables is rethrown wrapped.
	 */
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

	/**
	 * Returns the database's check of the given date range as a string value.
	 */
	public CheckResult handle(SystemDateCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		CheckResult result = new CheckResult();
		result.setValue(Queries2DB.getSystemDateCheck(c, request.getDateFrom(), request.getDateTo()));
		return result;
	}

	/**
	 * Returns the number of print macros.
	 */
	public PrintMacrosInfoResult handle(PrintMacrosInfoCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosInfoResult result = new PrintMacrosInfoResult();
		result.setCount(Queries2DB.getPrintMacrosInfo(c));
		return result;
	}

	/**
	 * Returns the print macros.
	 */
	public PrintMacrosMacrosResult handle(PrintMacrosMacrosCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosMacrosResult result = new PrintMacrosMacrosResult();
		result.setMacros(Queries2DB.getPrintMacros(c));
		return result;
	}

	/**
	 * Returns the printer drivers known to the database.
	 */
	public PrintMacrosPrintersDriversResult handle(PrintMacrosPrintersDriversCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		PrintMacrosPrintersDriversResult result = new PrintMacrosPrintersDriversResult();
		result.setDrivers(Queries2DB.getPrintersDrivers(c));
		return result;
	}

	/**
	 * Evaluates the call item against the current method stack; a null value is returned as an
	 * empty string.
	 */
	public MethodPLPCallItemValueResult handle(MethodPLPCallItemValueCommand request) throws ApplicationException {
		checkSession(request);
		PLPCallItem item = request.getItem();
		Object value = item.getValue(MethodStack.get());
		MethodPLPCallItemValueResult result = new MethodPLPCallItemValueResult();
		result.setValue(value == null ? "" : value.toString());
		return result;
	}

	/**
	 * Runs the client-supplied SQL clause for help data at MEDIUM initialization level.
	 */
	public HelpObjectDataResult handle(HelpObjectDataCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		HelpObjectDataResult result = new HelpObjectDataResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setHelpData(Queries2DB.getHelpData(c, sql, request.getHelpID(), request.getHelpObjectType()));
		return result;
	}

	/**
	 * Runs the client-supplied SQL clause for the help comment at MEDIUM initialization level.
	 */
	public HelpCommentResult handle(HelpCommentCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
		HelpCommentResult result = new HelpCommentResult();
		String sql = request.getSQLClause();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setHelpComment(Queries2DB.getHelpComment(c, sql, request.getHelpFileName(), request.getHelpTopicID()));
		return result;
	}

	/**
	 * Returns the short user name for the edoc key id.
	 */
	public EdocUserGetResult handle(EdocUserGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		EdocUserGetResult result = new EdocUserGetResult();
		result.setShortName(Queries2DB.edoc.getUser(c, request.getKeyID()));
		return result;
	}

	/**
	 * Returns the attributes of the edoc class.
	 */
	public EdocAttributesGetResult handle(EdocAttributesGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		EdocAttributesGetResult result = new EdocAttributesGetResult();
		result.setValue(Queries2DB.edoc.getAttributes(c, request.getEdocClassId()));
		return result;
	}

	/**
	 * Wraps request fields in the runtime's typed values before logging the edoc error; the commit
	 * flag is passed through to the database call.
	 */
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

	/**
	 * Signature block and sign are passed as Raw values; the commit flag comes from the request.
	 */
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

	/**
	 * The database helper fills the result object in place.
	 */
	public EdocCertificatesGetResult handle(EdocCertificatesGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocCertificatesGetResult result = new EdocCertificatesGetResult();
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.edoc.getSertificates(c, result);
		return result;
	}

	/**
	 * Returns the database's answer for the PKI support check.
	 */
	public EdocPKISupportCheckResult handle(EdocPKISupportCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocPKISupportCheckResult result = new EdocPKISupportCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkPKISupport(c));
		return result;
	}

	/**
	 * Returns whether edoc is enabled according to the database.
	 */
	public EdocEnabledCheckResult handle(EdocEnabledCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		EdocEnabledCheckResult result = new EdocEnabledCheckResult();
		Connection c = OperationContext.get().getCurrentConnection();
		result.setValue(Queries2DB.edoc.checkEdocEnabled(c));
		return result;
	}

	/**
	 * Returns the database's edoc version check value.
	 */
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

	/**
	 * Applies grid insert or delete commands to the current method. Runs without a session check
	 * but needs a non-empty stack. After setting the commands, check is called only when no delete
	 * command is present.
	 */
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
			// Any failure, including from check, is rethrown as CoreRuntimeException.
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Returns the Queries2DB result object directly; no session check is made here.
	 */
	public MethodQualificatorInfoResult handle(MethodQualificatorInfoCommand request) throws ApplicationException, SQLException {
		Connection c = OperationContext.get().getCurrentConnection();
		return Queries2DB.qualificator_info(c, request.getMethodID(), request.getClassID(), request.getQualificator());
	}

	/**
	 * Returns the Queries2DB result object for the reference check directly.
	 */
	public MethodQualificatorContainsReferenceCheckResult handle(MethodQualificatorContainsReferenceCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		return Queries2DB.qual_reference_check(c, request.getMethodID(), request.getClassID(), request.getQualificator());
	}

	/**
	 * Returns one alias entry per control that MetamodelDataAccess lists as an alias of the
	 * method.
	 */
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

	/**
	 * Calls the default destructor for the object; the commit flag is passed through.
	 */
	public DoneResult handle(MethodDefaultDestructorCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Connection c = OperationContext.get().getCurrentConnection();
		Queries2DB.def_destructor(c, request.getObjectID(), request.getMethodID(), request.getClassID(), request.isCommitRequested());
		return new DoneResult();
	}

	/**
	 * Matches the error text against server messages; the database returns number and text in that
	 * order.
	 */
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

	/**
	 * Lists server directories with list-type argument "2", where the file listing uses "1"; these
	 * handlers use the DAO's connection.
	 */
	public ServerDirectoriesListGetResult handle(ServerDirectoriesListGetCommand request) throws ApplicationException, SQLException {
		checkSession(request, true);
		ServerDirectoriesListGetResult result = new ServerDirectoriesListGetResult();
		result.setDirectoriesList(
				Queries2DB.getServerFilesList(OperationContext.get().getDAO().getCurrentConnection(), request.getDirectoryName(), "2")
		);
		return result;
	}


    /**
     * Creates a directory on the server through the database.
     */
    public DoneResult handle(ServerDirectoryCreateCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        Queries2DB.createServerDirectory(OperationContext.get().getDAO().getCurrentConnection(),
                request.getDirectoryName());
        return new DoneResult();
    }

    /**
     * A non-empty mask selects the masked listing; otherwise all files are listed with list-type
     * "1".
     */
    public ServerFilesListGetResult handle(ServerFilesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        Connection c = OperationContext.get().getDAO().getCurrentConnection();
        ServerFilesListGetResult result = new ServerFilesListGetResult();
        if (request.getMask() != null && !request.getMask().isEmpty()) {
            result.setFilesList(Queries2DB.getServerFilesListMask(c, request.getDirectoryName(), request.getMask()));
        } else {
            result.setFilesList(Queries2DB.getServerFilesList(c, request.getDirectoryName(), "1"));
        }
        return result;
    }

    /**
     * Deletes a file on the server.
     */
    public DoneResult handle(ServerFileDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        Queries2DB.deleteServerFile(OperationContext.get().getDAO().getCurrentConnection(), request.getFileName());
        return new DoneResult();
    }

    public DoneResult handle(ServerFileUploadCommand request) throws ApplicationException, SQLException {
        // not supported, no result
        return null;
    }

    public ServerFileDownloadResult handle(ServerFileDownloadCommand request) throws ApplicationException, SQLException {
        // not supported, no result
        return null;
    }

    /**
     * Creates a user method group for the class and returns its new id.
     */
    public ClassMethodsGroupUserAddResult handle(ClassMethodsGroupUserAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        ClassMethodsGroupUserAddResult result = new ClassMethodsGroupUserAddResult();
        result.setID(Queries2DB.addClassMethodsGroup(c, request.getClassID(), request.getName()));
        return result;
    }

    /**
     * Deletes the user method group by id.
     */
    public DoneResult handle(ClassMethodsGroupUserDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.deleteClassMethodsGroup(c, request.getID());
        return new DoneResult();
    }

    /**
     * Renames the user method group.
     */
    public DoneResult handle(ClassMethodsGroupUserUpdateCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.updateClassMethodsGroup(c, request.getID(), request.getName());
        return new DoneResult();
    }

    /**
     * Adds a method to the user method group.
     */
    public DoneResult handle(ClassMethodsGroupUserMemberAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.addClassMethodsGroupMember(c, request.getMethodID(), request.getGroupID());
        return new DoneResult();
    }

    /**
     * Removes a method from the user method group.
     */
    public DoneResult handle(ClassMethodsGroupUserMemberDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.deleteClassMethodsGroupMember(c, request.getMethodID(), request.getGroupID());
        return new DoneResult();
    }

    /**
     * Loads long data by id and returns it Base64-encoded.
     */
    public OLELoadResult handle(OLELoadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        OLELoadResult result = new OLELoadResult();
        Connection c = OperationContext.get().getCurrentConnection();
        result.setData(Base64.encode(Queries2DB.OLEExchanger.OLELoad(c, request.getLongDataID())));
        return result;
    }

    /**
     * Asks the FILE_CHECK method of class FILE$LOAD about files for a call parameter of the
     * current method. Runs without a session check and needs a non-empty stack. The client's
     * controls are pushed to the provider first; ten typed out values start as nulls and are read
     * back after the call.
     */
    public ServerFilesCheckResult handle(ServerFilesCheckCommand request) throws ApplicationException {
    	MethodStack stack = MethodStack.get();
    	if (stack.isEmpty()) {
    		throw new ApplicationException("Текущее состояние пакетов было сброшено.");
    	}
        MethodProvider provider = (MethodProvider)stack.getCurrentAdapter();
        InterfaceParameters params = new InterfaceParameters();
        PLPCallFeature plpFeature = (PLPCallFeature) request.getPlpCallItem().getStatement();
        MetaMethodFeature feature = plpFeature.getFeature(provider.getMethod());
        try {
            // The check method must exist, and so must its parameter at position 0; otherwise the
            // request fails.
            MetaMethod fileCheckMethod = MetamodelDataAccess.getInstance().getMethodByShortName("FILE_CHECK", "FILE$LOAD");
            if (fileCheckMethod == null) {
            	throw new ApplicationException("Элемент не существует");
            }
            params.setControls(controlsToParameters(provider.getMethod(), request.getControls()));
            provider.set(params);
            MetaMethodFeature paramFeature = fileCheckMethod.getParameterByPosition(0);
            Varchar2 sourceFileName = Null.toVarchar2();
            Varchar2 sourceFilePath = Null.toVarchar2();
            Varchar2 sourceFileMask = Null.toVarchar2();
            ru.fentetec.platform.core.runtime.type.Boolean sourceFileLocation = Null.toBoolean();
            ru.fentetec.platform.core.runtime.type.Boolean sourceFileDelete = Null.toBoolean();
            Varchar2 targetFileName = Null.toVarchar2();
            Varchar2 targetFilePath = Null.toVarchar2();
            Varchar2 targetFileMask = Null.toVarchar2();
            ru.fentetec.platform.core.runtime.type.Boolean targetFileLocation = Null.toBoolean();
            ru.fentetec.platform.core.runtime.type.Boolean targetFileDelete = Null.toBoolean();
            Varchar2 res = Null.toVarchar2();
            if (paramFeature != null) {
            	provider.serverFilesCheckRequest(new Varchar2(fileCheckMethod.getId()),
            			new Varchar2(InterfacePackagePLPCallParameters.z$u$GetParVarName(provider.getMethodId(), feature)),
            			sourceFileName,
            			sourceFilePath,
            			sourceFileMask,
            			sourceFileLocation,
            			sourceFileDelete,
            			targetFileName,
            			targetFilePath,
            			targetFileMask,
            			targetFileLocation,
            			targetFileDelete,
            			res);
            }
            else {
            	throw new Exception("Parameter not found!");
            }
            ServerFilesCheckResult result = new ServerFilesCheckResult();
            // The returned character flag is converted to a boolean string.
            result.setFileExist(rtl.char_bool(res).toString());
            result.setSourceFileName(sourceFileName.getValue());
            result.setSourceFilePath(sourceFilePath.getValue());
            result.setSourceFileMask(sourceFileMask.getValue());
            ru.fentetec.platform.core.runtime.type.Boolean srcType = new ru.fentetec.platform.core.runtime.type.Boolean(sourceFileLocation);
            // A null location leaves the field unset; TRUE maps to "server" and FALSE to "client".
            if (srcType != null && !srcType.isNull_booleanValue()) 
            	result.setSourceFileLocation(srcType.booleanValue() ? "server" : "client");
            ru.fentetec.platform.core.runtime.type.Boolean srcDelete = new ru.fentetec.platform.core.runtime.type.Boolean(sourceFileDelete);
            // The delete flags are always reported, as "true" or "false".
            result.setSourceFileDelete(srcDelete.booleanValue() ? "true" : "false");
            result.setTargetFileName(targetFileName.getValue());
            result.setTargetFilePath(targetFilePath.getValue());
            result.setTargetFileMask(targetFileMask.getValue());
            ru.fentetec.platform.core.runtime.type.Boolean dstType = new ru.fentetec.platform.core.runtime.type.Boolean(targetFileLocation);
            if (dstType != null && !dstType.isNull_booleanValue()) 
            	result.setTargetFileLocation(dstType.booleanValue() ? "server" : "client");
            ru.fentetec.platform.core.runtime.type.Boolean dstDelete = new ru.fentetec.platform.core.runtime.type.Boolean(targetFileDelete);
            result.setTargetFileDelete(dstDelete.booleanValue() ? "true" : "false");
            return result;
        } catch (CoreRuntimeException e) {
			throw e;
        } catch (Exception e) {
        	throw new CoreRuntimeException(e);
		}
    }

    /**
     * Deletes OLE data through the navigation package and commits the cache.
     */
    public DoneResult handle(OLEDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.OLEExchanger.OLEDeleteUsingNavPackage(c, request.getObjectID(), request.getClassID(), request.getQualificator());
        Context.getPackage(cache_mgr.class).cache_commit(false, true);
        return new DoneResult();
    }

    /**
     * Saves Base64 data as OLE long data. A commit is refused during a long transaction; without
     * commit the long transaction state is checked. The cache is committed only on commit
     * requests. A decoding IOException is logged and an empty id is returned.
     */
    public OLESaveResult handle(OLESaveCommand request) throws ApplicationException, SQLException {
        checkSession(request);

        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction()) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
        }

        Connection c = OperationContext.get().getCurrentConnection();
        OLESaveResult result = new OLESaveResult();
        String lID = "";
        try {
            lID = Queries2DB.OLEExchanger.OLESave(c, request.getObjectID(), request.getClassID(), request.getQualificator(), Base64.decode(request.getData()));
            if (request.isCommitRequested()) {
                Context.getPackage(cache_mgr.class).cache_commit(false, true);
            }

        } catch (IOException e) {
        	LOG.error(e);
        }
        result.setLongDataID(lID);
        return result;
    }

    /**
     * Returns the debug pipe name for the current connection.
     */
    @SuppressWarnings("deprecation")
    public DebugPipeNameResult handle(DebugPipeNameCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection connect = OperationContext.get().getCurrentConnection();
        return new DebugPipeNameResult(Queries2DB.getDebugPipeName(connect));
    }

    /**
     * The initialization level is set to autonomous before the session check, so reading the pipe
     * does not trigger full session initialization.
     */
    @SuppressWarnings({"deprecation", "Duplicates"})
    public PipeTextResult handle(PipeTextCommand request) throws ApplicationException, SQLException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION);
        checkSession(request, true);
        Connection c = OperationContext.get().getCurrentConnection();
        PipeTextResult result = new PipeTextResult();
        result.setValue(Queries2DB.getPipeText(c, request.getPipeName()));
        return result;
    }

    /**
     * Resolves a method like MethodCommand, by id or by short name up the hierarchy, but without
     * access checks; only id, name and short name are returned.
     */
    public MethodShortInfoResult handle(MethodShortInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        String methodID = request.getMethodID();
        MetaMethod metaMethod = null;
        if (request.getClass() == null) {
            throw new ApplicationException("Невалидный запрос");
        }
        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaClass metaClass = model.getClassById(request.getClassID());
        if (metaClass != null) {
            if (methodID != null) {
                metaMethod = model.getMethodById(methodID);
                if (metaMethod != null && metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
                    metaMethod = null;
                }
            } else {
                metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), false);
            }
        }
        if (metaMethod == null) {
            throw new NotFoundException();
        }
        return new MethodShortInfoResult(metaMethod.getId(), metaMethod.getName(), metaMethod.getShortName());
    }


    /**
     * Returns the licensing system id.
     */
    public LicensingSystemIDResult handle(LicensingSystemIDCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingSystemIDResult result = new LicensingSystemIDResult();
        result.setValue(Queries2DB.getLicensingSystemID(c));
        return result;
    }

    /**
     * Returns the licensing installation id.
     */
    public LicensingInstallationIDResult handle(LicensingInstallationIDCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingInstallationIDResult result = new LicensingInstallationIDResult();
        result.setValue(Queries2DB.getLicensingInstallationID(c));
        return result;
    }

    /**
     * Stores the licence subject DN, issuer DN and level.
     */
    public DoneResult handle(LicensingLicenseInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.setLicensingLicenseInfo(c, request.getSubjectDN(), request.getIssuerDN(), request.getLevel());
        return new DoneResult();
    }

    /**
     * Returns the database's GUL check for the subject and issuer DNs.
     */
    public LicensingIsGULCheckResult handle(LicensingIsGULCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingIsGULCheckResult result = new LicensingIsGULCheckResult();
        result.setValue(Queries2DB.checkLicensingIsGUL(c, request.getSubjectDN(), request.getIssuerDN()));
        return result;
    }

    /**
     * Returns the licence data ids.
     */
    public LicensingLicenseDataIDsResult handle(LicensingLicenseDataIDsCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingLicenseDataIDsResult result = new LicensingLicenseDataIDsResult();
        result.setIDs(Queries2DB.getLicensingLicenseDataIDs(c));
        return result;
    }

    public LicensingLicenseDataResult handle(LicensingLicenseDataCommand request) throws ApplicationException, SQLException {
        // not supported, no result
        return null;
    }

    /**
     * Reads a user profile property on the DAO's connection; the no-check-default-profile flag is
     * passed through.
     */
    public UserProfilePropertyResult handle(UserProfilePropertyCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        UserProfilePropertyResult result = new UserProfilePropertyResult();
        result.setValue(Queries2DB.getUserProfileProperty(OperationContext.get().getDAO().getCurrentConnection(), request.getPropertyName(), request.isNoCheckDefaultProfile()));
        return result;
    }

    /**
     * The legal notice is the raw item with id LEGAL_NOTICE.
     */
    public SystemLegalNoticeResult handle(SystemLegalNoticeCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        SystemLegalNoticeResult result = new SystemLegalNoticeResult();
        result.setValue(Queries2DB.getRawItemById(c, "LEGAL_NOTICE"));
        return result;
    }

    /**
     * A null map leaves both fields unset; otherwise TEXT becomes terminal info and TIME the
     * timestamp.
     */
    public UserLastSuccessfulLoginInfoResult handle(UserLastSuccessfulLoginInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        User user = SessionContext.get().getAuthenticatedUser();
        Map<String, Object> res = SecurityDataAccess.getInstance().getUserLastSuccessfulLoginInfo(user);
        UserLastSuccessfulLoginInfoResult result = new UserLastSuccessfulLoginInfoResult();
        if (res != null){
            result.setTerminalInfo(res.get("TEXT").toString());
            result.setTime((Timestamp)res.get("TIME"));
        }
        return result;
    }


	
	/**
	 * Converts the session's login history entries; a null history gives an empty list.
	 */
	public UserLoginHistoryResult handle(UserLoginHistoryCommand request) throws ApplicationException {
		checkSession(request);
		UserLoginHistoryResult result = new UserLoginHistoryResult();
		List<UserLoginHistoryEntry> history = SessionContext.get().getUserLoginHistory();
	    if (history != null) {
	    	for (UserLoginHistoryEntry o: history){
	    		result.getInfos().add(new UserLoginInfo(o));
	    	}
	    }
		return result;
	}

	/**
	 * Builds the result from the remote path and MD5 hash given in the request.
	 */
	public FileOnReportPathGetResult handle(FileOnReportPathGetCommand request) throws ApplicationException {
		checkSession(request);
		return new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	}

	@SuppressWarnings("unused")
	public DSEResponse handle(DSEExchange request) throws ApplicationException {
		return null;
	}

	/**
	 * Opens the file only to check it can be opened. A positive handle is closed at once and a
	 * download URL is built with offset and proxy flag; otherwise the error text for that handle
	 * is thrown.
	 */
	public StreamDataResult handle(ServerFileDownloadStreamCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		String file_name = request.getFileName();
		Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> r = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, file_name);
        // The handle is the second value returned by OpenFile.
        int h_file = Integer.parseInt(r.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
	
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("StreamType", "file_fio");
			parameters.put("FileName", file_name);
			parameters.put("Offset", request.getOffset());
    	    parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
	
			StreamDataResult result = new StreamDataResult();
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
			return result;
		} else {
			throw new ApplicationException(ru.fentetec.platform.web.util.Queries2DB.Oxch.ErrorOpenningFile(c, h_file));
		}
	}

	/**
	 * Same open-then-close check as the download, with mode "a" when append is the runtime's TRUE
	 * string (any case) and "w" otherwise. A missing append flag defaults to the FALSE string,
	 * which is also what the URL carries.
	 */
	public StreamDataResult handle(ServerFileUploadStreamCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		String file_name = request.getFileName();
		String append = request.getAppend()==null ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE.toString():request.getAppend();
		boolean isAppend = ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString().equalsIgnoreCase(append);
		Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> r = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, file_name,isAppend?"a":"w");
        int h_file = Integer.parseInt(r.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
	
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("FileName", file_name);
			parameters.put("Append", append);
    	    parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
	
 			StreamDataResult result = new StreamDataResult();
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
			return result;
		} else {
			throw new ApplicationException(ru.fentetec.platform.web.util.Queries2DB.Oxch.ErrorOpenningFile(c, h_file));
		}
	}

	/**
	 * Builds one stream URL per report output, carrying job id, position, output type and client
	 * path, plus content type and file name when the request gives them.
	 */
	public ReportBodyStreamResult handle(ReportBodyStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutputStream(
				request.getJobID(),
				request.getPosition(),
				request.getOutType(),
				SessionContext.get().getAuthenticatedUserName());
		ReportBodyStreamResult result = new ReportBodyStreamResult();
		for (ReportOutput o : outputs){
			ReportBodyStream body = new ReportBodyStream();
				String clientPath = o.getClientPath();
				
    			final HashMap<String, String> parameters = new HashMap<>();
				parameters.put("jobid", o.getJobID().toString());
				parameters.put("pos", o.getPos().toString());
				parameters.put("outtype", o.getOutType());
				parameters.put("StreamType", "report");
				parameters.put("clientpath", clientPath);
                if (StringUtils.isNotEmpty(request.getContentType())){
                    parameters.put("contenttype", request.getContentType());
                }
                if (StringUtils.isNotEmpty(request.getFilename())){
                    parameters.put("filename", request.getFilename());
                }
				
				body.setClientPath(clientPath);
				body.setBody(StreamDataExchangeServlet.createSdeGetUrl(parameters));
				result.getReports().add(body);
		}
		return result;
	}

	/**
	 * A URL is set only when the local MD5 differs from the one sent; otherwise the result has no
	 * URL.
	 */
	public StreamDataResult handle(FileOnReportPathGetStreamCommand request) throws ApplicationException {
		checkSession(request);
		FileOnReportPathGetResult file_result = new FileOnReportPathGetResult(
				request.getRemotePath(), request.getMD5Hash());
		StreamDataResult result = new StreamDataResult();
		
		if (!file_result.isequalMD5()) {
			final HashMap<String, String> parameters = new HashMap<>();
			parameters.put("StreamType", "file_report_path");
			parameters.put("FileName", file_result.getFileName());
			result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
		}

		return result;
	}

	/**
	 * Returns a BLOB download URL built from the shared LOB parameters.
	 */
	public StreamDataResult handle(BLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeBlobGetUrl(getLOBDownloadStreamParameters(request)));

		return result;
	}

	/**
	 * Returns a CLOB download URL built from the same parameters as BLOB downloads.
	 */
	public StreamDataResult handle(CLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeClobGetUrl(getLOBDownloadStreamParameters(request)));

		return result;
	}

	
	/**
	 * CLOB and NCLOB download commands are also passed here, so they are subtypes of
	 * BLOBDownloadStreamCommand.
	 */
	private static HashMap<String, String> getLOBDownloadStreamParameters(BLOBDownloadStreamCommand request) {
		final HashMap<String, String> parameters = new HashMap<>();
		parameters.put("classId", request.getClassID());
		parameters.put("requisiteName", request.getQualificator());
		parameters.put("objectId", request.getObjectID());
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
		parameters.put("errorResponseType", request.getErrorResponseType());
		return parameters;
	}
	
	/**
	 * The upload URL always asks for JSON error responses, unlike downloads, which take the type
	 * from the request.
	 */
	public StreamDataResult handle(BLOBUploadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		final HashMap<String, String> parameters = new HashMap<>();
		parameters.put("classId", request.getClassID());
		parameters.put("requisiteName", request.getQualificator());
		parameters.put("objectId", request.getObjectID());
		parameters.put("uploadFieldname", request.getUploadFieldName());
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());
		String errorResponseType = StreamDataExchangeServlet.ErrorResponseType.JSON.toString();
		parameters.put("errorResponseType", errorResponseType);

		StreamDataResult result = new StreamDataResult();
		result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));

		return result;
	}

	/**
	 * Opens the requisite in mode 0 and reads it in chunks into memory, then returns the bytes
	 * Base64-encoded. A zero handle returns an empty result, and a requisite that is not a BLOB is
	 * closed before the error is thrown.
	 */
	public BLOBLoadResult handle(BLOBLoadCommand request) throws ApplicationException {
		
		checkSession(request);

		BLOBLoadResult result = new BLOBLoadResult();
		
		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				0);
		
		if (handle!=null && handle.intValue()==0) return result;
		
		if (!LobUtil.isBlob(objType.getValue())) {
			BusinessAPI.get().nav_close_ole(handle);
			throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
		}
			
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// read in chunks until a short chunk marks the end of the data
		int offset = 1;
		Integer amount = 32512;
		try {
			while (amount!=null && amount.equals(32512)) {

				IBusinessAPI.Container<byte[]> buf = new IBusinessAPI.Container<>();
				
				amount = BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
		
				if (amount!=null && !amount.equals(0))
					out.write(buf.getValue());
					
				offset+=amount;
			}
		} catch (IOException e) {
			// An IOException is logged and whatever was read so far is still returned.
			LOG.error("BLOBLoad.IOException",e);
		}

		BusinessAPI.get().nav_close_ole(handle);
		
		byte[] data = out.toByteArray();
		
		// Empty data leaves the content unset.
		if (data!=null && data.length>0)
			result.setBLOBContent(Base64.encode(data));
		
		return result;
	}

	/**
	 * Reads character chunks with the same loop as BLOB loading. Each chunk is converted to bytes
	 * and the whole back to a String, both with the platform default charset.
	 */
	public CLOBLoadResult handle(CLOBLoadCommand request) throws ApplicationException {
		
		checkSession(request);
		
		CLOBLoadResult result = new CLOBLoadResult();
		
		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				0);
		
		if (handle!=null && handle.intValue()==0) return result;
		
		if (!LobUtil.isClob(objType.getValue())) {
			BusinessAPI.get().nav_close_ole(handle);
			throw new ApplicationException("Тип CLOB-контрола отличен от CLOB. Содержимое контрола загружено не будет.");
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		int offset = 1;
		Integer amount = 32512;
		try {
			while (amount!=null && amount.equals(32512)) {

				IBusinessAPI.Container<String> buf = new IBusinessAPI.Container<>();
				
				amount = BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
		
				if (amount!=null && !amount.equals(0))
					out.write(buf.getValue().getBytes());
					
				offset+=amount;
			}
		} catch (IOException e) {
			LOG.error("CLOBLoad.IOException",e);
		}
		
		BusinessAPI.get().nav_close_ole(handle);
		
		byte[] data = out.toByteArray();
		
		if (data!=null && data.length>0)
			result.setCLOBContent(new String(data));
		
		return result;
	}

	/**
	 * Opens the requisite in mode 1, writes the Base64-decoded data in chunks at 1-based offsets,
	 * closes it and commits the cache. A zero handle returns without writing. Example: 40000 bytes
	 * are written as 32512 at offset 1 and 7488 at offset 32513.
	 */
	public DoneResult handle(BLOBSaveCommand request) throws ApplicationException {
		
		checkSession(request);

		IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
		BigDecimal handle = BusinessAPI.get().nav_open_ole(
				request.getObjectID(),
				request.getClassID(),
				request.getQualificator(),
				objType,
				1);
		
		if (handle!=null && handle.intValue()==0) return new DoneResult();
		
		if (!LobUtil.isBlob(objType.getValue())) {
			BusinessAPI.get().nav_close_ole(handle);
			throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
		}
		
		Boolean isBlob = (LobUtil.isBlob(objType.getValue())) ? Boolean.TRUE 
				:(LobUtil.isClob(objType.getValue())) ? Boolean.FALSE : null;
				
		if (isBlob==null) return new DoneResult();
		
		InputStream in = new ByteArrayInputStream(Base64.decode(request.getData()));
		
		// CLOB data is written with half the chunk size and a doubled length
		byte[] buf = new byte[isBlob?32512:16256];
		int offset = 1,size;
		try {
			while ( (size = in.read(buf))!=-1 ){
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(buf,0,size);
				if (isBlob)
					BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(),offset, size);
				else
					BusinessAPI.get().nav_set_ole_datac(handle, out.toByteArray(),offset, size+size);
				
				offset+=isBlob?size:size+size;
			}
		} catch (IOException e) {
			LOG.error("BLOBSave.IOException",e);
		}
		
		BusinessAPI.get().nav_close_ole(handle);
		BusinessAPI.get().cache_mgr_cache_commit(false, true);
		
		return new DoneResult();
	}

	@SuppressWarnings("unused")
	public RemoteProcedureCallResult handle(RemoteProcedureCallCommand request) throws ApplicationException {
		return null;
	}

	/**
	 * The attributes come back as a positional list. A value at index 6 starting with "-" raises
	 * the text at index 5; otherwise index 4 is passed on, and a value at index 0 starting with
	 * "d" gives "true".
	 */
	public ServerFileAttributesGetResult handle(ServerFileAttributesGetCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ArrayList<String> attributes = ru.fentetec.platform.web.util.Queries2DB.Oxch.GetFileAttributes(OperationContext.get().getDAO().getCurrentConnection(), request.getFileName());
		if (attributes.get(6).startsWith("-")){
			throw new ApplicationException(attributes.get(5));
		}
		return new ServerFileAttributesGetResult(attributes.get(4),attributes.get(0).startsWith("d")?"true":"false");

	}

	/**
	 * Moves a server file from the old name to the new name.
	 */
	public DoneResult handle(ServerFileMoveCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ru.fentetec.platform.web.util.Queries2DB.Oxch.MoveFile(OperationContext.get().getDAO().getCurrentConnection(), request.getOldFileName(), request.getNewFileName());
		return new DoneResult();
	}

	/**
	 * Copies a server file from the old name to the new name.
	 */
	public DoneResult handle(ServerFileCopyCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ru.fentetec.platform.web.util.Queries2DB.Oxch.CopyFile(OperationContext.get().getDAO().getCurrentConnection(), request.getOldFileName(), request.getNewFileName());
		return new DoneResult();
	}

	/**
	 * A first value starting with "-" means failure, and the second value is used as the error
	 * message.
	 */
	public DoneResult handle(ServerFileAppendCommand request) throws ApplicationException,SQLException {
		checkSession(request, true);
		ArrayList<String> error = ru.fentetec.platform.web.util.Queries2DB.Oxch.AppendFile(OperationContext.get().getDAO().getCurrentConnection(),request.getSourceFileName(), request.getDestFileName());
		if (error.get(0).startsWith("-")){
			throw new ApplicationException(error.get(1));
		}
		return new DoneResult();
	}

	/**
	 * A positive open handle means the file exists; the handle is closed before answering "true".
	 */
	public ServerFileExistsResult handle(ServerFileExistsCommand request) throws ApplicationException, SQLException  {
		checkSession(request, true);
		final Connection c = OperationContext.get().getDAO().getCurrentConnection();
		ArrayList<String> result = ru.fentetec.platform.web.util.Queries2DB.Oxch.OpenFile(c, request.getFileName());
		int h_file = Integer.parseInt(result.get(1));
		if (h_file > 0) {
			ru.fentetec.platform.web.util.Queries2DB.Oxch.CloseFile(c, h_file);
			return new ServerFileExistsResult("true");
		}
		return new ServerFileExistsResult("false");
	}

	/**
	 * "1" or "0" from the access service; any exception is swallowed and the value is left unset.
	 */
	public NovoAllowedCheckResult handle(NovoAllowedCheckCommand request) throws ApplicationException, SQLException  {
		checkSession(request);
		NovoAllowedCheckResult result = new NovoAllowedCheckResult();
		try {
		if (IAccessService.INSTANCE.checkNovoAllowed()){
			result.setValue("1");
		}else{
			result.setValue("0");
		}
		} catch (Exception e){
			
		}
		return result;
	}

	/**
	 * Reports group membership of the current user as "1" or "0".
	 */
	public CheckResult handle(UserBelongsGroupCheckCommand request) throws ApplicationException {
		checkSession(request);
		boolean isUserInGroup = MetamodelSecurity.getInstance().checkUserBelongsGroup(request.getGroupId());
		return new CheckResult(isUserInGroup ? "1" : "0");
	}


	/**
	 * Returns a form of the class by short name. With the method requested, the accessible method
	 * that has the form's short name is also looked up up the hierarchy. A missing form or method
	 * yields NotFoundException.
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
			method = getMethodByShortName(MetamodelDataAccess.getInstance(), metaClass, form.getShortName(), true);
			if (method == null) {
				throw new NotFoundException();
			}
		}

		return new Form(form, method);
	}

	/**
	 * Returns a two-element array of class and form; both arguments must be non-null, and an
	 * unknown class yields NotFoundException.
	 */
	private static StandardCoreObject[] getClassAndForm(String classId, String formShortName) throws ApplicationException {
		if (classId == null || formShortName == null) {
			throw new ApplicationException("Невалидный запрос");
		}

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
	 * Unlike the form handler, a missing form is reported as ApplicationException.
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

	/**
	 * Calls an application service adapter with hex-decoded request and response blobs. The call
	 * is allowed by settings or by operation name before the module tag is set; it commits on
	 * success and rolls back on SQL errors. The module tag is reset afterwards, and errors from
	 * that reset are only logged after a failure.
	 */
	public RemoteServiceCallResult handle(RemoteServiceCallCommand request) throws ApplicationException {
		checkSession(request);

		Connection c = OperationContext.get().getCurrentConnection();
		RemoteServiceCallResult result = new RemoteServiceCallResult();
		// Настроечный вызов проверяется по настройкам, остальные - по операции класса
		if (request.isSetting()) {
			WebProxyGuard.getInstance().checkFromSettings();
		}
		else {
			WebProxyGuard.getInstance().checkFromOperation(request.getClassSN() + '.' + request.getMethodSN());
		}

		boolean ignoryFinallyException = true;
		try {
			Queries2DB.SetModule(c, "Http.Service1", "Http.Service1 " + request.getMethodSN());

			Blob requestParam = new Blob();
			byte[] decodedParam = Hex.decodeHexStringToByte(request.getRequest());
			// A hex string that decodes to null becomes an empty blob.
			requestParam.assign(decodedParam != null ? decodedParam : new byte[] {});
			Blob responseParam = new Blob();
			decodedParam = Hex.decodeHexStringToByte(request.getResponse());
			responseParam.assign(decodedParam != null ? decodedParam : new byte[] {});

			Queries2DB.appServiceAdapter(c, request.getClassSN(), request.getMethodSN(), request.getProcSN(), requestParam, responseParam);
			OperationContext.get().commitTransaction();

			result.setRequest(requestParam.toString());
			result.setResponse(responseParam.toString());
			ignoryFinallyException = false;

		} catch (SQLException e) {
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

	/**
	 * The serializer callback adds one entry for each result set the service hands over.
	 */
	public ContextInformationDataGetResult handle(ContextInformationDataGetCommand request) throws ApplicationException {
		checkSession(request);
		
		MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (metaMethod == null) {
			throw new ApplicationException("Элемент не существует");
		}

		final ContextInformationDataGetResult result = new ContextInformationDataGetResult();
		context_information.getProxyService().load_data(metaMethod, request.getTypes(), new IBusinessAPI.OraDataSerializer() {
			@Override
			public void serializeData(ResultSet data) throws SQLException {
				result.add(new ContextInformationData(data));
			}
		});

		return result;
	}

	/**
	 * Saves feedback and rating and returns the service's answer string.
	 */
	public CheckResult handle(ContextInformationFeedbackSetCommand request) throws ApplicationException {
		checkSession(request);

		Varchar2 res = context_information.getProxyService().save_feedback(new Varchar2(request.getClassId()), new Varchar2(request.getShortName()), new Varchar2(request.getControlId()), new Varchar2(request.getFeedback()), new Varchar2(request.getFeedbackOther()), new ru.fentetec.platform.core.runtime.type.Number(request.getRating()), new Varchar2(request.getContext()));

		return new CheckResult(res.getValue());
	}

	/**
	 * Records a remind-later request for the control in the given context.
	 */
	public DoneResult handle(ContextInformationRemindLaterCommand request) throws ApplicationException {
		checkSession(request);

		context_information.getProxyService().remind_later(new Varchar2(request.getClassId()), new Varchar2(request.getShortName()), new Varchar2(request.getControlId()), new Varchar2(request.getContext()));
		
		return new DoneResult();
	}

	/**
	 * Returns the standard comments text from the service.
	 */
	public ContextInformationStandardCommentsGetResult handle(ContextInformationStandardCommentsGetCommand request) throws ApplicationException {
		checkSession(request);

		ContextInformationStandardCommentsGetResult result = new ContextInformationStandardCommentsGetResult(context_information.getProxyService().get_standard_comments().getValue());
		
		return result;
	}

	/**
	 * Returns the service's availability value as a string.
	 */
	public CheckResult handle(ContextInformationAvailableCheckCommand request) throws ApplicationException {
		checkSession(request);

		return new CheckResult(context_information.getProxyService().is_available().getValue());
	}

	/**
	 * A fresh embedded_interaction instance is created for each call.
	 */
	public DoneResult handle(EmbeddedInteractionPostCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		new embedded_interaction().post(new Varchar2(request.GetRequest()));
		return new DoneResult();
	}

	/**
	 * Returns the string answer of the embedded interaction get call.
	 */
	public CheckResult handle(EmbeddedInteractionGetCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		Varchar2 result = new embedded_interaction().get(new Varchar2(request.GetRequest()));		
		return new CheckResult(result.getValue());
	}

	/**
	 * Returns whether embedded interaction is required, as a string.
	 */
	public CheckResult handle(EmbeddedInteractionRequiredCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		return new CheckResult(new embedded_interaction().is_required().getValue());
	}

	/**
	 * Returns whether embedded interaction is available, as a string.
	 */
	public CheckResult handle(EmbeddedInteractionAvailableCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		return new CheckResult(new embedded_interaction().is_available().getValue());
	}

	/**
	 * The resource URL carries only the proxy flag.
	 */
	public StreamDataResult handle(EmbeddedInteractionGetResourceCommand request) throws ApplicationException, SQLException {
		checkSession(request);

		StreamDataResult result = new StreamDataResult();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("proxy", ru.fentetec.platform.core.runtime.type.Boolean.TRUE.toString());

		String url = StreamDataExchangeServlet.createSdeEISClobGetUrl(parameters);

		result.setURL(url);

		return result;
	}

	/**
	 * NCLOB downloads share the parameter map used for BLOB and CLOB downloads.
	 */
	public StreamDataResult handle(NCLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		
		StreamDataResult result = new StreamDataResult();
		String url = StreamDataExchangeServlet.createSdeNClobGetUrl(getLOBDownloadStreamParameters(request));		
		result.setURL(url);
		
		return result;
	}

	/**
	 * Callback used by convertControlsStates, implemented by the row collector and the value
	 * converter. The parameter named garbage receives the control index.
	 */
	private interface IControlsStatesConverter {
		public void onGridRowSet(int i, GridRowSet gridRowSet);
		public void onNonGridControlUpdate(int garbage, MetaMethodControl methodControl, ControlState controlsState);
	}

	/**
	 * From here on, view metadata handlers only check the session and return the view model's
	 * result unchanged.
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

	/**
	 * View comments are delegated without SQL-declared failures, like view info and print
	 * patterns.
	 */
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

	/**
	 * Print pattern add, delete and update also go straight to the view model.
	 */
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
	 * From here on, view-data handlers only check the session and return the view-data helper's
	 * result unchanged.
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

	/**
	 * Ping commands poll cancelable jobs started by the matching cancelable commands.
	 */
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

	/**
	 * Deletes a view-data job through the view-data helper.
	 */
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

	/**
	 * Count and cancelable count are served by the same helper.
	 */
	public ViewDataCountResult handle(ViewDataCountCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCount(request);
	}

	public ViewDataCountCancelableResult handle(ViewDataCountCancelableCommand request) throws ApplicationException, SQLException {
		checkSession(request);
		return viewData.getViewDataCountCancelable(request);
	}

	/**
	 * The body is empty, so this check returns normally for any arguments.
	 */
	protected void canHandleCommand(boolean allowUAdmin, String sessionId) throws ApplicationException {
	}

}
