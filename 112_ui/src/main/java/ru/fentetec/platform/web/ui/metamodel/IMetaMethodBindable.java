/*
 * Method-bound item that also exposes dependency state, a parameter and a requisite.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaMethodBindable extends IBaseMetaMethodBindable {

    boolean isDependent();
    IMetaMethodParameter getParameter();
    IMetaMethodParameterRequisite getRequisite();

}
