/*
 * Checks equals and hashCode of PortParameter on two separately built TCP parameters that set no
 * ICMP type.
 */
package com.avast.bc.policy.settings.model.firewall;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class PortParameterTest {

    @Test
    void parametersWithoutIcmpTypeCompareEqual() {
        assertThat(tcpInOut()).isEqualTo(tcpInOut());
    }

    @Test
    void parameterWithoutIcmpTypeHasAHashCode() {
        assertThat(tcpInOut().hashCode()).isEqualTo(tcpInOut().hashCode());
    }

    /**
     * Sets protocol, both directions and both port ranges, but no ICMP type, the case both tests
     * need.
     */
    private static PortParameter tcpInOut() {
        return PortParameter.parameter().adheringToProtocol("TCP").havingDirections("in", "out")
                .onLocalRange("80").onRemoteRange("1024-65535").get();
    }
}
