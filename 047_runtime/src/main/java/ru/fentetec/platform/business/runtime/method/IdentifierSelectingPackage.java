package ru.fentetec.platform.business.runtime.method;

/**
 * A business package whose identifier-selection conditions are calculated once when the
 * container starts (see ContainerInitializedEventListenerImpl).
 */
public interface IdentifierSelectingPackage {

    /**
     * Calculates the conditions that select identifiers for this package.
     */
    void initializeConditionSelectedFields();
}
