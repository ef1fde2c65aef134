/*
 * Fallback engine with no resources or properties; get returns a new NotImplementedConverter for
 * any class name.
 */
package ru.fentetec.platform.converter;

/**
 * Нет реализации движка конвертера.
 */
public class NotImplementedEngine implements IEngine {
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public IConverter get(final String className) {
        return new NotImplementedConverter();
    }

    @Override
    public Object getProperty(String propertyName) {
        return null;
    }
}
