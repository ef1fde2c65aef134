package ru.fentetec.platform.business.runtime.method;

/**
 * A business method on the method stack; it may open sub-methods, each under its own key.
 */
public interface IMethod extends IBaseMethod {

    /**
     * Opens sub-method subMethodId and returns the key it is kept under.
     */
    String beginSubMethod(String subMethodId) throws RuntimeException;

    void endSubMethod(String subMethodKey) throws RuntimeException;

    /**
     * @throws IllegalArgumentException when no sub-method is open under the key
     */
    ISubMethod getSubMethod(String subMethodKey) throws RuntimeException;
}
