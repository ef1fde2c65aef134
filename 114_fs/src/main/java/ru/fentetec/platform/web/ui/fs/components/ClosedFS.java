/*
 * FS page shown once work in a browser tab has ended: it applies the shared FS style and then puts
 * a fixed message into the injected message template.
 */
package ru.fentetec.platform.web.ui.fs.components;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.components.PageMessageTemplate;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class ClosedFS extends BaseFSPage
{
    @InjectComponent
    private PageMessageTemplate pageMessageTemplate;

    private static final String CLOSED_TEXT = "Работа в текущей вкладке завершена. Вкладку можно закрыть.";

    @Override
    public void beforeRenderTemplate()
    {
        // getPageBase returns this same template, so the styling and the message both configure
        // one component.
        super.beforeRenderTemplate();
        pageMessageTemplate.setupMessage(CLOSED_TEXT);
    }

	@Override
	protected IPageBase getPageBase()
	{
		return pageMessageTemplate;
	}
}
