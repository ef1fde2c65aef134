/*
 * Produces report data of type T from a map of bind values keyed by name.
 */
package ru.fentetec.platform.useradmin.reports.model.source;

import java.util.Map;

import ru.fentetec.platform.useradmin.model.subject.Subject;

public interface Source<T> {

    T get(Map<String, Object> binds) throws SourceException;

    default Subject[] getBindAsSubjects(Map<String, Object> binds) throws SourceException {
        Object bindValue = binds.get("subjects");
        // A missing key or a non-array value gives SourceException, but the check does not look at
        // the element type, so an array of another type fails with ClassCastException.
        if (bindValue != null && bindValue.getClass().isArray()) {
            return (Subject[]) bindValue;
        }
        throw new SourceException("Некорректный тип bind") ;
    };

}
