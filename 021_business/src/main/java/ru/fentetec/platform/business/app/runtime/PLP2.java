/*
 * Runs PLP text dynamically through a DynamicPLPImpl, with or without previously registered bind
 * variables, and records per-text execution timings in the shared DynamicPLPDiagnostic maps.
 * initialize must run first, since it creates the DynamicPLPImpl that EXECUTE_PLP uses. Callers
 * register variables, each stored with a name, a value and a derived type name plus any type
 * declaration that type needs. The next EXECUTE_PLP hands all of them over and then discards them,
 * so one set of binds serves one execution. Timing statistics are gathered only while trace
 * logging is enabled.
 */
package ru.fentetec.platform.business.app.runtime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPDiagnostic;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.business.runtime.type.Component;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IConstant;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PLP2 extends ru.fentetec.platform.core.runtime.type.Package {

    private static final long serialVersionUID = 1L;
    /**
     * The logger belongs to DynamicPLPImpl, so that logger's trace level is what switches
     * diagnostic timing on.
     */
    private static final ILogger logger = Logger.getLogger(DynamicPLPImpl.class);

    private static final String default_delimiter = ",";
    private static final Varchar2 default_delimiter_ = new Varchar2(default_delimiter);

    private DynamicPLPImpl dplpImpl;

    /**
     * Bind values and their type names, keyed by variable name; registering the same name again
     * replaces both.
     */
    private Map<String, Object> binds = new HashMap<>();
    private Map<String, String> bindsType = new HashMap<>();
    /**
     * A set, so a declaration needed by several variables is passed once.
     */
    private Set<String> bindsTypeDeclaration = new HashSet<>();

    public void EXECUTE_PLP(Varchar2 plplus) {
        if (binds.isEmpty()) {
            DynamicPLP d_plp = dplpImpl.get_dplp(plplus, "E");
            if (d_plp != null) {
                long startTime = System.currentTimeMillis();
                // The same comma delimiter is passed for both arguments.
                d_plp.EXECUTE(default_delimiter_, default_delimiter_);
                long executeTime = System.currentTimeMillis() - startTime;
                if (logger.isTraceEnabled()) {
                    // Only EXECUTE is timed; the get_dplp call happens before the measurement
                    // starts.
                    fillDiagInfo(executeTime, plplus.toString());
                }
            }
        } else {
            // Binds must reach the implementation before get_dplp, and the returned object also
            // receives the values through SET_BINDS.
            dplpImpl.setBinds(binds, bindsType, bindsTypeDeclaration);
            try {
                DynamicPLP d_plp = dplpImpl.get_dplp(plplus, "E_OUT");
                if (d_plp != null) {
                    d_plp.SET_BINDS(binds);
                    long startTime = System.currentTimeMillis();
                    d_plp.EXECUTE(default_delimiter_, default_delimiter_);
                    long executeTime = System.currentTimeMillis() - startTime;
                    if (logger.isTraceEnabled()) {
                        fillDiagInfo(executeTime, plplus.toString());
                    }
                }
            } finally {
                // Fresh collections are assigned instead of clearing, so the maps already handed
                // over are not modified here; being in finally, this also runs when execution
                // throws, so stale binds never reach the next call.
                binds = new HashMap<>();
                bindsType = new HashMap<>();
                bindsTypeDeclaration = new HashSet<>();
                dplpImpl.clearBinds();
            }
        }
    }

    public void REGISTER_VARIABLE(Varchar2 name, Object value) {
        // The RefCursor check always runs; the Component, business-package and class-name stages
        // run only while valType is still null.
        String valType = null;
        String typeDeclaration = null;
        if (value instanceof Varchar2 || value instanceof ru.fentetec.platform.core.runtime.type.Number
                || value instanceof Date || value instanceof ru.fentetec.platform.core.runtime.type.Boolean
                || value instanceof Blob || value instanceof Clob) {
            //скалярная переменная
            if (value instanceof IConstant) {
                // For a constant class nested in a scalar type, a canonical name such as
                // <pkg>.Varchar2.X loses the package and the inner simple name, leaving varchar2.
                valType = value.getClass().getCanonicalName().replace(value.getClass().getPackageName() + ".", "").replace("." + value.getClass().getSimpleName(), "").toLowerCase();
            } else {
                valType = value.getClass().getSimpleName().toLowerCase();
            }
        }
        if (value instanceof RefCursor) {
            valType = "ref cursor";
            // An empty declaration still triggers the declaration step below: valType becomes
            // t_ref_cursor, declared as t_ref_cursor is ref cursor.
            typeDeclaration = "";
        }
        // BaseRef values skip this block and go to the class-name stage. value must not be null:
        // every instanceof is then false and value.getClass() throws NullPointerException.
        if (valType == null && !(value instanceof BaseRef)) {
            if (value instanceof Component) {
                valType = ((Component) value).getClassId().getValue();
            } else if (value.getClass().getEnclosingClass() != null && BusinessPackage.class.isAssignableFrom(value.getClass().getEnclosingClass())) {
                // Gives the class name relative to the configured business package, with
                // nested-class separators turned into dots.
                valType = value.getClass().getName().replace(GlobalSettings.get().getBusinessPackage() + ".", "").replace("$", ".");
                valType = valType.replace("test.core2.", "");
            }
        }
        if (valType == null) {
            // The class name without its package still carries $ separators, which the branches
            // below strip or turn into dots.
            String javaClassName = value.getClass().getName();
            String javaPackageName = value.getClass().getPackageName();
            javaClassName = javaClassName.replace(javaPackageName + ".", "");
            if (value instanceof BaseRef) {
                //ref <CLASS_ID> для type.BaseRef
                javaClassName = javaClassName.replace("$Ref", "");
                valType = "ref ";
            } else if (value instanceof BaseObject) {
                //тип объекта <CLASS_ID> для type.BaseObject
                valType = "";
            } else if (value.getClass().getEnclosingClass() != null && constant.class.isAssignableFrom(value.getClass().getEnclosingClass())) {
                //тип <PACKAGE_CODE>.<TYPE_NAME> для вложенных типов constant
                javaClassName = javaClassName.replace("$", ".");
                valType = "";
            } else if (value instanceof Ref.Table) {
                //таблица ссылок
                javaClassName = javaClassName.replace("$" + Ref.Table.class.getSimpleName(), "").replace("$" + Ref.class.getSimpleName(), "");
                valType = "ref ";
                typeDeclaration = "table of ";
            } else if (value instanceof IndexByTable) {
                //индекс-бай коллекции
                javaClassName = javaClassName.replace("$Table", "");
                valType = "";
                typeDeclaration = "table of ";
            } else {
                valType = "";
            }
            //разделение CamelCase символом '_'
            StringBuilder sb = new StringBuilder();
            // An underscore goes before an uppercase letter at position 2 or later unless a dot
            // precedes it, so MyType becomes MY_TYPE, while a capital at position 1 never gets
            // one.
            for (int i = 0; i < javaClassName.length(); i++) {
                char c = javaClassName.charAt(i);
                if (i > 0 && Character.isUpperCase(c) && (i - 1 > 0 && javaClassName.charAt(i - 1) != '.')) {
                    sb.append('_');
                }
                sb.append(c);
            }
            valType = valType + sb.toString().toUpperCase();
        }
        if (typeDeclaration != null) {
            // For the Foo$Ref$Table example this adds t_ref_FOO is table of ref FOO, and the
            // variable is typed t_ref_FOO.
            String typeName = "t_" + valType.replace(" ", "_");
            ADD_TYPE_DECL(typeName + " is " + typeDeclaration + valType);
            valType = typeName;
        }
        REGISTER_VARIABLE(name, value, valType);
    }

    public void REGISTER_VARIABLE(Varchar2 name, Object value, Varchar2 valType) {
        // An explicit type name skips inference and adds no declaration.
        REGISTER_VARIABLE(name, value, valType.getValue());
    }

    private void REGISTER_VARIABLE(Varchar2 name, Object value, String valType) {
        binds.put(name.getValue(), value);
        bindsType.put(name.getValue(), valType);
    }

    private void ADD_TYPE_DECL(String declaraion) {
        bindsTypeDeclaration.add(declaraion);
    }

    public void initialize() {
        dplpImpl = new DynamicPLPImpl();
    }

    private void fillDiagInfo(long executeTime, String plplus) {
        // Diagnostics are looked up by the PLP text itself; text without an entry leaves all
        // statistics unchanged.
        DynamicPLPDiagnostic diagnostic = DynamicPLPDiagnostic.getDiagnosticObject(plplus);
        if (diagnostic != null) {
            diagnostic.setJavaExecuteCount(diagnostic.getJavaExecuteCount().intValue() + 1);
            diagnostic.setJavaExecuteDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime()));
            // A stored minimum of 0 counts as not yet set, so the first timed run always sets it.
            if (executeTime < diagnostic.getJavaExecuteMinTime() || diagnostic.getJavaExecuteMinTime().longValue() == 0L) {
                diagnostic.setJavaExecuteMinTime(executeTime);
            }
            if (executeTime > diagnostic.getJavaExecuteMaxTime()) {
                diagnostic.setJavaExecuteMaxTime(executeTime);
            }
            if (diagnostic.getJavaExecuteMinTime().longValue() != 0L || diagnostic.getJavaExecuteMaxTime().longValue() != 0L) {
                // Mid is the midpoint of min and max, not a mean over all runs: min 10 and max 30
                // give 20.
                diagnostic.setJavaExecuteMidTime((diagnostic.getJavaExecuteMaxTime() + diagnostic.getJavaExecuteMinTime()) / 2L);
            }
            // The object is written back under the key of the map that holds it: the simple hash
            // of its PLP code, or its cursor index.
            if (DynamicPLPDiagnostic.diagnosticMap.containsValue(diagnostic)) {
                DynamicPLPDiagnostic.diagnosticMap.put(DynamicPLPDiagnostic.getSimpleHash(diagnostic.getPlpCode()), diagnostic);
            } else {
                DynamicPLPDiagnostic.diagnosticCursMap.put(diagnostic.getCursorIndex(), diagnostic);
            }
        }
    }

}
