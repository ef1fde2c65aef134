/*
 * Runs a view's BEFOREJUMP hook through reflection: it finds the package class that owns the
 * view's filter method, gets its instance from the session, and calls BEFOREJUMP with the column
 * name and a qualifier table built from the parameters. The runtime types Number, Varchar2,
 * qual_info, qual_table and TableKey are loaded by name in static initializers. A lookup failure
 * makes beforeJump return silently, and during the call only a CoreRuntimeException cause is
 * rethrown.
 */
package ru.fentetec.platform.view.jump;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

public class BeforeJump {
    private static final String BEFOREJUMP_METHOD_NAME = "BEFOREJUMP";
    private static Class<?> numberClass;
    private static Class<?> varchar2Class;

    static {
        // A load failure is swallowed and leaves the class fields null.
        try {
            numberClass = Class.forName("ru.fentetec.platform.core.runtime.type.Number");
            varchar2Class = Class.forName("ru.fentetec.platform.core.runtime.type.Varchar2");
        } catch (Exception e) {
        }
    }

    public void beforeJump(List<BeforeJumpColumn> parameters, String viewShortName, String column) throws CoreRuntimeException {
        Method beforeJumpjavaMethod = null;
        Object packageInstance = null;
        try {
            // Null means the view is unknown, has no filter method, or its owning class cannot be
            // resolved, so there is no hook to run.
            Class<? extends ru.fentetec.platform.core.runtime.type.Package> filterJavaClass = getFilterJavaClass(viewShortName);
            if (filterJavaClass == null) {
                return;
            }
            // If no such method exists, getMethod throws NoSuchMethodException, and the catch
            // below ends the call silently.
            beforeJumpjavaMethod = filterJavaClass.getMethod(BEFOREJUMP_METHOD_NAME, varchar2Class, QualTable.cls);

            if (beforeJumpjavaMethod == null) {
                return;
            }

            // The instance comes from the current session context.
            packageInstance = SessionContext.get().getPackage(filterJavaClass);
            if (packageInstance == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            QualTable qualTable = new QualTable();

            // Entries are keyed 1, 2, 3 and so on, in list order.
            for (BeforeJumpColumn parameter : parameters) {
                qualTable.add(parameter);
            }

            // Method.invoke wraps exceptions thrown by BEFOREJUMP, so getCause unwraps them: a
            // CoreRuntimeException propagates to the caller, and any other failure is dropped.
            beforeJumpjavaMethod.invoke(packageInstance, createVarchar2(column), qualTable.getInstance());
        } catch (Exception e) {
            Object cause = e.getCause();
            if (cause instanceof CoreRuntimeException) {
                throw (CoreRuntimeException) cause;
            }
        }
    }

    /**
     * Follows the links view, filter method, owner class; any null link or failed class lookup
     * gives null.
     */
    private Class<? extends ru.fentetec.platform.core.runtime.type.Package> getFilterJavaClass(String viewShortName) {
        final MetaView view = MetamodelDataAccess.getInstance().getViewByShortName(viewShortName);

        if (view == null) {
            return null;
        }

        final MetaMethod method = view.getFilterMethod();
        if (method == null) {
            return null;
        }

        final MetaClass methodClass = method.getOwnerClass();
        if (methodClass == null) {
            return null;
        }
        final String methodClassName = methodClass.getId();
        final String methodShortName = method.getShortName();
        try {
            return MethodUtils.getMethodClass(methodClassName, methodShortName);
        } catch (Exception e) {
            // ничего не делаем.
        }
        return null;
    }

    private static Object createNumber(int v) throws Exception {
        Constructor<?> ctor = numberClass.getConstructor(int.class);
        return ctor.newInstance(v);
    }

    private static Object createVarchar2(String s) throws Exception {
        Constructor<?> ctor = varchar2Class.getConstructor(String.class);
        return ctor.newInstance(s);
    }

    /**
     * Wraps a reflectively created qual_info and fills its public QUAL, CLASS and OLDV fields with
     * Varchar2 values.
     */
    static class QualInfo {
        static Class<?> cls;

        static {
            try {
                cls = Class.forName("ru.fentetec.platform.business.runtime.core.valmgr$qual_info");
            } catch (Exception e) {
            }
        }

        private final Object instance;

        public QualInfo() throws Exception {
            instance = cls.newInstance();
        }

        public Object getInstance() {
            return instance;
        }

        public void setQual(String value) throws Exception {
            cls.getField("QUAL").set(instance, createVarchar2(value));
        }

        public void setClass(String value) throws Exception {
            cls.getField("CLASS").set(instance, createVarchar2(value));
        }

        public void setValue(String value) throws Exception {
            cls.getField("OLDV").set(instance, createVarchar2(value));
        }
    }

    /**
     * Wraps a qual_table; each add stores a new qual_info under the next TableKey index.
     */
    static class QualTable {
        static Class<?> cls;

        static Class<?> tableKeyClass;

        static {
            try {
                cls = Class.forName("ru.fentetec.platform.business.runtime.core.valmgr$qual_table");
                tableKeyClass = Class.forName("ru.fentetec.platform.core.runtime.type.TableKey");
            } catch (Exception e) {
            }
        }

        private final Object instance;
        private final Method valsSet;
        private int index = 1;

        public QualTable() throws Exception {
            instance = cls.newInstance();
            valsSet = cls.getMethod("set", tableKeyClass, Object.class);
        }

        public Object getInstance() {
            return instance;
        }


        public void add(BeforeJumpColumn parameter) throws Exception {
            QualInfo qualInfo = new QualInfo();
            qualInfo.setClass(parameter.getType());
            qualInfo.setQual(parameter.getName());
            qualInfo.setValue(parameter.getValue());

            // The index starts at 1, so the third add stores its entry under Number(3).
            valsSet.invoke(instance, createNumber(index), qualInfo.getInstance());
            index++;
        }


    }
}
