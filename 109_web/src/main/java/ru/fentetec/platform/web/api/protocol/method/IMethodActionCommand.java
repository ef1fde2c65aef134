/*
 * Accessors shared by method action commands: method ID, sub-method key, class and object IDs, and
 * an optimized-grid-updates flag whose setter takes a nullable Boolean while its getter returns a
 * primitive.
 */
package ru.fentetec.platform.web.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.ICommandBase;

public interface IMethodActionCommand extends ICommandBase {
    String getMethodId();

    void setMethodId(String methodId);

    String getSubMethodKey();

    void setSubMethodKey(String subMethodKey);

    String getClassID();

    void setClassID(String classId);

    String getObjectID();

    void setObjectID(String objectId);

    boolean isOptimizedGridUpdates();

    void setOptimizedGridUpdates(Boolean optimizedGridUpdates);
}
