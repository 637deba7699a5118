// Small replacement written for this project: CRUD DAO over the standard statements of a MyBatis namespace.
package com.avast.business.persistence.mybatis.dao;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.ResultMapping;

/**
 * CRUD DAO whose operations run the statements named below in the namespace of
 * {@link #fetchNamespace()}. Deleting is soft: the row is marked invalid and updated. The
 * foreign key statements find the column of a foreign type in the namespace's "defaultMap".
 *
 * @param <ID> type of the ids
 * @param <T>  stored type
 */
public abstract class PlainAbstractCrudDao<ID, T extends Persistable<ID>> extends AbstractDao implements CrudDao<ID, T> {

    protected static final String SQL_QUERY_SELECT_ONE = "selectOne";
    protected static final String SQL_QUERY_INSERT_ONE = "insertOne";
    protected static final String SQL_QUERY_UPDATE_ONE = "updateOne";
    protected static final String SQL_QUERY_UPDATE_FOREIGN_KEY = "updateForeignKey";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT = "selectByCompanyAndConstraint";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectByCompanyAndConstraintCount";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_COUNT = "selectByCompanyCount";
    protected static final String SQL_QUERY_SELECT_BY_FOREIGN_KEY = "selectByForeignKey";

    protected static final String SQL_PARAM_ID = "id";
    protected static final String SQL_PARAM_VALID_ONLY = "validOnly";
    protected static final String SQL_PARAM_EXPECTED_VERSION = "expectedVersion";
    protected static final String SQL_PARAM_OBJ = "obj";
    protected static final String SQL_PARAM_COMPANY_ID = "companyId";
    protected static final String SQL_PARAM_CONSTRAINED_QUERY = "query";
    protected static final String SQL_PARAM_FOREIGN_KEY_COLUMN = "foreignKeyColumn";
    protected static final String SQL_PARAM_FOREIGN_KEY_VALUE = "foreignKeyValue";
    protected static final String SQL_PARAM_FOREIGN_KEY_NEW_VALUE = "foreignKeyNewValue";
    protected static final String SQL_PARAM_DELETE = "delete";
    protected static final String RESULT_MAP_ID_DEFAULT = "defaultMap";

    private final Class<T> persistableClass;

    protected MyBatisConfiguration myBatisConfiguration;

    protected DaoManager<ID> daoManager;

    protected PlainAbstractCrudDao(Class<T> persistableClass) {
        this.persistableClass = persistableClass;
    }

    protected PlainAbstractCrudDao(Class<T> persistableClass, MyBatisConfiguration myBatisConfiguration,
                                   DaoManager<ID> daoManager, TransactionClient transactionClient) {
        super(transactionClient);
        this.persistableClass = persistableClass;
        this.myBatisConfiguration = myBatisConfiguration;
        this.daoManager = daoManager;
    }

    @Override
    public Class<T> getPersistableClass() {
        return persistableClass;
    }

    /**
     * The namespace of the statements; subclasses that run statements name theirs.
     */
    @Override
    protected String fetchNamespace() {
        return null;
    }

    protected DaoManager<ID> getDaoManager() {
        return daoManager;
    }

    @Override
    public T get(ID id) throws DataStorageException {
        return get(id, false);
    }

    @Override
    public T get(ID id, boolean includeInvalid) throws DataStorageException {
        if (id == null || id instanceof ByteString && ((ByteString) id).isEmpty()) {
            return null;
        }
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_ONE, ImmutableMap.of(SQL_PARAM_ID, id, SQL_PARAM_VALID_ONLY, !includeInvalid));
    }

    @Override
    public T getCheckExists(ID id) throws DataStorageException {
        T stored = get(id);
        daoManager.checkObjectExists(stored, id, persistableClass);
        return stored;
    }

    /**
     * The page of objects of a company that match the query, with the counts of matching and of
     * all objects of the company.
     */
    public ConstrainedQueryResult<T> getByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        return daoManager.processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<T>() {
            @Override
            public List<T> getData(ConstrainedParam param) {
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT,
                        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_CONSTRAINED_QUERY, param));
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT,
                        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_CONSTRAINED_QUERY, param));
            }

            @Override
            public int getTotalCount() {
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_COUNT, companyId);
            }
        });
    }

    /**
     * The number of objects of a company that match the query.
     */
    public int getCountByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        return daoManager.processCountConstrainedQuery(getMyBatisDao(), query, (ConstrainedQueryCountFetcher<T>) param ->
                getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT,
                        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_CONSTRAINED_QUERY, param)));
    }

    /**
     * The page of objects of a company that match the query, without counts.
     */
    public List<T> getDataByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        return daoManager.processDataConstrainedQuery(getMyBatisDao(), query, (ConstrainedQueryDataFetcher<T>) param ->
                getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT,
                        ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_CONSTRAINED_QUERY, param)));
    }

    @Override
    public <F extends Persistable> List<T> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_FOREIGN_KEY, ImmutableMap.of(
                SQL_PARAM_FOREIGN_KEY_COLUMN, foreignKeyColumn(foreignClass),
                SQL_PARAM_FOREIGN_KEY_VALUE, foreignId));
    }

    @Override
    public T create(T dto) throws DataStorageException {
        return create(dto, true);
    }

    @Override
    public T create(T dto, boolean eraseId) throws DataStorageException {
        if (eraseId) {
            dto.setId(null);
        }
        return daoManager.createInStorage(dto, checkedDto -> getMyBatisDao().insert(SQL_QUERY_INSERT_ONE, checkedDto));
    }

    @Override
    public List<T> batchCreate(List<T> objects) throws DataStorageException {
        List<T> result = new ArrayList<>();
        for (T dto : objects) {
            result.add(create(dto));
        }
        return result;
    }

    @Override
    public T update(T dto) throws DataStorageException {
        return update(dto, true);
    }

    @Override
    public T update(T dto, boolean versioned) throws DataStorageException {
        if (versioned) {
            return daoManager.updateInStorage(dto, (checkedDto, expectedVersion) -> getMyBatisDao().update(SQL_QUERY_UPDATE_ONE,
                    ImmutableMap.of(SQL_PARAM_OBJ, checkedDto, SQL_PARAM_EXPECTED_VERSION, expectedVersion)));
        }
        return daoManager.updateInStorage(dto, checkedDto -> getMyBatisDao().update(SQL_QUERY_UPDATE_ONE,
                ImmutableMap.of(SQL_PARAM_OBJ, checkedDto)));
    }

    @Override
    public List<T> batchUpdate(List<T> objects) throws DataStorageException {
        return batchUpdate(objects, true);
    }

    @Override
    public List<T> batchUpdate(List<T> objects, boolean versioned) throws DataStorageException {
        List<T> result = new ArrayList<>();
        for (T dto : objects) {
            result.add(update(dto, versioned));
        }
        return result;
    }

    @Override
    public void delete(ID id) throws DataStorageException {
        deleteInternal(id, null);
    }

    @Override
    public void delete(ID id, long version) throws DataStorageException {
        deleteInternal(id, version);
    }

    @Override
    public void delete(T obj) throws DataStorageException {
        deleteInternal(obj.getId(), obj.getVersion());
    }

    @Override
    public void batchDelete(List<T> objects) throws DataStorageException {
        batchDelete(objects, true);
    }

    @Override
    public void batchDelete(List<T> objects, boolean versioned) throws DataStorageException {
        for (T dto : objects) {
            deleteInternal(dto.getId(), versioned ? dto.getVersion() : null);
        }
    }

    @Override
    public void batchDelete(List<ID> objectIds, List<Long> objectVersions) throws DataStorageException {
        if (objectIds == null || objectVersions == null) {
            throw new IllegalArgumentException("ObjectIds or ObjectVersions cannot be null!");
        }
        if (objectIds.size() != objectVersions.size()) {
            throw new IllegalArgumentException("ObjectIds and ObjectVersions lists must have the same size!");
        }
        for (int i = 0; i < objectIds.size(); i++) {
            deleteInternal(objectIds.get(i), objectVersions.get(i));
        }
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException {
        updateForeignKey(foreignId, newForeignId, foreignClass, false);
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        updateForeignKey(foreignId, foreignId, foreignClass, true);
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        for (ByteString foreignId : foreignIds) {
            deleteByForeignKey(foreignId, foreignClass);
        }
    }

    /**
     * Loads the valid stored object (failing when there is none), marks it invalid and updates it;
     * with a version, the update fails when the stored version differs from it.
     */
    private void deleteInternal(ID id, Long version) {
        T dto = getCheckExists(id);
        dto.setValid(false);
        if (version != null) {
            dto.setVersion(version);
        }
        update(dto, version != null);
    }

    private void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<?> foreignClass, boolean delete) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(SQL_PARAM_FOREIGN_KEY_COLUMN, foreignKeyColumn(foreignClass));
        parameters.put(SQL_PARAM_FOREIGN_KEY_VALUE, foreignId);
        if (newForeignId != null) {
            parameters.put(SQL_PARAM_FOREIGN_KEY_NEW_VALUE, newForeignId);
        }
        parameters.put(SQL_PARAM_DELETE, delete);
        getMyBatisDao().update(SQL_QUERY_UPDATE_FOREIGN_KEY, parameters);
    }

    private String foreignKeyColumn(Class<?> foreignClass) {
        String resultMapId = getMyBatisDao().buildNamespacedId(RESULT_MAP_ID_DEFAULT);
        Map<Class<?>, ResultMapping> columns = myBatisConfiguration.getResultMapClassFieldMapping().get(resultMapId);
        ResultMapping resultMapping = columns == null ? null : columns.get(foreignClass);
        if (resultMapping == null) {
            throw new DataStorageException(String.format("Result map [%s] has no foreign key to [%s].", resultMapId, foreignClass.getName()),
                    BusinessConsoleInfrastructureErrorCode.INTERNAL_SERVER_ERROR);
        }
        return resultMapping.getColumn();
    }
}
