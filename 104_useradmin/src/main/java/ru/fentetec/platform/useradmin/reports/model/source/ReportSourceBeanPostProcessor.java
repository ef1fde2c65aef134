/*
 * Gathers each bean annotated with @ReportSource into one name-to-source map and writes that same
 * map into every field marked @ReportSources. Gathering runs before a bean's initialization and
 * injection runs after it, so all holders share the live map and also see sources registered
 * later.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class ReportSourceBeanPostProcessor implements BeanPostProcessor {

    private final Map<String, Source<?>> reports = new HashMap<>();

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        ReportSource reportSource = bean.getClass().getAnnotation(ReportSource.class);

        if (reportSource != null) {
            String sourceName = reportSource.name();
            // A repeated name replaces the earlier bean, and an annotated class that does not
            // implement Source fails here with ClassCastException.
            reports.put(sourceName, (Source<?>) bean);
        }

        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        Field[] fields = bean.getClass().getDeclaredFields();

        for (Field field : fields) {

            if (field.isAnnotationPresent(ReportSources.class)) {
                field.setAccessible(true);
                ReflectionUtils.setField(field, bean, reports);
            }
        }
        return bean;
    }
}
