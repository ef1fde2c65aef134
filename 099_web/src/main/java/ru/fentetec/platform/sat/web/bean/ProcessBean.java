/*
 * Keeps a single message holder per HTTP session under a fixed session attribute. The static
 * writeMessage overloads create and store the holder on first use, and replace its message only
 * when a non-null one is passed.
 */
package ru.fentetec.platform.sat.web.bean;

import javax.servlet.http.HttpServletRequest;

public class ProcessBean {

    private static final String beanId = "process_bean";

    private String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public static void writeMessage(HttpServletRequest request) {
        writeMessage(request, null);
    }

    public static void writeMessage(HttpServletRequest request, String message) {
        ProcessBean processBean = ((ProcessBean) request.getSession().getAttribute(beanId));
        if (processBean == null) {
            processBean = new ProcessBean();
            // A null message leaves a new bean at its empty-string default, so the one-argument
            // overload only makes sure the bean exists in the session.
            if (message != null) {
                processBean.setMessage(message);
            }
            request.getSession().setAttribute(beanId, processBean);
        } else {
            if (message != null) {
                processBean.setMessage(message);
            }
        }
    }
}
