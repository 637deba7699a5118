/*
 * Finishes the builder by copying the collected company, device, command and parameter into a new
 * DeviceMessageRecord once checkAllInserted passes; created stays 0 until pushMessage sets it.
 */
package com.avast.bc.agent.push.impl;

import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.DeviceMessageBuilder;

public final class DeviceMessageDtoBuilder extends DeviceMessageBuilder {

    @Override
    public DeviceMessage get() {
        checkAllInserted();
        DeviceMessageRecord message = new DeviceMessageRecord();
        message.setCompanyId(companyId);
        message.setDeviceId(deviceId);
        message.setCommand(command);
        message.setParameter(parameter);
        return message;
    }
}
