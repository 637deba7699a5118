/*
 * Persistent record tying a device id and an auth token to an account, with id, version and
 * validity inherited from ByteStringPersistable; getAccountId is what BelongsToAccount asks for.
 */
package com.avast.avm.station.model;

import com.avast.avm.persistence.BelongsToAccount;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

public class Av extends ByteStringPersistable implements BelongsToAccount {

    private ByteString accountId;
    private ByteString deviceId;
    private String authToken;

    @Override
    public ByteString getAccountId() {
        return accountId;
    }

    public void setAccountId(ByteString accountId) {
        this.accountId = accountId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Persistable copy() {
        // Passes the same ByteString and String references to the full constructor; both types are
        // immutable, so the copy and the original share no state that can change.
        return new Av(id, version, valid, accountId, deviceId, authToken);
    }

    /**
     * Leaves every field null or at its default until the setters are called.
     */
    public Av() {
    }

    public Av(ByteString id, long version, boolean valid, ByteString accountId, ByteString deviceId, String authToken) {
        super(id, version, valid);
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.authToken = authToken;
    }
}
