/*
 * Wraps another AccountService so that creating an account outside a shard execution context first
 * generates a new id, maps it to a shard location derived from the region, and then runs the
 * wrapped creation inside that shard's context. If a ShardExecutionContext is already active,
 * creation goes straight to the wrapped service. Every other method delegates unchanged. The
 * region must parse to a Country before any id is generated or any mapping is added.
 */
package com.avast.avm.account.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountMetadata;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.CreatedAccount;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.model.BasicLocation;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.model.region.Country;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Registered under the qualifier shardingCreating, so injection points that name this qualifier
 * receive this wrapper rather than a plain implementation.
 */
@Component
@Qualifier("shardingCreating")
public class ShardingMappingAddingAccountService implements AccountService {

    /**
     * The wrapped service does all the account work. This class only adds the shard mapping step
     * around createAccount.
     */
    private final AccountService decorated;
    /**
     * Produces the id that becomes the key of the new account's shard context and mapping.
     */
    private final IdGenerator<ByteString> idGenerator;
    private final ExecutionContextExecutor executionContextExecutor;
    private final DataMappingShardingService shardingService;

    @Autowired
    public ShardingMappingAddingAccountService( //
            AccountService decorated, //
            DataMappingShardingService shardingService, //
            ExecutionContextExecutor executionContextExecutor, //
            IdGenerator<ByteString> idGenerator) {
        this.decorated = decorated;
        this.shardingService = shardingService;
        this.executionContextExecutor = executionContextExecutor;
        this.idGenerator = idGenerator;
    }

    /**
     * Creates account and adds similar shard mapping for the account.
     */
    @Override
    public CreatedAccount createAccount(String name, String region, Account.Origin origin, Brand brand,
            List<AccountMetadata> accountMetadata) {
        // The caller has already fixed the shard here, so no mapping is added and the region is
        // not validated in this class.
        if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            return decorated.createAccount(name, region, origin, brand, accountMetadata);
        }
        // Validation runs before the id is generated and before the mapping is added. An unknown
        // region therefore throws IllegalArgumentException and leaves no mapping behind.
        Country country = validateAndConvert(region);

        ByteString companyGroupId = idGenerator.generate();
        // This one context object serves both as the key of the new mapping and as the context the
        // wrapped creation runs in.
        ShardContext<?> shardContext = new ByteStringShardContext(companyGroupId);

        // The mapping is recorded first. If it throws, the wrapped createAccount is never called
        // and no account is created.
        shardingService.addShardMapping(shardContext, BasicLocation.newLocation(country.getCountryCode()));

        // Whatever the wrapped creation returns is passed back unchanged.
        return executionContextExecutor.inExecutionContext(shardContext,
                () -> decorated.createAccount(name, region, origin, brand, accountMetadata));
    }

    @Override
    public void closeAccount(ByteString accountId) {
        decorated.closeAccount(accountId);
    }

    /**
     * Looks up the region with Country.forLanguageTag. An empty result becomes an
     * IllegalArgumentException whose message quotes the rejected region.
     */
    private Country validateAndConvert(String region) {
        Optional<Country> maybeCountry = Country.forLanguageTag(region);

        if (!maybeCountry.isPresent()) {
            throw new IllegalArgumentException("Unknown region '" + region + "'.");
        }
        return maybeCountry.get();
    }

    @Override
    public ShardAwareId getAccountByEntityId(ByteString entityId, ShardContext<?> shardContext) {
        return decorated.getAccountByEntityId(entityId, shardContext);
    }

    @Override
    public Account.Origin getCompanyOriginByAccountId(ByteString accountId) {
        return decorated.getCompanyOriginByAccountId(accountId);
    }

    @Override
    public Account.Origin getCompanyOriginByEntityId(ByteString entityId) {
        return decorated.getCompanyOriginByEntityId(entityId);
    }

    @Override
    public Brand getBrandByAccountId(ByteString accountId) {
        return decorated.getBrandByAccountId(accountId);
    }

    @Override
    public Brand getBrandByEntityId(ByteString entityId) {
        return decorated.getBrandByEntityId(entityId);
    }

    @Override
    public List<AccountMetadata> getMetadata(ByteString accountId) {
        return decorated.getMetadata(accountId);
    }

    @Override
    public ByteString getDefaultPolicyIdOfCurrentAccount() {
        return decorated.getDefaultPolicyIdOfCurrentAccount();
    }

    @Override
    public Optional<Account> actual() {
        return decorated.actual();
    }

    @Override
    public Account get(ByteString accountId) {
        return decorated.get(accountId);
    }

    @Override
    public ShardAwareId getAccountByEntityId(ShardAwareId entityId) {
        return decorated.getAccountByEntityId(entityId);
    }
}
