/*
 * Keeps everything of MultiTabbedFormsStackContainer except the stack type: every forms stack it
 * creates is a URLDrivenFormsStack bound to this container.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.URLDrivenFormsStack;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;

public class URLDrivenFormsStackContainer extends MultiTabbedFormsStackContainer {

    public URLDrivenFormsStackContainer(WebAPI webAPI, MetaModel metaModel) {
        super(webAPI, metaModel);
    }

    @Override
    public IFormsStack createFormsStack() {
        return new URLDrivenFormsStack(this);
    }

}
