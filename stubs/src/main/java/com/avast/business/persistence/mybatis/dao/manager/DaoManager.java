// Small replacement written for this project: the common part of every DAO write and constrained query.
package com.avast.business.persistence.mybatis.dao.manager;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;

import java.util.List;

/**
 * Gives new objects their id and version, checks that written objects belong to the shard of the
 * current execution context, detects lost updates, and turns constrained queries (filters, sorting,
 * paging of the web) into the parameters of the mapped statements.
 *
 * @param <ID> type of the ids of the objects
 */
public interface DaoManager<ID> {

    <T extends Persistable> T createInStorage(T dto, SimpleDaoMethod<T> daoMethod);

    <T extends Persistable> T updateInStorage(T dto, VersionedDaoMethod<T> daoMethod);

    <T extends Persistable> T updateInStorage(T dto, SimpleDaoMethod<T> daoMethod);

    <T> ConstrainedQueryResult<T> processConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                          ConstrainedQueryFetcher<T> fetcher);

    <T> int processCountConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                         ConstrainedQueryCountFetcher<T> fetcher);

    <T> List<T> processDataConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                            ConstrainedQueryDataFetcher<T> fetcher);

    <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                                      MappingConfiguration mappingConfiguration,
                                                                      ConstrainedQueryFetcher<T> fetcher);

    /**
     * As {@link #processCustomObjectConstrainedQuery(NamespacedMyBatisDao, ConstrainedQuery, MappingConfiguration,
     * ConstrainedQueryFetcher)}, except that with {@code ignoreUnknownProperties} filters and sorting by properties that
     * the result map does not know are left out of the query instead of failing it.
     */
    <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                                      MappingConfiguration mappingConfiguration,
                                                                      ConstrainedQueryFetcher<T> fetcher, boolean ignoreUnknownProperties);

    <T> List<T> processCustomObjectDataConstrainedQuery(NamespacedMyBatisDao myBatisDao, ConstrainedQuery query,
                                                        MappingConfiguration mappingConfiguration,
                                                        ConstrainedQueryDataFetcher<T> fetcher);

    /**
     * @throws com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException when dto is null
     */
    void checkObjectExists(Object dto, ID id, Class<?> dtoClass);
}
