/*
 * Stores an account's row data: name, region, origin string, brand, shard context, creation value
 * and default policy id, plus the inherited id, valid flag and version. It acts as its own owner
 * for BelongsToAccount and supplies its shard context through ShardContextProvider. copy()
 * duplicates it field by field through the copy constructor.
 */
package com.avast.avm.account.impl.dao;

import com.avast.avm.persistence.BelongsToAccount;
import com.avast.avm.persistence.ShardContextProvider;
import com.avast.business.branding.Brand;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

/**
 * Final, so copy() always returns exactly an AccountRecord and no subclass can add fields the copy
 * constructor would miss.
 */
public final class AccountRecord extends ByteStringPersistable implements BelongsToAccount, ShardContextProvider {

    private String name;

    private String region;

    private String origin;

    private Brand brand;

    /**
     * Raw shard context bytes, returned through ShardContextProvider and matched by
     * AccountDao.getByShardContext.
     */
    private ByteString shardContext;

    private long created;

    private ByteString defaultPolicyId;

    public AccountRecord() {
    }

    /**
     * Used by copy(). It carries id, valid and version along with the data fields. A field added
     * to this class must also be copied here, or copy() will drop it.
     */
    public AccountRecord(AccountRecord original) {
        this.id = original.id;
        this.valid = original.valid;
        this.version = original.version;
        this.name = original.name;
        this.region = original.region;
        this.origin = original.origin;
        this.brand = original.brand;
        this.shardContext = original.shardContext;
        this.created = original.created;
        this.defaultPolicyId = original.defaultPolicyId;
    }

    @Override
    public ByteString getId() {
        return id;
    }

    @Override
    public void setId(ByteString id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    @Override
    public ByteString getShardContext() {
        return shardContext;
    }

    public void setShardContext(ByteString shardContext) {
        this.shardContext = shardContext;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public ByteString getDefaultPolicyId() {
        return defaultPolicyId;
    }

    public void setDefaultPolicyId(ByteString defaultPolicyId) {
        this.defaultPolicyId = defaultPolicyId;
    }

    /**
     * Returns an independent record with the same field values. The ByteString and Brand
     * references themselves are shared.
     */
    @Override
    public Persistable copy() {
        return new AccountRecord(this);
    }

    /**
     * An account owns itself, so the owner id is this record's own id and changes whenever setId
     * is called.
     */
    @Override
    public ByteString getAccountId() {
        return id;
    }
}
