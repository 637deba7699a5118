/*
 * Persistable row for one queued push message that also serves as the DeviceMessage handed back to
 * agents. The builder, the push service and the DAO use the plain getters and setters, while
 * command(), parameter() and deviceId() give the read-only interface view.
 */
package com.avast.bc.agent.push.impl;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class DeviceMessageRecord extends ByteStringPersistable implements BelongsToCompany, DeviceMessage {
    /**
     * Marks companyId as referring to a Company and deviceId below to an Agent; Agent.class is the
     * class DatabasePushService passes to updateForeignKey when an agent id changes.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = Agent.class)
    private ByteString deviceId;

    /**
     * Milliseconds taken from the push service's clock; 0 until pushMessage or
     * pushServiceBridgeCommand sets it.
     */
    private long created;

    private String command;

    private String parameter;

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public DeviceMessageRecord copy() {
        // Copies id and valid from the ByteStringPersistable base along with every own field; the
        // ByteString and String values are immutable, so sharing them is enough.
        DeviceMessageRecord copy = new DeviceMessageRecord();
        copy.setId(id);
        copy.setValid(valid);
        copy.setDeviceId(deviceId);
        copy.setCompanyId(companyId);
        copy.setCreated(created);
        copy.setCommand(command);
        copy.setParameter(parameter);
        return copy;
    }

    @Override
    public String command() {
        return command;
    }

    @Override
    public Optional<String> parameter() {
        // An empty parameter and a null one both mean no parameter: uninstall and update store ""
        // and come out as Optional.empty(), while updateAvailable("u") gives Optional.of("u").
        if (parameter == null || parameter.isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(parameter);
        }
    }

    @Override
    public ByteString deviceId() {
        return deviceId;
    }
}
