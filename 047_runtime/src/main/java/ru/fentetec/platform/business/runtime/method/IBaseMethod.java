package ru.fentetec.platform.business.runtime.method;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;

/**
 * A running business method, as the web API and the player read and write its parameters and
 * variables (features). A grid index picks a row of a table feature and a qualifier ("A.B") a
 * field of a structured one; both may be null.
 */
public interface IBaseMethod {

    String getMethodId();

    MetaMethodWrapper getMethod();

    /**
     * True when the method runs in core1, behind an interface package.
     */
    boolean isProxy();

    Object getFeatureValue(MetaMethodFeature feature, Integer gridIndex, String qual) throws Exception;

    void setFeatureValue(MetaMethodFeature feature, Integer gridIndex, String qual, Object value) throws Exception;

    /**
     * Like setFeatureValue, for a value that arrives as text.
     */
    void setFeatureValue2(MetaMethodFeature feature, Integer gridIndex, String qual, Object value) throws Exception;

    /**
     * The name under which the feature is reached from another method.
     */
    Object getFeatureName(MetaMethodFeature feature, Integer gridIndex, String qual) throws Exception;

    /**
     * The name under which the result is reached from another method.
     */
    Object getFeatureName() throws Exception;

    /**
     * The result of the method as a typed value, or null.
     */
    Object getResultAsObject();

    /**
     * The value of the attribute qual of object obj of class cls, as method declares the binding.
     */
    Object getBindingValue(Object obj, String qual, String method, String cls);
}
