/*
 * Resolves the shard context, that is the owning company group id, for a persistable object,
 * caching results per object type and id in a size-bounded Guava cache. Objects that belong to
 * neither a company nor a company group get no context. Cache misses are filled by the inner
 * loader: a company group id is wrapped directly, while a company id is first resolved to its
 * group through a MyBatis select in the company mapper namespace. init must run after construction
 * and before lookup or invalidate, because it creates both the DAO and the cache.
 */
package com.avast.bc.company.impl;

import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.dao.verify.ShardContextLookup;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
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
public class CompanyShardContextLookup implements ShardContextLookup {

    private static final String ERROR_MSG_OBJECT_NOT_BELONGS_TO = "Tried to create object of type [%s], which doesn't BelongToCompany/CompanyGroup." +
            " This is currently not supported.";

    private final ShardingSettings shardingSettings;
    private final TransactionClient transactionClient;

    /**
     * Both this and the cache are created in init, not in the constructor, so they stay null until
     * the post-construct step has run.
     */
    private NamespacedMyBatisDao myBatisDao;
    /**
     * Keys compare by type and id only, so after an object's company or group changes, invalidate
     * must be called before lookup can see the new context.
     */
    private LoadingCache<PersistableIdentity, ShardContext> cache;

    @Inject
    public CompanyShardContextLookup(TransactionClient transactionClient, ShardingSettings shardingSettings) {
        this.transactionClient = transactionClient;
        this.shardingSettings = shardingSettings;
    }

    @PostConstruct
    public void init() {
        this.myBatisDao = new NamespacedMyBatisDao(fetchNamespace(), transactionClient);
        // The cache evicts entries as the count approaches the configured maximum, and evicted
        // entries are simply reloaded on the next lookup.
        this.cache = CacheBuilder.newBuilder()
                .maximumSize(shardingSettings.getContextVerifierCacheMaxSize())
                .build(new ShardContextLoader());
    }

    public Optional<ShardContext<?> > lookup(Persistable persistable) {
        final Optional<PersistableIdentity> maybeIdentity = PersistableIdentity.identityOf(persistable);
        if (!maybeIdentity.isPresent()) {
            return Optional.empty();
        }
        PersistableIdentity<?> identity = maybeIdentity.get();
        // cache.get loads on a miss and wraps any loader failure; the catch below unwraps it so
        // callers see the loader's own exception, such as the DataStorageException for an object
        // with no owner ids.
        try {
            @SuppressWarnings("unchecked")
            ShardContext<?> result = cache.get(identity);
            return Optional.of(result);
        } catch (ExecutionException | UncheckedExecutionException exc) {
            final Throwable cause = exc.getCause();
            // unbox the exception (basically all exceptions thrown by load() will be Runtime ones, it should be ok to just rethrow them)
            if (cause instanceof DataStorageException) {
                throw (DataStorageException) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                // Checked causes are wrapped, so the method only ever throws unchecked exceptions.
                throw new RuntimeException(cause);
            }
        }
    }

    @Override
    public void invalidate(Persistable persistable) {
        // Objects without an identity were never cached, so there is nothing to drop for them.
        PersistableIdentity.identityOf(persistable).ifPresent(persistableIdentity -> cache.invalidate(persistableIdentity));
    }

    /**
     * Read once by init to build the DAO; overriding it points the lookup at another mapper
     * namespace.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyMapper";
    }

    private final class ShardContextLoader extends CacheLoader<PersistableIdentity, ShardContext> {

        @Override
        public ShardContext load(PersistableIdentity identity) throws Exception {
            return loadShardContent(identity);
        }

        private ShardContext loadShardContent(PersistableIdentity identity) {
            // A company id wins when both ids are set, so the group comes from the stored company
            // record rather than from the object.
            if (identity.belongsToCompany()) {
                return createContextForCompany(identity.companyId());
            } else if (identity.belongsToCompanyGroup()) {
                return createContextForCompanyGroup(identity.companyGroupId());
            } else {
                // Reached when the object implements the owner interfaces but both of its ids are
                // null.
                throw new DataStorageException(String.format(ERROR_MSG_OBJECT_NOT_BELONGS_TO, identity.type().getName()),
                        BusinessConsoleInfrastructureErrorCode.INCORRECT_CONTEXT);
            }
        }

        private ShardContext createContextForCompanyGroup(ByteString companyGroupId) {
            return new ByteStringShardContext(companyGroupId);
        }

        private ShardContext createContextForCompany(ByteString companyId) {
            Company company = myBatisDao.selectOne("selectOne", ImmutableMap.of("id", companyId));
            // An unknown company gives a context built from a null group id rather than an error,
            // and the cache keeps that context until it is invalidated or evicted.
            ShardContext context = createContextForCompanyGroup(company == null ? null : company.getCompanyGroupId());

            return context;
        }
    }
}
