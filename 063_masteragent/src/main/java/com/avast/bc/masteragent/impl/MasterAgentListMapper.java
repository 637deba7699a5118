package com.avast.bc.masteragent.impl;

import com.avast.bc.masteragent.model.client.UpdateAgent;
import com.avast.bc.JsonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MasterAgentListMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentListMapper.class);

    private JsonMapper jsonMapper;

    @Inject
    public MasterAgentListMapper(JsonMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    /**
     * Map the serialized Json representation of list of UpdateAgents to the List<UpdateAgent>.
     *
     * @param serializedMasterAgentList serialized list of master agents
     * @return {@link List<UpdateAgent>}
     */
    public List<UpdateAgent> map(String serializedMasterAgentList) {

        // Null or empty input gives a new modifiable list. Parsed input gives the fixed-size list
        // of Arrays.asList, so callers must not add or remove entries.
        if (serializedMasterAgentList == null || serializedMasterAgentList.isEmpty()) {
            return new ArrayList<>();
        }

        final UpdateAgent[] updateAgentList = jsonMapper.map(serializedMasterAgentList, UpdateAgent[].class);
        return Arrays.asList(updateAgentList);
    }

    /**
     * Serialize List<UpdateAgent> to Json.
     *
     * @param masterAgentList list of master agents
     * @return {@link String} serialized list of master agents
     */
    public String map(List<UpdateAgent> masterAgentList) {

        // Null or empty input is serialized as an empty list, so the result always holds a list.
        if (masterAgentList == null || masterAgentList.isEmpty()) {
            masterAgentList = new ArrayList<>();
        }

        return jsonMapper.map(masterAgentList);
    }
}
