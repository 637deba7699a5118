package com.avast.bc.agent.impl;

import com.avast.bc.agent.impl.upgrade.MissingAgentDao;
import com.avast.bc.agent.model.MissingAgent;
import com.avast.bc.device.MissingAgentService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link MissingAgentService}.
 */
@Named
public class MissingAgentServiceImpl implements MissingAgentService
{

    private static final Logger LOGGER = LoggerFactory.getLogger(MissingAgentServiceImpl.class);

    private final MissingAgentDao missingAgentDao;

    @Inject
    public MissingAgentServiceImpl(final MissingAgentDao missingAgentDao)
    {
        this.missingAgentDao = missingAgentDao;
    }

    /**
     * Inserts a missing agent record.
     *
     * @param agent agent to be inserted, must not be null
     */
    private void insertMissingAgent(MissingAgent agent) {
        // Null is rejected before any DAO call.
        ArgumentAssertion.mustNotBeNull(agent, "MissingAgent agent");
        missingAgentDao.create(agent);
    }

    /**
     * Inserts a missing agent for a specific company.
     *
     * @param companyId company id
     * @param deviceId device id
     * @param hwUniqueId hardware uniqueId of a device
     * @param avId antivirus id of a device
     */
    @Override
    public void insertMissingAgent(ByteString companyId, ByteString deviceId, String hwUniqueId, ByteString avId)
    {
        // Fields not set here keep the defaults of MissingAgent.
        MissingAgent missingAgent = new MissingAgent();
        missingAgent.setCompanyId(companyId);
        missingAgent.setDeviceId(deviceId);
        missingAgent.setHwUniqueId(hwUniqueId);
        missingAgent.setAvId(avId);

        // None of the four values are checked for null here; they go to the DAO as given.
        insertMissingAgent(missingAgent);
    }
}
