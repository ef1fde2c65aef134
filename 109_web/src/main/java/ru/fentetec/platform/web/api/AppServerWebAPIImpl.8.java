package ru.fentetec.platform.web.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.method.TransactionManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.LicensingDataAccess;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.orm.LicenseData;
import ru.fentetec.platform.core.container.orm.UserLoginHistoryEntry;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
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
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryCommand;
import ru.fentetec.platform.web.api.protocol.user.UserLoginHistoryResult;
import ru.fentetec.platform.web.api.protocol.user.UserLoginInfo;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyCommand;
import ru.fentetec.platform.web.api.protocol.user.UserProfilePropertyResult;
import ru.fentetec.platform.web.util.Base64;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.LobUtil;

/**
 * Handlers for the web API commands. Almost every handler runs checkSession and then
 * canHandleCommand(false, sessionId) before doing any work; PipeText instead sets its session
 * initialization level before the session check.
 */
public class AppServerWebAPIImpl extends AbstractWebApi {

    private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);

    @Override
    public DoneResult handle(ClassMethodsGroupUserMemberDeleteCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        BusinessAPI.get().method_group_remove_method(request.getMethodID(), request.getGroupID());
        // The removal is committed before DoneResult is returned.
        OperationContext.get().commitTransaction();
        return new DoneResult();
    }

    @Override
    public OLELoadResult handle(OLELoadCommand request) throws ApplicationException {
        checkSession(request);
        // The initialization level is set after the session check but before canHandleCommand, so
        // that call and the data read both run under it.
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
        canHandleCommand(false, request.getSessionId());
        OLELoadResult result = new OLELoadResult();
        byte[] data = BusinessAPI.get().getLongData(request.getLongDataID());
        // Null or empty data leaves the result's data unset rather than sending an empty Base64
        // string.
        if (data != null && data.length > 0) {
            result.setData(Base64.encode(data));
        }
        return result;
    }

    /**
     * Saves the Base64-decoded data as long data. Without a commit, the work is wrapped in a
     * savepoint that is always rolled back afterwards, on success as well as on failure.
     */
    @Override
    public OLESaveResult handle(OLESaveCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        Integer savePoint = null;
        if (request.isCommitRequested()) {
            // A commit inside a long transaction is refused unless the session already holds a
            // savepoint.
            if (SessionContext.get().hasLongTransaction()) {
                if (SessionContext.get().getSavePoint() == null) {
                    throw new ApplicationException("Неверное значение параметра запроса");
                }
            }
        } else {
            // Only the non-commit path checks the long transaction and sets a savepoint. A
            // non-null savePoint is what tells the finally block to roll back.
            TransactionManager.checkLongTransaction();
            savePoint = TransactionManager.get().savePointSet();
        }
        // This stays true until the save has produced its result. A rollback failure after an
        // exception in the body is only logged, so the original exception is the one that
        // propagates.
        boolean ignoryFinallyException = true;
        try {
            String longDataIdentifier = null;
            OLESaveResult result = new OLESaveResult();
            longDataIdentifier = BusinessAPI.get().saveLongData(request.getObjectID(), request.getClassID(),
                    request.getQualificator(), Base64.decode(request.getData()), request.isCommitRequested());
            // A null or empty identifier leaves the result's long data ID unset.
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
                // After a successful save, a failed rollback is raised as an ApplicationException
                // instead of returning the result.
                if (!ignoryFinallyException) {
                    throw new ApplicationException(e.getMessage(), e);
                } else {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * The cache commit follows the delete so the removal is flushed before the reply.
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
     * Reads the BLOB content chunk by chunk into memory and returns it Base64-encoded.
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
        // A zero handle means there is nothing to read, so an empty result is returned before the
        // type check. A null handle does not take this exit.
        if (handle != null && handle.intValue() == 0) {
            return result;
        }
        // The type reported by nav_open_ole must be BLOB; any other LOB type is rejected rather
        // than read as bytes.
        if (!LobUtil.isBlob(objType.getValue())) {
            throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Offsets start at 1 and advance by the amount each call returns. With full chunks the
        // second read starts at 1 + 32512 = 32513.
        int offset = 1;
        // Full chunk size: 32768 - 256 = 32512 bytes. The loop condition compares against this
        // same value.
        Integer amount = ((1 << 15) - 256);
        try {
            // a chunk shorter than the full size marks the end of the data
            while (amount != null && amount.equals((1 << 15) - 256)) {
                IBusinessAPI.Container<byte[]> buf = new IBusinessAPI.Container<>();
                amount = BusinessAPI.get().nav_get_ole_datab(handle, buf, offset, amount);
                if (amount != null && !amount.equals(0)) {
                    out.write(((byte[]) buf.getValue()));
                }
                offset += amount;
            }
        } catch (IOException e) {
            LOG.error("BLOBLoad.IOException", e);
        }
        BusinessAPI.get().nav_close_ole(handle);
        byte[] data = out.toByteArray();
        // An empty read leaves the BLOB content unset.
        if (data != null && data.length > 0) {
            result.setBLOBContent(Base64.encode(data));
        }
        return result;
    }

    /**
     * Same chunked read as the BLOB loader, but the type must be CLOB. Each text chunk is turned
     * into bytes and the whole buffer is turned back into a String at the end.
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
            throw new ApplicationException("Тип CLOB-контрола отличен от CLOB. Содержимое контрола загружено не будет.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 1;
        // Same 32512 full-chunk size and end-of-data rule as the BLOB loader.
        Integer amount = ((1 << 15) - 256);
        try {
            while (amount != null && amount.equals((1 << 15) - 256)) {
                IBusinessAPI.Container<String> buf = new IBusinessAPI.Container<>();
                amount = BusinessAPI.get().nav_get_ole_datac(handle, buf, offset, amount);
                if (amount != null && !amount.equals(0)) {
                    out.write(((String) buf.getValue()).getBytes());
                }
                offset += amount;
            }
        } catch (IOException e) {
            LOG.error("CLOBLoad.IOException", e);
        }
        BusinessAPI.get().nav_close_ole(handle);
        byte[] data = out.toByteArray();
        if (data != null && data.length > 0) {
            result.setCLOBContent(new String(data));
        }
        return result;
    }

    /**
     * Writes the Base64-decoded data into an existing LOB, then closes the handle and commits the
     * cache.
     */
    @Override
    public DoneResult handle(BLOBSaveCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
        BigDecimal handle = BusinessAPI.get().nav_open_ole(request.getObjectID(), request.getClassID(),
                request.getQualificator(), objType, 1);
        // A zero handle means there is nowhere to write, so the request ends without touching the
        // data.
        if (handle != null && handle.intValue() == 0) {
            return new DoneResult();
        }
        // Only BLOB type passes this check, so the flag below is set to true on every path that
        // reaches it.
        if (!LobUtil.isBlob(objType.getValue())) {
            throw new ApplicationException("Тип BLOB-контрола отличен от BLOB. Содержимое контрола загружено не будет.");
        }
        boolean b;
        if (LobUtil.isBlob(objType.getValue())) {
            b = true;
        } else {
            if (!LobUtil.isClob(objType.getValue())) {
                return new DoneResult();
            }
            b = false;
        }
        InputStream in = new ByteArrayInputStream(Base64.decode(request.getData()));
        // BLOB chunks hold up to 32768 - 256 = 32512 bytes; the other size is 16384 - 128 = 16256.
        byte[] buf = new byte[b ? ((1 << 15) - 256) : ((1 << 14) - 128)];
        // As in the loaders, offsets start at 1 and advance by the length of each chunk written.
        int offset = 1;
        try {
            int size;
            while ((size = in.read(buf)) != -1) {
                // Each read is copied into an array of exactly size bytes, so a short final chunk
                // is not padded out with stale bytes from the buffer.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(buf, 0, size);
                if (b) {
                    BusinessAPI.get().nav_set_ole_datab(handle, out.toByteArray(), offset, size);
                } else {
                    size += size;
                    BusinessAPI.get().nav_set_ole_datac(handle, out.toByteArray(), offset, size);
                }
                offset += size;
            }
        } catch (IOException e) {
            LOG.error("BLOBSave.IOException", e);
        }
        BusinessAPI.get().nav_close_ole(handle);
        BusinessAPI.get().cache_mgr_cache_commit(false, true);
        return new DoneResult();
    }

    @Override
    public DebugPipeNameResult handle(DebugPipeNameCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        return new DebugPipeNameResult(BusinessAPI.get().rtl_getDebugPipeName());
    }

    @Override
    public PipeTextResult handle(PipeTextCommand request) throws ApplicationException {
        ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.AUTONOMOUS_WITHOUT_INITIALIZATION);
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        PipeTextResult result = new PipeTextResult();
        try {
            String text = BusinessAPI.get().executor_get_pipe_text(request.getPipeName());
            // A null pipe text is returned as an empty string.
            result.setValue((text == null) ? "" : text);
        } catch (RuntimeException e) {
            // JDBC errors also yield an empty value instead of failing the request. Other runtime
            // exceptions go to the handle service.
            HibernateExceptionHandleService.handle(e, HibernateException.JDBCException, () -> result.setValue(""));
        }
        return result;
    }

    /**
     * Looks up a method of the requested class. When the ID is given it wins over the short name.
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
                // A method found by ID is dropped if its owner is neither the requested class nor
                // one of its ancestors, which is what a negative distance indicates.
                if (metaMethod != null && metaClass.getDistanceToParent(metaMethod.getOwnerClass()) < 0) {
                    metaMethod = null;
                }
            } else {
                metaMethod = getMethodByShortName(model, metaClass, request.getMethodShortName(), false);
            }
        }
        // An unknown class, an unknown method, or a method that does not belong to the class all
        // end in NotFoundException.
        if (metaMethod == null) {
            throw new NotFoundException();
        }
        return new MethodShortInfoResult(metaMethod.getId(), metaMethod.getName(), metaMethod.getShortName());
    }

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

    @Override
    public LicensingIsGULCheckResult handle(LicensingIsGULCheckCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingIsGULCheckResult result = new LicensingIsGULCheckResult();
        boolean res = BusinessAPI.get().executor_check_ids(request.getSubjectDN(), request.getIssuerDN());
        // The check result goes over the wire as the strings "1" and "0", not as a boolean.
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

    @Override
    public LicensingLicenseDataResult handle(LicensingLicenseDataCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        LicensingLicenseDataResult result = new LicensingLicenseDataResult();
        LicenseData ld = LicensingDataAccess.getInstance().getLicenseData(request.getId());
        // With no license data for the ID, the text is left unset.
        if (ld != null) {
            result.setText(new String(ld.getData()));
        }
        return result;
    }

    @Override
    public UserProfilePropertyResult handle(UserProfilePropertyCommand request) throws ApplicationException {
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        String value = null;
        // Lookup order: only "DEFAULT" when checkOnlyDefaultProfile is set. Otherwise the null
        // profile is read first, and "DEFAULT" is tried only if that gives null and
        // noCheckDefaultProfile is not set. The value may still be null.
        if (request.isCheckOnlyDefaultProfile()) {
            value = BusinessAPI.get().stdio_get_resource("DEFAULT", request.getPropertyName());
        } else {
            value = BusinessAPI.get().stdio_get_resource(null, request.getPropertyName());
            if (!request.isNoCheckDefaultProfile() && value == null) {
                value = BusinessAPI.get().stdio_get_resource("DEFAULT", request.getPropertyName());
            }
        }
        UserProfilePropertyResult result = new UserProfilePropertyResult();
        result.setValue(value);
        return result;
    }


    @Override
    public SystemLegalNoticeResult handle(SystemLegalNoticeCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        SystemLegalNoticeResult result = new SystemLegalNoticeResult();
        result.setValue(MetamodelDataAccess.getInstance().getRawItemById("LEGAL_NOTICE"));
        return result;
    }

    @Override
    public UserLastSuccessfulLoginInfoResult handle(UserLastSuccessfulLoginInfoCommand request)
            throws ApplicationException, SQLException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        User user = SessionContext.get().getAuthenticatedUser();
        Map<String, Object> res = SecurityDataAccess.getInstance().getUserLastSuccessfulLoginInfo(user);
        UserLastSuccessfulLoginInfoResult result = new UserLastSuccessfulLoginInfoResult();
        // With no earlier login on record, the result is returned with terminal info and time
        // unset. The map is read by the keys "TEXT" and "TIME".
        if (res != null) {
            result.setTerminalInfo(res.get("TEXT").toString());
            result.setTime((Timestamp) res.get("TIME"));
        }
        return result;
    }


    @Override
    public UserLoginHistoryResult handle(UserLoginHistoryCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        UserLoginHistoryResult result = new UserLoginHistoryResult();
        List<UserLoginHistoryEntry> history = SessionContext.get().getUserLoginHistory();
        // A null history gives an empty list. Entries keep the order of the session's history.
        if (history != null) {
            for (UserLoginHistoryEntry entry : history) {
                result.getInfos().add(new UserLoginInfo(entry));
            }
        }
        return result;
    }

}
