/*
 * Declares the checks a control runs on its parameters, each addressed by property id and able to
 * throw UIException. Three kinds of check come in pairs, where one overload adds a checkProperty
 * flag. The reference, number and string checks return a value: a String for the reference check,
 * and a size descriptor for each of the other two.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IControlParametersChecker {
    void checkInputParameter(String propertyId) throws UIException;
    void checkInputParameter(String propertyId, boolean checkProperty) throws UIException;
    void checkInputOutputParameter(String propertyId) throws UIException;
    void checkInputOutputParameter(String propertyId, boolean checkProperty) throws UIException;
    void checkExclusiveParameter(String propertyId) throws UIException;
    void checkExclusiveParameter(String propertyId, boolean checkProperty) throws UIException;
    String checkReferenceParameter(String propertyId) throws UIException;

    NumberParameterSize checkNumberParameter(String propertyId) throws UIException;
    ParameterSize checkStringParameter(String propertyId) throws UIException;
}
