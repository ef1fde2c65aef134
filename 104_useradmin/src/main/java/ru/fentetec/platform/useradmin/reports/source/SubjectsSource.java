/*
 * Report source SUBJECTS that reloads each subject named in the binds through SubjectService and
 * returns them in a new array. A SubjectException from any lookup becomes a SourceException, so no
 * partial array is returned.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.subject.SubjectService;
import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;

@Component
@ReportSource(name = "SUBJECTS")
@RequiredArgsConstructor
public class SubjectsSource implements Source<Subject[]> {

    private final SubjectService subjectService;

    @Override
    public Subject[] get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        // One slot per input subject, with index i filled from input i; repeated subjects are
        // fetched again, not merged.
        Subject[] result = new Subject[subjects.length];
        for (int i = 0; i < subjects.length; i++) {
            String subjectId = subjects[i].getMain().getShortName();
            try {
                result[i] = subjectService.get(subjectId);
            } catch (SubjectException e) {
                throw new SourceException("Ошибка получения данных", e);
            }
        }
        return result;
    }

}
