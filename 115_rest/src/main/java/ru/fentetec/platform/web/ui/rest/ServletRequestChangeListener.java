/*
 * Callback that receives an HttpServletRequest whenever a notifier pushes one to it.
 */
package ru.fentetec.platform.web.ui.rest;

import javax.servlet.http.HttpServletRequest;

public interface ServletRequestChangeListener {
    void updateServletRequest(HttpServletRequest servletRequest);
}
