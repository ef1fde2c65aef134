package ru.fentetec.platform.business.runtime;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.container.orm.metamodel.ParameterDirection;

/**
 * Rules of the security administration that are checked against the metamodel.
 */
public final class SecurityPackage {

    private SecurityPackage() {
    }

    /**
     * 1 when the method can serve as a rights check method, otherwise 0. It must be a simple
     * method returning a STRING; its first three parameters (positions 1 to 3, in or default) must
     * be STRINGs, and every parameter after the third must have a default value.
     */
    public static int checkMethodValid(MetaMethod checkMethod) {
        if (checkMethod == null || checkMethod.getMethodType() != MethodType.SIMPLE || !isString(checkMethod.getResultClass())) {
            return 0;
        }
        int stringParameters = 0;
        for (MetaMethodParameter parameter : checkMethod.getParameters()) {
            boolean input = parameter.getDirection() == ParameterDirection.IN || parameter.getDirection() == ParameterDirection.DEFAULT;
            if (parameter.getPosition() < 4) {
                if (input && isString(parameter.getTypeClass())) {
                    stringParameters++;
                }
            } else if (parameter.getDirection() != ParameterDirection.DEFAULT) {
                return 0;
            }
        }
        return stringParameters >= 3 ? 1 : 0;
    }

    private static boolean isString(MetaClass cls) {
        return cls != null && cls.getBaseClass() == BaseClass.STRING;
    }
}
