package com.avast.bc.agent.push;

import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

/**
 * Queues commands for devices. Implementations decide where messages are kept until the device
 * picks them up.
 */
public interface DevicePushService {

    /**
     * Prepare new message builder instance fot pushing to devices
     * @return message builder instance
     */
    DeviceMessageBuilder newMessage();

    /**
     * Store device message
     * @param message message to be sent later
     */
    void pushMessage(DeviceMessage message);

    /**
     * Push service bridge command for Service Endpoint.
     */
    void pushServiceBridgeCommand(ByteString companyId, ByteString deviceId, EndpointService service, String command);

}
