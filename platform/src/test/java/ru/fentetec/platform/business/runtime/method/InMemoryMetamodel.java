package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.orm.metamodel.ParameterDirection;
import ru.fentetec.platform.core1.dao.MetamodelDataAccessImpl;

/**
 * The metamodel of the test class RUN_TEST (packages in ru.fentetec.platform.business.app.run_test):
 * method NEW#ECHO (id M_ECHO, parameters P_TEXT and P_COUNT), library LIB (id M_LIB) and method NEW#REDIR
 * (id M_REDIR) extended by the package of NEW#ECHO. Chosen as
 * MetamodelDataAccess by a container setting of the test; the lookups the runtime makes are answered from
 * memory, the others are left to the database implementation.
 */
public class InMemoryMetamodel extends MetamodelDataAccessImpl {

    static final MetaClass RUN_TEST = new MetaClass();
    static final MetaMethod ECHO = method("M_ECHO", "NEW#ECHO", MethodType.SIMPLE);
    static final MetaMethod LIB = method("M_LIB", "LIB", MethodType.LIBRARY);
    /** NEW#ECHO as the extension of NEW#REDIR, in a package of its own. */
    static final MetaMethod ECHO_EXTENSION = new MetaMethod() {
        @Override
        public String getPackageName() {
            return "Z$RUN_TEST_NEW#ECHO";
        }
    };
    static final MetaMethod REDIR = method(new MetaMethod() {
        @Override
        public MetaMethod getExtensionMethod() {
            return ECHO_EXTENSION;
        }
    }, "M_REDIR", "NEW#REDIR", MethodType.SIMPLE);

    static {
        RUN_TEST.setId("RUN_TEST");
        RUN_TEST.setShortName("RUN_TEST");
        ECHO.getParameters().add(parameter("P_TEXT", 1));
        ECHO.getParameters().add(parameter("P_COUNT", 2));
        ECHO_EXTENSION.setShortName("NEW#ECHO");
    }

    private static MetaMethod method(String id, String shortName, MethodType type) {
        return method(new MetaMethod(), id, shortName, type);
    }

    private static MetaMethod method(MetaMethod method, String id, String shortName, MethodType type) {
        method.setId(id);
        method.setShortName(shortName);
        method.setMethodType(type);
        method.setOwnerClass(RUN_TEST);
        RUN_TEST.getMethods().add(method);
        return method;
    }

    private static MetaMethodParameter parameter(String shortName, int position) {
        MetaMethodParameter parameter = new MetaMethodParameter();
        parameter.setShortName(shortName);
        parameter.setPosition(position);
        parameter.setDirection(ParameterDirection.IN);
        parameter.setOwnerMethod(ECHO);
        return parameter;
    }

    @Override
    public MetaClass getClassById(String classId) {
        return RUN_TEST.getId().equalsIgnoreCase(classId) ? RUN_TEST : null;
    }

    @Override
    public MetaMethod getMethodById(String id) {
        for (MetaMethod method : RUN_TEST.getMethods()) {
            if (method.getId().equals(id)) {
                return method;
            }
        }
        return null;
    }

    @Override
    public MetaMethod getMethodByShortName(String shortName, String classId) {
        if (getClassById(classId) == null) {
            return null;
        }
        for (MetaMethod method : RUN_TEST.getMethods()) {
            if (method.getShortName().equalsIgnoreCase(shortName)) {
                return method;
            }
        }
        return null;
    }
}
