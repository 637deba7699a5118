/*
 * Restart modes, each bound to a fixed integer id that getId returns.
 */
package com.avast.bc.device.model.settings;

public enum RestartMode {
    MANUAL(0),

    LOG_OFF(1),

    FORCE(2),

    FORCE_OPTS(2),

    NOTIFY(3);

    private int id;

    RestartMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
