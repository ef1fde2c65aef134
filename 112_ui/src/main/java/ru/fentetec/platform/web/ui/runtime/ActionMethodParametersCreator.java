/*
 * Base for builders of action-method request parameters. create() makes a fresh parameter object,
 * has the interface package fill in its method ID, and then lets the subclass add its specific
 * fields.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.ActionMethodParameters;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public abstract class ActionMethodParametersCreator<TParameters extends ActionMethodParameters<?>,
        TInterfacePackage extends BaseInterfacePackage> {

    protected final TInterfacePackage ip;

    protected ActionMethodParametersCreator(TInterfacePackage ip) {
        this.ip = ip;
    }

    /**
     * Order matters. fillMethod runs before composeParameters, so the subclass sees the method ID
     * already set and can rely on it or override it.
     */
    public TParameters create() {
        TParameters parameters = createParameters();
        ip.fillMethod(parameters);
        composeParameters(parameters);
        return parameters;
    }

    protected abstract TParameters createParameters();

    protected abstract void composeParameters(TParameters parameters);
}
