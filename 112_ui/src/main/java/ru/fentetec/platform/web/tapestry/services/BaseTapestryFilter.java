package ru.fentetec.platform.web.tapestry.services;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.http.internal.ServletContextSymbolProvider;
import org.apache.tapestry5.http.internal.TapestryAppInitializer;
import org.apache.tapestry5.ioc.Registry;
import org.apache.tapestry5.ioc.services.SymbolProvider;
import org.apache.tapestry5.modules.TapestryModule;
import org.apache.tapestry5.http.services.HttpServletRequestHandler;
import org.apache.tapestry5.http.services.ServletApplicationInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Tapestry filter whose application package is given by the subclass instead of the
 * context parameter "tapestry.app-package", so that several Tapestry applications live in one web
 * application. The application module is found by the filter name:
 * {@code <root package>.services.<filter name>Module}.
 */
public abstract class BaseTapestryFilter implements Filter {

    private static final String APPLICATION_PACKAGE_SYMBOL = "tapestry.app-package";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private Registry registry;

    private HttpServletRequestHandler handler;

    protected BaseTapestryFilter() {
        super();
    }

    /**
     * The root package of the application: pages, components and services are found below it.
     */
    protected abstract String getApplicationRootPackage();

    public final void init(FilterConfig filterConfig) throws ServletException {
        ServletContext context = filterConfig.getServletContext();
        String executionMode = System.getProperty("tapestry.execution-mode", "production");

        final SymbolProvider contextProvider = new ServletContextSymbolProvider(context);
        final String applicationRootPackage = getApplicationRootPackage();
        // The application package comes from the subclass, the context path from the container,
        // everything else from the context parameters.
        SymbolProvider provider = new SymbolProvider() {
            public String valueForSymbol(String symbolName) {
                return APPLICATION_PACKAGE_SYMBOL.equals(symbolName) ? applicationRootPackage
                        : SymbolConstants.CONTEXT_PATH.equals(symbolName) ? context.getContextPath()
                        : contextProvider.valueForSymbol(symbolName);
            }
        };
        TapestryAppInitializer appInitializer = new TapestryAppInitializer(logger, provider,
                filterConfig.getFilterName(), executionMode);
        appInitializer.addModules(TapestryModule.class);

        registry = appInitializer.createRegistry();

        ServletApplicationInitializer ai = registry.getService("ServletApplicationInitializer",
                ServletApplicationInitializer.class);
        ai.initializeApplication(context);

        registry.performRegistryStartup();

        handler = registry.getService("HttpServletRequestHandler", HttpServletRequestHandler.class);

        appInitializer.announceStartup();
    }

    /**
     * The registry this filter started.
     */
    protected final Registry getRegistry() {
        return registry;
    }

    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            boolean handled = handler.service((HttpServletRequest) request, (HttpServletResponse) response);
            if (!handled) {
                chain.doFilter(request, response);
            }
        } finally {
            registry.cleanupThread();
        }
    }

    public final void destroy() {
        registry.shutdown();
        registry = null;
        handler = null;
    }
}
