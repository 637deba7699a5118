/*
 * Two static overloads convert between Nic and AgentNic: toward AgentNic a company id is added,
 * while the reverse fills the NIC id from AgentNic and the device id from agentId.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.agent.model.AgentNic;
import com.google.protobuf.ByteString;

public class AgentNicModelMapper {

    public static AgentNic map(ByteString companyId, Nic nic) {
        return new AgentNic(companyId, nic.getMac(), nic.getIpv4(), nic.getIpv6());
    }

    public static Nic map(Integer agentId, AgentNic agentNic) {
        Nic nic = new Nic();
        nic.setId(agentNic.getNicId());
        nic.setDeviceId(agentId);
        nic.setMac(agentNic.getMac());
        nic.setIpv4(agentNic.getIpv4());
        nic.setIpv6(agentNic.getIpv6());
        return nic;
    }
}
