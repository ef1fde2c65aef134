/*
 * Supplies the class into which a bind value of one type is deserialized.
 */
package ru.fentetec.platform.useradmin.reports.model.bind;

public interface BindValueFactory<T> {
    Class<T> getValueType();
}
