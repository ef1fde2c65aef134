package org.apache.ddlutils.model;

/**
 * Types of the postponed (delayed) actions written to the delayed_actions registry, one enum per
 * action group.
 */
public final class DelayedActionsType {

    private DelayedActionsType() {
    }

    /**
     * Group FILL_SYSTEM_COLUMNS: filling columns the deployment added.
     */
    public enum FillSystemColumns {
        FILL_DUPLICATE
    }
}
