package ru.fentetec.platform.useradmin.service.profile;

import com.google.common.base.Strings;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

import ru.fentetec.platform.useradmin.model.profile.Profile;
import ru.fentetec.platform.useradmin.model.profile.details.ProfileProperty;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;
import ru.fentetec.platform.useradmin.orm.repository.ProfileRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.profile.exception.ProfileException;
import ru.fentetec.platform.useradmin.transformer.profile.ProfileTransformer;

/**
 * Сервис для работы с профилями системы.
 */
@Validated
@Service
public class ProfileService {

  private static final Logger log = LoggerFactory.getLogger(ProfileService.class);
  /**
   * This profile cannot be removed, and neither can its FIO_ROOT_DIR property. The profile name is
   * matched exactly and case-sensitively.
   */
  private static final String DEFAULT_PROFILE = "DEFAULT";

  /**
   * Репозиторий работы с профилями.
   */
  private final ProfileRepository profileRepository;

  /**
   * Трансформер профилей.
   */
  private final ProfileTransformer profileTransformer;

  /**
   * Конструктор сервиса.
   *
   * @param profileRepository репозиторий для работы с профилями.
   * @param profileTransformer трансформер для профилей.
   */
  public ProfileService(final ProfileRepository profileRepository, final ProfileTransformer profileTransformer) {
    this.profileRepository = profileRepository;
    this.profileTransformer = profileTransformer;
  }

  /**
   * Позволяет получить список всех профилей.
   *
   * @return список профилей.
   * @throws ProfileException если не удалось получить список.
   */
  public List<String> list() throws ProfileException {
    log.info("Get all profiles");
    try {
      return profileRepository.list();
    }
    catch (RepositoryException e) {
      // Each repository failure is rethrown with the same message and the original as its cause.
      // Every method in this service follows the same pattern.
      throw new ProfileException(e.getMessage(), e);
    }
  }

  /**
   * Позволяет получить профиль.
   *
   * @param profileName наименование профиля.
   * @return найденный профиль.
   * @throws ProfileException если профиль не будет найден.
   */
  public Profile get(final String profileName) throws ProfileException {
    log.info("Get profile {}", profileName);
    List<ProfileEntity> profiles;
    try {
      profiles = profileRepository.get(profileName);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
    // An empty result from the repository means the profile was not found. The transformer is
    // therefore never called with an empty list.
    if (profiles.isEmpty()) {
      throw new ProfileException(String.format("Профиль %s не найден.", profileName));
    }
    return profileTransformer.transform(profiles);
  }

  /**
   * Позволяет создать профиль.
   *
   * @param profileName наименование профиля.
   * @throws ProfileException если профиль не будет создан.
   */
  public void createProfile(final String profileName) throws ProfileException {
    log.info("Create profile {}", profileName);
    try {
      profileRepository.createProfile(profileName);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
  }

  /**
   * Позволяет удалить профиль.
   *
   * @param profileName наименование профиля.
   * @throws ProfileException если профиль не будет удален.
   */
  public void removeProfile(final String profileName) throws ProfileException {
    log.info("Remove profile {}", profileName);
    // nullToEmpty stops a null name from throwing here, so a null is passed on to the repository.
    // The check is case-sensitive, so only the exact name DEFAULT is refused.
    if (Strings.nullToEmpty(profileName).equals(DEFAULT_PROFILE)) {
      throw new ProfileException("Запрещено удаление профиля DEFAULT.");
    }
    try {
      profileRepository.removeProfile(profileName);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
  }

  /**
   * Позволяет создать свойство профиля.
   *
   * @param profileName наименование профиля.
   * @param property    свойство.
   * @throws ProfileException если свойство не будет создано.
   */
  public void createProperty(final String profileName, @Valid final ProfileProperty property)
      throws ProfileException {
    // By this point, @Valid together with the class-level @Validated has already checked the
    // property. An invalid property fails before this log line and never reaches the repository.
    log.info("Create property {} for profile {}", property, profileName);
    try {
      profileRepository.createProperty(profileName, property);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
  }

  /**
   * Позволяет изменить свойство профиля.
   *
   * @param profileName наименование профиля.
   * @param property    свойство.
   * @throws ProfileException если не удалось изменить свойство.
   */
  public void editProperty(final String profileName, @Valid final ProfileProperty property)
      throws ProfileException {
    log.info("Edit property {} for profile {}", property, profileName);
    try {
      profileRepository.editProperty(profileName, property);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
  }

  /**
   * Позволяет удалить свойство профиля.
   *
   * @param profileName  наименование профиля.
   * @param propertyName наименование свойства.
   * @throws ProfileException если свойство не будет удалено.
   */
  public void removeProperty(final String profileName, final String propertyName) throws ProfileException {
    log.info("Remove property {} for profile {}", propertyName, profileName);
    if (Strings.nullToEmpty(profileName).equals(DEFAULT_PROFILE)) {
      // The property name is compared ignoring case, unlike the profile name. Other properties of
      // DEFAULT can still be removed, and so can FIO_ROOT_DIR on any other profile.
      if ("FIO_ROOT_DIR".equalsIgnoreCase(propertyName)) {
        throw new ProfileException("Запрещено удаление свойства FIO_ROOT_DIR профиля DEFAULT.");
      }
    }
    try {
      profileRepository.removeProperty(profileName, propertyName);
    }
    catch (RepositoryException e) {
      throw new ProfileException(e.getMessage(), e);
    }
  }
}
