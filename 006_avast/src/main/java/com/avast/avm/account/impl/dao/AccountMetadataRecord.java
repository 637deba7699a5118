/*
 * Holds one key/value metadata entry owned by an account, with id, valid flag and version
 * inherited from ByteStringPersistable. It exposes its owner through BelongsToAccount and produces
 * copies through copy().
 */
package com.avast.avm.account.impl.dao;

import com.avast.avm.persistence.BelongsToAccount;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

public class AccountMetadataRecord extends ByteStringPersistable implements BelongsToAccount {

    private ByteString accountId;
    private String key;
    private String value;

    public AccountMetadataRecord() {
    }

    /**
     * Private and used only by copy(). It carries the inherited id, valid and version along with
     * this class's fields, so any field added later must be copied here too.
     */
    private AccountMetadataRecord(AccountMetadataRecord other) {
        this.id = other.id;
        this.valid = other.valid;
        this.version = other.version;
        this.accountId = other.accountId;
        this.key = other.key;
        this.value = other.value;
    }

    /**
     * Leaves id, valid and version at the values the no-argument base state gives them.
     */
    public AccountMetadataRecord(ByteString accountId, String key, String value) {
        this.accountId = accountId;
        this.key = key;
        this.value = value;
    }

    public void setAccountId(ByteString accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns the owning account's id, not this record's own id.
     */
    @Override
    public ByteString getAccountId() {
        return this.accountId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Persistable copy() {
        return new AccountMetadataRecord(this);
    }

    /**
     * The account id is printed as hex through IdUtil. The record's own id, valid flag and version
     * are left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this) //
                .add("accountId", IdUtil.idAsHexString(accountId)) //
                .add("key", key) //
                .add("value", value) //
                .toString();
    }
}
