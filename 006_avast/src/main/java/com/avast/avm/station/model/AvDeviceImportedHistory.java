/*
 * Persistent history entry linking an account id, an av id and a device id, with a UUID-based
 * identity from UuidPersistable.
 */
package com.avast.avm.station.model;

import com.avast.avm.persistence.BelongsToAccount;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.UuidPersistable;
import com.google.protobuf.ByteString;

public class AvDeviceImportedHistory extends UuidPersistable implements BelongsToAccount {

    private ByteString accountId;
    private ByteString avId;
    private ByteString deviceId;

    @Override
    public ByteString getAccountId() {
        return accountId;
    }

    public void setAccountId(ByteString accountId) {
        this.accountId = accountId;
    }

    public ByteString getAvId() {
        return avId;
    }

    public void setAvId(ByteString avId) {
        this.avId = avId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Persistable copy() {
        // The class declares no full constructor, so copy starts from the no-arg constructor and
        // sets all six values: the inherited id, validity and version, and the three fields of its
        // own. A field added later must also be set here, or the copy will silently lose it.
        AvDeviceImportedHistory avMachineMappingHistory = new AvDeviceImportedHistory();
        avMachineMappingHistory.setId(id);
        avMachineMappingHistory.setValid(valid);
        avMachineMappingHistory.setVersion(version);
        avMachineMappingHistory.setAccountId(accountId);
        avMachineMappingHistory.setDeviceId(deviceId);
        avMachineMappingHistory.setAvId(avId);
        return avMachineMappingHistory;
    }
}
