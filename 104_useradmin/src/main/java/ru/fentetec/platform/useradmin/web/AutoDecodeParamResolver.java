/*
 * Resolves String request parameters marked AutoDecodeParam in two steps: Spring's standard
 * request-param resolver reads the value, and the result is then URL-decoded a second time as
 * UTF-8. As a bean post-processor, the class puts itself at the head of the
 * RequestMappingHandlerAdapter's argument resolvers. The adapter asks its resolvers in order, so
 * otherwise the standard ones would claim these parameters first.
 */
package ru.fentetec.platform.useradmin.web;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.annotation.RequestParamMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.util.UriUtils;

/**
 * Decodes once more the string request parameters marked with {@link AutoDecodeParam} (identifiers
 * that the client sends URL-encoded). Put before Spring's own resolvers, which would otherwise
 * take every @RequestParam.
 */
@Component
public class AutoDecodeParamResolver implements HandlerMethodArgumentResolver, BeanPostProcessor {

    /**
     * Delegate that does the usual binding. The true flag lets it also resolve simple-type
     * parameters that carry no RequestParam annotation.
     */
    private final RequestParamMethodArgumentResolver requestParamResolver = new RequestParamMethodArgumentResolver(true);

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // All three checks must pass: only String parameters are decoded, and only those the
        // delegate could resolve itself.
        return parameter.hasParameterAnnotation(AutoDecodeParam.class)
                && String.class.equals(parameter.getParameterType())
                && requestParamResolver.supportsParameter(parameter);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        Object value = requestParamResolver.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
        // A missing optional parameter stays null. Otherwise, for example, POST%2547RES reaches
        // this point as POST%47RES and decodes to POSTGRES.
        return value == null ? null : UriUtils.decode((String) value, StandardCharsets.UTF_8);
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof RequestMappingHandlerAdapter) {
            RequestMappingHandlerAdapter adapter = (RequestMappingHandlerAdapter) bean;
            List<HandlerMethodArgumentResolver> resolvers = new ArrayList<>();
            resolvers.add(this);
            // The adapter's existing resolvers follow in their original order, so every other
            // parameter resolves as before.
            resolvers.addAll(adapter.getArgumentResolvers());
            adapter.setArgumentResolvers(resolvers);
        }
        return bean;
    }
}
