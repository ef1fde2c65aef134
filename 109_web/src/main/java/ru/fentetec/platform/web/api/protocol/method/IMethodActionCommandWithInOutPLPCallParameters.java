/*
 * Joins input and output PLP call parameter accessors in one command type.
 */
package ru.fentetec.platform.web.api.protocol.method;

public interface IMethodActionCommandWithInOutPLPCallParameters extends IMethodActionCommandWithInPLPCallParameters, IMethodActionCommandWithOutPLPCallParameters {
}
