/*
 * Report source OBJECT_RIGHT: for each subject taken from the binds, it loads all rights through
 * RightsService. It then removes repeated entries from the class, method, criteria and transition
 * collections and keys the Rights object by the subject's short name. Deduplication edits those
 * collections in place through their iterators, so they must be mutable. A RightsException is
 * rethrown as SourceException and stops the whole call.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.IMetaObject;
import ru.fentetec.platform.useradmin.model.rights.Right;
import ru.fentetec.platform.useradmin.model.rights.Rights;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;

@Component
@ReportSource(name = "OBJECT_RIGHT")
@RequiredArgsConstructor
public class ObjectRightSource implements Source<Map<String, Rights>> {

    private final RightsService rightsService;

    @Override
    public Map<String, Rights> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, Rights> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            result.put(subjectId, getRights(subjectId));
        }
        return result;
    }

    private Rights getRights(String subjectId) throws SourceException {
        try {
            Rights rights = rightsService.getAll(subjectId);
            // Edits the collections inside the object returned by the service itself, not a copy.
            distinctRights(rights);
            return rights;
        } catch (RightsException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

    private void distinctRights(Rights rights) {
        distinctElements(rights.getClasses());
        distinctElements(rights.getMethods());
        distinctElements(rights.getCriterias());
        distinctElements(rights.getTransitions());
    }

    // Removes repeated rights on the same element, keeping the first occurrence
    private void distinctElements(Collection<? extends Right<? extends IMetaObject>> elements) {
        // Groups elements by className.shortName and, for each key seen more than once, takes the
        // first element in iteration order. Removal then compares with equals, so only rights
        // whose element equals that first one are dropped. Example: elements A, B, A with keys
        // C.a, C.b, C.a give group C.a of size 2 and pick A; the scan keeps the first A, skips B
        // and removes the second A, leaving A, B.
        elements.stream()
                .map(Right::getElement)
                .collect(Collectors.groupingBy(obj -> obj.getClassName() + "." + obj.getShortName(), HashMap::new, Collectors.toList()))
                .entrySet().stream()
                .filter(e -> e.getValue().size() > 1)
                .map(x -> x.getValue().get(0))
                .forEach(element -> {
                    // Records whether the first matching right has already been kept; it starts
                    // false again for each duplicated element.
                    boolean first = false;
                    Iterator<? extends Right<? extends IMetaObject>> iter = elements.iterator();
                    while (iter.hasNext()) {
                        if (iter.next().getElement().equals(element))
                            if (!first) {
                                first = true;
                                continue;
                            } else iter.remove();
                    }
                });
    }

}
