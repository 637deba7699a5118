/*
 * Contract for creating, closing and looking up accounts by account id, through the current shard
 * context, or from an entity id mapped to its owning account. It also reads each account's origin,
 * brand, metadata key-value pairs and default policy id.
 */
package com.avast.avm.account;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

public interface AccountService {

    CreatedAccount createAccount(String name, String region, Account.Origin origin, Brand brand, List<AccountMetadata> accountMetadata);

    void closeAccount(ByteString accountId);

    Optional<Account> actual();

    Account get(ByteString accountId);

    ShardAwareId getAccountByEntityId(ShardAwareId entityId);

    ShardAwareId getAccountByEntityId(ByteString entityId, ShardContext<?> shardContext);

    Account.Origin getCompanyOriginByAccountId(ByteString accountId);
    Account.Origin getCompanyOriginByEntityId(ByteString entityId);

    Brand getBrandByAccountId(ByteString accountId);
    Brand getBrandByEntityId(ByteString entityId);

    List<AccountMetadata> getMetadata(ByteString accountId);

    ByteString getDefaultPolicyIdOfCurrentAccount();
}
