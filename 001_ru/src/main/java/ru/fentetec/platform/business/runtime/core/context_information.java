/*
 * Runs a small set of operations (availability check, per-control display data, feedback,
 * remind-later, standard comments) through functions whose names come from system settings. Each
 * APIFunctions constant reads its setting and resolves it to a MetaMethod once, when the enum is
 * initialized. It reports itself empty when the setting or the method is missing. The public
 * static methods choose a constant and hand it to FunctionInvoker or ProcedureInvoker. Those skip
 * an empty function, send a Core1 method to the looked-up Service implementation, and otherwise
 * run MethodAdapter.invokeMethod inside doWithDAO on the DAO of the method's owner class.
 */
package ru.fentetec.platform.business.runtime.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.core.container.FunctionBlock;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class context_information extends ru.fentetec.platform.core.runtime.type.Package {

    private static final long serialVersionUID = -3120619715756626065L;
    
    /**
     * Found through ServiceUtils.lookup when the class is loaded; every Core1 branch below
     * delegates to it, and getProxyService hands out the same object.
     */
    private static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    
    /**
     * Matches an apostrophe or any single whitespace character; load_data strips these from the
     * control type list before splitting it on CONTROL_TYPES_DELIMITER.
     */
    private static final String SPECIFIC_SYMBOLS_REGEX = "'|\\s";
    private static final String CONTROL_TYPES_DELIMITER = ",";
    /**
     * Object type that is_available passes to opt_mgr.obj_licensed for every configured function.
     */
    private static final String OBJECT_TYPE = "METHODS";

    public static Service getProxyService() {
        return INSTANCE;
    }
    
    /**
     * Starting value of is_available, returned unchanged when no APIFunctions constant is
     * configured.
     */
    private static final Varchar2 FALSE_VARCHAR_REPRESENTATION = new Varchar2("");
    
    /**
     * Each constant pairs a system setting name with the argument classes passed to
     * MethodAdapter.invokeMethod; the order of argClasses must match the order of the argValues
     * array built by the matching public method.
     */
    private enum APIFunctions {
        
        NEED_SHOW("NOVO.CI_NEED_SHOW_FUNCTION", 
                new Class<?>[]{Varchar2.class, /*p_class_id*/
                               Varchar2.class, /*p_short_name*/
                               Varchar2.class, /*p_control_id*/
                               Varchar2.class, /*p_headline*/
                               Varchar2.class, /*p_description*/
                               Varchar2.class, /*p_link*/
                               Varchar2.class, /*p_settings*/
                               Varchar2.class /*p_context*/
                }),
                
        SAVE_FEEDBACK("NOVO.CI_FEEDBACK_FUNCTION", 
                new Class<?>[]{Varchar2.class, /*p_class_id*/
                               Varchar2.class, /*p_short_name*/
                               Varchar2.class, /*p_control_id*/
                               Varchar2.class, /*p_feedback*/
                               Varchar2.class, /*p_feedback_other*/
                               ru.fentetec.platform.core.runtime.type.Number.class, /*p_rating*/
                               Varchar2.class /*p_context*/
                }),

        REMIND_LATER("NOVO.CI_REMIND_LATER_FUNCTION",
                new Class<?>[]{Varchar2.class, /*p_class_id*/
                               Varchar2.class, /*p_short_name*/
                               Varchar2.class, /*p_control_id*/
                               Varchar2.class /*p_context*/
                 }),
                
        /**
         * Takes no arguments, so argClasses is null and get_standard_comments passes null
         * argValues to match.
         */
        GET_STANDARD_COMMENTS("NOVO.CI_GET_COMMENTS_FUNCTION", null)
        
        ;

        private final Class<?>[] argClasses;
        private final String fullFunctionName;
        private final String functionName;
        /**
         * Null when the setting is missing or empty or when no method is found for the name;
         * isEmpty then reports true and the invokers skip the call.
         */
        private final MetaMethod method;
        
        private APIFunctions(String propertyName, Class<?>[] argClasses) {
            this.argClasses = argClasses;
            
            // Enum constructors run once during class initialization, so each setting is read and
            // its method resolved only once; later changes to the settings are not seen by this
            // class.
            this.fullFunctionName = getFullFunctionName(propertyName);
            
            // Holder passed to MethodAdapter.getMethodByFunctionName, whose value after the call
            // becomes functionName; it keeps its initial value when no name is configured, because
            // the lookup is then skipped.
            Varchar2 functionName = new Varchar2("");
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
            // A missing or empty setting counts the same as an unresolved method, so callers can
            // test this before touching method.
            return (fullFunctionName == null || fullFunctionName.isEmpty() || method == null);
        }
        
        public boolean isCore1Method() {
            // Dereferences method, so it is only called after isEmpty has returned false.
            return MethodFactory.isCore1Method(method.getId());
        }

        // вызывается из конструктора
        private static String getFullFunctionName(String propertyName) {
            // Null and the empty string come back unchanged and any other value is upper-cased,
            // e.g. a setting of novo.pkg.fn becomes NOVO.PKG.FN.
            String result = GlobalSettings.get().getSystemSettingsValue(propertyName);
            if (result != null && !result.isEmpty()) {
                result = result.toUpperCase();
            }
            return result;
        }
        
        // вызывается из конструктора
        private static MetaMethod getMethodByFunctionName(String fullFunctionName, Varchar2 functionName) {
            // Skips the lookup for an unconfigured name, leaving the method null and functionName
            // at its initial value.
            if (fullFunctionName == null || fullFunctionName.isEmpty()) {
                return null;
            }
            return MethodAdapter.getMethodByFunctionName(fullFunctionName, functionName);
        }
    }
    
    // начало блока general
    
    private static abstract class BaseInvoker<T> {
        /**
         * Function whose configuration decides which of the three paths an invoker takes.
         */
        protected final APIFunctions function;
        protected BaseInvoker(APIFunctions function) {
            this.function = function;
        }
    }
    
    /**
     * Callback run instead of the configured method when that method is a Core1 method.
     */
    private interface OraFunctionInvoker<T> {
        T invoke();
    }
    
    private static class FunctionInvoker<T> extends BaseInvoker<T> {
        private final OraFunctionInvoker<T> oraInvoker;
        
        private FunctionInvoker(APIFunctions function, OraFunctionInvoker<T> oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }

        /**
         * Checks run in this order: an empty function returns defaultValue; a Core1 method runs
         * oraInvoker, or returns defaultValue when none was given; anything else runs the resolved
         * method through MethodAdapter and casts the result to clazz.
         */
        public T invoke(final Object[] argValues, final Class<T> clazz, T defaultValue) throws CoreRuntimeException {
            if (function.isEmpty()) {
                return defaultValue;
            }
            
            if (function.isCore1Method()) {
                return oraInvoker != null ? oraInvoker.invoke() : defaultValue;
            }
            
            // The block runs against the DAO that DataSourceService returns for the id of the
            // resolved method's owner class.
            return OperationContext.get().doWithDAO(new FunctionBlock<T>() {
                @Override
                public T invoke() {
                    try {
                        Object result = MethodAdapter.invokeMethod(function.getMethod(), function.getFunctionName(), function.getArgClasses(), argValues);
                       // A null result passes through as null; a result of another type makes cast
                       // throw ClassCastException, which the catch below wraps like any other
                       // failure.
                       return clazz.cast(result);
                    } catch (Exception e) {
                        // Checked and unchecked failures alike leave the block as
                        // CoreRuntimeException.
                        throw new CoreRuntimeException(e);
                    }
                }
            }, DataSourceService.getClassDAO(function.getMethod().getOwnerClass().getId()));
        }
    }
    
    private interface OraProcedureInvoker {
        void invoke();
    }
    
    private static class ProcedureInvoker extends BaseInvoker<Object> {
        private final OraProcedureInvoker oraInvoker;
        
        private ProcedureInvoker(APIFunctions function, OraProcedureInvoker oraInvoker) {
            super(function);
            this.oraInvoker = oraInvoker;
        }
        
        /**
         * Same three paths as FunctionInvoker.invoke but with no result; here oraInvoker is called
         * without a null check, so it must be non-null whenever the function can be a Core1
         * method.
         */
        public void invoke(final Object[] argValues) throws CoreRuntimeException {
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
    
    // конец блока general
    
    // начало блока внешнего использования


    @Override
    public void initialize() {
    }

    /**
     * Walks the constants in declaration order and asks opt_mgr.obj_licensed about the owner class
     * and short name of each configured method, skipping unconfigured ones. The loop stops at the
     * first answer rtl.char_bool reads as false, so the result is that answer, or the last answer
     * when all pass.
     */
    public static Varchar2 is_available() throws CoreRuntimeException {
        Varchar2 result = FALSE_VARCHAR_REPRESENTATION;
        for (APIFunctions function : APIFunctions.values()) {
            if (!function.isEmpty()) {
                Varchar2 classId = new Varchar2(function.getMethod().getOwnerClass().getId());
                Varchar2 shortName = new Varchar2(function.getMethod().getShortName());
                result = opt_mgr.obj_licensed(new Varchar2(OBJECT_TYPE), classId, shortName);
                if (!rtl.char_bool(result).booleanValue()) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only NEED_SHOW decides the path: nothing reaches the serializer when it is unconfigured, a
     * Core1 method hands the whole job to the Service implementation, and otherwise each matching
     * control is checked one by one below.
     */
    public static void load_data(final MetaMethod method, final String controlTypes, final IBusinessAPI.DataSerializer serializer) 
            throws CoreRuntimeException {
        APIFunctions function = APIFunctions.NEED_SHOW;
        if (function.isEmpty()) {
            return;
        }
        
        if (function.isCore1Method()) {
            INSTANCE.load_data(method, controlTypes, serializer);
            return;
        }
        
        load_data(function, method, controlTypes, serializer);
    }
    
    private static void load_data(final APIFunctions function, MetaMethod method, String controlTypes, final IBusinessAPI.DataSerializer serializer) {
        // A method that has a source method is looked up under the source's class id and short
        // name.
        method = getSourceMethodIfExists(method);
        
        final Varchar2 classId = new Varchar2(method.getOwnerClass().getId());
        final Varchar2 shortName = new Varchar2(method.getShortName());
        // These holders are created once and shared by every need_show call in the loop; their
        // values are read back after each call and handed to the serializer, so whatever a call
        // leaves in them is what gets serialized.
        final Varchar2 headline = new Varchar2("");
        final Varchar2 description = new Varchar2("");
        final Varchar2 link = new Varchar2("");
        final Varchar2 settings = new Varchar2("");
        final Varchar2 context = new Varchar2("");
        
        // Example: an input of 'BUTTON', 'GRID' loses its quotes and spaces to become BUTTON,GRID
        // and splits into [BUTTON, GRID]; matching against control.getControl() uses equals, so it
        // is exact and case-sensitive.
        controlTypes = controlTypes.replaceAll(SPECIFIC_SYMBOLS_REGEX, "");
        List<String> controlTypesList = new ArrayList<String>(Arrays.asList(controlTypes.split(CONTROL_TYPES_DELIMITER)));
        
        // Controls whose type is not in the list are skipped without calling the function.
        for (MetaMethodControl control : method.getControls()) {
            String controlType = control.getControl();
            if (!controlTypesList.contains(controlType)) {
                continue;
            }
            
            // The control's validate name is the control id given both to the function and to the
            // serializer.
            Varchar2 controlId = new Varchar2(control.getValidateName());
            boolean needShow = need_show(function, classId, shortName, controlId, headline, description, link, settings, context);
            if (needShow) {
                serializer.serializeData(controlId.getValue(), headline.getValue(), description.getValue(), link.getValue(), 
                        settings.getValue(), context.getValue());
            }
        }
    }
    
    private static MetaMethod getSourceMethodIfExists(MetaMethod method) {
        return method.getSourceMethod() != null ? method.getSourceMethod() : method;
    }

    private static boolean need_show(final APIFunctions function,
            final Varchar2 p_class_id, final Varchar2 p_short_name,
            final Varchar2 p_control_id, final Varchar2 p_headline,
            final Varchar2 p_description, final Varchar2 p_link,
            final Varchar2 p_settings, final Varchar2 p_context) throws CoreRuntimeException {
        
        Object[] argValues = new Object[]{p_class_id, 
                                          p_short_name, 
                                          p_control_id, 
                                          p_headline, 
                                          p_description, 
                                          p_link, 
                                          p_settings, 
                                          p_context};
        
        // No fallback is given; load_data reaches this only after ruling out a Core1 method, and
        // an empty function returns the default before any fallback would be used.
        FunctionInvoker<Varchar2> invoker = new FunctionInvoker<Varchar2>(function, null);
        
        // The Varchar2 returned by the function goes through rtl.char_bool; when the function is
        // empty, the empty default Varchar2 goes through the same conversion.
        return rtl.char_bool(invoker.invoke(argValues, Varchar2.class, new Varchar2(""))).booleanValue();
    }
    
    public static Varchar2 save_feedback(final Varchar2 p_class_id, 
            final Varchar2 p_short_name, 
            final Varchar2 p_control_id,
            final Varchar2 p_feedback, 
            final Varchar2 p_feedback_other, 
            final ru.fentetec.platform.core.runtime.type.Number p_rating, 
            final Varchar2 p_context) throws CoreRuntimeException {
        
        // Fallback used only when SAVE_FEEDBACK resolves to a Core1 method; it forwards the same
        // arguments to the Service implementation.
        OraFunctionInvoker<Varchar2> oraInvoker = new OraFunctionInvoker<Varchar2>() {
            @Override
            public Varchar2 invoke() {
                return INSTANCE.save_feedback(p_class_id, p_short_name, p_control_id, p_feedback, p_feedback_other, p_rating, p_context);
            }
        };
        
        // Order matches SAVE_FEEDBACK's argClasses, with p_rating as the one Number argument.
        Object[] argValues = new Object[]{p_class_id, 
                                          p_short_name, 
                                          p_control_id, 
                                          p_feedback, 
                                          p_feedback_other, 
                                          p_rating, 
                                          p_context};
        
        FunctionInvoker<Varchar2> invoker = new FunctionInvoker<Varchar2>(APIFunctions.SAVE_FEEDBACK, oraInvoker);
        
        // An empty Varchar2 comes back when SAVE_FEEDBACK is unconfigured.
        return invoker.invoke(argValues, Varchar2.class, new Varchar2(""));
    }

    public static void remind_later(final Varchar2 p_class_id, 
            final Varchar2 p_short_name,
            final Varchar2 p_control_id, 
            final Varchar2 p_context) throws CoreRuntimeException {
        
        OraProcedureInvoker oraInvoker = new OraProcedureInvoker() {
            @Override
            public void invoke() {
                INSTANCE.remind_later(p_class_id, p_short_name, p_control_id, p_context);
            }
        };
        
        // The fallback is non-null here, which ProcedureInvoker.invoke requires on the Core1 path.
        ProcedureInvoker invoker = new ProcedureInvoker(APIFunctions.REMIND_LATER, oraInvoker);
        
        Object[] argValues = new Object[]{p_class_id, 
                                          p_short_name, 
                                          p_control_id, 
                                          p_context};
        
        invoker.invoke(argValues);
    }

    public static Varchar2 get_standard_comments() throws CoreRuntimeException {
        OraFunctionInvoker<Varchar2> oraInvoker = new OraFunctionInvoker<Varchar2>() {
            @Override
            public Varchar2 invoke() {
                return INSTANCE.get_standard_comments();
            }
        };
        
        FunctionInvoker<Varchar2> invoker = new FunctionInvoker<Varchar2>(APIFunctions.GET_STANDARD_COMMENTS, oraInvoker);      
        
        // Null argValues pairs with the null argClasses of GET_STANDARD_COMMENTS.
        return invoker.invoke(null, Varchar2.class, new Varchar2(""));
    }
    
    // конец блока внешнего использования

    public interface Service{
        /**
         * Methods called on INSTANCE by the Core1 branches; is_available is declared here, but the
         * static is_available never delegates to it.
         */
        Varchar2 is_available() throws CoreRuntimeException;                           
        void load_data(final MetaMethod method, final String controlTypes, final IBusinessAPI.OraDataSerializer serializer)
                throws CoreRuntimeException;

        Varchar2 save_feedback(final Varchar2 p_class_id, 
                final Varchar2 p_short_name, 
                final Varchar2 p_control_id,
                final Varchar2 p_feedback, 
                final Varchar2 p_feedback_other, 
                final ru.fentetec.platform.core.runtime.type.Number p_rating, 
                final Varchar2 p_context);
        
        void remind_later(final Varchar2 p_class_id, 
                final Varchar2 p_short_name,
                final Varchar2 p_control_id, 
                final Varchar2 p_context);
        
        Varchar2 get_standard_comments();
    }

}
