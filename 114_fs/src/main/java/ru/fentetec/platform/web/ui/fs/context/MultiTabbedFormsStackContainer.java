/*
 * Forms stack container variant for multi-tab use: it builds a MultiTabbedVirtualSessionsContainer
 * bound to itself and creates MultiTabbedFormsStack instances, and it answers the runtime's tab
 * questions by asking the sessions container.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.IRuntimeMultiTabbedFormsStackContainer;
import ru.fentetec.platform.web.ui.fs.runtime.MultiTabbedFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;

public class MultiTabbedFormsStackContainer extends FormsStackContainer<MultiTabbedVirtualSessionsContainer>  implements IRuntimeMultiTabbedFormsStackContainer
{
    public MultiTabbedFormsStackContainer(WebAPI webAPI, MetaModel model)
    {
        super(webAPI, model);
    }

    @Override
    protected MultiTabbedVirtualSessionsContainer createVirtualSessionsContainer()
    {
        // Receives this before the constructor chain finishes; the result is stored in the
        // inherited virtualSessionsContainer field.
        return new MultiTabbedVirtualSessionsContainer(this);
    }

    @Override
    public IFormsStack createFormsStack()
    {
        return new MultiTabbedFormsStack(this);
    }

    public boolean needHoldSession()
    {
        // True when the sessions container reports sessions besides the current one.
        return virtualSessionsContainer.existOtherSessions();
    }

    @Override
    public Directive closeSession()
    {
        return virtualSessionsContainer.closeSession();
    }
}
