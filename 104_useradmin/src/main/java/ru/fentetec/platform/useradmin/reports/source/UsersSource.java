/*
 * Report source USERS that loads each subject named in the binds as a User through UserService.
 * The users are returned in an array that matches the input order. UserService.get signals failure
 * with SubjectException, which is rethrown as SourceException, so no partial array is returned.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;
import ru.fentetec.platform.useradmin.service.user.UserService;

@Component
@ReportSource(name = "USERS")
@RequiredArgsConstructor
public class UsersSource implements Source<User[]> {

    private final UserService userService;

    @Override
    public User[] get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        // One slot per input subject; index i is filled from input i, and repeated subjects are
        // fetched again rather than merged.
        User[] result = new User[subjects.length];
        for (int i = 0; i < subjects.length; i++) {
            String subjectId = subjects[i].getMain().getShortName();
            try {
                result[i] = userService.get(subjectId);
            } catch (SubjectException e) {
                throw new SourceException("Ошибка получения данных", e);
            }
        }
        return result;
    }

}
