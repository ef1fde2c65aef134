/*
 * Manages named profiles made of property rows. Reads go through HQL on the DATA connection, while
 * every change is delegated to the secadmin object from the base class and then recorded with
 * writeLog. Write methods run inside a DATA openSession callback, wrap SecadminException in
 * RepositoryException, and call writeLog only after the secadmin call has returned. New profiles
 * are seeded from the FIO_ROOT_DIR property of the DEFAULT profile, so that property must exist
 * there before any profile other than DEFAULT can be created.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.model.profile.details.ProfileProperty;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class ProfileRepository extends AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(ProfileRepository.class);

    /**
     * Name of the profile whose FIO_ROOT_DIR row seeds every new profile.
     */
    private static final String PROFILE_DEFAULT = "DEFAULT";

    private static final String PROPERTY_FIO_ROOT_DIR = "FIO_ROOT_DIR";

    public ProfileRepository(ConnectionServiceManager connectionServiceManager,
                             SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public List<String> list() throws RepositoryException {
        log.trace("Get all profiles");
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createNamedQuery("ProfileEntity.list", String.class)
                        .getResultList());
    }

    /**
     * Each ProfileEntity is one property of the profile, keyed by profile name and property name,
     * so an unknown profile yields an empty list.
     */
    public List<ProfileEntity> get(String profileName) throws RepositoryException {
        log.trace("Get profile {}", profileName);
        return openSession(ConnectionService.ConnectionServiceName.DATA, session ->
                session.createQuery("FROM ProfileEntity WHERE id.name=:profileName ORDER BY " +
                                "id.property", ProfileEntity.class)
                        .setParameter("profileName", profileName)
                        .getResultList());
    }

    public void createProfile(String profileName) throws RepositoryException {
        log.trace("Create profile {}", profileName);
        // This runs before any session is opened and before the existence check, so a missing
        // FIO_ROOT_DIR in DEFAULT fails with its own message even when the profile already exists.
        ProfileEntity fioRootDir = getFioRootDirProperty(profileName);
        ProfileEntity profile = new ProfileEntity();
        // Only the property name is taken from the template's id, and the profile name comes from
        // the argument, so the DEFAULT name on a synthesised template never reaches the new row.
        profile.setId(new ProfileEntity.ProfileId(profileName, fioRootDir.getId().getProperty()));
        profile.setValue(fioRootDir.getValue());
        profile.setDescription(fioRootDir.getDescription());

        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // This check sits inside the try, but the RepositoryException it throws is not a
                // SecadminException. It therefore leaves the callback unwrapped, and no log entry
                // is written.
                if (getUadmDao().isExistsProfile(profileName)) {
                    throw new RepositoryException("Профиль %s уже существует.", profileName);
                }
                // No separate profile record is written; the new profile consists of this single
                // property row carrying the copied value and description.
                getSecadmin().createProfileProperty(profile.getId().getName(),
                        profile.getId().getProperty(),
                        profile.getValue(),
                        profile.getDescription());
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка создания профиля.", e);
            }
            writeLog("Создан профиль %s", profileName);
        });
    }

    public void removeProfile(String profileName) throws RepositoryException {
        log.trace("Remove profile {}", profileName);
        // No existence check comes before the removal, so the outcome for an unknown profile
        // depends on secadmin.
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().removeProfile(profileName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка удаления профиля.", e);
            }
            writeLog("Удалён профиль %s", profileName);
        });
    }

    public void createProperty(String profileName, ProfileProperty property)
            throws RepositoryException {
        log.trace("Create property {} for profile {}", property, profileName);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // Duplicates are rejected per profile and property name. As in createProfile, the
                // RepositoryException passes through the catch untouched.
                if (getUadmDao().isExistsProfileProperty(profileName, property.getName())) {
                    throw new RepositoryException("Свойство %s профиля %s уже существует.",
                            property.getName(), profileName);
                }
                getSecadmin().createProfileProperty(profileName,
                        property.getName(), property.getValue(), property.getDescription());
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка создания свойства профиля.", e);
            }
            writeLog("Создано свойство %s профиля %s. Установлено значение [%s], описание " +
                            "[%s]", property.getName(), profileName, property.getValue(),
                    property.getDescription());
        });
    }

    public void editProperty(String profileName, ProfileProperty property)
            throws RepositoryException {
        log.trace("Edit property {} for profile {}", property, profileName);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                // Unlike createProperty, there is no prior existence check here, so secadmin
                // decides what happens with an unknown property.
                getSecadmin().editProfileProperty(profileName,
                        property.getName(), property.getValue(), property.getDescription());
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка редактирования свойства профиля.", e);
            }
            writeLog("Изменено свойство %s профиля %s. Установлено значение [%s], описание " +
                            "[%s]", property.getName(), profileName, property.getValue(),
                    property.getDescription());
        });
    }

    public void removeProperty(String profileName, String propertyName)
            throws RepositoryException {
        log.trace("Remove property {} for profile {}", propertyName, profileName);
        openSession(ConnectionService.ConnectionServiceName.DATA, session -> {
            try {
                getSecadmin().deleteProfileProperty(profileName, propertyName);
            } catch (SecadminException e) {
                throw new RepositoryException("Ошибка удаления свойства профиля.", e);
            }
            writeLog("Удалено свойство %s профиля %s", propertyName, profileName);
        });
    }

    /**
     * Example: when DEFAULT has no FIO_ROOT_DIR row and profileName is "default", equalsIgnoreCase
     * matches and a template with value "/" and no description is built in memory. For "sales" the
     * same situation throws. If several rows matched, findAny could return any one of them.
     */
    private ProfileEntity getFioRootDirProperty(String profileName) throws RepositoryException {

        Optional<ProfileEntity> optionalFioRootDir = this.get(PROFILE_DEFAULT).stream()
                .filter(x -> PROPERTY_FIO_ROOT_DIR.equals(x.getId().getProperty())).findAny();

        ProfileEntity fioRootDir;
        if (optionalFioRootDir.isPresent()) {
            fioRootDir = optionalFioRootDir.get();
        } else {
            if (PROFILE_DEFAULT.equalsIgnoreCase(profileName)) {
                fioRootDir = new ProfileEntity();
                fioRootDir.setValue("/");
                fioRootDir.setId(new ProfileEntity.ProfileId(PROFILE_DEFAULT, PROPERTY_FIO_ROOT_DIR));
            } else {
                String msg = String.format("Свойство %s не найдено в профиле %s.", PROPERTY_FIO_ROOT_DIR,
                        PROFILE_DEFAULT);
                throw new RepositoryException(msg);
            }
        }
        return fioRootDir;
    }
}
