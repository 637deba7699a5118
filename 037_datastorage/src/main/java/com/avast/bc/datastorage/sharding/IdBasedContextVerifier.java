/*
 * Compares the shard context of the current execution with the context a Persistable belongs to.
 * It throws DataStorageException when they differ or when no current context is set. The object's
 * context comes from a Guava LoadingCache keyed by PersistableIdentity. On a miss,
 * ShardContextLoader builds it from the company group id directly, or by looking up the company
 * through CompanyContextLookupDao. init must run before verifyContext, because the cache field is
 * null until then.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.api.datastorage.dao.CompanyContextLookupDao;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.protobuf.ByteString;

import java.util.concurrent.ExecutionException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Checks if object belongs to the shard context of the current execution.
 *
 * The object's context is derived from its company or company group and cached by object identity.
 */
@Named
public class IdBasedContextVerifier implements ContextVerifier {

    private static final String ERROR_MSG_CONTEXT_NOT_PROVIDED = "Provided context is null. Cannot create or update an object.";
    private static final String ERROR_MSG_OBJECT_NOT_BELONGS_TO = "Tried to create object of type [%s], which doesn't BelongToCompany/CompanyGroup. This is currently not supported.";
    private static final String ERROR_MSG_INCORRECT_CONTEXT = "Object context doesn't correspond with provided context. Cannot create or update an object.";

    private final ShardingSettings shardingSettings;
    private final CompanyContextLookupDao companyContextLookupDao;

    /**
     * Keyed by object type and id only, so a later object with the same type and id reuses the
     * cached context even if its company fields differ.
     */
    private LoadingCache<PersistableIdentity, ShardContext> cache;

    @Inject
    public IdBasedContextVerifier(ShardingSettings shardingSettings,
                                  CompanyContextLookupDao companyContextLookupDao) {
        this.shardingSettings = shardingSettings;
        this.companyContextLookupDao = companyContextLookupDao;
    }

    @PostConstruct
    public void init() {
        // The size limit is read from ShardingSettings once. When the cache exceeds it, entries
        // are evicted and later rebuilt by the loader, which costs another DAO lookup for
        // company-owned objects.
        cache = CacheBuilder.newBuilder()
                .maximumSize(shardingSettings.getContextVerifierCacheMaxSize())
                .build(new ShardContextLoader());
    }

    @Override
    public void verifyContext(Persistable dto) {
        // The current context is resolved first, so a missing context fails before any cache load
        // or DAO call.
        ShardContext current = currentContext();
        ShardContext dtoContext = dtoContext(dto);

        if (!current.equals(dtoContext)) {
            throw new DataStorageException(ERROR_MSG_INCORRECT_CONTEXT, BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT);
        }
    }

    private ShardContext currentContext() {
        ShardContext currentContext = ExecutionContextHolder.getExecutionContext().getShardContext();
        if(currentContext == null) {
            throw new DataStorageException(ERROR_MSG_CONTEXT_NOT_PROVIDED, BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT);
        }
        return currentContext;
    }

    private ShardContext dtoContext(final Persistable dto) {
        try {
            return cache.get(PersistableIdentity.identityOf(dto));
        } catch (ExecutionException | UncheckedExecutionException exc) { // unwrap the cause of the exception
            // Guava wraps loader failures. DataStorageException, being unchecked, arrives inside
            // UncheckedExecutionException and is rethrown unwrapped, so callers see the original
            // error code. Failed loads are not cached, so the same identity is loaded again on the
            // next call.
            Throwable cause = exc.getCause();
            if(cause instanceof DataStorageException) {
                throw (DataStorageException) cause;
            }
            if(cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            // Only a checked cause reaches this point; it is wrapped because this method declares
            // no checked exceptions.
            throw new RuntimeException(cause);
        }
    }

    private final class ShardContextLoader extends CacheLoader<PersistableIdentity, ShardContext> {
        @Override
        public ShardContext load(PersistableIdentity identity) throws java.lang.Exception {
            return loadShardContent(identity);
        }

        private ShardContext loadShardContent(final PersistableIdentity identity) {
            // Company ownership wins over company group when an object implements both.
            if(identity.belongsToCompany()) {
                return createContextForCompany(identity.companyId());
            }
            if(identity.belongsToCompanyGroup()) {
                return createContextForCompanyGroup(identity.companyGroupId());
            }
            throw new DataStorageException(
                    String.format(ERROR_MSG_OBJECT_NOT_BELONGS_TO, identity.type().getName()),
                    BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT
            );
        }

        private ShardContext createContextForCompanyGroup(ByteString companyGroupId) {
            return new ByteStringShardContext(companyGroupId);
        }

        private ShardContext createContextForCompany(ByteString companyId) {
            Company company = companyContextLookupDao.getCompanyById(companyId);
            // An unknown company is not an error here; the context is built from a null group id.
            ShardContext context = createContextForCompanyGroup(company == null ? null : company.getCompanyGroupId());
            return context;
        }
    }
}
