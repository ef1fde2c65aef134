package ru.fentetec.platform.web.ui.utilities;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers that read the HTTP request.
 */
public class WebUtilities {
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String IPAD_USER_AGENT_TOKEN = "iPad";

    private WebUtilities() {
    }

    /**
     * True when the request comes from an iPad, told by its User-Agent header.
     */
    public static boolean isIPad(HttpServletRequest request) {
        String userAgent = request.getHeader(USER_AGENT_HEADER);
        return userAgent != null && userAgent.contains(IPAD_USER_AGENT_TOKEN);
    }
}
