package ru.fentetec.platform.business.app;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassAttribute;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core1.dao.MetamodelDataAccessImpl;

/**
 * The metamodel of the generated business packages the tests call (what the metamodel segments of
 * the parts hold in a deployment): the libraries RUNTIME.LIB_JSON, RUNTIME.RPC_STATEMENT, CRYPTO.CONST_LIB and
 * CRYPTO.FUNC_LIB, SYSTEM_CALENDAR.LIB and RUNTIME's CALENDAR, CHARSET, ZIP_LIB, CRYPTO_LIB, XML_VALIDATE, CONCAT_LIB and
 * TCP_MGR (and the libraries of LibraryPartsTest), and the operations SYS_DIARYS_DBI.GET_JAVA_THREAD, SETTING.NEW_AUTO/EDIT_AUTO, TESTING_IN_OSGI.TEST_RUNNER
 * and USER.OP_UA_USER; the class JOB_MACHINE with its attribute HOST, TESTING_IN_OSGI's attribute PACKAGE_TESTS. Chosen as
 * MetamodelDataAccess by a container setting of the test.
 */
public class BusinessAppsMetamodel extends MetamodelDataAccessImpl {

    private static final Map<String, MetaClass> CLASSES = new LinkedHashMap<String, MetaClass>();

    static {
        method("RUNTIME", "LIB_JSON", MethodType.LIBRARY);
        method("RUNTIME", "RPC_STATEMENT", MethodType.LIBRARY);
        method("CRYPTO", "CONST_LIB", MethodType.LIBRARY);
        method("CRYPTO", "FUNC_LIB", MethodType.LIBRARY);
        method("SYS_DIARYS_DBI", "GET_JAVA_THREAD", MethodType.SIMPLE);
        method("SYSTEM_CALENDAR", "LIB", MethodType.LIBRARY);
        for (String lib : new String[] {"CALENDAR", "CHARSET", "ZIP_LIB", "CRYPTO_LIB", "XML_VALIDATE", "CONCAT_LIB", "TCP_MGR",
                "ORSALIB", "AS_LOAD", "ENVIRONMENT", "JDBC_ADAPTER", "EMAIL", "MQ_LIB", "AQ_LIB", "MGW_LIB", "KAFKA_LIB"}) {
            method("RUNTIME", lib, MethodType.LIBRARY);
        }
        method("SETTING", "NEW_AUTO", MethodType.SIMPLE);
        method("SETTING", "EDIT_AUTO", MethodType.SIMPLE);
        method("TESTING_IN_OSGI", "TEST_RUNNER", MethodType.SIMPLE);
        method("USER", "OP_UA_USER", MethodType.SIMPLE);
        method("PLP_DIAG_INFO", "PLP_DIAGNOSTIC", MethodType.LIBRARY);
        method("SYS_DIARYS", "DYN_PLP_STAT", MethodType.SIMPLE);
        method("SYS_DIARYS", "PLP_DIAG_INTO_DB", MethodType.LIBRARY);
        method("KAFKA_CLUSTER", "LIB_ADAPTER_2", MethodType.LIBRARY);
        method("KAFKA_CLUSTER", "LIB_VARS", MethodType.LIBRARY);
        method("SYSTEM", "USEDPACKAGES", MethodType.SIMPLE);
        // the job pinger's class, named by its string attribute HOST
        MetaClass string = new MetaClass();
        string.setId("STRING");
        string.setBaseClass(BaseClass.STRING);
        MetaClass machine = new MetaClass();
        machine.setId("JOB_MACHINE");
        machine.setShortName("JOB_MACHINE");
        MetaClassAttribute host = new MetaClassAttribute();
        host.setOwnerClass(machine);
        host.setAttributeId("HOST");
        host.setSelfClass(string);
        machine.getAttributes().add(host);
        CLASSES.put(machine.getId(), machine);
        // the test runner's class, named by its string attribute PACKAGE_TESTS (its ORM class has no getJavaName)
        MetaClassAttribute tests = new MetaClassAttribute();
        tests.setOwnerClass(CLASSES.get("TESTING_IN_OSGI"));
        tests.setAttributeId("PACKAGE_TESTS");
        tests.setSelfClass(string);
        CLASSES.get("TESTING_IN_OSGI").getAttributes().add(tests);
    }

    private static void method(String classId, String shortName, MethodType type) {
        MetaClass cls = CLASSES.get(classId);
        if (cls == null) {
            cls = new MetaClass();
            cls.setId(classId);
            cls.setShortName(classId);
            CLASSES.put(classId, cls);
        }
        MetaMethod method = new MetaMethod();
        method.setId("M_" + classId + "_" + shortName);
        method.setShortName(shortName);
        method.setMethodType(type);
        method.setOwnerClass(cls);
        cls.getMethods().add(method);
    }

    @Override
    public MetaClass getClassById(String classId) {
        return classId == null ? null : CLASSES.get(classId.toUpperCase());
    }

    @Override
    public MetaMethod getMethodById(String id) {
        for (MetaClass cls : CLASSES.values()) {
            for (MetaMethod method : cls.getMethods()) {
                if (method.getId().equals(id)) {
                    return method;
                }
            }
        }
        return null;
    }

    @Override
    public MetaMethod getMethodByShortName(String shortName, String classId) {
        MetaClass cls = getClassById(classId);
        if (cls == null) {
            return null;
        }
        for (MetaMethod method : cls.getMethods()) {
            if (method.getShortName().equalsIgnoreCase(shortName)) {
                return method;
            }
        }
        return null;
    }
}
