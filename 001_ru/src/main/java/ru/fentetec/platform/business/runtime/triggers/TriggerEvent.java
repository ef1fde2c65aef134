/*
 * Lists three data-change events: inserting, updating and deleting.
 */
package ru.fentetec.platform.business.runtime.triggers;

public enum TriggerEvent {
    INSERTING, UPDATING, DELETING
}
