/*
 * Implements the shared write and query steps that DAOs delegate to. Writes work on copies of the
 * DTO: they fill in an id from the IdGenerator and a version based on the clock, check the result
 * with ContextVerifier, then run the caller's DAO method. Both update variants turn a row count
 * other than one into an optimistic-lock or not-found exception. The query methods build a new
 * ConstrainedQueryProcessor on each call from the shared result-map property mapping and a
 * namespaced result map id, then hand it the query and the fetcher.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.datastorage.OptimisticLockException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryProcessor;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.sharding.ContextVerifier;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Manages DAO operations.
 */
@Named
public class DaoManagerImpl implements DaoManager {
    private final IdGenerator<ByteString> idGenerator;
    private final ContextVerifier contextVerifier;
    private final MyBatisConfiguration myBatisConfiguration;

    @Inject
    public DaoManagerImpl(IdGenerator<ByteString> idGenerator, ContextVerifier contextVerifier,
                          MyBatisConfiguration myBatisConfiguration) {
        this.idGenerator = idGenerator;
        this.contextVerifier = contextVerifier;
        this.myBatisConfiguration = myBatisConfiguration;
    }

    /**
     * When an id or version is assigned, the result is a copy and the caller's dto is left as it
     * was, so callers must use the returned object. A dto that already has an id and a non-zero
     * version is passed through unchanged.
     */
    @Override
    public <T extends Persistable> T createInStorage(T dto, SimpleDaoMethod<T> daoMethod) {
        final T dtoWithId;
        if (dto.getId() == null) {
            dtoWithId = generateId(dto);
        } else {
            dtoWithId = dto;
        }

        final T dtoWithIdAndVersion;
        // A version of 0 is taken as never stored and gets a fresh clock-based version.
        if (dtoWithId.getVersion() == 0L) {
            dtoWithIdAndVersion = incrementVersion(dtoWithId);
        } else {
            dtoWithIdAndVersion = dtoWithId;
        }

        // Verification sees the final id and version and runs before any write.
        contextVerifier.verifyContext(dtoWithIdAndVersion);

        // The row count this method returns is ignored here, unlike in both update methods.
        daoMethod.execute(dtoWithIdAndVersion);

        return dtoWithIdAndVersion;
    }

    /**
     * The dto carries the version the caller read; the write receives a copy holding a new, higher
     * version.
     */
    @Override
    public <T extends Persistable> T updateInStorage(T dto, VersionedDaoMethod<T> daoMethod) {
        contextVerifier.verifyContext(dto);

        T updated = incrementVersion(dto);

        // Passes the new copy together with the version that was read; a count of zero or of
        // several rows raises OptimisticLockException naming the updated copy.
        int rowsAffected = daoMethod.execute(updated, dto.getVersion());
        if (rowsAffected != 1) {
            throw new OptimisticLockException(new EntityWithIdInfo(updated));
        }

        return updated;
    }

    @Override
    public <T extends Persistable> T updateInStorage(T dto, SimpleDaoMethod<T> daoMethod) {
        contextVerifier.verifyContext(dto);

        // The dto is written as given, with no version change.
        int rowsAffected = daoMethod.execute(dto);
        // Zero rows, or more than one, is reported as not found.
        if (rowsAffected != 1) {
            throw new EntityNotFoundException(new EntityWithIdInfo(dto));
        }

        return dto;
    }

    @Override
    public <T extends Persistable> ConstrainedQueryResult<T> processConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                                     ConstrainedQueryFetcher<T> fetcher) {
        // Entity queries always use the namespace's "defaultMap" result map and pass a null object
        // type to the processor.
        String resultMapId = myBatisDao.buildNamespacedId("defaultMap");
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, null);
        ConstrainedQueryResult<T> constrainedQueryResult = constrainedQueryProcessor.processConstrainedQuery(query, fetcher);
        return constrainedQueryResult;
    }

    @Override
    public <T extends Persistable> int processCountConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                    ConstrainedQueryCountFetcher<T> fetcher) {
        String resultMapId = myBatisDao.buildNamespacedId("defaultMap");
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, null);
        int constrainedQueryCountResult = constrainedQueryProcessor.processCountConstrainedQuery(query, fetcher);
        return constrainedQueryCountResult;
    }

    @Override
    public <T extends Persistable> List<T> processDataConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                       ConstrainedQueryDataFetcher<T> fetcher) {
        String resultMapId = myBatisDao.buildNamespacedId("defaultMap");
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, null);
        List<T> constrainedQueryDataResult = constrainedQueryProcessor.processDataConstrainedQuery(query, fetcher);
        return constrainedQueryDataResult;
    }

    /**
     * Custom-object variants take both the result map id and the object type from
     * MappingConfiguration; only the id is namespaced through the DAO.
     */
    @Override
    public <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                             MappingConfiguration mappingConfiguration, ConstrainedQueryFetcher<T> fetcher) {
        String resultMapId = myBatisDao.buildNamespacedId(mappingConfiguration.getResultMapId());
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor<>(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, mappingConfiguration.getObjectType());
        ConstrainedQueryResult<T> constrainedQueryResult = constrainedQueryProcessor.processCustomObjectConstrainedQuery(query, fetcher);
        return constrainedQueryResult;
    }

    @Override
    public <T> List<T> processCustomObjectDataConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                               MappingConfiguration mappingConfiguration, ConstrainedQueryDataFetcher<T> fetcher) {
        String resultMapId = myBatisDao.buildNamespacedId(mappingConfiguration.getResultMapId());
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor<>(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, mappingConfiguration.getObjectType());
        List<T> constrainedQueryResult = constrainedQueryProcessor.processCustomObjectDataConstrainedQuery(query, fetcher);
        return constrainedQueryResult;
    }

    @Override
    public <T extends Persistable> int processCustomObjectCountConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                                MappingConfiguration mappingConfiguration, ConstrainedQueryCountFetcher<T> fetcher) {
        String resultMapId = myBatisDao.buildNamespacedId(mappingConfiguration.getResultMapId());
        ConstrainedQueryProcessor<T> constrainedQueryProcessor =
                new ConstrainedQueryProcessor(myBatisConfiguration.getResultMapPropertyMapping(), resultMapId, mappingConfiguration.getObjectType());
        int constrainedQueryCountResult = constrainedQueryProcessor.processCountConstrainedQuery(query, fetcher);
        return constrainedQueryCountResult;
    }

    /**
     * Only a null dto throws; dtoClass and id are used just to describe the missing entity in the
     * exception.
     */
    @Override
    public <T extends Persistable> void checkObjectExists(T dto, ByteString id, Class<? extends Persistable> dtoClass) {
        if (dto == null) {
            EntityWithIdInfo entityWithIdInfo = new EntityWithIdInfo(dtoClass, id);
            throw new EntityNotFoundException(entityWithIdInfo);
        }
    }

    /**
     * Works on a copy, so the caller's dto keeps its null id.
     */
    private <T extends Persistable> T generateId(T dto) {
        T dtoWithId = (T) dto.copy();

        ByteString id = idGenerator.generate();

        dtoWithId.setId(id);

        return dtoWithId;
    }

    private <T extends Persistable> T incrementVersion(T dto) {
        T copy = (T) dto.copy();
        // Uses the current time but stays strictly above the old version even when the clock is
        // behind it; version 1000 at clock 5000 becomes 5000, while version 9000 at clock 5000
        // becomes 9001.
        copy.setVersion(Math.max(System.currentTimeMillis(), dto.getVersion() + 1));
        return copy;
    }
}
