/*
 * Variant installed by establish(true) that skips login, logout, context setup and per-action
 * reset; its initialize and deinitialize only set the initialized flag.
 */
package ru.fentetec.platform.sat.player;

public class PlayerContextApp extends PlayerContext {

    @Override
    public void initialize() {
        initialized = true;
    }

    @Override
    public void initialize(String user, String password) {
        initialized = true;
    }

    @Override
    public void deinitialize() {
        initialized = false;
    }

    @Override
    public void initializeContext() {
    }

    @Override
    public void deinitializeContext() {
    }

    @Override
    public void resetContext() {
    }

    @Override
    public void reset() {
    }

}
