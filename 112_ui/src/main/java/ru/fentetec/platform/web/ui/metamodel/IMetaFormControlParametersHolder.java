/*
 * Source of named parameter values plus a description string for messages.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaFormControlParametersHolder  {
    String getParameterValue(String shortName);
    String getDescription();
}
