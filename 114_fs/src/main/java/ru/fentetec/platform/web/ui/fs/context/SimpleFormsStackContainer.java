/*
 * Pairs the single-tab session container with SimpleFormsStack: it builds a
 * SimpleVirtualSessionsContainer bound to itself, and createFormsStack supplies the one stack that
 * container keeps.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.SimpleFormsStack;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;

public class SimpleFormsStackContainer extends FormsStackContainer<SimpleVirtualSessionsContainer> {

    public SimpleFormsStackContainer(WebAPI webAPI, MetaModel metaModel) {
        super(webAPI, metaModel);
    }

    @Override
    protected SimpleVirtualSessionsContainer createVirtualSessionsContainer() {
        return new SimpleVirtualSessionsContainer(this);
    }

    @Override
    public IFormsStack createFormsStack() {
        return new SimpleFormsStack(this);
    }

}
