/*
 * Gathers each bean annotated with @BindName into one name-to-factory map and writes that same map
 * into every field marked @BindValueFactoryes. Gathering runs before a bean's initialization and
 * injection runs after it, so all holders share the live map and also see factories registered
 * later.
 */
package ru.fentetec.platform.useradmin.reports.model.bind;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class BindValueBeanPostProcessor implements BeanPostProcessor {

    private final Map<String, BindValueFactory<?>> factories = new HashMap<>();

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        BindName reportSource = bean.getClass().getAnnotation(BindName.class);

        if (reportSource != null) {
            String sourceName = reportSource.name();
            // A repeated name replaces the earlier bean, and an annotated class that does not
            // implement BindValueFactory fails here with ClassCastException.
            factories.put(sourceName, (BindValueFactory<?>) bean);
        }

        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        Field[] fields = bean.getClass().getDeclaredFields();

        for (Field field : fields) {

            if (field.isAnnotationPresent(BindValueFactoryes.class)) {
                field.setAccessible(true);
                ReflectionUtils.setField(field, bean, factories);
            }
        }
        return bean;
    }
}
