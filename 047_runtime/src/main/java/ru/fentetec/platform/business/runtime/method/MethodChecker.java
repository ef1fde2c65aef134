package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * Checks that the user may run a method adapter before one of its operations runs.
 */
public final class MethodChecker {

    private MethodChecker() {
    }

    /**
     * The user needs the rights of the method (of its source method when it replaces one) on the
     * adapter's class. Outside validation a read-only adapter may not run an operation.
     *
     * @param validation the check precedes a validation
     * @param operation  the operation about to run ("EXECUTE", "VALIDATE"), or null for the
     *                   rights alone
     * @throws CoreRuntimeException when the check fails
     */
    public static void check(IMethodAdapter adapter, boolean validation, String operation) {
        MetaMethod method = adapter.getMethod().getMetaMethod();
        MetaMethod checked = method.getSourceMethod() == null ? method : method.getSourceMethod();
        String classId = adapter instanceof MethodInterface ? ((MethodInterface) adapter).getCurrentClassId() : null;
        MetaClass metaClass = classId == null ? null : MetamodelDataAccess.getInstance().getClassById(classId);
        if (!MetamodelSecurity.getInstance().checkMethodAccessible(checked, metaClass)) {
            throw new CoreRuntimeException("Нет прав на выполнение операции " + method.getOwnerClass().getId() + "."
                    + method.getShortName() + (operation == null ? "" : " (" + operation + ")"));
        }
        if (!validation && operation != null && adapter instanceof MethodAdapter && ((MethodAdapter) adapter).isReadOnly()) {
            throw new CoreRuntimeException("Операция " + method.getOwnerClass().getId() + "." + method.getShortName()
                    + " открыта только для чтения (" + operation + ")");
        }
    }
}
