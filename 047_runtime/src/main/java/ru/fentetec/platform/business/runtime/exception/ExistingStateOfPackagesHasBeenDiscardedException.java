package ru.fentetec.platform.business.runtime.exception;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * The package state of the session was dropped while a method stack still relied on it, as
 * ORA-04068 reports: code -4068.
 */
public class ExistingStateOfPackagesHasBeenDiscardedException extends CoreRuntimeException {

    private static final long serialVersionUID = 1L;

    public ExistingStateOfPackagesHasBeenDiscardedException() {
        super("existing_state_of_packages_discarded", -4068, "existing state of packages has been discarded");
    }
}
