package com.avast.bc.agent.push;

import com.avast.bc.agent.model.Agent;

import java.util.List;

/**
 * Read side of the queue: each pending message is handed out once and then removed.
 */
public interface InDatabaseDevicePushService {

    /**
     * Return pending messages and remove them from the store.
     *
     * @param device {@link Agent} for which the messages should be obtained.
     * @return List of push messages to be sent to agent.
     */
    List<DeviceMessage> getPendingMessageAndClear(Agent device);

}
