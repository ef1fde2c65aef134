/*
 * Operations the session context forwards to a forms stack container: session lifecycle (logout,
 * establish, revoke), startup and page JSON for the client, user and debug pipe names, and access
 * to the current forms stack.
 */
package ru.fentetec.platform.web.ui.fs.context;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

public interface IFormsStackContainer
{
    void logout();
    void establish(HttpServletRequest request) throws UIException;
    void revoke();
    JSONObject onStartup() throws UIException;
    JSONObject getPageInfo() throws UIException;
    String getUserName() throws UIException;
    String getDebugPipeName() throws UIException;
    IFormsStack getFormsStack() throws UIException;
}
