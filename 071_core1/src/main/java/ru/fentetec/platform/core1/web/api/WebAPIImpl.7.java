package ru.fentetec.platform.core1.web.api;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.method.plpcall.InterfacePackagePLPCallParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.AbstractWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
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
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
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

/**
 * Each handle overload answers one protocol command. Most call checkSession before touching the
 * connection, and the upload, download and license-data commands always return null.
 */
@SuppressWarnings("unused")
public class WebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(WebAPIImpl.class);

    /**
     * Handlers that call checkSession with true take the connection through getDAO(), while the
     * others use OperationContext.getCurrentConnection() directly. Keep that pairing when adding a
     * handler.
     */
    public DoneResult handle(ServerDirectoryCreateCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        Queries2DB.createServerDirectory(OperationContext.get().getDAO().getCurrentConnection(),
                request.getDirectoryName());
        return new DoneResult();
    }

    public ServerFilesListGetResult handle(ServerFilesListGetCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        Connection c = OperationContext.get().getDAO().getCurrentConnection();
        ServerFilesListGetResult result = new ServerFilesListGetResult();
        // A null or empty mask falls back to the unmasked listing rather than matching nothing.
        if (request.getMask() != null && !request.getMask().isEmpty()) {
            result.setFilesList(Queries2DB.getServerFilesListMask(c, request.getDirectoryName(), request.getMask()));
        } else {
            result.setFilesList(Queries2DB.getServerFilesList(c, request.getDirectoryName(), "1"));
        }
        return result;
    }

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

    public ClassMethodsGroupUserAddResult handle(ClassMethodsGroupUserAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        ClassMethodsGroupUserAddResult result = new ClassMethodsGroupUserAddResult();
        result.setID(Queries2DB.addClassMethodsGroup(c, request.getClassID(), request.getName()));
        return result;
    }

    public DoneResult handle(ClassMethodsGroupUserDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.deleteClassMethodsGroup(c, request.getID());
        return new DoneResult();
    }

    public DoneResult handle(ClassMethodsGroupUserUpdateCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.updateClassMethodsGroup(c, request.getID(), request.getName());
        return new DoneResult();
    }

    public DoneResult handle(ClassMethodsGroupUserMemberAddCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.addClassMethodsGroupMember(c, request.getMethodID(), request.getGroupID());
        return new DoneResult();
    }

    public DoneResult handle(ClassMethodsGroupUserMemberDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.deleteClassMethodsGroupMember(c, request.getMethodID(), request.getGroupID());
        return new DoneResult();
    }

    public OLELoadResult handle(OLELoadCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        OLELoadResult result = new OLELoadResult();
        Connection c = OperationContext.get().getCurrentConnection();
        // Stored bytes go back Base64-encoded; OLESave decodes the same way on the way in.
        result.setData(Base64.encode(Queries2DB.OLEExchanger.OLELoad(c, request.getLongDataID())));
        return result;
    }

    /**
     * No checkSession here. The handler instead depends on a method already running on this
     * thread's MethodStack.
     */
    public ServerFilesCheckResult handle(ServerFilesCheckCommand request) throws ApplicationException {
    	MethodStack stack = MethodStack.get();
    	// An empty stack means there is no current method adapter to run the check against, so the
    	// request is refused.
    	if (stack.isEmpty()) {
    		throw new ApplicationException("Текущее состояние пакетов было сброшено.");
    	}
        // The cast and the feature lookup below sit outside the try, so their exceptions reach the
        // caller unwrapped.
        MethodProvider provider = (MethodProvider)stack.getCurrentAdapter();
        InterfaceParameters params = new InterfaceParameters();
        PLPCallFeature plpFeature = request.getPlpCallItem().getStatement();
        MetaMethodFeature feature = plpFeature.getFeature(provider.getMethod());
        try {
            // If ApplicationException is not a CoreRuntimeException, the catch blocks below wrap
            // it like any other exception.
            MetaMethod fileCheckMethod = MetamodelDataAccess.getInstance().getMethodByShortName("FILE_CHECK", "FILE$LOAD");
            if (fileCheckMethod == null) {
            	throw new ApplicationException("Элемент не существует");
            }
            // The provider gets the request's controls before serverFilesCheckRequest runs, so the
            // call sees the client's current values.
            params.setControls(controlsToParameters(provider.getMethod(), request.getControls()));
            provider.set(params);
            // Only the presence of a first parameter is tested; its value is not used further.
            MetaMethodFeature paramFeature = fileCheckMethod.getParameterByPosition(0);
            // These holders start as nulls and are read back after the call. The call must write
            // into these same instances, so do not replace them with new objects.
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
            	// A plain Exception, so the catch below turns it into a CoreRuntimeException.
            	throw new Exception("Parameter not found!");
            }
            ServerFilesCheckResult result = new ServerFilesCheckResult();
            // fileExist is the text of rtl.char_bool applied to the call's result string.
            result.setFileExist(rtl.char_bool(res).toString());
            result.setSourceFileName(sourceFileName.getValue());
            result.setSourceFilePath(sourceFilePath.getValue());
            result.setSourceFileMask(sourceFileMask.getValue());
            // A null location leaves the field unset; true maps to "server" and false to "client".
            ru.fentetec.platform.core.runtime.type.Boolean srcType = new ru.fentetec.platform.core.runtime.type.Boolean(sourceFileLocation);
            if (srcType != null && !srcType.isNull_booleanValue()) 
            	result.setSourceFileLocation(srcType.booleanValue() ? "server" : "client");
            ru.fentetec.platform.core.runtime.type.Boolean srcDelete = new ru.fentetec.platform.core.runtime.type.Boolean(sourceFileDelete);
            // Delete flags have no null test and are always set to "true" or "false".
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

    public DoneResult handle(OLEDeleteCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.OLEExchanger.OLEDeleteUsingNavPackage(c, request.getObjectID(), request.getClassID(), request.getQualificator());
        // The delete is always followed by a cache commit, unlike OLESave, which commits only on
        // request.
        Context.getPackage(cache_mgr.class).cache_commit(false, true);
        return new DoneResult();
    }

    public OLESaveResult handle(OLESaveCommand request) throws ApplicationException, SQLException {
        checkSession(request);

        // A save that asks for a commit is refused while the session holds a long transaction. A
        // save without commit is checked by TransactionManager instead.
        if (request.isCommitRequested()) {
            if (SessionContext.get().hasLongTransaction()) {
                throw new ApplicationException("Неверное значение параметра запроса");
            }
        } else {
            TransactionManager.checkLongTransaction();
        }

        Connection c = OperationContext.get().getCurrentConnection();
        OLESaveResult result = new OLESaveResult();
        // Stays empty if the Base64 data cannot be decoded. The IOException is only logged, and
        // the client gets an empty ID with no error.
        String lID = "";
        try {
            // Decoding happens inside the call, so an IOException from bad data also skips the
            // commit below.
            lID = Queries2DB.OLEExchanger.OLESave(c, request.getObjectID(), request.getClassID(), request.getQualificator(), Base64.decode(request.getData()));
            if (request.isCommitRequested()) {
                // The commit runs only after OLESave has returned an ID.
                Context.getPackage(cache_mgr.class).cache_commit(false, true);
            }

        } catch (IOException e) {
        	LOG.error(e);
        }
        result.setLongDataID(lID);
        return result;
    }

    @SuppressWarnings("deprecation")
    public DebugPipeNameResult handle(DebugPipeNameCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection connect = OperationContext.get().getCurrentConnection();
        return new DebugPipeNameResult(Queries2DB.getDebugPipeName(connect));
    }

    @SuppressWarnings({"deprecation", "Duplicates"})
    public PipeTextResult handle(PipeTextCommand request) throws ApplicationException, SQLException {
        // Set ahead of checkSession. Moving it after would leave the check running at whatever
        // level was required before.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION);
        checkSession(request, true);
        Connection c = OperationContext.get().getCurrentConnection();
        PipeTextResult result = new PipeTextResult();
        result.setValue(Queries2DB.getPipeText(c, request.getPipeName()));
        return result;
    }

    public MethodShortInfoResult handle(MethodShortInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        // A method ID, when given, takes precedence over the short name.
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
                // A negative distance means the method's owner is not in metaClass's parent chain.
                // A method of an unrelated class is then reported as not found rather than
                // returned.
                if (metaMethod != null && metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
                    metaMethod = null;
                }
            } else {
                metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), false);
            }
        }
        // An unknown class, an unknown method and an unrelated owner all end in the same
        // NotFoundException.
        if (metaMethod == null) {
            throw new NotFoundException();
        }
        return new MethodShortInfoResult(metaMethod.getId(), metaMethod.getName(), metaMethod.getShortName());
    }


    public LicensingSystemIDResult handle(LicensingSystemIDCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingSystemIDResult result = new LicensingSystemIDResult();
        result.setValue(Queries2DB.getLicensingSystemID(c));
        return result;
    }

    public LicensingInstallationIDResult handle(LicensingInstallationIDCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingInstallationIDResult result = new LicensingInstallationIDResult();
        result.setValue(Queries2DB.getLicensingInstallationID(c));
        return result;
    }

    public DoneResult handle(LicensingLicenseInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        Queries2DB.setLicensingLicenseInfo(c, request.getSubjectDN(), request.getIssuerDN(), request.getLevel());
        return new DoneResult();
    }

    public LicensingIsGULCheckResult handle(LicensingIsGULCheckCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        LicensingIsGULCheckResult result = new LicensingIsGULCheckResult();
        result.setValue(Queries2DB.checkLicensingIsGUL(c, request.getSubjectDN(), request.getIssuerDN()));
        return result;
    }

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

    public UserProfilePropertyResult handle(UserProfilePropertyCommand request) throws ApplicationException, SQLException {
        checkSession(request, true);
        UserProfilePropertyResult result = new UserProfilePropertyResult();
        result.setValue(Queries2DB.getUserProfileProperty(OperationContext.get().getDAO().getCurrentConnection(), request.getPropertyName(), request.isNoCheckDefaultProfile()));
        return result;
    }

    public SystemLegalNoticeResult handle(SystemLegalNoticeCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        Connection c = OperationContext.get().getCurrentConnection();
        SystemLegalNoticeResult result = new SystemLegalNoticeResult();
        // The legal notice is read as the raw item keyed "LEGAL_NOTICE".
        result.setValue(Queries2DB.getRawItemById(c, "LEGAL_NOTICE"));
        return result;
    }

    public UserLastSuccessfulLoginInfoResult handle(UserLastSuccessfulLoginInfoCommand request) throws ApplicationException, SQLException {
        checkSession(request);
        User user = SessionContext.get().getAuthenticatedUser();
        // The map is read by the keys "TEXT" and "TIME"; TIME is cast to Timestamp.
        Map<String, Object> res = SecurityDataAccess.getInstance().getUserLastSuccessfulLoginInfo(user);
        UserLastSuccessfulLoginInfoResult result = new UserLastSuccessfulLoginInfoResult();
        // With no stored login info, the result is returned with both fields unset.
        if (res != null){
            result.setTerminalInfo(res.get("TEXT").toString());
            result.setTime((Timestamp)res.get("TIME"));
        }
        return result;
    }
}
