/*
 * Adds to a method action command a list of PLPCallExpression output parameters, read back as a
 * Collection and replaced as a List.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

public interface IMethodActionCommandWithOutPLPCallParameters extends IMethodActionCommand {
    Collection<PLPCallExpression> getOutPLPCallParameters();

    void setOutPLPCallParameters(List<PLPCallExpression> outPLPCallParameters);
}
