/*
 * Adds validation options to a method action command: a commit-requested flag, a validation info
 * string and a debug-text-requested flag.
 */
package ru.fentetec.platform.web.api.protocol.method;

public interface IMethodValidateCommand extends IMethodActionCommand {
    boolean isCommitRequested();
    void setCommitRequested(boolean commitRequested);
    String getValidationInfo();
    void setValidationInfo(String validationInfo);
    boolean isDebugTextRequested();
    void setDebugTextRequested(boolean debugTextRequested);
}
