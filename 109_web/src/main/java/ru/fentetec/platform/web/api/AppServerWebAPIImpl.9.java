package ru.fentetec.platform.web.api;
import java.math.BigDecimal;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.method.IMethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodChecker;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaForm;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.CheckResult;
import ru.fentetec.platform.web.api.protocol.NotFoundException;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAppendCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileAttributesGetResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileCopyCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsCommand;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileExistsResult;
import ru.fentetec.platform.web.api.protocol.fio.ServerFileMoveCommand;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.DoneResult;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckCommand;
import ru.fentetec.platform.web.api.protocol.misc.NovoAllowedCheckResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallParam;
import ru.fentetec.platform.web.api.protocol.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallCommand;
import ru.fentetec.platform.web.api.protocol.remote.RemoteServiceCallResult;
import ru.fentetec.platform.web.api.protocol.user.UserBelongsGroupCheckCommand;
import ru.fentetec.platform.web.sde.StreamDataExchangeServlet;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.WebProxyGuard;

public class AppServerWebAPIImpl extends AbstractWebApi {
    private static final ILogger LOG = Logger.getLogger(AppServerWebAPIImpl.class);
    private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);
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
                    javaClass = MethodUtils.getMethodClass(request.getClassSN(), request.getMethodSN());
                } catch (ClassNotFoundException e) {
                    throw new Exception("Не найден ТБП: " + e.getMessage());
                }
                Object obj = SessionContext.get().getPackage(javaClass);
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
                if (retClass != null) {
                    retParam = request.getParams().get(0);
                    request.getParams().remove(0);
                }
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
                adapter.init(method, request.getParams().get(0).getValue(), request.getClassSN(), false, true);
                MethodChecker.check(adapter, false, "EXECUTE");
                int retSize = request.getParams().size();
                Object[] argValues = new Object[retSize];
                RemoteProcedureCallParam p = null;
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
                if (e.getMessage() == null && e.getCause() != null) {
                    throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getCause().getMessage(), e.getCause());
                }
                throw new ApplicationException("Ошибка в ходе выполнения операции: " + e.getMessage(), e);
            }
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
    }

    /**
     * Выполнение удалённого вызова услуги
     */
    @Override
    public RemoteServiceCallResult handle(RemoteServiceCallCommand request) throws ApplicationException {
        checkSession(request);
        canHandleCommand(false, request.getSessionId());
        checkRequest(request);
        DateInterval interval = new DateInterval();
        RemoteServiceCallResult result = new RemoteServiceCallResult();
        boolean ignoryFinallyException = true;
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
            java.lang.reflect.Method javaMethod = MethodUtils.getMethodWithParameters(
                    javaClass.getMethods(),
                    MethodUtils.getMethodShortName(request.getProcSN()),
                    2
            );
            if (javaMethod == null) {
                throw new Exception("Не найдена операция: " + request.getProcSN());
            }
            BusinessAPI.get().nav_setmodule("Http.Service", "Http.Service " + method.getId());

            if (method.getMethodType() == MethodType.TRIGGER || method.getMethodType() == MethodType.ATTRIBUTE) {
                throw new ApplicationException("Вызов данного типа операции запрещён: " + request.getMethodSN());
            }
            interval.putEndDate();
            TIMING_LOG.info("Check method " + interval.getIntervalInSecNano());
            //-- проверяем доступ
            interval.putStartDate();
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

            BusinessAPI.get().invokeRemoteServiceCall(javaMethod, obj, req, res);

            result.setRequest(req.getValue());
            result.setResponse(res.getValue());
            ignoryFinallyException = false;
            interval.putEndDate();
            TIMING_LOG.info("Invoke method " + interval.getIntervalInSecNano());
            interval.putStartDate();

        } catch (Throwable e) {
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
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        IBusinessAPI.Container<Boolean> dir = new IBusinessAPI.Container<Boolean>();
        IBusinessAPI.Container<String> size = new IBusinessAPI.Container<String>();
        BusinessAPI.get().utl_file_finfo(request.getFileName(), dir, size);
        return new ServerFileAttributesGetResult(size.getValue(), dir.getValue() ? "true" : null);
    }

    @Override
    public DoneResult handle(ServerFileMoveCommand request) throws ApplicationException {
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
        checkSession(request, true);
        canHandleCommand(false, request.getSessionId());
        BigDecimal RET;
        //-- открываем исходный файл
        BigDecimal H_SRC_FILE_ = BusinessAPI.get().utl_file_f_open(request.getSourceFileName(), "r");
        if (H_SRC_FILE_ == null || H_SRC_FILE_.intValue() < 0) {
            RET = H_SRC_FILE_;
            throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        }
        //-- открываем выходящий файл
        BigDecimal H_DST_FILE_ = BusinessAPI.get().utl_file_f_open(request.getDestFileName(), "a");
        if (H_DST_FILE_ == null || H_DST_FILE_.intValue() < 0) {
            RET = H_DST_FILE_;
            throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
        }

        //-- тело копирования
        IBusinessAPI.Container<byte[]> BUF = null;
        BigDecimal CH_SIZE = new BigDecimal(16000);
        RET = new BigDecimal(1);
        while (RET != null && RET.intValue() > 0) {
            BUF = new IBusinessAPI.Container<byte[]>();
            RET = BusinessAPI.get().utl_file_f_read(H_SRC_FILE_, BUF, CH_SIZE);
            //-- ошибка
            if (RET == null || RET.intValue() < 0) {
                throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
            }
            RET = BusinessAPI.get().utl_file_f_write(H_DST_FILE_, BUF.getValue(), RET);
            if (RET != null && RET.intValue() < 0) {
                throw new ApplicationException(BusinessAPI.get().utl_file_error_message(RET));
            }
        }
        BigDecimal RET_TMP;
        RET_TMP = BusinessAPI.get().utl_file_f_close(H_DST_FILE_);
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
        StandardCoreObject[] result = getClassAndForm(request.getClassId(), request.getFormShortName());
        MetaClass metaClass = (MetaClass) result[0];
        MetaForm form = (MetaForm) result[1];
        if (form == null) {
            throw new NotFoundException();
        }
        MetaMethod method = null;
        //подбор доступной операции с тем же коротким именем, что и у формы
        if (request.isWithMethod()) {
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

}
