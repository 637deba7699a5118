package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Manages DAO operations.
 */
public interface DaoManager {

    /**
     * Creates an entity.
     *
     * @param dto
     *         entity
     * @param daoMethod
     *         method which creates an entity
     * @param <T>
     *         entity type
     *
     * @return the created entity
     */
    <T extends Persistable> T createInStorage(T dto, SimpleDaoMethod<T> daoMethod);

    /**
     * Updates an entity which implements version checking.
     *
     * @param dto
     *         entity to update
     * @param daoMethod
     *         method which updates an entity
     * @param <T>
     *         entity type
     *
     * @return the updated entity
     */
    <T extends Persistable> T updateInStorage(T dto, VersionedDaoMethod<T> daoMethod);

    /**
     * Updates an entity.
     *
     * @param dto
     *         entity to update
     * @param daoMethod
     *         method which updates an entity
     * @param <T>
     *         entity type
     *
     * @return the updated entity
     */
    <T extends Persistable> T updateInStorage(T dto, SimpleDaoMethod<T> daoMethod);

    /**
     * Processes a constrained query and returns its result.
     *
     * @param myBatisDao
     *         DAO dao to access database
     * @param query
     *         query to process
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result
     */
    <T extends Persistable> ConstrainedQueryResult<T> processConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                              ConstrainedQueryFetcher<T> fetcher);

    /**
     * Processes a constrained query which only returns its count and returns its result.
     *
     * @param myBatisDao
     *         DAO dao to access database
     * @param query
     *         query to process
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result count
     */
    <T extends Persistable> int processCountConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                             ConstrainedQueryCountFetcher<T> fetcher);

    /**
     * Processes a constrained query which only returns its data and returns its result.
     *
     * @param myBatisDao
     *         DAO dao to access database
     * @param query
     *         query to process
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result data
     */
    <T extends Persistable> List<T> processDataConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                ConstrainedQueryDataFetcher<T> fetcher);

    /**
     * Processes a constrained query for a custom object and returns its result.
     *
     * @param myBatisDao
     *         DAO dao to access database
     * @param query
     *         query to process
     * @param mappingConfiguration
     *         result data mapping configuration
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result
     */
    <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                      MappingConfiguration mappingConfiguration, ConstrainedQueryFetcher<T> fetcher);

    /**
     * Processes a constrained query for a custom object which only returns its count and returns its result.
     *
     * @param myBatisDao
     *         DAO object to access database
     * @param query
     *         query to process
     * @param mappingConfiguration
     *         result data mapping configuration
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result count
     */
    <T extends Persistable> int processCustomObjectCountConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                                         MappingConfiguration mappingConfiguration, ConstrainedQueryCountFetcher<T> fetcher);

    /**
     * Processes a constrained query for a custom object which only returns its data and returns its result.
     *
     * @param myBatisDao
     *         DAO object to access database
     * @param query
     *         query to process
     * @param mappingConfiguration
     *         result data mapping configuration
     * @param fetcher
     *         query data fetcher
     * @param <T>
     *         entity type
     *
     * @return constrained query result data
     */
    <T> List<T> processCustomObjectDataConstrainedQuery(MyBatisDao myBatisDao, ConstrainedQuery query,
                                                        MappingConfiguration mappingConfiguration, ConstrainedQueryDataFetcher<T> fetcher);

    /**
     * Checks whether the object exists and if not throws EntityNotFoundException.
     *
     * @param dto
     *          DTO of object to be verified
     * @param id
     *          ID of object to be verified
     * @param dtoClass
     *          class of DTO object to be verified
     *
     * @param <T>
     *         entity type
     */
    <T extends Persistable> void checkObjectExists(T dto, ByteString id, Class<? extends Persistable> dtoClass);
}
