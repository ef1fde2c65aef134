/*
 * Extends the common page contract with a step that sets up a CSS asset.
 */
package ru.fentetec.platform.web.ui.tapestry.componentsbases;

import org.apache.tapestry5.Asset;

public interface IPageBase extends IPageCommon
{
    void setupCSS(Asset css);

}
