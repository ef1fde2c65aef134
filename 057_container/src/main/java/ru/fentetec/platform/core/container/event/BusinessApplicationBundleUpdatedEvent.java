package ru.fentetec.platform.core.container.event;

/**
 * Fired by SessionContext when the packages it holds belong to an older build of the business
 * application.
 */
public class BusinessApplicationBundleUpdatedEvent {
}
