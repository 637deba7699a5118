/*
 * Names agent services by explicit integer ids that skip 10 to 12, so ordinal() cannot stand in
 * for getId(): VPN has ordinal 10 but id 13.
 */
package com.avast.bc.endpoint.agent.model;

/**
 * Integer identifier of a service of an agent.
 */

public enum AgentServiceId {
    COMMON(0),
    AV(1),
    CONTENT_FILTERING(2),
    REMOTE_IT(3),
    BACKUP(4),
    SHADOWPROTECT(5),
    EXCHANGE_GRANULAR_RECOVERY(6),
    MANAGED_WORKPLACE_ONPREM(7),
    MANAGED_WORKSPACE_CLOUD(8),
    PREMIUM_REMOTE_CONTROL(9),
    VPN(13),
    PATCH(14);

    private final int id;

    AgentServiceId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
