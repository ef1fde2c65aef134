package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Renders the login page after the authentication filters and servlets of /auth/* have run: the
 * page shows the request attributes HEADER, HINT and ERROR and includes the form named by
 * main_jsp_fragment. A response already committed (a redirect), or one for which none of these
 * attributes is set (the module list of ChoiceAuthServlet), is left as it is.
 */
public class PageRenderFilter implements Filter {

    public static final String PAGE_JSP = "/WEB-INF/ru/fentetec/platform/web/auth/page.jsp";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        chain.doFilter(request, response);

        if (!response.isCommitted() && (request.getAttribute(BaseAuthFilter.HEADER) != null
                || request.getAttribute(BaseAuthFilter.HINT) != null
                || request.getAttribute(BaseAuthFilter.ERROR) != null
                || request.getAttribute(BaseAuthFilter.MAIN_JSP_FRAGMENT) != null)) {
            request.getRequestDispatcher(PAGE_JSP).include(request, response);
        }
    }

    @Override
    public void destroy() {
    }
}
