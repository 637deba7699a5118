/*
 * Reads and deletes DeprecatedOs rows through the MyBatis mapper named by fetchNamespace. Each
 * delete path ends in deleteInternal, which runs the mapper's deleteOne statement with the id and,
 * when a version is given, the version too. The overrides send the inherited single and batch
 * deletes there, one statement per entry.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeprecatedOsDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, DeprecatedOs> implements DeprecatedOsDao {

    /**
     * Statement ids resolved inside the mapper namespace returned by fetchNamespace.
     */
    private static final String SQL_QUERY_ALL = "selectAll";
    private static final String SQL_DELETE_ONE = "deleteOne";

    /**
     * The constructor.
     */
    @Inject
    public DeprecatedOsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(DeprecatedOs.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.DeprecatedOsMapper";
    }

    @Override
    public List<DeprecatedOs> getAll() {
        // Passes validOnly as true on every call; this method has no parameter to change it.
        return getMyBatisDao().selectList(SQL_QUERY_ALL, ImmutableMap.of("validOnly", true));
    }

    @Override
    public void batchDelete(List<DeprecatedOs> objects) throws DataStorageException {
        // Each entry goes through delete(DeprecatedOs), so each uses its own version, one
        // statement per entry.
        for (DeprecatedOs dto : objects) {
            delete(dto);
        }
    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
        // Both lists are checked before any delete, so a null or a size mismatch throws with
        // nothing deleted. Entries pair by index: ids [a, b] with versions [3, 7] run deleteOne
        // for (a, 3), then (b, 7).
        if (objectIds == null || objectVersions == null) {
            throw new IllegalArgumentException("ObjectIds or ObjectVersions cannot be null!");
        }

        if (objectIds.size() != objectVersions.size()) {
            throw new IllegalArgumentException("ObjectIds and ObjectVersions lists must have the same size!");
        }

        for (int i = 0; i < objectIds.size(); i++) {
            delete(objectIds.get(i), objectVersions.get(i));
        }
    }

    @Override
    public void delete(DeprecatedOs obj) throws DataStorageException {
        delete(obj.getId(), obj.getVersion());
    }

    @Override
    public void delete(ByteString id) {
        // Passes a null version, so the mapper gets only the id.
        deleteInternal(id, null);
    }

    @Override
    public void batchDelete(List<DeprecatedOs> objects, boolean versioned) throws DataStorageException {
        for (DeprecatedOs dto : objects) {
            // With versioned false every entry takes the id-only path; with true each entry's own
            // version is added.
            deleteInternal(dto.getId(), versioned ? dto.getVersion() : null);
        }
    }

    @Override
    public void delete(ByteString id, long version) {
        // The primitive version is boxed, so this path always sends a version.
        deleteInternal(id, version);
    }

    private void deleteInternal(ByteString id, Long version) {
        // ImmutableMap rejects null values, so a null version leaves the version key out of the
        // map entirely instead of mapping it to null.
        getMyBatisDao().delete(SQL_DELETE_ONE, version == null ? ImmutableMap.<String, Object>of("id", id)
                : ImmutableMap.<String, Object>of("id", id, "version", version));
    }
}
