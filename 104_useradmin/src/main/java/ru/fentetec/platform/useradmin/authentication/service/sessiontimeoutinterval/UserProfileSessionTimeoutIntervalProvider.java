/*
 * Derives a user's idle timeout from the profile assigned to that user. getInterval(User) loads
 * the user record by name and reads its PROFILE property, falling back to the profile named
 * DEFAULT when the property is absent or empty. It then finds that profile's IDLE_TIME entry and
 * converts it from minutes to seconds. A result of 0 signals that no usable value was found, which
 * CompositeSessionTimeoutInterval treats as a cue to try its other sources.
 */
package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

import java.util.List;
import java.util.Optional;

import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.UserProperty;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;
import ru.fentetec.platform.useradmin.orm.repository.ProfileRepository;
import ru.fentetec.platform.useradmin.orm.repository.UserRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;

/**
 * Таймаут простоя пользователя, полученный из профилей.
 */
@Service
public class UserProfileSessionTimeoutIntervalProvider implements ISessionTimeoutIntervalProvider {

    private final UserRepository userRepository;
    private final ProfileRepository profileRepository;

    private static final String DEFAULT = "DEFAULT";
    private static final String IDLE_TIME = "IDLE_TIME";

    /**
     * Возвращает дефолтное время жизни сессии.
     */
    @Override
    public int getInterval() {
        // Without a user there is no profile to read, so the 3600-second default is returned.
        return getDefaultInterval();
    }

    /**
     * Возвращает таймаут простоя пользователя.
     *
     * @param user пользователь Spring Security
     */
    public int getInterval(User user) {
        IUser secadminUser = getSecadminUser(user);
        String profile = getUserProfile(secadminUser);
        int idleTimeProperty = getProfileIdleTimeProperty(profile);
        // IDLE_TIME is in minutes: a value of 20 becomes 1200 seconds, and 0 stays 0.
        return idleTimeProperty * 60;
    }


    private IUser getSecadminUser(User user) {
        return userRepository.get(user.getUsername());
    }

    private String getUserProfile(IUser user) {
        return Optional.ofNullable(user.getUserProperties().getValue(UserProperty.PROFILE))
                .filter(s -> !s.isEmpty())
                .orElse(DEFAULT);
    }

    private int getProfileIdleTimeProperty(String profile) {
        try {
            List<ProfileEntity> profiles = profileRepository.get(profile);
            // If a profile holds several IDLE_TIME rows, only the first one found counts.
            Optional<String> idleTimeValue = profiles.stream().filter(
                    x -> IDLE_TIME.equals(x.getId().getProperty()))
                    .map(ProfileEntity::getValue)
                    .findFirst();
            // Surrounding spaces are trimmed before parsing, so ' 30 ' reads as 30; a profile
            // without IDLE_TIME yields 0.
            return idleTimeValue.map(String::trim).map(Integer::parseInt).orElse(0);
        } catch (RepositoryException | NumberFormatException ignored) {//в случае ошибки используем дефолтное значение
            return 0;
        }
    }

    public UserProfileSessionTimeoutIntervalProvider(final UserRepository userRepository,
                                                     final ProfileRepository profileRepository) {
        this.userRepository = userRepository;
        this.profileRepository = profileRepository;
    }

}
