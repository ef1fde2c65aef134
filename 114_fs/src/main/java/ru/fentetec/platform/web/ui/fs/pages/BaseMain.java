/*
 * Holds three request parameters that Tapestry keeps in the page's activation URL, so subclasses
 * can pass them on to a sibling page.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.annotations.ActivationRequestParameter;

public abstract class BaseMain {

    @ActivationRequestParameter("command")
    private String command;
    @ActivationRequestParameter("showToolbar")
    private String showToolbar;
    @ActivationRequestParameter("debug")
    private String debug;

    /**
     * Copies all three values into the sibling, then returns the sibling's class for use as a
     * redirect target.
     */
    protected Class<?> setupSiblingAndGetItClass(BaseMain sibling) {
        sibling.command = command;
        sibling.showToolbar = showToolbar;
        sibling.debug = debug;
        return sibling.getClass();
    }

}
