// Small replacement written for this project: DaoManager for one type of ids.
package com.avast.business.persistence.mybatis.dao.manager.impl;

import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.exception.OptimisticLockException;
import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.business.persistence.mybatis.dao.verify.NoShardContextVerification;
import com.avast.business.persistence.mybatis.dao.verify.ShardContextLookup;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.ResultMapping;

/**
 * {@link DaoManager} that takes new ids from an {@link IdGenerator}. Versions are the current time
 * in milliseconds, but always above the previous version; a versioned update leaves the caller's
 * object at the stored version, so it can be updated again.
 */
public class DaoManagerImpl<ID> implements DaoManager<ID> {

    private static final String DEFAULT_RESULT_MAP = "defaultMap";
    private static final String ERROR_MSG_CONTEXT_NOT_PROVIDED = "No shard execution context. Cannot create or update an object of type [%s].";
    private static final String ERROR_MSG_OBJECT_NOT_BELONGS_TO = "Tried to write object of type [%s], which doesn't belong to any shard.";
    private static final String ERROR_MSG_INCORRECT_CONTEXT = "Object context doesn't correspond with provided context. Cannot create or update an object.";

    private final IdGenerator<ID> idGenerator;
    private final MyBatisConfiguration myBatisConfiguration;
    private final List<ShardContextLookup> shardContextLookups;

    public DaoManagerImpl(IdGenerator<ID> idGenerator, MyBatisConfiguration myBatisConfiguration,
                          List<ShardContextLookup> shardContextLookups) {
        this.idGenerator = idGenerator;
        this.myBatisConfiguration = myBatisConfiguration;
        this.shardContextLookups = shardContextLookups;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Persistable> T createInStorage(T dto, SimpleDaoMethod<T> daoMethod) {
        T toCreate = dto;
        if (toCreate.getId() == null) {
            toCreate = (T) toCreate.copy();
            toCreate.setId(idGenerator.generate());
        }
        if (toCreate.getVersion() == 0L) {
            toCreate = incrementVersion(toCreate);
        }
        verifyContext(toCreate);
        daoMethod.execute(toCreate);
        return toCreate;
    }

    @Override
    public <T extends Persistable> T updateInStorage(T dto, VersionedDaoMethod<T> daoMethod) {
        verifyContext(dto);
        T updated = incrementVersion(dto);
        int rowsAffected = daoMethod.execute(updated, dto.getVersion());
        if (rowsAffected != 1) {
            throw new OptimisticLockException(new EntityWithIdInfo(dto.getClass(), dto.getId()));
        }
        dto.setVersion(updated.getVersion());
        return updated;
    }

    @Override
    public <T extends Persistable> T updateInStorage(T dto, SimpleDaoMethod<T> daoMethod) {
        verifyContext(dto);
        int rowsAffected = daoMethod.execute(dto);
        if (rowsAffected != 1) {
            throw new EntityNotFoundException(new EntityWithIdInfo(dto.getClass(), dto.getId()));
        }
        return dto;
    }

    @Override
    public <T> ConstrainedQueryResult<T> processConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                                 ConstrainedQueryFetcher<T> fetcher) {
        return processor(myBatisDao, DEFAULT_RESULT_MAP, null).processCustomObjectConstrainedQuery(query, fetcher);
    }

    @Override
    public <T> int processCountConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                ConstrainedQueryCountFetcher<T> fetcher) {
        return this.<T>processor(myBatisDao, DEFAULT_RESULT_MAP, null).processCountConstrainedQuery(query, fetcher);
    }

    @Override
    public <T> List<T> processDataConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                   ConstrainedQueryDataFetcher<T> fetcher) {
        return processor(myBatisDao, DEFAULT_RESULT_MAP, null).processCustomObjectDataConstrainedQuery(query, fetcher);
    }

    @Override
    public <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                                             MappingConfiguration mappingConfiguration,
                                                                             ConstrainedQueryFetcher<T> fetcher) {
        return processor(myBatisDao, mappingConfiguration.getResultMapId(), mappingConfiguration.getObjectType())
                .processCustomObjectConstrainedQuery(query, fetcher);
    }

    @Override
    public <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                                             MappingConfiguration mappingConfiguration,
                                                                             ConstrainedQueryFetcher<T> fetcher, boolean ignoreUnknownProperties) {
        String resultMapId = myBatisDao.buildNamespacedId(mappingConfiguration.getResultMapId());
        ConstrainedQuery processedQuery = ignoreUnknownProperties ? withMappedPropertiesOnly(query, resultMapId) : query;
        return processor(myBatisDao, mappingConfiguration.getResultMapId(), mappingConfiguration.getObjectType())
                .processCustomObjectConstrainedQuery(processedQuery, fetcher);
    }

    @Override
    public <T> List<T> processCustomObjectDataConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                               MappingConfiguration mappingConfiguration,
                                                               ConstrainedQueryDataFetcher<T> fetcher) {
        return processor(myBatisDao, mappingConfiguration.getResultMapId(), mappingConfiguration.getObjectType())
                .processCustomObjectDataConstrainedQuery(query, fetcher);
    }

    @Override
    public void checkObjectExists(Object dto, ID id, Class<?> dtoClass) {
        if (dto == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(dtoClass, id));
        }
    }

    /**
     * A copy of the query without the filters and sorting by properties the result map does not know.
     */
    private ConstrainedQuery withMappedPropertiesOnly(ConstrainedQuery query, String resultMapId) {
        Map<String, ResultMapping> mapped = myBatisConfiguration.getResultMapPropertyMapping()
                .getOrDefault(resultMapId, Collections.emptyMap());
        return ConstrainedQuery.newBuilder()
                .withStart(query.getStart())
                .withLimit(query.getLimit())
                .withCondition(query.getCondition())
                .withFilterAsList(Arrays.stream(query.getFilter()).filter(filter -> mapped.containsKey(filter.getField()))
                        .collect(Collectors.toList()))
                .withSortAsList(Arrays.stream(query.getSort()).filter(sort -> mapped.containsKey(sort.getProperty()))
                        .collect(Collectors.toList()))
                .build();
    }

    private <T> ForeignAwareConstrainedQueryProcessor<T> processor(NamespacedMyBatisDao myBatisDao, String resultMapId, Class<?> objectType) {
        return new ForeignAwareConstrainedQueryProcessor<>(myBatisConfiguration.getResultMapPropertyMapping(),
                myBatisDao.buildNamespacedId(resultMapId), objectType);
    }

    @SuppressWarnings("unchecked")
    private <T extends Persistable> T incrementVersion(T dto) {
        T copy = (T) dto.copy();
        copy.setVersion(Math.max(System.currentTimeMillis(), dto.getVersion() + 1));
        return copy;
    }

    /**
     * Checks that the object belongs to the shard of the current execution context, unless its
     * type is marked {@link NoShardContextVerification}.
     */
    private void verifyContext(Persistable dto) {
        if (dto.getClass().isAnnotationPresent(NoShardContextVerification.class)) {
            return;
        }
        if (!ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            throw new DataStorageException(String.format(ERROR_MSG_CONTEXT_NOT_PROVIDED, dto.getClass().getName()),
                    BusinessConsoleInfrastructureErrorCode.INCORRECT_CONTEXT);
        }
        ShardContext<?> current = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ShardContext<?> objectContext = lookupContext(dto)
                .orElseThrow(() -> new DataStorageException(String.format(ERROR_MSG_OBJECT_NOT_BELONGS_TO, dto.getClass().getName()),
                        BusinessConsoleInfrastructureErrorCode.INCORRECT_CONTEXT));
        if (current == null || objectContext.getValueAsBytes() == null
                || !objectContext.getValueAsBytes().equals(current.getValueAsBytes())) {
            throw new DataStorageException(ERROR_MSG_INCORRECT_CONTEXT, BusinessConsoleInfrastructureErrorCode.INCORRECT_CONTEXT);
        }
    }

    private Optional<ShardContext<?>> lookupContext(Persistable dto) {
        for (ShardContextLookup lookup : shardContextLookups) {
            Optional<ShardContext<?>> context = lookup.lookup(dto);
            if (context.isPresent()) {
                return context;
            }
        }
        return Optional.empty();
    }
}
