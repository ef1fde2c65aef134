/*
 * Renders a user and the groups it belongs to as a plain-text TextView. getList loads the user's
 * group links from UserEqualRepository and the user from UserRepository. Either repository failure
 * is rethrown as UserDataException with the same message. The text holds a header with the name
 * and quoted full name, a blank line, then one UGRPS line per group short name in sorted order.
 */
package ru.fentetec.platform.useradmin.service.user;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.TextView;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.UserEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.UserRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.user.exception.UserDataException;

@Slf4j
@Service
@RequiredArgsConstructor
public class UserTextViewService {

    private final UserRepository userRepository;
    private final UserEqualRepository userEqualRepository;

    public TextView getList(final String userName) throws UserDataException {
        final TextView textView = new TextView();
        final Collection<SubjEqualEntity> se;
        // Groups are looked up by the upper-cased name, while the user is fetched with the name
        // exactly as given.
        try {
            se = userEqualRepository.getGroups(userName.toUpperCase());
        } catch (RepositoryException ex) {
            throw new UserDataException(ex.getMessage(), ex);
        }
        final IUser user;
        try {
            user = userRepository.get(userName);
        } catch (RepositoryException ex) {
            throw new UserDataException(ex.getMessage(), ex);
        }
        // A missing user gives null rather than an empty TextView, even when groups were found.
        if (user == null) {
            log.info("User '{}' not found", userName);
            return null;
        } else {
            log.info("User '{}' is found", userName);
        }
        log.info("Found {} group equals", se.size());

        final StringBuilder textViewBuilder = new StringBuilder();
        // For user u with full name F, the text starts with USR u 'F' followed by two line
        // separators, which leaves one blank line.
        textViewBuilder.append("USR " + userName);
        textViewBuilder.append(" '");
        textViewBuilder.append(user.getFullName());
        textViewBuilder.append("'");
        textViewBuilder.append(System.lineSeparator());
        textViewBuilder.append(System.lineSeparator());
        // The short name keeps the caller's original case, not the upper-cased form used for the
        // group lookup.
        textView.setShortname(userName);

        // Sorted alphabetically by short name; duplicate names are kept and each gets its own
        // UGRPS line.
        final List<String> ugrps = se.stream()
                .map(entity -> entity.getEqual().getShortName())
                .sorted()
                .collect(Collectors.toList());

        for (final String entity: ugrps) {
            textViewBuilder.append("UGRPS ");
            textViewBuilder.append(entity);
            textViewBuilder.append(System.lineSeparator());

        }
        textView.setContent(textViewBuilder.toString());
        return textView;
    }
}
