/*
 * Handles one web API command per overloaded handle method, each taking a typed request and
 * returning a typed result. Almost every handler first calls checkSession and canHandleCommand,
 * then either forwards the request to a lazily created proxy WebAPI, when MethodFactory or the
 * current MethodStack marks the work as core1, or does the work itself through BusinessAPI, the
 * data-access singletons, SessionContext and TransactionManager. Handlers that change data set a
 * savepoint when no commit is requested and roll back to it in a finally block unless the work
 * reached its end. The method action handlers share helper methods and small finalizer classes
 * that undo the savepoint, reset the module label and, for default validation, log the session
 * out. View requests only pass the session checks and are delegated to the per-instance view model
 * and view data objects.
 */
package ru.fentetec.platform.web.api;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import ru.fentetec.platform.business.runtime.IEventManager;
import ru.fentetec.platform.business.runtime.IObjectService;
import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.business.runtime.method.binding.IBindingManager;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.orm.Setting;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.IRequestCheckService;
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
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNetAddressSetResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionEnabledCheckResult;
import ru.fentetec.platform.web.api.protocol.system.SystemOptionLimitCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSetting;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingsResult;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemUserPrivilegedResult;
import ru.fentetec.platform.web.api.protocol.user.UserInfoCommand;
import ru.fentetec.platform.web.api.protocol.user.UserInfoResult;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.ISystemSettingsService;
import ru.fentetec.platform.web.view.IViewData;
import ru.fentetec.platform.web.view.IViewModel;
import ru.fentetec.platform.web.view.ViewData;
import ru.fentetec.platform.web.view.ViewModel;
import java.util.Collections;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.SettingsDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaGuideGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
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
import ru.fentetec.platform.web.api.protocol.system.SystemMACAddressCheckCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionResult;
import ru.fentetec.platform.web.api.protocol.view.filter.ClassInfo;
import java.util.Set;
import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.business.runtime.method.ISubMethod;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.connection.session.CloseSessionException;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.IMethodActionCommand;
import ru.fentetec.platform.web.api.protocol.method.IMethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodActionResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodClientScriptResult;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.api.protocol.method.MethodFrame;
import ru.fentetec.platform.web.api.protocol.method.MethodRegularActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodStateActionCommandBase;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodBeginCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodEndCommand;
import ru.fentetec.platform.web.api.protocol.method.SubMethodFrame;
import ru.fentetec.platform.web.api.protocol.method.ValidateResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.method.ActiveMethods;
import java.util.List;
import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.binding.BindingError;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.SessionNotExistException;
import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassStatesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassesHierarchyCheckCommand;
import ru.fentetec.platform.web.api.protocol.classes.State;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptCommand;
import ru.fentetec.platform.web.api.protocol.classes.TypeValidatorScriptResult;
import ru.fentetec.platform.web.api.protocol.method.BindingsError;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodAliasesResult;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodGridStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPrintTemplateResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorContainsReferenceCheckResult;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.ServerErrorMessageCheckResult;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectLockInformationResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsRelockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemNewIDResult;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.view.ViewQueue;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import ru.fentetec.platform.core.container.FunctionBlock;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.dao.ReportDataAccess;
import ru.fentetec.platform.core.container.orm.ReportJob;
import ru.fentetec.platform.core.container.orm.ReportOutput;
import ru.fentetec.platform.core.container.orm.ReportParamRelation;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.service.ViewDialectService;
import ru.fentetec.platform.view.util.ElementNotExistException;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassTransitionsResult;
import ru.fentetec.platform.web.api.protocol.classes.Transition;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackResult;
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
import ru.fentetec.platform.web.api.protocol.report.ReportBody;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyResult;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStream;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportBodyStreamResult;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportDeleteResult;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportHasOutputResult;
import ru.fentetec.platform.web.api.protocol.report.ReportInfo;
import ru.fentetec.platform.web.api.protocol.report.ReportListCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportListResult;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportQueueResult;
import ru.fentetec.platform.web.api.protocol.view.ComboData;
import ru.fentetec.platform.web.api.protocol.view.ComboParameters;
import ru.fentetec.platform.web.api.protocol.view.CombosDataCommand;
import ru.fentetec.platform.web.api.protocol.view.CombosDataResult;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.Base64;
import ru.fentetec.platform.web.util.Queries2DB;
import java.sql.Timestamp;
import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.dao.HelpDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.StateHistoryItem;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintDriver;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacro;
import ru.fentetec.platform.core.container.orm.metamodel.MetaPrintMacroValue;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodCommentResult;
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
import java.math.BigDecimal;
import ru.fentetec.platform.core.container.security.Certificate;
import ru.fentetec.platform.web.api.protocol.ServerDeleteFileException;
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
import ru.fentetec.platform.web.api.protocol.fio.ServerDirectoryCreateCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDeleteCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesCheckResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFilesListGetResult;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserAddResult;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberAddCommand;
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserUpdateCommand;
import ru.fentetec.platform.web.api.protocol.misc.DSEExchange;
import ru.fentetec.platform.web.api.protocol.misc.DSEResponse;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetCommand;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetResult;
import ru.fentetec.platform.web.api.protocol.misc.FileOnReportPathGetStreamCommand;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;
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
import ru.fentetec.platform.web.api.protocol.method.ClassMethodsGroupUserMemberDeleteCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodShortInfoResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.BLOBLoadResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBSaveCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBLoadResult;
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
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginInfo;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import ru.fentetec.platform.web.util.LobUtil;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallParam;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.util.WebProxyGuard;
import java.sql.ResultSet;
import ru.fentetec.platform.web.api.protocol.CommandBase;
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
import ru.fentetec.platform.web.api.protocol.misc.BLOBUploadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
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

/**
 * Answers web API commands for method actions, object locks, debug text and
 * class metadata.
 */
/**
 * Web API handlers for session connection, system information and settings requests,
 * plus the finalizers used around method execution.
 */
@SuppressWarnings("unchecked")
public class AppServerWebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);
    /**
     * Logger obtained for the TimingListener class rather than for this class, so the timing lines
     * written by the remote service call handler land in that logger's category and not among this
     * class's error and warning output.
     */
    private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);

    /**
     * These services are looked up once, during class initialisation, and the same instances are
     * shared by every handler and by every instance of this class; a lookup failure here surfaces
     * when the class is first loaded, not when a handler runs.
     */
    private static final IEventManager EVENT_MANAGER = ServiceUtils.lookup(IEventManager.class);
    private static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);
    private static final IBindingManager.Provider BINDING_MANAGER_PROVIDER = ServiceUtils.lookup(IBindingManager.Provider.class);
    private static final IObjectService OBJECT_SERVICE = ServiceUtils.lookup(IObjectService.class);
    private static final ISystemSettingsService SETTINGS_SERVICE = ServiceUtils.lookup(ISystemSettingsService.class);

    /**
     * Each instance owns its own view model and view data objects; the view handlers near the end
     * of the class only run the session checks and delegate the whole request to one of these two.
     */
    private final IViewModel viewModel = new ViewModel();
    private final IViewData viewData = new ViewData();

    private static final String CONSTRAINT_CHECK = "нарушает ограничение-проверку";
    private static final String CONSTRAINT_ERROR_BEGIN = "ОШИБКА: новая строка в отношении";
    private static final String CONSTRAINT_ERROR_END = "Подробности:";

    private static final String REPORT_ERROR = "Запросы на формирование отчетов недоступны.";
    private static final String CI_NOT_AVAILABLE = "Контекстное информирование недоступно.";

    /**
     * AUDIT_SERVICE writes the entries for the log-write and password-change commands;
     * REQUEST_SERVICE backs checkRequest, whose NotImplementedRequestException the
     * context-information availability handler turns into an unavailable result instead of an
     * error.
     */
    private static final IAuditService AUDIT_SERVICE = ServiceUtils.lookup(IAuditService.class);
    private static final IRequestCheckService REQUEST_SERVICE = ServiceUtils.lookup(IRequestCheckService.class);

    /**
     * Cleanup run from the finally block of the method action handlers (validate, default
     * validate, execute, bindings check). Subclasses plug in one step that runs before the module
     * label reset and one step that always runs last.
     */
    private static class MethodActionFinalizer {
        public MethodActionFinalizer() {
            super();
        }

        /**
         * ignoreFinallyException stays true until the calling handler reaches its successful
         * return. While it is true, a cleanup failure is only logged, because throwing from a
         * finally block would replace the exception already propagating; after success the failure
         * is wrapped in an ApplicationException and thrown.
         */
        public void processFinally(boolean ignoreFinallyException) throws ApplicationException {
            try {
                additionalProcess();

                // Resets the module label that the handler set at its start, for example
                // Http.Validate followed by the method id, back to Http.Unknown, after any
                // savepoint rollback from additionalProcess.
                BusinessAPI.get().nav_setmodule("Http.Unknown", "Http.Unknown");
            } catch (Exception ex) {
                if (ignoreFinallyException) {
                    LOG.error(ex);
                } else {
                    throw new ApplicationException(ex.getMessage(), ex);
                }
            } finally {
                // Runs even when the rollback or the module reset throws, so the logout done by
                // MethodValidateDefaultFinalizer cannot be skipped by an earlier cleanup failure.
                processOwnFinally();
            }
        }

        /**
         * Hook run before the module reset; empty here, overridden by the savepoint finalizer to
         * roll back.
         */
        protected void additionalProcess() {
        }

        /**
         * Hook run last inside the finally block; empty here, overridden by the default validation
         * finalizer to log out.
         */
        protected void processOwnFinally() {
        }
    }

    /**
     * Adds a savepoint rollback to the basic cleanup; the handler passes the savepoint id it set,
     * or null.
     */
    private static class MethodActionWithSavePointFinalizer extends MethodActionFinalizer {
        private Integer savePoint;

        public MethodActionWithSavePointFinalizer(Integer savePoint) {
            this.savePoint = savePoint;
        }

        @Override
        protected void additionalProcess() {
            // Handlers set their savePoint variable to null once their work succeeds, and never
            // set one when a commit was requested, so this rollback runs only for a failed call
            // made without a commit request.
            if (savePoint != null) {
                TransactionManager.get().savePointRollback(this.savePoint);
            }
        }
    }

    /**
     * Finalizer of the default validation handler: the savepoint rollback and module reset of its
     * parents plus an optional logout at the very end.
     */
    private static class MethodValidateDefaultFinalizer extends MethodActionWithSavePointFinalizer {
        private boolean logout;

        public MethodValidateDefaultFinalizer(Integer savePoint, boolean logout) {
            super(savePoint);
            this.logout = logout;
        }

        @Override
        protected void processOwnFinally() {
            // logout is true only when the default validation handler caught
            // CloseSessionException; the logout then runs after the rollback and the module reset,
            // whatever they did.
            if (logout) {
                SessionContext.get().logout();
            }
        }
    }

    /**
     * Proxy WebAPI created on first need by getProxyImpl and kept for later calls on this
     * instance; it stays null until some handler decides to forward a request.
     */
    private WebAPI proxyImpl = null;

    /**
     * Decides whether the current request belongs to the proxy, using the MethodStack of the
     * current context.
     */
    private boolean proxy() {
        return proxy(MethodStack.get());
    }

    /**
     * True when MethodFactory reports that all methods are core1 methods, or when the given stack
     * is a core1 method stack; in either case the stack-based handlers forward the request to the
     * proxy.
     */
    private boolean proxy(MethodStack stack) {
        return MethodFactory.isCompletelyMethodsCore1() || stack.isCore1MethodStack();
    }

    /**
     * Per-method test: true when MethodFactory classifies the given method id as a core1 method,
     * whatever the stack holds; used by handlers that act on a single named method.
     */
    private boolean proxy(String method) {
        return MethodFactory.isCore1Method(method);
    }

    /**
     * Returns the top adapter of the stack cast to IMethodAdapter. A null adapter means the
     * package state was reset, and the request fails here with that message rather than with a
     * NullPointerException in the caller, which dereferences the adapter at once.
     */
    private static IMethodAdapter getCurrentAdapter(MethodStack stack) throws ApplicationException {
        IMethodAdapter method = (IMethodAdapter) stack.getCurrentAdapter();
        if (method == null) {
            throw new ApplicationException("Текущее состояние пакетов было сброшено.");
        }
        return method;
    }

    /**
     * Returns the protocol version from WebAPISettings. The session checks run only when the
     * request carries a non-empty session id, so the version can be asked for before any session
     * exists.
     */
    @Override
    public ProtocolInfoResult handle(ProtocolInfoCommand request) throws ApplicationException {
        if (request.getSessionId() != null && request.getSessionId().length() > 0) {
            checkSession(request);
            canHandleCommand(false, request.getSessionId());
        }
        ProtocolInfoResult result = new ProtocolInfoResult();
        result.setVersion(WebAPISettings.getProtocolVersion());
        return result;
    }

    /**
     * Logs a user in: an already authenticated session is aborted first, credentials come from the
     * request or from certificate attributes kept in the HTTP session, and the HTTP session id is
     * returned.
     */
    @Override
    public ConnectResult handle(ConnectCommand request) throws ApplicationException, PasswordExpiredException, SessionLimitExceededException {
        SessionContext context = SessionContext.get();
        // A second connect on an authenticated session is logged as an error and the old session
        // is aborted before the new login starts, so the login below always works on a fresh
        // context.
        if (context.isAuthenticated()) {
            LOG.error("Session already exists: " + context.getHttpSessionId());
            context.abort();
        }

        String login = request.getLogin();
        String password = request.getPassword();
        String clientInfo = request.getClientInfo();
        boolean loginByCert = false;
        // With both login and password null or empty, the SubjectDN and IssuerDN session
        // attributes stand in as login and password. loginByCert becomes true when either of them
        // is non-empty, for example when SubjectDN is set and IssuerDN is missing; with both
        // missing the empty credentials are passed on as they are.
        if ((login == null || login.isEmpty()) && (password == null || password.isEmpty())) {
            login = context.getSessionAttribute(String.class, "SubjectDN");
            password = context.getSessionAttribute(String.class, "IssuerDN");
            if ((login != null && !login.isEmpty()) || (password != null && !password.isEmpty())) {
                // Вход по данным сертификата из сессии
                loginByCert = true;
            }
        }
        // The kill-sessions and do-not-open-session flags go to the login unchanged from the
        // request, together with the certificate flag computed above.
        context.login(login, password, clientInfo, request.isKillSessions(), request.isDoNotOpenSession(),
                      loginByCert);

        setExtraLogging(request, context);

        // Passes true for allowUAdmin, unlike most handlers, and runs only after the login, so the
        // authenticated user that canHandleCommand checks already exists.
        canHandleCommand(true, context.getHttpSessionId());

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        // The debug pipe name is fetched only when a session was opened; with doNotOpenSession the
        // result carries the session id alone.
        if (!request.isDoNotOpenSession()) {
            result.setDebugPipeName(BusinessAPI.get().rtl_getDebugPipeName());
        }
        return result;
    }

    /**
     * Turns extra logging on in the session context when the request asks for it; it never turns
     * it off, so a later request without the flag leaves it on.
     */
    @Deprecated
    private static void setExtraLogging(CommandWithExtraLogging request, SessionContext context) {
        if (request.isExtraLogging()) {
            context.setExtraLogging();
        }
    }

    /**
     * Completes a login done earlier for this HTTP session: rethrows any stored authentication
     * failure, registers either a monitor session or a full session, and applies the user's DB
     * session mode and alive-session timeout option.
     */
    @Override
    public ConnectResult handle(SessionInitCommand request) throws ApplicationException, PasswordExpiredException,
            SessionLimitExceededException {

        SessionContext context = SessionContext.get();

        // An authentication failure recorded in the context is rethrown here.
        // PasswordExpiredException and CoreRuntimeException keep their types, so callers can react
        // to an expired password; any other exception is wrapped in a RuntimeException because the
        // method cannot declare it.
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

        // Without a stored failure the context must already hold an authenticated user; otherwise
        // the request fails with the HTTP session id in both the log line and the message.
        if (!context.isAuthenticated()) {
            String err = "Authenticated user not found for session: " + context.getHttpSessionId();
            LOG.error(err);
            throw new ApplicationException(err);
        }

        canHandleCommand(false, context.getHttpSessionId());

        setExtraLogging(request, context);

        User authenticatedUser = context.getAuthenticatedUser();
        syncUserGroup(context, authenticatedUser);

        // Either do-not-open flag selects a monitor session. Only a full session is registered
        // with the request's killSessions flag, and only a full session gets a debug pipe name in
        // the result.
        boolean doNotOpenSession = request.isDoNotOpenSession() || request.isDoNotOpenSessionIfPossible();
        if (doNotOpenSession) {
            context.registerMonitorSession();
        } else {
            context.registerSession(request.isKillSessions());
        }

        ConnectResult result = new ConnectResult();
        result.setSessionId(context.getHttpSessionId());
        if (!doNotOpenSession) {
            result.setDebugPipeName(BusinessAPI.get().rtl_getDebugPipeName());
        }

        // Установка режима подключения к БД
        if (!SessionContext.get().isMonitorSession()) {
            // AS.DB_SESSION_MODE equal to SINGLE, in any letter case, turns SINGLE connection
            // holding on; monitor sessions skip the lookup. The disconnect handler turns the same
            // holding off again.
            String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
            if ("SINGLE".equalsIgnoreCase(asDbSessionMode)) {
                SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, true);
            }
        }

        // Включение управления таймаутом для активных сессий
        if (request.getAliveActiveSession()) {
            SessionTimeout.enableAliveActiveSessionTimeoutManagement();
        }

        return result;
    }

    /**
     * Ends the session. SINGLE connection holding is switched off first, then the user is logged
     * out and only then the context aborted.
     */
    @Override
    public DoneResult handle(DisconnectCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        // Снятие режима подключения к БД
        SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE, false);

        SessionContext.get().logout();
        SessionContext.get().abort();
        return new DoneResult();
    }

    /**
     * Name, short name and properties all come from IAccessService for the authenticated user of
     * the current context.
     */
    @Override
    public UserInfoResult handle(UserInfoCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        UserInfoResult result = new UserInfoResult();
        User user = SessionContext.get().getAuthenticatedUser();
        result.setName(IAccessService.INSTANCE.getUserName(user));
        result.setShortName(IAccessService.INSTANCE.getUserShortName(user));
        result.setProperties(IAccessService.INSTANCE.getUserProperties(user));
        return result;
    }

    /**
     * Returns every system setting sorted by name. A RuntimeException from the settings service is
     * logged at info level and yields an empty list instead of an error.
     */
    @Override
    public SystemSettingsResult handle(SystemSettingsCommand request) throws ApplicationException {
        checkSession(request);

        // The level set here survives the next call: canHandleCommand switches to
        // WITHOUT_INITIALIZATION only for its own check and then restores the level it found.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        SystemSettingsResult result = new SystemSettingsResult();
        Collection<Setting> allSettings;
        try {
            allSettings = SETTINGS_SERVICE.getSettings();
        } catch (RuntimeException e) {
            allSettings = new ArrayList<>();
            LOG.info(e.getMessage() + "\nСписок настроек будет загружен пустым");
        }
        // Names are compared with null treated as an empty string, so a setting with a null name
        // sorts first; names null, B and A come out as null, A, B.
        allSettings.stream()
                .sorted((s1, s2) -> StringUtils.defaultString(s1.getName()).compareTo(StringUtils.defaultString(s2.getName())))
                .forEach(s -> result.addSetting(s.getName(), s.getValue()));
        return result;
    }

    /**
     * Looks up one setting by upper-cased name. A failing lookup is logged at info level, and both
     * a failure and a missing setting give a SystemSetting with a null value rather than an error.
     */
    @Override
    public SystemSetting handle(SystemSettingCommand request) throws ApplicationException {
        checkSession(request, true);

        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        // The upper-cased name is both the lookup key and the name echoed in the result, so a
        // request for abc answers with ABC.
        String name = request.getName().toUpperCase();
        Setting setting = null;
        try {
            setting = SETTINGS_SERVICE.getSetting(name);
        } catch (RuntimeException e) {
            LOG.info(e.getMessage() + "\nНастройка будет загружена пустой");
        }
        String value = setting == null ? null : setting.getValue();
        return new SystemSetting(name, value);
    }

    /**
     * Reads the SYS_DATE, SYS_INFO and SYS_NAME user context items, or forwards the request to the
     * proxy when the current stack belongs to it.
     */
    @Override
    public SystemContextInfoResult handle(SystemContextInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);

        canHandleCommand(false, request.getSessionId());

        // The proxy check comes before the initialization level is lowered, so a forwarded request
        // leaves the level unchanged.
        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        // Для этой команды инициализация сессии не требуется
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        SessionContext context = SessionContext.get();
        SystemContextInfoResult result = new SystemContextInfoResult();
        result.setSystemDate(context.getUserContextItem("SYS_DATE"));
        result.setSystemInfo(context.getUserContextItem("SYS_INFO"));
        result.setSystemName(context.getUserContextItem("SYS_NAME"));
        return result;
    }

    /**
     * Creates the proxy through WebAPIFactory on first use and caches it in proxyImpl. A
     * ClassNotFoundException becomes an ApplicationException with its message, and proxyImpl stays
     * null, so the next forwarding attempt tries again.
     */
    private WebAPI getProxyImpl() throws ApplicationException {
        if (proxyImpl == null) {
            try {
                proxyImpl = WebAPIFactory.createWebProxy();
            } catch (ClassNotFoundException e) {
                throw new ApplicationException(e.getMessage(), e);
            }
        }
        return proxyImpl;
    }

    /**
     * Returns one context attribute by namespace and attribute name, forwarding to the proxy when
     * the stack belongs to it; a missing attribute is returned as null, not as an empty string.
     */
    @Override
    public SystemContextResult handle(SystemContextCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        String value = SessionContext.get().getContextItem(request.getNamespace(), request.getAttributeName());
        SystemContextResult result = new SystemContextResult();
        result.setValue(value);
        return result;
    }

    /**
     * Collects the DB auditor and owner names from GlobalSettings, build, revision and version
     * from BusinessAPI, and the application server version and WAR date from WebAPISettings.
     */
    @Override
    public SystemCoreInfoResult handle(SystemCoreInfoCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        SystemCoreInfoResult result = new SystemCoreInfoResult();
        result.setAuditor(GlobalSettings.get().getDbAuditorName());
        result.setOwner(GlobalSettings.get().getDbOwnerName());
        result.setBuild(BusinessAPI.get().inst_info_build_no());
        result.setRevision(BusinessAPI.get().inst_info_revision());
        result.setVersion(BusinessAPI.get().inst_info_version());
        result.setAppServerVersion(WebAPISettings.getServerVersion());
        result.setAppServerWARDate(WebAPISettings.getServerWARDate());
        return result;
    }

    /**
     * Returns a named executor limit under WITHOUT_INITIALIZATION; a null limit is sent as an
     * empty string.
     */
    @Override
    public SystemLimitResult handle(SystemLimitCommand request) throws ApplicationException {
        checkSession(request);

        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

        canHandleCommand(false, request.getSessionId());

        String value = BusinessAPI.get().executor_get_limit(request.getLimitName());
        SystemLimitResult result = new SystemLimitResult();
        result.setValue(value == null ? "" : value);
        return result;
    }

    /**
     * Returns a system information parameter by name from the navigator API; a null value is sent
     * as an empty string.
     */
    @Override
    public SystemInfoResult handle(SystemInfoCommand request) throws ApplicationException {
        checkSession(request, true);

        canHandleCommand(false, request.getSessionId());

        String value = BusinessAPI.get().nav_get_sysinfo(request.getParameterName());
        SystemInfoResult result = new SystemInfoResult();
        result.setValue(value == null ? "" : value);
        return result;
    }

    /**
     * Application name from the executor; a null name is sent as an empty string.
     */
    @Override
    public SystemApplicationNameResult handle(SystemApplicationNameCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String appName = BusinessAPI.get().executor_get_app_name();
        SystemApplicationNameResult result = new SystemApplicationNameResult();
        result.setName(appName == null ? "" : appName);
        return result;
    }

    /**
     * Privilege flag from IAccessService, called with a null argument, sent as the text true or
     * false produced by Boolean.toString.
     */
    @Override
    public SystemUserPrivilegedResult handle(SystemUserPrivilegedCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemUserPrivilegedResult result = new SystemUserPrivilegedResult();
        result.setIsPrivileged(Boolean.toString(IAccessService.INSTANCE.checkUserPrivileged(null)));
        return result;
    }

    /**
     * Writes topic, text and code to the audit log; the result carries no data.
     */
    @Override
    public SystemLogWriteResult handle(SystemLogWriteCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());

        AUDIT_SERVICE.writeLog(request.getTopic(), request.getText(), request.getCode());
        return new SystemLogWriteResult();
    }

    /**
     * Option flag exactly as returned by the executor, with no conversion.
     */
    @Override
    public SystemOptionEnabledCheckResult handle(SystemOptionEnabledCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemOptionEnabledCheckResult result = new SystemOptionEnabledCheckResult();
        result.setEnabled(BusinessAPI.get().executor_option_enabled(request.getOptionName()));

        return result;
    }

    /**
     * Limit check for an option, encoded as 1 when checkSystemOptionLimit returns true and 0
     * otherwise.
     */
    @Override
    public CheckResult handle(SystemOptionLimitCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        CheckResult result = new CheckResult();
        result.setValue(BusinessAPI.get().checkSystemOptionLimit(request.getOptionName()) ? "1" : "0");

        return result;
    }

    /**
     * Stores the client MAC and IP addresses in the session context; the result is empty.
     */
    @Override
    public SystemNetAddressSetResult handle(SystemNetAddressSetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SessionContext.get().setMacAddress(request.getMACAddress());
        SessionContext.get().setIpAddress(request.getIPAddress());

        return new SystemNetAddressSetResult();
    }


    //разрешен ли доступ пользователю с MAC адреса, с которого пришел запрос?
    @Override
    public CheckResult handle(SystemMACAddressCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // The address check for the given MAC address and user is sent as 1 when accessible and 0
        // otherwise.
        CheckResult result = new CheckResult();
        result.setValue(IAccessService.INSTANCE.checkAddressAccessible(request.getMACAddress(), request.getUser()) ? "1" : "0");
        return result;
    }

    /**
     * Returns one class by id under WITHOUT_INITIALIZATION; an unknown id raises NotFoundException
     * rather than the ApplicationException used by most other lookups.
     */
    @Override
    public BaseClass handle(ClassCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new NotFoundException();
        }
        return new BaseClass(metaClass);
    }


    /**
     * Returns the requested classes in request order. The first unknown id aborts the whole
     * request with an ApplicationException, so no partial list is ever returned.
     */
    @Override
    public ClassesResult handle(ClassesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // Raised to MEDIUM_INITIALIZATION after canHandleCommand has already restored the earlier
        // level, so the raised level holds for the lookups below.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
        ClassesResult result = new ClassesResult();
        for (ClassInfo c : request.getClasses()) {
            MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(c.getClassId());
            if (metaClass == null) {
                throw new ApplicationException("Элемент не существует");
            }
            BaseClass bc = new BaseClass(metaClass);
            result.getClasses().add(bc);
        }
        return result;
    }

    /**
     * Lists guide groups that contain at least one accessible guide, followed by one extra group
     * with empty id and description.
     */
    @Override
    public GuidesGroupsResult handle(GuidesGroupsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);
        GuidesGroupsResult result = new GuidesGroupsResult();
        Collection<MetaGuideGroup> guideGroups = MetamodelDataAccess.getInstance().getGuideGroups();
        for (MetaGuideGroup guideGroup : guideGroups) {
            if (guideGroup != null) {
                // The break stops at the first accessible guide, so a group is added at most once
                // however many of its guides pass the check.
                for (MetaClass guide : guideGroup.getGuides()) {
                    if (MetamodelSecurity.getInstance().checkClassAccessible(guide)) {
                        result.getGroups().add(new GuidesGroup(guideGroup.getId(), guideGroup.getDescription()));
                        break;
                    }
                }
            }
        }
        // The empty group is appended unconditionally, even when no real group passed, so the list
        // always has at least one entry.
        result.getGroups().add(new GuidesGroup("", ""));
        return result;
    }

    /**
     * Lists accessible guides. When the HIDE_NOVIEW_TYPES setting equals YES, a guide is kept only
     * if at least one of its views is usable.
     */
    @Override
    public GuidesResult handle(GuidesCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        GuidesResult result = new GuidesResult();
        Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
        // hnt is false when the setting is missing or holds anything other than YES in any letter
        // case; needAdd then starts true and every accessible guide is kept without looking at
        // views.
        boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
        for (MetaClass c : SecurityDataAccess.getInstance().getAccessibleGuides()) {
            boolean needAdd = (!hnt);
            if (hnt) {
                for (MetaView v : c.getAllViews()) {
                    // A view counts when its property string is null or contains neither |OpOnly
                    // nor |PLPOnly, and the view is accessible for this class; a view with
                    // properties |OpOnly|X does not count, one with |X does.
                    if ((v.getPropertiesString() == null
                            || ((v.getPropertiesString().indexOf("|OpOnly") < 0) && (v.getPropertiesString().indexOf("|PLPOnly") < 0)))
                            && (MetamodelSecurity.getInstance().checkViewAccessible(v, c))) {
                        needAdd = true;
                        break;
                    }
                }
            }
            if (needAdd) {
                result.getGuides().add(new GuideClass(c));
            }
        }
        return result;
    }

    /**
     * Same filtering as the guides handler, applied to accessible types; the non-empty result is
     * sorted by the natural order of TypeClass.
     */
    @Override
    public TypesResult handle(TypesCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        TypesResult result = new TypesResult();
        Setting s = SettingsDataAccess.getInstance().getSetting("HIDE_NOVIEW_TYPES");
        boolean hnt = s != null && "YES".equalsIgnoreCase(s.getValue());
        for (MetaClass c : SecurityDataAccess.getInstance().getAccessibleTypes()) {
            boolean needAdd = (!hnt);
            if (hnt) {
                for (MetaView v : c.getAllViews()) {
                    if ((v.getPropertiesString() == null
                            || ((v.getPropertiesString().indexOf("|OpOnly") < 0) && (v.getPropertiesString().indexOf("|PLPOnly") < 0)))
                            && (MetamodelSecurity.getInstance().checkViewAccessible(v, c))) {
                        needAdd = true;
                        break;
                    }
                }
            }
            if (needAdd) {
                result.getTypes().add(new TypeClass(c));
            }
        }
        if (result.getTypes().size() > 0) Collections.sort(result.getTypes());
        return result;
    }

    /**
     * Lists the accessible descendants of a class with each one's distance to the base class,
     * sorted by the natural order of ChildClass; an unknown base class raises NotFoundException.
     */
    @Override
    public ClassChildrenResult handle(ClassChildrenCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        MetaClass base = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (base == null) {
            throw new NotFoundException();
        }

        ClassChildrenResult result = new ClassChildrenResult();
        for (MetaClass child : base.getAllChildren()) {
            if (MetamodelSecurity.getInstance().checkClassAccessible(child)) {
                ChildClass c = new ChildClass(child.getId());
                c.setName(child.getName());
                c.setDistance(child.getDistanceToParent(base));
                result.getClasses().add(c);
            }
        }
        if( result.getClasses().size() > 0 ) Collections.sort(result.getClasses());
        return result;
    }

    /**
     * Lists the user-driven, accessible methods of a class, each with the distance from the class
     * to the method's owner and the method group assigned for the authenticated user.
     */
    @Override
    public ClassMethodsResult handle(ClassMethodsCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        ClassMethodsResult result = new ClassMethodsResult();
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new ApplicationException("Элемент не существует");
        }

        for (MetaMethod m : metaClass.getAllMethods()) {
            // Filters use the source method when the method has one, but the distance, group and
            // Method entry are built from the method as listed on the class.
            MetaMethod mm = m.getSourceMethod() == null ? m : m.getSourceMethod();
            if (!mm.isUserDriven()) continue;
            // Report methods whose report type is CRYSTAL are left out of the list; other report
            // types stay.
            if (mm.getMethodType() == MethodType.REPORT && mm.getReportType().equals("CRYSTAL")) continue;
            if (!MetamodelSecurity.getInstance().checkMethodAccessible(mm, metaClass)) continue;
            // Distance is measured from the requested class to the owning class of the listed
            // method, not of its source method.
            int distance = metaClass.getDistanceToParent(m.getOwnerClass());
            MetaMethodGroup group = SystemDataAccess.getInstance().getMethodGroup(m, SessionContext.get().getAuthenticatedUser());
            result.getMethods().add(new Method(m, distance, group));
        }
        return result;
    }

    /**
     * Lists the authenticated user's method groups for a class, sorted. When
     * checkClassAccessibleOnly refuses the class, the list is empty rather than an error.
     */
    @Override
    public ClassMethodsGroupsUserResult handle(ClassMethodsGroupsUserCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new ApplicationException("Элемент не существует");
        }

        ClassMethodsGroupsUserResult result = new ClassMethodsGroupsUserResult();

        if( MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass) ) {
            User user = SessionContext.get().getAuthenticatedUser();
            Collection<MetaMethodGroup> groups = SystemDataAccess.getInstance().getClassMethodGroups(user, metaClass);
            for( MetaMethodGroup group : groups ) {
                result.getMethodsGroups().add( new MethodsGroup(group, true) );
            }
        }

        if( result.getMethodsGroups().size() > 0 ) Collections.sort(result.getMethodsGroups());
        return result;
    }
    /**
     * Same as the user variant, but the groups belong to the user stored as %SYSTEM%, and the
     * class check is the same.
     */
    @Override
    public ClassMethodsGroupsSystemResult handle(ClassMethodsGroupsSystemCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new ApplicationException("Элемент не существует");
        }
        ClassMethodsGroupsSystemResult result = new ClassMethodsGroupsSystemResult();
        if( MetamodelSecurity.getInstance().checkClassAccessibleOnly(metaClass) ) {
            User systemMenuUser = UserDataAccess.getInstance().getUser("%SYSTEM%");
            Collection<MetaMethodGroup> groups = SystemDataAccess.getInstance().getClassMethodGroups(systemMenuUser, metaClass);
            for( MetaMethodGroup group : groups ) {
                result.getMethodsGroups().add( new MethodsGroup(group, true) );
            }
        }
        if( result.getMethodsGroups().size() > 0 ) Collections.sort(result.getMethodsGroups());
        return result;
    }

    /**
     * Lists members of one method group when the group exists and checkMethodGroupSystemAccessible
     * allows its owner class and user; otherwise the result is empty, not an error.
     */
    @Override
    public ClassMethodsGroupSystemMembersResult handle(ClassMethodsGroupSystemMembersCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        ClassMethodsGroupSystemMembersResult result = new ClassMethodsGroupSystemMembersResult();
        SystemDataAccess sda = SystemDataAccess.getInstance();
        MetamodelDataAccess mda = MetamodelDataAccess.getInstance();
        MetaMethodGroup mg = sda.getMethodGroupById(request.getGroupID());
        if( mg != null && MetamodelSecurity.getInstance().checkMethodGroupSystemAccessible(mda.getClassById(mg.getOwnerClassId()), mg.getOwnerUser()) ) {
            for( MetaMethodGroupMember member : sda.getMethodGroupMembers(mg) ) {
                MetaMethod m = mda.getMethodById(member.getOwnerMethodId());
                // A member whose method id no longer resolves is logged and skipped, so one stale
                // member does not fail the whole request.
                if( m == null ) {
                    LOG.error("Не удалось получить информацию о операции по идентификатору "+member.getOwnerMethodId());
                } else {
                    // Members are checked with a null class, and each entry records the member's
                    // position converted to an int.
                    if( MetamodelSecurity.getInstance().checkMethodAccessible(m, null) ) {
                        result.getMethodGroupMembers().add( new MethodInfo(m.getId(), m.getOwnerClass().getId(), m.getName(), member.getPosition().intValue()) );
                    }
                }
            }
        }
        return result;
    }

    /**
     * Database server version as reported by SystemDataAccess.
     */
    @Override
    public SystemServerVersionResult handle(SystemServerVersionCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        SystemServerVersionResult result = new SystemServerVersionResult();
        result.setVersion(SystemDataAccess.getInstance().getDBServerVersion());
        return result;
    }

    /**
     * Resolves one method of a class, by method id when given or else by short name up the class
     * chain, and returns it with its distance; every failure to resolve ends in NotFoundException.
     */
    @Override
    public Method handle(MethodCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());

        String methodID = request.getMethodID();

        MetaMethod metaMethod = null;

        if( request.getClass() == null ) {
            throw new ApplicationException("Невалидный запрос");
        }

        MetamodelDataAccess model = MetamodelDataAccess.getInstance();
        MetaClass metaClass = model.getClassById(request.getClassID());

        //проверка наличия объекта
        if (metaClass != null) {
            // With an id, the method must belong to the class or one of its ancestors, that is a
            // non-negative distance, and must be accessible when checked through its source method
            // if it has one; either failure clears metaMethod.
            if (methodID != null) {
                metaMethod = model.getMethodById(methodID);

                if (metaMethod != null) {
                    // проверка принадлежности класса операции
                    if (metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
                        metaMethod = null;
                    }// проверка доступности операции
                    else if (!MetamodelSecurity.getInstance().checkMethodAccessible(metaMethod.getSourceMethod() == null ? metaMethod : metaMethod.getSourceMethod(), metaClass)) {
                        metaMethod = null;
                    }
                }
            } else {
                // Without an id, the short-name search starts at the class and climbs through
                // parents, skipping methods the user may not access.
                metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), true);
            }

        }

        if (metaMethod == null) throw new NotFoundException();

        // metaClass is non-null here, because a null class leaves metaMethod null and the
        // NotFoundException above is thrown first.
        return new Method(metaMethod, metaClass.getDistanceToParent(metaMethod.getOwnerClass()), null);
    }

    /**
     * Searches for a method by short name starting at metaClass and moving to each parent in turn
     * until one is found or the chain ends with a null parent.
     */
    private static MetaMethod getMethodByShortName(MetamodelDataAccess model, MetaClass metaClass, String methodShortName, boolean checkAccessible) {
        MetamodelSecurity security = null;
        if (checkAccessible) {
            security= MetamodelSecurity.getInstance();
        }
        MetaMethod method = null;
        MetaClass currentClass = metaClass;
        // With checkAccessible, a method found but not accessible is discarded and the search
        // continues upward, so an accessible method with the same short name in a parent can still
        // be returned. The access check always uses the starting class, not the class where the
        // method was found.
        while (currentClass != null && method == null) {
            method = model.getMethodByShortName(methodShortName, currentClass.getId());

            if (checkAccessible && method != null) {
                MetaMethod sourceMethod = method.getSourceMethod();
                if (!security.checkMethodAccessible(sourceMethod == null ? method : sourceMethod, metaClass))
                    method = null;
            }

            currentClass = currentClass.getParentClass();
        }
        return method;
    }


    /**
     * Asks the navigator whether the class needs a collection id, passing the check-children flag;
     * a null answer is sent as an empty string.
     */
    @Override
    public CheckResult handle(ClassNeedCollectionIDCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        String res = BusinessAPI.get().nav_needs_collection_id(request.getClassID(), request.getCheckChilds());

        CheckResult result = new CheckResult();
        result.setValue(res == null ? "" : res);
        return result;
    }


    /**
     * Lists the controls of the method whose id the request gives as form id; an unknown id raises
     * ApplicationException.
     */
    @Override
    public MethodControlsResult handle(MethodControlsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MethodControlsResult result = new MethodControlsResult();
        MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getFormID());

        if (metaMethod == null) {
            throw new ApplicationException("Элемент не существует");
        }

        // Null entries are skipped, and a control is kept only when its method's id and the
        // requested method's id are equal under the == operator.
        for (MetaMethodControl control : metaMethod.getControls()) {
            if (control != null && control.getMethod().getId() == metaMethod.getId()) {
                result.getControls().add(new Control(control));
            }
        }

        return result;
    }

    /**
     * One MethodParameter per metamodel parameter, in the order the method returns them; an
     * unknown method raises ApplicationException.
     */
    @Override
    public MethodParametersResult handle(MethodParametersCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());

        if (metaMethod == null) {
            throw new ApplicationException("Элемент не существует");
        }

        MethodParametersResult result = new MethodParametersResult();
        for (MetaMethodParameter p : metaMethod.getParameters()) {
            result.getParameters().add(new MethodParameter(p));
        }

        return result;
    }

    /**
     * Variables are returned with the same MethodParameter wrapper that the parameter handler
     * uses.
     */
    @Override
    public MethodVariablesResult handle(MethodVariablesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        MetaMethod metaMethod = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());

        if (metaMethod == null) {
            throw new ApplicationException("Элемент не существует");
        }

        MethodVariablesResult result = new MethodVariablesResult();
        for (MetaMethodVariable v : metaMethod.getVariables()) {
            result.getVariables().add(new MethodParameter(v));
        }

        return result;
    }


	/**
	 * Client script text of a method from the navigator; a null script is sent as an empty string.
	 */
	@Override
	public MethodClientScriptResult handle(MethodClientScriptCommand request)
			throws ApplicationException {

		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		String scriptText = BusinessAPI.get().nav_get_client_script(request.getMethodID());

		MethodClientScriptResult result = new MethodClientScriptResult();
		result.setValue(scriptText == null ? "" : scriptText); //NOSONAR
		return result;
	}

	/**
	 * Pushes a method frame and returns its id. The request goes to the proxy when the stack is a
	 * core1 stack or the method itself is a core1 method.
	 */
	@Override
	public MethodFrame handle(MethodBeginCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack) || proxy(request.getMethodID())) {
			return getProxyImpl().handle(request);
		}

		MethodFrame result = new MethodFrame();
		result.setFrameID(stack.beginMethodCore2(request.getMethodID()));
		return result;
	}

	/**
	 * Pops a method frame and returns the frame id now on top, first ending a long transaction
	 * when this is the last method on the stack.
	 */
	@Override
	public MethodFrame handle(MethodEndCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		SessionContext context = SessionContext.get();
		// With a long transaction, a stack of exactly one method and a session savepoint,
		// stopLongTransaction(false) runs before the frame is removed; the execute handler makes
		// the same check but passes true.
		if (context.hasLongTransaction() && stack.size() == 1) {
			if (context.getSavePoint() != null) {
				TransactionManager.stopLongTransaction(false);
			}
		}

		boolean holdSession = request.needHoldSession();
		// needHoldSession from the request is passed to the stack together with the frame id.
		stack.endMethod(request.getFrameID(), holdSession);

		MethodFrame result = new MethodFrame();
		// The returned frame is the one current after removal, not the frame that was ended.
		result.setFrameID(stack.getCurrentFrame());
		return result;
	}

	/**
	 * Opens a sub-method under the given method and returns the key that later sub-method requests
	 * must send back.
	 */
	@Override
	public SubMethodFrame handle(SubMethodBeginCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		SubMethodFrame result = new SubMethodFrame();
		result.setSubMethodKey(stack.beginSubMethod(request.getMethodID(), request.getSubMethodID()));
		return result;
	}

	/**
	 * Closes the sub-method identified by the method id and that key.
	 */
	@Override
	public DoneResult handle(SubMethodEndCommand request)
			throws ApplicationException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		stack.endSubMethod(request.getMethodID(), request.getSubMethodKey());
		return new DoneResult();
	}

	/**
	 * Initialises the method adapter for a validation pass and returns control values: all
	 * controls on a first call, only changed ones when the validation info is NEXT.
	 */
	@Override
	public ValidateResult handle(MethodValidateDefaultCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
        if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		// With AS.DB_SESSION_MODE equal to FORM, in any letter case, connection holding for method
		// forms is turned on before the adapter is touched.
		String asDbSessionMode = getUserProfileSettingValue("AS.DB_SESSION_MODE");
		if ("FORM".equalsIgnoreCase(asDbSessionMode)) {
			SessionContext.get().setConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM, true);
		}

		// Adapter settings come from the request before getMetaMethod checks that adapter and
		// request name the same method; a null read-only flag counts as false.
		IMethodAdapter adapter = getMethodAdapter(stack, request);
		adapter.setDebugLevel(request.getDebugLevel());
		adapter.setLockObjectClassId(request.getLockObjectClassID());
		adapter.setCalledFromAnotherMethod(request.isCalledFromAnotherMethod());
		adapter.setReadOnly(request.isReadOnly() == null ? false : request.isReadOnly());
		adapter.setInfo(request.getValidationInfo());

		MetaMethod method = getMetaMethod(request, adapter);
		BusinessAPI.get().nav_setmodule("Http.Validate", "Http.Validate " + method.getId());
		// The savepoint is taken before any adapter work; it is null when a commit is requested,
		// as getSavePointForValidate decides.
		Integer savePoint = getSavePointForValidate(request);

		// The finalizer reads both flags: ignoreFinallyException stays true until the return is
		// reached, and logout turns true only in the CloseSessionException branch.
		boolean ignoreFinallyException = true;
		boolean logout = false;
		try {
			// Pending events are processed with argument false before init; the debug text handler
			// passes true.
			EVENT_MANAGER.processEvents(false);

			// next is true only for the exact string NEXT; init then receives false as its last
			// argument, and true otherwise.
			boolean next = "NEXT".equals(request.getValidationInfo());
			// Under alive-active-session timeout management, the current thread is registered in
			// ActiveMethods under the session id for the duration of init and removed in a finally
			// block even when init throws.
			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.init(method, request.getObjectID(), request.getClassID(), request.getLockObjectClassID(), true, !next);
				} finally {
                    ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.init(method, request.getObjectID(), request.getClassID(), request.getLockObjectClassID(), true, !next);
			}

			ValidateResult result = new ValidateResult();
			// The exact object id is returned when MethodUtils finds the $$$ marker in the class
			// id, or when the request sent no object id or an empty one.
			if (MethodUtils.isClassIdHas$$$(request.getClassID()) || request.getObjectID() == null || request.getObjectID().isEmpty()) {
				result.setObjectID(adapter.getExactObjectId());
			}

			Set<ControlChange> changes;
			if (next) {
				changes = adapter.getChangedControlsValues();
			} else {
				changes = adapter.getAllControlsValues();
			}

			setValidateResult(request, result, changes, adapter);
			// Clearing savePoint marks success: the finalizer then skips the rollback, and with
			// ignoreFinallyException false a cleanup failure is thrown to the client.
			savePoint = null;

			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			throw e; //NOSONAR
		} catch (CloseSessionException e) {
			// A closed session is reported with a fixed session-closed message, and logout is
			// flagged so the finalizer logs out after the rollback and module reset.
			logout = true;
			throw new ApplicationException("Ошибка в ходе выполнения операции:\n Сессия закрыта. Зайдите заново.", e);
		} catch (Throwable e) {
			// Any other throwable is converted by createMethodActionException.
			throw createMethodActionException(e);
		} finally {
			// Runs on every exit, success or failure; MethodActionFinalizer explains how the two
			// flags change its behaviour.
			new MethodValidateDefaultFinalizer(savePoint, logout).processFinally(ignoreFinallyException);
		}
	}

	/**
	 * Returns the stack's current adapter when the request has no sub-method key, otherwise the
	 * sub-method with that key under the top method whose id the request names.
	 */
	private static IMethodAdapter getMethodAdapter(MethodStack stack, IMethodActionCommand request)
			throws ApplicationException, RuntimeException {
		IMethodAdapter adapter;
		String subMethodKey = request.getSubMethodKey();
		if (subMethodKey == null) {
			adapter = getCurrentAdapter(stack);
		} else {
			adapter = (IMethodAdapter) stack.getTopMethod(request.getMethodId()).getSubMethod(subMethodKey);
		}
		return adapter;
	}

	/**
	 * Loads the metamodel method the request names, failing when it is unknown, and checks that a
	 * non-sub-method adapter runs the same method id; a sub-method adapter skips that comparison.
	 */
	private static MetaMethod getMetaMethod(IMethodActionCommand request, IMethodAdapter adapter) throws ApplicationException, RuntimeException {
		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}
		if (!(adapter instanceof ISubMethod) && !adapter.getMethodId().equals(method.getId())) {
			throw new ApplicationException("Невалидный запрос");
		}
		return method;
	}

	/**
	 * Savepoint rule shared by both validation handlers: a commit request gets no savepoint and is
	 * refused when a long transaction is open without a session savepoint; otherwise
	 * checkLongTransaction runs and a new savepoint id is returned.
	 */
	private static Integer getSavePointForValidate(IMethodValidateCommand request)
			throws ApplicationException, RuntimeException {
		if (request.isCommitRequested()) {
			SessionContext context = SessionContext.get();
			if (context.hasLongTransaction() && context.getSavePoint() == null) {
				throw new ApplicationException("Неверное значение параметра запроса");
			}
			return null;
		} else {
			TransactionManager.checkLongTransaction();
			return TransactionManager.get().savePointSet();
		}
	}

	/**
	 * Adds debug text for direction B when requested, empty when null, then the control changes,
	 * then the adapter's info string.
	 */
	private static void setValidateResult(IMethodValidateCommand request, ValidateResult result, Set<ControlChange> changes,
										  IMethodAdapter adapter) {
		if (request.isDebugTextRequested()) {
			String value = BusinessAPI.get().executor_get_debug_text("B");
			result.setDebugText(value == null ? "" : value); //NOSONAR
		}
		setMethodActionResult(result, changes);
		result.setResultInfo(adapter.getInfo());
	}

	/**
	 * Copies control changes into the result in iteration order, except that each
	 * ControlValueChange is held back until the next one arrives, so the last value change always
	 * ends up last. With value changes V1, V2 and other changes S1, S2 in the order V1, S1, V2,
	 * S2, the result gets S1, V1, S2, V2.
	 */
	private static void setMethodActionResult(MethodActionResult result, Set<ControlChange> changes) {//NOSONAR
		ControlChange controlValueChange = null;
		for (ControlChange change : changes) {
			if (change instanceof ControlValueChange) {
                if( null != controlValueChange )
				    result.addControl(new ControlState(controlValueChange));
			    controlValueChange = change;
			} else {
				result.addControl(new ControlState(change));
			}
		}
		if (controlValueChange != null) {
			result.addControl(new ControlState(controlValueChange));
		}
	}

	/**
	 * Wraps a failure with a fixed error prefix. When the throwable has no message but has a
	 * cause, the cause's message and the cause itself are used, so a wrapper with no message
	 * around a cause saying X gives the prefix followed by X; otherwise its own message, which may
	 * be the text null, and the throwable itself.
	 */
	private static ApplicationException createMethodActionException(Throwable e) {
		String message = e.getMessage();
		Throwable cause = e.getCause();
		if (message == null && cause != null) {
			return new ApplicationException("Ошибка в ходе выполнения операции:\n " + cause.getMessage(), cause);
		}
		return new ApplicationException("Ошибка в ходе выполнения операции:\n " + message, e);
	}

	/**
	 * Runs a validation pass of the method on top of the stack, applying the client's changes
	 * first and returning the controls changed by the pass.
	 */
	@Override
	public ValidateResult handle(MethodValidateCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		IMethodAdapter adapter = getCurrentAdapter(stack);

		MetaMethod method = getMetaMethod(request, adapter);
		BusinessAPI.get().nav_setmodule("Http.Validate", "Http.Validate " + method.getId());
		// The savepoint is taken before init and before the changes are applied, so a failed
		// validation undoes those as well.
		Integer savePoint = getSavePointForValidate(request);

		// Validation info, and the validation type when present, are stored on the adapter as info
		// and message; the access check below reads the message back.
		adapter.setInfo(request.getValidationInfo());
		String validationType = request.getValidationType();
		if (validationType != null) {
			adapter.setMessage(validationType);
		}

		boolean ignoreFinallyException = true;
		try {
			// An adapter not yet initialised is initialised here with its own lock object class id
			// and a final argument of true.
			if (!adapter.isInited()) {
				adapter.init(method, request.getObjectID(), request.getClassID(), adapter.getLockObjectClassId(), false, true);
			}

			// With setChangesWhenRefresh false, a request that refreshes the interface package
			// refreshes it without applying the client's changes.
			fillMethodAdapter(request, false, adapter);
			// Input PLP call parameters are assigned only when no refresh was requested.
			if (!request.isRefreshInterfacePackage()) {
				assignPLPCallParameters(request.getInPLPCallParameters(), stack);
			}

			// objId is read before validate, so the result carries an object id only when the
			// adapter had none before validation.
			String objId = adapter.getExactObjectId();

			// The access check mode is VALIDATE when the adapter message is DEFAULT, otherwise
			// null.
			MethodChecker.check(adapter, true, "DEFAULT".equals(adapter.getMessage()) ? "VALIDATE" : null);

			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.validate();
				} finally {
                    ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.validate();
			}

			ValidateResult result = new ValidateResult();
			if (objId == null || objId.isEmpty()) {
				result.setObjectID(adapter.getExactObjectId());
			}

			// Output PLP call parameters are assigned after validate and before the output
			// parameters are copied into the result.
			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, adapter);

			setValidateResult(request, result, adapter.getChangedControlsValues(), adapter);
			savePoint = null;

			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			throw e; //NOSONAR
		} catch (ApplicationException e) { // ошибки Application нужны как есть
			throw e; //NOSONAR
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodActionWithSavePointFinalizer(savePoint).processFinally(ignoreFinallyException);
		}
	}

	/**
	 * Regular-action overload: takes the refresh flag from the request and ignores the returned
	 * changes.
	 */
	private static void fillMethodAdapter(MethodRegularActionCommandBase request, boolean setChangesWhenRefresh,
                                          IMethodAdapter adapter) throws Exception {
		fillMethodAdapter(request, request.isRefreshInterfacePackage(), setChangesWhenRefresh, adapter);
	}

	/**
	 * State-action overload: never refreshes for a refresh flag alone and always applies the
	 * changes, returning them to the caller.
	 */
	private static Collection<ControlChange> fillMethodAdapter(MethodStateActionCommandBase request, IMethodAdapter adapter)
			throws Exception {
		return fillMethodAdapter(request, false, true, adapter);
	}

	/**
	 * Applies a request to the adapter. A refill request replaces object and class id and
	 * refreshes the package; otherwise a refresh happens only when refreshInterfacePackage is
	 * true. Changes are applied when setChangesWhenRefresh is true or no refresh was asked; with
	 * refresh true and setChangesWhenRefresh false the package is refreshed and null is returned.
	 */
	private static Collection<ControlChange> fillMethodAdapter(MethodStateActionCommandBase request, boolean refreshInterfacePackage,
                                                               boolean setChangesWhenRefresh, IMethodAdapter adapter)
			throws Exception {
		Collection<ControlChange> result = null;

		boolean refillState = request.needRefillState();
		if (refillState) {
			adapter.setObjectId(request.getObjectID());
			adapter.setClassId(request.getClassID());
		}

		// A refill always refreshes, even when refreshInterfacePackage is false.
		if (refillState || refreshInterfacePackage) {
			adapter.refreshInterfacePackage();
		}

		if (setChangesWhenRefresh || !refreshInterfacePackage) {
			Collection<ControlChange> changes = request.collectChanges();
			adapter.setChangedControlsValues(changes);
			result = changes;
		}

		return result;
	}

	/**
	 * Each PLP call expression assigns itself against the given stack, in collection order.
	 */
	private static void assignPLPCallParameters(Collection<PLPCallExpression> parameters, MethodStack stack)
			throws ApplicationException {
		for (PLPCallExpression parameter : parameters) {
			parameter.assign(stack);
		}
	}

	/**
	 * Executes the method on top of the stack and returns its result, the applied changes, binding
	 * updates and output parameters, under a savepoint unless a commit is requested.
	 */
	@Override
	public MethodExecuteResult handle(MethodExecuteCommand request)
			throws ApplicationException, SQLException {

        checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		}

		IMethodAdapter adapter = getCurrentAdapter(stack);

		MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodId());
		if (method == null) {
			throw new ApplicationException("Не найдена операция");
		}

		// Unlike validation, the adapter must carry a method id equal to the requested one even
		// for sub-methods, and a null adapter method id is rejected as well.
		if (adapter.getMethodId() == null || !adapter.getMethodId().equals(method.getId())) {
			throw new ApplicationException("Невалидный запрос");
		}

		BusinessAPI.get().nav_setmodule("Http.Execute", "Http.Execute " + method.getId());

		// The savepoint is set before any adapter work, so a failure rolls back initialisation,
		// changes and execution together; with a commit requested no savepoint exists and nothing
		// is rolled back here.
		Integer savePoint = null;
		if (!request.isCommitRequested()) {
			TransactionManager.checkLongTransaction();
			savePoint = TransactionManager.get().savePointSet();
		}

		boolean ignoreFinallyException = true;
		try {
			// неинициализированный CHOOSE-метод проинициализируем
			boolean init = false;
			// Only an uninitialised CHOOSE method is initialised here; init records that the
			// adapter has just received the request's object.
			if (adapter.getMethod().getMethodType() == MethodType.CHOOSE && !adapter.isInited()) {
				adapter.init(method, request.getObjectID(), request.getClassID(), adapter.getLockObjectClassId(), false, true);
				init = true;
			}

			// Passing true makes the client's changes apply even when the request refreshes the
			// interface package.
			fillMethodAdapter(request, true, adapter);

			// The adapter switches objects when the request names a different non-empty object,
			// the adapter was not just initialised, no refill took place and the class id has no
			// $$$ marker.
			if (!init && !request.needRefillState() && request.getObjectID() != null && !request.getObjectID().isEmpty()
                    && !request.getObjectID().equals(adapter.getExactObjectId()) && !MethodUtils.isClassIdHas$$$(request.getClassID())) {
				adapter.changeObject(request.getObjectID());
			}

			// Access check in EXECUTE mode after all input is applied and before execution.
			MethodChecker.check(adapter, false, "EXECUTE");

			if (SessionTimeout.isAliveActiveSessionTimeoutManagement()) {
				try {
					ActiveMethods.get().put(request.getSessionId(), Thread.currentThread());
					adapter.execute();
				} finally {
					ActiveMethods.get().remove(request.getSessionId());
				}
			} else {
				adapter.execute();
			}

			MethodExecuteResult result = new MethodExecuteResult();
			result.setValue(adapter.getResult());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Result of MethodExecute[" + method.getId() + "]:" + result.getValue());
			}

			// Changed controls are updated before and after binding mode 4 is processed, so the
			// changes made by the bindings reach the result too.
			adapter.updateChangedControlsValues(false);
			IBindingManager bindingManager = BINDING_MANAGER_PROVIDER.get(adapter);
			bindingManager.processBinds("4");
			adapter.updateChangedControlsValues(true);

			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);
			fillOutParameters(request, result, adapter);

			setMethodActionResult(result, adapter);
			// savePoint is cleared before the commit and long-transaction steps, so a failure in
			// them no longer triggers the savepoint rollback, while ignoreFinallyException is
			// still true.
			savePoint = null;

			// при запрошенном коммите и длинной транзакции коммитим кэш
			if (request.isCommitRequested() && SessionContext.get().hasLongTransaction()) {
				BusinessAPI.get().cache_mgr_cache_commit(true, false);
			}

			// With a session savepoint and only this method on the stack, the long transaction is
			// stopped with true; the end-method handler passes false for the same condition.
			if (SessionContext.get().getSavePoint() != null) {
				if (stack.size() == 1) {
					TransactionManager.stopLongTransaction(true);
				}
			}

			ignoreFinallyException = false;
			return result; //NOSONAR
		} catch (CoreRuntimeException e) { // ошибки Core нужны как есть
			// For a message containing the constraint-check text (the same value as
			// CONSTRAINT_CHECK), only the part from the CONSTRAINT_ERROR_BEGIN text up to, not
			// including, the CONSTRAINT_ERROR_END text is kept, and a new CoreRuntimeException
			// with the original error code is thrown.
			String firstMessage = e.getMessage();
			if (firstMessage != null && firstMessage.contains("нарушает ограничение-проверку")) {
				int beginIndex = firstMessage.indexOf("ОШИБКА: новая строка в отношении");
				int endIndex = firstMessage.indexOf("Подробности:");
				// The cut is made only when the begin text occurs before the end text; a missing
				// end text has index -1, so then the full message is kept.
				String message = beginIndex >= 0 && beginIndex < endIndex ? firstMessage.substring(beginIndex, endIndex) : firstMessage;
				throw new CoreRuntimeException(null, e.getErrorCode().getIntValue(), message); //NOSONAR
			}
			throw e; //NOSONAR
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			new MethodActionWithSavePointFinalizer(savePoint).processFinally(ignoreFinallyException);
		}
	}

	/**
	 * Convenience overload that uses the adapter's changed control values.
	 */
	private static void setMethodActionResult(MethodActionResult result, IMethodAdapter adapter)
			throws Exception { //NOSONAR
		setMethodActionResult(result, adapter.getChangedControlsValues());
	}


	/**
	 * Evaluates one PLP call item against the stack, or forwards to the proxy; a null value is
	 * sent as an empty string, others through toString.
	 */
	@Override
	public MethodPLPCallItemValueResult handle(MethodPLPCallItemValueCommand request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();
		
		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		} else {
			PLPCallItem item = request.getItem();
			Object value = item.getValue(stack);
			MethodPLPCallItemValueResult result = new MethodPLPCallItemValueResult();
			result.setValue(value == null ? "" : value.toString());
			return result;
		}
	}

	/**
	 * Applies a grid state change to the current adapter as a single-element change set; the
	 * control id is only checked to exist.
	 */
	@Override
	public DoneResult handle(MethodGridStateChangeCommand request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		MethodStack stack = MethodStack.get();

		if (proxy(stack)) {
			return getProxyImpl().handle(request);
		} else {
			IMethodAdapter adapter = getCurrentAdapter(stack);

			MetaMethodControl control = MetamodelDataAccess.getInstance().getControlById(request.getControlID());

			if (control == null) throw new ApplicationException("Элемент не существует");

			// The adapter must run the method the request names, otherwise the request is invalid;
			// any failure while building or applying the change becomes a CoreRuntimeException.
			if (adapter.getMethodId() != null && adapter.getMethodId().equals(request.getMethodID())) {
				try {
					ControlGridChange change = request.createChange();
					adapter.setChangedControlsValues(Collections.singleton((ControlChange) change));

                } catch (Exception e) {
                    throw new CoreRuntimeException(e);
                }

                return new DoneResult();
            } else {
                throw new ApplicationException("Невалидный запрос");
            }
        }
    }

    /**
     * Asks BusinessAPI whether the qualifier holds a reference; the class id and delimiter
     * position come back through Container out-parameters and are sent as their toString text.
     */
    @Override
    public MethodQualificatorContainsReferenceCheckResult handle(MethodQualificatorContainsReferenceCheckCommand request)
            throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            IBusinessAPI.Container<String> ref_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> ref_delimiter_pos = new IBusinessAPI.Container<String>();

            BusinessAPI.get().types_qual_reference_check(request.getMethodID(), request.getClassID(), request.getQualificator(), ref_class_id,
                    ref_delimiter_pos);

            MethodQualificatorContainsReferenceCheckResult result = new MethodQualificatorContainsReferenceCheckResult();
            result.setClassID(ref_class_id.toString());
            result.setDelimiterPosition(ref_delimiter_pos.toString());

            return result;
        }
    }

    /**
     * Same out-parameter pattern for four qualifier properties: class, base class, name and target
     * class.
     */
    @Override
    public MethodQualificatorInfoResult handle(MethodQualificatorInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            IBusinessAPI.Container<String> qual_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_base_class_id = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_name = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> qual_target_class_id = new IBusinessAPI.Container<String>();

            BusinessAPI.get().types_qualprop_ext(request.getMethodID(), request.getClassID(), request.getQualificator(), qual_class_id,
                    qual_base_class_id, qual_name, qual_target_class_id);

            MethodQualificatorInfoResult result = new MethodQualificatorInfoResult();
            result.setClassID(qual_class_id.toString());
            result.setBaseClassID(qual_base_class_id.toString());
            result.setName(qual_name.toString());
            result.setTargetClassID(qual_target_class_id.toString());

            return result;
        }
    }

    /**
     * Lists the alias controls of a method, one Alias per control; an unknown method fails.
     */
    @Override
    public MethodAliasesResult handle(MethodAliasesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(request.getMethodID());

        if (method == null) throw new ApplicationException("Не найдена операция");

        MethodAliasesResult result = new MethodAliasesResult();

        Collection<MetaMethodControl> aliases = MetamodelDataAccess.getInstance().getMethodAliases(method);
        for (MetaMethodControl c : aliases) result.getAliases().add(new MethodAliasesResult.Alias(c));

        return result;
    }

    /**
     * Runs the default destructor for an object and commits the cache when the request asks for
     * it.
     */
    @Override
    public DoneResult handle(MethodDefaultDestructorCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        // DAO and database type are set before the proxy check, so they also hold when the request
        // is forwarded.
        OperationContext.get().setDAO(DATASOURCE_SERVICE.getClassDAO(request.getClassID()));

        DATASOURCE_SERVICE.setCurrentDatabaseType(DATASOURCE_SERVICE.getMethodDatabaseType(request.getMethodID()));

        if (proxy(request.getMethodID())) {
            return getProxyImpl().handle(request);
        } else {
            BusinessAPI.get().executor_def_destructor(request.getObjectID(), request.getMethodID(), request.getClassID());

            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }

            return new DoneResult();
        }
    }

    /**
     * Passes the error text in a Container that BusinessAPI may replace; the text read back and
     * the error number, empty when null, are returned.
     */
    @Override
    public ServerErrorMessageCheckResult handle(ServerErrorMessageCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        IBusinessAPI.Container<String> error_text = new IBusinessAPI.Container<String>(request.getErrorText());
        String error_number = BusinessAPI.get().nav_check_error_message(error_text);

        ServerErrorMessageCheckResult result = new ServerErrorMessageCheckResult();
        result.setErrorText(error_text.toString());
        result.setErrorNumber((error_number == null) ? "" : error_number);

        return result;
    }

    /**
     * Requests a lock for each object with the source Nav. The non-empty failure texts of all
     * objects are joined with no separator, and failureMessage is set only when at least one lock
     * failed.
     */
    @Override
    public LockResult handle(ObjectsLockCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (proxy()) {
            return getProxyImpl().handle(request);
        } else {
            String failureMessage = "";

            OperationContext.get().setDAO(DAOUtil.get());

            for (ObjectInfo objId : request.getObjects()) {
				String res = BusinessAPI.get().executor_lock_request(objId.getObjectID(), "Nav", objId.getClassID());
                if (res != null && !res.isEmpty()) {
                    failureMessage = failureMessage.concat(res);
                }
            }

            LockResult result = new LockResult();
            if (!failureMessage.isEmpty()) {
                result.setFailureMessage(failureMessage);
            }

            return result;
        }
    }

    /**
     * Re-locks the listed objects, deriving the class from the method's owner when no class id was
     * sent.
     */
    @Override
    public LockDoneResult handle(ObjectsRelockCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String methodId = request.getMethodID();

        OperationContext.get().setDAO(DAOUtil.get());

        DATASOURCE_SERVICE.setCurrentDatabaseType(DATASOURCE_SERVICE.getMethodDatabaseType(methodId));

        if (proxy(methodId)) {
            return getProxyImpl().handle(request);
        } else {
            StringBuilder objects = new StringBuilder();
            // Object ids are joined with commas, so ids 1, 2 and 3 give 1,2,3.
            for (ObjectInfo objId : request.getObjects()) objects.append((objects.length() > 0 ? "," : "").concat(objId.getObjectID()));

            String classId = request.getClassID();

            // checkClassId is true only when the class id came from the method's owner class; self
            // equal to 1 maps to true.
            boolean checkClassId = false;
            if ((classId == null || classId.isEmpty()) && methodId != null) {

                MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(methodId);
                if (method == null) throw new ApplicationException("Не найдена операция");
				classId = method.getOwnerClass().getId();
                checkClassId = true;
            }

            BusinessAPI.get().relock(objects.toString(), classId, request.getSelf() == 1, request.getInfo(), checkClassId);

            return new LockDoneResult();
        }
    }

    /**
     * Clears locks, all of them when the request asks, and then stops any open long transaction
     * with true.
     */
    @Override
    public LockDoneResult handle(ObjectsUnlockCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SessionContext.get().getAuthenticatedUser();

        OperationContext.get().setDAO(DAOUtil.get());

        if (proxy()) {
            return getProxyImpl().handle(request);
        } else {
        	
            BusinessAPI.get().rtl_lock_clear(request.isClearAllLocks());

            if (SessionContext.get().hasLongTransaction()) {
            	TransactionManager.stopLongTransaction(true);
            }

            return new LockDoneResult();
        }
    }

    /**
     * Returns an empty lock information result after the session checks.
     */
    @Override
    public ObjectLockInformationResult handle(ObjectLockInformationCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        return new ObjectLockInformationResult();
    }

    /**
     * Runs binding checks on the top adapter, or on the adapter beneath it when the request says
     * so, and returns binding errors together with the changed controls.
     */
    @Override
    public MethodBindingsCheckResult handle(MethodBindingsCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MethodStack stack = MethodStack.get();
        IMethodAdapter adapter = null;

		// For the under-top path, a missing adapter fails, a proxy adapter sends the request to
		// the proxy, and a sub-method key picks that adapter's sub-method.
		if (request.isForUnderTop()) {
			IMethod underTopAdapter = stack.getUnderTopAdapter();

			if (underTopAdapter == null) throw new ApplicationException("Не найдена операция");
			if (underTopAdapter.isProxy()) {
				return getProxyImpl().handle(request);
			}
				
			String subMethodKey = request.getSubMethodKey();
			if (subMethodKey == null) {
				adapter = (IMethodAdapter) underTopAdapter;
			} else {
				adapter = (IMethodAdapter) underTopAdapter.getSubMethod(subMethodKey);
			}
		} else {
			if (proxy(stack)) {
				return getProxyImpl().handle(request);
			}
			adapter = getMethodAdapter(stack, request);
		}
		
		MetaMethod method = getMetaMethod(request, adapter);

		BusinessAPI.get().nav_setmodule("Http.Bindings", "Http.Bindings " + method.getId());

		boolean ignoreFinallyException = true;
		try {
			// The state-action fill always applies the changes and returns them, so processBinds
			// receives exactly the changes the client sent.
			Collection<ControlChange> requestChanges = fillMethodAdapter(request, adapter);

			assignPLPCallParameters(request.getInPLPCallParameters(), stack);

			// As in execute, changed controls are updated before and after the binds run.
			adapter.updateChangedControlsValues(false);

			IBindingManager bindingMgr = BINDING_MANAGER_PROVIDER.get(adapter);

			MethodBindingsCheckResult result = new MethodBindingsCheckResult();
			// A null error list yields no binding errors in the result.
			List<BindingError> errorList = bindingMgr.processBinds(request.getBindMode(), requestChanges);

			if (errorList != null) {
				for (BindingError bindingErrors : errorList) {
					result.getBindingsErrors().add(new BindingsError(bindingErrors));
				}
			}

			adapter.updateChangedControlsValues(true);

			assignPLPCallParameters(request.getOutPLPCallParameters(), stack);

			setMethodActionResult(result, adapter);

			ignoreFinallyException = false;
			return result;

		} catch (CoreRuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw createMethodActionException(e);
		} finally {
			// No savepoint is involved here; the finalizer only resets the module label.
			new MethodActionFinalizer().processFinally(ignoreFinallyException);
		}
	}

	/**
	 * Fetches pending debug text for the requested direction; a closed session still yields its
	 * text and ends in a logout.
	 */
	@Override
	public DebugTextResult handle(DebugTextCommand request) throws ApplicationException {
		checkSession(request);

		String value = null;

		// While a view data job runs for this session, debug text is not fetched; value stays null
		// and the result carries "". The session is the HTTP session the command runs in (the id
		// checkSession compares; a command taken without its id has none of its own).
		if (ViewQueue.get().isSessionActive(SessionContext.get().getHttpSessionId())) {
			LOG.warn("ViewData Job active. DebugTextGet ignored.");
		} else {
			String direction = request.getDirection();
			
			try {
				MethodStack.get();
				
				// Pending events are processed with true before the text is read.
				EVENT_MANAGER.processEvents(true);

				value = BusinessAPI.get().executor_get_debug_text(direction);

			} catch (BadSessionException e) {
				// BadSessionException is caught ahead of CloseSessionException and rethrown, so it
				// skips the text fetch and logout of the next branch.
				throw e;
			} catch (CloseSessionException e) {
				// For a closed session the debug text is still read; when the session no longer
				// exists, a fixed CLOSE block is appended after a newline, or used alone when the
				// text is null or empty.
				value = BusinessAPI.get().executor_get_debug_text(direction);

				if (e instanceof SessionNotExistException) {
					if (value != null && !value.isEmpty()) {
						value = value.concat("\n").concat("<<< ++++++++++++++ >>>\n" + "LOCK-EVENT_EXECUTE\n"
								+ "Ваша сессия удалена.\n" + "Выполнен запрос с кодом 9:\n" + "CLOSE <<< ============== >>>\n\n");
					} else {
						value = "<<< ++++++++++++++ >>>\n" + "LOCK-EVENT_EXECUTE\n" + "Ваша сессия удалена.\n"
								+ "Выполнен запрос с кодом 9:\n" + "CLOSE <<< ============== >>>\n\n";
					}
				}
				// Logout runs for every CloseSessionException, after the text is built.
				SessionContext.get().logout();
			}
		}

		DebugTextResult result = new DebugTextResult();
		result.setValue(value == null ? "" : value);		
		return result;
	}

    /**
     * The value is 1 when both classes share a common parent; otherwise CheckResult's value is
     * left as constructed.
     */
    @Override
    public CheckResult handle(ClassesHierarchyCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass firstClass = MetamodelDataAccess.getInstance().getClassById(request.getFirstClassID());
        if (firstClass == null) throw new ApplicationException("Элемент не существует");

        MetaClass secondClass = MetamodelDataAccess.getInstance().getClassById(request.getSecondClassID());
        if (secondClass == null) throw new ApplicationException("Элемент не существует");

        CheckResult result = new CheckResult();

        if (firstClass.hasCommonParent(secondClass)) result.setValue("1");

        return result;
    }

    /**
     * Next value of the id sequence.
     */
    @Override
    public SystemNewIDResult handle(SystemNewIDCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SystemNewIDResult result = new SystemNewIDResult();
        result.setValue(SystemDataAccess.getInstance().getIDSequenceNextValue());

        return result;
    }

    /**
     * Raw metamodel item text for the validator id.
     */
    @Override
    public TypeValidatorScriptResult handle(TypeValidatorScriptCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String item = MetamodelDataAccess.getInstance().getRawItemById(request.getTypeValidatorID());

        TypeValidatorScriptResult result = new TypeValidatorScriptResult();
        result.setText(item);

        return result;
    }

    @Override
    public MethodPrintTemplateResult handle(MethodPrintTemplateCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        String item = MetamodelDataAccess.getInstance().getRawItemById(request.getPrintMethodTemplateID());

        MethodPrintTemplateResult result = new MethodPrintTemplateResult();
        result.setText(item);

        return result;
    }

    /**
     * States of the class, or a null list when the class has no state map.
     */
    @Override
    public ClassStatesResult handle(ClassStatesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) throw new ApplicationException("Элемент не существует");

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
     * Only transitions marked user-driven with 1 and accessible for the class are returned; a
     * class without transitions gives a null list.
     */
    @Override
    public ClassTransitionsResult handle(ClassTransitionsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null)
            throw new ApplicationException("Элемент не существует");

        ClassTransitionsResult result = new ClassTransitionsResult();
        if (metaClass.getTransitions() != null) {
            for (MetaTransition t : metaClass.getTransitions()) {
                if ("1".equals(t.getUserDriven()) && MetamodelSecurity.getInstance().checkTransitionAccessible(t, metaClass)) {
                    result.getTransitions().add(new Transition(t));
                }
            }
        } else {
            result.setTransitions(null);
        }

        return result;
    }

    /**
     * Loads data for several combo boxes in one request under MEDIUM_INITIALIZATION;
     * varcharValueIndexes is shared by all combos of the request.
     */
    @Override
    public CombosDataResult handle(CombosDataCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.MEDIUM_INITIALIZATION);

        CombosDataResult result = new CombosDataResult();
        Set<String> varcharValueIndexes = new HashSet<>();

        Connection c = OperationContext.get().getCurrentConnection();
        for (ComboParameters comboParam : request.getComboParameters()) {
            MetaView metaView = MetamodelDataAccess.getInstance().getViewByShortName(comboParam.getViewShortName());

            // User context items are uploaded on the current connection when the view is unknown
            // or asks for it; this can happen once per combo.
            if (metaView == null || metaView.needToUploadUserContext())
                SessionContext.get().uploadUserContextItems(c);

            List<ComboData> comboData = getCombosData(request, varcharValueIndexes, comboParam, metaView);
            result.getComboData().addAll(comboData);
        }

        return result;
    }

    /**
     * Builds and runs the SQL of one combo: FROM clause from the data view, combo clause on top,
     * dialect and DAO transformers, then Queries2DB.
     */
    private List<ComboData> getCombosData(CombosDataCommand request, Set<String> varcharValueIndexes, ComboParameters comboParam, MetaView metaView) throws ApplicationException, SQLException {
        ViewSqlBindings params = new ViewSqlBindings();
        String sqlFrom = "";

        IDataView dataView = null;
        try {
            // An unresolvable or null data view gives an empty list with a logged error, not a
            // failure.
            dataView = request.getDataView(metaView);
        } catch (ClassNotFoundException e) {
            LOG.error(e);
            return Collections.emptyList();
        }

        if (dataView == null) {
            LOG.error("DataView is null");
            return Collections.emptyList();
        }

        String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(metaView);
        ViewDataColumnsDescription columnsDescription;
        try {
            columnsDescription = ViewUtil.getColumnsDescription(metaView.getId(), viewProperties, metaView.getViewType());
        } catch (ElementNotExistException e) {
            throw new ApplicationException(e.getMessage());
        }

        ViewDataColumnsDescription viewDataColumnsDescription = request.getViewDataColumnsDescription(columnsDescription);

        ViewSqlBindings sqlBindings = new ViewSqlBindings();
        sqlFrom = dataView.getSQLClause(request, sqlBindings, viewDataColumnsDescription, new ArrayList<>());

        // The combo clause collects its bind values into params and marks varchar columns in
        // varcharValueIndexes; both go to Queries2DB with the final SQL.
        String sqlClause = comboParam.getSQLClause(params, varcharValueIndexes, sqlFrom, dataView);

        // The dialect transformation runs first, then the data view's DAO transformers.
        sqlClause = ViewDialectService.transform(sqlClause);
        sqlClause = dataView.getDao().applyTransformers(sqlClause, dataView.getSqlTransformers());

        return Queries2DB.getCombosData(sqlClause, params, varcharValueIndexes, dataView, comboParam.getColumnName(), comboParam.getIndex());
    }

    /**
     * Moves an object to a target state through a named transition, under a savepoint unless a
     * commit is requested, and commits the cache when it is.
     */
    @Override
    public DoneResult handle(ObjectStateChangeCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        if (proxy()) {
            return getProxyImpl().handle(request);
        }

        //Если фиксация не запрошена, то создадим точку сохранения для данной операции
        Integer savePoint = null;
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction() && SessionContext.get().getSavePoint() == null) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }

        boolean ignoryFinallyException = true;
        try {
            BusinessAPI.get().executor_change_state(
                    request.getObjectID(),
                    request.getTargetState(),
                    request.getTransitionMethodShortName(),
                    request.getClassID(),
                    request.getDebugLevel());
            if (request.isCommitRequested()) {
                BusinessAPI.get().cache_mgr_cache_commit(false, true);
            }
            savePoint = null;
            ignoryFinallyException = false;
        } finally {
            try {
                // The rollback runs only when the state change or the commit threw, and a rollback
                // failure is then logged so the original exception keeps propagating.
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
     * Returns method-to-report parameter name pairs; a method not of type REPORT gives an empty
     * list.
     */
    @Override
    public ReportParametersRelationsResult handle(ReportParametersRelationsCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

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
     * Queues a report job and returns its job id and position.
     */
    @Override
    public ReportQueueResult handle(ReportQueueCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        Long sessionId = OperationContext.get().getSessionId();
        // The session id is appended to the properties as |SESSION_ID n, so session 42 adds
        // |SESSION_ID 42; without a session id an empty string is appended.
        String sessionIdProperty = sessionId == null ? new String() : "|SESSION_ID " + sessionId.toString();
        ReportJob job = BusinessAPI.get().nav_create_report(
                request.getJobID(),
                request.getPosition(),
                request.getClassID(),
                request.getMethodID(),
                request.getParametersString(),
                request.getReportName(),
                request.getOutName(),
                request.getPropertiesString() + sessionIdProperty,
                request.getReportTargetType(),
                request.getTraceOptionsString(),
                request.getDateSchedule(),
                request.getPriority());

        ReportQueueResult result = new ReportQueueResult();
        result.setJobID(job.getJobID().intValue());
        result.setPosition(job.getPosition());

        return result;
    }

    @Override
    public ReportDeleteResult handle(ReportDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // Deletion and cache commit run together inside the operation context's doAutonomousBlock.
        OperationContext.get().doAutonomousBlock(new FunctionBlock<Object>() {
            @Override
            public Object invoke() {
                BusinessAPI.get().nav_delete_report(request.getJobID(), request.getPosition());
                BusinessAPI.get().cache_mgr_cache_commit(false, true);

                return null;
            }
        });
        return new ReportDeleteResult();
    }

    /**
     * Report jobs for the job id and position that belong to the authenticated user.
     */
    @Override
    public ReportListResult handle(ReportListCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ReportListResult result = new ReportListResult();
        List<ReportJob> jobs = ReportDataAccess.getInstance().getReportJobs(request.getJobID(), request.getPosition(), SessionContext.get().getAuthenticatedUser());
        for (ReportJob job : jobs) {
            result.getReports().add(new ReportInfo(job));
        }

        return result;
    }

    /**
     * Each report output is returned Base64-encoded together with its client path.
     */
    @Override
    public ReportBodyResult handle(ReportBodyCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutput(request.getJobID(), request.getPosition(), request.getOutType(), SessionContext.get().getAuthenticatedUserName());

        ReportBodyResult result = new ReportBodyResult();
        for (ReportOutput o : outputs) {
            ReportBody body = new ReportBody();
            body.setClientPath(o.getClientPath());
            body.setEncodedData(Base64.encode(o.getData()));
            result.getReports().add(body);
        }

        return result;
    }

    /**
     * Instead of data, each output gets a stream-exchange URL built from job id, position, output
     * type and client path; content type and file name are added only when non-empty.
     */
    @Override
    public ReportBodyStreamResult handle(ReportBodyStreamCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        Collection<ReportOutput> outputs = ReportDataAccess.getInstance().getReportOutputStream(request.getJobID(), request.getPosition(), request.getOutType(), SessionContext.get().getAuthenticatedUserName());

        ReportBodyStreamResult result = new ReportBodyStreamResult();
        for (ReportOutput o : outputs) {
            ReportBodyStream body = new ReportBodyStream();

            String clientPath = o.getClientPath();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("jobid", o.getJobID().toString());
            parameters.put("pos", o.getPos().toString());
            parameters.put("outtype", o.getOutType());
            parameters.put("StreamType", "report");
            parameters.put("clientpath", clientPath);

            if (StringUtils.isNotEmpty(request.getContentType())) {
                parameters.put("contenttype", request.getContentType());
            }
            if (StringUtils.isNotEmpty(request.getFilename())) {
                parameters.put("filename", request.getFilename());
            }

            body.setClientPath(clientPath);
            body.setBody(StreamDataExchangeServlet.createSdeGetUrl(parameters));

            result.getReports().add(body);
        }

        return result;
    }

    /**
     * Whether the job has output for the authenticated user name.
     */
    @Override
    public ReportHasOutputResult handle(ReportHasOutputCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        boolean output = ReportDataAccess.getInstance().checkReportJobOutput(request.getJobID(), request.getPosition(), SessionContext.get().getAuthenticatedUserName());

        ReportHasOutputResult result = new ReportHasOutputResult();
        result.setHasOutput(output);

        return result;
    }

    /**
     * Starts a long transaction when none is open, then sets a savepoint and returns its id.
     */
    @Override
    public SavePointResult handle(SavePointSetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        if (!SessionContext.get().hasLongTransaction())
            SessionContext.get().beginLongTransaction();
        SavePointResult result = new SavePointResult();
        result.setValue(TransactionManager.get().savePointSet());

        return result;
    }

    /**
     * Inside a long transaction, rolls back to the given savepoint; when no savepoint remains, the
     * long transaction ends and the whole transaction is rolled back. Without a long transaction
     * nothing happens.
     */
    @Override
    public SavePointRollbackResult handle(SavePointRollbackCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SavePointRollbackResult result = new SavePointRollbackResult();
        if (SessionContext.get().hasLongTransaction()) {
            TransactionManager.get().savePointRollback(request.getSavePoint());
            if (TransactionManager.get().getCurrentSavePoint() == null) {
                SessionContext.get().endLongTransaction();
                TransactionManager.transactionRollback();
            }
        }

        return result;
    }

    /**
     * Deletes the given savepoint; when none remains, the long transaction ends with a commit.
     */
    @Override
    public SavePointDeleteResult handle(SavePointDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        SavePointDeleteResult result = new SavePointDeleteResult();
        if (SessionContext.get().hasLongTransaction()) {
            try {
                TransactionManager.get().savePointDelete(request.getSavePoint());
                if (TransactionManager.get().getCurrentSavePoint() == null) {
                    SessionContext.get().endLongTransaction();
                    TransactionManager.transactionCommit();
                }
            } catch (TransactionManager.InvalidSavepoint e) {
                // An invalid savepoint produces only a warning with the savepoint id and, when
                // methods are active, the method stack.
                String warnStr = e.getMessage() + " - \"" + request.getSavePoint() + "\"";

                MethodStack stack = MethodStack.get();
                if (!stack.isEmpty()) {
                    warnStr = "Methods=" + stack + ", " + warnStr;
                }

                LOG.warn(warnStr);
            }
        }

        return result;
    }

    /**
     * Ends an open long transaction and rolls back its changes; a call without one returns an
     * empty result.
     */
    @Override
    public ChangesRollbackResult handle(ChangesRollbackCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ChangesRollbackResult result = new ChangesRollbackResult();
        if (SessionContext.get().hasLongTransaction()) {
            SessionContext.get().endLongTransaction();
            TransactionManager.get().changesRollback();
        }

        if (request.isUnlockObjects()) {
            // снятие блокировок объектов здесь не выполняется
        }

        return result;
    }

    /**
     * Lists attributes of the class, and of each ancestor when requested; an attribute without a
     * self class gets an empty class id.
     */
    @Override
    public ClassAttributesResult handle(ClassAttributesCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ClassAttributesResult result = new ClassAttributesResult();

        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(request.getClassID());
        if (metaClass == null) {
            throw new ApplicationException("Элемент не существует");
        }
        // The do-while always covers the requested class; for class C with parent P and parents
        // requested, C's then P's attributes are added, stopping when getParentClass returns null.
        do {
            addClassAttributes(metaClass, result.getAttributes());
            metaClass = request.isCheckParentsRequested() ? metaClass.getParentClass() : null;
        } while (metaClass != null);
        return result;
    }

    private void addClassAttributes(MetaClass metaClass, Collection<ClassAttribute> attributes) {
        Collection<MetaClassAttribute> metaClassAttrs = metaClass.getAttributes();
        if (metaClassAttrs != null) {
            for (MetaClassAttribute attr : metaClassAttrs) {
                attributes.add(
                        new ClassAttribute(
                                attr.getAttributeId(),
                                attr.getSelfClass() != null ? attr.getSelfClass().getId() : ""));
            }
        }
    }

    /**
     * Changes a password without any session check and writes an audit entry with code
     * C2.WARNING.PASSWORD_CHANGE; the user is looked up by the upper-cased login.
     */
    @Override
    public PasswordChangeResult handle(PasswordChangeCommand request) throws ApplicationException, Exception {
        SecurityDataAccess.changeUserPassword(request.getLogin(), request.getNewPassword(), request.getOldPassword(), request.getClientInfo());

        final String logStr = new StringBuilder().append("Пользователь ").append(request.getLogin()).append(", ").append("изменил пароль.").toString();
        User user = UserDataAccess.getInstance().getUser(request.getLogin().toUpperCase());
        // The audit subject is the user name, a dot and the OS user.
        AUDIT_SERVICE.writeLog("U", logStr, "C2.WARNING.PASSWORD_CHANGE", user.getUserName().concat(".").concat(user.getOsUser()));

        return new PasswordChangeResult();
    }

    /**
     * Current time of the application server.
     */
    @Override
    public ServerDateResult handle(ServerDateCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());

        ServerDateResult result = new ServerDateResult();
        result.setServerDate(new Date());
        return result;
    }


	/**
	 * Returns a requisite value of an object through attributes, method bindings or a two-step
	 * reference chain, sending null as an empty string.
	 */
	@Override
	public ObjectRequisiteValueGetResult handle(ObjectRequisiteValueGetCommand request) throws ApplicationException,
			SQLException
	{
		checkSession(request);

        canHandleCommand(false, request.getSessionId());
        
		MethodStack stack = MethodStack.get();
		// The stack must hold a method; an empty stack means the package state was reset.
		if (stack.isEmpty())
			throw new ApplicationException("Текущее состояние пакетов было сброшено.");
		if (proxy(stack))
			return getProxyImpl().handle(request);

		ObjectRequisiteValueGetResult result = new ObjectRequisiteValueGetResult();

		// Without a method id the value is read as an attribute of the object's class.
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
				// Reference chain: the first lookup's value is used as the object id of a second
				// lookup with the reference qualifier, method and class; a null or empty first
				// value skips the second lookup.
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

	/**
	 * Comment text of a method from its DESCRIPTION topic, or an empty string when it has none.
	 */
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
		MetaTopic topic = method.getTopics().get("DESCRIPTION");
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

	/**
	 * Sets one requisite value on an object, creating the object first when no id is given, under
	 * a savepoint unless a commit is requested, and returns the object id used.
	 */
	@Override
	public ObjectEditValidateResult handle(ObjectEditValidateCommand request) throws ApplicationException
	{
		checkSession(request);

        canHandleCommand(false, request.getSessionId());
        
		// The NAV.VW.OBJECT_VALIDATE.ENABLED setting and the request check both run before any
		// transaction work.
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
			// A missing or empty object id makes valmgr_new_object create an object in the given
			// class and collection, and that new id is returned.
			if (objId == null || objId.isEmpty())
			{
				objId = BusinessAPI.get().valmgr_new_object(request.getClassID(), request.getCollectionID());
			}

			BusinessAPI.get().valmgr_set_value(objId, request.getQualifier(), request.getData(), request.getClassID());

			// A requested commit commits the cache; otherwise the cache is only flushed.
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
			// Rollback happens only when something threw before the success flags were set; a
			// rollback failure is then logged.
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

	/**
	 * Class of an object, found from the base class; any CoreRuntimeException is reported as
	 * NotFoundException.
	 */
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

	/**
	 * Builds an ObjectClassCommand and calls this instance's handler, which repeats the session
	 * checks. The archive key is set to the constant 1000 when that handler returns;
	 * NotFoundException leaves both fields unset.
	 */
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
			result.setClassID(this.handle(rq).getClassID());
			result.setArchiveKey("1000");
		}
		catch (NotFoundException e)
		{

		}
		return result;
	}

	/**
	 * Lists objects that refer to the given object, optionally limited to one referencing class,
	 * with each reference's qualifier and its name; a null name becomes empty.
	 */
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

	/**
	 * State history of an object; an item whose fields cannot be copied is left out and the loop
	 * continues.
	 */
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

	/**
	 * Value history of an object for a qualifier; the class is optional, and a null class id
	 * passes a null class to the service.
	 */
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

	/**
	 * Default requisite of a class; this and the next three handlers call canHandleCommand without
	 * checkSession.
	 */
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

	/**
	 * Display name of an object in its class; null becomes an empty string.
	 */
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
		// Network details may not change while a long transaction is open.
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

	/**
	 * Number of help entries; -1 from HelpDataAccess means help is not installed and raises an
	 * error.
	 */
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

	/**
	 * Checks that server time lies within the range. Either bound missing gives 0; a time equal to
	 * a bound counts as inside, so from 10:00, to 11:00 and now 10:00 gives 1.
	 */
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

	/**
	 * Always reports a count of 3.
	 */
	@Override
	public PrintMacrosInfoResult handle(PrintMacrosInfoCommand request) throws ApplicationException
	{
		checkSession(request);
		canHandleCommand(false, request.getSessionId());

		PrintMacrosInfoResult result = new PrintMacrosInfoResult();
		result.setCount(3);
		return result;
	}

	/**
	 * Flattens print macros into one entry per macro value with an owning print driver; null
	 * macros, null value lists and values without a driver are skipped.
	 */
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

	/**
	 * Lists print drivers with id, name and proxy; a null collection gives an empty list.
	 */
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

	/**
	 * Runs the request's SQL for help object data on the current connection under
	 * MEDIUM_INITIALIZATION.
	 */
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
			// The connection is closed quietly in finally, whether or not the query succeeded.
			JDBCUtil.closeQuietly(c);
		}
		return result;
	}

	/**
	 * Same pattern as help object data, returning the help comment for a file and topic.
	 */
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

	
    /**
     * Electronic document user for a key id; only the short name is filled, and only when the user
     * exists.
     */
    @Override
    public EdocUserGetResult handle(EdocUserGetCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        User user = UserDataAccess.getInstance().getEdocUser(request.getKeyID());

        EdocUserGetResult result = new EdocUserGetResult();
    	
        if(user != null) {
        	result.setShortName(user.getUserName());
        }

        return result;
    }
    

    @Override
    public EdocAttributesGetResult handle(EdocAttributesGetCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        EdocAttributesGetResult result=new EdocAttributesGetResult();
        result.setValue(BusinessAPI.get().nav_get_attrs(request.getEdocClassId()));

        return result;
    }
    
    /**
     * Logs an electronic document error. A savepoint is set only inside a long transaction, and
     * the cache is committed only when requested and no long transaction is open.
     */
    @Override
    public DoneResult handle(EdocErrorLogCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);
        Integer savePoint=null;
        if(SessionContext.get().hasLongTransaction()) { 
        	savePoint=TransactionManager.get().savePointSet();
        }

        boolean ignoryFinallyException =true;
        try {
        	BusinessAPI.get().nav_log_edoc(request.getEdocObjectId(),request.getClassId(), request.getEdocClassId(), request.getErrorReason(), request.getProperties());
        	if(request.isCommitRequested())
        		if(!SessionContext.get().hasLongTransaction())
        			BusinessAPI.get().cache_mgr_cache_commit(false, true);
        	savePoint=null;
        	ignoryFinallyException=false;
        } catch(CoreRuntimeException ex) { 
        	// CoreRuntimeException passes through; any other exception is wrapped with an
        	// EdocErrorLog failed message.
        	throw ex;
        } catch(Exception ex) {
        	throw new ApplicationException("EdocErrorLog failed",ex);
        }finally {
	        try {
	        	// Rollback only for a failed call inside a long transaction; its own failure is
	        	// logged.
	        	if(savePoint!=null)TransactionManager.get().savePointRollback(savePoint);
	        } catch (Exception e) {
	        	if(!ignoryFinallyException) throw new ApplicationException(e.getMessage(),e);
	        	LOG.error(e);
	        }
        }
        return new DoneResult();
    }


    /**
     * Adds a signature. With commitSign it is added with a commit flag and no savepoint; otherwise
     * under a savepoint when a long transaction is open, with the same exception handling as the
     * error log.
     */
    @Override
    public DoneResult handle(EdocSignatureAddCommand request) throws ApplicationException, SQLException {
   		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        if(request.isCommitSign()) { 
        	BusinessAPI.get().edoc_mgr_add_sign(request.getEdocClassId(), request.getEdocObjectId(), request.getEdocStateId(), request.getEdocData(), request.getSign(), true);
        }
        else {
        	Integer savePoint=null;
        	if(SessionContext.get().hasLongTransaction()) { 
        		savePoint=TransactionManager.get().savePointSet();
        	}
        	boolean ignoryFinallyException =true;
        	try {
	        	BusinessAPI.get().edoc_mgr_add_sign(request.getEdocClassId(), request.getEdocObjectId(), request.getEdocStateId(), request.getEdocData(), request.getSign(), false);
	        	savePoint=null;
	        	ignoryFinallyException=false;
	        }catch(CoreRuntimeException ex) { 
	        	throw ex;
	        } catch(Exception ex) {
	        	throw new ApplicationException("EdocSignatureAdd failed",ex);
	        }finally {
	        	try {
	        		if(savePoint!=null)TransactionManager.get().savePointRollback(savePoint);
	        	} catch (Exception e) {
	        		if(!ignoryFinallyException) throw new ApplicationException(e.getMessage(),e);
	        		LOG.error(e);
	        	}
	        }
        }
        return new DoneResult();
    }
    

    /**
     * Certificates from the navigator, each id Base64-encoded from its bytes in the platform
     * default charset, with subject and issuer.
     */
    @Override
    public EdocCertificatesGetResult handle(EdocCertificatesGetCommand request) throws ApplicationException, SQLException {
    	checkSession(request);
   		canHandleCommand(false, request.getSessionId());
   		if(proxy()) return getProxyImpl().handle(request);

        List<Certificate> certs = BusinessAPI.get().nav_getEdocCertificates();

        EdocCertificatesGetResult result=new EdocCertificatesGetResult();

        for(Certificate cert:certs) result.addSetting(Base64.encode(cert.getId().getBytes()),cert.getSubject(),cert.getIssuer());

        return result;  
    }


    /**
     * The PKI, edoc-enabled, version and Avest handlers all return a BusinessAPI value unchanged
     * after the session checks and proxy routing.
     */
    @Override
	public EdocPKISupportCheckResult handle(EdocPKISupportCheckCommand request) throws ApplicationException, SQLException {
    	checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        EdocPKISupportCheckResult result=new EdocPKISupportCheckResult();                
        result.setValue(BusinessAPI.get().nav_pki_supported());
        return result;	
	}


	@Override
	public EdocEnabledCheckResult handle(EdocEnabledCheckCommand request) throws ApplicationException, SQLException {
		checkSession(request);
   		canHandleCommand(false, request.getSessionId());
   		if(proxy()) return getProxyImpl().handle(request);

   		EdocEnabledCheckResult result=new  EdocEnabledCheckResult();
   		result.setValue(BusinessAPI.get().edoc_mgr_is_enabled());  
   		return result;
	}


	@Override
    public EdocVersionCheckResult handle(EdocVersionCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        if(proxy()) return getProxyImpl().handle(request);
 
        EdocVersionCheckResult result=new EdocVersionCheckResult();
        result.setValue(BusinessAPI.get().edoc_mgr_get_version());
        return result;
    }


	@Override
	public EdocAvestSupportCheckResult handle(EdocAvestSupportCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);
 
        EdocAvestSupportCheckResult result=new EdocAvestSupportCheckResult();
        result.setValue(BusinessAPI.get().nav_avest_supported());
        return result;
	}


	/**
	 * Lists server directories through utl_file_file_list with mode 2; monitor sessions never go
	 * to the proxy.
	 */
	@Override
    public ServerDirectoriesListGetResult handle(ServerDirectoriesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        
        String lst = BusinessAPI.get().utl_file_file_list(request.getDirectoryName(),2);
        
        ServerDirectoriesListGetResult result=new ServerDirectoriesListGetResult();
    	result.setDirectoriesList(lst);
    	
        return result;
    }

	
	/**
	 * Creates a directory locally, never through the proxy; a negative return code is turned into
	 * its error message.
	 */
	@Override
    public DoneResult handle(ServerDirectoryCreateCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        // всегда локально
    	BigDecimal RET = BusinessAPI.get().utl_file_mkdir(request.getDirectoryName());
        if ((RET!=null) && (RET.intValue()<0)) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        else return new DoneResult(); 
    }
	

	@Override
    public FileOnReportPathGetResult handle(FileOnReportPathGetCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // всегда локально
		return new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	}


    
    /**
     * Returns a stream URL for the report-path file only when its MD5 differs from the client's;
     * with equal hashes the URL stays unset.
     */
    @Override
    public StreamDataResult handle(FileOnReportPathGetStreamCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        // всегда локально
        
		FileOnReportPathGetResult file_result = new FileOnReportPathGetResult(request.getRemotePath(), request.getMD5Hash());
	    StreamDataResult result = new StreamDataResult();
    	if(!file_result.isequalMD5()){
	        HashMap<String, String> parameters = new HashMap<String, String>();
	        parameters.put("StreamType", "file_report_path");
	        parameters.put("FileName", file_result.getFileName());
			
		    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
    	}
        return result;
     }


    /**
     * Returns an empty DSE response after the request check.
     */
    @Override
	public DSEResponse handle(DSEExchange request) throws ApplicationException {
		checkSession(request);
		canHandleCommand(false, request.getSessionId());
		checkRequest(request);
			return new DSEResponse();
	}


	/**
	 * Lists server files with mode 4, optionally filtered by a mask.
	 */
	@Override
    public ServerFilesListGetResult handle(ServerFilesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        String lst;
        // A mask is appended after three copies of the stdio.def_slash setting: with setting S,
        // directory D and mask M the argument is D, SSS and M joined, and an empty directory
        // becomes a dot.
        if ((request.getMask()!=null) && (!request.getMask().isEmpty())) {
           String str_mask = GlobalSettings.get().getContainerSetting("stdio.def_slash");
           String dirname=request.getDirectoryName();
           String def_mask = str_mask+str_mask+str_mask;
           if ((dirname==null) || dirname.isEmpty()) dirname=".";
           lst = BusinessAPI.get().utl_file_file_list(dirname+def_mask+request.getMask(),4);
        } 
        else lst = BusinessAPI.get().utl_file_file_list(request.getDirectoryName(),4);
        ServerFilesListGetResult result=new ServerFilesListGetResult();
    	result.setFilesList(lst);
    	
        return result;
    }
    
    
    /**
     * Delegates the check to the request against a non-empty stack, unless the stack belongs to
     * the proxy.
     */
    @Override
    public ServerFilesCheckResult handle(ServerFilesCheckCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        String err = "Текущее состояние пакетов было сброшено.";
        MethodStack stack = MethodStack.get();
        if(stack.isEmpty()) throw new ApplicationException(err);
        if(proxy(stack)) return getProxyImpl().handle(request);
        return request.process(stack);
    }

		    
    /**
     * Any failure deleting the file becomes ServerDeleteFileException.
     */
    @Override
    public DoneResult handle(ServerFileDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        if(!SessionContext.get().isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
        try {
        	BusinessAPI.get().utl_file_delete_file(request.getFileName());
        } catch (Exception ae) {
        	throw new ServerDeleteFileException(ae);
        }
        
        return new DoneResult();
    }
    

    /**
     * Writes the Base64-decoded content to a file opened in w mode; on each negative return code
     * the handle is closed before the error is thrown.
     */
    @Override
    public DoneResult handle(ServerFileUploadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        BigDecimal hfile = BusinessAPI.get().utl_file_f_open(request.getFileName(), "w");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        BigDecimal rsize = BusinessAPI.get().utl_file_f_write(hfile, Base64.decode(request.getFileContent()), null);
        if((rsize!=null) && (rsize.intValue()<0)) {
        	String err = BusinessAPI.get().utl_file_error_message(rsize);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        BigDecimal res = BusinessAPI.get().utl_file_f_close(hfile);
        if(res!=null && res.intValue()<0) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(res));
        
        return new DoneResult();
    }

  
    
    /**
     * Reads a whole file in one call and returns it Base64-encoded; a null buffer leaves the
     * content unset.
     */
    @Override
    public ServerFileDownloadResult handle(ServerFileDownloadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        if(proxy()) return getProxyImpl().handle(request);

        BigDecimal hfile = BusinessAPI.get().utl_file_f_open(request.getFileName(),"r");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);
        	BusinessAPI.get().utl_file_f_close(hfile);
        	throw new ApplicationException(err);
        }
        
        ServerFileDownloadResult result=new ServerFileDownloadResult();

        IBusinessAPI.Container<byte[]> rbuff = new IBusinessAPI.Container<byte[]>();
        BigDecimal rsize = BusinessAPI.get().utl_file_f_read(hfile,rbuff,null);
        if (rsize!=null && rsize.intValue()<0) {
	       	String err=BusinessAPI.get().utl_file_error_message(rsize);
	       	BusinessAPI.get().utl_file_f_close(hfile);
	       	throw new ApplicationException(err);
        }
        BigDecimal res = BusinessAPI.get().utl_file_f_close(hfile);
        if(res!=null && res.intValue()<0) throw new ApplicationException(BusinessAPI.get().utl_file_error_message(res));
        
        if(rbuff.getValue()!=null) result.setContent(Base64.encode(rbuff.getValue()));
    	
        return result;
    }



    /**
     * Checks that the file opens for reading, closes it again, and returns a stream URL with file
     * name, offset and proxy false.
     */
    @Override
    public StreamDataResult handle(ServerFileDownloadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
		SessionContext context = SessionContext.get();
        if(!context.isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
		

		String fname = request.getFileName();
		BigDecimal hfile = BusinessAPI.get().utl_file_f_open(fname,"r");
        if((hfile!=null) && (hfile.intValue()<0)) {
        	String err=BusinessAPI.get().utl_file_error_message(hfile);	      
        	throw new ApplicationException(err);
        }
        BusinessAPI.get().utl_file_f_close(hfile);
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("StreamType", "file_fio");
        parameters.put("FileName", fname);
        parameters.put("Offset", request.getOffset());
        parameters.put("proxy",Boolean.FALSE.toString());

        StreamDataResult result = new StreamDataResult();
	    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
		return result;
    }
    
    
    /**
     * Returns a stream upload URL after opening the file in a or w mode, as the append flag says,
     * and closing it again.
     */
    @Override
	public StreamDataResult handle(ServerFileUploadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request,true);
   		canHandleCommand(false, request.getSessionId());
        
		SessionContext context = SessionContext.get();
        if(!context.isMonitorSession()) if(proxy()) return getProxyImpl().handle(request);
		
		String fname = request.getFileName();
		String append_str=request.getAppend();
		if(append_str==null) append_str=Boolean.FALSE.toString();
		// Append is true only for the exact text true; null or any other value means false.
		Boolean append = new Boolean(Boolean.TRUE.toString().equals(append_str));
		
		BigDecimal hfile = BusinessAPI.get().utl_file_f_open(fname,(append.booleanValue())?"a":"w");
        if((hfile!=null) && (hfile.intValue()<0)) {
          	String err=BusinessAPI.get().utl_file_error_message(hfile);
           	throw new ApplicationException(err);
        }
        BusinessAPI.get().utl_file_f_close(hfile);
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        
        parameters.put("FileName", fname);
        parameters.put("Append", append.toString());
        parameters.put("proxy",Boolean.FALSE.toString());

        StreamDataResult result = new StreamDataResult();
	    result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));
        
		return result;
	}


	/**
	 * Each method group edit commits the operation transaction right after its BusinessAPI call;
	 * adding returns the new group id.
	 */
	@Override
    public ClassMethodsGroupUserAddResult handle(ClassMethodsGroupUserAddCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        String res = BusinessAPI.get().method_group_add_group(request.getName(), request.getClassID());
        
        ClassMethodsGroupUserAddResult result=new ClassMethodsGroupUserAddResult();
        result.setID(res);
        OperationContext.get().commitTransaction();
        return result;

    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserDeleteCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_remove_group(request.getID());
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserUpdateCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_rename_group(request.getID(), request.getName());
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

	@Override
    public DoneResult handle(ClassMethodsGroupUserMemberAddCommand request) throws ApplicationException {
        checkSession(request);
   		canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_add_method(request.getMethodID(), request.getGroupID());
    	OperationContext.get().commitTransaction();
        return new DoneResult();
    }


    @Override
    public DoneResult handle(ClassMethodsGroupUserMemberDeleteCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_remove_method(request.getMethodID(), request.getGroupID());
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

    /**
     * Loads long data by id and returns it Base64-encoded; null or empty data leaves the result
     * empty.
     */
    @Override
    public OLELoadResult handle(OLELoadCommand request) throws ApplicationException {
        checkSession(request);
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        OLELoadResult result = new OLELoadResult();
        byte[] data = BusinessAPI.get().getLongData(request.getLongDataID());
        if (data != null && data.length > 0) {
            result.setData(Base64.encode(data));
        }
        return result;
    }

    /**
     * Saves decoded long data for an object qualifier under a savepoint unless a commit is
     * requested; the returned identifier is set only when non-empty.
     */
    @Override
    public OLESaveResult handle(OLESaveCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        Integer savePoint = null;
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction()) {
                if (SessionContext.get().getSavePoint() == null) {
                    throw new ApplicationException("Неверное значение параметра запроса");
                }
            }
        } else {
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }
        boolean ignoryFinallyException = true;
        try {
            String longDataIdentifier = null;
            OLESaveResult result = new OLESaveResult();
            longDataIdentifier = BusinessAPI.get().saveLongData(request.getObjectID(), request.getClassID(),
                    request.getQualificator(), Base64.decode(request.getData()), request.isCommitRequested());
            if (longDataIdentifier != null && !longDataIdentifier.isEmpty()) {
                result.setLongDataID(longDataIdentifier);
            }
            ignoryFinallyException = false;
            return result;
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
    }

    /**
     * Deletes the OLE value and commits the cache.
     */
    @Override
    public DoneResult handle(OLEDeleteCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().nav_del_ole_id(request.getObjectID(), request.getClassID(),
                request.getQualificator());
        BusinessAPI.get().cache_mgr_cache_commit(false, true);
        return new DoneResult();
    }

    /**
     * Reads a BLOB in chunks through an OLE handle and returns it Base64-encoded.
     */
    @Override
    public BLOBLoadResult handle(BLOBLoadCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        BLOBLoadResult result = new BLOBLoadResult();
        IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
        BigDecimal handle = BusinessAPI.get().nav_open_ole(request.getObjectID(), request.getClassID(),
                request.getQualificator(), objType, 0);
        // A handle of 0 means nothing to read; an empty result is returned.
        if (handle != null && handle.intValue() == 0) {
            return result;
        }
        // A value of another type closes the handle before the error is thrown.
        if (!LobUtil.isBlob(objType.getValue())) {
            BusinessAPI.get().nav_close_ole(handle);
            throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 1;
        // The chunk size is (1 << 15) - 256 = 32512 bytes, and offsets start at 1.
        Integer amount = ((1 << 15) - 256);
        try {
            // a chunk shorter than the full size marks the end of the data
            while (amount != null && amount.equals((1 << 15) - 256)) {
                IBusinessAPI.Container<byte[]> buf = new IBusinessAPI.Container<>();
                amount = BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
                if (amount != null && !amount.equals(0)) {
                    out.write(buf.getValue());
                }
                // Offsets advance by the returned amount: for 70000 bytes, reads at 1, 32513 and
                // 65025 return 32512, 32512 and 4976, and the last, shorter chunk ends the loop.
                if (amount != null) offset += amount;
            }
        } catch (IOException e) {
            LOG.error("BLOBLoad.IOException", e);
        } finally {
            // The handle is closed even after an IOException, which is only logged, and the bytes
            // read so far are returned.
            BusinessAPI.get().nav_close_ole(handle);
        }
        byte[] data = out.toByteArray();
        if (data != null && data.length > 0) {
            result.setBLOBContent(Base64.encode(data));
        }
        return result;
    }

    /**
     * Same chunked read for CLOB text with the same 32512 chunk size.
     */
    @Override
    public CLOBLoadResult handle(CLOBLoadCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        CLOBLoadResult result = new CLOBLoadResult();
        IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
        BigDecimal handle = BusinessAPI.get().nav_open_ole(request.getObjectID(), request.getClassID(),
                request.getQualificator(), objType, 0);
        if (handle != null && handle.intValue() == 0) {
            return result;
        }
        if (!LobUtil.isClob(objType.getValue())) {
            BusinessAPI.get().nav_close_ole(handle);
            throw new ApplicationException("Тип CLOB-контрола отличен от CLOB. Содержимое контрола загружено не будет.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 1;
        Integer amount = ((1 << 15) - 256);
        try {
            while (amount != null && amount.equals((1 << 15) - 256)) {
                IBusinessAPI.Container<String> buf = new IBusinessAPI.Container<>();
                amount = BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
                if (amount != null && !amount.equals(0)) {
                    // Text chunks are turned into bytes and back with the platform default
                    // charset.
                    out.write(buf.getValue().getBytes());
                }
                if (amount != null) offset += amount;
            }
        } catch (IOException e) {
            LOG.error("CLOBLoad.IOException", e);
        } finally {
            BusinessAPI.get().nav_close_ole(handle);
        }
        byte[] data = out.toByteArray();
        if (data != null && data.length > 0) {
            result.setCLOBContent(new String(data));
        }
        return result;
    }

    /**
     * Writes decoded bytes into a BLOB through a handle opened with mode 1, then closes it and
     * commits the cache.
     */
    @Override
    public DoneResult handle(BLOBSaveCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
        BigDecimal handle = BusinessAPI.get().nav_open_ole(request.getObjectID(), request.getClassID(),
                request.getQualificator(), objType, 1);
        // A 0 handle returns at once; a non-BLOB type closes the handle and fails.
        if (handle != null && handle.intValue() == 0) {
            return new DoneResult();
        }
        if (!LobUtil.isBlob(objType.getValue())) {
            BusinessAPI.get().nav_close_ole(handle);
            throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
        }
        boolean isBlob;
        if (LobUtil.isBlob(objType.getValue())) {
            isBlob = true;
        } else {
            if (!LobUtil.isClob(objType.getValue())) {
                return new DoneResult();
            }
            isBlob = false;
        }
        InputStream in = new ByteArrayInputStream(Base64.decode(request.getData()));
        // BLOB chunks are (1 << 15) - 256 = 32512 bytes; the other size, (1 << 14) - 128 = 16256,
        // belongs to the CLOB branch.
        byte[] buf = new byte[isBlob ? ((1 << 15) - 256) : ((1 << 14) - 128)];
        int offset = 1;
        try {
            int size;
            while ((size = in.read(buf)) != -1) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(buf, 0, size);
                if (isBlob) {
                    BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(), offset, size);
                } else {
                    size += size;
                    BusinessAPI.get().nav_set_ole_datac(handle, out.toByteArray(), offset, size);
                }
                // Offsets start at 1 and grow by the bytes written: 40000 bytes go out as 32512 at
                // offset 1 and 7488 at offset 32513.
                offset += size;
            }
        } catch (IOException e) {
            LOG.error("BLOBSave.IOException", e);
        }
        BusinessAPI.get().nav_close_ole(handle);
        // The handle is closed and the cache committed even after an IOException, which is only
        // logged.
        BusinessAPI.get().cache_mgr_cache_commit(false, true);
        return new DoneResult();
    }

    @Override
    public DebugPipeNameResult handle(DebugPipeNameCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return new DebugPipeNameResult(BusinessAPI.get().rtl_getDebugPipeName());
    }

    /**
     * Reads text from a named pipe; a JDBC-type failure gives an empty value.
     */
    @Override
    public PipeTextResult handle(PipeTextCommand request) throws ApplicationException {
        // The autonomous level is set before checkSession, and canHandleCommand restores it after
        // its own check.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION);
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        PipeTextResult result = new PipeTextResult();
        try {
            String text = BusinessAPI.get().executor_get_pipe_text(request.getPipeName());
            result.setValue((text == null) ? "" : text);
        } catch (RuntimeException e) {
            // HibernateExceptionHandleService receives the exception, the JDBCException kind and a
            // callback that sets an empty value.
            HibernateExceptionHandleService.handle(e, HibernateException.JDBCException, () -> result.setValue(""));
        }
        return result;
    }

    /**
     * Resolves a method like the method handler but without access checks and returns id, name and
     * short name.
     */
    @Override
    public MethodShortInfoResult handle(MethodShortInfoCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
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
     * The licensing handlers pass ids and DN values straight to and from the executor and
     * navigator.
     */
    @Override
    public LicensingSystemIDResult handle(LicensingSystemIDCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingSystemIDResult result = new LicensingSystemIDResult();
        result.setValue(BusinessAPI.get().executor_get_system_id());
        return result;
    }

    @Override
    public LicensingInstallationIDResult handle(LicensingInstallationIDCommand request)
            throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingInstallationIDResult result = new LicensingInstallationIDResult();
        result.setValue(BusinessAPI.get().executor_get_installation_id());
        return result;
    }

    @Override
    public DoneResult handle(LicensingLicenseInfoCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().executor_set_ids(request.getSubjectDN(), request.getIssuerDN(), request.getLevel());
        return new DoneResult();
    }

    /**
     * The result is 1 when executor_check_ids is true, else 0.
     */
    @Override
    public LicensingIsGULCheckResult handle(LicensingIsGULCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingIsGULCheckResult result = new LicensingIsGULCheckResult();
        boolean res = BusinessAPI.get().executor_check_ids(request.getSubjectDN(), request.getIssuerDN());
        if (res) {
            result.setValue("1");
        } else {
            result.setValue("0");
        }
        return result;
    }

    @Override
    public LicensingLicenseDataIDsResult handle(LicensingLicenseDataIDsCommand request)
            throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingLicenseDataIDsResult result = new LicensingLicenseDataIDsResult();
        result.setIDs(BusinessAPI.get().nav_find_sul());
        return result;
    }

    /**
     * License data text built from the stored bytes in the default charset; missing data leaves it
     * unset.
     */
    @Override
    public LicensingLicenseDataResult handle(LicensingLicenseDataCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingLicenseDataResult result = new LicensingLicenseDataResult();
        LicenseData ld = LicensingDataAccess.getInstance().getLicenseData(request.getId());
        if (ld != null) {
            result.setText(new String(ld.getData()));
        }
        return result;
    }

    /**
     * Reads a profile property: only the DEFAULT profile when asked, otherwise the current profile
     * first and DEFAULT as fallback unless the fallback is turned off.
     */
    @Override
    public UserProfilePropertyResult handle(UserProfilePropertyCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        String value = null;
        if (request.isCheckOnlyDefaultProfile()) {
            value = BusinessAPI.get().stdio_get_resource("DEFAULT", request.getPropertyName());
        } else {
            value = BusinessAPI.get().stdio_get_resource(null, request.getPropertyName());
            // With fallback allowed and no value in the current profile, the DEFAULT value is
            // returned; with isNoCheckDefaultProfile the null stays.
            if (!request.isNoCheckDefaultProfile() && value == null) {
                value = BusinessAPI.get().stdio_get_resource("DEFAULT", request.getPropertyName());
            }
        }
        UserProfilePropertyResult result = new UserProfilePropertyResult();
        result.setValue(value);
        return result;
    }


    /**
     * The legal notice text is the raw metamodel item LEGAL_NOTICE.
     */
    @Override
    public SystemLegalNoticeResult handle(SystemLegalNoticeCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        SystemLegalNoticeResult result = new SystemLegalNoticeResult();
        result.setValue(MetamodelDataAccess.getInstance().getRawItemById("LEGAL_NOTICE"));
        return result;
    }

    /**
     * Last successful login of the authenticated user, from the TEXT and TIME entries of the
     * returned map.
     */
    @Override
    public UserLastSuccessfulLoginInfoResult handle(UserLastSuccessfulLoginInfoCommand request)
            throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        User user = SessionContext.get().getAuthenticatedUser();
        Map<String, Object> res = SecurityDataAccess.getInstance().getUserLastSuccessfulLoginInfo(user);
        UserLastSuccessfulLoginInfoResult result = new UserLastSuccessfulLoginInfoResult();
        if (res != null) {
            result.setTerminalInfo(res.get("TEXT").toString());
            result.setTime((Timestamp) res.get("TIME"));
        }
        return result;
    }


    /**
     * Login history from the session context, one UserLoginInfo per entry.
     */
    @Override
    public UserLoginHistoryResult handle(UserLoginHistoryCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        UserLoginHistoryResult result = new UserLoginHistoryResult();
        List<UserLoginHistoryEntry> history = SessionContext.get().getUserLoginHistory();
        if (history != null) {
            for (UserLoginHistoryEntry entry : history) {
                result.getInfos().add(new UserLoginInfo(entry));
            }
        }
        return result;
    }

    /**
     * Выполнение удалённого вызова операции
     */
    @Override
    public RemoteProcedureCallResult handle(RemoteProcedureCallCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        Class<? extends ru.fentetec.platform.core.runtime.type.Package> javaClass;
        boolean ignoryFinallyException = true;
        try {
            try {
                try {
                    // The package class comes from the class and method short names; a missing
                    // class becomes a plain exception that the outer catch wraps.
                    javaClass = MethodUtils.getMethodClass(request.getClassSN(), request.getMethodSN());
                } catch (ClassNotFoundException e) {
                    throw new Exception("Не найден ТБП: " + e.getMessage());
                }
                Object obj = SessionContext.get().getPackage(javaClass);
                // The Java method name is derived from the upper-cased method short name plus
                // _EXECUTE; -1 is passed as the parameter count argument.
                java.lang.reflect.Method javaMethod = MethodUtils.getMethodWithParameters(
                        javaClass.getMethods(),
                        MethodUtils.getMethodShortName(request.getMethodSN().toUpperCase() + "_EXECUTE"),
                        -1
                );
                if (javaMethod == null) {
                    throw new Exception("Не найдена операция: " + request.getMethodSN());
                }
                Class<?>[] argClasses = javaMethod.getParameterTypes();
                Class<?> retClass = null;
                if (javaMethod.getReturnType() != void.class) {
                    retClass = javaMethod.getReturnType();
                }
                RemoteProcedureCallParam retParam = null;
                // For a non-void Java method the first request parameter is the return slot: it is
                // removed from the list and refilled with the return value.
                if (retClass != null) {
                    retParam = request.getParams().get(0);
                    request.getParams().remove(0);
                }
                // The metamodel method is looked up separately; library, trigger and attribute
                // methods may not be called this way.
                MetaMethod method = MetamodelDataAccess.getInstance().getMethodByShortName(request.getMethodSN(), request.getClassSN());
                if (method == null) {
                    throw new ApplicationException("Не найдена операция: " + request.getMethodSN());
                }
                BusinessAPI.get().nav_setmodule("Rpc.Srv", "Http.Execute " + method.getId());

                if (method.getMethodType() == MethodType.LIBRARY || method.getMethodType() == MethodType.TRIGGER || method.getMethodType() == MethodType.ATTRIBUTE) {
                    throw new ApplicationException("Вызов данного типа операции запрещён: " + request.getMethodSN());
                }
                //-- проверяем доступ
                IMethodAdapter adapter = MethodFactory.createAdapter(method.getId());
                // The adapter is initialised with the first remaining parameter's value as the
                // object id, then access is checked in EXECUTE mode.
                adapter.init(method, request.getParams().get(0).getValue(), request.getClassSN(), false, true);
                MethodChecker.check(adapter, false, "EXECUTE");
                int retSize = request.getParams().size();
                Object[] argValues = new Object[retSize];
                RemoteProcedureCallParam p = null;
                // Each parameter is converted to the Java parameter type at the same index; out
                // parameters (direction 2) are blanked first. Params [ret, id, x] for a non-void
                // method become [id, x] with ret as the return slot.
                for (int i = 0; i <= retSize - 1; i++) {
                    p = request.getParams().get(i);
                    if (p.getDir().equals("2")) //out
                        p.setValue("");
                    argValues[i] = adapter.getRemoteObject(argClasses[i], p.getValue());
                }
                //-- выполняем
                Object retObject = javaMethod.invoke(obj, argValues);
                //-- сериализуем
                RemoteProcedureCallResult result = new RemoteProcedureCallResult();
                // Out (2) and in-out (3) parameters are sent back with their values after the
                // call; the return value, if any, is inserted first.
                for (int i = 0; i <= retSize - 1; i++) {
                    p = request.getParams().get(i);
                    if (p.getDir().equals("2") || p.getDir().equals("3")) { //out or in out
                        RemoteProcedureCallParam param = new RemoteProcedureCallParam(p.getType(), p.getDir());
                        param.setValue(adapter.getStringValueFromObject(argValues[i]));
                        result.getParams().add(param);
                    }
                }
                if (retClass != null) {
                    retParam.setValue(adapter.getStringValueFromObject(retObject));
                    result.getParams().add(0, retParam);
                }
                ignoryFinallyException = false;
                return result;
            } catch (Throwable e) {
                // Every failure, ApplicationException included, is wrapped with the error prefix;
                // a throwable without a message reports its cause.
                if (e.getMessage() == null && e.getCause() != null) {
                    throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getCause().getMessage(), e.getCause());
                }
                throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getMessage(), e);
            }
        } finally {
            try {
                // The module label is reset on every exit; a reset failure is thrown only after
                // success.
                BusinessAPI.get().nav_setmodule("Http.Unknown", "Http.Unknown");
            } catch (Exception e) {
                if (!ignoryFinallyException) {
                    throw new ApplicationException(e.getMessage(), e);
                } else {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * Выполнение удалённого вызова услуги
     */
    @Override
    public RemoteServiceCallResult handle(RemoteServiceCallCommand request) throws ApplicationException {
        // Calls a service procedure of a method package with request and response strings, after
        // WebProxyGuard approves it.
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        DateInterval interval = new DateInterval();
        RemoteServiceCallResult result = new RemoteServiceCallResult();
        boolean ignoryFinallyException = true;
        // isSetting selects the guard check from settings; otherwise the check is made for class
        // short name, a dot and method short name.
        if (request.isSetting()) {
            WebProxyGuard.getInstance().checkFromSettings();
        } else {
            WebProxyGuard.getInstance().checkFromOperation(request.getClassSN() + '.' + request.getMethodSN());
        }
        try {
            MetaMethod method = MetamodelDataAccess.getInstance().getMethodByShortName(request.getMethodSN(), request.getClassSN());
            if (method == null) {
                throw new ApplicationException("Не найдена операция: " + request.getMethodSN());
            }
            // Core1 methods go to the proxy before any Java lookup.
            if (MethodFactory.isCore1Method(method.getId())) {
                return getProxyImpl().handle(request);
            }
            Class<? extends ru.fentetec.platform.core.runtime.type.Package> javaClass;
            try {
                javaClass = MethodUtils.getMethodClass(request.getClassSN(), request.getMethodSN());
            } catch (ClassNotFoundException e) {
                throw new Exception("Не найден ТБП: " + e.getMessage());
            }
            Object obj = SessionContext.get().getPackage(javaClass);
            // The procedure is looked up by its own short name with 2 as the parameter count
            // argument.
            java.lang.reflect.Method javaMethod = MethodUtils.getMethodWithParameters(
                    javaClass.getMethods(),
                    MethodUtils.getMethodShortName(request.getProcSN()),
                    2
            );
            if (javaMethod == null) {
                throw new Exception("Не найдена операция: " + request.getProcSN());
            }
            BusinessAPI.get().nav_setmodule("Http.Service", "Http.Service " + method.getId());

            // Trigger and attribute methods are refused; unlike the procedure call handler,
            // library methods are allowed.
            if (method.getMethodType() == MethodType.TRIGGER || method.getMethodType() == MethodType.ATTRIBUTE) {
                throw new ApplicationException("Вызов данного типа операции запрещён: " + request.getMethodSN());
            }
            // TIMING_LOG gets three lines: method lookup since the interval's start, access check,
            // then invocation, each restarting the interval.
            interval.putEndDate();
            TIMING_LOG.info("Check method " + interval.getIntervalInSecNano());
            //-- проверяем доступ
            interval.putStartDate();
            // No init here: the adapter only gets the method and its owner class before the access
            // check with a null mode.
            IMethodAdapter adapter = MethodFactory.createAdapter(method.getId());
            adapter.setMethod(method);
            adapter.setClassId(method.getOwnerClass().getId());
            MethodChecker.check(adapter, false, null);
            interval.putEndDate();
            TIMING_LOG.info("Check access " + interval.getIntervalInSecNano());
            interval.putStartDate();
            //-- выполняем
            IBusinessAPI.Container<String> req = new IBusinessAPI.Container<String>();
            IBusinessAPI.Container<String> res = new IBusinessAPI.Container<String>();

            req.setValue(request.getRequest());
            res.setValue(request.getResponse());

            // Request and response travel in Containers so the procedure can replace both; their
            // final values are returned.
            BusinessAPI.get().invokeRemoteServiceCall(javaMethod, obj, req, res);

            result.setRequest(req.getValue());
            result.setResponse(res.getValue());
            ignoryFinallyException = false;
            interval.putEndDate();
            TIMING_LOG.info("Invoke method " + interval.getIntervalInSecNano());
            interval.putStartDate();

        } catch (Throwable e) {
            // Any failure rolls back the operation transaction before it is logged and wrapped.
            OperationContext.get().rollbackTransaction();
            LOG.error("RemoteService Bad Request", e);
            if (e.getMessage() == null && e.getCause() != null)
                throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getCause().getMessage(), e.getCause());
            throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getMessage(), e);
        } finally {
            try {
                BusinessAPI.get().nav_setmodule("Http.Unknown", "Http.Unknown");
            } catch (Exception e) {
                if (!ignoryFinallyException) {
                    throw new ApplicationException(e.getMessage(), e);
                } else {
                    LOG.error(e);
                }
            }
        }
        return result;
    }

    @Override
    public ServerFileAttributesGetResult handle(ServerFileAttributesGetCommand request)
            throws ApplicationException, SQLException {
        // File attributes: size as text, and the directory flag sent as true or null.
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        IBusinessAPI.Container<Boolean> dir = new IBusinessAPI.Container<Boolean>();
        IBusinessAPI.Container<String> size = new IBusinessAPI.Container<String>();
        BusinessAPI.get().utl_file_finfo(request.getFileName(), dir, size);
        return new ServerFileAttributesGetResult(size.getValue(), dir.getValue() ? "true" : null);
    }

    @Override
    public DoneResult handle(ServerFileMoveCommand request) throws ApplicationException {
        // Move and copy delegate to utl_file; copy also runs the request check.
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().utl_file_move_file(request.getOldFileName(), request.getNewFileName());
        return new DoneResult();
    }

    @Override
    public DoneResult handle(ServerFileCopyCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        BusinessAPI.get().utl_file_f_copy(request.getOldFileName(), request.getNewFileName());
        return new DoneResult();
    }

    @Override
    public DoneResult handle(ServerFileAppendCommand request) throws ApplicationException {
        // Appends one server file to another in 16000-byte chunks through utl_file handles.
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        BigDecimal RET;
        //-- открываем исходный файл
        BigDecimal H_SRC_FILE_ = BusinessAPI.get().utl_file_f_open(request.getSourceFileName(), "r");
        // Unlike the other file handlers, a null handle also counts as failure here.
        if (H_SRC_FILE_ == null || H_SRC_FILE_.intValue() < 0) {
            RET = H_SRC_FILE_;
            throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        }
        //-- открываем выходящий файл
        BigDecimal H_DST_FILE_ = BusinessAPI.get().utl_file_f_open(request.getDestFileName(), "a");
        if (H_DST_FILE_ == null || H_DST_FILE_.intValue() < 0) {
            RET = H_DST_FILE_;
            String err = BusinessAPI.get().utl_file_error_message(RET);
            BusinessAPI.get().utl_file_f_close(H_SRC_FILE_);
            throw new ApplicationException(err);
        }

        //-- тело копирования
        IBusinessAPI.Container<byte[]> BUF = null;
        // RET starts at 1 so the loop runs at least once; the loop condition tests the value
        // returned by the last write.
        BigDecimal CH_SIZE = new BigDecimal(16000);
        RET = new BigDecimal(1);
        while (RET != null && RET.intValue() > 0) {
            BUF = new IBusinessAPI.Container<byte[]>();
            RET = BusinessAPI.get().utl_file_f_read(H_SRC_FILE_, BUF, CH_SIZE);
            //-- ошибка
            if (RET == null || RET.intValue() < 0) {
                String err = BusinessAPI.get().utl_file_error_message(RET);
                BusinessAPI.get().utl_file_f_close(H_DST_FILE_);
                BusinessAPI.get().utl_file_f_close(H_SRC_FILE_);
                throw new ApplicationException(err);
            }
            // Each write gets the count just read as its length, so a final read of 8000 bytes
            // writes 8000.
            RET = BusinessAPI.get().utl_file_f_write(H_DST_FILE_, BUF.getValue(), RET);
            if (RET != null && RET.intValue() < 0) {
                String err = BusinessAPI.get().utl_file_error_message(RET);
                BusinessAPI.get().utl_file_f_close(H_DST_FILE_);
                BusinessAPI.get().utl_file_f_close(H_SRC_FILE_);
                throw new ApplicationException(err);
            }
        }
        BigDecimal RET_TMP;
        RET_TMP = BusinessAPI.get().utl_file_f_close(H_DST_FILE_);
        // Close failures are reported only when the copy ended without a negative code; the
        // destination is closed before the source.
        if (RET != null && RET.intValue() >= 0 && RET_TMP != null && RET_TMP.intValue() < 0) {
            RET = RET_TMP;
            throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        }
        RET_TMP = BusinessAPI.get().utl_file_f_close(H_SRC_FILE_);
        if (RET != null && RET.intValue() >= 0 && RET_TMP != null && RET_TMP.intValue() < 0) {
            RET = RET_TMP;
            throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        }
        return new DoneResult();
    }

    @Override
    public ServerFileExistsResult handle(ServerFileExistsCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        // Existence is tested by opening for reading; a negative open or close code means false.
        BigDecimal hfile = BusinessAPI.get().utl_file_f_open(request.getFileName(), "r");
        if (hfile != null && hfile.intValue() < 0) {
            return new ServerFileExistsResult(Boolean.FALSE.toString());
        }
        BigDecimal res = BusinessAPI.get().utl_file_f_close(hfile);
        if (res != null && res.intValue() < 0) {
            return new ServerFileExistsResult(Boolean.FALSE.toString());
        }
        return new ServerFileExistsResult(Boolean.TRUE.toString());
    }

    /**
     * Проверка, разрешена ли работа через новосибирскую версию.
     * Результат возвращается строкой '1' или '0'; при ошибке проверки значение не заполняется.
     */
    @Override
    public NovoAllowedCheckResult handle(NovoAllowedCheckCommand req) throws ApplicationException, SQLException {
        checkSession(req);
        canHandleCommand(false, req.getSessionId());
        NovoAllowedCheckResult checkResult = new NovoAllowedCheckResult();
        try {
            if (IAccessService.INSTANCE.checkNovoAllowed()) {
                checkResult.setValue("1");
            } else {
                checkResult.setValue("0");
            }
        } catch (Exception e) {
        }
        return checkResult;
    }

    /**
     * Возвращает результат проверки принадлежности текущего пользователя группе
     * с переданным идентификатором.
     * <p>
     * Ответ возвращается свойством value, состоящим из строки '0' или '1'.
     */
    @Override
    public CheckResult handle(UserBelongsGroupCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        boolean isUserInGroup = MetamodelSecurity.getInstance().checkUserBelongsGroup(request.getGroupId());
        return new CheckResult(isUserInGroup ? "1" : "0");
    }

    /**
     * Запрос формы
     */
    @Override
    public Form handle(FormCommand request) throws ApplicationException {
        checkSession(request);    //проверка 1) сессиий, 2) прав на вызов операций этого типа
        canHandleCommand(false, request.getSessionId());
        // getClassAndForm returns the class and form; an unknown form gives NotFoundException.
        StandardCoreObject[] result = getClassAndForm(request.getClassId(), request.getFormShortName());
        MetaClass metaClass = (MetaClass) result[0];
        MetaForm form = (MetaForm) result[1];
        if (form == null) {
            throw new NotFoundException();
        }
        MetaMethod method = null;
        //подбор доступной операции с тем же коротким именем, что и у формы
        if (request.isWithMethod()) {
            // The method search starts at the form's class and requires access.
            method = getMethodByShortName(MetamodelDataAccess.getInstance(), metaClass, form.getShortName(), true);
            if (method == null) {
                throw new NotFoundException();
            }
        }
        return new Form(form, method);
    }

    /**
     * Получение по параметрам запроса класса и формы.
     * В случае ошибки выбрасывается исключение
     *
     * @param classId        идентификатор класса
     * @param formShortName  наименование формы
     * @return               массив из двух элементов [класс, форма]
     * @throws ApplicationException - если класс не найден или отсутствуют параметры запроса
     */
    private static StandardCoreObject[] getClassAndForm(String classId, String formShortName) throws ApplicationException {
        // A missing parameter makes the request invalid before any lookup; an unknown class raises
        // NotFoundException, while an unknown form is returned as null for the caller.
        if (classId == null || formShortName == null) {
            throw new ApplicationException("Невалидный запрос");
        }
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(classId);
        if (metaClass == null) {
            throw new NotFoundException();
        }
        return new StandardCoreObject[]{metaClass, metaClass.getFormByShortName(formShortName)};
    }


    /**
     * Запрос списка элементов формы
     */
    @Override
    public FormControlsResult handle(FormControlsCommand request) throws ApplicationException {
        // Unlike the form handler, a missing form raises ApplicationException.
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        StandardCoreObject[] result = getClassAndForm(request.getClassId(), request.getFormShortName());
        MetaForm form = (MetaForm) result[1];
        if (form == null) {
            throw new ApplicationException("Элемент не существует");
        }
        return new FormControlsResult(form.getControls());
    }


    /**
     * Создает сформированный SDEBlobGet-запрос на выгрузку BLOB-объекта по заданным параметрам
     *
     * @param request параметры запроса, содержащие информацию, что нужно выгрузить
     */
    @Override
    public StreamDataResult handle(BLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        StreamDataResult result = new StreamDataResult();
        result.setURL(StreamDataExchangeServlet.createSdeBlobGetUrl(getLOBDownloadStreamParameters(request)));
        return result;
    }



    @Override
    public StreamDataResult handle(CLOBDownloadStreamCommand request) throws ApplicationException, SQLException {
        // CLOB and NCLOB URLs use the same parameters as the BLOB one, with different URL
        // builders.
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());


        StreamDataResult result = new StreamDataResult();
        String url = StreamDataExchangeServlet.createSdeClobGetUrl(getLOBDownloadStreamParameters(request));

        result.setURL(url);
        return result;
    }

    /**
     * Shared LOB download parameters: class, requisite and object ids, proxy false and the
     * request's error response type.
     */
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
        // The upload URL carries the upload field name and always uses JSON as the error response
        // type.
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
        result.setURL(StreamDataExchangeServlet.createSdeGetUrl(parameters));

        return result;
    }

    @Override
    public ContextInformationDataGetResult handle(ContextInformationDataGetCommand request) throws ApplicationException {
        // Loads context information for a method; the anonymous serializer adds one
        // ContextInformationData per result-set row or field set.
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
        // Saves feedback and returns the BusinessAPI answer as the check value.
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

        // A NotImplementedRequestException from the request check turns into a result holding the
        // unavailable message instead of an error.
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

        // The debug flag comes from WebAPISettings.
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

        // The resource URL carries only proxy false.
        StreamDataResult result = new StreamDataResult();
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("proxy", Boolean.FALSE.toString());
        result.setURL(StreamDataExchangeServlet.createSdeEISClobGetUrl(parameters));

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

    /**
     * The view metadata handlers only check the session and delegate to the view model.
     */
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

    /**
     * View data handlers delegate to the view data object; data, cancelable data, job ping and job
     * delete pass true for allowUAdmin, the others false.
     */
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
        // The ping and delete handlers set WITHOUT_INITIALIZATION before canHandleCommand, which
        // keeps it.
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
        // The current level is saved, and the user check runs under WITHOUT_INITIALIZATION.
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        try {
            // An empty session id passes without a check; otherwise the authenticated user must be
            // allowed, with allowUAdmin passed through.
            if (StringUtils.isEmpty(sessionId) || SecurityDataAccess.INSTANCE.checkUserAllowed(SessionContext.get().getAuthenticatedUser(), allowUAdmin)) {
                return;
            }
        } finally {
            // The saved level is restored on return and on exceptions, so a level set by the
            // handler before the call survives it.
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
        // Reached only when the user is not allowed.
        throw new ApplicationException("Невалидный запрос");
    }

    /**
     * Delegates to REQUEST_SERVICE, which signals a rejected request with
     * NotImplementedRequestException.
     */
    private void checkRequest(CommandBase request) throws NotImplementedRequestException {
        REQUEST_SERVICE.checkRequest(request);
    }

}
