/*
 * Report source USER_GROUP: for each subject taken from the binds, it calls
 * UserEqualService.getGroups and maps the subject's short name to the returned list. Any
 * SubjEqualException is rethrown as SourceException, so one failing subject ends the call without
 * a partial result.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.subjequal.UserEqualService;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;

@Component
@ReportSource(name = "USER_GROUP")
@RequiredArgsConstructor
public class UserGroupSource implements Source<HashMap<String, List<Subject>>> {

    private final UserEqualService userEqualService;

    @Override
    public HashMap<String, List<Subject>> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, List<Subject>> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            try {
                // The list comes from getList on the service result; a repeated short name in the
                // input keeps only the later entry.
                result.put(subjectId, userEqualService.getGroups(subjectId).getList());
            } catch (SubjEqualException e) {
                throw new SourceException("Ошибка получения данных", e);
            }
        }
        return result;
    }

}
