/*
 * Holds one plugin type and the integer payload types listed for it; the setters store values as
 * given, with no checks.
 */
package com.avast.bc.core.clientsync.config.settings;

import java.util.List;

public final class AllowedPushPluginPayloadsSetting {

    private String pluginType;
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * changes through either are shared.
     */
    private List<Integer> payloadTypes;

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public List<Integer> getPayloadTypes() {
        return payloadTypes;
    }

    public void setPayloadTypes(List<Integer> payloadTypes) {
        this.payloadTypes = payloadTypes;
    }
}
