/*
 * Report source marked ACCESS_BY_ATTRIBUTE. It takes the subjects out of the binds with
 * getBindAsSubjects and looks up each one's attribute-based access through
 * AccessByAttributeService. The results are returned keyed by each subject's main short name.
 * Service failures are rewrapped as SourceException, so one failing subject aborts the whole call
 * instead of yielding a partial map.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.access.AccessByAttribute;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.access.AccessByAttributeService;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByAttributeServiceException;

@Component
@ReportSource(name = "ACCESS_BY_ATTRIBUTE")
@RequiredArgsConstructor
public class AccessByAttributeSource implements Source<Map<String, AccessByAttribute>> {

    private final AccessByAttributeService accessByAttributeService;

    @Override
    public Map<String, AccessByAttribute> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, AccessByAttribute> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            // Keyed by short name, so two input subjects with the same short name leave only the
            // later lookup in the map.
            result.put(subjectId, getAccessByAttribute(subjectId));
        }
        return result;
    }

    /**
     * Converts the service's checked exception to SourceException with the original kept as the
     * cause, so get only has to declare SourceException.
     */
    private AccessByAttribute getAccessByAttribute(String subjectId) throws SourceException {
        try {
            return accessByAttributeService.getAccessByAttribute(subjectId);
        } catch (AccessByAttributeServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

}
