/*
 * Report source TEMPORARY_USER_RIGHTS: for each subject taken from the binds, it calls
 * UserEqualService.getUsers and maps the subject's short name to the returned list. A
 * SubjEqualException from any lookup is rethrown as SourceException, ending the call without a
 * partial result.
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
@ReportSource(name = "TEMPORARY_USER_RIGHTS")
@RequiredArgsConstructor
public class TemporaryUserRightsSource implements Source<Map<String, List<Subject>>> {

    private final UserEqualService userEqualService;

    @Override
    public Map<String, List<Subject>> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, List<Subject>> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            try {
                // Uses getUsers, not getGroups, on the user service; a repeated short name in the
                // input overwrites the earlier entry.
                result.put(subjectId, userEqualService.getUsers(subjectId).getList());
            } catch (SubjEqualException e) {
                throw new SourceException("Ошибка получения данных", e);
            }
        }
        return result;
    }

}
