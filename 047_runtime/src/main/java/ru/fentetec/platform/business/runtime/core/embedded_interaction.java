/*
 * Decides whether the external interaction interface is usable, and forwards POST, GET and
 * GET_RESOURCE requests to an implementation package chosen by settings. is_available first runs
 * init, which reads the mode option and stores the package name in the shared IMPLEMENTATION
 * field. It then answers "0" or "1", or the licensing result, according to that mode; is_required
 * answers from the mode and a separate option. post, get and get_resource each wrap an
 * APIFunctions entry in an invoker. When no method resolves, nothing is called; a core1 method
 * goes to the looked-up Service; any other method runs through MethodAdapter inside its owner
 * class's DAO context.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.core.container.FunctionBlock;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Пакет для взаимодействия ЕРП/СПУП2
 */
public class embedded_interaction extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = -4297112692219518675L;
    /**
     * These are mode codes read from MODE_OPTION_ID, and the availability methods also reuse
     * MODE_OFF and MODE_LIC as their "0"/"1" answers for off and on.
     */
    private static final String MODE_OFF = "0";
    private static final String MODE_LIC = "1";
    private static final String MODE_PKG_DISTR = "2";
    private static final String MODE_PKG_ANY = "3";

    // region Вспомогательные интерфейсы и структуры
    public interface Service {
        void post(Varchar2 request) throws CoreRuntimeException;
        Varchar2 get(Varchar2 request) throws CoreRuntimeException;
        String get_resource();
        boolean isAllowDebug();
    }

    /**
     * Holder idiom: ServiceUtils.lookup runs only when INSTANCE is first read, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class ServiceHolder {
        private static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }
    // endregion

    // region Поля
    /**
     * Считанное из настроек наименование пакета-реализации
     */
    private static String IMPLEMENTATION = "";

    /**
     * Вид объекта
     */
    private static final String OBJECT_TYPE = "METHODS";

    /**
     * Идентификатор опции, задающей режим подключения
     */
    private static final Varchar2 MODE_OPTION_ID = new Varchar2("CORE.EIS.MODE");

    /**
     * Идентификатор опции, задающей пакет-реализацию
     */
    private static final Varchar2 IMPLEMENTATION_OPTION_ID = new Varchar2("CORE.EIS.IMPLEMENTATION");

    /**
     * Идентификатор опции, позволяющей включить проверку возможности
     * взаимодействия ЕРП/СПУП2
     */
    private static final Varchar2 REQUIRED_OPTION_ID = new Varchar2("CORE.EIS.REQUIRED");
    //endregion

    @Override
    public void initialize() {

    }

    //region Методы
    /** определение способа проверки наличия работы интерфейса */
    public static synchronized Varchar2 is_available(boolean isDebug) throws CoreRuntimeException {
        // init must run first, because is_licensed and is_package_exists look methods up by the
        // name it stores; synchronized keeps concurrent is_available calls from interleaving
        // between that write and the reads below.
        init(isDebug);

        // The mode is read again rather than taken from init; both reads go through get_eis_mode,
        // so they agree unless the option changes between them.
        switch (get_eis_mode(isDebug)) {
            case MODE_LIC:
                // In mode "1" the name came from check_package_name, which yields "" for a missing
                // or malformed name, so a configured "PKG.X" ends up as "0" here.
                if (IMPLEMENTATION.isEmpty()) {
                    return new Varchar2(MODE_OFF);
                } else {
                    return new Varchar2(MODE_LIC);
                }
            // Mode "2" returns whatever opt_mgr.obj_licensed reports, not a fixed code.
            case MODE_PKG_DISTR:
                return is_licensed(isDebug);
            // Mode "3", which an allowed debug call also forces, only checks that a method can be
            // resolved from the package name.
            case MODE_PKG_ANY:
                return is_package_exists();
            case MODE_OFF:
                return new Varchar2(MODE_OFF);
        }

        // get_eis_mode returns only the four mode strings, so this line is reached only if it and
        // the switch stop matching; Java still needs a return after a switch without default.
        return new Varchar2(MODE_OFF);
    }

    /** Процедура получения название пакета-реализации */
    private static void init(boolean isDebug) {
        // Start from an empty name so that a name from an earlier call never survives a switch to
        // MODE_OFF; the shared field is written once, so other threads never see it cleared.
        String v_impl = "";

        // Mode "1" takes the name from the implementation option, modes "2" and "3" from the
        // NOVO.EIS_IMPL system setting, and mode "0" keeps the empty name.
        String v_mode = get_eis_mode(isDebug);

        if (v_mode.equals(MODE_LIC)) {
            v_impl = get_eis_lic_impl();
        } else if (v_mode.equals(MODE_PKG_DISTR) || v_mode.equals(MODE_PKG_ANY)) {
            v_impl = get_eis_param_impl();
        }
        IMPLEMENTATION = v_impl;
    }

    /** получение способа проверки наличия работы интерфейса */
    private static String get_eis_mode(boolean isDebug) {
        Varchar2 v_eis_mode = opt_mgr.get_limit(MODE_OPTION_ID);

        // An allowed debug call always gets mode "3" whatever the option says; isDebug alone is
        // not enough, the service must permit debug too.
        if (isDebug && ServiceHolder.INSTANCE.isAllowDebug()) {
            return MODE_PKG_ANY;
        }

        // Only "0", "1" and "3" pass through as read; "2" and any other value, for example "7",
        // become "2".
        if (v_eis_mode.eq(MODE_OFF).booleanValue()
                || v_eis_mode.eq(MODE_LIC).booleanValue()
                || v_eis_mode.eq(MODE_PKG_ANY).booleanValue()) {
            return v_eis_mode.toString();
        }

        return MODE_PKG_DISTR;
    }

    /** Определение пакета-реализации из прав доступа */
    private static String get_eis_lic_impl() {
        // An invalid name turns into "" rather than an error, which is_available then reports as
        // off.
        return check_package_name(opt_mgr.get_limit(IMPLEMENTATION_OPTION_ID)).toString();
    }

    /** Определение пакета-реализации из параметра настройки NOVO.EIS_IMPL */
    private static String get_eis_param_impl() {
        // Upper-cased, so "my_pkg" becomes "MY_PKG"; null and "" come back unchanged, and a null
        // makes is_licensed answer "0".
        String result = GlobalSettings.get().getSystemSettingsValue("NOVO.EIS_IMPL");
        if (result != null && !result.isEmpty()) {
            result = result.toUpperCase();
        }

        return result;
    }

    /** Проверка на корректность наименования пакета реализации */
    private static Varchar2 check_package_name(Varchar2 p_package_name) {
        // Accepts a non-empty name made only of POSIX alphanumerics, '_', '$' and '#': "PKG_1$"
        // passes, while "PKG.X" or "PKG 1" yields an empty Varchar2.
        return ((!p_package_name.isEmptyString()) && standard.regexp_like(p_package_name, new Varchar2("^[[:alnum:]\\_\\$\\#]+$")).booleanValue())
                ? p_package_name
                : new Varchar2("");
    }

    /** Проверка наличия лицензии на доступ к пакету-реализации */
    private static Varchar2 is_licensed(boolean isDebug) {
        Varchar2 result = null;

        // A null name comes from an unset NOVO.EIS_IMPL setting and is answered as off before any
        // lookup.
        if (IMPLEMENTATION == null) {
            return new Varchar2(MODE_OFF);
        }

        // The lookup uses the package name followed by "." and a throwaway Varchar2; the found
        // method's owner class id and short name identify the object whose licence is checked
        // under OBJECT_TYPE.
        MetaMethod method = MethodAdapter.getMethodByFunctionName(IMPLEMENTATION + ".", new Varchar2());

        Varchar2 classId = new Varchar2(method.getOwnerClass().getId());
        Varchar2 shortName = new Varchar2(method.getShortName());

        // Under an allowed debug call a licensing failure is reported as on ("1"); otherwise the
        // exception propagates to the caller of is_available.
        try {
            result = opt_mgr.obj_licensed(new Varchar2(OBJECT_TYPE), classId, shortName);
        } catch (Exception e) {
            if (isDebug && ServiceHolder.INSTANCE.isAllowDebug()) {
                return new Varchar2(MODE_LIC);
            }
            throw e;
        }

        return result;
    }

    /** Проверка существования пакет-реализации */
    private static Varchar2 is_package_exists() {
        // Same lookup as is_licensed, but only whether a method is found decides the answer.
        MetaMethod method = MethodAdapter.getMethodByFunctionName(IMPLEMENTATION + ".", new Varchar2());

        if (method == null) {
            return new Varchar2(MODE_OFF);
        } else {
            return new Varchar2(MODE_LIC);
        }
    }

    /** проверка выполнения обязательного условия */
    public static Varchar2 is_required(boolean isDebug) {
        // Only modes "1" and "2" consult the required option; "0" and "3", including every allowed
        // debug call, answer "0".
        String v_eis_mode = get_eis_mode(isDebug);

        if (!v_eis_mode.equals(MODE_LIC) && !v_eis_mode.equals(MODE_PKG_DISTR)) {
            return new Varchar2(MODE_OFF);
        }

        return get_eis_required();
    }

    /** чтение опции разрешения проверки возможности взаимодействия */
    private static Varchar2 get_eis_required() {
        // A missing option, or one for which isNull_booleanValue is true, gives "0"; any other
        // value gives "1".
        Varchar2 v_limit = opt_mgr.get_limit(REQUIRED_OPTION_ID);
        if (v_limit == null || v_limit.isNull_booleanValue()) {
            return new Varchar2(MODE_OFF);
        } else {
            return new Varchar2(MODE_LIC);
        }
    }

    /**
     * Callbacks that send the call to the Service on the core1 path; post, get and get_resource
     * build a new one per request.
     */
    private interface OraProcedureInvoker {
        public void invoke();
    }

    private interface OraFunctionInvoker<T> {
        public T invoke();
    }

    /**
     * Runs a procedure in one of three ways: nothing when the entry has no method, the core1
     * callback for a core1 method, or a reflective call through MethodAdapter.
     */
    private static class ProcedureInvoker extends BaseInvoker<Object> {
        private final OraProcedureInvoker oraInvoker;

        private ProcedureInvoker(APIFunctions function, OraProcedureInvoker oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }

        public void invoke(final Object[] argValues) throws CoreRuntimeException {
            // isEmpty has to be tested first, because isCore1Method dereferences the method.
            if (function.isEmpty()) {
                return;
            } else if (function.isCore1Method()) {
                oraInvoker.invoke();
                return;
            }

            // вызов класса данных
            OperationContext.get().doWithDAO(
                    new ProcedureBlock() {
                        @Override
                        public void invoke() {
                            // The block runs under the DAO of the method's owner class, obtained
                            // from DataSourceService, and any exception from the call is rethrown
                            // as CoreRuntimeException.
                            try {
                                MethodAdapter.invokeMethod(function.getMethod(), function.getFunctionName(), function.getArgClasses(), argValues);
                            } catch (Exception e) {
                                throw new CoreRuntimeException(e);
                            }
                        }
                    },
                    DataSourceService.getClassDAO(function.getMethod().getOwnerClass().getId())
            );
        }
    }

    /**
     * Function counterpart of ProcedureInvoker; it returns defaultValue when no method resolves,
     * and also on the core1 path when no callback was given.
     */
    private static class FunctionInvoker<T> extends BaseInvoker<T> {
        private final OraFunctionInvoker<T> oraInvoker;

        private FunctionInvoker(APIFunctions function, OraFunctionInvoker<T> oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }

        public T invoke(final Object[] argValues, final Class<T> clazz, T defaultValue) throws CoreRuntimeException {
            if (function.isEmpty()) {
                return defaultValue;
            } else if (function.isCore1Method()) {
                return oraInvoker != null ? oraInvoker.invoke() : defaultValue;
            }

            // вызов класса данных
            return OperationContext.get().doWithDAO(
                    new FunctionBlock<T>() {
                        @Override
                        public T invoke() {
                            try {
                                Object result = MethodAdapter.invokeMethod(function.getMethod(), function.getFunctionName(), function.getArgClasses(), argValues);
                                // The cast sits inside the try, so a result of the wrong type
                                // surfaces as CoreRuntimeException wrapping ClassCastException; a
                                // null result casts to null.
                                return clazz.cast(result);
                            } catch (Exception e) { throw new CoreRuntimeException(e); }
                        }
                    },
                    DataSourceService.getClassDAO(function.getMethod().getOwnerClass().getId())
            );
        }
    }

    /**
     * Holds the APIFunctions entry that both invokers read.
     */
    private static abstract class BaseInvoker<T> {
        protected final APIFunctions function;

        protected BaseInvoker(APIFunctions function) {
            this.function = function;
        }
    }

    /**
     * Each entry resolves its method once, when the enum class is first initialized, so
     * fullFunctionName keeps the IMPLEMENTATION value of that moment: with "MY_PKG", GET looks up
     * "MY_PKG.GET"; with "", it looks up ".GET".
     */
    private enum APIFunctions {
        POST(".POST", new Class[] {Varchar2.class}),
        GET(".GET", new Class[] {Varchar2.class}),
        /**
         * GET_RESOURCE takes no arguments; its null argClasses is passed along with the null
         * argValues from get_resource.
         */
        GET_RESOURCE(".GET_RESOURCE", null);

        private final Class<?>[] argClasses;
        private final String functionName;
        private final String fullFunctionName;
        private final MetaMethod method;

        APIFunctions(String propertyName, Class<?>[] argClasses) {
            this.argClasses = argClasses;
            this.fullFunctionName = IMPLEMENTATION + propertyName;

            Varchar2 functionName = new Varchar2("");
            // The lookup gets a fresh empty Varchar2, and functionName is read from it afterwards,
            // so it holds whatever the lookup left there.
            this.method = getMethodByFunctionName(fullFunctionName, functionName);
            this.functionName = functionName.getValue();
        }

        public Class<?>[] getArgClasses() {
            return argClasses;
        }

        public String getFunctionName() {
            return functionName;
        }

        public MetaMethod getMethod() {
            return method;
        }

        public boolean isEmpty() {
            // Any true case stops both invokers before they touch method.
            return fullFunctionName == null || fullFunctionName.isEmpty() || method == null;
        }

        public boolean isCore1Method() {
            return MethodFactory.isCore1Method(method.getId());
        }

        private static MetaMethod getMethodByFunctionName(String fullFunctionName, Varchar2 functionName) {
            MetaMethod method = null;

            // A null or empty name skips the lookup and leaves method null, so isEmpty reports the
            // entry as empty.
            if (fullFunctionName != null && !fullFunctionName.isEmpty()) {
                method = MethodAdapter.getMethodByFunctionName(fullFunctionName, functionName);
            }

            return method;
        }
    }
    
    /**
     * The request goes either to the Service for a core1 method or, as the single Varchar2
     * argument matching POST's argClasses, to the data class method; with no resolved method
     * nothing is sent.
     */
    public static void post(Varchar2 request) {
        OraProcedureInvoker oraInvoker = new OraProcedureInvoker() {
            public void invoke() {
                ServiceHolder.INSTANCE.post(request);
            }
        };

        ProcedureInvoker invoker = new ProcedureInvoker(APIFunctions.POST, oraInvoker);

        final Object[] argValues = new Object[] {request};
        invoker.invoke(argValues);
    }
    
    /**
     * Returns an empty Varchar2 when no GET method is resolved.
     */
    public static Varchar2 get(Varchar2 request) {
        OraFunctionInvoker<Varchar2> oraInvoker = new OraFunctionInvoker<Varchar2>() {
            public Varchar2 invoke() { return ServiceHolder.INSTANCE.get(request); }
        };
        
        FunctionInvoker<Varchar2> invoker = new FunctionInvoker<Varchar2>(APIFunctions.GET, oraInvoker);

        final Object[] argValues = new Object[] {request};
        return invoker.invoke(argValues, Varchar2.class, new Varchar2(""));
    }
    
    /**
     * The Service's String is wrapped in a Clob for the invoker and turned back into a String at
     * the end; with no method the result is "".
     */
    public static String get_resource() {
        OraFunctionInvoker<Clob> oraInvoker = new OraFunctionInvoker<Clob>() {
            public Clob invoke() { return new Clob(ServiceHolder.INSTANCE.get_resource()); }
        };
        
        FunctionInvoker<Clob> invoker = new FunctionInvoker<Clob>(APIFunctions.GET_RESOURCE, oraInvoker);

        return invoker.invoke(null, Clob.class, new Clob("")).toString();
    }
    //endregion
}
