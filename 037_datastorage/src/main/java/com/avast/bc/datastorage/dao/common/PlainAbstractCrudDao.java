/*
 * Generic CRUD operations for one Persistable type, built on short MyBatis statement ids and
 * parameter maps, with a DaoManager and callback objects around the writes. Creates and updates
 * hand the object to daoManager, which calls back with a checked object to run the insert or
 * update, passing an expected version on the versioned path. Deletes are soft: the row is loaded,
 * marked invalid and written back through update. Constrained queries pass company-scoped fetchers
 * to daoManager, which chooses which of them to call. Foreign-key lookups and updates find the
 * column name through the default result map in myBatisConfiguration.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryCountFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryDataFetcher;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.ResultMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PlainAbstractCrudDao<T extends Persistable> extends AbstractDao implements CrudDao<T> {

    private static Logger LOGGER = LoggerFactory.getLogger(PlainAbstractCrudDao.class);

    /**
     * Short statement ids, given to the MyBatisDao methods without a namespace prefix.
     */
    static public final String SQL_QUERY_SELECT_ONE = "selectOne";
    protected static final String SQL_QUERY_INSERT_ONE = "insertOne";
    protected static final String SQL_QUERY_UPDATE_ONE = "updateOne";
    protected static final String SQL_QUERY_UPDATE_FOREIGN_KEY = "updateForeignKey";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT = "selectByCompanyAndConstraint";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectByCompanyAndConstraintCount";
    protected static final String SQL_QUERY_SELECT_BY_COMPANY_COUNT = "selectByCompanyCount";
    protected static final String SQL_QUERY_SELECT_BY_FOREIGN_KEY = "selectByForeignKey";

    /**
     * Keys of the parameter maps that the mapped statements read.
     */
    public static final String SQL_PARAM_ID = "id";
    protected static final String SQL_PARAM_VALID_ONLY = "validOnly";
    protected static final String SQL_PARAM_EXPECTED_VERSION = "expectedVersion";
    protected static final String SQL_PARAM_OBJ = "obj";
    protected static final String SQL_PARAM_COMPANY_ID = "companyId";
    protected static final String SQL_PARAM_COMPANY_GROUP_ID = "companyGroupId";
    protected static final String SQL_PARAM_CONSTRAINED_QUERY = "query";
    protected static final String SQL_PARAM_FOREIGN_KEY_COLUMN = "foreignKeyColumn";
    protected static final String SQL_PARAM_FOREIGN_KEY_VALUE = "foreignKeyValue";
    protected static final String SQL_PARAM_FOREIGN_KEY_NEW_VALUE = "foreignKeyNewValue";
    protected static final String SQL_PARAM_DELETE = "delete";
    /**
     * Result map whose per-class column mappings give the foreign key column for a foreign class.
     */
    public static final String RESULT_MAP_ID_DEFAULT = "defaultMap";

    private Class<T> persistableClass;

    protected MyBatisConfiguration myBatisConfiguration;

    protected DaoManager daoManager;

    /**
     * Only the persistable class is set here; myBatisConfiguration and daoManager stay null unless
     * assigned later, and most CRUD methods below use one of them.
     */
    public PlainAbstractCrudDao(Class<T> clazz) {
        this.persistableClass = clazz;
    }

    public PlainAbstractCrudDao(Class<T> persistableClass, MyBatisConfiguration myBatisConfiguration,
            DaoManager daoManager, TransactionClientImpl transactionClient) {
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
     * Reads valid rows only.
     */
    public T get(ByteString id) throws DataStorageException {
        return get(id, false);
    }

    @Override
    public T get(ByteString id, boolean includeInvalid) throws PersistenceException {
        // validOnly is the negation of includeInvalid, so get(id, false) sends validOnly=true and
        // a row already marked invalid by a delete is not returned. MyBatis selectOne gives null
        // when no row matches and throws when more than one matches.
        T obj = getMyBatisDao().selectOne(SQL_QUERY_SELECT_ONE, ImmutableMap.of(SQL_PARAM_ID, id, SQL_PARAM_VALID_ONLY, !includeInvalid));
        return obj;
    }

    public T getCheckExists(ByteString id) throws DataStorageException {
        T dtoFromDb = get(id);
        // A null result goes to daoManager together with the id and class, which handles the
        // missing-object case.
        daoManager.checkObjectExists(dtoFromDb, id, persistableClass);
        return dtoFromDb;
    }

    /**
     * The three callbacks each capture companyId and filter by it; daoManager decides which of
     * them to call for the query.
     */
    public ConstrainedQueryResult<T> getByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        ConstrainedQueryResult<T> result = daoManager.processConstrainedQuery(getMyBatisDao(), query,
            new ConstrainedQueryFetcher<T>() {
                @Override
                public List<T> getData(ConstrainedParam param) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                            SQL_PARAM_CONSTRAINED_QUERY, param);
                    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT, parameters);
                }

                @Override
                public int getConstrainedCount(ConstrainedParam param) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                            SQL_PARAM_CONSTRAINED_QUERY, param);
                    // The count is unboxed to int, so a null result from the statement would throw
                    // NullPointerException.
                    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
                }

                @Override
                public int getTotalCount() {
                    // Here the parameter is the company id itself, not a map.
                    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_COUNT, companyId);
                }
            });
        return result;
    }

    public int getCountByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        int result = daoManager.processCountConstrainedQuery(getMyBatisDao(), query,
            new ConstrainedQueryCountFetcher<T>() {

                @Override
                public int getConstrainedCount(ConstrainedParam param) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                            SQL_PARAM_CONSTRAINED_QUERY, param);
                    return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
                }
            });
        return result;
    }

    public List<T> getDataByCompanyAndConstraint(final ByteString companyId, ConstrainedQuery query) {
        List<T> result = daoManager.processDataConstrainedQuery(getMyBatisDao(), query,
            new ConstrainedQueryDataFetcher<T>() {
                @Override
                public List<T> getData(ConstrainedParam param) {
                    ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId,
                            SQL_PARAM_CONSTRAINED_QUERY, param);
                    return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_CONSTRAINT, parameters);
                }
            });
        return result;
    }

    public <F extends Persistable> List<T> getByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        // Two map lookups find the column. If the result map id or foreignClass has no entry, one
        // of them returns null and the getColumn call below throws NullPointerException.
        String resultMapId = getMyBatisDao().buildNamespacedId(RESULT_MAP_ID_DEFAULT);
        Map<Class, ResultMapping> foreignClassColumnMapping =
                myBatisConfiguration.getResultMapClassFieldMapping().get(resultMapId);
        ResultMapping resultMapping = foreignClassColumnMapping.get(foreignClass);

        // The column name is sent as a statement parameter together with the id to match.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_FOREIGN_KEY_COLUMN, resultMapping.getColumn(),
                SQL_PARAM_FOREIGN_KEY_VALUE, foreignId
                );

        List<T> objectsWithForeignKey = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_FOREIGN_KEY, parameters);
        return objectsWithForeignKey;
    }

    @Override
    protected String fetchNamespace() {
        return null;
    }

    protected DaoManager getDaoManager() {
        return daoManager;
    }

    public T create(final T dto, boolean eraseId) throws DataStorageException {
        // With eraseId, the id is cleared so storage can assign a new one; a CompanyGroup always
        // keeps the id it came with.
        if (eraseId && !(dto instanceof CompanyGroup)) {
            dto.setId(null);
        }
        // daoManager may check or change the object before it runs the callback; the callback
        // inserts the object it receives, not necessarily dto.
        T created = daoManager.createInStorage(dto, new SimpleDaoMethod<T>() {
            @Override
            public int execute(T checkedDto) {
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE, checkedDto);
            }
        });
        return created;
    }

    public T create(T dto) {
        return create(dto, true);
    }

    /**
     * Each element goes through create with its id erased, one insert at a time and in list order.
     * A failure stops the loop, and rows already inserted are not undone by this method.
     */
    public List<T> batchCreate(List<T> objects) throws DataStorageException {
        List<T> result = new ArrayList<>();
        for (T dto : objects) {
            result.add(create(dto));
        }
        return result;
    }

    /**
     * Versioned by default.
     */
    public T update(T dto) {
        return update(dto, true);
    }

    public List<T> batchUpdate(List<T> objects) throws DataStorageException {
        List<T> result = new ArrayList<>();
        for (T dto : objects) {
            result.add(update(dto));
        }
        return result;
    }

    public T update(final T dto, boolean versioned) {
        T updated;
        if (versioned) {
            // The expected version comes from daoManager through the callback and goes into the
            // parameter map next to the object, so the updateOne statement can match against it.
            updated = daoManager.updateInStorage(dto,
                new VersionedDaoMethod<T>() {
                    @Override
                    public int execute(T checkedDto, long expectedVersion) {
                        return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE, ImmutableMap.of(SQL_PARAM_OBJ, checkedDto,
                                SQL_PARAM_EXPECTED_VERSION, expectedVersion));
                    }
                });
        } else {
            // The map has no expectedVersion key, so the statement gets no version to compare.
            updated = daoManager.updateInStorage(dto,
                    new SimpleDaoMethod<T>() {
                        @Override
                        public int execute(T checkedDto) {
                            return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE,
                                    ImmutableMap.of(SQL_PARAM_OBJ, checkedDto));
                        }
                    });
        }
        return updated;
    }

    public List<T> batchUpdate(List<T> objects, boolean versioned) throws DataStorageException {
        List<T> result = new ArrayList<>();
        for (T dto : objects) {
            result.add(update(dto, versioned));
        }
        return result;
    }

    /**
     * A soft delete that checks the version; see deleteInternal.
     */
    public void delete(ByteString id, long version) {
        deleteInternal(id, version);
    }

    /**
     * Ids and versions are paired by index: ids [a, b] with versions [3, 7] run delete(a, 3) and
     * then delete(b, 7). The checks run before any delete, so bad input changes nothing.
     */
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        if (objectIds == null || objectVersions == null) {
            throw new IllegalArgumentException("ObjectIds or ObjectVersions cannot be null!");
        }
        if(objectIds.size() != objectVersions.size()) {
            throw new IllegalArgumentException("ObjectIds and ObjectVersions lists must have the same size!");
        }
        for (int i = 0; i < objectIds.size(); i++) {
            // Each Long is unboxed to long, so a null element throws NullPointerException, after
            // earlier pairs have already been deleted.
            delete(objectIds.get(i), objectVersions.get(i));
        }
    }

    public void delete(T obj) throws DataStorageException {
        // Uses the object's own id and version, so the delete is versioned.
        delete(obj.getId(), obj.getVersion());
    }

    public void batchDelete(List<T> objects) throws DataStorageException {
        for (T dto : objects) {
            delete(dto);
        }
    }

    /**
     * A null version makes the soft delete skip the version check.
     */
    public void delete(ByteString id) {
        deleteInternal(id, null);
    }

    public void batchDelete(List<T> objects, boolean versioned) throws DataStorageException {
        for (T dto : objects) {
            // Passing null instead of the version turns the update into the unversioned kind.
            deleteInternal(dto.getId(), versioned ? dto.getVersion() : null);
        }
    }

    private void deleteInternal(ByteString id, Long version) {
        // The row is reloaded with get(id), which reads valid rows only, so deleting an id that is
        // already deleted sends a null object to the existence check.
        T dto = getCheckExists(id);
        dto.setValid(false);
        boolean versioned = version != null;
        if (versioned) {
            // The caller's version replaces the loaded one before update, so the versioned path
            // checks the version the caller held and not the one just read.
            dto.setVersion(version);
        }
        // The whole loaded row is written back with valid=false.
        update(dto, versioned);
    }

    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        // The same id serves as both old and new value, with delete=true; the statement decides
        // what a delete means for the column.
        updateForeignKey(foreignId, foreignId, foreignClass, true);
    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        // One statement per id, in list order.
        for(ByteString id : foreignIds) {
            deleteByForeignKey(id, foreignClass);
        }
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass)
            throws DataStorageException {
        // The row count is dropped here.
        updateForeignKey(foreignId, newForeignId, foreignClass, false);
    }

    protected <F extends Persistable> int updateForeignKey(ByteString foreignId, ByteString newForeignId,
            Class<F> foreignClass, boolean delete)
            throws DataStorageException {
        String resultMapId = getMyBatisDao().buildNamespacedId(RESULT_MAP_ID_DEFAULT);
        Map<Class, ResultMapping> foreignClassColumnMapping =
                myBatisConfiguration.getResultMapClassFieldMapping().get(resultMapId);
        ResultMapping resultMapping = foreignClassColumnMapping.get(foreignClass);

        ImmutableMap<String, Object> parameters;

        // A null new id leaves out its key because Guava's ImmutableMap.of rejects null values
        // with NullPointerException.
        if(newForeignId != null) {
            parameters = ImmutableMap.of(
                SQL_PARAM_FOREIGN_KEY_COLUMN, resultMapping.getColumn(),
                SQL_PARAM_FOREIGN_KEY_VALUE, foreignId,
                SQL_PARAM_FOREIGN_KEY_NEW_VALUE, newForeignId,
                SQL_PARAM_DELETE, delete
                );
        } else {
            parameters = ImmutableMap.of(
                    SQL_PARAM_FOREIGN_KEY_COLUMN, resultMapping.getColumn(),
                    SQL_PARAM_FOREIGN_KEY_VALUE, foreignId,
                    SQL_PARAM_DELETE, delete
                    );
        }
        // Returns the number of rows the statement changed; zero when no row has that foreign id.
        int rowsAffected = getMyBatisDao().update(SQL_QUERY_UPDATE_FOREIGN_KEY, parameters);
        return rowsAffected;
    }
}
