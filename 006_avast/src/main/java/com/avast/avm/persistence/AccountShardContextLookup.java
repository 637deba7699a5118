/*
 * Resolves the shard context of a persistable object that belongs to an account, caching results
 * per identity. lookup turns the object into a PersistableIdentity and returns empty for objects
 * without an account id. On a cache miss the loader uses the context the object carries when its
 * class implements ShardContextProvider. Otherwise it reads the account record through a MyBatis
 * DAO on the AccountMapper namespace and takes the context from that record. init runs as
 * @PostConstruct and must precede lookup, since it creates both the DAO and the cache.
 */
package com.avast.avm.persistence;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.dao.verify.ShardContextLookup;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.concurrent.ExecutionException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class AccountShardContextLookup implements ShardContextLookup {

    private static final String ERROR_MSG_OBJECT_NOT_BELONGS_TO =
            "Tried to create object of type [%s], which doesn't BelongToCompany/CompanyGroup. This is currently not supported.";

    private final ShardingSettings shardingSettings;
    private final TransactionClient transactionClient;

    private NamespacedMyBatisDao myBatisDao;
    /**
     * The key is made of type, account id and carried context, so one account seen through two
     * different persistable classes is loaded and cached twice.
     */
    private LoadingCache<PersistableIdentity, ShardContext> cache;

    @Inject
    public AccountShardContextLookup(TransactionClient transactionClient, ShardingSettings shardingSettings) {
        this.transactionClient = transactionClient;
        this.shardingSettings = shardingSettings;
    }

    @PostConstruct
    public void init() {
        myBatisDao = new NamespacedMyBatisDao(fetchNamespace(), transactionClient);
        // Bounded by the configured verifier cache size. Guava lets concurrent gets of one missing
        // key share a single load.
        cache = CacheBuilder.newBuilder().maximumSize(shardingSettings.getContextVerifierCacheMaxSize())
                .build(new ShardContextLoader());
    }

    @Override
    public Optional<ShardContext<?>> lookup(Persistable persistable) {
        Optional<PersistableIdentity> maybeIdentity = PersistableIdentity.identityOf(persistable);
        if (!maybeIdentity.isPresent()) {
            return Optional.empty();
        }
        try {
            // Loads through ShardContextLoader on a miss. A failure in the loader arrives wrapped
            // in ExecutionException or UncheckedExecutionException.
            ShardContext<?> result = cache.get(maybeIdentity.get());
            return Optional.of(result);
        } catch (ExecutionException | UncheckedExecutionException exc) {
            Throwable cause = exc.getCause();
            if (cause instanceof DataStorageException) {
                throw (DataStorageException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        }
    }

    /**
     * Namespace in which the DAO resolves its statements, including the "selectOne" used by the
     * loader.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AccountMapper";
    }

    private final class ShardContextLoader extends CacheLoader<PersistableIdentity, ShardContext> {
        @Override
        public ShardContext load(PersistableIdentity identity) throws Exception {
            return loadShardContent(identity);
        }

        private ShardContext loadShardContent(PersistableIdentity identity) {
            ByteString accountId = identity.getId();

            return readShardContext(accountId, identity);
        }


        private ShardContext readShardContext(ByteString accountId, PersistableIdentity identity) {
            // The decision is made on the identity's class, so a ShardContextProvider never causes
            // a database read.
            if (identity.hasShardContext()) {
                return new ByteStringShardContext(identity.getShardContext());
            }

            // The persisted object does not carry its shard context, so read it from the stored account record
            Object record = myBatisDao.selectOne("selectOne", ImmutableMap.of("id", accountId));
            // A record that is not a ShardContextProvider raises IllegalStateException, and a null
            // record (no row for the id) raises NullPointerException; either reaches lookup's
            // caller unwrapped.
            ByteString shardContextBytes = identity.getShardContext(record);

            return new ByteStringShardContext(shardContextBytes);
        }
    }
}
