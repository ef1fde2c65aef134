package ru.fentetec.platform.web.ui.tapestry.componentsbases;

import org.apache.tapestry5.Asset;

/**
 * Setup shared by pages. IPageBase extends it with stylesheet setup.
 */
public interface IPageCommon
{
    /**
     * Настраивает пиктограмму в заголовке страницы.
     *
     * @param icon пиктограмма
     */
    void setupShortcutIcon(Asset icon);

}
