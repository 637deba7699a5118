/*
 * Checks that getByHardwareId matches on the part of an agent's unique id after the space:
 * "machine hardware" is found by "hardware" and not by "machine".
 */
package com.avast.bc.agent.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.agent.model.Agent;

import org.junit.jupiter.api.Test;

class InMemoryAgentDaoTest {

    @Test
    void getByHardwareIdMatchesTheHardwarePartOfTheUniqueId() {
        InMemoryAgentDao dao = new InMemoryAgentDao();
        Agent agent = new Agent();
        agent.setUniqueId("machine hardware");
        dao.add(agent);

        assertThat(dao.getByHardwareId("hardware", null, true)).containsSame(agent);
        assertThat(dao.getByHardwareId("machine", null, true)).isEmpty();
    }
}
