/*
 * Base Tapestry IoC module for application modules to extend. Tapestry finds its public static
 * contribute methods by name. They drop the core stylesheet stack, map the "uicommons" component
 * library, and replace the classpath URL converter and the URL encoder. Two protected helpers
 * serve subclass modules. bindBase binds a given IApplicationContext implementation together with
 * the request handler. contributeApplicationDefaultsBase sets application defaults from an
 * application folder and from a class whose package supplies the version.
 */
package ru.fentetec.platform.web.ui.tapestry.services;

import java.util.UUID;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.commons.MappedConfiguration;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.services.ClasspathURLConverter;
import org.apache.tapestry5.services.LibraryMapping;
import org.apache.tapestry5.services.MarkupRendererFilter;
import org.apache.tapestry5.services.URLEncoder;

import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;
import ru.fentetec.platform.web.ui.tapestry.requests.RequestHandler;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseTapestryModule {
    /**
     * Overriding the contribution with null removes the default stylesheets (the core stack) from
     * page rendering.
     */
    public static void contributeMarkupRenderer(OrderedConfiguration<MarkupRendererFilter> configuration) {
        //убираем CSS-стиль по-умолчанию
        configuration.override("ImportCoreStack", null);
    }

    /**
     * Components under the package ru.fentetec.platform.web.ui.tapestry become usable in templates
     * with the "uicommons" prefix.
     */
    public static void contributeComponentClassResolver(Configuration<LibraryMapping> configuration) {
        //подключаем библиотеку компонентов
        configuration.add(new LibraryMapping("uicommons", "ru.fentetec.platform.web.ui.tapestry"));
    }

    public static void contributeServiceOverride(MappedConfiguration<Class<?>, Object> configuration) {
        //подключаем ClasspathURLConverter для JBoss и собственный URLEncoder
        configuration.add(ClasspathURLConverter.class, new JBossClasspathURLConverterImpl());
        configuration.add(URLEncoder.class, new PercentEscapeURLEncoderImpl());
    }

    protected static void bindBase(ServiceBinder binder, Class<? extends IApplicationContext> applicationContextClass) {
        // eagerLoad makes the registry build the application context at startup instead of on
        // first injection.
        binder.bind(IApplicationContext.class, applicationContextClass).eagerLoad();
        // RequestHandler is bound without eager loading, so it is created when first needed.
        binder.bind(IRequestHandler.class, RequestHandler.class);
    }

    protected static void contributeApplicationDefaultsBase(MappedConfiguration<String,
            Object> configuration, String applicationFolder, Class<?> classForVersion) {
        //не выводим meta-тег generator
        configuration.add("tapestry.omit-generator-meta", true);

        //отключаем поддержку защищённых (HTTPS) страниц
        configuration.add("tapestry.secure-enabled", false);

        //задаём папку приложения
        configuration.add("tapestry.application-folder", applicationFolder);

        //ключ подписи данных форм, свой на каждый запуск (-Dtapestry.hmac-passphrase задаёт общий)
        configuration.add("tapestry.hmac-passphrase", UUID.randomUUID().toString());

        //задаём версию приложения
        String version = Utilities.getVersionByClass(classForVersion);
        // getVersionByClass returns "" when the package has neither an implementation nor a
        // specification version. In that case the key is not contributed and Tapestry's default
        // application version applies.
        if (!version.isEmpty()) {
            configuration.add("tapestry.application-version", version);
        }
    }

    protected BaseTapestryModule() {
        super();
    }
}
