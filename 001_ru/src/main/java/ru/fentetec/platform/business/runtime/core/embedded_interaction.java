/*
 * Decides whether an external integration package is enabled and routes POST, GET and GET_RESOURCE
 * calls to it. is_available first runs init, which reads the CORE.EIS.MODE option, stores a
 * package name in the shared static IMPLEMENTATION, then answers "0" or "1" according to the mode.
 * post, get and get_resource each wrap an APIFunctions constant in an invoker. The invoker does
 * nothing or returns a default when no method was resolved, and calls the looked-up Service when
 * the method is a Core1 method. Otherwise it invokes the method through MethodAdapter inside a DAO
 * block for the method's owner class.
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
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class embedded_interaction extends Package {

    private static final long serialVersionUID = -4297112692219518675L;

    /**
     * Resolved once when the class loads; the invokers reach it only on the Core1 branch, through
     * the callbacks built in post, get and get_resource.
     */
    private final static Service INSTANCE = ServiceUtils.lookup(Service.class);
    /**
     * Mode codes as read from CORE.EIS.MODE; MODE_OFF and MODE_LIC double as the "0"/"1" answers
     * of is_available.
     */
    private final static String MODE_OFF = "0";
    private final static String MODE_LIC = "1";
    private final static String MODE_PKG_DISTR = "2";
    private final static String MODE_PKG_ANY = "3";
    /**
     * Shared package name, rewritten by init on every is_available call; it can become null when
     * the NOVO.EIS_IMPL setting is null, which is_licensed checks for.
     */
    private static String IMPLEMENTATION = "";
    private final static String OBJECT_TYPE = "METHODS";
    private final static Varchar2 MODE_OPTION_ID = new Varchar2("CORE.EIS.MODE");
    private final static Varchar2 IMPLEMENTATION_OPTION_ID = new Varchar2("CORE.EIS.IMPLEMENTATION");
    private final static Varchar2 REQUIRED_OPTION_ID = new Varchar2("CORE.EIS.REQUIRED");

    /**
     * Each constant joins IMPLEMENTATION with its suffix and resolves the method once, when the
     * enum is first initialized. For example, "PKG" gives "PKG.POST". A later init does not change
     * an existing constant's name or method.
     */
    private enum APIFunctions {
        POST(".POST", new Class[]{Varchar2.class}),
        GET(".GET", new Class[]{Varchar2.class}),
        GET_RESOURCE(".GET_RESOURCE", null);

        private final Class<?>[] argClasses;
        private final String fullFunctionName;
        private final MetaMethod method;
        private final String functionName;

        APIFunctions(String propertyName, Class<?>[] argClasses) {
            this.argClasses = argClasses;
            this.fullFunctionName = IMPLEMENTATION + propertyName;
            // Holder passed into the lookup; its value is read afterwards and used as the function
            // name when invoking.
            Varchar2 functionName = new Varchar2("");
            this.method = getMethodByFunctionName(this.fullFunctionName, functionName);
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
        /**
         * Invokers test this first, so isCore1Method and getMethod are reached only with a
         * resolved, non-null method.
         */
        public boolean isEmpty() {
            return (fullFunctionName == null || fullFunctionName.isEmpty() || method == null);
        }
        public boolean isCore1Method() {
            return MethodFactory.isCore1Method(this.method.getId());
        }

        private static MetaMethod getMethodByFunctionName(String fullFunctionName, Varchar2 functionName) {
            // An empty name skips the lookup and leaves method null, which makes isEmpty true.
            if (fullFunctionName == null || fullFunctionName.isEmpty())
                return null;

            return MethodAdapter.getMethodByFunctionName(fullFunctionName, functionName);
        }
    }

    private static abstract class BaseInvoker<T> {
        protected final APIFunctions function;
        protected BaseInvoker(APIFunctions function) {
            this.function = function;
        }
    }

    private interface OraProcedureInvoker {
        void invoke();
    }

    private static class ProcedureInvoker extends BaseInvoker<Object> {
        private final embedded_interaction.OraProcedureInvoker oraInvoker;

        private ProcedureInvoker(APIFunctions function, embedded_interaction.OraProcedureInvoker oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }

        /**
         * Nothing happens when the function is empty, and the Service callback runs for Core1
         * methods. Otherwise the method runs through MethodAdapter inside doWithDAO, using the DAO
         * of its owner class. Any exception from that call is rethrown wrapped in
         * CoreRuntimeException.
         */
        public void invoke(Object[] argValues) throws CoreRuntimeException {
            if (function.isEmpty()) {
                return;
            }
            if (function.isCore1Method()) {
                oraInvoker.invoke();
                return;
            }

            OperationContext.get().doWithDAO(new ProcedureBlock() {
                @Override
                public void invoke() {
                    try {
                        MethodAdapter.invokeMethod(function.getMethod(), function.getFunctionName(), function.getArgClasses(), argValues);
                    } catch (Exception e) {
                        throw new CoreRuntimeException(e);
                    }
                }
            }, DataSourceService.getClassDAO(function.getMethod().getOwnerClass().getId()));
        }
    }

    private interface OraFunctionInvoker<T> {
        T invoke();
    }

    private static class FunctionInvoker<T> extends BaseInvoker<T> {
        private final embedded_interaction.OraFunctionInvoker<T> oraInvoker;

        private FunctionInvoker(APIFunctions function, embedded_interaction.OraFunctionInvoker<T> oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }

        /**
         * Returns defaultValue when the function is empty, or when it is Core1 and no callback was
         * given. The cast sits inside the try, so a result of the wrong type surfaces as a
         * CoreRuntimeException wrapping the ClassCastException.
         */
        public T invoke(Object[] argValues, Class<T> clazz, T defaultValue) throws CoreRuntimeException {
            if (function.isEmpty()) {
                return defaultValue;
            }
            if (function.isCore1Method()) {
                return (oraInvoker != null) ? oraInvoker.invoke() : defaultValue;
            }

            return OperationContext.get().doWithDAO(new FunctionBlock<T>() {
                @Override
                public T invoke() {
                    try {
                        final Object result = MethodAdapter.invokeMethod(function.getMethod(), function.getFunctionName(), function.getArgClasses(), argValues);
                        return clazz.cast(result);
                    } catch (Exception e) {
                        throw new CoreRuntimeException(e);
                    }
                }
            }, DataSourceService.getClassDAO(function.getMethod().getOwnerClass().getId()));
        }
    }

    @Override
    public void initialize() {
    }

    /**
     * The class lock keeps init's write to IMPLEMENTATION and the reads below from interleaving
     * with another call. Mode "1" answers "1" only when init found a valid name. Mode "2" defers
     * to the license check and mode "3" to whether the package method exists.
     */
    public static synchronized ru.fentetec.platform.core.runtime.type.Varchar2 is_available() throws CoreRuntimeException {
        init();
        switch (get_eis_mode()) {
            case MODE_LIC: {
                if (IMPLEMENTATION.isEmpty()) {
                    return new ru.fentetec.platform.core.runtime.type.Varchar2(MODE_OFF);
                }
                return new ru.fentetec.platform.core.runtime.type.Varchar2(MODE_LIC);
            }

            case MODE_PKG_DISTR: {
                return is_licensed();
            }

            case MODE_PKG_ANY: {
                return is_package_exists();
            }

            case MODE_OFF: {
                return new ru.fentetec.platform.core.runtime.type.Varchar2(MODE_OFF);
            }

            default: {
                return new ru.fentetec.platform.core.runtime.type.Varchar2(MODE_OFF);
            }
        }

    }

    private static void init() {
        // Starting from an empty name means that switching to mode "0" does not keep a name left
        // from an earlier call.
        String v_impl = "";
        // Mode "1" takes the name from the CORE.EIS.IMPLEMENTATION option after format checking;
        // modes "2" and "3" take it from the NOVO.EIS_IMPL system setting.
        final String v_mode = get_eis_mode();
        if (v_mode.equals(MODE_LIC)) {
            v_impl = get_eis_lic_impl();
        } else if (v_mode.equals(MODE_PKG_DISTR) || v_mode.equals(MODE_PKG_ANY)) {
            v_impl = get_eis_param_impl();
        }
        IMPLEMENTATION = v_impl;
    }

    private static String get_eis_mode() {
        final Varchar2 v_eis_mode = opt_mgr.get_limit(MODE_OPTION_ID);
        // Only "0", "1" and "3" pass through; any other value becomes "2", e.g. "5" gives "2".
        if (v_eis_mode.eq("0").booleanValue() || v_eis_mode.eq("1").booleanValue() || v_eis_mode.eq("3").booleanValue()) {
            return v_eis_mode.toString();
        }
        return MODE_PKG_DISTR;
    }

    private static String get_eis_lic_impl() {
        return check_package_name(opt_mgr.get_limit(IMPLEMENTATION_OPTION_ID)).toString();
    }

    private static String get_eis_param_impl() {
        String result = GlobalSettings.get().getSystemSettingsValue("NOVO.EIS_IMPL");
        // A setting of "pkg" becomes "PKG"; a null or empty setting is returned unchanged.
        if (result != null && !result.isEmpty()) {
            result = result.toUpperCase();
        }
        return result;
    }

    private static Varchar2 check_package_name(Varchar2 p_package_name) {
        // Accepts only non-empty names built from letters, digits, underscore, dollar and hash.
        // For example, "MY_PKG" is kept, but "MY.PKG" gives "", which is_available then reports as
        // "0".
        if (!p_package_name.isEmptyString() && standard.regexp_like(p_package_name, new Varchar2("^[[:alnum:]\\_\\$\\#]+$")).booleanValue()) {
            return p_package_name;
        } else {
            return new Varchar2("");
        }
    }

    private static Varchar2 is_licensed() {
        if (IMPLEMENTATION == null) {
            return new Varchar2("0");
        }
        // Finds the method by name plus a trailing dot. It then asks opt_mgr whether that method,
        // identified by owner class id and short name, is licensed as object type METHODS.
        MetaMethod method = MethodAdapter.getMethodByFunctionName(IMPLEMENTATION + ".", new Varchar2());
        Varchar2 classId = new Varchar2(method.getOwnerClass().getId());
        Varchar2 shortName = new Varchar2(method.getShortName());
        Varchar2 result = opt_mgr.obj_licensed(new Varchar2(OBJECT_TYPE), classId, shortName);
        return result;
    }

    private static Varchar2 is_package_exists() {
        // Answers "1" when a method is found for the name plus a trailing dot, otherwise "0".
        MetaMethod method = MethodAdapter.getMethodByFunctionName(IMPLEMENTATION + ".", new Varchar2());
        return (method == null) ? new Varchar2("0") : new Varchar2("1");
    }

    public static ru.fentetec.platform.core.runtime.type.Varchar2 is_required() {
        final String v_eis_mode = get_eis_mode();
        // Only modes "1" and "2" consult the CORE.EIS.REQUIRED option; other modes answer "0".
        if (v_eis_mode.equals(MODE_LIC) || v_eis_mode.equals(MODE_PKG_DISTR)) {
            return get_eis_required();
        }
        return new Varchar2("0");
    }

    private static Varchar2 get_eis_required() {
        Varchar2 v_limit = opt_mgr.get_limit(REQUIRED_OPTION_ID);
        // A missing option, or one whose isNull_booleanValue check is true, means not required.
        if (v_limit == null || v_limit.isNull_booleanValue()) {
            return new Varchar2("0");
        }
        return new Varchar2("1");
    }

    public static void post(final Varchar2 request) {
        OraProcedureInvoker oraInvoker = new OraProcedureInvoker() {
            @Override
            public void invoke() {
                INSTANCE.post(request);
            }
        };
        
        ProcedureInvoker invoker = new ProcedureInvoker(APIFunctions.POST, oraInvoker);
        // One argument, matching the single Varchar2 parameter class declared by POST.
        Object[] argValues = { request };
        invoker.invoke(argValues);
    }

    public static Varchar2 get(final Varchar2 request) {

        OraFunctionInvoker<Varchar2> oraInvoker = new OraFunctionInvoker<Varchar2>() {
            @Override
            public Varchar2 invoke() {
                return INSTANCE.get(request);
            }
        };

        FunctionInvoker<Varchar2> invoker = new FunctionInvoker<Varchar2>(APIFunctions.GET, oraInvoker);
        Object[] argValues = { request };
        // An empty Varchar2 is returned when no GET method was resolved.
        return invoker.invoke(argValues, Varchar2.class, new Varchar2(""));
    }

    public static String get_resource() {

        OraFunctionInvoker<Clob> oraInvoker = new OraFunctionInvoker<Clob>() {
            @Override
            public Clob invoke() {
                // Wraps the Service's String in a Clob so that both branches yield the same type.
                return new Clob(INSTANCE.get_resource());
            }
        };


        final FunctionInvoker<Clob> invoker = new FunctionInvoker<Clob>(APIFunctions.GET_RESOURCE, oraInvoker);
        // GET_RESOURCE declares no argument classes, so null is passed as the argument array. The
        // Clob result, or an empty Clob by default, is returned as a String.
        return invoker.invoke(null, Clob.class, new Clob("")).toString();
    }

    /**
     * Contract of the looked-up INSTANCE; it is called only on the Core1 branch of the invokers.
     */
    public static interface Service {

        void post(ru.fentetec.platform.core.runtime.type.Varchar2 request) throws CoreRuntimeException;

        ru.fentetec.platform.core.runtime.type.Varchar2 get(ru.fentetec.platform.core.runtime.type.Varchar2 request) throws CoreRuntimeException;

        String get_resource();
    }

}
