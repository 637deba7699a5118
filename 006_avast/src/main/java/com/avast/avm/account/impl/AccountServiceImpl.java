/*
 * Implements AccountService on account and metadata DAOs, using the signup service for console
 * data and the company provider to map shard contexts to companies. Account creation signs up
 * first, then persists a record stamped with the current shard context and clock time, stores
 * metadata under the persisted id, and returns the converted account. Lookups of the current
 * account read the shard context from the active ShardExecutionContext, so callers must run inside
 * one. A single converter turns records into Account objects and renders their ids as shard-aware
 * text.
 */
package com.avast.avm.account.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountMetadata;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.account.ConsoleCompatibilitySignupService;
import com.avast.avm.account.CreatedAccount;
import com.avast.avm.account.impl.dao.AccountDao;
import com.avast.avm.account.impl.dao.AccountMetadataDao;
import com.avast.avm.account.impl.dao.AccountMetadataRecord;
import com.avast.avm.account.impl.dao.AccountRecord;
import com.avast.avm.account.model.ConsoleDataSignupResult;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.profile.ActiveProfiles;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Primary;

@SpringTransactional
@Named
@Primary
public class AccountServiceImpl implements AccountService {

    private final AccountDao dao;
    private final AccountMetadataDao metadataDao;
    private final Clock clock;
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    private final ActiveProfiles profiles;
    private final ConsoleCompatibilitySignupService consoleCompatibilitySignupService;

    @Inject
    public AccountServiceImpl(AccountDao dao, AccountMetadataDao metadataDao, Clock clock, AvmAccountCompanyProvider avmAccountCompanyProvider, ActiveProfiles profiles, ConsoleCompatibilitySignupService consoleCompatibilitySignupService) {
        this.dao = dao;
        this.metadataDao = metadataDao;
        this.clock = clock;
        this.profiles = profiles;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
        this.consoleCompatibilitySignupService = consoleCompatibilitySignupService;
    }

    /**
     * Under the av-management profile the account id is the company id returned by signup.
     * Otherwise it stays null and dao.create receives true as its second argument. Metadata is
     * written after create so that it uses the persisted record's account id, and null metadata
     * skips that step.
     */
    @Override
    public CreatedAccount createAccount(String name, String region, Account.Origin origin, Brand brand, List<AccountMetadata> accountMetadata) {
        ConsoleDataSignupResult consoleData = consoleCompatibilitySignupService.signup(name, region, origin, brand);

        ByteString accountId = null;
        if (profiles.isActive("av-management")) {
            accountId = consoleData.getCompanyId();
        }

        final ByteString defaultAvSettingId = consoleData.getDefaultSettingId();
        AccountRecord newRecord = newRecord(name, region, origin, brand, consoleData.getDefaultSettingId());
        newRecord.setId(accountId);

        AccountRecord persistedRecord = dao.create(newRecord, accountId == null);
        if (accountMetadata != null) {
            storeMetadata(persistedRecord.getAccountId(), accountMetadata);
        }
        Account createdAccount = dbRecordToAccount(persistedRecord);

        // The shard context comes from the record built above, which took it from the current
        // execution.
        String defaultSettingsString = toSettingIdString(defaultAvSettingId, newRecord.getShardContext());
        return new CreatedAccount(createdAccount, defaultSettingsString);
    }

    /**
     * Wraps the setting id with the shard context into a ShardAwareId and renders its bytes as
     * web-id text.
     */
    @Nullable
    private String toSettingIdString(ByteString defaultAvSettingId, ByteString shardContext) {
        ByteStringShardContext byteStringShardContext = new ByteStringShardContext(shardContext);
        ShardAwareId settingShardAwareId = ShardAwareId.create(defaultAvSettingId, byteStringShardContext);
        return IdUtil.byteStringIdAsWebId(settingShardAwareId.toByteString());
    }

    /**
     * Maps each key-value pair to a record under the same account id and writes them all in one
     * batch call; an empty list still reaches batchCreate.
     */
    private void storeMetadata(ByteString accountId, List<AccountMetadata> accountMetadataList) {
        List<AccountMetadataRecord> accountMetadataRecords = accountMetadataList.stream()
                .map(metadata -> new AccountMetadataRecord(accountId, metadata.getKey(), metadata.getValue()))
                .collect(Collectors.toList());

        metadataDao.batchCreate(accountMetadataRecords);
    }

    @Override
    public void closeAccount(ByteString accountId) {
        dao.delete(accountId);
    }

    /**
     * Both the account id and its default policy id are combined with the record's shard context
     * and rendered as text. A stored origin string that matches no constant makes
     * Account.Origin.from throw.
     */
    private Account dbRecordToAccount(AccountRecord record) {
        ByteStringShardContext shardContext = new ByteStringShardContext(record.getShardContext());
        ShardAwareId shardAwareId = ShardAwareId.create(record.getId(), shardContext);
        ShardAwareId shardAwareDefaultSettingId = ShardAwareId.create(record.getDefaultPolicyId(), shardContext);
        return new Account(
                record.getId(),
                shardAwareId.asString(),
                record.getName(),
                record.getRegion(),
                Account.Origin.from(record.getOrigin()),
                record.getBrand(),
                IdUtil.idAsUuid(record.getShardContext()),
                shardAwareDefaultSettingId.asString());
    }

    /**
     * Takes the shard context from the current ShardExecutionContext and the creation time in
     * epoch milliseconds from the injected clock; the caller sets the id afterwards.
     */
    private AccountRecord newRecord(String name, String region, Account.Origin origin, Brand brand, ByteString defaultPolicyId) {
        AccountRecord result = new AccountRecord();
        result.setName(name);
        result.setOrigin(origin.value());
        result.setBrand(brand);
        result.setRegion(region);
        result.setShardContext(ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext().getValueAsBytes());
        result.setCreated(clock.millis());
        result.setDefaultPolicyId(defaultPolicyId);
        return result;
    }

    /**
     * Resolves the account through the company that owns the shard context's company group, and
     * returns that company id paired with the same shard context. The shard context value must be
     * a ByteString for the cast to succeed.
     */
    @Override
    public ShardAwareId getAccountByEntityId(ByteString entityId, ShardContext<?> shardContext) {
        ByteString companyGroupId = (ByteString) shardContext.getValue();
        ByteString companyId = avmAccountCompanyProvider.companyIdByShardContext(companyGroupId);

        ShardAwareId shardAwareAccountId = ShardAwareId.create(companyId, shardContext);

        return shardAwareAccountId;
    }

    @Override
    public Account.Origin getCompanyOriginByAccountId(ByteString accountId) {
        AccountRecord accountRecord = dao.getCheckExists(accountId);
        return Account.Origin.from(accountRecord.getOrigin());
    }

    /**
     * Uses the company id found for the current shard context as the account id, which is the id
     * createAccount assigns under the av-management profile.
     */
    @Override
    public Account.Origin getCompanyOriginByEntityId(ByteString entityId) {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ShardAwareId shardAwareAccountId = getAccountByEntityId(entityId, shardContext);
        ByteString byteStringAccountId = shardAwareAccountId.getId();
        return getCompanyOriginByAccountId(byteStringAccountId);
    }

    @Override
    public Brand getBrandByAccountId(ByteString accountId) {
        AccountRecord accountRecord = dao.getCheckExists(accountId);
        return accountRecord.getBrand();
    }

    /**
     * Follows the same path as getCompanyOriginByEntityId but ends in the record's brand.
     */
    @Override
    public Brand getBrandByEntityId(ByteString entityId) {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ShardAwareId shardAwareAccountId = getAccountByEntityId(entityId, shardContext);
        ByteString byteStringAccountId = shardAwareAccountId.getId();
        return getBrandByAccountId(byteStringAccountId);
    }

    @Override
    public List<AccountMetadata> getMetadata(ByteString accountId) {
        List<AccountMetadataRecord> accountMetadataRecords = metadataDao.getByAccount(accountId);

        return accountMetadataRecords.stream()
                .map(record -> new AccountMetadata(record.getKey(), record.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * Unlike actual, a missing account for the current shard context is an error here rather than
     * an empty result.
     */
    @Override
    public ByteString getDefaultPolicyIdOfCurrentAccount() {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ByteString shardContextBytes = shardContext.getValueAsBytes();
        AccountRecord record = dao.getByShardContext(shardContextBytes);
        if (record == null) {
            throw new BusinessConsoleException(String.format("No account found for shard context [%s]", IdUtil.idAsString(shardContextBytes)));
        }

        return record.getDefaultPolicyId();
    }

    @Override
    public Optional<Account> actual() {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ByteString shardContextBytes = shardContext.getValueAsBytes();
        AccountRecord record = dao.getByShardContext(shardContextBytes);
        if (record == null) {
            return Optional.empty();
        }
        return Optional.of(dbRecordToAccount(record));
    }

    @Override
    public Account get(ByteString accountId) {
        AccountRecord accountRecord = dao.getCheckExists(accountId);
        return dbRecordToAccount(accountRecord);
    }

    /**
     * Looks the account up by the entity's shard context rather than by the entity id, and throws
     * when none exists; the result pairs the record id with that same shard context.
     */
    @Override
    public ShardAwareId getAccountByEntityId(ShardAwareId entityId) {
        ShardContext shardContext = entityId.getShardContext();

        AccountRecord accountRecord = dao.getByShardContext((ByteString) entityId.getShardContext().getValue());
        if (accountRecord == null) {
            throw new BusinessConsoleException(String.format("No account found for shard context [%s]", IdUtil.idAsString((ByteString) shardContext.getValue())));
        }

        return ShardAwareId.create(accountRecord.getId(), shardContext);
    }
}
