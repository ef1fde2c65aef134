/*
 * Supplies an idle timeout read from the settings store: each call loads the MESSAGE_PERIOD entry
 * through SettingsRepository, with no caching, and parses its value as a decimal integer.
 */
package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.model.SettingsEntity;
import ru.fentetec.platform.useradmin.orm.repository.SettingsRepository;

/**
 * Таймаут простоя, настраиваемый в ядре.
 */
@Service
public class CoreMessagePeriodSessionTimeoutIntervalProvider implements ISessionTimeoutIntervalProvider {

    private final SettingsRepository settingsRepository;

    private static final String MESSAGE_PERIOD = "MESSAGE_PERIOD";

    @Override
    public int getInterval() {
        SettingsEntity settingsEntity = settingsRepository.get(MESSAGE_PERIOD);
        // A value that is not a plain integer makes Integer.parseInt throw NumberFormatException
        // to the caller.
        return Integer.parseInt(settingsEntity.getValue());
    }

    public CoreMessagePeriodSessionTimeoutIntervalProvider(final SettingsRepository settingsRepository) {
        this.settingsRepository = settingsRepository;
    }

}
