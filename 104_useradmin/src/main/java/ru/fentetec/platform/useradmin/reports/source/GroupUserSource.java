/*
 * Report source GROUP_USER: for each subject taken from the binds, it asks
 * GroupEqualService.getUsers for that subject and maps the subject's short name to the returned
 * list. A SubjEqualException from any lookup is rethrown as SourceException, so the call ends
 * without a partial result.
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
import ru.fentetec.platform.useradmin.service.subjequal.GroupEqualService;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;

@Component
@ReportSource(name = "GROUP_USER")
@RequiredArgsConstructor
public class GroupUserSource implements Source<HashMap<String, List<Subject>>> {

    private final GroupEqualService groupEqualService;

    @Override
    public HashMap<String, List<Subject>> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, List<Subject>> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            try {
                // The list comes from getList on the service's result; a repeated short name in
                // the input overwrites the earlier entry.
                result.put(subjectId, groupEqualService.getUsers(subjectId).getList());
            } catch (SubjEqualException e) {
                throw new SourceException("Ошибка получения данных", e);
            }
        }
        return result;
    }

}
