/*
 * Lists the sub-service kinds, each fixed to an explicit integer id from 1 to 14. getId returns
 * that constructor value, not the ordinal.
 */
package com.avast.bc.endpoint.agent.model;

public enum AgentSubServiceId {

    ANTIVIRUS(1),
    SCANNER(2),
    VDB(3),
    LINK_SCANNER(4),
    FILTER(5),
    AVG_WRAPPER(6),
    AGENT(7),
    REMOTE(8),
    ONLINE_BACKUP(9),
    SHADOW_PROTECT(10),
    PREMIUM_REMOTE_CONTROL(11),
    DNS_TUNNEL(12),
    VPN(13),
    PATCH_MANAGEMENT(14);

    private final int id;

    AgentSubServiceId(int serviceId) {
        this.id = serviceId;
    }

    public int getId() {
        return id;
    }
}
