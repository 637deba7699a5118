package com.avast.avm.event;

import com.google.common.base.MoreObjects;

/**
 * Base of the AV events published to the external event topics. The account is carried in its
 * string (shard-aware) form, as the receivers of the topics read it.
 */
public abstract class AvEvent {

    private final String accountId;

    protected AvEvent(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    protected MoreObjects.ToStringHelper toStringHelper() {
        return MoreObjects.toStringHelper(this).add("accountId", accountId);
    }

    @Override
    public String toString() {
        return toStringHelper().toString();
    }
}
